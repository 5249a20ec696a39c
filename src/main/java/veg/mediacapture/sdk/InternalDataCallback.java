package veg.mediacapture.sdk;

import android.graphics.SurfaceTexture;
import android.media.MediaCodec;

import java.nio.ByteBuffer;

import veg.mediacapture.sdk.streaming.mp4.AudioPacket;
import veg.mediacapture.sdk.streaming.mp4.VideoFrame;

/**
 * How the SDK's encoders, packetizers, camera and renderers report to MediaCapture, which routes
 * what they produce to the streaming, recording and transcoding threads.
 */
public interface InternalDataCallback
{
    /**
     * An encoded buffer straight from a MediaCodec: track 0 is video, 1 is audio; compat_width
     * tells the main video stream from the secondary one (secondary width plus one).
     */
    void OnMediaCodecFrame(int track, int compat_width, ByteBuffer bb, MediaCodec.BufferInfo bufferInfo);

    /**
     * Its width field tells the main stream from the secondary one, as compat_width does.
     */
    void OnMediaFrameVideo(VideoFrame NalUnit);

    /**
     * pts is in milliseconds; duration is in samples, as AudioPacket describes.
     */
    void OnMediaFrameAudio(AudioPacket buffer);

    void OnUpdateDuration(long duration, boolean is_video);

    void OnCameraDied();

    void OnCameraSurfaceReady(SurfaceTexture surfaceTexture);

    void OnCameraSurfaceChanged(SurfaceTexture surfaceTexture, int width, int height);

    void OnRenderStateChanged(int state);
}
