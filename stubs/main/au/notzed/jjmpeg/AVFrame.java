/*
 * Stand-in for au.notzed.jjmpeg.AVFrame, part of jjmpeg, the Java/JNI binding to FFmpeg that the SDK
 * streams and records through (a native library, not served). Only the members that the SDK
 * calls; it holds nothing.
 */
package au.notzed.jjmpeg;

public class AVFrame {
    public void set_bitrate_enc(int bitrate) {
    }

    public void dispose() {
    }
}
