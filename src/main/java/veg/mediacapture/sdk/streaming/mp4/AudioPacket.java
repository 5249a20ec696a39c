package veg.mediacapture.sdk.streaming.mp4;

import java.nio.ByteBuffer;

/**
 * One encoded audio packet (an AAC or G.711 frame) on its way to the streaming and recording
 * threads.
 */
public class AudioPacket
{
    /**
     * bb holds one packet's encoded bytes. A 1024-sample AAC frame at 44.1 kHz lasts about 23 ms
     * (1024 / 44100).
     */
    public ByteBuffer bb = null;
    /**
     * Presentation time in milliseconds.
     */
    public long pts = 0;
    /**
     * Length of the packet in samples (1024 for an AAC frame).
     */
    public long duration = 0;
}
