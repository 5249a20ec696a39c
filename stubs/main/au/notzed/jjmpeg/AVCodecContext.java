/*
 * Stand-in for au.notzed.jjmpeg.AVCodecContext, part of jjmpeg, the Java/JNI binding to FFmpeg that the SDK
 * streams and records through (a native library, not served). Only the members that the SDK
 * calls; it holds nothing.
 */
package au.notzed.jjmpeg;

import java.nio.ByteBuffer;

public class AVCodecContext {
    public void setWidth(int width) {
    }

    public void setHeight(int height) {
    }

    public AVRational getTimeBase() {
        return null;
    }

    public void setBitRate(int bitRate) {
    }

    public void setCodecID(int codecId) {
    }

    public void setCodecType(int codecType) {
    }

    public void setLowres(int lowres) {
    }

    public void setSampleFmt(SampleFormat sampleFormat) {
    }

    public void setSampleRate(int sampleRate) {
    }

    public void setChannels(int channels) {
    }

    public void setFrameSize(int frameSize) {
    }

    public void setExtradata(ByteBuffer extradata) {
    }

    public void close() {
    }

    public void dispose() {
    }
}
