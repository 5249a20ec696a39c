package veg.mediacapture.sdk;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.SystemClock;
import android.view.SurfaceHolder;
import android.widget.FrameLayout;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import veg.mediacapture.sdk.recordmc.AudioEncoderCore;
import veg.mediacapture.sdk.recordmc.CameraSurfaceRenderer;
import veg.mediacapture.sdk.recordmc.OffscreenSurfaceRenderer;
import veg.mediacapture.sdk.streaming.Session;
import veg.mediacapture.sdk.streaming.mp4.AudioPacket;
import veg.mediacapture.sdk.streaming.mp4.MP4Muxj;
import veg.mediacapture.sdk.streaming.mp4.VideoFrame;
import veg.mediacapture.sdk.streaming.video.VideoStream;

public class MediaCapture extends FrameLayout implements SurfaceTexture.OnFrameAvailableListener, SurfaceHolder.Callback, InternalDataCallback {

    static protected transient Context mContext = null;

    protected Thread mMediaExtractorThread = null;
    protected Thread mSecMediaExtractorThread = null;

    private GLSurfaceView mSurfaceView2 = null;
    private CameraSurfaceRenderer mRenderer;

    private boolean misRec = false;
    private boolean misCamPreview = false;
    public MediaCaptureCallback mCallback = null;
    protected MediaCaptureConfig mConfig = null;
    private Session session;

    int widthSurface = 0, heightSurface = 0;
    boolean is_surface_ready = false;
    boolean misRestart = false;
    long mstart_pts = 0, mstart_sec_pts = 0, mstart_pts_a = 0;
    private long mstart_time;
    private long mstart_time_stat;
    public static long MAX_DURATION_RESTART_SEC = 60 * 60;
    public static boolean sRECORDING_ON = true;
    public static int sREC_STATUS = -1;
    public static int sSTREAM_STATUS = -1;
    private ByteBuffer bbspspps = null;
    private ByteBuffer bbspspps_sec = null;

    private StreamThread rtmp_thread = null;
    private StreamThread rtmp_thread_sec = null;
    private StreamThread rtsp_thread = null;
    private RecThread rec_thread = null;
    private RecThread rec_thread_sec = null;
    private TranscodeVideo trans_thread = null;
    private CopyOnWriteArrayList<VideoFrame> timeshiftFrames_v = new CopyOnWriteArrayList<>();
    private CopyOnWriteArrayList<VideoFrame> timeshiftFrames_v_sec = new CopyOnWriteArrayList<>();
    private CopyOnWriteArrayList<AudioPacket> timeshiftFrames_a = new CopyOnWriteArrayList<>();
    private CopyOnWriteArrayList<AudioPacket> timeshiftFrames_a_sec = new CopyOnWriteArrayList<>();
    long timeshiftFrames_v_pts = -1;
    long timeshiftFrames_v_pts_sec = -1;
    long m_last_duration = 0;
    static MLog Log;
    AudioEncoderCore audioCapture = null;
    OffscreenSurfaceRenderer mOffscreenRenderer = null;
    long m_video_timeshift = -1;

    public enum CaptureState {
        Opening(0),
        Opened(1),
        Started(2),
        Paused(3),
        Stopped(4),
        Closing(5),
        Closed(6);

        private final int value;
        private static final Map<Integer, CaptureState> typesByValue = new HashMap<Integer, CaptureState>();

        static {
            for (CaptureState type : CaptureState.values()) {
                typesByValue.put(type.value, type);
            }
        }

        CaptureState(final int value) {
            this.value = value;
        }

        /**
         * Returns null for an integer that matches no state.
         */
        public static CaptureState forValue(int value) {
            return typesByValue.get(value);
        }

        public static int forType(CaptureState value) {
            return value.value;
        }
    }

