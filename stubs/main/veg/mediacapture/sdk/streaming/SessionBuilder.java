/*
 * Stand-in for veg.mediacapture.sdk.streaming.SessionBuilder, the singleton that builds the SDK's
 * streaming Session (not in the recovered source). Only the members that MediaCapture and
 * VideoStream call; the settings are kept and build() returns a stand-in Session.
 */
package veg.mediacapture.sdk.streaming;

import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;

import java.io.IOException;

import veg.mediacapture.sdk.InternalDataCallback;
import veg.mediacapture.sdk.MediaCaptureConfig;
import veg.mediacapture.sdk.streaming.video.VideoQuality;

public class SessionBuilder {
    private static final SessionBuilder sInstance = new SessionBuilder();

    private MediaCaptureConfig mConfig = null;

    public static SessionBuilder getInstance() {
        return sInstance;
    }

    public Session build() throws IOException {
        return new Session();
    }

    public MediaCaptureConfig getConfig() {
        return mConfig;
    }

    public SessionBuilder setConfig(MediaCaptureConfig config) {
        mConfig = config;
        return this;
    }

    public SessionBuilder setContext(Context context) {
        return this;
    }

    public SessionBuilder setInternalDataCallback(InternalDataCallback callback) {
        return this;
    }

    public SessionBuilder setAudioEncoder(int encoder) {
        return this;
    }

    public SessionBuilder setVideoEncoder(int encoder) {
        return this;
    }

    public SessionBuilder setVideoQuality(VideoQuality quality) {
        return this;
    }

    public SessionBuilder setProjectionManager(MediaProjectionManager projectionManager) {
        return this;
    }

    public SessionBuilder setPermissionRequestResult(int resultCode, Intent data) {
        return this;
    }
}
