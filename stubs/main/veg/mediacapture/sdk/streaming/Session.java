/*
 * Stand-in for veg.mediacapture.sdk.streaming.Session, the SDK's RTP/RTSP streaming session (camera
 * video track, packetizers, MP4 muxers; not in the recovered source). Only the members that
 * MediaCapture and VideoStream call; it holds no track and sends nothing.
 */
package veg.mediacapture.sdk.streaming;

import java.io.IOException;
import java.net.InetAddress;

import veg.mediacapture.sdk.streaming.mp4.MP4Muxj;
import veg.mediacapture.sdk.streaming.video.VideoStream;

public class Session {
    private static int sClipin = 0;
    private static String sSessionName = null;

    private InetAddress mDestination = null;

    public static int GetClipin() {
        return sClipin;
    }

    public static void SetClipin(int clipin) {
        sClipin = clipin;
    }

    public static void SetSessionName(String name) {
        sSessionName = name;
    }

    /** No muxer: returns null. */
    public MP4Muxj GetMP4Mux(int type) {
        return null;
    }

    public void flush() {
    }

    public InetAddress getDestination() {
        return mDestination;
    }

    public void setDestination(InetAddress destination) {
        mDestination = destination;
    }

    /** No video track: returns null. */
    public VideoStream getVideoTrack() {
        return null;
    }

    public void start() throws IOException {
    }

    public void stop() {
    }
}
