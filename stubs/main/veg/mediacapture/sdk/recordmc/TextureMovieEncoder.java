/*
 * Stand-in for veg.mediacapture.sdk.recordmc.TextureMovieEncoder, the SDK's GL texture to hardware
 * H.264 encoder (not in the recovered source). Only the members that OffscreenSurfaceRenderer
 * calls; it encodes nothing.
 */
package veg.mediacapture.sdk.recordmc;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.EGLContext;

import java.io.File;

import veg.mediacapture.sdk.InternalDataCallback;
import veg.mediacapture.sdk.MediaCaptureCallback;
import veg.mediacapture.sdk.MediaCaptureConfig;

public class TextureMovieEncoder {
    /** Lock shared between the encoders of one renderer. */
    public Object mReadyFence = new Object();

    public static class EncoderConfig {
        public EncoderConfig(File outputFile, int width, int height, int bitRate, int frameRate, int keyFrameInterval,
                EGLContext sharedEglContext, Context context, MediaCaptureConfig config,
                InternalDataCallback internalCallback, MediaCaptureCallback callback, boolean isSecondary,
                boolean isRender) {
        }
    }

    public void startRecording(EncoderConfig config) {
    }

    public void stopRecording() {
    }

    public void setTextureId(int id) {
    }

    public void frameAvailable(SurfaceTexture surfaceTexture) {
    }

    public void setBitrate(int bitrate) {
    }

    public void setFramerate(int framerate) {
    }
}
