/*
 * Stand-in for au.notzed.jjmpeg.AVStream, part of jjmpeg, the Java/JNI binding to FFmpeg that the SDK
 * streams and records through (a native library, not served). Only the members that the SDK
 * calls; it holds nothing.
 */
package au.notzed.jjmpeg;

public class AVStream {
    public AVCodecContext getCodec() {
        return null;
    }

    public int getIndex() {
        return 0;
    }

    public void dispose() {
    }
}
