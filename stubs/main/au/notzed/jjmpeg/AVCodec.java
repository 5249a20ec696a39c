/*
 * Stand-in for au.notzed.jjmpeg.AVCodec, part of jjmpeg, the Java/JNI binding to FFmpeg that the SDK
 * streams and records through (a native library, not served). Only the members that the SDK
 * calls; no encoder is found (findEncoder returns null).
 */
package au.notzed.jjmpeg;

public class AVCodec {
    /** FFmpeg codec ids. */
    public static class AVCodecId {
        public static final int AV_CODEC_ID_AAC = 86018;
    }

    /** No encoder is available here: always null. */
    public static AVCodec findEncoder(int codecId) {
        return null;
    }

    public void dispose() {
    }
}
