/*
 * Stand-in for veg.mediacapture.sdk.recordmc.AudioEncoderCore, the SDK's microphone capture and
 * hardware AAC encoder (AudioRecord + MediaCodec; not in the recovered source). Only the members
 * that MediaCapture and OffscreenSurfaceRenderer call; it records and encodes nothing, so no
 * audio buffer ever reaches MediaCapture.OnMediaCodecFrame.
 */
package veg.mediacapture.sdk.recordmc;

import android.content.Context;

import veg.mediacapture.sdk.InternalDataCallback;
import veg.mediacapture.sdk.MediaCaptureCallback;
import veg.mediacapture.sdk.MediaCaptureConfig;

public class AudioEncoderCore {
    public AudioEncoderCore(Context context, MediaCaptureConfig config, InternalDataCallback internalCallback,
            MediaCaptureCallback callback) {
    }

    public void addMuxer(VideoEncoderCore muxer) {
    }

    public void start() {
    }

    public void stop() {
    }

    public void release() {
    }
}