    CaptureState statePlayer;

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.d("=surfaceChanged holder=" + holder +
                " format=" + format + " width=" + width + " height=" + height);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.d("=surfaceCreated holder=" + holder);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.d("=surfaceDestroyed holder=" + holder);
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        // With an on-screen view, the GL thread latches the frame during its draw. Without one,
        // the offscreen renderer's texture is updated here on the callback thread.
        if (mSurfaceView2 != null) {
            mSurfaceView2.requestRender();
        } else {
            if (mOffscreenRenderer != null) {
                mOffscreenRenderer.getSurfaceTexture().updateTexImage();
                mOffscreenRenderer.FrameAvailable();
            }
        }
    }

    public void onPause() {
        Log.i("=>onPause");
        if (mSurfaceView2 != null) {
            // notifyPausing is queued ahead of GLSurfaceView.onPause so the renderer is told while
            // its render thread is still running.
            mSurfaceView2.queueEvent(new Runnable() {
                public void run() {
                    mRenderer.notifyPausing();
                }
            });
            mSurfaceView2.onPause();
        }
        Log.i("<=onPause");
    }

    public void onResume() {
        Log.i("=>onResume");
        if (mSurfaceView2 != null) {
            // The view is resumed first, so the queued preview-size update runs on a live render
            // thread.
            mSurfaceView2.onResume();
            mSurfaceView2.queueEvent(new Runnable() {
                public void run() {
                    mRenderer.setCameraPreviewSize(widthSurface, heightSurface);
                }
            });
        }
        Log.i("<=onResume");
    }

    public void onStart() {
        Log.i("=>onStart");
        Log.i("<=onStart");

    }

    public void onStop() {
        Log.i("=>onStop");
        // Passing 0 for cam_preview also turns the preview off and sends CAP_SURFACE_DESTROYED.
        stopRec(0, 0);
        Log.i("<=onStop");
    }

    public void onDestroy() {
        Log.i("=>onDestroy");
        Close();
        Log.i("<=onDestroy");
    }

    private boolean isRec() {
        return misRec;
    }

    public synchronized void StopTranscoding() {
        Log.i("=>StopTranscoding");
        mConfig.setTranscoding(false);
        if (trans_thread != null) {
            trans_thread.stop();
        }
        // The whole capture is stopped only when nothing else (streaming, recording, timeshift)
        // still needs it.
        if (!mConfig.isStreaming() && !mConfig.isRecording() && !mConfig.isTranscoding() && !isUseTimeshift()) {
            stopRec(1, 0);
            statePlayer = CaptureState.Stopped;
        }
        Log.i("<=StopTranscoding");
    }

    static public String get_clip_str(long duration) {
        // -1 means "no duration" and yields null. For example, 3725 gives "01:02:05:00", with the
        // last field always 00. Hours do not wrap at 24.
        if (duration == -1)
            return null;
        long hours = (duration / 3600);
        long minutes = ((duration - 3600 * hours) / 60);
        long seconds = (duration - (hours * 3600 + minutes * 60));
        return String.format("%02d:%02d:%02d:%02d", hours, minutes, seconds, 0);
    }
    static public String get_clip_str3(long time_sec) {
        // Seconds are dropped, so 3725 gives "01:02".
        if (time_sec == -1)
            return null;
        long hours = (time_sec / 3600);
        long minutes = (time_sec - 3600 * hours) / 60;
        return String.format("%02d:%02d", hours, minutes);
    }
    static public String get_clip_str2(long time_sec) {
        // For example, 3725 gives "01:02:05", and 90000 gives "25:00:00".
        if (time_sec == -1)
            return null;
        long hours = (time_sec / 3600);
        long minutes = ((time_sec - 3600 * hours) / 60);
        long seconds = (time_sec - (hours * 3600 + minutes * 60));
        return String.format("%02d:%02d:%02d", hours, minutes, seconds);
    }

    // Restart limit in seconds: about 95% of the time the video bitrate takes to write 2 * Integer.MAX_VALUE bytes
    void calc_max_duration_for_restart() {
        long video_bps = mConfig.getVideoBitrate() * 1000;
        // Worked example: a video bitrate of 2000 gives video_bps 2,000,000 and 250,000 bytes per
        // second. That is 8589 s per Integer.MAX_VALUE, 17178 s for twice that, then 171 * 95 =
        // 16245 s. Dividing by 100 before multiplying by 95 truncates the result to a multiple of
        // 95. A bitrate that makes video_bps / 8 zero throws ArithmeticException.
        MAX_DURATION_RESTART_SEC = (((long) 2147483647 / (long) (video_bps / 8)) * 2) / 100 * 95;
        Log.i("=calc_max_duration_for_restart MAX_DURATION_RESTART_SEC=" + MAX_DURATION_RESTART_SEC + " Vbitrate=" + video_bps);
    }

    private static String getOutputSessionName(Context context, String path) {
        File baseDir = new File(context.getExternalFilesDir(null), path);
        // The isDirectory check covers the case where mkdirs fails because the directory appeared
        // in the meantime.
        if (!baseDir.exists() && !baseDir.mkdirs() && !baseDir.isDirectory()) {
            Log.e("failed to create directory");
            return null;
        }

        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String timeStamp = sdf.format(new Date());
        return baseDir.getPath() + File.separator + "SESSION_" + timeStamp;
    }

    /* RTSP SERVER */
    public synchronized String[] getRTSPClients(int stream_type) {
        // These RTSP queries return an empty array or 0 unless some streaming thread has actually
        // started.
        if (is_streaming_started() && rtsp_thread != null) {
            return rtsp_thread.getRTSPClients(stream_type);
        }
        return new String[0];
    }

    public synchronized int getRTSPFps(int stream_type) {
        if (is_streaming_started() && rtsp_thread != null) {
            return rtsp_thread.getRTSPFps(stream_type);
        }
        return 0;
    }

    public synchronized int getRTSPBitRate(int stream_type) {
        if (is_streaming_started() && rtsp_thread != null) {
            return rtsp_thread.getRTSPBitRate(stream_type);
        }
        return 0;
    }

    public synchronized void setMulticast(boolean mc, String address, int port) {
        if (is_streaming_started() && rtsp_thread != null) {
            rtsp_thread.setMulticast(mc, address, port);
        }
    }

    private synchronized boolean startRec() {

        boolean capture_video = mConfig.isCaptureVideo();
        // A second start while recording is refused. stopRec must clear misRec first.
        if (isRec()) {
            Log.e("isRec false");
            return false;
        }
        if (capture_video) {
            // Video capture needs the surface first, and is_surface_ready has to be true before
            // any state below is reset.
            if (!is_surface_ready) {
                Log.w("<=startRec is_surface_ready surface is not ready yet");
                return false;
            }
        }
        // Per-session timing and status are reset on every start, including restarts triggered
        // from stopRec.
        m_last_duration = 0;
        calc_max_duration_for_restart();
        mstart_time = SystemClock.elapsedRealtime();
        mstart_time_stat = SystemClock.elapsedRealtime();
        Log.i("=>startRec()");
        mstart_pts = 0;
        mstart_sec_pts = 0;
        mstart_pts_a = 0;
        m_video_timeshift = -1;
        this.sRECORDING_ON = true;
        this.sSTREAM_STATUS = -1;
        this.sREC_STATUS = -1;
        // The session name holds a timestamp with one-second resolution, so two starts within the
        // same second get the same name. It is null when the directory cannot be created.
        Session.SetSessionName(getOutputSessionName(mContext, "mediacapture"));
        Session.SetClipin(0);
        if (mConfig.isStreaming()) {
            // Worker threads are created only when their field is null, so existing ones are
            // reused across stop and start.
            if (rtmp_thread == null && mConfig.isUseMainStreaming() && mConfig._getStreamingOn(MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTMP_PUBLISH.val(), false)) {
                rtmp_thread = new StreamThread(MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTMP_PUBLISH.val(), false);
            }
            if (rtmp_thread_sec == null && mConfig.isUseSecStreaming() && mConfig._getStreamingOn(MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTMP_PUBLISH.val(), true)) {
                rtmp_thread_sec = new StreamThread(MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTMP_PUBLISH.val(), true);
            }
            // A single RTSP server thread, created in main mode, serves both the main and the
            // secondary stream. That is why it is gated on the main stream being in use.
            if (rtsp_thread == null && mConfig.isUseMainStreaming() && (mConfig._getStreamingOn(MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTSP_SERVER.val(), false) || mConfig._getStreamingOn(MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTSP_SERVER.val(), true))) {
                rtsp_thread = new StreamThread(MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTSP_SERVER.val(), false);
            }
            if (mConfig.getVideoUseSrcFile()) {
                if (mMediaExtractorThread == null) {
                    mMediaExtractorThread = new Thread(new MediaExtractorWorker(), "MediaExtractor");
                    mMediaExtractorThread.start();
                }
            }
            if (mConfig.getSecVideoUseSrcFile()) {
                if (mSecMediaExtractorThread == null) {
                    mSecMediaExtractorThread = new Thread(new MediaExtractorWorker(), "MediaExtractorSec");
                    mSecMediaExtractorThread.start();
                }
            }
        } else {
            // With streaming off, the references are dropped without calling stop on them.
            rtmp_thread = null;
            rtmp_thread_sec = null;
            rtsp_thread = null;
        }
        if (mConfig.isRecording()) {

            if (rec_thread == null && mConfig.isUseMainRecording()) {
                rec_thread = new RecThread();
            }
            if(mConfig.isUseSecRecord() && rec_thread_sec == null){
                rec_thread_sec = new RecThread();
                rec_thread_sec.setSecondaryMode(true);
            }
        } else {
            rec_thread = null;
            rec_thread_sec = null;
        }
        if (mConfig.isTranscoding()) {
            // Only the VT_HW_DEC transcoding type gets a worker here.
            if (trans_thread == null && mConfig.getTransType() == MediaCaptureConfig.CaptureTransType.VT_HW_DEC) {
                trans_thread = new TranscodeVideo(mContext, mConfig, mCallback);
            }
        } else {
            trans_thread = null;
        }

        VideoStream vv = session.getVideoTrack();

        // Audio-only capture succeeds only when an audio encoder already exists. No new one is
        // created on this path.
        if (!capture_video) {
            if (audioCapture != null) {
                misRec = true;
                return true;
            } else
                return false;
        }
        // API 21 and later encode through the renderers. Older versions route the session to the
        // loopback address on ports 7700/7701.
        if (Build.VERSION.SDK_INT >= 21) {
            if (mRenderer != null) {
                mRenderer.startRecord();
            }
            if (mOffscreenRenderer != null) {
                mOffscreenRenderer.startRecord();
            }
        } else {
            if (session != null && vv != null) {
                try {
                    session.setDestination(InetAddress.getByName("127.0.0.1"));
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (UnknownHostException e) {
                    e.printStackTrace();
                }

                vv.setDestinationAddress(session.getDestination());
                vv.setDestinationPorts(7700, 7701);
                try {
                    vv.generateSessionDescription();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Exceptions here are only printed, and misRec is still set to true below, so a
                // failed session start still reports success.
                try {
                    session.start();
                    if (mConfig.isCaptureAudio() && mConfig.getStreamType() == MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTSP_SERVER.val()) {
                        audioCapture = new AudioEncoderCore(mContext, mConfig, this, mCallback);
                        audioCapture.start();
                    }
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        misRec = true;
        Log.i("<=startRec()");
        return true;
    }

    private synchronized boolean stopRec(int cam_preview, int stop) {
        boolean capture_video = mConfig.isCaptureVideo();
        // With neither an on-screen renderer pair nor an offscreen renderer, only audio-only
        // capture can be stopped. That path stops the worker threads but leaves the session and
        // the timeshift buffers untouched.
        if ((mSurfaceView2 == null || mRenderer == null) && mOffscreenRenderer == null) {
            if (!capture_video && audioCapture != null) {
                misRec = false;
                sRECORDING_ON = false;
                if (rtmp_thread != null) {
                    rtmp_thread.stop((long) 10 * 1000);
                }
                if (rtmp_thread_sec != null) {
                    rtmp_thread_sec.stop((long) 10 * 1000);
                }
                if (rtsp_thread != null) {
                    rtsp_thread.stop((long) 10 * 1000);
                }
                if (rec_thread != null) {
                    rec_thread.stop((long) 10 * 1000);
                }
                if (rec_thread_sec != null) {
                    rec_thread_sec.stop((long) 10 * 1000);
                }
                if (trans_thread != null) {
                    trans_thread.stop();
                }
                return true;
            }
            return false;
        }
        boolean cam_preview_status_changed = false;
        if (Build.VERSION.SDK_INT >= 21) {
            // On API 21 and later, the preview counts as changed only when the requested preview
            // flag differs from the current one. Below 21 it always counts as changed, so the
            // session is always stopped.
            cam_preview_status_changed = cam_preview == 1;
            if (cam_preview_status_changed == misCamPreview) {
                cam_preview_status_changed = false;
            } else cam_preview_status_changed = true;
        } else cam_preview_status_changed = true;
        // The preview flag and misRec are updated before the session null check, so they change
        // even when this method returns false.
        misCamPreview = cam_preview == 1;
        misRec = false;

        if (session == null) {
            return false;
        }
        if (cam_preview_status_changed) {
            session.stop();
        }

        Log.v("stopRec is_cam_preview=" + cam_preview);
        if (Build.VERSION.SDK_INT >= 21) {
            if (mRenderer != null) {
                mRenderer.stopRecord();
            }
            if (mOffscreenRenderer != null) {
                mOffscreenRenderer.stopRecord();
            }
            MP4Muxj muxer = session.GetMP4Mux(1);
            MP4Muxj muxer_sec = session.GetMP4Mux(2);
            if (muxer != null) {
                if (muxer.IsStarted())
                    muxer.stop();
            }
            if (muxer_sec != null) {
                if (muxer_sec.IsStarted()) {
                    // The secondary muxer is paused before it is stopped. The main muxer is
                    // stopped directly.
                    muxer_sec.pause();
                    muxer_sec.stop();
                }
            }
        }
        if (rtmp_thread != null) {
            rtmp_thread.stop(1000 * 10);
        }
        if (rtmp_thread_sec != null) {
            rtmp_thread_sec.stop(1000 * 10);
        }
        if (rtsp_thread != null) {
            rtsp_thread.stop(1000 * 10);
        }
        if (rec_thread != null) {
            rec_thread.stop(1000 * 10);
        }
        if (rec_thread_sec != null) {
            rec_thread_sec.stop(1000 * 10);
        }
        if (trans_thread != null) {
            trans_thread.stop();
        }
        VideoStream vv = session.getVideoTrack();
        if (vv == null) {
            return false;
        }

        if (cam_preview_status_changed) {
            if (cam_preview == 1) {
                if (mRenderer != null)
                    mRenderer.setCameraPreviewSize(widthSurface, heightSurface);
                try {
                    vv.prepare_preview();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                vv.stop_preview();
            }
        }

        if (mMediaExtractorThread != null) {
            mMediaExtractorThread.interrupt();
            mMediaExtractorThread = null;
        }
        if (mSecMediaExtractorThread != null) {
            mSecMediaExtractorThread.interrupt();
            mSecMediaExtractorThread = null;
        }
        // Drop the cached SPS/PPS and the timeshift buffers, and put the timeshift pts markers
        // back to -1, so the next start rebuilds them from fresh encoder output.
        this.sRECORDING_ON = false;
        bbspspps = null;
        bbspspps_sec = null;
        timeshiftFrames_v.clear();
        timeshiftFrames_v_sec.clear();
        timeshiftFrames_a.clear();
        timeshiftFrames_a_sec.clear();
        timeshiftFrames_v_pts = -1;
        timeshiftFrames_v_pts_sec = -1;
        // cam_preview 0 means the preview is going away, and the callback gets
        // CAP_SURFACE_DESTROYED. With the preview kept and a timeshift configured, capture
        // restarts at once so the timeshift buffer keeps filling.
        if (cam_preview == 0) {
            if (mCallback != null) {
                mCallback.OnCaptureStatus(CaptureNotifyCodes.forType(CaptureNotifyCodes.CAP_SURFACE_DESTROYED));
            }
        } else {
            if (misCamPreview == true && (mConfig.getRecordTimeshift() != 0 || mConfig.getRecordTimeshiftSec() != 0)) {
                misRestart = true;
            }
        }
        if (misRestart) {
            // The flag is cleared before startRec so that a later stopRec does not restart again
            // on a stale value. startRec is reentrant here because both methods lock the same
            // object.
            misRestart = false;
            if (cam_preview != 0)
                startRec();
        }
        return true;
    }

    boolean is_streaming_started() {
        // This is true if any one of the streaming threads has started, not all of them.
        if (rtmp_thread == null && rtmp_thread_sec == null && rtsp_thread == null) return false;

        if (rtmp_thread != null && rtmp_thread.is_started()) return true;
        if (rtmp_thread_sec != null && rtmp_thread_sec.is_started()) return true;
        if (rtsp_thread != null && rtsp_thread.is_started()) return true;
        return false;
    }

    boolean is_recording_started() {
        if (rec_thread == null && rec_thread_sec == null) return false;
        if (rec_thread != null && rec_thread.is_started()) return true;
        if (rec_thread_sec != null && rec_thread_sec.is_started()) return true;
        return false;
    }

    boolean is_transcoding_started() {
        if (trans_thread == null) return false;
        return trans_thread.is_started();
    }

    /**
     * Returns the first index at or after start where pattern matches fully, or -1. The loop bound
     * keeps data[start + j] in range.
     */
    public int indexOf(byte[] data, int start, byte[] pattern) {
        for (; start < data.length - pattern.length + 1; start++) {
            boolean found = true;
            for (int j = 0; j < pattern.length; j++) {
                if (data[start + j] != pattern[j]) {
                    found = false;
                    break;
                }
            }
            if (found) {
                return start;
            }
        }
        return -1;
    }

    // Returns the offset of the first IDR NAL unit, i.e. the size of the SPS/PPS data before it
    public int getSPSPPSsize(byte[] data) {
        byte[] startcode = {0, 0, 0, 1};
        int pos = 0;
        while (pos >= 0 && pos < data.length - 4) {
            pos = indexOf(data, pos, startcode);
            if (pos >= 0 && pos < data.length - 4) {
                // The low five bits of the byte after a 4-byte start code are the H.264 NAL unit
                // type, and type 5 is an IDR slice. The bound checked above keeps data[pos + 4]
                // inside the array.
                int nal_type = data[pos + 4] & 0x1f;
                Log.e("Found AVC startcode at " + pos + " flag " + nal_type);
                if (nal_type == 5) {
                    Log.e("SPS PPS size " + pos);
                    return pos;
                }
                // Step past this start code so indexOf does not find the same position again.
                pos++;
            }
        }
        // With no IDR found, the whole buffer counts as SPS/PPS data. Buffers of 4 bytes or fewer
        // end up here without scanning. Three-byte start codes are never matched.
        return data.length;
    }

    private synchronized void reset_timeshift_video(boolean second) {
        CopyOnWriteArrayList<VideoFrame> videoFrames = (second) ? timeshiftFrames_v_sec : timeshiftFrames_v;
        if (videoFrames.size() < 1) return;

        videoFrames.clear();
    }

}
