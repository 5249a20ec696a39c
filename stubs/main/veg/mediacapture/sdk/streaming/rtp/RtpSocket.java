/*
 * Stand-in for veg.mediacapture.sdk.streaming.rtp.RtpSocket, the SDK's RTP sender (UDP socket and
 * packet buffer; not in the recovered source). Only the members that the packetizers call; it
 * holds one packet buffer and sends nothing.
 */
package veg.mediacapture.sdk.streaming.rtp;

import java.io.IOException;
import java.net.InetAddress;

public class RtpSocket {
    private final byte[] mBuffer = new byte[1500];
    private int mSsrc = 0;

    public byte[] getBuffer() {
        return mBuffer;
    }

    public int getSSRC() {
        return mSsrc;
    }

    public void setSSRC(int ssrc) {
        mSsrc = ssrc;
    }

    public void setTimeToLive(int ttl) {
    }

    public void setDestination(InetAddress dest, int port) {
    }

    public void updateTimestamp(long timestamp) {
    }

    public void markNextPacket() {
    }

    /** Hands the first length bytes of the buffer on as one RTP packet; nothing is sent here. */
    public void send(int length) throws IOException {
    }
}
