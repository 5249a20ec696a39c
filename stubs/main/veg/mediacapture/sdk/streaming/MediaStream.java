/*
 * Stand-in for veg.mediacapture.sdk.streaming.MediaStream, the base of the SDK's media streams
 * (MediaRecorder/RTP plumbing; not in the recovered source). Only the fields and members that
 * VideoStream and MediaCapture use; nothing is recorded or sent.
 */
package veg.mediacapture.sdk.streaming;

import android.content.Context;
import android.media.MediaRecorder;

import java.io.IOException;
import java.net.InetAddress;

import veg.mediacapture.sdk.InternalDataCallback;
import veg.mediacapture.sdk.MediaCaptureConfig;

public abstract class MediaStream {
    protected Context mContext;
    protected MediaCaptureConfig mConfig = null;
    protected MediaRecorder mMediaRecorder = null;
    protected InternalDataCallback media_callback = null;

    public MediaStream(Context context) {
        mContext = context;
    }

    public void setDestinationAddress(InetAddress destination) {
    }

    public void setDestinationPorts(int rtpPort, int rtcpPort) {
    }

    /** Nothing is ever sent: always false. */
    public boolean isStreaming() {
        return false;
    }

    public void prepare(String destination) throws IllegalStateException, IOException {
    }

    public void stop() {
    }

    public void release() {
    }
}
