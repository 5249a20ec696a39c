package veg.mediacapture.sdk;

import java.nio.ByteBuffer;

/**
 * What the application hands to MediaCapture.Open (and to the audio share) to hear from the
 * capture.
 */
public interface MediaCaptureCallback
{
    /**
     * A capture event: one of the MediaCapture.CaptureNotifyCodes values (CAP_OPENED, CAP_ERROR,
     * ...).
     */
    int OnCaptureStatus(int event);

    /**
     * Captured data: type 0 is a video frame, 1 is audio; size bytes of buffer; pts in
     * milliseconds.
     */
    int OnCaptureReceiveData(ByteBuffer buffer, int type, int size, long pts);
}
