/*
 * Stand-in for veg.mediacapture.sdk.recordmc.CameraSurfaceRenderer, the SDK's GL camera preview
 * renderer and video encoder feed (not in the recovered source). Only the members that
 * MediaCapture calls, plus the GLSurfaceView.Renderer methods; it draws and encodes nothing.
 */
package veg.mediacapture.sdk.recordmc;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.Surface;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import veg.mediacapture.sdk.InternalDataCallback;
import veg.mediacapture.sdk.MediaCaptureCallback;
import veg.mediacapture.sdk.MediaCaptureConfig;

public class CameraSurfaceRenderer implements GLSurfaceView.Renderer {
    public CameraSurfaceRenderer(Context context, MediaCaptureConfig config, InternalDataCallback internalCallback,
            MediaCaptureCallback callback) {
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
    }

    @Override
    public void onDrawFrame(GL10 gl) {
    }

    public void setCameraPreviewSize(int width, int height) {
    }

    public void setCameraPreviewViewport(int x, int y, int width, int height) {
    }

    /** No surface: returns null. */
    public Surface getSurface() {
        return null;
    }

    public void notifyPausing() {
    }

    public void startRecord() {
    }

    public void stopRecord() {
    }

    public void ApplyBitrate(int kbits, boolean isSecondary) {
    }

    public void ApplyFramerate(int fps, boolean isSecondary) {
    }
}
