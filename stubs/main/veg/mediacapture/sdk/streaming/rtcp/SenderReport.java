/*
 * Stand-in for veg.mediacapture.sdk.streaming.rtcp.SenderReport, the SDK's RTCP sender report (not
 * in the recovered source). Only the members that the packetizers call; it sends nothing.
 */
package veg.mediacapture.sdk.streaming.rtcp;

import java.net.InetAddress;

public class SenderReport {
    public void setSSRC(int ssrc) {
    }

    public void setDestination(InetAddress dest, int port) {
    }

    public void setRtpTimestamp(long timestamp) {
    }

    public void setNtpTimestamp(long timestamp) {
    }

    public void update(int length) {
    }

    public void send() {
    }
}
