package veg.mediacapture.sdk;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.projection.MediaProjectionManager;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.HttpsURLConnection;
import veg.mediacapture.sdk.api.Utils;
import veg.mediacapture.sdk.recordmc.AudioEncoderCore;
import veg.mediacapture.sdk.recordmc.CameraSurfaceRenderer;
import veg.mediacapture.sdk.recordmc.OffscreenSurfaceRenderer;
import veg.mediacapture.sdk.streaming.Session;
import veg.mediacapture.sdk.streaming.SessionBuilder;
import veg.mediacapture.sdk.streaming.mp4.AudioPacket;
import veg.mediacapture.sdk.streaming.mp4.VideoFrame;
import veg.mediacapture.sdk.streaming.video.VideoQuality;

public class MediaCapture extends FrameLayout implements SurfaceTexture.OnFrameAvailableListener,
        SurfaceHolder.Callback, InternalDataCallback
{
    private static final String TAG = "MediaCapture";
    static MLog Log;

    public static boolean DISABLE_CAMERA;

    public static final int FILTER_NONE = 0;
    public static final int FILTER_BLACK_WHITE = 1;
    public static final int FILTER_BLUR = 2;
    public static final int FILTER_SHARPEN = 3;
    public static final int FILTER_EDGE_DETECT = 4;
    public static final int FILTER_EMBOSS = 5;

    private static final boolean IS_USE_CUSTOMER_RGB = false;

    private static final boolean VERBOSE_FRAME = false;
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
    public static final int SOURCE_AUDIO_PUSH = 171;

    /**
     * 3600 seconds is one hour.
     */
    public static long MAX_DURATION_RESTART_SEC = 3600L;

    public static final int LOG_LEVEL = 2;
    private static final boolean VERBOSE = false;

    private static final String MEDIA_CAPTURE_LIB_VERSION = "6." + "05.20180620";

    private static final String VXG_LICENSE_SERVER_URI = "https://licensing.example/api/v1/license/mobile/?license_key=";

    public static boolean sNETWORK_ON = true;
    public static boolean sRECORDING_ON = true;
    public static int sREC_STATUS = -1;
    public static int sREC_STATUS_SEC = -1;
    public static int sSTREAM_STATUS = -1;
    public static int sSTREAM_STATUS_RTSP = -1;
    public static int sSTREAM_STATUS_SEC = -1;

    protected static transient Context mContext;
    protected static byte[] mLicenseBytes;
    protected static String mPackageName = "";
    protected static String mCachedLicense = "";
    protected static String mCachedLicenseName = "";
    public MediaCaptureCallback mCallback = null;
    protected MediaCaptureConfig mConfig = null;
    protected Thread mCaptureThread = null;
    protected Thread mMediaExtractorThread = null;
    protected Thread mSecMediaExtractorThread = null;

    private MediaCaptureWorker captureWorker = null;

    protected WaitNotify waitStartOpenThread = new WaitNotify();

    private CameraSurfaceRenderer mRenderer;
    private GLSurfaceView mSurfaceView2=null;
    private boolean misRec = false;
    public boolean USE_RTSP_SERVER;
    public MediaCaptureHandler handler_msg = null;
    StopRecThread t_rec_stop_thread = null;
    Thread t_rec_stop = null;
    private boolean misCamPreview = false;
    int widthSurface = 0;
    int heightSurface = 0;
    boolean is_surface_ready = false;
    boolean misRestart = false;

    long mstart_pts = 0;
    long mstart_sec_pts = 0;
    long mstart_pts_a = 0;

    private static MediaCaptureAudioShare mAudioShare = null;
    
    private ByteBuffer bbspspps = null;
    private ByteBuffer bbspspps_sec = null;

    private long mstart_time;
    private long mstart_time_stat;
    private Session session;

    private StreamThread rtmp_thread = null;
    private StreamThread rtmp_thread_sec = null;
    private StreamThread rtsp_thread = null;

    private RecThread rec_thread = null;
    private RecThread rec_thread_sec = null;

    private TranscodeVideo trans_thread = null;

    private CopyOnWriteArrayList<VideoFrame> timeshiftFrames_v = new CopyOnWriteArrayList<VideoFrame>();
    private CopyOnWriteArrayList<VideoFrame> timeshiftFrames_v_sec = new CopyOnWriteArrayList<VideoFrame>();
    private CopyOnWriteArrayList<AudioPacket> timeshiftFrames_a = new CopyOnWriteArrayList<AudioPacket>();
    private CopyOnWriteArrayList<AudioPacket> timeshiftFrames_a_sec = new CopyOnWriteArrayList<AudioPacket>();

    long timeshiftFrames_v_pts = -1;
    long timeshiftFrames_v_pts_sec = -1;


    private MediaProjectionManager mProjectionManager = null;

    private int mPermissionRequestResult = -1;
    private Intent mPermissionRequestData = null;

    public boolean m_record_new_segment = false;
    long m_last_duration = 0;
    public boolean m_record_new_segment_sec = false;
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

    private long stat_abr_actual_bitrate = 0;
    private long stat_abr_actual_framerate = 0;
    private long stat_abr_actual_bitrate_sec = 0;
    private long stat_abr_actual_framerate_sec = 0;

    public boolean mIS_WINDOW = true;

    String sRTSPAddr = "";
    int nFrameNumV = 0;
    int nFrameNumA = 0;
    long m_apts_prev = 0;
    Boolean m_is_aac = null;
    long m_video_timeshift = -1;

    public MediaCapture(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        MLog.app = context;
        // Log is static; it must be set before the first Log call here and before any WaitNotify
        // use.
        Log = new MLog(MediaCapture.TAG, LOG_LEVEL);
        Log.v("=>MediaCapture(context="+context+", attr="+attrs);

        // The static context and license fields are overwritten by whichever instance is
        // constructed last.
        mContext = context;
        fillPackageName();
        fillLicense();
        // mConfig must exist before init_cam_defaults and getLicenseFileName use it.
        mConfig = new MediaCaptureConfig();
        init_cam_defaults();
        fillCachedLicense(mConfig.getLicenseFileName());

        this.mIS_WINDOW = true;

        statePlayer = CaptureState.Closed;
        handler_msg = new MediaCaptureHandler();

        boolean isSurfaceGL = this.mIS_WINDOW;
    }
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
     * mPackageName is static and shared by every instance. It must be filled before
     * fillCachedLicense, which builds the preference name from it.
     */
    void fillPackageName()
    {
        // With an empty package name, the previous static value, initially "", is kept.
        if (mContext.getPackageName().isEmpty())
            return;
        // Example: "com.Example.App" becomes "com/example/app".
        mPackageName = mContext.getPackageName().replace('.', '/').toLowerCase();
    }

    void fillLicense()
    {
        try
        {
            // A missing asset throws IOException, which is swallowed, so mLicenseBytes keeps its
            // previous value (null on first use).
            InputStream stream = mContext.getAssets().open("license");
            if (stream != null)
            {
                Log.d("License file found");
                // The whole asset is read into one buffer sized by available().
                mLicenseBytes = new byte[stream.available()];
                stream.read(mLicenseBytes);
                Log.d("License key loaded");
            } else
            {
                mLicenseBytes = null;
            }
        } catch (IOException e) {}
    }

    void fillCachedLicense(String licenseName)
    {
        // The preference file name turns the slashes back into dots, e.g. "com/example/app"
        // becomes "com.example.app.<licenseName>", read under the key "cached_<licenseName>". A
        // missing entry yields "" and is logged as not found.
        mCachedLicense = mContext.getSharedPreferences(mPackageName.replace('/', '.') + "." + licenseName, 0)
                .getString("cached_" + licenseName, "");
        mCachedLicenseName = licenseName;
        Log.d("Cached license " + (mCachedLicense == null || mCachedLicense.isEmpty() ? "not found" : "found"));
    }


    public enum CaptureState
    {
        Opening     (0),
        Opened      (1),
        Started     (2),
        Paused      (3),
        Stopped     (4),
        Closing     (5),
        Closed      (6);

        /**
         * The static block runs after all constants are constructed, so the map holds all seven
         * values. forValue returns null for any other number.
         */
        private static final Map<Integer, CaptureState> typesByValue = new HashMap<Integer, CaptureState>();
        static {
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
    boolean is_statePlayer_changed = false;
    CaptureState statePlayer;

    public class StopRecThread implements Runnable
    {
        @Override
        public void run()
        {
            Log.d("=>StopRecThread run()");
            // Even when interrupted or without a session, the flags below are still cleared and
            // MSG_APP_REC_STATE is still posted, so the handler always learns that recording
            // stopped.
            if(!Thread.interrupted() && session!=null)
            {
                session.stop();
                Log.v("=StopRecThread is_cam_preview="+misCamPreview);
                session.getVideoTrack();
            }
            misRec = false;
            // The thread clears its own references, so a later stop can create a fresh
            // StopRecThread.
            t_rec_stop_thread = null;
            t_rec_stop = null;
            // The state change goes through handler_msg so that listeners react on the handler's
            // thread, not on this worker.
            Message msg = handler_msg.obtainMessage();
            msg.arg1 = MSG_APP_REC_STATE;
            handler_msg.sendMessage(msg);
            Log.d("<=StopRecThread run()");
        }
    }

    /**
     * A one-shot signal: the flag keeps a notify that arrives before wait() from being lost, and
     * wait() consumes it. notifyAll wakes every waiter, but the first to retake the lock clears
     * the flag and the rest go back to waiting, so one notify releases one wait call.
     */
    public static class WaitNotify
    {
        private Object obj = new Object();
        private boolean wasSignalled = false;

        public Object getObject() { return obj; }
        /**
         * Returns only after a signal and always returns true. Interrupts are swallowed and the
         * wait resumes. Uses the static Log, which a MediaCapture constructor must have set first.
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

    AudioEncoderCore audioCapture = null;
    OffscreenSurfaceRenderer mOffscreenRenderer = null;

    public long getPropLong(int key)
    {
        // Unknown keys fall through and return -1.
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

    public String getPropString(int key)
    {
        if (key == PlayerRecordStat.forType(PlayerRecordStat.PP_RECORD_STAT_FILE_NAME)) { return stat_file_name; }
        else if (key == PlayerRecordStat.forType(PlayerRecordStat.PP_RECORD_STAT_FILE_NAME_STOPPED)) { return stat_file_name_stopped; }
        else if (key == PlayerRecordStat.forType(PlayerRecordStat.PP_RECORD_STAT_FILE_NAME_SEC)) { return stat_file_name_sec; }
        else if (key == PlayerRecordStat.forType(PlayerRecordStat.PP_RECORD_STAT_FILE_NAME_STOPPED_SEC)) { return stat_file_name_stopped_sec; }

        // Unknown keys return an empty string rather than null.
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

    protected static String getLicense()
    {
        // The bytes are decoded with the platform default charset. Returns null when no license
        // asset was loaded.
        return mLicenseBytes != null ? new String(mLicenseBytes) : null;
    }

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
        String result = key;
        try
        {
            connection = (HttpsURLConnection) new URL(VXG_LICENSE_SERVER_URI + key).openConnection();
            // Only the connect phase is bounded, at 3 s; reading the response has no timeout set
            // here.
            connection.setConnectTimeout(3000);
            reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            // The same file and key that fillCachedLicense reads, so the next construction picks
            // up this answer as the cached license.
            SharedPreferences.Editor editor = mContext.getSharedPreferences(mPackageName.replace('/', '.') + "." + mCachedLicenseName, 0).edit();
            try
            {
                // Only the first line of the response is kept and stored.
                result = reader.readLine();
                editor.putString("cached_" + mCachedLicenseName, result);
                editor.apply();
            } finally
            {
                reader.close();
                connection.disconnect();
            }
            return result;
        } catch (IOException e)
        {
            // reader is still null when the failure happened before the response stream was
            // opened.
            if (reader == null)
            {
                Log.e("License server request timeout.");
            } else
            {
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

    private void init_cam_defaults()
    {
        // Each early return leaves the supported-resolution list unset in mConfig.
        if (DISABLE_CAMERA)
            return;
        if (mConfig.getCaptureSource() == MediaCaptureConfig.CaptureSources.PP_MODE_SURFACE.val())
            return;
        if (!mConfig.isCaptureVideo())
            return;

        Camera.CameraInfo info = new Camera.CameraInfo();
        int numberOfCameras = Camera.getNumberOfCameras();
        // cameraId is changed only when there is exactly one camera and it faces front. That
        // camera's index is then 0, so the lookups below always use id 0.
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
        // Each profile the camera reports adds its matching resolutions, from largest to smallest.
        // 320x240 and 176x144 are always added, so the list is never empty.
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
        mConfig.setVideoSupportedRes(list);

        String res = "";
        for (MediaCaptureConfig.CaptureVideoResolution resolution : list)
        {
            res = res + " " + mConfig.getVideoWidth(resolution) + "x" + mConfig.getVideoHeight(resolution) + ";";
        }
        Log.v("=init_cam_defaults VideoSupportedRes2=" + res);
    }

    private void load_defaults()
    {
        // Build.VERSION.SDK is a string and is parsed here; the encoder id depends on whether the
        // API level is below 14.
        int audioEncoder = Integer.parseInt(Build.VERSION.SDK) < 14 ? 3 : 5;
        VideoQuality videoQuality = new VideoQuality(mConfig.getVideoWidth(), mConfig.getVideoHeight(),
                mConfig.getVideoFramerate(), mConfig.getVideoBitrate() * 1000, mConfig.getVideoOrientation());
        Log.v("=load_defaults videoQuality.orient=" + videoQuality.orientation);
        // SessionBuilder is a singleton, so these settings apply to every session built from it
        // afterwards.
        SessionBuilder.getInstance().setContext(mContext).setConfig(mConfig).setInternalDataCallback(this)
                .setAudioEncoder(audioEncoder).setVideoEncoder(1).setVideoQuality(videoQuality);
        // The projection manager and permission result are handed over only for virtual-display
        // capture.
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

    public SurfaceView getSurfaceView()
    {
        return mSurfaceView2;
    }

    public Surface getSurface()
    {
        // Returns null until a renderer has been created.
        if (mRenderer == null)
            return null;
        return mRenderer.getSurface();
    }
}
