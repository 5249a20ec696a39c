package com.TalbeTra.SimplySmartHome.commtransports.cloud;

import android.content.Context;
import android.util.Log;

import java.nio.ByteBuffer;

import veg.mediacapture.sdk.MediaCapture;
import veg.mediacapture.sdk.MediaCaptureCallback;
import veg.mediacapture.sdk.MediaCaptureConfig;

/**
 * Talk-back for the camera live view: while the talk button is on, the phone's microphone is
 * published to the camera's RTMP audio address through the veg MediaCapture SDK (audio only, no
 * preview). One stream at a time.
 */
public class AudioStreamer {
    private static final String TAG = "AudioStreamer";

    private static AudioStreamer instance;

    /**
     * The open capture, or null while stopped.
     */
    MediaCapture capture = null;

    /**
     * The SDK reports events and captured data through this callback, but nothing here acts on
     * either; events are only logged.
     */
    private final MediaCaptureCallback callback = new MediaCaptureCallback() {
        @Override
        public int OnCaptureStatus(int event) {
            Log.d(TAG, "capture status " + MediaCapture.CaptureNotifyCodes.forValue(event));
            return 0;
        }

        @Override
        public int OnCaptureReceiveData(ByteBuffer buffer, int type, int size, long pts) {
            // Captured buffers are not used here; the SDK's own streaming sends the audio.
            return 0;
        }
    };

    private AudioStreamer() {
    }

    public static synchronized AudioStreamer getInstance() {
        if (instance == null) {
            instance = new AudioStreamer();
        }
        return instance;
    }

    /**
     * Opens an audio-only capture and starts publishing it to rtmpUri. A stream already running is
     * stopped first.
     */
    public synchronized void start(Context context, String rtmpUri) {
        // Stopping first keeps at most one capture open. If Open below then fails, capture stays
        // null, so a later stop() does nothing.
        stop();
        Log.d(TAG, "start " + rtmpUri);

        int rtmp = MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTMP_PUBLISH.val();
        MediaCaptureConfig config = new MediaCaptureConfig();
        config.setCaptureMode(MediaCaptureConfig.CaptureModes.PP_MODE_AUDIO.val());
        config.setStreamType(rtmp);
        // The address is keyed by stream type and must use the same type passed to setStreamType.
        config.setUrl(rtmp, rtmpUri);
        config.setStreaming(true);
        config.setRecording(false);
        config.setTranscoding(false);

        // No window: the capture view is never shown, so no preview surface is made.
        MediaCapture mediaCapture = new MediaCapture(context.getApplicationContext(), null, false);
        // On a failed Open the capture is dropped without Close, and nothing is published.
        if (mediaCapture.Open(config, callback) != 0) {
            Log.e(TAG, "open failed");
            return;
        }
        // capture is set only after Open succeeds, so stop() never closes a capture that was never
        // opened.
        capture = mediaCapture;
        mediaCapture.StartStreaming();
    }

    /**
     * Stops the stream and closes the capture; does nothing while stopped.
     */
    public synchronized void stop() {
        if (capture == null) {
            return;
        }
        Log.d(TAG, "stop");
        MediaCapture mediaCapture = capture;
        // Cleared before the SDK calls, so if StopStreaming or Close throws, the next start() does
        // not stop this capture again.
        capture = null;
        mediaCapture.StopStreaming();
        mediaCapture.Close();
    }
}
