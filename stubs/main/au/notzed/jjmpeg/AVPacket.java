/*
 * Stand-in for au.notzed.jjmpeg.AVPacket, part of jjmpeg, the Java/JNI binding to FFmpeg that the SDK
 * streams and records through (a native library, not served). Only the members that the SDK
 * calls; it holds no data.
 */
package au.notzed.jjmpeg;

import java.nio.ByteBuffer;

public class AVPacket {
    public static AVPacket create() {
        return new AVPacket();
    }

    public void setData(ByteBuffer data, int size) {
    }

    public void setDTS(long dts) {
    }

    public void setPTS(long pts) {
    }

    public void setFlags(int flags) {
    }

    public void setStreamIndex(int index) {
    }

    public void dispose() {
    }
}
