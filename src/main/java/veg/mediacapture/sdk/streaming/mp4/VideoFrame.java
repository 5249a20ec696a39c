package veg.mediacapture.sdk.streaming.mp4;

import java.nio.ByteBuffer;

/**
 * One encoded video frame (an H.264 access unit) on its way from an encoder or packetizer to the
 * streaming, recording and transcoding threads.
 */
public class VideoFrame
{
    public ByteBuffer framebuf = null;
    public int frame_size = 0;
    public int frame_num = 0;
    /**
     * Presentation time in milliseconds.
     */
    public long pts = 0;
    public boolean is_key = false;
    /**
     * Bit 1: decoded by the transcoder; bit 2: last frame of a batch; bit 4: the frame carries
     * SPS/PPS.
     */
    public int flags = 0;
    /**
     * Encoded width; the secondary stream reports its width plus one.
     */
    public int width = 0;

    /**
     * All fields start empty or zero, and is_key false, until a producer fills them.
     */
    public VideoFrame()
    {
    }

    /**
     * Copies every field; the frame buffer is shared, so callers that need their own bytes replace
     * framebuf afterwards.
     */
    public VideoFrame(VideoFrame other)
    {
        // The same ByteBuffer object, so reads or writes through one frame change position and
        // contents for the other too.
        framebuf = other.framebuf;
        frame_size = other.frame_size;
        frame_num = other.frame_num;
        pts = other.pts;
        is_key = other.is_key;
        flags = other.flags;
        width = other.width;
    }
}
