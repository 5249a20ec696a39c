/*
 * Renders incoming frames into an offscreen GL texture and passes each frame to up to three
 * texture-based video encoders, with an optional audio encoder that starts once the counted video
 * encoders report that they have started. The constructor creates a handler thread, builds the
 * output surface and encoders on it, and blocks until they exist, then passes the surface texture
 * to the internal callback. startRecord, stopRecord and Close post their work to the same looper,
 * so they run one at a time and in call order, after the setup runnable. FrameAvailable latches
 * each new image and notifies every encoder, while the started-encoder count links video encoder
 * start and stop reports to the audio encoder.
 */
package veg.mediacapture.sdk.recordmc;

import android.content.Context;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.media.a.OutputSurface;
import android.media.a.OutputSurfaceLegacy;
import android.media.a.OutputSurfaceApi18;
import android.opengl.EGL14;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.Display;
import android.view.WindowManager;

import veg.mediacapture.sdk.InternalDataCallback;
import veg.mediacapture.sdk.MLog;
import veg.mediacapture.sdk.MediaCaptureCallback;
import veg.mediacapture.sdk.MediaCaptureConfig;

public class OffscreenSurfaceRenderer  {

    public static final int LOG_LEVEL = 2;

    private static final boolean VERBOSE = false;

    private static final String TAG = OffscreenSurfaceRenderer.class.getName();
    static MLog Log =new MLog(TAG, LOG_LEVEL);

    /**
     * Static reference to the most recently constructed instance; each new construction overwrites
     * it.
     */
    static OffscreenSurfaceRenderer sVDSRender = null;

    /**
     * The main encoder always exists after construction, the secondary one only when the config
     * enables it, and the trans one only for the VT_RND_WND trans type.
     */
    private TextureMovieEncoder mVideoEncoderMain = null;
    private TextureMovieEncoder mVideoEncoderSec = null;
    private TextureMovieEncoder mVideoEncoderTrans = null;

    private AudioEncoderCore mAudioEncoder = null;
    Context mContext;
    private MediaCaptureConfig mConfig;
    private InternalDataCallback mCallback_internal;
    private MediaCaptureCallback mCallback;
    private HandlerThread mCaptureThread;
    private Handler mCaptureHandler;
    /**
     * Number of video encoders that have reported a start; compared with the count of non-null
     * main and secondary encoders to decide when audio starts, and reset to zero on quit and in
     * Close.
     */
    private int mStartedEncoders = 0;

    /**
     * Assigned on the capture thread; the constructor's wait loop relies on it becoming non-null.
     */
    private OutputSurface mOutputSurface = null;

