/*
 * A FrameLayout view that opens a capture session (camera through a GL preview surface, an
 * offscreen renderer, or audio only) and receives encoded video and audio buffers through the
 * InternalDataCallback methods. Each buffer is copied and sent to the worker threads for its
 * destination: RTMP publish (main and secondary), a single RTSP server, MP4 recorders (main and
 * secondary) and a transcoder. Open must run before any start call. startRec creates the worker
 * objects, but they only begin running on the next key frame after the SPS/PPS config buffer has
 * been cached. While no recorder is running, frames collect in bounded timeshift lists that are
 * handed to the recorder when it starts. Status is shared through static fields, statistics
 * through public fields, and surface events are moved onto the constructing thread's looper by
 * MediaCaptureHandler.
 */
package veg.mediacapture.sdk;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.projection.MediaProjectionManager;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.HttpsURLConnection;
import veg.mediacapture.sdk.api.ThreadHelper;
import veg.mediacapture.sdk.api.Utils;
import veg.mediacapture.sdk.recordmc.AudioEncoderCore;
import veg.mediacapture.sdk.recordmc.CameraSurfaceRenderer;
import veg.mediacapture.sdk.recordmc.OffscreenSurfaceRenderer;
import veg.mediacapture.sdk.streaming.Session;
import veg.mediacapture.sdk.streaming.SessionBuilder;
import veg.mediacapture.sdk.streaming.mp4.AudioPacket;
import veg.mediacapture.sdk.streaming.mp4.MP4Muxj;
import veg.mediacapture.sdk.streaming.mp4.VideoFrame;
import veg.mediacapture.sdk.streaming.video.VideoQuality;
import veg.mediacapture.sdk.streaming.video.VideoStream;

/**
 * MediaCapture main API
 *
 * Capture view that drives the streaming, recording and transcoding threads. The public start and
 * stop methods are synchronized on this instance, so the config flag updates and the lazy thread
 * creation in one call never interleave with another call.
 * This view receives encoded buffers and routes them to RTMP, RTSP, recording and transcoding
 * threads, and to timeshift buffers when a recorder is not yet running.
 */
