package veg.mediacapture.sdk.streaming.video;

/**
 * Resolution, frame rate, bit rate and orientation of a video stream.
 */
public class VideoQuality
{
    /**
     * Used when a stream is given no quality of its own.
     */
    public final static VideoQuality defaultVideoQualiy = new VideoQuality(1280, 720, 30, 1000000, 0);

    public int resX;
    public int resY;
    public int framerate;
    /**
     * Bits per second.
     */
    public int bitrate;
    /**
     * Degrees: 0 for landscape, 90 for portrait.
     */
    public int orientation;

    public VideoQuality(int resX, int resY, int framerate, int bitrate, int orientation)
    {
        this.resX = resX;
        this.resY = resY;
        this.framerate = framerate;
        this.bitrate = bitrate;
        this.orientation = orientation;
    }

    @Override
    public boolean equals(Object o)
    {
        if (!(o instanceof VideoQuality))
            return false;
        VideoQuality q = (VideoQuality) o;
        return q.resX == resX && q.resY == resY && q.framerate == framerate && q.bitrate == bitrate
                && q.orientation == orientation;
    }

    @Override
    public int hashCode()
    {
        // Uses the same five fields as equals, so equal qualities hash alike; int overflow just
        // wraps around.
        return (((resX * 31 + resY) * 31 + framerate) * 31 + bitrate) * 31 + orientation;
    }

    @Override
    public VideoQuality clone()
    {
        // Copies all five fields into a new object. A copy of the shared defaultVideoQualiy can
        // then be changed without changing the default.
        return new VideoQuality(resX, resY, framerate, bitrate, orientation);
    }
}
