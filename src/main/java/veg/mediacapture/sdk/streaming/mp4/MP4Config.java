package veg.mediacapture.sdk.streaming.mp4;

/**
 * The H.264 parameter sets of a stream, kept Base64-encoded as they go into an SDP
 * (sprop-parameter-sets); the RTP packetizer decodes them to send SPS/PPS in-band.
 */
public class MP4Config
{
    private final String mSPS;
    private final String mPPS;

    /**
     * Both strings are stored as given, still Base64; nothing is decoded or checked here.
     */
    public MP4Config(String sps, String pps)
    {
        mSPS = sps;
        mPPS = pps;
    }

    public String getB64SPS()
    {
        return mSPS;
    }

    public String getB64PPS()
    {
        return mPPS;
    }
}