public class MediaCapture extends FrameLayout implements SurfaceTexture.OnFrameAvailableListener,
        SurfaceHolder.Callback, InternalDataCallback
{
    private static final String TAG = "MediaCapture";
    /**
     * Static logger that each constructor replaces, so every instance and every nested thread
     * class writes through the logger of the most recently built view.
     */
    static MLog Log;

    /**
     * When true, init_cam_defaults returns at once and no camera profiles are probed.
     */
    public static boolean DISABLE_CAMERA;

    public static final int FILTER_NONE = 0;
    public static final int FILTER_BLACK_WHITE = 1;
    public static final int FILTER_BLUR = 2;
    public static final int FILTER_SHARPEN = 3;
    public static final int FILTER_EDGE_DETECT = 4;
    public static final int FILTER_EMBOSS = 5;

    private static final boolean IS_USE_CUSTOMER_RGB = false;

    private static final boolean VERBOSE_FRAME = false;
    /**
     * Codes carried in Message.arg1. MediaCaptureHandler switches on the literals 1234, 1235,
     * 1242, 1243 and 1244, which equal MSG_APP_REC_STATE, MSG_APP_ZOOM_STATE,
     * MSG_SET_SURFACE_TEXTURE, MSG_APP_REC_STATE_START and MSG_SET_SURFACE_TEXTURE_CHANGED, so
     * renumbering these constants would not change which case runs.
     */
    public static final int MSG_APP_REC_STATE = 1234;
    public static final int MSG_APP_ZOOM_STATE = 1235;
    public static final int MSG_APP_DURATION_CHANGE = 1236;
    public static final int MSG_APP_SERVICE_STATE = 1237;
    public static final int MSG_APP_SERVICE_DOCUMENT_STATE = 1238;
    public static final int MSG_APP_SERVICE_WAIT_FINISH = 1239;
    public static final int MSG_APP_SERVICE_STORAGE = 1240;
    public static final int MSG_APP_STORAGE_PREPARE = 1241;
    public static final int MSG_SET_SURFACE_TEXTURE = 1242;
    public static final int MSG_APP_REC_STATE_START = 1243;
    public static final int MSG_SET_SURFACE_TEXTURE_CHANGED = 1244;

    public static final int MNEW_VERSION = 21;
    public static final int PERMISSION_CODE = 1;
    /**
     * pushAudioSharePacket compares the shared audio source with the literal 171, which is this
     * value, so renumbering this constant would not change that check.
     */
    public static final int SOURCE_AUDIO_PUSH = 171;

    /**
     * 3600 seconds is one hour.
     * The value is in seconds, is compared against the recorded duration divided by 1000, and is
     * only used below Lollipop.
     */
    public static long MAX_DURATION_RESTART_SEC = 3600L;

    /**
     * Passed to every MLog created by the constructors.
     */
    public static final int LOG_LEVEL = 2;
    private static final boolean VERBOSE = false;

    /**
     * getLibVersion returns its own literal with the same text, so both places must be changed
     * together.
     */
    private static final String MEDIA_CAPTURE_LIB_VERSION = "6." + "05.20180620";

    /**
     * getRemoteLicense appends the key to this prefix as-is, with no URL encoding.
     */
    private static final String VXG_LICENSE_SERVER_URI = "https://licensing.example/api/v1/license/mobile/?license_key=";

    /**
     * When false, each StreamThread drops its queued frames every 100 ms and does not connect; any
     * code may clear it because it is static.
     */
    public static boolean sNETWORK_ON = true;
    /**
     * Set to true by startRec and to false by stopRec.
     */
    public static boolean sRECORDING_ON = true;
    /**
     * These statuses are static, so every instance shares them; -1 is the starting value.
     * Last recorder result, shared across instances. -1 is neutral, -999 and -5 hold recording
     * off, and any nonzero start() result is sent as CAP_ERROR.
     */
    public static int sREC_STATUS = -1;
    /**
     * Same encoding as sREC_STATUS, but for the secondary recorder thread.
     */
    public static int sREC_STATUS_SEC = -1;
    /* Global streaming status, set by the stream threads */
    public static int sSTREAM_STATUS = -1;
    /**
     * Written by StreamThread.setStatus for the RTSP server thread; 0 means the last start or send
     * succeeded.
     */
    public static int sSTREAM_STATUS_RTSP = -1;
    /**
     * Written by setStatus for the secondary RTMP thread; getStreamStatusSec returns it.
     */
    public static int sSTREAM_STATUS_SEC = -1;

    /**
     * Static, so the static license helpers use the context of whichever view was constructed
     * last.
     */
    protected static transient Context mContext;
    /**
     * Raw bytes of the "license" asset. It keeps its previous value if opening the asset throws.
     */
    protected static byte[] mLicenseBytes;
    /**
     * The package name with dots turned into slashes and lowercased. getPath returns it, and the
     * preference helpers turn the slashes back into dots.
     */
    protected static String mPackageName = "";
    /**
     * Value read by fillCachedLicense; it is an empty string when nothing was stored.
     */
    protected static String mCachedLicense = "";
    protected static String mCachedLicenseName = "";
    /**
     * Callback designed to notify caller about events/errors related to streamer playback.
     */
    public MediaCaptureCallback mCallback = null;
    /**
     * Replaced by a copy in Open when a config is passed, so changes the caller makes afterwards
     * are not seen.
     */
    protected MediaCaptureConfig mConfig = null;
    /**
     * A non-null value marks the capture as opened: Open refuses a second call and Close uses it
     * to detect whether anything is open.
     */
    protected Thread mCaptureThread = null;
    /**
     * Created in startRec only while streaming with a source file configured; the thread name
     * decides whether the worker reads the main or the secondary file.
     */
    protected Thread mMediaExtractorThread = null;
    protected Thread mSecMediaExtractorThread = null;

    /**
     * Close sets its finish flag and polls player_inst[0] until it reaches 0.
     */
    private MediaCaptureWorker captureWorker = null;

    /**
     * Open blocks on this after starting the capture thread, until notify is called on it.
     */
    protected WaitNotify waitStartOpenThread = new WaitNotify();

    /**
     * Created on the first layout pass after Open; it stays null in offscreen mode or when
     * mIS_WINDOW is false.
     */
    private CameraSurfaceRenderer mRenderer;
    /** Surface used for camera preview **/
    private GLSurfaceView mSurfaceView2=null;
    /**
     * True while capture is running. startRec refuses to run again while it is set, and
     * cameraSurfaceReady and OnRenderStateChanged clear it to force a restart.
     */
    private boolean misRec = false;
    public boolean USE_RTSP_SERVER;
    /**
     * Created in the constructor, so its messages run on the looper of the thread that built the
     * view.
     */
    public MediaCaptureHandler handler_msg = null;
    StopRecThread t_rec_stop_thread = null;
    Thread t_rec_stop = null;
    /**
     * Whether the camera preview was left running by the last stopRec. stopRec compares it with
     * its argument to decide if the session must be stopped.
     */
    private boolean misCamPreview = false;
    /**
     * Preview size in pixels, written on the caller's thread and read later inside runnables
     * queued to the GL thread.
     */
    int widthSurface = 0;
    int heightSurface = 0;
    /** set once the camera surface texture has been handed to the session */
    boolean is_surface_ready = false;
    /**
     * Set when capture must be restarted (duration limit or timeshift); stopRec consumes it and
     * calls startRec again.
     */
    boolean misRestart = false;

    /**
     * Millisecond PTS of the first forwarded buffer. All outgoing video and audio PTS are relative
     * to it, and 0 means not yet captured.
     */
    long mstart_pts = 0;
    /**
     * Base PTS for the secondary recorder, taken from the first secondary buffer.
     */
    long mstart_sec_pts = 0;
    /**
     * Extra audio offset computed from the first audio buffer; it is set to -1 when that offset
     * works out to 0, so it is not recomputed.
     */
    long mstart_pts_a = 0;

    /**
     * Process-wide audio share singleton, created by the first startAudioShare call that passes a
     * configuration.
     */
    private static MediaCaptureAudioShare mAudioShare = null;
    
    /**
     * Cached codec-config bytes (SPS/PPS) of the main encoder. No streamer, recorder or transcoder
     * starts while this is null, and stopRec clears it.
     */
    private ByteBuffer bbspspps = null;
    /**
     * Codec-config bytes of the secondary encoder. When secondary is enabled, video is held back
     * until both buffers exist.
     */
    private ByteBuffer bbspspps_sec = null;

    /********** statistics support ********************************************/
    private long mstart_time;
    /**
     * Time of the last duration report; reports are spaced at least 500 ms apart.
     */
    private long mstart_time_stat;
    private Session session;

    /**
     * Worker objects are created unstarted by startRec or the Start* methods, and
     * OnMediaCodecFrame starts them on a key frame.
     */
    private StreamThread rtmp_thread = null;
    private StreamThread rtmp_thread_sec = null;
    /**
     * One RTSP server thread serves both the main and the secondary stream.
     */
    private StreamThread rtsp_thread = null;

    private RecThread rec_thread = null;
    private RecThread rec_thread_sec = null;

    private TranscodeVideo trans_thread = null;

    /**
     * Timeshift buffers filled while no recorder is running. They are CopyOnWriteArrayList because
     * the encoder callback appends to them while a recorder thread may iterate over them.
     */
    private CopyOnWriteArrayList<VideoFrame> timeshiftFrames_v = new CopyOnWriteArrayList<VideoFrame>();
    private CopyOnWriteArrayList<VideoFrame> timeshiftFrames_v_sec = new CopyOnWriteArrayList<VideoFrame>();
    private CopyOnWriteArrayList<AudioPacket> timeshiftFrames_a = new CopyOnWriteArrayList<AudioPacket>();
    private CopyOnWriteArrayList<AudioPacket> timeshiftFrames_a_sec = new CopyOnWriteArrayList<AudioPacket>();

    /**
     * PTS of the oldest key frame kept in the main video timeshift list; -1 until the second key
     * frame arrives. Audio trimming uses it as a lower bound.
     */
    long timeshiftFrames_v_pts = -1;
    long timeshiftFrames_v_pts_sec = -1;


    private MediaProjectionManager mProjectionManager = null;

    /**
     * Result code and intent from the screen-capture permission activity. load_defaults passes
     * them to SessionBuilder for virtual display capture.
     */
    private int mPermissionRequestResult = -1;
    private Intent mPermissionRequestData = null;

    /**
     * Request to close the current main file and start a new one; RecThread checks and clears it
     * on the next key frame.
     */
    public boolean m_record_new_segment = false;
    /**
     * Milliseconds since startRec as last reported through OnUpdateDuration; getDuration returns
     * it.
     */
    long m_last_duration = 0;
    public boolean m_record_new_segment_sec = false;
    /**
     * Recording statistics written by RecThread.update_stat from the recorder threads and read
     * through getPropLong and getPropString.
     */
    public long stat_duration = 0;
    public long stat_duration_total = 0;
    public long stat_file_size = 0;
    public long stat_file_size_total = 0;
    public String stat_file_name = "";
    public String stat_file_name_stopped = "";
    public long stat_duration_sec = 0;
    public long stat_duration_total_sec = 0;
    public long stat_file_size_sec = 0;
    public long stat_file_size_total_sec = 0;
    public String stat_file_name_sec = "";
    public String stat_file_name_stopped_sec = "";

    /**
     * Measured bitrate and applied framerate, written by AdaptiveBitrateControl.
     */
    private long stat_abr_actual_bitrate = 0;
    private long stat_abr_actual_framerate = 0;
    private long stat_abr_actual_bitrate_sec = 0;
    private long stat_abr_actual_framerate_sec = 0;

    /**
     * When true, Open adds a GLSurfaceView preview after the first layout; the three-argument
     * constructor can turn this off.
     */
    public boolean mIS_WINDOW = true;

    /**
     * Cached by getRTSPAddr after the first call.
     */
    String sRTSPAddr = "";
    int nFrameNumV = 0;
    int nFrameNumA = 0;
    /**
     * Audio PTS of the previous packet; reset to 0 on every codec-config buffer.
     */
    long m_apts_prev = 0;
    /**
     * Whether the audio format is AAC, computed lazily. Null means not yet checked, and it is
     * reset on each codec-config buffer.
     */
    Boolean m_is_aac = null;
    /**
     * Microsecond offset subtracted from every video PTS; -1 until the first video buffer with a
     * nonzero PTS.
     */
    long m_video_timeshift = -1;

    /**
     * The order matters: the package name must be filled before fillCachedLicense builds the
     * preference file name, and mConfig must exist before init_cam_defaults and getLicenseFileName
     * read it.
     */
    public MediaCapture(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // MLog.app is set before the logger is built.
        MLog.app = context;
        Log = new MLog(MediaCapture.TAG, LOG_LEVEL);
        Log.v("=>MediaCapture(context="+context+", attr="+attrs);

        mContext = context;
        fillPackageName();
        fillLicense();
        mConfig = new MediaCaptureConfig();
        init_cam_defaults();
        fillCachedLicense(mConfig.getLicenseFileName());

        this.mIS_WINDOW = true;

        statePlayer = CaptureState.Closed;
        handler_msg = new MediaCaptureHandler();

        boolean isSurfaceGL = this.mIS_WINDOW;
    }
    /**
     * Passes no attributes to FrameLayout. With isWindow false, Open never creates the GL preview
     * view.
     */
    public MediaCapture(Context context, AttributeSet attrs, boolean isWindow)
    {
        super(context);
        MLog.app = context;
        Log = new MLog(MediaCapture.TAG, LOG_LEVEL);
        Log.v("=>MediaCapture(context="+context+", attr="+attrs+" is_window="+isWindow);
        mContext = context;
        fillPackageName();
        fillLicense();
        mConfig = new MediaCaptureConfig();

        init_cam_defaults();
        fillCachedLicense(mConfig.getLicenseFileName());

        this.mIS_WINDOW = isWindow;

        statePlayer = CaptureState.Closed;
        handler_msg = new MediaCaptureHandler();
        boolean bRunThread = this.mIS_WINDOW;
    }

    /**
     * An empty package name leaves the previous static value in place. For example, "a.b.App"
     * becomes "a/b/app".
     */
    void fillPackageName()
    {
        if (mContext.getPackageName().isEmpty())
            return;
        mPackageName = mContext.getPackageName().replace('.', '/').toLowerCase();
    }

    /**
     * Sizes the array from available() and fills it with one read call. If the asset cannot be
     * opened, the IOException is ignored and the previous bytes stay.
     */
    void fillLicense()
    {
        try
        {
            InputStream stream = mContext.getAssets().open("license");
            if (stream != null)
            {
                Log.d("License file found");
                mLicenseBytes = new byte[stream.available()];
                stream.read(mLicenseBytes);
                Log.d("License key loaded");
            } else
            {
                // The only place that clears the license bytes.
                mLicenseBytes = null;
            }
        } catch (IOException e) {}
    }

    /**
     * The preference file is named after the package with dots plus "." plus licenseName, and the
     * key is "cached_" + licenseName. getRemoteLicense writes to the same file and key.
     */
    void fillCachedLicense(String licenseName)
    {
        mCachedLicense = mContext.getSharedPreferences(mPackageName.replace('/', '.') + "." + licenseName, 0)
                .getString("cached_" + licenseName, "");
        mCachedLicenseName = licenseName;
        Log.d("Cached license " + (mCachedLicense == null || mCachedLicense.isEmpty() ? "not found" : "found"));
    }


    /**
     * Current state of the player.
	 * Each state maps to a fixed int, and forValue returns null for an int with no state.
	 * The numeric values 0 to 6 are the codes that forValue and forType convert between, so
	 * existing constants must keep their numbers.
     */
    public enum CaptureState
    {
        /**
         * Constructors and forValue use these numbers.
         */
        Opening     (0),
        Opened      (1),
        Started     (2),
        Paused      (3),
        Stopped     (4),
        Closing     (5),
        Closed      (6);

        private static final Map<Integer, CaptureState> typesByValue = new HashMap<Integer, CaptureState>();
        static {
            // The static block runs after all constants exist, so values() returns every state.
            for (CaptureState type : CaptureState.values()) {
                typesByValue.put(type.value, type);
            }
        }
        private final int value;

        private CaptureState(int value) {
            this.value = value;
        }
        public static CaptureState forValue(int value) {
            return typesByValue.get(value);
        }
        public static int forType(CaptureState val) {
            return val.value;
        }
    }
    /**
     * Set to true by Start, Stop and the Start* methods whenever they change statePlayer.
     */
    boolean is_statePlayer_changed = false;
    /**
     * Starts as Closed. cameraSurfaceReady and OnRenderStateChanged restart capture when it is
     * Started.
     */
    CaptureState statePlayer;

    /**
     * Stops the session off the caller's thread. It then clears its own references and posts
     * MSG_APP_REC_STATE, so the handler runs stopRec with the current preview flag.
     */
    public class StopRecThread implements Runnable
    {
        @Override
        public void run()
        {
            Log.d("=>StopRecThread run()");
            // Thread.interrupted() also clears the interrupt flag; an interrupted run skips the
            // session stop but still posts the message.
            if(!Thread.interrupted() && session!=null)
            {
                session.stop();
                Log.v("=StopRecThread is_cam_preview="+misCamPreview);
                session.getVideoTrack();
            }
            misRec = false;
            t_rec_stop_thread = null;
            t_rec_stop = null;
            // Handled by case 1234 in MediaCaptureHandler.
            Message msg = handler_msg.obtainMessage();
            msg.arg1 = MSG_APP_REC_STATE;
            handler_msg.sendMessage(msg);
            Log.d("<=StopRecThread run()");
        }
    }

    /**
     * One-shot signal. The flag keeps a notify that happens before wait from being lost, and each
     * wait consumes the signal.
     */
    public static class WaitNotify
    {
        private Object obj = new Object();
        private boolean wasSignalled = false;

        public Object getObject() { return obj; }
        /**
         * Overloads the name wait with a String parameter and is distinct from Object.wait(). The
         * loop survives spurious wakeups and ignores interrupts, so it only returns after a signal
         * and always returns true.
         */
        public boolean wait(String mess)
        {
            synchronized (obj)
            {
                while (wasSignalled == false)
                {
                    try
                    {
                        Log.e(mess);
                        obj.wait();
                    } catch (InterruptedException e) {}
                }
                // Clear the signal and return.
                wasSignalled = false;
            }
            return true;
        }

        /**
         * notifyAll wakes every waiter, but the first one to reacquire the lock clears the flag,
         * so the others loop and wait again.
         */
        protected void notify(String mess)
        {
            synchronized(obj)
            {
                // Set the signal and then notify the waiting thread.
                wasSignalled = true;
                obj.notifyAll();
                Log.e(mess);
            }
        }

    }

    /**
     * Created in Open for audio-only capture, or in startRec below Lollipop when RTSP server audio
     * is needed.
     */
    AudioEncoderCore audioCapture = null;
    /**
     * Created in Open only for the offscreen surface capture source; Close releases it.
     */
    OffscreenSurfaceRenderer mOffscreenRenderer = null;

    /**
     * Matches the key against each PlayerRecordStat code in turn. For example, key 3 returns
     * stat_duration_total; any unmatched key, including 0, returns -1.
     */
    public long getPropLong(int key)
    {
        if (key == PlayerRecordStat.forType(PlayerRecordStat.PP_RECORD_STAT_DURATION)) { return stat_duration; }
        else if (key == PlayerRecordStat.forType(PlayerRecordStat.PP_RECORD_STAT_DURATION_TOTAL)) { return stat_duration_total; }
        else if (key == PlayerRecordStat.forType(PlayerRecordStat.PP_RECORD_STAT_SIZE)) { return stat_file_size; }
        else if (key == PlayerRecordStat.forType(PlayerRecordStat.PP_RECORD_STAT_SIZE_TOTAL)) { return stat_file_size_total; }
        else if (key == PlayerRecordStat.forType(PlayerRecordStat.PP_RECORD_STAT_DURATION_SEC)) { return stat_duration_sec; }
        else if (key == PlayerRecordStat.forType(PlayerRecordStat.PP_RECORD_STAT_DURATION_TOTAL_SEC)) { return stat_duration_total_sec; }
        else if (key == PlayerRecordStat.forType(PlayerRecordStat.PP_RECORD_STAT_SIZE_SEC)) { return stat_file_size_sec; }
        else if (key == PlayerRecordStat.forType(PlayerRecordStat.PP_RECORD_STAT_SIZE_TOTAL_SEC)) { return stat_file_size_total_sec; }
        else if (key == PlayerRecordStat.forType(PlayerRecordStat.PP_RECORD_STAT_ACTUAL_BITRATE)) { return stat_abr_actual_bitrate; }
        else if (key == PlayerRecordStat.forType(PlayerRecordStat.PP_RECORD_STAT_ACTUAL_FRAMERATE)) { return stat_abr_actual_framerate; }
        else if (key == PlayerRecordStat.forType(PlayerRecordStat.PP_RECORD_STAT_ACTUAL_BITRATE_SEC)) { return stat_abr_actual_bitrate_sec; }
        else if (key == PlayerRecordStat.forType(PlayerRecordStat.PP_RECORD_STAT_ACTUAL_FRAMERATE_SEC)) { return stat_abr_actual_framerate_sec; }
        return -1;
    }

    /**
     * Same matching for the string statistics; an unknown key returns an empty string.
     */
    public String getPropString(int key)
    {
        if (key == PlayerRecordStat.forType(PlayerRecordStat.PP_RECORD_STAT_FILE_NAME)) { return stat_file_name; }
        else if (key == PlayerRecordStat.forType(PlayerRecordStat.PP_RECORD_STAT_FILE_NAME_STOPPED)) { return stat_file_name_stopped; }
        else if (key == PlayerRecordStat.forType(PlayerRecordStat.PP_RECORD_STAT_FILE_NAME_SEC)) { return stat_file_name_sec; }
        else if (key == PlayerRecordStat.forType(PlayerRecordStat.PP_RECORD_STAT_FILE_NAME_STOPPED_SEC)) { return stat_file_name_stopped_sec; }

        return "";
    }

    public String getRTSPAddr()
    {
        if (sRTSPAddr.length() < 1)
        {
            sRTSPAddr = "rtsp://" + Utils.getIPAddress(true) + ":" + mConfig.getPort() + "/ch0"
                    + (mConfig.isUseSec() ? " or /ch1" : "");
        }
        return sRTSPAddr;
    }

    protected static String getPath()
    {
        return mPackageName;
    }

    /**
     * Decodes the asset bytes with the platform default charset; returns null when no asset was
     * loaded.
     */
    protected static String getLicense()
    {
        return mLicenseBytes != null ? new String(mLicenseBytes) : null;
    }

    /**
     * Returns an empty string when nothing was cached.
     */
    private static String getCachedLicense()
    {
        Log.d("Trying cached key");
        return mCachedLicense;
    }

    // Requests the license from the server and caches the answer; on failure the given key is returned.
    private static String getRemoteLicense(String key)
    {
        Log.d("Trying to get remote license");
        BufferedReader reader = null;
        HttpsURLConnection connection = null;
        // The result starts as the key itself, so any failure returns the key unchanged.
        String result = key;
        try
        {
            // Only the connect timeout is set to 3000 ms.
            connection = (HttpsURLConnection) new URL(VXG_LICENSE_SERVER_URI + key).openConnection();
            connection.setConnectTimeout(3000);
            // If getInputStream throws, reader stays null and the catch only logs a timeout
            // message. The error-stream branch runs only when the failure happens after the reader
            // exists.
            reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            SharedPreferences.Editor editor = mContext.getSharedPreferences(mPackageName.replace('/', '.') + "." + mCachedLicenseName, 0).edit();
            try
            {
                // Only the first response line is kept. apply() writes the preference in the
                // background.
                result = reader.readLine();
                editor.putString("cached_" + mCachedLicenseName, result);
                editor.apply();
            } finally
            {
                // The finally block closes the reader and connection before the value is returned.
                reader.close();
                connection.disconnect();
            }
            return result;
        } catch (IOException e)
        {
            if (reader == null)
            {
                Log.e("License server request timeout.");
            } else
            {
                // Logs the server's error body line by line.
                BufferedReader errorReader = new BufferedReader(new InputStreamReader(connection.getErrorStream()));
                try
                {
                    String line;
                    while ((line = errorReader.readLine()) != null)
                    {
                        Log.e("HTTP Request error: " + line);
                    }
                } catch (IOException e1) {}
            }
        }
        return result;
    }

    /**
     * Returns early when the camera is disabled, the source is a surface, or video capture is off.
     * Otherwise it rebuilds the supported resolution list from camcorder profiles.
     */
    private void init_cam_defaults()
    {
        if (DISABLE_CAMERA)
            return;
        if (mConfig.getCaptureSource() == MediaCaptureConfig.CaptureSources.PP_MODE_SURFACE.val())
            return;
        if (!mConfig.isCaptureVideo())
            return;

        Camera.CameraInfo info = new Camera.CameraInfo();
        int numberOfCameras = Camera.getNumberOfCameras();
        // The front-camera test fires only when exactly one camera exists, and then the index can
        // only be 0, so profiles are always probed on camera 0.
        int cameraId = 0;
        for (int i = 0; i < numberOfCameras; i++)
        {
            Camera.getCameraInfo(i, info);
            if (numberOfCameras == 1 && info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT)
            {
                cameraId = i;
                break;
            }
        }

        // Supported resolutions are derived from the camcorder profiles of the camera
        ArrayList<MediaCaptureConfig.CaptureVideoResolution> list = new ArrayList<MediaCaptureConfig.CaptureVideoResolution>();
        // The list is ordered from highest to lowest resolution. Each profile check adds its
        // matching resolutions, and 320x240 and 176x144 are added unconditionally.
        if (CamcorderProfile.hasProfile(cameraId, 1008))
            list.add(MediaCaptureConfig.CaptureVideoResolution.VR_3840x2160);
        if (CamcorderProfile.hasProfile(cameraId, 6))
            list.add(MediaCaptureConfig.CaptureVideoResolution.VR_1920x1080);
        if (CamcorderProfile.hasProfile(cameraId, 5))
            list.add(MediaCaptureConfig.CaptureVideoResolution.VR_1280x720);
        if (CamcorderProfile.hasProfile(cameraId, 4))
        {
            list.add(MediaCaptureConfig.CaptureVideoResolution.VR_720x480);
            list.add(MediaCaptureConfig.CaptureVideoResolution.VR_640x480);
        }
        list.add(MediaCaptureConfig.CaptureVideoResolution.VR_320x240);
        list.add(MediaCaptureConfig.CaptureVideoResolution.VR_176x144);
        // Replaces the supported list held by the config.
        mConfig.setVideoSupportedRes(list);

        String res = "";
        for (MediaCaptureConfig.CaptureVideoResolution resolution : list)
        {
            res = res + " " + mConfig.getVideoWidth(resolution) + "x" + mConfig.getVideoHeight(resolution) + ";";
        }
        Log.v("=init_cam_defaults VideoSupportedRes2=" + res);
    }

    /**
     * Configures the shared SessionBuilder. It must run before Open calls builder.build(), because
     * build reads these settings.
     */
    private void load_defaults()
    {
        // The audio encoder id depends only on whether the SDK level is below 14.
        int audioEncoder = Integer.parseInt(Build.VERSION.SDK) < 14 ? 3 : 5;
        // The config bitrate is in kbit/s and is multiplied by 1000; for example, 2000 becomes
        // 2,000,000.
        VideoQuality videoQuality = new VideoQuality(mConfig.getVideoWidth(), mConfig.getVideoHeight(),
                mConfig.getVideoFramerate(), mConfig.getVideoBitrate() * 1000, mConfig.getVideoOrientation());
        Log.v("=load_defaults videoQuality.orient=" + videoQuality.orientation);
        SessionBuilder.getInstance().setContext(mContext).setConfig(mConfig).setInternalDataCallback(this)
                .setAudioEncoder(audioEncoder).setVideoEncoder(1).setVideoQuality(videoQuality);
        // For virtual display capture, RequestPermission and SetPermissionRequestResults must run
        // before Open, so the projection manager and permission result exist here.
        if (mConfig.getCaptureSource() == MediaCaptureConfig.CaptureSources.PP_MODE_VIRTUAL_DISPLAY.val())
        {
            SessionBuilder.getInstance().setProjectionManager(mProjectionManager);
            SessionBuilder.getInstance().setPermissionRequestResult(mPermissionRequestResult, mPermissionRequestData);
        }
    }

    public MediaCaptureConfig getConfig()
    {
        return mConfig;
    }

    /**
     * Null until the first layout after Open, and again after Close.
     */
    public SurfaceView getSurfaceView()
    {
        return mSurfaceView2;
    }

    public Surface getSurface()
    {
        if (mRenderer == null)
            return null;
        return mRenderer.getSurface();
    }

    /**
     * Stores the size in fields that the queued runnable reads later on the GL thread. onResume
     * and stopRec reuse the same fields. Returns -1 before the preview exists.
     */
    public int setCameraPreviewSize(final int width, final int height)
    {
    	if ((mRenderer == null) || (mSurfaceView2 == null)) return -1;
        widthSurface=width;heightSurface=height;
        // the renderer has to be updated on the GL thread
        mSurfaceView2.queueEvent(new Runnable() {public void run() {	mRenderer.setCameraPreviewSize(widthSurface, heightSurface);}});
        return 0;
    }
    /**
     * setCameraPreviewViewport @x,y,width,height init viewport in window pixels 
     */
    public int setCameraPreviewViewport(final int x, final int y, final int width, final int height) {
    	// Unlike setCameraPreviewSize, this forwards on the caller's thread instead of queuing to
    	// the GL thread.
    	if (mRenderer == null) return -1;
    	mRenderer.setCameraPreviewViewport(x,y,width,height);

    	return 0;
    }
    public synchronized void RequestPermission(Context context) {
		// Acts only on Lollipop or later with the virtual display source, and only on the first
		// call because the manager is cached.
		if ((Build.VERSION.SDK_INT 	>= Build.VERSION_CODES.LOLLIPOP) && (mConfig.getCaptureSource() == MediaCaptureConfig.CaptureSources.PP_MODE_VIRTUAL_DISPLAY.val())) {
            //request permission
	    	{
   			Log.e("RequestPermission ");
			if (mProjectionManager == null) {
	    		mProjectionManager = (MediaProjectionManager) context.getSystemService(Context.MEDIA_PROJECTION_SERVICE);

	            if (mConfig.getCaptureSource() == MediaCaptureConfig.CaptureSources.PP_MODE_VIRTUAL_DISPLAY.val()) {
	                Log.i("Request the permission for media projection");
					// The context must be an Activity. The result arrives in that activity's
					// onActivityResult with request code 1 and must be passed to
					// SetPermissionRequestResults before Open.
					Activity firstActivity = (Activity) context;
					firstActivity.startActivityForResult(mProjectionManager.createScreenCaptureIntent(), 1);
	            }
			}
    	}
		}

    }
    
    public synchronized void SetPermissionRequestResults(int resultCode, Intent data) {
    	Log.e("SetPermissionRequestResults "+resultCode+" "+data);
    	mPermissionRequestResult = resultCode;
    	mPermissionRequestData = data;
    }
	
    /**
     * Required method: open capture, surface, streaming, network
     */
    public synchronized int Open(MediaCaptureConfig _config,MediaCaptureCallback _callback) {
    	// Returns -1 if already opened. Otherwise it prepares defaults, arranges the preview for
    	// after layout, builds the session, starts the capture thread and blocks until the open is
    	// signalled. nRes is 0 on every path past the guard.
    	Log.i("=>Open "+this);
    	if (mCaptureThread != null) 
    	{
    		Log.e("<=Open err(-1) "+this);return -1;//already started
    	}
    	// A null config keeps the current one.
    	if (_config!=null) mConfig = new MediaCaptureConfig(_config);
    	
    	
    	int nRes = 0;
    	{
    		
    		init_cam_defaults();
    		mConfig.print();
    		// Reset on each Open and set only for the RTSP server stream type.
    		USE_RTSP_SERVER=false;
	        if (mConfig.getStreamType() == MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTSP_SERVER.val()) {USE_RTSP_SERVER=true;Log.i("=Open USE_RTSP_SERVER:"+USE_RTSP_SERVER+" StreamType:"+mConfig.getStreamType());
	        }
    		
        	// Created before the callback and builder are set, but started only at the end of
        	// Open.
        	captureWorker = new MediaCaptureWorker(this,false);
            mCallback=_callback;
            load_defaults();
            if (mIS_WINDOW)
            {
            // create the preview surface once the layout has been measured
            getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    getViewTreeObserver().removeGlobalOnLayoutListener(this);//run only once
                    int srcW=getMeasuredWidth(),srcH=getMeasuredHeight();
					int orient=getResources().getConfiguration().orientation;
					boolean orientLandscape = true;
					if (orient == Configuration.ORIENTATION_PORTRAIT) orientLandscape = false;
					Log.i("=Open OnGlobalLayoutListener srcW=" + srcW + " srcH=" + srcH + " orient land=" + orientLandscape + " mConfig.getVideoOrientation()=" + mConfig.getVideoOrientation());
					// When both sides are zero, the video size is used. When one side is zero, the
					// other side is copied to make a square.
					if ((srcW==0) || (srcH==0))
					{
						if ((srcW==0) && (srcH==0))
						{
							srcW = mConfig.getVideoWidth(); //no layout size, use the video size
							srcH = mConfig.getVideoHeight();
						} else {//one side is zero
							if (srcW<=0) srcW=srcH;
							if ((srcH<=0)) srcH=srcW;
						}
                        Log.i("=Open OnGlobalLayoutListener 4 change srcW=" + srcW + " srcH=" + srcH + " orient land=" + orientLandscape + " mConfig.getVideoOrientation()=" + mConfig.getVideoOrientation());
                    } else if (((mConfig.getVideoOrientation()==0) && (!orientLandscape)) || ((mConfig.getVideoOrientation()!=0) && orientLandscape))
                    {
                        int tmp=srcW;srcW=srcH;srcH=tmp;//measure in correct orientation
                    }
                    int baseW=mConfig.getVideoWidth();
                    int baseH=mConfig.getVideoHeight();
                	Log.i("=Open surface aspect preview baseW="+baseW+" baseH="+baseH);
                    // Fits the source aspect inside the view. For a 1280x720 source (1.78) in a
                    // 1920x1200 view (1.6), newH becomes 1920/1.78 = 1080. In a 2000x1000 view
                    // (2.0), newW becomes 1000*1.78 = 1777.
                    double sourceAspect = (double)baseW/(double)baseH;
                    double resultAspect = (double)srcW/(double)srcH;
                    int newW=srcW,newH=srcH;
                	// The offscreen source gets no GL view.
                	if (mConfig.getCaptureSource() != MediaCaptureConfig.CaptureSources.PP_MODE_OFFSCREEN_SURFACE.val()) mSurfaceView2=new GLSurfaceView(mContext);
                    LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                    int previewScaleType = mConfig.getPreviewScaleType();
                    
                    // A scale type above 0 letterboxes the preview at the computed size; 0 leaves
                    // it filling the parent.
                    if (previewScaleType > 0)
                    {
                        if (resultAspect>sourceAspect)
                        {
                        	newW = (int)(srcH*sourceAspect);//no cut
                        } else {
                            newH = (int)(srcW/sourceAspect);//no cut
                        }
                        params.width = newW;params.height = newH;
                        params.gravity=Gravity.CENTER;
                        
                        int marg=(srcW-newW/2);
                        params.setMargins(marg,0,marg,0);
                        Log.i("=Open surface aspect newW="+newW+" newH="+newH);
                    }
                    if (mConfig.getCaptureSource() != MediaCaptureConfig.CaptureSources.PP_MODE_OFFSCREEN_SURFACE.val()) {

                	addView(mSurfaceView2, params);
                    	Log.d("=Open mSurfaceView2="+mSurfaceView2);
                	
                    {
                		// The GLES version must be selected before setRenderer.
                		mSurfaceView2.setEGLContextClientVersion(2);     // select GLES 2.0
                		mRenderer = new CameraSurfaceRenderer(mContext,mConfig,MediaCapture.this,mCallback);               // create render
                		mSurfaceView2.setRenderer(mRenderer);
                		// On-demand rendering: onFrameAvailable calls requestRender for each
                		// camera frame.
                		mSurfaceView2.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY); // on-demand
                    }
                	}
                }
            });
            }
            Log.i("=Open: capture source: " + mConfig.getCaptureSource());
			// In offscreen mode, the renderer is created immediately instead of after layout.
			if (mConfig.getCaptureSource() == MediaCaptureConfig.CaptureSources.PP_MODE_OFFSCREEN_SURFACE.val()) {
				mOffscreenRenderer = new OffscreenSurfaceRenderer(mContext, mConfig, MediaCapture.this, mCallback);
			}
			{
            {
			    // An IOException from build is only printed, so session keeps its previous value,
			    // which is null on the first Open.
			    SessionBuilder builder = SessionBuilder.getInstance();
				try {
					session = builder.build();
				} catch (IOException e) {
					e.printStackTrace();
				}
            }
            // Audio-only mode creates its own encoder here; Start starts it.
            if ((mConfig.isCaptureAudio()) && (!mConfig.isCaptureVideo())) 
            {

         	   Log.w("=Open audio only mode!");
         	   audioCapture = new AudioEncoderCore(mContext,mConfig,MediaCapture.this,mCallback);
            }
            mCaptureThread = new Thread(captureWorker, "MediaCaptureThread");
        	mCaptureThread.start();
			}
    	}
    	
    	// The wait holds this object's monitor because Open is synchronized, so every other
    	// synchronized method blocks until the signal arrives.
    	waitStartOpenThread.wait("Wait start open thread... ");
    	Log.i("<=Open "+this);
    	return nRes;
    }

    /**
     * Calling this will close the opened capture and all its components 
     * (audio/surface capture, file, streaming, network).
     * In case if this method is called twice without calling Open first again,
     * then this method will do nothing
     */
    public synchronized void Close() 
    {
    	// The order is: stop capture and preview, release the audio encoder, then, if a worker
    	// exists, ask it to finish and poll until it reports no player instance. Views, the
    	// offscreen renderer, the session buffers and the projection manager are released after
    	// that.
    	Log.i("=>Close");
    	stopRec(0,1);
    	if (audioCapture!=null)
    	{
      	  audioCapture.stop();
      	  audioCapture.release();audioCapture=null;
    	}
    	if ((mCaptureThread==null) || (captureWorker==null)) {Log.e("<=Close. No closing due: "+mCaptureThread+","+captureWorker);return;}//not initialized
    	
    	// The worker is already gone, so only the references are cleared and no views are removed.
    	if ((!mCaptureThread.isAlive()) && (captureWorker!=null) &&  (captureWorker.player_inst[0]==0)) {
    		mCaptureThread = null;
                captureWorker=null;
    		Log.e("<=Close. Already closed.");
    	} else
    	{
	        captureWorker.finish = true;
	        try {
	        	Log.e("join to worker thread...");
	        	do {
	        		// Polls every 100 ms until player_inst[0] reaches 0 or the worker clears
	        		// finish. There is no upper time limit.
	        		Thread.sleep(100);
	        	} while ((captureWorker.player_inst[0]!=0) && captureWorker.finish);
	        } catch (Exception e) {Log.e("Problem stopping thread: " + e);}
	        mCaptureThread = null;
	        captureWorker=null;

	        if (mSurfaceView2 != null) {
	        	removeView(mSurfaceView2);
	        	mSurfaceView2 = null;
	        }
	        if (mOffscreenRenderer != null)
			{
				mOffscreenRenderer.Close();
				mOffscreenRenderer=null;
			}
			
	        // flush is called only on this path, not when the worker had already exited.
	        if (this.session != null) this.session.flush();
	        if (this.mProjectionManager != null)  {
	        	this.mProjectionManager=null;
	        }
	        Log.i("<=Close");
    	}
    }
	public CaptureState getState() 
	{
		return statePlayer;
	}
	
	/**
	 * Passes 1, which getStreamStatus(int) treats as RTMP only if it equals
	 * STREAM_TYPE_RTMP_PUBLISH.val(); any other value returns the RTSP status.
	 */
	@Deprecated	public int getRTMPStatus()
	{
    	return getStreamStatus(1);
	}
	/**
	 * RTMP status when the configured stream type is RTMP publish, otherwise RTSP status.
	 */
	public int getStreamStatus() 
	{
		MediaCaptureConfig.StreamerTypes tp=MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTSP_SERVER;
		if ((mConfig != null) && (mConfig.getStreamType() == (MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTMP_PUBLISH.val()))) tp=MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTMP_PUBLISH;
    	return getStreamStatus(tp.val());
	}
	public int getStreamStatus(int tp) 
	{
    	return (tp==MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTMP_PUBLISH.val())?sSTREAM_STATUS:sSTREAM_STATUS_RTSP;
	}
	public int getStreamStatusSec() 
	{
		return sSTREAM_STATUS_SEC;
	}
	public int getRECStatus() 
	{
		return sREC_STATUS;
	}
	public int getRECStatusSec() 
	{
		return sREC_STATUS_SEC;
	}
	/**
	 * Milliseconds since startRec, updated about every 500 ms.
	 */
	public long getDuration()
	{
		return m_last_duration;
	}
	/**
	 * The four getters below pick the stream type the same way as getStreamStatus() and always
	 * query the main, not the secondary, streamer.
	 */
	public int getVideoPackets() 
	{
		MediaCaptureConfig.StreamerTypes tp=MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTSP_SERVER;
		if ((mConfig != null) && (mConfig.getStreamType() == (MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTMP_PUBLISH.val()))) tp=MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTMP_PUBLISH;
    	return getVideoPackets(tp.val(),false);
	}
	public int getAudioPackets() 
	{
		MediaCaptureConfig.StreamerTypes tp=MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTSP_SERVER;
		if ((mConfig != null) && (mConfig.getStreamType() == (MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTMP_PUBLISH.val()))) tp=MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTMP_PUBLISH;
    	return getAudioPackets(tp.val(),false);
	}
	public long getLastVideoPTS() 
	{
		MediaCaptureConfig.StreamerTypes tp=MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTSP_SERVER;
		if ((mConfig != null) && (mConfig.getStreamType() == (MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTMP_PUBLISH.val()))) tp=MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTMP_PUBLISH;
    	return getLastVideoPTS(tp.val(),false);
	}
	public long getLastAudioPTS() 
	{
		MediaCaptureConfig.StreamerTypes tp=MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTSP_SERVER;
		if ((mConfig != null) && (mConfig.getStreamType() == (MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTMP_PUBLISH.val()))) tp=MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTMP_PUBLISH;
    	return getLastAudioPTS(tp.val(),false);
	}
	public int getStatReconnectCount() 
	{
		MediaCaptureConfig.StreamerTypes tp=MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTSP_SERVER;
		if ((mConfig != null) && (mConfig.getStreamType() == (MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTMP_PUBLISH.val()))) tp=MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTMP_PUBLISH;
    	return getStatReconnectCount(tp.val(),false);
	}
	/**
	 * Returns null unless at least one streaming thread has started. For RTMP, isSecondary picks
	 * the thread; every other type returns the single RTSP thread.
	 */
	private StreamThread _getStreamer(int tp, boolean isSecondary) 
	{
		if (!is_streaming_started()) return null;
		StreamThread streamer=null;
		
		if (tp==MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTMP_PUBLISH.val())
		{
			if (isSecondary) {streamer=rtmp_thread_sec;
    	} else {streamer=rtmp_thread;}
		} else streamer=rtsp_thread;
		
    	return streamer;
	}
	public int getVideoPackets(int tp, boolean isSecondary) 
	{
		StreamThread streamer=_getStreamer(tp,isSecondary);
    	// Number of frames queued in the streamer but not yet sent.
    	return (streamer==null)?0:streamer.listFrames_v.size();
	}
	public int getAudioPackets(int tp, boolean isSecondary) 
	{
		StreamThread streamer=_getStreamer(tp,isSecondary);
    	return (streamer==null)?0:streamer.listFrames_a.size();
	}
	public long getLastVideoPTS(int tp, boolean isSecondary) 
	{
		StreamThread streamer=_getStreamer(tp,isSecondary);
    	return (streamer==null)?0:streamer.last_pts_video;
	}
	public long getLastAudioPTS(int tp, boolean isSecondary) 
	{
		StreamThread streamer=_getStreamer(tp,isSecondary);
    	return (streamer==null)?0:streamer.last_pts_audio;
	}
	public int getStatReconnectCount(int tp, boolean isSecondary) 
	{
		StreamThread streamer=_getStreamer(tp,isSecondary);
    	return (streamer==null)?0:streamer.nstat_reconnect_count;
	}
	/**
	 * True when either the main or the secondary recorder has a nonzero timeshift window.
	 */
	public boolean isUseTimeshift() 
	{
		if (mConfig==null) return false; 
    	boolean isUseTimeshift = (mConfig.getRecordTimeshift() !=0 || mConfig.getRecordTimeshiftSec() !=0);
    	return isUseTimeshift;
	}
	
	/**
	 * Derives the per-destination streaming flags from URL presence and calls startRec. The state
	 * becomes Started even if startRec refuses (for example, surface not ready), so
	 * cameraSurfaceReady can start capture later.
	 */
	public synchronized void Start() 
	{
		Log.i("=>Start");
    	// Below Lollipop, secondary streams are disabled and orientation is forced to 0.
    	if ((Build.VERSION.SDK_INT 	< Build.VERSION_CODES.LOLLIPOP)) 
    	{
    		mConfig.setUseSec(false);
    		mConfig.setvideoOrientation(0);
    	}
		// Does nothing, and leaves the state unchanged, when no mode is enabled.
		if ((!mConfig.isRecording()) && (!mConfig.isStreaming()) && (!mConfig.isTranscoding()) && (!isUseTimeshift())) 
		{	
        	Log.e("<=Start config all stopped");
			return;
		}
	    	if (this.audioCapture!=null)
	    	{
	      	  audioCapture.start();
	    	}
		    	
    		if (mConfig.isStreaming())
        	{
				// A main destination is on when its URL is non-empty; a secondary one also
				// requires isUseSec. Main streaming is on if either main destination is.
				mConfig._setStreamingOn(MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTMP_PUBLISH.val(),false,mConfig.getUrl(MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTMP_PUBLISH.val()).length()>0);
				mConfig._setStreamingOn(MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTSP_SERVER.val(),false,mConfig.getUrl(MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTSP_SERVER.val()).length()>0);

				mConfig._setStreamingOn(MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTMP_PUBLISH.val(),true,(mConfig.isUseSec()) && (mConfig.getUrlSec(MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTMP_PUBLISH.val()).length()>0));
				mConfig._setStreamingOn(MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTSP_SERVER.val(),true,(mConfig.isUseSec()) && (mConfig.getUrlSec(MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTSP_SERVER.val()).length()>0));
				mConfig.setUseMainStreaming(mConfig._getStreamingOn(MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTMP_PUBLISH.val(),false) || mConfig._getStreamingOn(MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTSP_SERVER.val(),false));
				mConfig.setUseSecStreaming(mConfig._getStreamingOn(MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTMP_PUBLISH.val(),true) || mConfig._getStreamingOn(MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTSP_SERVER.val(),true));
        	}

    		startRec();
    	this.statePlayer=MediaCapture.CaptureState.Started;
    	is_statePlayer_changed=true;
		Log.i("<=Start isS="+mConfig.isStreaming()+" m="+mConfig.isUseMainStreaming()+" s="+mConfig.isUseSecStreaming());
	}
	/**
	 * Stops capture but keeps the preview, then clears every destination flag. isStreaming and
	 * isRecording are not touched, so a later Start derives the destinations again.
	 */
	public synchronized void Stop() 
	{
		Log.i("=>Stop");
			stopRec(1,0);
			this.statePlayer=MediaCapture.CaptureState.Stopped;
			is_statePlayer_changed=true;
     	   if (audioCapture!=null)
     	   {
         	  audioCapture.release();
     	   }
     	   mConfig._setStreamingOn(MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTMP_PUBLISH.val(), false, false);
          	mConfig._setStreamingOn(MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTSP_SERVER.val(), false, false);

          	mConfig._setStreamingOn(MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTMP_PUBLISH.val(), true, false);
          	mConfig._setStreamingOn(MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTSP_SERVER.val(), true, false);
          	mConfig.setUseMainStreaming(false);
          	mConfig.setUseSecStreaming(false);
		Log.i("<=Stop");
	}
	
	/**
	 * Turns on one main destination. If capture is not running, recording and transcoding are
	 * disabled and capture starts; otherwise only the missing thread is created. Any type other
	 * than RTMP or RTSP is only logged.
	 */
	public synchronized void StartStreaming(int streamer_type) {
		if (streamer_type == MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTMP_PUBLISH.val() ||
			streamer_type == MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTSP_SERVER.val()) {
	        Log.i("=>StartStreaming streamer_type=" + streamer_type);

			// With separate secondary control, a first streaming start turns the secondary flag
			// off so only the main destination begins.
			if (!mConfig.isStreaming() && mConfig.isUseSecControl()) {
				mConfig.setUseSecStreaming(false);
			}
			mConfig.setStreaming(true);
			mConfig.setUseMainStreaming(true);
			mConfig._setStreamingOn(streamer_type, false, true);
			if (!isRec()) {
				mConfig.setRecording(false);
				mConfig.setTranscoding(false);
				startRec();
			}
			else {
				// Thread objects are not started here; OnMediaCodecFrame starts them on the next
				// key frame once SPS/PPS is cached.
				if (rtmp_thread == null && streamer_type == MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTMP_PUBLISH.val())
					rtmp_thread = new StreamThread(streamer_type, false);
				if (rtsp_thread == null && streamer_type == MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTSP_SERVER.val())
					rtsp_thread = new StreamThread(streamer_type, false);
			}
			statePlayer = CaptureState.Started;
			is_statePlayer_changed = true;
	        Log.i("<=StartStreaming streamer_type=" + streamer_type + " isS=" + mConfig.isStreaming() + " m=" + mConfig.isUseMainStreaming() + " s=" + mConfig.isUseSecStreaming());
		} else {
			Log.e("<=StartStreaming streamer_type=" + streamer_type + " ERROR unsupported type");
		}
	}
	
	/**
	 * Turns off one main destination. The RTSP thread is shared, so it stops only when neither the
	 * main nor the secondary side still has a destination on.
	 */
	public synchronized void StopStreaming(int streamer_type) {
		if (streamer_type == MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTMP_PUBLISH.val() ||
			streamer_type == MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTSP_SERVER.val()) {
	        Log.i("=>StopStreaming streamer_type=" + streamer_type);
			mConfig._setStreamingOn(streamer_type, false, false);
			if (rtmp_thread != null && streamer_type == MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTMP_PUBLISH.val())
				rtmp_thread.stop(10000);
			if (!mConfig._getStreamingOn(MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTMP_PUBLISH.val(), false) &&
				!mConfig._getStreamingOn(MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTSP_SERVER.val(), false)) {
				mConfig.setUseMainStreaming(false);
				if (!mConfig._getStreamingOn(MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTMP_PUBLISH.val(), true) &&
					!mConfig._getStreamingOn(MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTSP_SERVER.val(), true)) {
					mConfig.setStreaming(false);
					if (rtsp_thread != null)
						rtsp_thread.stop(10000);
				}
			}
			// When no mode remains, capture stops but the preview stays.
			if (!mConfig.isStreaming() && !mConfig.isRecording() && !mConfig.isTranscoding() && !isUseTimeshift()) {
				stopRec(1, 0);
				statePlayer = CaptureState.Stopped;
			}
	        Log.i("<=StopStreaming streamer_type=" + streamer_type + " isS=" + mConfig.isStreaming() + " m=" + mConfig.isUseMainStreaming() + " s=" + mConfig.isUseSecStreaming());
		} else {
			Log.e("<=StopStreaming streamer_type=" + streamer_type + " ERROR unsupported type");
		}
	}
	
	/**
	 * Enables every main destination with a non-empty URL.
	 */
	public synchronized void StartStreaming() {
        Log.i("=>StartStreaming");

		if (!mConfig.isStreaming() && mConfig.isUseSecControl()) {
			mConfig.setUseSecStreaming(false);
		}
		mConfig.setStreaming(true);
		mConfig.setUseMainStreaming(true);
		mConfig._setStreamingOn(MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTMP_PUBLISH.val(), false, mConfig.getUrl(MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTMP_PUBLISH.val()).length() > 0);
		mConfig._setStreamingOn(MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTSP_SERVER.val(), false, mConfig.getUrl(MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTSP_SERVER.val()).length() > 0);
		if (!isRec()) {
			mConfig.setRecording(false);
			mConfig.setTranscoding(false);
			startRec();
		}
		else {
			if (rtmp_thread == null &&
				mConfig._getStreamingOn(MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTMP_PUBLISH.val(), false))
				rtmp_thread = new StreamThread(MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTMP_PUBLISH.val(), false);
			if (rtsp_thread == null &&
				mConfig._getStreamingOn(MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTSP_SERVER.val(), false))
				rtsp_thread = new StreamThread(MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTSP_SERVER.val(), false);
		}
		statePlayer = CaptureState.Started;
		is_statePlayer_changed = true;
        Log.i("<=StartStreaming isS=" + mConfig.isStreaming() + " m=" + mConfig.isUseMainStreaming() + " s=" + mConfig.isUseSecStreaming());
	}
	
	/**
	 * isStreaming stays true only when secondary streaming is separately controlled and active.
	 * Without separate control, the secondary RTMP thread stops as well.
	 */
	public synchronized void StopStreaming() {
        Log.i("=>StopStreaming");
		if (!mConfig.isUseSecControl() || !mConfig.isUseSecStreaming()) {
			mConfig.setStreaming(false);
		}
		mConfig.setUseMainStreaming(false);
		if (rtmp_thread != null)
			rtmp_thread.stop(10000);
		if (!mConfig.isUseSecControl() && rtmp_thread_sec != null)
			rtmp_thread_sec.stop(10000);
		mConfig._setStreamingOn(MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTMP_PUBLISH.val(), false, false);
		mConfig._setStreamingOn(MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTSP_SERVER.val(), false, false);
		if (!mConfig._getStreamingOn(MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTMP_PUBLISH.val(), false) &&
			!mConfig._getStreamingOn(MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTSP_SERVER.val(), false)) {
			mConfig.setUseMainStreaming(false);
			if (!mConfig._getStreamingOn(MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTMP_PUBLISH.val(), true) &&
				!mConfig._getStreamingOn(MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTSP_SERVER.val(), true)) {
				mConfig.setStreaming(false);
				if (rtsp_thread != null)
					rtsp_thread.stop(10000);
			}
		}
		if (!mConfig.isStreaming() && !mConfig.isRecording() && !mConfig.isTranscoding() && !isUseTimeshift()) {
			stopRec(1, 0);
			statePlayer = CaptureState.Stopped;
		}
        Log.i("<=StopStreaming isS=" + mConfig.isStreaming() + " m=" + mConfig.isUseMainStreaming() + " s=" + mConfig.isUseSecStreaming());
	}

	/**
	 * Secondary counterpart of StartStreaming(int). The RTSP thread is created in main mode
	 * because it also carries the secondary stream.
	 */
	public synchronized void StartStreamingSec(int streamer_type) {
		if (streamer_type == MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTMP_PUBLISH.val() ||
			streamer_type == MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTSP_SERVER.val()) {
	        Log.i("=>StartStreamingSec streamer_type=" + streamer_type);

			// Starting secondary streaming from idle keeps the main destinations off.
			if (!mConfig.isStreaming()) {
				mConfig.setUseMainStreaming(false);
			}
			mConfig.setStreaming(true);
			mConfig.setUseSecStreaming(true);
			mConfig._setStreamingOn(streamer_type, true, true);
			if (!isRec()) {
				mConfig.setRecording(false);
				mConfig.setTranscoding(false);
				startRec();
			}
			else {
				if (rtmp_thread_sec == null && streamer_type == MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTMP_PUBLISH.val())
					rtmp_thread_sec = new StreamThread(streamer_type, true);
				if (rtsp_thread == null && streamer_type == MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTSP_SERVER.val())
					rtsp_thread = new StreamThread(streamer_type, false);
			}
			statePlayer = CaptureState.Started;
			is_statePlayer_changed = true;
	        Log.i("<=StartStreamingSec streamer_type=" + streamer_type + " isS=" + mConfig.isStreaming() + " m=" + mConfig.isUseMainStreaming() + " s=" + mConfig.isUseSecStreaming());
		} else {
			Log.e("<=StartStreamingSec streamer_type=" + streamer_type + " ERROR unsupported type");
		}
	}
	
	/**
	 * The RTSP thread stops here only when this call is for RTSP and no destination of either side
	 * remains.
	 */
	public synchronized void StopStreamingSec(int streamer_type) {
		if (streamer_type == MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTMP_PUBLISH.val() ||
			streamer_type == MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTSP_SERVER.val()) {
	        Log.i("=>StopStreamingSec streamer_type=" + streamer_type);
			mConfig._setStreamingOn(streamer_type, true, false);
			if (rtmp_thread_sec != null && streamer_type == MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTMP_PUBLISH.val())
				rtmp_thread_sec.stop(10000);
			if (!mConfig._getStreamingOn(MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTMP_PUBLISH.val(), true) &&
				!mConfig._getStreamingOn(MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTSP_SERVER.val(), true)) {
				mConfig.setUseSecStreaming(false);
				if (!mConfig._getStreamingOn(MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTMP_PUBLISH.val(), false) &&
					!mConfig._getStreamingOn(MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTSP_SERVER.val(), false)) {
					mConfig.setStreaming(false);
					if (rtsp_thread != null && streamer_type == MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTSP_SERVER.val())
						rtsp_thread.stop(10000);
				}
			}
			if (!mConfig.isStreaming() && !mConfig.isRecording() && !mConfig.isTranscoding() && !isUseTimeshift()) {
				stopRec(1, 0);
				statePlayer = CaptureState.Stopped;
			}
	        Log.i("<=StopStreamingSec streamer_type=" + streamer_type + " isS=" + mConfig.isStreaming() + " m=" + mConfig.isUseMainStreaming() + " s=" + mConfig.isUseSecStreaming());
		} else {
			Log.e("<=StopStreamingSec streamer_type=" + streamer_type + " ERROR unsupported type");
		}
	}

	/**
	 * Enables every secondary destination with a non-empty URL.
	 */
	public synchronized void StartStreamingSec() {
        Log.i("=>StartStreamingSec");

		if (!mConfig.isStreaming()) {
			mConfig.setUseMainStreaming(false);
		}
		mConfig.setStreaming(true);
		mConfig.setUseSecStreaming(true);
		mConfig._setStreamingOn(MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTMP_PUBLISH.val(), true, mConfig.getUrlSec(MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTMP_PUBLISH.val()).length() > 0);
		mConfig._setStreamingOn(MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTSP_SERVER.val(), true, mConfig.getUrlSec(MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTSP_SERVER.val()).length() > 0);
		if (!isRec()) {
			mConfig.setStreaming(true);
			mConfig.setRecording(false);
			mConfig.setTranscoding(false);
			startRec();
		}
		else {
			if (rtmp_thread_sec == null &&
				mConfig._getStreamingOn(MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTMP_PUBLISH.val(), true))
				rtmp_thread_sec = new StreamThread(MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTMP_PUBLISH.val(), true);
			if (rtsp_thread == null &&
				mConfig._getStreamingOn(MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTSP_SERVER.val(), true))
				rtsp_thread = new StreamThread(MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTSP_SERVER.val(), false);
		}
		statePlayer = CaptureState.Started;
		is_statePlayer_changed = true;
        Log.i("<=StartStreamingSec isS=" + mConfig.isStreaming() + " m=" + mConfig.isUseMainStreaming() + " s=" + mConfig.isUseSecStreaming());
	}

	/**
	 * Clears the secondary flags and stops the secondary RTMP thread. isStreaming drops only when
	 * main streaming is also off.
	 */
	public synchronized void StopStreamingSec() {
        Log.i("=>StopStreamingSec");
		mConfig.setUseSecStreaming(false);
		if (!mConfig.isUseMainStreaming()) {
			mConfig.setStreaming(false);
		}
		if (rtmp_thread_sec != null)
			rtmp_thread_sec.stop(10000);
		mConfig._setStreamingOn(MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTMP_PUBLISH.val(), true, false);
		mConfig._setStreamingOn(MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTSP_SERVER.val(), true, false);
		if (!mConfig._getStreamingOn(MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTMP_PUBLISH.val(), true) &&
			!mConfig._getStreamingOn(MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTSP_SERVER.val(), true)) {
			mConfig.setUseSecStreaming(false);
			if (!mConfig._getStreamingOn(MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTMP_PUBLISH.val(), false) &&
				!mConfig._getStreamingOn(MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTSP_SERVER.val(), false)) {
				mConfig.setStreaming(false);
				if (rtsp_thread != null)
					rtsp_thread.stop(10000);
			}
		}
		if (!mConfig.isStreaming() && !mConfig.isRecording() && !mConfig.isTranscoding() && !isUseTimeshift()) {
			stopRec(1, 0);
			statePlayer = CaptureState.Stopped;
		}
        Log.i("<=StopStreamingSec isS=" + mConfig.isStreaming() + " m=" + mConfig.isUseMainStreaming() + " s=" + mConfig.isUseSecStreaming());
	}

	/**
	 * Without separate secondary control, the secondary recorder splits too.
	 */
	public void SetRecordingNewSegment() {
		m_record_new_segment = true;
		if (!mConfig.isUseSecControl())
			m_record_new_segment_sec = true;
	}

	public void SetRecordingNewSegmentSec() {
		m_record_new_segment_sec = true;
	}

	/**
	 * Without separate control, the secondary recorder follows the main one when secondary
	 * recording is enabled.
	 */
	public synchronized void StartRecording() {
        Log.i("=>StartRecording");

		// With separate control, a first recording start turns the secondary recorder off.
		if (!mConfig.isRecording() && mConfig.isUseSecControl()) {
			mConfig.setUseSecRecord(false);
		}
		mConfig.setRecording(true);
		mConfig.setUseMainRecording(true);
		// Starting capture from idle disables streaming and transcoding so only recording runs.
		if (!isRec()) {
			mConfig.setStreaming(false);
			mConfig.setTranscoding(false);
			startRec();
		}
		else {
			if (rec_thread == null)
				rec_thread = new RecThread();
			if (!mConfig.isUseSecControl() && mConfig.isUseSecRecord() && rec_thread_sec == null) {
				rec_thread_sec = new RecThread();
				rec_thread_sec.setSecondaryMode(true);
			}
		}
		statePlayer = CaptureState.Started;
		is_statePlayer_changed = true;
        Log.i("<=StartRecording isR=" + mConfig.isRecording() + " m=" + mConfig.isUseMainRecording() + " s=" + mConfig.isUseSecRecord());
	}
	
	/**
	 * Without separate control, the secondary recorder stops too, and isRecording is cleared.
	 */
	public synchronized void StopRecording() {
        Log.i("=>StopRecording");

		if (!mConfig.isUseSecControl() || !mConfig.isUseSecRecord()) {
			mConfig.setRecording(false);
		}
		mConfig.setUseMainRecording(false);
		if (rec_thread != null)
			rec_thread.stop(10000);
		if (!mConfig.isUseSecControl() && rec_thread_sec != null)
			rec_thread_sec.stop(10000);
		if (!mConfig.isStreaming() && !mConfig.isRecording() && !mConfig.isTranscoding() && !isUseTimeshift()) {
			stopRec(1, 0);
			statePlayer = CaptureState.Stopped;
		}
        Log.i("<=StopRecording isR=" + mConfig.isRecording() + " m=" + mConfig.isUseMainRecording() + " s=" + mConfig.isUseSecRecord());
	}

	/**
	 * Starting from idle keeps the main recorder off.
	 */
	public synchronized void StartRecordingSec() {
        Log.i("=>StartRecordingSec");

		if (!mConfig.isRecording()) {
			mConfig.setUseMainRecording(false);
		}
		mConfig.setRecording(true);
		mConfig.setUseSecRecord(true);
		if (!isRec()) {
			mConfig.setStreaming(false);
			mConfig.setTranscoding(false);
			startRec();
		}
		else {
			if (rec_thread_sec == null) {
				rec_thread_sec = new RecThread();
				rec_thread_sec.setSecondaryMode(true);
			}
		}
		statePlayer = CaptureState.Started;
		is_statePlayer_changed = true;
        Log.i("<=StartRecordingSec isR=" + mConfig.isRecording() + " m=" + mConfig.isUseMainRecording() + " s=" + mConfig.isUseSecRecord());
	}
	
	/**
	 * isRecording stays true while the main recorder is in use.
	 */
	public synchronized void StopRecordingSec() {
        Log.i("=>StopRecordingSec");
		mConfig.setUseSecRecord(false);
		if (!mConfig.isUseMainRecording()) {
			mConfig.setRecording(false);
		}
		if (rec_thread_sec != null)
			rec_thread_sec.stop(10000);
		if (!mConfig.isStreaming() && !mConfig.isRecording() && !mConfig.isTranscoding() && !isUseTimeshift()) {
			stopRec(1, 0);
			statePlayer = CaptureState.Stopped;
		}
        Log.i("<=StopRecordingSec isR=" + mConfig.isRecording() + " m=" + mConfig.isUseMainRecording() + " s=" + mConfig.isUseSecRecord());
	}
	
	/**
	 * A transcoding thread is created only for the VT_HW_DEC transcode type.
	 */
	public synchronized void StartTranscoding() {
        Log.i("=>StartTranscoding");
		mConfig.setTranscoding(true);
		if (isRec() == false) {
			mConfig.setStreaming(false);
			mConfig.setRecording(false);
			startRec();
		}
		else {
			if (trans_thread == null && mConfig.getTransType() == MediaCaptureConfig.CaptureTransType.VT_HW_DEC)
				trans_thread = new TranscodeVideo(mContext, mConfig, mCallback);
		}
		statePlayer = CaptureState.Started;
		is_statePlayer_changed = true;
        Log.i("<=StartTranscoding");
	}

    /**
     * The three SurfaceHolder callbacks only log. The preview events that drive capture arrive
     * through OnCameraSurfaceReady and OnCameraSurfaceChanged.
     */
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

    /**
     * With a GL view, a frame only schedules a render. In offscreen mode the texture is updated on
     * this callback's thread.
     */
    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        if (mSurfaceView2 != null) {
            mSurfaceView2.requestRender();
        } else {
            if (mOffscreenRenderer != null) {
                mOffscreenRenderer.getSurfaceTexture().updateTexImage();
                mOffscreenRenderer.FrameAvailable();
            }
        }
    }

    /**
     * notifyPausing is queued before onPause, so it runs on the GL thread before that thread
     * pauses.
     */
    public void onPause() {
        Log.i("=>onPause");
        if (mSurfaceView2 != null) {
            mSurfaceView2.queueEvent(new Runnable() {
                public void run() {
                    mRenderer.notifyPausing();
                }
            });
            mSurfaceView2.onPause();
        }
        Log.i("<=onPause");
    }

    /**
     * The preview size is queued after onResume so the restarted GL thread applies it.
     */
    public void onResume() {
        Log.i("=>onResume");
        if (mSurfaceView2 != null) {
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

    /**
     * cam_preview 0 stops the preview and reports CAP_SURFACE_DESTROYED.
     */
    public void onStop() {
        Log.i("=>onStop");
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

    /**
     * The thread is stopped but the reference stays; startRec replaces it when transcoding is off.
     */
    public synchronized void StopTranscoding() {
        Log.i("=>StopTranscoding");
        mConfig.setTranscoding(false);
        if (trans_thread != null) {
            trans_thread.stop();
        }
        if (!mConfig.isStreaming() && !mConfig.isRecording() && !mConfig.isTranscoding() && !isUseTimeshift()) {
            stopRec(1, 0);
            statePlayer = CaptureState.Stopped;
        }
        Log.i("<=StopTranscoding");
    }

    /**
     * Seconds to "HH:MM:SS:00"; -1 gives null. For example, 3725 gives "01:02:05:00". Hours above
     * 99 widen the field.
     */
    static public String get_clip_str(long duration) {
        if (duration == -1)
            return null;
        long hours = (duration / 3600);
        long minutes = ((duration - 3600 * hours) / 60);
        long seconds = (duration - (hours * 3600 + minutes * 60));
        return String.format("%02d:%02d:%02d:%02d", hours, minutes, seconds, 0);
    }
    /**
     * For example, 3725 seconds gives "01:02"; the seconds are dropped.
     */
    static public String get_clip_str3(long time_sec) {
        if (time_sec == -1)
            return null;
        long hours = (time_sec / 3600);
        long minutes = (time_sec - 3600 * hours) / 60;
        return String.format("%02d:%02d", hours, minutes);
    }
    /**
     * For example, 3725 seconds gives "01:02:05".
     */
    static public String get_clip_str2(long time_sec) {
        if (time_sec == -1)
            return null;
        long hours = (time_sec / 3600);
        long minutes = ((time_sec - 3600 * hours) / 60);
        long seconds = (time_sec - (hours * 3600 + minutes * 60));
        return String.format("%02d:%02d:%02d", hours, minutes, seconds);
    }

    // Restart limit in seconds: about 95% of the time the video bitrate takes to write 2 * Integer.MAX_VALUE bytes
    void calc_max_duration_for_restart() {
        // Example: 2000 kbit/s is 2,000,000 bps, or 250,000 bytes/s. 2147483647/250000 = 8589,
        // times 2 is 17178, divided by 100 is 171, times 95 is 16245 seconds. The division by 100
        // comes before the multiplication by 95 and truncates. The result overwrites the static
        // field shared by all instances.
        long video_bps = mConfig.getVideoBitrate() * 1000;
        MAX_DURATION_RESTART_SEC = (((long) 2147483647 / (long) (video_bps / 8)) * 2) / 100 * 95;
        Log.i("=calc_max_duration_for_restart MAX_DURATION_RESTART_SEC=" + MAX_DURATION_RESTART_SEC + " Vbitrate=" + video_bps);
    }

    /**
     * Creates the directory under the app's external files dir. It returns null only when the
     * directory is missing, mkdirs fails and no directory appeared in the meantime.
     */
    private static String getOutputSessionName(Context context, String path) {
        File baseDir = new File(context.getExternalFilesDir(null), path);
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
        // Returns an empty array unless some streaming thread has started and the RTSP thread
        // exists.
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

    /**
     * Ignored when the RTSP thread is not running. StreamThread applies the multicast settings
     * from the config on every connect anyway.
     */
    public synchronized void setMulticast(boolean mc, String address, int port) {
        if (is_streaming_started() && rtsp_thread != null) {
            rtsp_thread.setMulticast(mc, address, port);
        }
    }

    /**
     * Returns false when capture is already running, or when video is on but the camera surface is
     * not ready. Otherwise it resets timing, creates the worker objects for each enabled mode, and
     * starts the encoder path: renderers on Lollipop or later, the session over loopback below it.
     */
    private synchronized boolean startRec() {

        boolean capture_video = mConfig.isCaptureVideo();
        if (isRec()) {
            Log.e("isRec false");
            return false;
        }
        if (capture_video) {
            if (!is_surface_ready) {
                Log.w("<=startRec is_surface_ready surface is not ready yet");
                return false;
            }
        }
        // Timing bases are reset so the first buffer after this becomes PTS 0.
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
        // The session name can be null if the output directory could not be created.
        Session.SetSessionName(getOutputSessionName(mContext, "mediacapture"));
        Session.SetClipin(0);
        if (mConfig.isStreaming()) {
            if (rtmp_thread == null && mConfig.isUseMainStreaming() && mConfig._getStreamingOn(MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTMP_PUBLISH.val(), false)) {
                rtmp_thread = new StreamThread(MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTMP_PUBLISH.val(), false);
            }
            if (rtmp_thread_sec == null && mConfig.isUseSecStreaming() && mConfig._getStreamingOn(MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTMP_PUBLISH.val(), true)) {
                rtmp_thread_sec = new StreamThread(MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTMP_PUBLISH.val(), true);
            }
            // A single RTSP server thread, created in main mode, serves both the main and the
            // secondary stream. That is why it is created when either stream is in use.
            if (rtsp_thread == null && (mConfig.isUseMainStreaming() || mConfig.isUseSecStreaming()) && (mConfig._getStreamingOn(MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTSP_SERVER.val(), false) || mConfig._getStreamingOn(MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTSP_SERVER.val(), true))) {
                rtsp_thread = new StreamThread(MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTSP_SERVER.val(), false);
            }
            // Extractor threads feed file frames through OnMediaCodecFrame. They are started only
            // while streaming.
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
            // When streaming is off, the references are cleared, so the next startRec creates
            // fresh threads.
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
            if (trans_thread == null && mConfig.getTransType() == MediaCaptureConfig.CaptureTransType.VT_HW_DEC) {
                trans_thread = new TranscodeVideo(mContext, mConfig, mCallback);
            }
        } else {
            trans_thread = null;
        }

        // The video track is read before the audio-only check, so the session must exist even in
        // that mode.
        VideoStream vv = session.getVideoTrack();

        // Audio-only capture counts as running only when an audio encoder exists.
        if (!capture_video) {
            if (audioCapture != null) {
                misRec = true;
                return true;
            } else
                return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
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
                try {
                    session.start();
                    // Below Lollipop, the RTSP server stream type also creates and starts a new
                    // audio encoder here.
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

    /**
     * cam_preview 1 keeps or resumes the camera preview, and 0 stops it. Without any renderer,
     * only audio-only capture can be stopped. The session is stopped only when the preview state
     * changes. Every worker thread gets up to 10 s to stop.
     */
    private synchronized boolean stopRec(int cam_preview, int stop) {
        boolean capture_video = mConfig.isCaptureVideo();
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
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On Lollipop or later, the change flag is true only when the requested preview state
            // differs from the current one. For example, preview on with cam_preview 1 leaves the
            // session running. Below Lollipop it is always true.
            cam_preview_status_changed = cam_preview == 1;
            if (cam_preview_status_changed == misCamPreview) {
                cam_preview_status_changed = false;
            } else cam_preview_status_changed = true;
        } else cam_preview_status_changed = true;
        misCamPreview = cam_preview == 1;
        misRec = false;

        if (session == null) {
            return false;
        }
        if (cam_preview_status_changed) {
            session.stop();
        }

        Log.v("stopRec is_cam_preview=" + cam_preview);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (mRenderer != null) {
                mRenderer.stopRecord();
            }
            if (mOffscreenRenderer != null) {
                mOffscreenRenderer.stopRecord();
            }
            // Open muxers for both outputs are finalized after the renderers stop feeding them.
            MP4Muxj muxer = session.GetMP4Mux(1);
            MP4Muxj muxer_sec = session.GetMP4Mux(2);
            if (muxer != null) {
                if (muxer.IsStarted())
                    muxer.stop();
            }
            if (muxer_sec != null) {
                if (muxer_sec.IsStarted()) {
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
        // Without a video track, the method returns here, so extractor threads, cached SPS/PPS and
        // timeshift lists are left as they were.
        VideoStream vv = session.getVideoTrack();
        if (vv == null) {
            return false;
        }

        // A change to preview on resizes the renderer and prepares the preview; a change to off
        // stops it.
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
        this.sRECORDING_ON = false;
        // Clearing SPS/PPS makes the next capture wait for a fresh codec-config buffer before any
        // thread starts.
        bbspspps = null;
        bbspspps_sec = null;
        timeshiftFrames_v.clear();
        timeshiftFrames_v_sec.clear();
        timeshiftFrames_a.clear();
        timeshiftFrames_a_sec.clear();
        timeshiftFrames_v_pts = -1;
        timeshiftFrames_v_pts_sec = -1;
        // Stopping the preview reports CAP_SURFACE_DESTROYED. Keeping it with timeshift enabled
        // schedules a restart so buffering continues.
        if (cam_preview == 0) {
            if (mCallback != null) {
                mCallback.OnCaptureStatus(CaptureNotifyCodes.forType(CaptureNotifyCodes.CAP_SURFACE_DESTROYED));
            }
        } else {
            if (misCamPreview == true && (mConfig.getRecordTimeshift() != 0 || mConfig.getRecordTimeshiftSec() != 0)) {
                misRestart = true;
            }
        }
        // misRestart is also set by OnUpdateDuration. The restart happens only when the preview is
        // kept.
        if (misRestart) {
            misRestart = false;
            if (cam_preview != 0)
                startRec();
        }
        return true;
    }

    /**
     * True when any one of the three streaming threads exists and has started.
     */
    boolean is_streaming_started() {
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
     * Naive search that returns the first index at or after start where pattern matches, or -1.
     * For example, {1,0,0,0,1} with pattern {0,0,0,1} returns 1.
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
        // Scans for 4-byte start codes only; 3-byte start codes are not matched. Example: SPS at 0
        // (12 bytes), PPS at 12 (8 bytes), IDR header 0x65 at 20 gives 0x65&0x1f = 5, so it
        // returns 20. With no IDR, it returns data.length.
        byte[] startcode = {0, 0, 0, 1};
        int pos = 0;
        while (pos >= 0 && pos < data.length - 4) {
            pos = indexOf(data, pos, startcode);
            if (pos >= 0 && pos < data.length - 4) {
                int nal_type = data[pos + 4] & 0x1f;
                Log.e("Found AVC startcode at " + pos + " flag " + nal_type);
                if (nal_type == 5) {
                    Log.e("SPS PPS size " + pos);
                    return pos;
                }
                pos++;
            }
        }
        return data.length;
    }

    /**
     * Synchronized so a clear does not interleave with another reset.
     */
    private synchronized void reset_timeshift_video(boolean second) {
        CopyOnWriteArrayList<VideoFrame> videoFrames = (second) ? timeshiftFrames_v_sec : timeshiftFrames_v;
        if (videoFrames.size() < 1) return;

        videoFrames.clear();
    }

    /**
     * Keeps at most the timeshift window of video, always starting at a key frame. Frames before
     * the first key frame are dropped. The anchor is set on the second key frame, and trimming
     * happens only when a new key frame arrives.
     */
    private void put_timeshift_video(VideoFrame vf, boolean sec) {
        if (vf == null)
            return;
        // The window is configured in seconds and converted to ms; a negative value behaves like
        // its absolute value.
        int videoTimeshift = sec ? mConfig.getRecordTimeshiftSec() : mConfig.getRecordTimeshift();
        // && binds tighter than ||, so this returns when the window for the selected side is 0.
        if (sec && mConfig.getRecordTimeshiftSec() == 0 || !sec && mConfig.getRecordTimeshift() == 0)
            return;
        videoTimeshift = Math.abs(videoTimeshift) * 1000;
        List<VideoFrame> timeshiftFrames_v_ = sec ? timeshiftFrames_v_sec : timeshiftFrames_v;
        long timeshiftFrames_v_pts_ = sec ? timeshiftFrames_v_pts_sec : timeshiftFrames_v_pts;
        if (vf.is_key || timeshiftFrames_v_.size() >= 1) {
            timeshiftFrames_v_.add(vf);
        } else
            return;
        if (vf.is_key && timeshiftFrames_v_.size() >= 2) {
            if (timeshiftFrames_v_pts_ == -1) {
                timeshiftFrames_v_pts_ = vf.pts;
                if (sec)
                    timeshiftFrames_v_pts_sec = timeshiftFrames_v_pts_;
                else
                    timeshiftFrames_v_pts = timeshiftFrames_v_pts_;
                return;
            }
            // Example with a 10000 ms window and key frames every 2000 ms from 0: the anchor is
            // 2000. At key 14000 the gap is 12000, so the list is trimmed. Key 2000 fails because
            // 14000-2000-2000 = 10000 is not below 10000; key 4000 passes (8000), so the list
            // starts at 4000.
            if (vf.pts - timeshiftFrames_v_pts_ <= videoTimeshift) // no need to purge
                return;

            timeshiftFrames_v_.remove(0); // first frame always key
            while (timeshiftFrames_v_.size() > 0) {
                VideoFrame first = timeshiftFrames_v_.get(0);
                if (first == null)
                    break;
                if (first.is_key) {
                    timeshiftFrames_v_pts_ = first.pts;
                    if (sec)
                        timeshiftFrames_v_pts_sec = timeshiftFrames_v_pts_;
                    else
                        timeshiftFrames_v_pts = timeshiftFrames_v_pts_;

                    if (vf.pts - timeshiftFrames_v_pts_ - 2000 < videoTimeshift) {
                        break;
                    }
                }
                timeshiftFrames_v_.remove(0);
            }
        }
    }

    /**
     * Same clearing rule as reset_timeshift_video, for audio.
     */
    private synchronized void reset_timeshift_audio(boolean sec) {
        List<AudioPacket> timeshiftFrames_a_ = sec ? timeshiftFrames_a_sec : timeshiftFrames_a;
        if (timeshiftFrames_a_.size() < 1)
            return;
        timeshiftFrames_a_.clear();
    }

    /**
     * Drops the oldest packets only while they are older than the video anchor and farther than
     * the window from the newest packet. Example: window 10000, newest 15000, anchor 4000: packet
     * 3000 is dropped (12000 > 10000), and packet 4500 stops the loop because it is at or after
     * the anchor.
     */
    private void put_timeshift_audio(AudioPacket ap, boolean sec) {
        if (ap == null)
            return;
        if (mConfig.getRecordTimeshift() == 0 && mConfig.getRecordTimeshiftSec() == 0)
            return;
        int videoTimeshift = sec ? mConfig.getRecordTimeshiftSec() : mConfig.getRecordTimeshift();
        videoTimeshift = Math.abs(videoTimeshift) * 1000;

        List<AudioPacket> timeshiftFrames_a_ = sec ? timeshiftFrames_a_sec : timeshiftFrames_a;
        timeshiftFrames_a_.add(ap);

        long timeshiftFrames_v_pts_ = sec ? timeshiftFrames_v_pts_sec : timeshiftFrames_v_pts;
        long a_pts = ap.pts;
        while (timeshiftFrames_a_.size() > 0) {
            ap = timeshiftFrames_a_.get(0);
            if (ap == null)
                break;
            if (timeshiftFrames_v_pts_ != -1 && ap.pts >= timeshiftFrames_v_pts_) {
                break;
            }
            if (a_pts - ap.pts <= videoTimeshift) {
                break;
            }
            timeshiftFrames_a_.remove(0);
        }
    }

    /**
     * Encoder output entry point: track 0 is video, anything else is audio. The order is:
     * normalize PTS, cache codec config, start waiting threads on a key frame, drop until SPS/PPS
     * exists or a consumer is active, then give each consumer its own copy. Duration is reported
     * every 500 ms.
     */
    @Override
    public void OnMediaCodecFrame(int track, int compat_width, ByteBuffer bb, MediaCodec.BufferInfo bufferInfo) {
        VideoFrame vf;
        if (track == 0 && bufferInfo.presentationTimeUs != 0) {
            // Video PTS is in µs. If the first PTS is more than 3 s from System.nanoTime()/1000,
            // the offset aligns later PTS with that clock. For example, PTS 5,000,000 at clock
            // 900,000,000 gives offset -895,000,000. Buffers with PTS 0 are not shifted.
            if (m_video_timeshift == -1) {
                if (Math.abs(System.nanoTime() / 1000L - bufferInfo.presentationTimeUs) > 3000000L)
                    m_video_timeshift = bufferInfo.presentationTimeUs - System.nanoTime() / 1000L;
                else
                    m_video_timeshift = 0;
                Log.v("=OnMediaCodecFrame TIMESHIFT stream_type=" + track + " bufferInfo.presentationTimeUs=" + bufferInfo.presentationTimeUs + " m_video_timeshift=" + m_video_timeshift);
            }
            bufferInfo.presentationTimeUs -= m_video_timeshift;
        }
        boolean isVideo = (track == 0);
        // The secondary encoder reports its width plus one. For example, a secondary width of 640
        // arrives as compat_width 641.
        boolean isSecondary = ((mConfig.getSecVideoWidth() + 1) == compat_width);
        boolean has_timeshift = mConfig.getRecordTimeshift() != 0;
        boolean has_timeshift_sec = mConfig.getRecordTimeshiftSec() != 0;

        boolean is_stream_rtmp = mConfig._getStreamingOn(MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTMP_PUBLISH.val(), false);
        boolean is_stream_rtsp = mConfig._getStreamingOn(MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTSP_SERVER.val(), false);
        boolean is_stream_rtmp_sec = mConfig._getStreamingOn(MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTMP_PUBLISH.val(), true);
        boolean is_stream_rtsp_sec = mConfig._getStreamingOn(MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTSP_SERVER.val(), true);

        // A codec-config buffer is stored as SPS/PPS for its encoder and is not forwarded as a
        // frame. It also resets the audio PTS state.
        if (isVideo && (bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
            if (mConfig.isUseSec() && isSecondary) {
                bbspspps_sec = ByteBuffer.allocate(bb.remaining());
                byte[] mbytes2 = new byte[bb.remaining()];
                bb.duplicate().get(mbytes2);
                bbspspps_sec.put(mbytes2, bb.position(), bufferInfo.size);
            } else if (!isSecondary) {
                bbspspps = ByteBuffer.allocate(bb.remaining());
                byte[] mbytes2 = new byte[bb.remaining()];
                bb.duplicate().get(mbytes2);
                bbspspps.put(mbytes2, bb.position(), bufferInfo.size);
            }
            m_apts_prev = 0;
            m_is_aac = null;
            return;
        } else {
            // With secondary enabled, video waits until both encoders have delivered config.
            boolean has_spspps = bbspspps != null;
            if (mConfig.isUseSec() && isVideo) {
                has_spspps = bbspspps != null && bbspspps_sec != null;
            }
            // Threads start only on a key frame with SPS/PPS cached, so the first frame they
            // receive decodes without earlier frames.
            if (((bufferInfo.flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0) && has_spspps && isVideo) {
                if (rtmp_thread != null && mConfig.isStreaming() && mConfig.isUseMainStreaming() && !rtmp_thread.is_started() && !isSecondary && is_stream_rtmp) {
                    rtmp_thread.putSPSPPS(bbspspps);
                    rtmp_thread.start();
                }
                if (rtmp_thread_sec != null && mConfig.isStreaming() && mConfig.isUseSecStreaming() && !rtmp_thread_sec.is_started() && bbspspps_sec != null && isSecondary && is_stream_rtmp_sec) {
                    rtmp_thread_sec.putSPSPPS(bbspspps_sec);
                    rtmp_thread_sec.start();
                }
                // The RTSP thread starts on a main key frame, or on a secondary key frame when
                // main RTSP is not on. It gets both config buffers because it serves both streams.
                if (rtsp_thread != null && mConfig.isStreaming() &&
                        ((mConfig.isUseMainStreaming()) || (!mConfig.isUseMainStreaming() && mConfig.isUseSecStreaming())) &&
                        !rtsp_thread.is_started() && (!isSecondary || !is_stream_rtsp)) {
                    rtsp_thread.putSPSPPS(bbspspps);
                    if (bbspspps_sec != null)
                        rtsp_thread.putSPSPPS_sec(bbspspps_sec);
                    rtsp_thread.start();
                }
                if (rec_thread != null && mConfig.isRecording() && mConfig.isUseMainRecording() && !rec_thread.is_started() && !isSecondary) {
                    rec_thread.putSPSPPS(bbspspps);
                    // Timeshift lists are handed over before the recorder starts so buffered
                    // frames are written first. putVideoList and putAudioList copy the elements,
                    // so clearing these lists afterwards does not empty the recorder's queue.
                    if (mConfig.getRecordTimeshift() != 0) {
                        rec_thread.putVideoList(timeshiftFrames_v);
                        rec_thread.putAudioList(timeshiftFrames_a);
                    }
                    reset_timeshift_video(false);
                    reset_timeshift_audio(false);
                    rec_thread.start();
                }
                if (rec_thread_sec != null && mConfig.isRecording() && mConfig.isUseSecRecord() && bbspspps_sec != null && !rec_thread_sec.is_started() && isSecondary) {
                    rec_thread_sec.putSPSPPS(bbspspps_sec);
                    if (mConfig.getRecordTimeshiftSec() != 0) {
                        rec_thread_sec.putVideoList(timeshiftFrames_v_sec);
                        rec_thread_sec.putAudioList(timeshiftFrames_a_sec);
                    }
                    reset_timeshift_video(true);
                    reset_timeshift_audio(true);
                    rec_thread_sec.start();
                }
                if (trans_thread != null && mConfig.isTranscoding() && !trans_thread.is_started() && !isSecondary) {
                    trans_thread.putSPSPPS(bbspspps);
                    trans_thread.start(0);
                }
            }
            // Audio-only capture starts the RTMP thread on an audio buffer, since no key frame
            // will ever arrive.
            if (!isVideo && !mConfig.isCaptureVideo() && mConfig.isCaptureAudio() && audioCapture != null &&
                    rtmp_thread != null && mConfig.isStreaming() && !rtmp_thread.is_started()) {
                rtmp_thread.start();
            }
            // While video is captured, nothing is forwarded until config has been seen.
            if (!has_spspps && mConfig.isCaptureVideo()) {
                return;
            }
            // Nothing is done when no consumer is running and no timeshift window is configured.
            if (!is_streaming_started() && !is_recording_started() && !is_transcoding_started() && !has_timeshift && !has_timeshift_sec) {
                return;
            }
            // The first forwarded buffer becomes the ms time base and marks capture as running.
            if (mstart_pts == 0) {
                mstart_pts = bufferInfo.presentationTimeUs / 1000;
                Log.v("=OnMediaCodecFrame startRec() time mstart_pts=" + mstart_pts);
                misRec = true;
            }
            if (mstart_sec_pts == 0 && isSecondary) {
                mstart_sec_pts = bufferInfo.presentationTimeUs / 1000;
            }
            // The transcoder receives main-stream video only.
            if (isVideo && (trans_thread != null && is_transcoding_started() && !isSecondary)) {
                byte[] mbytes2 = new byte[bb.remaining()];
                bb.duplicate().get(mbytes2);
                vf = new VideoFrame();
                vf.framebuf = ByteBuffer.allocate(bb.remaining());
                vf.framebuf.put(mbytes2, bb.position(), bufferInfo.size);
                vf.frame_size = bufferInfo.size;
                vf.is_key = ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0);
                vf.width = compat_width;
                vf.pts = bufferInfo.presentationTimeUs / 1000 - mstart_pts;
                if (vf.pts < 0) vf.pts = 0;
                trans_thread.putFrame(vf);
            }

            // Each destination gets its own VideoFrame and ByteBuffer, so one consumer thread
            // reading a buffer does not move another's position.
            if (isVideo) {
                byte[] mbytes2 = new byte[bb.remaining()];
                bb.duplicate().get(mbytes2);
                if (is_streaming_started()) {
                    if (isSecondary) {
                        if (rtmp_thread_sec != null && rtmp_thread_sec.is_started() && is_stream_rtmp_sec) {
                            vf = new VideoFrame();
                            vf.framebuf = ByteBuffer.allocate(bb.remaining());
                            vf.framebuf.put(mbytes2, bb.position(), bufferInfo.size);
                            vf.frame_size = bufferInfo.size;
                            vf.is_key = ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0);
                            // For RTMP, the secondary width is restored by subtracting 1. The RTSP
                            // copy keeps the +1 width, which matches the secondary parameters the
                            // RTSP thread declares with setVideoParams_sec.
                            vf.width = compat_width - 1;
                            vf.pts = bufferInfo.presentationTimeUs / 1000 - mstart_pts;
                            if (vf.pts < 0) vf.pts = 0;
                            rtmp_thread_sec.putVideo(vf);
                        }
                        if (rtsp_thread != null && rtsp_thread.is_started() && is_stream_rtsp_sec) {
                            vf = new VideoFrame();
                            vf.framebuf = ByteBuffer.allocate(bb.remaining());
                            vf.framebuf.put(mbytes2, bb.position(), bufferInfo.size);
                            vf.frame_size = bufferInfo.size;
                            vf.is_key = ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0);
                            vf.width = compat_width;
                            vf.pts = bufferInfo.presentationTimeUs / 1000 - mstart_pts;
                            if (vf.pts < 0) vf.pts = 0;
                            rtsp_thread.putVideo(vf);
                        }
                    } else {
                        if (rtmp_thread != null && rtmp_thread.is_started() && is_stream_rtmp) {
                            vf = new VideoFrame();
                            vf.framebuf = ByteBuffer.allocate(bb.remaining());
                            vf.framebuf.put(mbytes2, bb.position(), bufferInfo.size);
                            vf.frame_size = bufferInfo.size;
                            vf.is_key = ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0);
                            vf.width = compat_width;
                            vf.pts = bufferInfo.presentationTimeUs / 1000 - mstart_pts;
                            if (vf.pts < 0) vf.pts = 0;
                            rtmp_thread.putVideo(vf);
                        }
                        if (rtsp_thread != null && rtsp_thread.is_started() && is_stream_rtsp) {
                            vf = new VideoFrame();
                            vf.framebuf = ByteBuffer.allocate(bb.remaining());
                            vf.framebuf.put(mbytes2, bb.position(), bufferInfo.size);
                            vf.frame_size = bufferInfo.size;
                            vf.is_key = ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0);
                            vf.width = compat_width;
                            vf.pts = bufferInfo.presentationTimeUs / 1000 - mstart_pts;
                            if (vf.pts < 0) vf.pts = 0;
                            rtsp_thread.putVideo(vf);
                        }
                    }
                }
                // A started recorder receives the frame directly; otherwise the frame goes to the
                // timeshift list for that side.
                if (is_recording_started() || has_timeshift || has_timeshift_sec) {
                    if (!isSecondary) {
                        bb.rewind();
                        vf = new VideoFrame();
                        vf.framebuf = ByteBuffer.allocate(bb.remaining());
                        vf.framebuf.put(mbytes2, bb.position(), bufferInfo.size);
                        vf.frame_size = bufferInfo.size;
                        vf.is_key = ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0);
                        vf.width = compat_width;
                        vf.pts = bufferInfo.presentationTimeUs / 1000 - mstart_pts;
                        if (vf.pts < 0) vf.pts = 0;

                        if (is_recording_started() && rec_thread != null && rec_thread.is_started()) {
                            rec_thread.putVideo(vf);
                        } else {
                            put_timeshift_video(vf, false);
                        }
                    } else {
                        bb.rewind();
                        vf = new VideoFrame();
                        vf.framebuf = ByteBuffer.allocate(bb.remaining());
                        vf.framebuf.put(mbytes2, bb.position(), bufferInfo.size);
                        vf.frame_size = bufferInfo.size;
                        vf.is_key = ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0);
                        vf.width = compat_width - 1;
                        // Secondary recorder frames are timed from the first secondary buffer, not
                        // from mstart_pts.
                        vf.pts = bufferInfo.presentationTimeUs / 1000 - mstart_sec_pts;
                        if (vf.pts < 0) vf.pts = 0;

                        if (is_recording_started() && rec_thread_sec != null && rec_thread_sec.is_started()) {
                            rec_thread_sec.putVideo(vf);
                        } else {
                            put_timeshift_video(vf, true);
                        }
                    }
                }
            } else { //audio
                // AAC data is copied through a duplicate buffer. Other formats are read from
                // bb.array(), so they need an array-backed buffer.
                if (m_is_aac == null)
                    m_is_aac = mConfig.getAudioFormat().equals("audio/mp4a-latm");
                byte[] mbytes2 = null;
                if (m_is_aac) {
                    mbytes2 = new byte[bb.remaining()];
                    bb.duplicate().get(mbytes2);
                }
                if (mstart_pts_a == 0) {
                    // Audio is shifted back by half of its first offset from the video base. For
                    // example, a first audio buffer 1000 ms after the base gives offset 500 and
                    // PTS 500. An offset of 0 is stored as -1 so it is not recomputed.
                    mstart_pts_a = (bufferInfo.presentationTimeUs / 1000 - mstart_pts) / 2;
                    if (mstart_pts_a == 0) mstart_pts_a = -1;
                }
                long apts = bufferInfo.presentationTimeUs / 1000 - mstart_pts - mstart_pts_a;
                if (apts < 0) apts = 0;
                long m_apts_prev_ = m_apts_prev;
                m_apts_prev = apts;
                if (is_streaming_started()) {
                    if (!isSecondary) {
                        if (rtmp_thread != null && rtmp_thread.is_started() && is_stream_rtmp) {
                            AudioPacket ap = new AudioPacket();
                            ap.bb = ByteBuffer.allocate(bufferInfo.size);
                            if (m_is_aac)
                                ap.bb.put(mbytes2, bufferInfo.offset, bufferInfo.size);
                            else
                                ap.bb.put(bb.array(), bb.arrayOffset(), bufferInfo.size);
                            ap.pts = apts;
                            rtmp_thread.putAudio(ap);
                        }
                        // RTSP audio comes only from main-side buffers and is sent when either
                        // RTSP destination is on.
                        if (rtsp_thread != null && rtsp_thread.is_started() && (is_stream_rtsp || is_stream_rtsp_sec)) {
                            AudioPacket ap = new AudioPacket();
                            ap.bb = ByteBuffer.allocate(bufferInfo.size);
                            if (m_is_aac)
                                ap.bb.put(mbytes2, bufferInfo.offset, bufferInfo.size);
                            else
                                ap.bb.put(bb.array(), bb.arrayOffset(), bufferInfo.size);
                            ap.pts = apts;
                            rtsp_thread.putAudio(ap);
                        }
                    } else {
                        if (rtmp_thread_sec != null && rtmp_thread_sec.is_started() && is_stream_rtmp_sec) {
                            AudioPacket ap = new AudioPacket();
                            ap.bb = ByteBuffer.allocate(bufferInfo.size);
                            if (m_is_aac)
                                ap.bb.put(mbytes2, bufferInfo.offset, bufferInfo.size);
                            else
                                ap.bb.put(bb.array(), bb.arrayOffset(), bufferInfo.size);
                            ap.pts = apts;
                            rtmp_thread_sec.putAudio(ap);
                        }
                    }
                }
                if (is_recording_started() || has_timeshift || has_timeshift_sec) {
                    if (!isSecondary) {
                        AudioPacket ap = new AudioPacket();
                        ap.bb = ByteBuffer.allocate(bufferInfo.size);
                        if (m_is_aac)
                            ap.bb.put(mbytes2, bufferInfo.offset, bufferInfo.size);
                        else
                            ap.bb.put(bb.array(), bb.arrayOffset(), bufferInfo.size);
                        ap.pts = apts;
                        if (is_recording_started() && rec_thread != null && rec_thread.is_started()) {
                            rec_thread.putAudio(ap);
                        } else {
                            put_timeshift_audio(ap, false);
                        }
                    } else {
                        AudioPacket ap = new AudioPacket();
                        ap.bb = ByteBuffer.allocate(bufferInfo.size);
                        if (m_is_aac)
                            ap.bb.put(mbytes2, bufferInfo.offset, bufferInfo.size);
                        else
                            ap.bb.put(bb.array(), bb.arrayOffset(), bufferInfo.size);
                        ap.pts = apts;
                        if (is_recording_started() && rec_thread_sec != null && rec_thread_sec.is_started()) {
                            rec_thread_sec.putAudio(ap);
                        } else {
                            put_timeshift_audio(ap, true);
                        }
                    }
                }
            }

            // Reports the ms elapsed since startRec, at most once every 500 ms.
            if ((SystemClock.elapsedRealtime() - mstart_time_stat) > 500) {
                mstart_time_stat = SystemClock.elapsedRealtime();
                OnUpdateDuration( mstart_time_stat - mstart_time, false);
            }
        }
    }

    /**
     * Path for ready-made NAL units. Flag bit 4 marks the config blob, which starts every existing
     * thread at once. Key frames start any thread that is not yet running. The recorder gets a
     * copy when streamers also hold the original frame.
     */
    @Override
    public void OnMediaFrameVideo(VideoFrame NalUnit) {

        if ((NalUnit.flags & 4) != 0) {
            /** save SPS/PPS NAL blob **/
            bbspspps = ByteBuffer.allocate(NalUnit.framebuf.remaining());
            bbspspps.put(NalUnit.framebuf);
                    if( rtmp_thread !=null) {
                    rtmp_thread.putSPSPPS(bbspspps);
                    rtmp_thread.start();
                }
                if( rtsp_thread !=null) {
                    rtsp_thread.putSPSPPS(bbspspps);
                    rtsp_thread.start();
                }
                if( rec_thread !=null )
                {
                   rec_thread.putSPSPPS(bbspspps);
                   rec_thread.start();
                }
                if( trans_thread != null)
                {
                    trans_thread.putSPSPPS(bbspspps);
                    trans_thread.start(0);
                }

            return; /** this NAL unit already broadcast by putSPSPPS() **/
        }

        if ( NalUnit.is_key )
            {
                if( rtmp_thread !=null && !rtmp_thread.is_started()) {
                    rtmp_thread.putSPSPPS(bbspspps);
                    rtmp_thread.start();
                }
                if( rtsp_thread !=null && !rtsp_thread.is_started()) {
                    rtsp_thread.putSPSPPS(bbspspps);
                    rtsp_thread.start();
                }
                if( rec_thread !=null && !rec_thread.is_started())
                {
                    rec_thread.putSPSPPS(bbspspps);
                    rec_thread.start();
                }
                if( trans_thread != null && !trans_thread.is_started())
                {
                    trans_thread.putSPSPPS(bbspspps);
                    trans_thread.start(0);
                }

            }
        if( !is_streaming_started() &&
                !is_recording_started() &&
                !is_transcoding_started()
           ) return;
        if( trans_thread != null){
            // The transcoder gets its own copy of the frame buffer.
            VideoFrame sentNalUnit = new VideoFrame(NalUnit);
            sentNalUnit.framebuf = ByteBuffer.allocate(NalUnit.framebuf.limit());
            NalUnit.framebuf.rewind();
            sentNalUnit.framebuf.put(NalUnit.framebuf);

            trans_thread.putFrame( sentNalUnit);
        }
        if( is_recording_started())
        {
            if( is_streaming_started())
            {
                VideoFrame sentNalUnit = new VideoFrame(NalUnit);
                sentNalUnit.framebuf = ByteBuffer.allocate(NalUnit.framebuf.limit());
                NalUnit.framebuf.rewind();
                sentNalUnit.framebuf.put(NalUnit.framebuf);

                rec_thread.putVideo( sentNalUnit);
            }
            else
            rec_thread.putVideo( NalUnit);
        }
        if( is_streaming_started()){
             if( rtmp_thread !=null && rtmp_thread.is_started()) {
                    rtmp_thread.putVideo( NalUnit);
                }
                if( rtsp_thread !=null && rtsp_thread.is_started()) {
                    rtsp_thread.putVideo( NalUnit);
                }

            }

        // Unlike OnMediaCodecFrame, this path only resets the timer and reports no duration.
        if( (SystemClock.elapsedRealtime() - (long)mstart_time_stat)> 500) {

            mstart_time_stat = SystemClock.elapsedRealtime();
        }
    }

    /**
     * When both recording and streaming run, the recorder gets a copy and the streamers share the
     * original packet.
     */
    @Override
    public void OnMediaFrameAudio(AudioPacket buffer) {
        if( !is_streaming_started() &&
                !is_recording_started()) return;

        if( is_recording_started())
        {
            if( is_streaming_started()) {
                AudioPacket sent = new AudioPacket();
                sent.duration = buffer.duration;
                sent.pts = buffer.pts;
                sent.bb = ByteBuffer.allocate(buffer.bb.limit());
                buffer.bb.rewind();
                sent.bb.put(buffer.bb);

                rec_thread.putAudio(sent);
            }
                else
            rec_thread.putAudio(buffer);
        }
        if( is_streaming_started()){
            if( rtmp_thread !=null && rtmp_thread.is_started()) {
                rtmp_thread.putAudio( buffer);
            }
            if( rtsp_thread !=null && rtsp_thread.is_started()) {
                rtsp_thread.putAudio( buffer);
            }

        }

    }
    /**
     * Stores the duration and notifies CAP_TIME. Below Lollipop, reaching MAX_DURATION_RESTART_SEC
     * (for example, 16245 s) triggers one restart through stopRec with preview kept.
     */
    @Override
    public void OnUpdateDuration(long duration, boolean is_video) {
        m_last_duration = duration;
        if( mCallback != null)
            mCallback.OnCaptureStatus(CaptureNotifyCodes.forType(CaptureNotifyCodes.CAP_TIME));
        if( Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP &&
                !misRestart &&
                MAX_DURATION_RESTART_SEC <= m_last_duration/1000){
            Log.v("=OnUpdateDuration need restart MAX_DURATION_RESTART_SEC=" + MAX_DURATION_RESTART_SEC +" m_last_duration sec=" + m_last_duration/1000) ;
            misRestart = true;
            stopRec(1, 0);
        }
    }

    /**
     * Stops both capture and preview.
     */
    @Override
    public void OnCameraDied(){
        Log.v("=OnCameraDied");
        stopRec(0, 0);
    }
    /**
     * Posts code 1242 so cameraSurfaceReady runs on the handler's looper.
     */
    @Override
    public void OnCameraSurfaceReady(SurfaceTexture surfaceTexture){
        Message msg = handler_msg.obtainMessage();
        msg.arg1 = 1242;
        msg.arg2 = 0;
        msg.obj = surfaceTexture;
        handler_msg.sendMessage(msg);
    }
    @Override
    public void OnCameraSurfaceChanged(SurfaceTexture surfaceTexture, int width, int height){
        Message msg = handler_msg.obtainMessage();
        msg.arg1 = 1244;
        msg.arg2 = 0;
        msg.obj = surfaceTexture;
        handler_msg.sendMessage(msg);
    }
    /**
     * Computes the preview size, attaches the texture, marks the surface ready, prepares the
     * preview and restarts capture if it was Started. Preview failure is reported as
     * CAP_PREVIEW_START_FAILED.
     */
    public void cameraSurfaceReady(SurfaceTexture surfaceTexture){
        Log.v("=>cameraSurfaceReady");
        widthSurface = 0; heightSurface=0;
        // With the sizes just zeroed, this branch is taken only when there is no GL view; the
        // video size is then used.
        if( (widthSurface != 0 && heightSurface != 0) || mSurfaceView2 == null ){
            if( mSurfaceView2 == null){
                widthSurface = mConfig.getVideoWidth();
                heightSurface = mConfig.getVideoHeight();
            }
        }else {
            // A nonzero video orientation swaps the view's width and height.
            widthSurface = ((mConfig.getVideoOrientation() == 0/*Configuration.ORIENTATION_LANDSCAPE*/) ? mSurfaceView2.getWidth() : mSurfaceView2.getHeight());
            heightSurface = (mConfig.getVideoOrientation() == 0/*Configuration.ORIENTATION_LANDSCAPE*/ ? mSurfaceView2.getHeight(): mSurfaceView2.getWidth());
            Log.i(("=cameraSurfaceReady surface aspect prevW=" + widthSurface + " prevH=" + heightSurface));
        }
        if( mRenderer != null)
            mRenderer.setCameraPreviewSize(widthSurface, heightSurface);

        // Clearing the preview flag makes preparePreview go ahead and stopRec see a state change.
        misCamPreview = false;
        // The texture is attached before is_surface_ready is set, so startRec cannot run without a
        // preview target.
        handleSetSurfaceTexture(surfaceTexture);
        is_surface_ready = true;
        try{
            preparePreview();
        }catch(java.lang.RuntimeException except){
            if (mCallback != null) {
                mCallback.OnCaptureStatus(CaptureNotifyCodes.forType(CaptureNotifyCodes.CAP_PREVIEW_START_FAILED));
            }
        }
        if( statePlayer == CaptureState.Started) {
            Log.v("=cameraSurfaceReady force Start");
            // misRec is cleared so the startRec inside Start does not return early.
            misRec = false;
            Start();
        }
        Log.v("<=cameraSurfaceReady");
    }
    /**
     * State 0 while Started posts code 1243, which calls startRec again on the handler thread.
     */
    @Override
    public void OnRenderStateChanged(int state){
        Log.v("=>OnRenderStateChanged newstate="+state);
        if( state == 0 && statePlayer == CaptureState.Started) {
            Log.v("=OnRenderStateChanged newstate="+state+" force start!!! ");
            misRec = false;
            Message msg = handler_msg.obtainMessage();
            msg.arg1 = 1243;
            handler_msg.sendMessage(msg);
        }
        Log.v("<=OnRenderStateChanged newstate="+state);
    }

    /**
     * Returns if the preview is already running. Otherwise stopRec(1, 0) turns the preview on
     * before CAP_SURFACE_CREATED is reported.
     */
    private void preparePreview(){
        Log.v("=>preparePreview session="+session);
        if( misCamPreview){
            Log.v("<=preparePreview already done");
            return;
        }
        stopRec(1, 0);
        if( mCallback != null)
            mCallback.OnCaptureStatus(CaptureNotifyCodes.forType(CaptureNotifyCodes.CAP_SURFACE_CREATED));
    }

    /**
     * Frames from this texture then call onFrameAvailable.
     */
    private void handleSetSurfaceTexture(SurfaceTexture surfaceTexture){
        surfaceTexture.setOnFrameAvailableListener(this);
        Log.v("handleSetSurfaceTexture SurfaceTexture="+surfaceTexture);
        session.getVideoTrack().setPreviewTexture(surfaceTexture);
    }

    /**
     * Runs surface and restart work on the looper of the thread that built the view; the code is
     * read from msg.arg1.
     */
    public class MediaCaptureHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            Log.v("handleMessage arg1="+msg.arg1);
            switch (msg.arg1) {
                case 1234: // recording stopped
                    // Keeps the current preview state while stopping capture.
                    stopRec(misCamPreview ? 1 : 0, 0);
                    break;
                case 1235: // zoom query
                    if( session != null) {
                        VideoStream vstreamer = session.getVideoTrack();
                        if( vstreamer != null)
                            vstreamer.getZoomVal();
                    }
                    break;
                case 1242: // camera surface ready
                    cameraSurfaceReady((SurfaceTexture) msg.obj);
                    break;
                case 1243: // render state changed
                    // Restarts only when streaming, recording or transcoding is enabled; timeshift
                    // alone does not restart here.
                    if( statePlayer == CaptureState.Started &&
                            (mConfig.isStreaming() || mConfig.isRecording() || mConfig.isTranscoding()))
                        startRec();
                    break;
                case 1244: // camera surface changed
                    if( mCallback != null)
                        mCallback.OnCaptureStatus(CaptureNotifyCodes.forType(CaptureNotifyCodes.CAP_SURFACE_CHANGED));
                    break;
                default:
                    break;
            }
        }
    }

    public static boolean isAudioShare()
    {
        return (mAudioShare != null);
    }
    /**
     * Creates the singleton on first use, applies the configuration on every call, and returns the
     * result of registering the callback.
     */
    public static int startAudioShare(int audioSource, int sampleRate, int channelConfig, int audioFormat, int bufferSize, MediaCaptureCallback callback){
        if( mAudioShare == null)
            mAudioShare = MediaCaptureAudioShare.getInstance();
        mAudioShare.setConfig(audioSource,  sampleRate,  channelConfig,  audioFormat,  bufferSize);
        int num = mAudioShare.addAudioShare(callback);
        return num;
    }
    /**
     * Returns -1 when no shared audio has been configured yet.
     */
    public static int startAudioShare(MediaCaptureCallback callback) {
        if( mAudioShare == null ) return -1;
        int num = mAudioShare.addAudioShare(callback);
        return num;
    }
    public static int stopAudioShare(MediaCaptureCallback callback){
        if(  mAudioShare == null ) return -1;
        return mAudioShare.removeAudioShare(callback);
    }
    /**
     * Returns -1 without a share, and -2 unless the share's source is 171 (SOURCE_AUDIO_PUSH).
     */
    public static int pushAudioSharePacket(ByteBuffer buf, int size, long timestamp_msec){

        if(  mAudioShare == null ) return -1;
        // packets can only be pushed when the shared audio source is external (171)
        if( mAudioShare.audioSource != 171 ) return -2;
        return mAudioShare.pushAudioPacket(buf, size, timestamp_msec);
    }

    public static int getAudioShare_Source(){
        if(  mAudioShare == null ) return -1;
        return mAudioShare.audioSource;
    }
    public static int getAudioShare_SampleRate(){
        if(  mAudioShare == null ) return -1;
        return mAudioShare.sampleRate;
    }
    public static int getAudioShare_Channels(){
        if(  mAudioShare == null ) return -1;
        return mAudioShare.channelConfig;
    }
    public static int getAudioShare_AudioFormat(){
        if(  mAudioShare == null ) return -1;
        return mAudioShare.audioFormat;
    }
    public static int getAudioShare_BufferSize(){
        if(  mAudioShare == null ) return -1;
        return mAudioShare.bufferSize;
    }

    public static String getLibVersion(){
        return "6.05.20180620";
    }



    /**
     * Plays a file's H.264 track in a loop as if it came from the encoder. It paces samples by
     * their timestamps and feeds OnMediaCodecFrame as track 0 with the main width, or the
     * secondary width plus one.
     */
    class MediaExtractorWorker implements Runnable{
        MediaExtractor mediaExtractor = null;
        boolean configSent = false;
        boolean isRunning = true;
        boolean isSecond = false;

        @Override
        public void run() {
            try {
                ByteBuffer byteBuffer = null;
                // Main or secondary is decided by the thread name startRec gave this thread.
                isSecond = (Thread.currentThread().getName() == "MediaExtractorSec") ? true : false;
                mediaExtractor = new MediaExtractor();

                String srcFilePath = isSecond ? mConfig.getSecVideoSrcFilePath() : mConfig.getVideoSrcFilePath();
                mediaExtractor.setDataSource(srcFilePath);
                int track = 0;
                // Selects the first AVC track. If none matches, track ends equal to the track
                // count.
                for (track = 0; track < mediaExtractor.getTrackCount(); ++track) {
                    Log.d(Thread.currentThread().getName() + ": Found track " + track + " " + mediaExtractor.getTrackFormat(track).getString(MediaFormat.KEY_MIME));
                    if (MediaFormat.MIMETYPE_VIDEO_AVC.equals(mediaExtractor.getTrackFormat(track).getString(MediaFormat.KEY_MIME))) {
                        mediaExtractor.selectTrack(track);
                        Log.d(Thread.currentThread().getName() + ": H264 track " + track + " set");
                        break;
                    }
                }
                // Without an H.264 track the loop is skipped, but the extractor is still released
                // at the end.
                if (track == mediaExtractor.getTrackCount()) {
                    Log.e("No H264 video track in file " + srcFilePath);
                    if (mCallback != null)
                        mCallback.OnCaptureStatus(CaptureNotifyCodes.forType(CaptureNotifyCodes.CAP_FILESTREAM_START_FAILED));
                    isRunning = false;
                }

                long lastTimeUs = 0, timeUs = 0;
                byteBuffer = ByteBuffer.allocate(1000000);
                for (;isRunning; ) {
                    if (Thread.interrupted()) {
                        break;
                    }
                    MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
                    // At end of stream, the extractor seeks back to the start and the timing and
                    // config flags are reset, so playback repeats.
                    if ((bufferInfo.size = mediaExtractor.readSampleData(byteBuffer, 0)) < 0) {
                        Log.e(Thread.currentThread().getName() + ": EOS, seek to start");
                        mediaExtractor.seekTo(0, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
                        mediaExtractor.advance();
                        configSent = false;
                        lastTimeUs = 0;
                        continue;
                    }

                    bufferInfo.flags = 0;
                    if ((mediaExtractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0) {
                        bufferInfo.flags = MediaCodec.BUFFER_FLAG_SYNC_FRAME;
                        // The first sync sample after each start is also flagged as codec config.
                        // OnMediaCodecFrame then stores that whole sample as SPS/PPS instead of
                        // forwarding it.
                        if (!configSent) {
                            bufferInfo.flags |= MediaCodec.BUFFER_FLAG_CODEC_CONFIG;
                            configSent = true;
                        }
                    }

                    bufferInfo.presentationTimeUs = mediaExtractor.getSampleTime();
                    //////////// DELAY /////////
                    try {
                        // Sleeps for the PTS gap; for example, 33,366 µs gives 33 ms. A backward
                        // timestamp sleeps 0 ms.
                        timeUs = bufferInfo.presentationTimeUs - lastTimeUs;
                        if (timeUs < 0) {
                            Log.w( "backward timestamps" );
                            timeUs = 0;
                        }
                        Thread.sleep(timeUs / 1000);
                        lastTimeUs = bufferInfo.presentationTimeUs;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        isRunning = false;
                    }

                    bufferInfo.offset = 0;
                    OnMediaCodecFrame(0, (!isSecond) ? mConfig.getVideoWidth() : mConfig.getSecVideoWidth()+1,
                            byteBuffer, bufferInfo);
                    mediaExtractor.advance();
                }
            } catch (IOException e) {
                if (mCallback != null)
                    mCallback.OnCaptureStatus(CaptureNotifyCodes.forType(CaptureNotifyCodes.CAP_FILESTREAM_START_FAILED));

                e.printStackTrace();
            }

            Log.d(Thread.currentThread().getName() + ": Worker exited");

            mediaExtractor.release();
            mediaExtractor = null;
        }
    }

    /**
     * Stores the new kbit/s in the config and forwards it to whichever renderer exists.
     */
    public void ApplyVideoBitrate(int kbits, boolean is_secondary)
    {
        if( is_secondary)
            mConfig.setSecVideoBitrate(kbits);
        else
            mConfig.setVideoBitrate(kbits);
        if( mRenderer != null) mRenderer.ApplyBitrate(kbits, is_secondary);
        if( mOffscreenRenderer != null) mOffscreenRenderer.ApplyBitrate(kbits, is_secondary);
        }

    /**
     * Bit values, meant to be OR-ed into the record flags; forType returns the bit.
 * Values are bit flags meant to be combined; 0 means no automatic start.
     */
    public enum PlayerRecordFlags {
        /**
         * forType returns these values, which are tested as bits against the recorder's flags.
         */
        PP_RECORD_NO_START (0),
        PP_RECORD_AUTO_START (1),
        PP_RECORD_SPLIT_BY_TIME (2),
        PP_RECORD_SPLIT_BY_SIZE (4),
        PP_RECORD_DISABLE_VIDEO (8),
        PP_RECORD_DISABLE_AUDIO (16),
        ;

        private final int value;
        private PlayerRecordFlags(int value) {
            this.value = value;
        }
        public static int forType(PlayerRecordFlags codes) {
            return codes.value;
        }
    }

    /**
     * Writes one encoder's queued frames to a file. Data goes first to a hidden temporary name,
     * which is renamed on completion. The thread splits files on request, by time or by size, and
     * retries after start errors.
     */
    public class RecThread extends ThreadHelper {

        MediaRec lrv_stream = null;
        /**
         * Copy of the SPS/PPS; the loop waits in 100 ms steps until it is set.
         */
        ByteBuffer lrv_firstbuffer = null;
        public long last_pts_video = 0;
        public long last_pts_audio = 0;
        public int nstat_reconnect_count = 0;
        public boolean is_sec = false;
        public void setSecondaryMode(boolean use_sec) {
            is_sec = use_sec;
        }
        /**
         * Set once timeshift frames are handed over. It disables the 100 and 1500/3000 backlog
         * drops so buffered history is kept.
         */
        boolean is_timeshift = false;

        public CopyOnWriteArrayList<VideoFrame> listFrames_v = new CopyOnWriteArrayList<VideoFrame>();
        public CopyOnWriteArrayList<AudioPacket> listFrames_a = new CopyOnWriteArrayList<AudioPacket>();

        /**
         * Rewinds the source buffer and keeps a private copy.
         */
        public synchronized int putSPSPPS(ByteBuffer bb) {
            bb.rewind();
            ByteBuffer fbb = ByteBuffer.allocate(bb.remaining());
            fbb.put(bb);
            lrv_firstbuffer = fbb;
            return 0;
        }
        public int putVideo(VideoFrame vf) {
            listFrames_v.add(vf);
            return 0;
        }
        public int putAudio(AudioPacket ap) {
            listFrames_a.add(ap);
            return 0;
        }

        /**
         * Resets the shared status to -1 so the next start result is recorded as a change.
         */
        public synchronized  void putVideoList(List<VideoFrame> v_frame_list) {
            for(VideoFrame frame : v_frame_list) {
                listFrames_v.add(frame);
                Log.v("=putVideoList v.pts="+frame.pts +" width="+frame.width);
            }
            is_timeshift = true;
            if(is_sec)
                sREC_STATUS_SEC = -1;
            else
                sREC_STATUS = -1;
        }
        /**
         * Skips audio older than the first queued video frame. For example, with video starting at
         * 4000, an audio packet at 3900 is skipped.
         */
        public  synchronized void putAudioList(List<AudioPacket> a_list) {
            long first_video_pts = -1;
            if(listFrames_v.size()>0)
            first_video_pts = listFrames_v.get(0).pts;
            for(AudioPacket packet : a_list) {

                if(first_video_pts!=-1 && first_video_pts>packet.pts)
                    continue;

                listFrames_a.add(packet);
                Log.v("=putAudioList a.pts="+packet.pts);
            }
        }

        // Renames the hidden temporary file to its final name; files under 30 KB are deleted instead.
        private boolean FileComplete(String filename_tmp, String filename) {
            File f = new File(filename);
            File f_tmp = new File(filename_tmp);
            boolean succeeded = false;

            if(f_tmp.exists()) {
                // Temporary files under 30*1024 = 30720 bytes are deleted. The method returns true
                // only when the rename succeeded.
                if(f_tmp.length()>=30*1024) {
                    succeeded = f_tmp.renameTo(f);
                }
                else {
                    f_tmp.delete();
                }
            }
            Log.i("=FileComplete f="+f.getPath()+ " f_success="+succeeded + " is_sec="+is_sec);

            return succeeded;
        }

        /**
         * -1 for a number or null for a name leaves that statistic unchanged; is_sec selects the
         * main or secondary fields.
         */
        private void update_stat(long stat_duration, long stat_duration_total, long stat_file_size, long stat_file_size_total, String stat_file_name, String stat_file_name_stopped) {

            if(is_sec) {
                if(stat_duration != -1)
                    MediaCapture.this.stat_duration_sec = stat_duration;
                if(stat_duration_total != -1)
                    MediaCapture.this.stat_duration_total_sec = stat_duration_total;
                if(stat_file_size != -1)
                    MediaCapture.this.stat_file_size_sec = stat_file_size;
                if(stat_file_size_total != -1)
                    MediaCapture.this.stat_file_size_total_sec = stat_file_size_total;
                if(stat_file_name != null)
                    MediaCapture.this.stat_file_name_sec = stat_file_name;
                if(stat_file_name_stopped != null)
                    MediaCapture.this.stat_file_name_stopped_sec = stat_file_name_stopped;
            }
            else {
                if(stat_duration != -1)
                    MediaCapture.this.stat_duration = stat_duration;
                if(stat_duration_total != -1)
                    MediaCapture.this.stat_duration_total = stat_duration_total;
                if(stat_file_size != -1)
                    MediaCapture.this.stat_file_size = stat_file_size;
                if(stat_file_size_total != -1)
                    MediaCapture.this.stat_file_size_total = stat_file_size_total;
                if(stat_file_name != null)
                    MediaCapture.this.stat_file_name = stat_file_name;
                if(stat_file_name_stopped != null)
                    MediaCapture.this.stat_file_name_stopped = stat_file_name_stopped;
            }
        }

        /**
         * Loops while started: wait for SPS/PPS and data, open a file if needed, write the header
         * once, then write whichever packet has the earlier PTS. Splits and errors close the file
         * so the next pass opens a new one.
         */
        @Override
        public void runt() {
            Log.v("=>RecThread runt is_sec=" + is_sec);
            boolean audio_enabled = mConfig.isCaptureAudio();
            int audio_sampling_rate = mConfig.getAudioSamplingRate();

            String filename="";
            String filename_tmp = "";

            long stat_duration = 0;
            long stat_duration_total = 0;
            long first_pts = 0;
            long stat_file_size = 0;
            long stat_file_size_total = 0;

            update_stat(0, 0,0, 0, null, null);
            // Secondary-specific flags, split time and split size are used only under separate
            // secondary control.
            int record_flags  = is_sec&&mConfig.isUseSecControl()? mConfig.getRecordFlagsSec() :  mConfig.getRecordFlags();
            int record_split_time = is_sec&&mConfig.isUseSecControl()? mConfig.getRecordSplitTimeSec() :  mConfig.getRecordSplitTime();
            int record_split_size = is_sec&&mConfig.isUseSecControl()? mConfig.getRecordSplitSizeSec() :  mConfig.getRecordSplitSize();

            Log.i("=RecThread file RECORD is_sec="+is_sec+" getRecordFlags()="+ record_flags +" getRecordSplitTime()="+ record_split_time +" getRecordSplitSize()="+ record_split_size);

            int file_counter = 0;

            int packet_counter = 0;
            while(is_started()) {
                if(lrv_firstbuffer == null) {
                    sleep(100);
                    continue;
                }

                // When audio is enabled, one packet of each kind is needed so PTS interleaving can
                // choose.
                if(listFrames_v.size()<1 || (audio_enabled  &&  listFrames_a.size()<1) ) {
                    sleep(10);
                    continue;
                }

                int err = 0;
                if(lrv_stream==null || lrv_stream.isStarted()==false) {
                    if(lrv_stream == null) {
                        lrv_stream = new MediaRec();
                    }

                    if(is_sec)
                    {
                        // -999 keeps the recorder idle. -5 is reset to -1 and retried. Both drop
                        // queued data while waiting.
                        if(sREC_STATUS_SEC == -999 || sREC_STATUS_SEC == -5) {
                            if(sREC_STATUS_SEC != -999)
                            sREC_STATUS_SEC = -1;
                            sleep(100);
                            listFrames_v.clear();
                            listFrames_a.clear();
                            continue;
                        }
                    }
                    else
                    {
                        if(sREC_STATUS == -999 || sREC_STATUS == -5) {
                            if(sREC_STATUS != -999)
                            sREC_STATUS = -1;
                            sleep(100);
                            listFrames_v.clear();
                            listFrames_a.clear();
                            continue;
                        }
                    }

                    stat_duration = 0;
                    stat_file_size = 0;
                    update_stat(0,-1,0, -1, null, null);

                    int bit_rate;
                    if(is_sec)
                        bit_rate = mConfig.getSecVideoBitrate();
                    else
                        bit_rate = mConfig.getVideoBitrate();

                    int channel = mConfig.getAudioChannels();
                    // Example: 2 channels give (2<<3)|0x200|0x1000 = 0x1210.
                    int channel_format =  (channel<<3) | 0x200 | 0x1000;

                    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
                    String strDate = sdf.format (new Date());

                    String dir = mConfig.getRecordPath();
                    if(is_sec && mConfig.isUseSecControl()) {
                        if (mConfig.getRecordPathSec()!=null && mConfig.getRecordPathSec().length()>0)
                            dir = mConfig.getRecordPathSec();
                    }
                    String prefix = is_sec? mConfig.getRecordPrefixSec() : mConfig.getRecordPrefix();
                    String extension = "mp4";
                    // G.711 audio is written to an mkv file instead of mp4.
                    if(audio_enabled && (mConfig.getAudioFormat().equals("audio/g711-mlaw") || mConfig.getAudioFormat().equals("audio/g711-alaw") )) {
                        extension = "mkv";
                    }

                    // Produces "<dir>/<prefix>_<date>_<n>.<ext>" and writes to the hidden
                    // "<dir>/.<prefix>_<date>_<n>.<ext>". n counts files made by this thread,
                    // starting at 0.
                    String filename_to_create = String.format("%s/%s_%s_%d.%s", dir, prefix, strDate, file_counter++, extension);
                    filename = filename_to_create;
                    filename_tmp = String.format("%s/.%s_%s_%d.%s", dir, prefix, strDate, file_counter-1, extension);
                    Log.i("=RecThread filename="+filename +" filename_tmp="+filename_tmp + "is_sec="+is_sec);

                    lrv_stream.setUrl(filename_tmp);
                    update_stat(-1,-1, -1,-1, filename,null);
                    if(is_sec)
                        lrv_stream.setVideoParams(mConfig.getSecVideoWidth(), mConfig.getSecVideoHeight(), mConfig.getSecVideoFramerate(), bit_rate);
                    else
                        lrv_stream.setVideoParams(mConfig.getVideoWidth(), mConfig.getVideoHeight(), mConfig.getVideoFramerate(), bit_rate);
                    lrv_stream.setAudioParams(audio_enabled, audio_sampling_rate, channel_format, mConfig.getAudioFormat().equals("audio/g711-mlaw")? 0x10006 :0x15002);
                    err = lrv_stream.start();
                    if(is_sec)
                    {
                        // An error is reported only when the status changes. On failure the queues
                        // are dropped and the thread waits 2 s before retrying.
                        if(sREC_STATUS_SEC != err) {
                            sREC_STATUS_SEC = err;
                            if (err != 0) {
                                if (mCallback != null && err != 0) {
                                    mCallback.OnCaptureStatus(CaptureNotifyCodes.forType(CaptureNotifyCodes.CAP_ERROR));
                                }
                                listFrames_v.clear();
                                listFrames_a.clear();

                                sleep(2000);
                                first_pts = 0;
                                continue;
                            }
                        }
                    }
                    else
                    {
                        if(sREC_STATUS != err) {
                            sREC_STATUS = err;
                            if (err != 0) {
                                if (mCallback != null && err != 0) {
                                    mCallback.OnCaptureStatus(CaptureNotifyCodes.forType(CaptureNotifyCodes.CAP_ERROR));
                                }
                                listFrames_v.clear();
                                listFrames_a.clear();

                                sleep(2000);
                                first_pts = 0;
                                continue;
                            }
                        }
                    }
                    // Outside timeshift, a backlog of more than 100 frames after opening is
                    // dropped so the file starts from fresh data.
                    if(is_timeshift==false  &&  (listFrames_v.size()>100 ||  listFrames_a.size()>100) ) {
                        listFrames_v.clear();
                        listFrames_a.clear();
                        first_pts = 0;
                        continue;
                    }
                    stat_file_size = 0;
                    first_pts = 0;

                }
                // The header is written once per file, followed by the started callback.
                if(lrv_stream.isHead()==false) {
                    lrv_stream.putHeaderVideo(lrv_firstbuffer);
                    if (mCallback != null) {
                        mCallback.OnCaptureStatus(CaptureNotifyCodes.forType(is_sec? CaptureNotifyCodes.CAP_RECORD_STARTED_SEC: CaptureNotifyCodes.CAP_RECORD_STARTED));
                    }
                }

                VideoFrame vf = listFrames_v.get(0);
                AudioPacket ap = null;
                if(audio_enabled) {
                    ap = listFrames_a.get(0);
                }

                long pts_v = vf.pts;
                long pts_a = Long.MAX_VALUE;
                if(ap!=null)
                    pts_a = ap.pts;

                int cnt_v = listFrames_v.size();
                int cnt_a = listFrames_a.size();
                if((packet_counter%100)==0)
                    Log.v("=rec thread put v_frames=" + packet_counter+ " pts_v="+pts_v + " pts_a="+pts_a + " vf.is_key="+vf.is_key+" cnt_v="+cnt_v +" cnt_a="+cnt_a + "is_sec="+is_sec);

                // Sends the packet with the earlier PTS; a tie goes to audio. With audio off,
                // pts_a is Long.MAX_VALUE, so video always goes.
                if(pts_v>=pts_a) {
                    vf = null;
                }
                else {
                    ap = null;
                }
                if(vf!=null &&  vf.is_key ) {
                    // The flag is cleared even when the file is too short to split, so such a
                    // request is dropped.
                    if(is_sec && m_record_new_segment_sec || is_sec==false &&m_record_new_segment) {
                        if(is_sec)
                            m_record_new_segment_sec = false;
                        else
                            m_record_new_segment = false;

                        // Integer division: the file must reach at least 2000 ms before a
                        // requested split happens.
                        if(stat_duration/1000>1) {
                            Log.i("=RecThread file NEW SEGMENTis_sec="+is_sec);

                            // Stopping makes isStarted false, so the next pass opens a new file.
                            // The stopped name is the finished file's name if the rename
                            // succeeded, otherwise an empty string.
                            lrv_stream.stop();
                            update_stat(-1, -1,-1, -1, null, FileComplete(filename_tmp, filename)? ( is_sec ? stat_file_name_sec :stat_file_name) : "");
                            if (mCallback != null) {
                                mCallback.OnCaptureStatus(CaptureNotifyCodes.forType(is_sec? CaptureNotifyCodes.CAP_RECORD_STOPPED_SEC: CaptureNotifyCodes.CAP_RECORD_STOPPED));
                            }
                            sleep(1);
                            continue;
                        }
                    }
                   // Time splitting needs the flag and at least 10 s. With 60, it splits at the
                   // first key frame once duration reaches 61000 ms.
                   if( (record_flags&PlayerRecordFlags.forType(PlayerRecordFlags.PP_RECORD_SPLIT_BY_TIME))!=0 &&  record_split_time >=10) {
                       if( record_split_time< stat_duration/1000) {
                           Log.i("=RecThread file getRecordFlags()="+ record_flags +" mConfig.getRecordSplitTime()="+ record_split_time +" stat_duration="+stat_duration/1000+ "is_sec="+is_sec);
                           lrv_stream.stop();
                           update_stat(-1, -1,-1, -1, null,FileComplete(filename_tmp, filename)? ( is_sec ? stat_file_name_sec :stat_file_name) : "");
                           if (mCallback != null) {
                               mCallback.OnCaptureStatus(CaptureNotifyCodes.forType(is_sec? CaptureNotifyCodes.CAP_RECORD_STOPPED_SEC: CaptureNotifyCodes.CAP_RECORD_STOPPED));
                           }
                           sleep(1);
                           continue;
                       }
                   }


                   // (flag && size limit) || hard cap. With limit 100, it splits once the file
                   // reaches 100 MB. The cap of 4190109696 bytes (3996 MiB) applies without any
                   // flag, but only at key frames.
                   if(  (record_flags&PlayerRecordFlags.forType(PlayerRecordFlags.PP_RECORD_SPLIT_BY_SIZE))!=0 && (record_split_size >0 &&  record_split_size-1<stat_file_size/1024/1024) ||  stat_file_size> 4190109696L){
                        Log.i("=RecThread file stat_file_size="+stat_file_size+" max_file_size=4190109696 getRecordFlags()="+ record_flags +" mConfig.getRecordSplitSize()="+ record_split_size +" stat_file="+stat_file_size/1024/1024+"is_sec="+is_sec);
                       lrv_stream.stop();
                       update_stat(-1, -1,-1, -1, null,FileComplete(filename_tmp, filename)? ( is_sec ? stat_file_name_sec :stat_file_name) : "");
                       if (mCallback != null) {
                           mCallback.OnCaptureStatus(CaptureNotifyCodes.forType(is_sec? CaptureNotifyCodes.CAP_RECORD_STOPPED_SEC: CaptureNotifyCodes.CAP_RECORD_STOPPED));
                       }
                       sleep(1);
                       continue;
                    }

                }
                if(vf!=null) {
                    long duration = stat_duration;
                    // Duration runs from the file's first video PTS, and the total grows by the
                    // same increment.
                    if(first_pts!=0) {
                        duration = (vf.pts - first_pts);
                        stat_duration_total += (duration - stat_duration);
                        update_stat( duration, stat_duration_total, -1,-1, null, null);
                    }
                    else {
                        first_pts = vf.pts;
                    }
                    last_pts_video = vf.pts;
                    err = lrv_stream.putVideo(vf);
                    listFrames_v.remove(0);
                    vf.framebuf.rewind();
                    stat_file_size += vf.framebuf.remaining();
                    stat_file_size_total += vf.framebuf.remaining();
                    update_stat( -1, -1, stat_file_size, stat_file_size_total, null, null);
                    packet_counter++;
                    stat_duration = duration;
                }
                if(ap!=null) {
                    last_pts_audio = ap.pts;
                    err = lrv_stream.putAudio(ap);
                    listFrames_a.remove(0);
                    ap.bb.rewind();
                    stat_file_size += ap.bb.remaining();
                    stat_file_size_total += ap.bb.remaining();
                    update_stat( -1, -1, stat_file_size, stat_file_size_total, null, null);

                }
                // Outside timeshift, a backlog above 1500 video or 3000 audio entries, counted
                // before this pass, is dropped and reported as -12.
                if(is_timeshift==false  &&  (cnt_v>1500 ||  cnt_a>3000)) {
                    listFrames_v.clear();
                    listFrames_a.clear();
                    err = -12;
                }
                if(is_sec)
                {
                    if(sREC_STATUS_SEC != err) {
                        sREC_STATUS_SEC = err;
                        if (mCallback != null && err!=0 ) {
                            mCallback.OnCaptureStatus(CaptureNotifyCodes.forType(CaptureNotifyCodes.CAP_ERROR));
                        }
                    }
                }
                else
                {
                    if(sREC_STATUS != err) {
                        sREC_STATUS = err;
                        if (mCallback != null && err!=0 ) {
                            mCallback.OnCaptureStatus(CaptureNotifyCodes.forType(CaptureNotifyCodes.CAP_ERROR));
                        }
                    }
                }
                // Any error other than -999 closes the file; the next pass reopens it.
                if(err!=0 && err!=-999) {
                    Log.e("=RecThread runt "+ (is_sec? "sREC_STATUS_SEC" : "sREC_STATUS" )+ " err="+err);
                    lrv_stream.stop();
                }
            }
            // The stopped callback fires only if a file was still open when the loop ended.
            boolean need_notify = false;
            if(lrv_stream!=null) {
                need_notify = lrv_stream.isStarted();
                lrv_stream.stop();
                lrv_stream = null;
            }
            update_stat(-1, -1,-1, -1, null,FileComplete(filename_tmp, filename)?( is_sec? stat_file_name_sec : stat_file_name) : "");
            if (mCallback != null && need_notify) {
                mCallback.OnCaptureStatus(CaptureNotifyCodes.forType(is_sec? CaptureNotifyCodes.CAP_RECORD_STOPPED_SEC: CaptureNotifyCodes.CAP_RECORD_STOPPED));
            }
            listFrames_v.clear();
            listFrames_a.clear();
            lrv_firstbuffer = null;
            Log.v("<=RecThread runt is_sec="+is_sec);

        }
    }

    /**
     * Thread that sends the queued video frames and audio packets
     * to a MediaStreaming instance
     */
    public class StreamThread extends ThreadHelper
    {
		/**
		 * Created on the first connect and reused; a failed send stops it so the loop reconnects.
		 */
		MediaStreaming lrv_stream = null;			 
		ByteBuffer 		lrv_firstbuffer = null;
		/**
		 * Secondary config for the RTSP server, sent with the main config in one header.
		 */
		ByteBuffer 		lrv_firstbuffer_sec = null;
		
		public long last_pts_video = 0;
		public long last_pts_audio = 0;
		/**
		 * PTS of the newest queued frame. Latency is measured as this minus the last sent PTS.
		 */
		public long last_pts_video_buffer = 0;

		public int nstat_reconnect_count = 0;
		
		/**
		 * -1 until the first start; setStatus mirrors it into the static status fields.
		 */
		int lrv_status = -1;
		
		public CopyOnWriteArrayList<VideoFrame> listFrames_v = new CopyOnWriteArrayList<VideoFrame>();
		public CopyOnWriteArrayList<AudioPacket> listFrames_a = new CopyOnWriteArrayList<AudioPacket>();					
		
		AdaptiveBitrateControl lvr_abcontrol = new AdaptiveBitrateControl(false);

		int stream_type = MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTMP_PUBLISH.val();
		public boolean is_sec = false;		
		
		/**
		 * Stream type and side are fixed at construction.
		 */
		public StreamThread(int _stream_type, boolean _is_sec) 
		{ 
			this.stream_type = _stream_type;
			this.is_sec = _is_sec;
		}

	    /**
	     * Rewinds the source and keeps a private copy, so the caller's buffer can be reused.
	     */
	    public synchronized int putSPSPPS(ByteBuffer data) 
		{
			Log.d("video sps/pps");
			
			data.rewind();			
			lrv_firstbuffer = ByteBuffer.allocate(data.remaining());
			lrv_firstbuffer.put(data);		
			
			return 0;
		}

	    public synchronized int putSPSPPS_sec(ByteBuffer data) 
		{
			data.rewind();			
			lrv_firstbuffer_sec = ByteBuffer.allocate(data.remaining());
			lrv_firstbuffer_sec.put(data);		
			
			return 0;
		}
		
	    /**
	     * Records the newest PTS before queuing; the send loop uses it for latency checks.
	     */
	    public int putVideo(VideoFrame vf) {			
			last_pts_video_buffer = vf.pts;			
			listFrames_v.add(vf);			
			return 0;
		}

	    public int putAudio(AudioPacket ap) {
			listFrames_a.add(ap);
			
			return 0;
		}

		public String[] getRTSPClients(int _format) 
		{
			if (lrv_stream != null)
			{
				return lrv_stream.getRTSPClients(_format);
			}
			else
				return new String[0];				
		}
		
		public int getRTSPFps(int _format) 
		{
			if (lrv_stream != null)
			{
				return lrv_stream.getRTSPFps(_format);
			}
			else
				return 0;				
		}

		public int getRTSPBitRate(int _format) 
		{
			if (lrv_stream != null)
			{
				return lrv_stream.getRTSPBitRate(_format);
			}
			else
				return 0;				
		}

		public void setMulticast(boolean _multicast, String _multicast_IP, int _multicast_TTL)
		{
			if (lrv_stream != null)
			{
				lrv_stream.setMulticast(_multicast, _multicast_IP, _multicast_TTL);
			}
		}
		
		public void setSecureStreaming(boolean _enable, String cert_name, String key_name) 
		{
			if (lrv_stream != null)
			{
				lrv_stream.setSecureStreaming(_enable, cert_name, key_name);
			}
		}
		
		/**
		 * The RTSP thread writes the RTSP status; RTMP threads write the main or secondary status.
		 */
		private void setStatus(int stat)
		{
			lrv_status = stat; 
			
			if (stream_type == MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTSP_SERVER.val())
				sSTREAM_STATUS_RTSP = stat;
			else 
			{
				if (is_sec)
					sSTREAM_STATUS_SEC = stat;
				else
					sSTREAM_STATUS = stat;
			}
		}
		
		/**
		 * Loops while started: wait for config, wait for data unless one stream lags, connect with
		 * retries, send the header once, then send the earlier packet. Late video is dropped until
		 * the next key frame, and the adaptive bitrate control is fed after each send.
		 */
		@Override
		public void runt() 
		{			
			boolean isAudioEnable = mConfig.isCaptureAudio();
			int samplingRate = mConfig.getAudioSamplingRate();			
			boolean isVideoEnable = mConfig.isCaptureVideo();

			int n = 0;

			// Set after late frames were dropped; cleared on the next key frame
			boolean lrv_lost_frame = false;

			Log.v("=>stream thread is_sec="+is_sec+" runt is started "+is_started()+" lrv_firstbuffer: "+lrv_firstbuffer+" isVideoEnabled="+isVideoEnable+" isAudioEnabled="+isAudioEnable+" samplingRate="+samplingRate+" isRTSP="+(stream_type == MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTSP_SERVER.val()));
			
			while (is_started())
			{					
				// With video enabled, nothing is sent until SPS/PPS has arrived.
				if ((isVideoEnable) && (lrv_firstbuffer == null))
				{
					Log.w("No firstbuffer, spinning"+"is_sec="+ is_sec);
					sleep(100);
				}				
				else
				{					
					int stat = 0;
					int cnt_v = 0;
					int cnt_a = 0;

					// A queue is empty: go on only if the other stream lags behind
					if (((isVideoEnable) && (listFrames_v.size() < 1)) || ((isAudioEnable) && (listFrames_a.size() < 1)))
					{
						long rtsp_video_buffer = 0;
						if (stream_type == MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTSP_SERVER.val())
							rtsp_video_buffer = 300;
						
						// Goes on if queued video lags audio or queued audio lags video, with a
						// 300 ms allowance for RTSP. Example: RTSP, last video 1000, last audio
						// 1200, video queued, audio empty: 1000 < 1500, so video is sent.
						if (!(((listFrames_v.size() > 0) && 
							   (last_pts_video < (last_pts_audio + rtsp_video_buffer))) || 
							  ((isAudioEnable) && 
							   (listFrames_a.size() > 0) && 
							   (last_pts_video + rtsp_video_buffer) > last_pts_audio)))
							{
								sleep(10); 
								continue;
							}
					}
					
					if ((lrv_stream == null) || (lrv_stream.isStarted() == false))
	                {
	                	if (lrv_stream == null)
	                		lrv_stream = new MediaStreaming();
	                	
	                	// The network switch or status -999 keeps the thread idle and drops queued
	                	// data; -1 is written only when the status is not -999.
	                	if (sNETWORK_ON == false || lrv_status == -999)
	                	{
	                		if (lrv_status != -999)
	                			setStatus(-1);
	                		sleep(100);
	                		listFrames_v.clear();
							listFrames_a.clear();
	                		continue;
	                	}
	                	
	                	int video_bitrate = 0;
				        if (is_sec)
				        	video_bitrate = mConfig.getSecVideoBitrate();
				        else
				        	video_bitrate = mConfig.getVideoBitrate();
				        
	                	int audio_channels = mConfig.getAudioChannels();

						// Packed audio format: channel count from bit 3, fixed flags 0x1200
						int audio_format = (audio_channels << 3) | 0x1200;
						
						lrv_stream.setMulticast(mConfig.getMulticastEnabled(), mConfig.getMulticastIP(), mConfig.getMulticastTTL());
						lrv_stream.setSecureStreaming(mConfig.getSecureStreamingEnabled(), mConfig.getSSLCert(), mConfig.getSSLKey());						
						
						lrv_stream.setUrl(is_sec == false ? mConfig.getUrl(stream_type): mConfig.getUrlSec(stream_type));
						
						lrv_stream.setServerType(stream_type);

						if (isVideoEnable)
	                	{
							if (is_sec)
							{
								lrv_stream.setVideoParams(mConfig.getSecVideoWidth(), mConfig.getSecVideoHeight(), mConfig.getSecVideoFramerate(), video_bitrate);
							}
							else
							{
								lrv_stream.setVideoParams(mConfig.getVideoWidth(), mConfig.getVideoHeight(), mConfig.getVideoFramerate(), video_bitrate);
							
								// The RTSP server's main thread also declares the secondary
								// stream, using width+1 to match the width carried by secondary
								// frames.
								if (mConfig.isUseSec() && (stream_type == MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTSP_SERVER.val())) 
								{								
									lrv_stream.setVideoParams_sec(mConfig.getSecVideoWidth() + 1, mConfig.getSecVideoHeight(), mConfig.getSecVideoFramerate(), mConfig.getSecVideoBitrate());
								}
							}	
	                	}
						
						// 65543: A-law audio, 86018: AAC audio
						lrv_stream.setAudioParams(isAudioEnable, samplingRate, audio_format, mConfig.getAudioFormat().equals("audio/g711-alaw") ? 65543 : 86018);
						
	                    // The reconnect count grows on every start attempt, including the first.
	                    stat = lrv_stream.start();
	                  
	                    nstat_reconnect_count++;
	                    
	                    if (lrv_status != stat)
	                    {
	                    	setStatus(stat);

	                    	if (stat != 0)
	                    	{
	                    		if (mCallback != null)
	        	                {
	        	                	if (stat != 0)
	        	                		mCallback.OnCaptureStatus(CaptureNotifyCodes.forType(CaptureNotifyCodes.CAP_ERROR));
	        	                }

	                    		listFrames_v.clear();
	                    		listFrames_a.clear();

	                    		// After a status change to an error, the queues are cleared and
	                    		// the thread waits 10 s for -5 or 2 s otherwise before retrying.
	                    		if (lrv_status == -5)
	                    		{
	                    			sleep(10000);
	                    			continue;
	                    		}
	                    		sleep(2000);
	                    		continue;
	                    	}
	                    }

	    				// A backlog of more than 100 after connecting is dropped, so sending
	    				// starts from recent data.
	    				if ((listFrames_v.size() > 100) || (listFrames_a.size() > 100))
	    				{
	    					listFrames_v.clear();
	    					listFrames_a.clear();
	    					continue;
	    				}
	                }
						
					// The header carries the main config and, for RTSP, the secondary config.
					if (isVideoEnable && !lrv_stream.isHead())
					{
						lrv_stream.putHeaderVideo(lrv_firstbuffer, lrv_firstbuffer_sec);
					}
					
					// With audio disabled, any queued audio is discarded.
					if (!isAudioEnable && listFrames_a.size() > 0)
					{
						Log.w("=stream thread audio off, cnt_a="+listFrames_a.size()+"is_sec="+is_sec);
						listFrames_a.clear();
					}

					VideoFrame vf = null;
					AudioPacket ap = null;
					
					if (isVideoEnable && (listFrames_v.size() > 0))
						vf = listFrames_v.get(0);
					
					if (isAudioEnable && (listFrames_a.size() > 0))
						ap = listFrames_a.get(0);							                				
					
					long pts_video = vf != null ? vf.pts : Long.MAX_VALUE;
					long pts_audio = ap != null ? ap.pts : Long.MAX_VALUE;
					cnt_v = listFrames_v.size();																						
					cnt_a = listFrames_a.size();

					if ((n % 100) == 0)
						Log.v("=stream thread put"+" v_frames="+n+ " pts_v="+pts_video+" pts_a="+pts_audio+" vf.is_key="+(vf != null ? vf.is_key : false)+" cnt_v="+cnt_v+" cnt_a="+cnt_a+"is_sec="+is_sec);

					// The earlier PTS goes first; a tie sends audio.
					if (pts_video < pts_audio)
					{												
						ap = null;
					}
					else
					{
						vf = null;					
					}											
					
					if (vf != null)
					{	
						int send_frame = 0;
						
						last_pts_video = vf.pts;
						
						// Example with a max latency of 1000: a backlog of 1200 ms drops the
						// frame; a backlog of 600 ms (above 500) sends it only if it is a key
						// frame. After that, frames are skipped until a key frame arrives. Below
						// Lollipop the limit is at least 3000 ms.
						long max_latency = mConfig.getVideoMaxLatency();
						
						if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP && max_latency < 3000)
							max_latency = 3000L;
						
						long sframe_latency = max_latency / 2;

						if (max_latency > 100 && (last_pts_video_buffer - last_pts_video) > max_latency)
						{							
							lrv_lost_frame = true;							
							
							send_frame = 1;
						}
						else
						if (sframe_latency > 50 && (last_pts_video_buffer - last_pts_video) > sframe_latency)
						{							
							lrv_lost_frame = true;							
							
							send_frame = 0;
						}						
						else
						if (lrv_lost_frame)
						{							
							if (vf.is_key)
							{
								lrv_lost_frame = false;							
							}
							
							send_frame = 0;
						}						
						
						int ret = 0;
						if (send_frame == 0 && (!lrv_lost_frame || vf.is_key))
							ret = lrv_stream.putVideo(vf);
						
						// A negative send result becomes the status; the adaptive control gets 0
						// instead.
						if (ret < 0)
						{
						  stat = ret;
						  ret = 0;
						}						

						listFrames_v.remove(0);						
						
						// Feeds the put result and the remaining queue length to the adaptive
						// control.
						lvr_abcontrol.putV(ret, listFrames_v.size());

						n++;
					}					

					if (ap != null)
					{
						last_pts_audio = ap.pts;
						int ret = lrv_stream.putAudio(ap);
						
						if (ret < 0)
						{
						  stat = ret;
						  ret = 0;
						}
						
						listFrames_a.remove(0);

						lvr_abcontrol.putA(ret, listFrames_a.size());
					}
					
					// Drop the queues when they grow too large
					if (cnt_v > 1500 || cnt_a > 3000)
					{
						// The 1500 and 3000 limits use counts taken before this pass removed
						// anything.
						stat = -12;
						listFrames_v.clear();
						listFrames_a.clear();
					}					
					
                    // The error callback fires only on a status change to a nonzero value.
                    if (lrv_status != stat)
                    {
                    	setStatus(stat);

                    	if (mCallback != null)
        				{
        					if (stat != 0)
        						mCallback.OnCaptureStatus(CaptureNotifyCodes.forType(CaptureNotifyCodes.CAP_ERROR));
        				}
                    }		    						                   
						
					// Any error other than -999 stops the connection; the next pass reconnects.
					if ((stat != 0) && (stat != -999))
	                {						
						Log.e("=stream thread  runt sSTREAM_STATUS err="+stat + "is_sec="+is_sec);
						
						lrv_stream.stop();
	                } 						
				}
			}
			
			// On exit the connection, queues and config buffers are dropped, so a restart needs
			// new SPS/PPS.
			if (lrv_stream != null)
			{
				lrv_stream.stop();
				lrv_stream = null;
			}

			listFrames_v.clear();
			listFrames_a.clear();

			lrv_firstbuffer = null;
			lrv_firstbuffer_sec = null;
			
			Log.v("<=stream thread runt"+"is_sec="+is_sec);
		}
    }

/**
 * Measures throughput from the bytes passed to putV and putA. While the video queue holds more
 * than 10 frames, it lowers bitrate and then framerate at most every 5 s. When the queue is short
 * and the bitrate is below declared, it raises framerate and then bitrate at most every 10 s.
 * Bytes*8/ms gives kbit/s: 1,250,000 bytes in 5000 ms is 2000 kbit/s.
 */
public class AdaptiveBitrateControl {
	/**
	 * Minimum spacing in ms between downward and upward adjustments.
	 */
	final long		PERIOD_DOWN=5000;
	final long		PERIOD_UP=10000;
	boolean			is_abc_enabled=true;
	boolean			is_sec=false;
	int				stat_video=0;
	int				stat_audio=0;
	long			cnt_time_down=0;
	long			cnt_time_up=0;
	int				frames_v=0;
	int				frames_a=0;
	int				br_declared_video=0;
	int				br_declared_audio=0;
	int				br_set=0;
	int				fps_declared=0;
	int				fps_set=0;
	/**
	 * The starting bitrate and framerate equal the declared values and are published to the
	 * statistics fields.
	 */
	public AdaptiveBitrateControl(boolean is_sec) {
		this.is_sec	= is_sec;
		// A bitrate mode of -1 selects adaptive bitrate
		is_abc_enabled = (is_sec? mConfig.getVideoSecBitrateMode()==-1 : mConfig.getVideoBitrateMode()==-1);
		br_declared_video=(is_sec? mConfig.getSecVideoBitrate() : mConfig.getVideoBitrate());
		br_declared_audio=(mConfig.isCaptureAudio()? mConfig.getAudioBitrate() : 0);
		br_set=br_declared_video;
		cnt_time_down=SystemClock.elapsedRealtime();
		cnt_time_up=cnt_time_down;
		fps_declared=(is_sec? mConfig.getSecVideoFramerate() : mConfig.getVideoFramerate());
		fps_set=fps_declared;

		if(is_sec) {
			stat_abr_actual_bitrate_sec = br_set;
			stat_abr_actual_framerate_sec = fps_set;
		} else {
			stat_abr_actual_bitrate = br_set;
			stat_abr_actual_framerate = fps_set;
		}
		Log.v("=ABR bitrate sec=" + is_sec + "set br_declared_video=" + br_declared_video + " br_declared_audio=" + br_declared_audio + " fps=" + fps_declared);
	}

	/**
	 * A backlog above 10 frames triggers the down check; otherwise, a reduced bitrate triggers the
	 * up check.
	 */
	public void putV(int size,int frames)  {
		stat_video += size;
		frames_v = frames;
		if (frames_v > 10)
			calc_down();
		else if (br_declared_video > br_set)
			calc_up();
	}

	/**
	 * Audio bytes are counted only when an audio bitrate is declared.
	 */
	public void putA(int size,int frames)  {
		frames_a = frames;
		if (br_declared_audio==0)
			return;
		stat_audio += size;
	}

	/**
	 * Each call restarts the up timer, so a raise waits 10 s after the last congestion check.
	 */
	private void calc_down() {
		long	cur_time=SystemClock.elapsedRealtime();
		cnt_time_up=cur_time;

		if (Math.abs(cur_time-cnt_time_down)<PERIOD_DOWN)
			return;

		// Don't adjust if capture/recorder is not yet running or too little data was collected
		if ((mRenderer == null && mOffscreenRenderer == null) || stat_video+stat_audio<8*1024)
			return;

		// The sum is computed in int and divided as long before conversion to double. For example,
		// 1,250,000 bytes over 5000 ms gives 2000.
		double	br_act=((stat_video+stat_audio)*8)/(cur_time-cnt_time_down);
		stat_video=0;
		stat_audio=0;
		cnt_time_down=cur_time;

		if (!is_abc_enabled)
			return;

		// Measured bandwidth doesn't exceed the expected rate
		if (br_act <= (br_set*fps_set/fps_declared +br_declared_audio)) {
			int		br_new=(int)br_act-br_declared_audio;
			// The bitrate never drops below 400 kbit/s.
			br_new=br_new<(400)?(400):br_new;

			// Already skipping frames maximum and bandwidth is still insufficient
			if (br_new == br_set && fps_set == 1)
				return;

			// At the 400 floor, framerate halves instead: 30, 15, 7, 3, 1; a result below 2
			// becomes 1.
			if (br_new == 400 && br_set == br_new) {
				// Already squeezed by bitrate to the minimum, so decrease FPS
				fps_set = fps_set/2;
				fps_set = fps_set<2 ? 1 : fps_set;
				if (mRenderer != null)
					mRenderer.ApplyFramerate(fps_set, is_sec);
				if (mOffscreenRenderer != null)
					mOffscreenRenderer.ApplyFramerate(fps_set, is_sec);
			} else {
				br_set = br_new;
				// Change the bitrate
				if (mRenderer != null)
					mRenderer.ApplyBitrate(br_set, is_sec);
				if (mOffscreenRenderer != null)
					mOffscreenRenderer.ApplyBitrate(br_set, is_sec);
			}

			// Updating information
			if (is_sec) {
				stat_abr_actual_bitrate_sec		= (long)br_act;
				stat_abr_actual_framerate_sec	= fps_set;
			} else {
				stat_abr_actual_bitrate    = (long)br_act;
				stat_abr_actual_framerate  = fps_set;
			}
			Log.v("=ABR bitrate " + is_sec + " -- declared=" + br_declared_video + " bandwidth=" + br_act + " set=" + br_set + " fps=" + fps_set + " v=" + frames_v + " a=" + frames_a);
		}
	}

	/**
	 * Measures over the interval since the last up check, then resets both timers.
	 */
	private void calc_up() {
		long	cur_time=SystemClock.elapsedRealtime();
		if (Math.abs(cur_time-cnt_time_up)<PERIOD_UP)
			return;

		// Don't adjust if capturing/recording is not yet running or too little data was collected
		if ((mRenderer == null && mOffscreenRenderer == null) || stat_video+stat_audio<8*1024)
			return;

		double	br_act=((stat_video+stat_audio)*8)/(cur_time-cnt_time_up);
		stat_video=0;
		stat_audio=0;
		cnt_time_up=cur_time;
		cnt_time_down=cur_time;

		if(!is_abc_enabled)
			return;

		// Don't raise while the measured bandwidth is below the expected rate
		if ((int)br_act+100 < (br_set*fps_set/fps_declared + br_declared_audio))
			return;

		// Double FPS if possible
		if (fps_set < fps_declared) {
			// Framerate doubles up to the declared value, for example 7, 14, 28, 30, before the
			// bitrate rises.
			fps_set *= 2;
			fps_set = fps_set>fps_declared ? fps_declared : fps_set;
			if (mRenderer != null)
				mRenderer.ApplyFramerate(fps_set, is_sec);
			if (mOffscreenRenderer != null)
				mOffscreenRenderer.ApplyFramerate(fps_set, is_sec);
		} else {
			// New bitrate
			int	br_new=br_set+100;
			br_new=br_declared_video - br_new<=100?br_declared_video:br_new;
			br_set = br_new;

			// Change the bitrate
			if (mRenderer != null)
				mRenderer.ApplyBitrate(br_set, is_sec);
			if (mOffscreenRenderer != null)
				mOffscreenRenderer.ApplyBitrate(br_set, is_sec);
		}

		// Updating information
		if (is_sec) {
			stat_abr_actual_bitrate_sec		= (long)br_act;
			stat_abr_actual_framerate_sec	= fps_set;
		} else {
			stat_abr_actual_bitrate    = (long)br_act;
			stat_abr_actual_framerate  = fps_set;
		}
		Log.v("=ABR bitrate "+is_sec+"  ++ declared=" + br_declared_video + " bandwidth=" + br_act + " set=" + br_set + " fps=" + fps_set + " v=" + frames_v +" a="+ frames_a);
	}
}

/**
 * Codes from 700 to 714 passed to OnCaptureStatus as ints through forType; forValue returns null
 * for unknown codes.
 */
public enum CaptureNotifyCodes {
	CAP_OPENED(700),
	CAP_STARTED(701),
	CAP_STOPPED(702),
	CAP_CLOSED(703),
	CAP_ERROR(704),
	CAP_TIME(705),
	CAP_SURFACE_CREATED(706),
	CAP_SURFACE_DESTROYED(707),
	CAP_PREVIEW_START_FAILED(708),
	CAP_FILESTREAM_START_FAILED(709),
	CAP_RECORD_STARTED(710),
	CAP_RECORD_STOPPED(711),
	CAP_RECORD_STARTED_SEC(712),
	CAP_RECORD_STOPPED_SEC(713),
	CAP_SURFACE_CHANGED(714),
	;

	private static final Map<Integer, CaptureNotifyCodes> typesByValue = new HashMap<Integer,CaptureNotifyCodes>();
	static {
		for (CaptureNotifyCodes type : CaptureNotifyCodes.values())
			typesByValue.put(type.value, type);
	}

	private final int value;
	private CaptureNotifyCodes(int value) {this.value = value;}
	public static CaptureNotifyCodes forValue(int value) {return typesByValue.get(value);}
	public static int forType(CaptureNotifyCodes type) {return type.value;}
};

/**
 * Keys for getPropLong and getPropString. Code 0 is matched by neither, so it returns -1 or an
 * empty string.
 */
public enum PlayerRecordStat {
	PP_RECORD_STAT_LASTERROR(0),
	PP_RECORD_STAT_DURATION(1),
	PP_RECORD_STAT_SIZE(2),
	PP_RECORD_STAT_DURATION_TOTAL(3),
	PP_RECORD_STAT_SIZE_TOTAL(4),
	PP_RECORD_STAT_FILE_NAME(5),
	PP_RECORD_STAT_FILE_NAME_STOPPED(6),
	PP_RECORD_STAT_DURATION_SEC(7),
	PP_RECORD_STAT_SIZE_SEC(8),
	PP_RECORD_STAT_DURATION_TOTAL_SEC(9),
	PP_RECORD_STAT_SIZE_TOTAL_SEC(10),
	PP_RECORD_STAT_FILE_NAME_SEC(11),
	PP_RECORD_STAT_FILE_NAME_STOPPED_SEC(12),
	PP_RECORD_STAT_ACTUAL_BITRATE(101),
	PP_RECORD_STAT_ACTUAL_FRAMERATE(102),
	PP_RECORD_STAT_ACTUAL_BITRATE_SEC(103),
	PP_RECORD_STAT_ACTUAL_FRAMERATE_SEC(104),
	;
	private final int value;
	private PlayerRecordStat(int value) {this.value = value;}
	public static int forType(PlayerRecordStat type) {return type.value;}
}
}