    public OffscreenSurfaceRenderer(final Context context, final MediaCaptureConfig config, final InternalDataCallback callback_internal, final MediaCaptureCallback callback) {
        Log.v("=>OffscreenSurfaceRenderer()");
        sVDSRender = this;
        mContext = context;
        mConfig = config;
        mCallback_internal = callback_internal;
        mCallback = callback;

        // All posted runnables run serially on this thread's looper, so the EGL context read in
        // startRecord is whatever is current on this thread.
        mCaptureThread = new HandlerThread("VirtualDisplayConnectorThread");
        mCaptureThread.start();
        mCaptureHandler = new Handler(mCaptureThread.getLooper());
        mCaptureHandler.post(new Runnable() {
            @Override
            public void run() {
                WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                Display display = wm.getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);

                if (mOutputSurface == null) {
                    // API 18 (JELLY_BEAN_MR2) and above uses OutputSurfaceApi18, older versions
                    // the legacy surface; both are sized from the config's main video width and
                    // height.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2){

                        Log.i("=init_output_surface Build.VERSION.SDK_INT=" + Build.VERSION.SDK_INT);
                        mOutputSurface = new OutputSurfaceApi18(mConfig.getVideoWidth(), mConfig.getVideoHeight());
                    } else {
                        Log.i("=init_output_surface Build.VERSION.SDK_INT=" + Build.VERSION.SDK_INT);
                        mOutputSurface = new OutputSurfaceLegacy(mConfig.getVideoWidth(), mConfig.getVideoHeight());
                    }


                    // Created last among the two fields the constructor waits on, so once it is
                    // non-null the output surface already exists too.
                    mVideoEncoderMain = new TextureMovieEncoder();
                    mVideoEncoderMain.setTextureId(mOutputSurface.getTextureId());


                    if (mConfig.isUseSec()) {
                        if (mVideoEncoderSec == null) {
                            mVideoEncoderSec = new TextureMovieEncoder();
                            // The secondary and trans encoders are given the main encoder's
                            // mReadyFence reference, so all of them share one fence object.
                            mVideoEncoderSec.mReadyFence = mVideoEncoderMain.mReadyFence;
                        }
                    }
                    if (mConfig.getTransType() == MediaCaptureConfig.CaptureTransType.VT_RND_WND) {
                        if (mVideoEncoderTrans == null) {
                            mVideoEncoderTrans = new TextureMovieEncoder();
                            mVideoEncoderTrans.mReadyFence = mVideoEncoderMain.mReadyFence;
                        }
                    }


                    // The audio encoder exists only when audio capture is enabled; every later
                    // audio call checks it for null.
                    if (mConfig.isCaptureAudio()) {
                        mAudioEncoder = new AudioEncoderCore(context, mConfig, mCallback_internal, mCallback);
                    }

                }

                Log.i("=init_output_surface Lopper " + Looper.myLooper());
            }
        });
        // Wait until the capture thread has created the output surface and the main encoder
        while (!(mOutputSurface != null && mVideoEncoderMain != null)) {
            // Polls every 50 ms; an interrupt is only printed and the loop keeps waiting, so the
            // constructor returns only after the setup runnable has run.
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // Runs after the wait, so the callback always receives the surface texture of a created
        // output surface.
        if (mCallback_internal != null) {
            mCallback_internal.OnCameraSurfaceReady(mOutputSurface.getSurfaceTexture());
        }

        Log.v("<=OffscreenSurfaceRenderer()");
    }

    public void notifyPausing() {
        Log.v("=notifyPausing()");
    }

    /**
     * Synchronized so concurrent start reports update the count one at a time. Each call registers
     * the reporting encoder with the audio encoder through addMuxer. With main and secondary
     * encoders, en_count is 2: the first report makes the count 1 and audio stays idle, the second
     * makes it 2 and audio starts. With only main, the first report starts audio. The trans
     * encoder is not part of en_count.
     */
    public synchronized void onVideoEncoderStarted(VideoEncoderCore encoder){
        Log.i("=oonVideoEncoderStarted video_encoder="+encoder);
        int en_count = 0;
        if (mVideoEncoderSec != null){ en_count++; }
        if (mVideoEncoderMain != null){ en_count++; }

        if (mAudioEncoder != null) {
            mAudioEncoder.addMuxer(encoder);
        }
        mStartedEncoders++;
        if (mStartedEncoders == en_count) {
            if (mAudioEncoder != null) {
                mAudioEncoder.start();
            }
        }
    }

    /**
     * Every stop report releases the audio encoder, not only the last one, and lowers the started
     * count by one.
     */
    public void onVideoEncoderStopped(VideoEncoderCore encoder){
        Log.i("=oonVideoEncoderStopped video_encoder="+encoder);
        if (mAudioEncoder != null) {
            mAudioEncoder.release();
        }
        mStartedEncoders--;
    }

    public void onVideoEncoderQuit(){
        Log.i("=onVideoEncoderQuit");
        mStartedEncoders = 0;
    }

    /**
     * The texture id is refreshed on each encoder before updateTexImage latches the newest image
     * into the texture, and only then is each encoder told a frame is ready, so encoders read the
     * frame that was just latched.
     */
    public void FrameAvailable() {
        if (mVideoEncoderMain != null){
            mVideoEncoderMain.setTextureId(mOutputSurface.getTextureId());
        }
        if (mVideoEncoderSec != null){
            mVideoEncoderSec.setTextureId(mOutputSurface.getTextureId());
        }
        if (mVideoEncoderTrans != null){
            mVideoEncoderTrans.setTextureId(mOutputSurface.getTextureId());
        }

        mOutputSurface.updateTexImage();

        if (mVideoEncoderMain != null){
            mVideoEncoderMain.frameAvailable(mOutputSurface.getSurfaceTexture());
        }
        if (mVideoEncoderSec != null){
            mVideoEncoderSec.frameAvailable(mOutputSurface.getSurfaceTexture());
        }
        if (mVideoEncoderTrans != null){
            mVideoEncoderTrans.frameAvailable(mOutputSurface.getSurfaceTexture());
        }
    }

    /**
     * Non-null once the constructor has returned, because the constructor waits for the output
     * surface.
     */
    public SurfaceTexture getSurfaceTexture() {
        return mOutputSurface.getSurfaceTexture();
    }

    //--------------------------------------------------------------------------------------------------------------------------------
    // Starts recording.
    //--------------------------------------------------------------------------------------------------------------------------------
    public synchronized void startRecord() {
        // Encoders are started only on API 17 (JELLY_BEAN_MR1) and above, where EGL14 is
        // available; on older versions the runnable only logs.
        mCaptureHandler.post(new Runnable() {
            @Override
            public void run() {
                Log.v("=>startRecord() start encoders");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    if (mVideoEncoderMain != null) {
                        // The config bitrate is multiplied by 1000, so a value of 2000 reaches the
                        // encoder as 2000000. The trailing flags are false,false for main,
                        // true,false for secondary and false,true for trans.
                        TextureMovieEncoder.EncoderConfig encoderConfigMain = new TextureMovieEncoder.EncoderConfig(null,
                                mConfig.getVideoWidth(),
                                mConfig.getVideoHeight(),
                                mConfig.getVideoBitrate() * 1000,
                                mConfig.getVideoFramerate(),
                                mConfig.getVideoKeyFrameInterval(),
                                EGL14.eglGetCurrentContext(),
                                mContext,
                                mConfig,
                                mCallback_internal,
                                mCallback,
                                false, false);
                        mVideoEncoderMain.startRecording(encoderConfigMain);
                    }
                    if (mVideoEncoderSec != null) {
                        TextureMovieEncoder.EncoderConfig encoderConfigSec = new TextureMovieEncoder.EncoderConfig(null,
                                mConfig.getSecVideoWidth(),
                                mConfig.getSecVideoHeight(),
                                mConfig.getSecVideoBitrate() * 1000,
                                mConfig.getSecVideoFramerate(),
                                mConfig.getSecVideoKeyFrameInterval(),
                                EGL14.eglGetCurrentContext(),
                                mContext,
                                mConfig,
                                mCallback_internal,
                                mCallback,
                                true, false);
                        mVideoEncoderSec.startRecording(encoderConfigSec);
                    }
                    if (mVideoEncoderTrans != null) {
                        // The trans encoder takes its size from the trans settings, its bitrate
                        // from the main video settings, and its framerate and key frame interval
                        // from the secondary video settings.
                        TextureMovieEncoder.EncoderConfig encoderConfigTrans = new TextureMovieEncoder.EncoderConfig(null,
                                mConfig.getTransWidth(),
                                mConfig.getTransHeight(),
                                mConfig.getVideoBitrate() * 1000,
                                mConfig.getSecVideoFramerate(),
                                mConfig.getSecVideoKeyFrameInterval(),
                                EGL14.eglGetCurrentContext(),
                                mContext,
                                mConfig,
                                mCallback_internal,
                                mCallback,
                                false, true);
                        mVideoEncoderTrans.startRecording(encoderConfigTrans);
                    }

                }
                Log.v("<=startRecord() start encoders");
            }
        });
    }

    //--------------------------------------------------------------------------------------------------------------------------------
    // Stops recording.
    //--------------------------------------------------------------------------------------------------------------------------------
    public synchronized void stopRecord() {
        // Stops each existing video encoder on the capture thread; the audio encoder is not
        // touched here.
        mCaptureHandler.post(new Runnable() {
            @Override
            public void run() {
                Log.v("=>stopRecord() stop encoders");
                if (mVideoEncoderMain != null) {
                    mVideoEncoderMain.stopRecording();
                }
                if (mVideoEncoderSec != null) {
                    mVideoEncoderSec.stopRecording();
                }
                if (mVideoEncoderTrans != null) {
                    mVideoEncoderTrans.stopRecording();
                }
                Log.v("<=stopRecord() stop encoders");
            }
        });
    }

    //--------------------------------------------------------------------------------------------------------------------------------
    // Releases the encoders and the output surface.
    //--------------------------------------------------------------------------------------------------------------------------------
    public synchronized void Close() {
        // Order on the capture thread: count reset, audio released, each video encoder stopped,
        // and the output surface released last, after the encoders that read from its texture have
        // been told to stop.
        mCaptureHandler.post(new Runnable() {
            @Override
            public void run() {
                Log.v("=>Close() close encoders");
                mStartedEncoders = 0;
                if (mAudioEncoder != null) {
                    mAudioEncoder.release();
                }
                if (mVideoEncoderMain != null) {
                    mVideoEncoderMain.stopRecording();
                }
                if (mVideoEncoderSec != null) {
                    mVideoEncoderSec.stopRecording();
                }
                if (mVideoEncoderTrans != null) {
                    mVideoEncoderTrans.stopRecording();
                }
                if (mOutputSurface != null) {
                    mOutputSurface.release();
                }
                Log.v("<=Close() close encoders");
            }
        });
    }
    /**
     * A secondary request goes to the secondary encoder only if it exists; otherwise it falls
     * through to the main encoder. The trans encoder never receives the change, and the value is
     * passed without the multiplication by 1000 used in startRecord.
     */
    public void ApplyBitrate(int bitrate, boolean is_sec_video){
        if (is_sec_video && mVideoEncoderSec!= null){
            mVideoEncoderSec.setBitrate(bitrate);
        } else if (mVideoEncoderMain != null){
            mVideoEncoderMain.setBitrate(bitrate);
        }
    }
    /**
     * Uses the same routing as ApplyBitrate: secondary when requested and present, else the main
     * encoder, and never the trans encoder.
     */
    public void ApplyFramerate(int frameRate, boolean is_sec_video){
        if (is_sec_video && mVideoEncoderSec != null){
            mVideoEncoderSec.setFramerate(frameRate);
        } else if (mVideoEncoderMain != null){
            mVideoEncoderMain.setFramerate(frameRate);
        }
    }
}
