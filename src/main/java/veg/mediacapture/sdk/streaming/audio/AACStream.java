package veg.mediacapture.sdk.streaming.audio;

/**
 * AAC tables that the ADTS packetizer reads a stream's header with (ISO/IEC 14496-3).
 */
public class AACStream
{
    /**
     * Sampling rate by the 4-bit sampling frequency index of an ADTS header; 13 to 15 are
     * reserved.
     */
    public static final int[] sADTSSamplingRates = {
            96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000, 12000, 11025, 8000, 7350,
            -1, -1, -1,
    };

    /**
     * Name by MPEG-4 audio object type (an ADTS header stores the type minus one).
     */
    public static final String[] sAudioObjectTypes = {
            "NULL", "AAC Main", "AAC LC", "AAC SSR", "AAC LTP",
    };
}
