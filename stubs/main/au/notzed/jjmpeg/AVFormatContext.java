/*
 * Stand-in for au.notzed.jjmpeg.AVFormatContext, part of jjmpeg, the Java/JNI binding to FFmpeg that the SDK
 * streams and records through (a native library, not served). Only the members that the SDK
 * calls; no FFmpeg is behind it: allocContext2 finds no muxer and returns null, so
 * MediaStreaming.start and MediaRec.start report -5 and nothing is opened or sent.
 */
package au.notzed.jjmpeg;

import au.notzed.jjmpeg.exception.AVIOException;

public class AVFormatContext {
    public static void networkInit() {
    }

    /** No muxer is available here: always null. */
    public static AVFormatContext allocContext2(String format, String filename) {
        return null;
    }

    public AVStream newStream(AVCodec codec) {
        return null;
    }

    /** options: an FFmpeg dictionary; the SDK passes null. */
    public void writeHeader(Object options) throws AVIOException {
    }

    /** Ends the container after writeHeader (FFmpeg's trailer, an MP4's index). */
    public void writeTrailer() throws AVIOException {
    }

    public int interleavedWriteFrame(AVPacket packet) throws AVIOException {
        return 0;
    }

    public int writeFrame(AVPacket packet) {
        return 0;
    }

    public void setMulticast(boolean enabled, String ip, int ttl) {
    }

    public void setSecureStreaming(boolean enabled, String cert, String key) {
    }

    public String[] getRTSPClients(int streamId) {
        return new String[0];
    }

    public int getRTSPFps(int streamId) {
        return 0;
    }

    public int getRTSPBitRate(int streamId) {
        return 0;
    }

    public void dispose() {
    }
}
