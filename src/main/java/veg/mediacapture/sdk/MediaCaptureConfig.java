package veg.mediacapture.sdk;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import veg.mediacapture.sdk.api.Utils;

/**
 * Holds every capture, streaming, recording and transcoding setting as plain fields. No setter
 * checks its argument, so range and consistency checks are up to the caller.
 */
public class MediaCaptureConfig {

    private static final String TAG = MediaCaptureConfig.class.getSimpleName();
    private static final boolean VERBOSE = false;
    public static final int LOG_LEVEL = 2;
    static MLog Log = new MLog(TAG, LOG_LEVEL);

    /**
     * The values act as bit masks tested with &. PP_MODE_ALL is -1, so all its bits are set and it
     * matches both video (1) and audio (2).
     */
    public enum CaptureModes { PP_MODE_ALL(-1), PP_MODE_VIDEO(1), PP_MODE_AUDIO(2);
        private final int propname;
        CaptureModes(int mode) { propname = mode; }
        public int val() { return propname; }
    };

    public enum CaptureSources {
        PP_MODE_CAMERA(-1),                 // Camera
        PP_MODE_VIRTUAL_DISPLAY(1),         // Virtual display
        PP_MODE_SURFACE(2),                 // External surface mode
        PP_MODE_OFFSCREEN_SURFACE(4);       // External surface and its offscreen preview mode

        /**
         * Reverse lookup from the int value stored in the config back to the constant. It is
         * filled once when the enum class initializes.
         */
        private static final Map<Integer,CaptureSources> typesByValue = new HashMap<Integer,MediaCaptureConfig.CaptureSources>();
        private final int propname;
        static {
            for (CaptureSources type : CaptureSources.values()) {
                typesByValue.put(type.propname, type);
            }
        }
        CaptureSources(int mode) { propname = mode; }
        /**
         * Returns null for a value that matches no constant, for example print() on an unexpected
         * capture source.
         */
        public static CaptureSources forValue(int value) { return typesByValue.get(value); }
        public int val() { return propname; }
    }

	public static final int MC_ORIENTATION_LANDSCAPE = 0;
	public static final int MC_ORIENTATION_PORTRAIT = 90;

	public enum StreamerTypes {
        STREAM_TYPE_RTMP_PUBLISH  (1),
        STREAM_TYPE_RTSP_SERVER(2);

        private static final Map<Integer,StreamerTypes> typesByValue = new HashMap<Integer,StreamerTypes>();
        private final int propname;
        static {
            for (StreamerTypes type : StreamerTypes.values()) {
                typesByValue.put(type.propname, type);
            }
        }
        StreamerTypes(int mode) { propname = mode; }
        /**
         * Returns null for values other than 1 and 2.
         */
        public static StreamerTypes forValue(int value) { return typesByValue.get(value); }
        public int val() { return propname; }
	}
	/**
	 * Sizes the per-streamer arrays. It must stay equal to the number of StreamerTypes constants,
	 * because resetToDefault() loops over streamer values 1..MAX_STREAMER_TYPES.
	 */
	public static final int MAX_STREAMER_TYPES = 2;

    /**
     * The int value is a stable code for each resolution and is separate from ordinal(). New
     * constants need a new unique value, and getVideoWidth/getVideoHeight need a case for them.
     */
    public enum CaptureVideoResolution {VR_1920x1080(0), VR_1280x720(1), VR_720x480(2), VR_320x240(3),
        VR_3840x2160(4), VR_720x576(5), VR_640x480(6), VR_352x288(7), VR_176x144(8),
        VR_640x360(9), VR_720x405(10), VR_864x486(11), VR_960x540(12), VR_4096x2160(13), VR_1920x1200(14);

        private static final Map<Integer,CaptureVideoResolution> typesByValue = new HashMap<Integer,CaptureVideoResolution>();
        private final int value;
        static {
            for (CaptureVideoResolution type : CaptureVideoResolution.values()) {
                typesByValue.put(type.value, type);
            }
        }
        CaptureVideoResolution(int value) { this.value = value; }
        /**
         * Returns null for an unknown code.
         */
        public static CaptureVideoResolution forValue(int value) { return typesByValue.get(value); }
        public static int forType(CaptureVideoResolution resType) { return resType.value; }
    };

	public static final int CAMERA_FACING_BACK = 0;
	public static final int CAMERA_FACING_FRONT = 1;
    /**
     * Filter values are distinct bits, so several filters can be OR-ed together.
     */
    public static final int CAMERA_FILTER_NONE = 0;            // No filters
    public static final int CAMERA_FILTER_FLIP_X = 1;          // Horizontal flipping filter
    public static final int CAMERA_FILTER_CUSTOM_VERTEX_SHADER = 2; // Custom vertex shader filter
    public static final int CAMERA_FILTER_CUSTOM_FRAGMENT_SHADER = 4; // Custom fragment shader filter

    /**
     * Same reverse-lookup pattern as above. forValue returns null for unknown codes.
     */
    public enum CaptureTransType { VT_HW_DEC(0), VT_RND_WND(1);
        private static final Map<Integer,CaptureTransType> typesByValue = new HashMap<Integer,CaptureTransType>();
        private final int value;
        static {
            for (CaptureTransType type : CaptureTransType.values()) { typesByValue.put(type.value, type); }
        }
        CaptureTransType(int value) { this.value = value; }
        public static CaptureTransType forValue(int value) { return typesByValue.get(value); }
        public static int forType(CaptureTransType transType) { return transType.value; }
    };

    public static final String TYPE_VIDEO_VP8 = "video/x-vnd.on2.vp8"; // VP8
	public static final String TYPE_VIDEO_VP9 = "video/x-vnd.on2.vp9"; // VP9
	public static final String TYPE_VIDEO_AVC = "video/avc"; // H.264 Advanced Video
	public static final String TYPE_VIDEO_H263 = "video/3gpp"; // H.263
	public static final String TYPE_VIDEO_MPEG4 = "video/mp4v-es"; // MPEG4
	public static final String TYPE_VIDEO_HEVC = "video/hevc"; // H.265 Advanced Video
	public static final String TYPE_VIDEO_MPEG2 = "video/mpeg2"; // MPEG2
	public static final String TYPE_VIDEO_RAW = "video/raw";

    public static final String TYPE_AUDIO_AAC = "audio/mp4a-latm"; // AAC
	public static final String TYPE_AUDIO_VORBIS = "audio/vorbis";
	public static final String TYPE_AUDIO_OPUS = "audio/opus";
	public static final String TYPE_AUDIO_RAW = "audio/raw";
    public static final String TYPE_AUDIO_FLAC = "audio/flac";
    public static final String TYPE_AUDIO_AC3 = "audio/ac3";
    public static final String TYPE_AUDIO_MPEG = "audio/mpeg";
    public static final String TYPE_AUDIO_AMR_N = "audio/3gpp";
    public static final String TYPE_AUDIO_AMR_WB = "audio/amr-wb";
    public static final String TYPE_AUDIO_G711_ALAW = "audio/g711-alaw";
    public static final String TYPE_AUDIO_G711_MLAW = "audio/g711-mlaw";
    public static final String TYPE_AUDIO_MSGSM = "audio/gsm";
    public static final String TYPE_AUDIO_QCELP = "audio/qcelp";
    public static final String TYPE_AUDIO_EAC3 = "audio/eac3";

    public static final String TYPE_TEXT_CEA_608 = "text/cea-608";
    public static final String TYPE_TEXT_VTT = "text/vtt";

	public static final int AVCProfileBaseline = 0x01;
	public static final int AVCProfileMain = 0x02;
	public static final int AVCProfileHigh = 0x08;

	public static final int BITRATE_MODE_CQ = 0;
	public static final int BITRATE_MODE_VBR = 1;
	public static final int BITRATE_MODE_CBR = 2;
	public static final int BITRATE_MODE_ADAPTIVE = -1;
	
	/**
	 * Field initializers run before any constructor body. That means the URL, port and on/off
	 * arrays below already exist when resetToDefault() is called from a constructor.
	 */
	private int captureMode = MediaCaptureConfig.CaptureModes.PP_MODE_ALL.val();
    private int captureSource = MediaCaptureConfig.CaptureSources.PP_MODE_CAMERA.val();
	private int streamerType = MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTMP_PUBLISH.val();

	private boolean is_streaming = true;
	/**
	 * Every per-streamer array is indexed 0 for RTMP publish and 1 for the RTSP server. The
	 * accessors below map any streamer value other than STREAM_TYPE_RTSP_SERVER to slot 0.
	 */
	private String[] streamingUrl = new String[MediaCaptureConfig.MAX_STREAMER_TYPES];
	private int[] streamingPort = new int[MediaCaptureConfig.MAX_STREAMER_TYPES];
	private boolean[] streamingMainOn = new boolean[MediaCaptureConfig.MAX_STREAMER_TYPES];

	private String[] streamingUrlSec = new String[MediaCaptureConfig.MAX_STREAMER_TYPES];
	private int[] streamingPortSec = new int[MediaCaptureConfig.MAX_STREAMER_TYPES];
	private boolean[] streamingSecOn = new boolean[MediaCaptureConfig.MAX_STREAMER_TYPES];

	private boolean secure_enabled = false;
	private String cert = "";
	private String key = "";

    private String licenseFileName = "license";

	private boolean is_use_main_streaming = true;
	private boolean is_use_main_recording = true;
	
	/**
	 * Lists of the media type strings defined above, grouped by kind. They are public, mutable
	 * instance arrays.
	 */
	public String[] AudioFormatMC = {TYPE_AUDIO_AAC, TYPE_AUDIO_AC3, TYPE_AUDIO_AMR_N, TYPE_AUDIO_AMR_WB,
		TYPE_AUDIO_EAC3, TYPE_AUDIO_FLAC, TYPE_AUDIO_G711_ALAW, TYPE_AUDIO_G711_MLAW, TYPE_AUDIO_MPEG,
		TYPE_AUDIO_MSGSM, TYPE_AUDIO_OPUS, TYPE_AUDIO_QCELP, TYPE_AUDIO_RAW, TYPE_AUDIO_VORBIS};
    public String[] VideoFormatMC = {TYPE_VIDEO_AVC, TYPE_VIDEO_H263, TYPE_VIDEO_HEVC, TYPE_VIDEO_MPEG2, TYPE_VIDEO_MPEG4, TYPE_VIDEO_RAW, TYPE_VIDEO_VP8, TYPE_VIDEO_VP9};
	public String[] TextFormatMC = {TYPE_TEXT_CEA_608, TYPE_TEXT_VTT};

	private int cameraFacing = CAMERA_FACING_BACK;
    private int cameraFilter = CAMERA_FILTER_NONE;
    private String cameraCustomVertexShader = "";
    private String cameraCustomFragmentShader = "";

	private boolean is_use_avsync = true;
    /**
     * The default audio type differs from the first entry of AudioFormatMC. Nothing in this class
     * ties the two together.
     */
    private String audioFormat = MediaCaptureConfig.TYPE_AUDIO_G711_ALAW;
	private int audioSamplingRate = 44100;
	private int audioChannels = 2;
	private int audioBitrate = 128;
	private boolean is_audioMute = false;
	
	private String videoFormat = MediaCaptureConfig.TYPE_VIDEO_AVC;
	private CaptureVideoResolution videoResolution = CaptureVideoResolution.VR_1280x720;
	private int videoBitrate = 1000;
	private int videoFramerate = 30;
    private int videoOrientation = MC_ORIENTATION_LANDSCAPE;
    private int videoKeyFrameInterval = 1;
    private boolean videoUseSrcFile = false;
    private String videoSrcFilePath = "";
    private int videoAVCProfile = MediaCaptureConfig.AVCProfileBaseline;
    /**
     * BITRATE_MODE_ADAPTIVE is -1, outside the 0..2 range of the other bitrate modes.
     */
    private int videoBitrateMode = MediaCaptureConfig.BITRATE_MODE_ADAPTIVE;
    private int videoMaxLatency = 0;
    // Secondary stream
	private boolean is_use_video_sec = false;
	private boolean is_use_sec_control_separated = false;
	private boolean is_use_sec_streaming = false;
	private int videoSecBitrate = 1000;
	private int videoSecFramerate = 30;
	private int videoSecKeyFrameInterval = 1;
	private boolean videoSecUseSrcFile = false;
    private String videoSecSrcFilePath = "";
	private CaptureVideoResolution videoSecResolution = CaptureVideoResolution.VR_320x240;
    private int videoSecAVCProfile = MediaCaptureConfig.AVCProfileBaseline;
    private int videoSecBitrateMode = MediaCaptureConfig.BITRATE_MODE_ADAPTIVE;
    private int videoSecMaxLatency = 0;

	private List<MediaCaptureConfig.CaptureVideoResolution> videoSupportedRes = null;

    private boolean is_recording = false;
	private String record_path = "";
	private int record_flags = 0;
	private int record_split_time = 0;
	private int record_split_size = 0;
	private String record_prefix = "";
	private int record_timeshift = 0;
	private boolean is_use_sec_record = false;
	private String record_path_sec = "";
	private int record_flags_sec = 0;
	private int record_split_time_sec = 0;
	private int record_split_size_sec = 0;
	private String record_prefix_sec = "";
	private int record_timeshift_sec = 0;

	private boolean is_transcoding = false;
	private int trans_width = 256;
	private int trans_height = 144;
	private double trans_fps = 2;
	private String trans_video_format = TYPE_VIDEO_RAW;
	private CaptureTransType trans_type = CaptureTransType.VT_HW_DEC;

    private boolean multicast_enabled = false;
    private String multicast_ip = "";
    private int multicast_ttl = 1;

    private int previewScaleType = 1;

 	/**
	 * Create configuration as a copy of another one
	 * @param config configuration to copy
	 */
	public MediaCaptureConfig(MediaCaptureConfig config) {
		// A null source yields the same state as the no-argument constructor.
		if(config == null) {
            resetToDefault();
			return;
		}
		audioSamplingRate = config.audioSamplingRate;
		audioChannels = config.audioChannels;
		audioBitrate = config.audioBitrate;
		is_audioMute = config.is_audioMute;

        audioFormat = config.audioFormat;

        videoOrientation = config.videoOrientation;
        previewScaleType = config.previewScaleType;

        licenseFileName = config.licenseFileName;

        captureSource = config.captureSource;
		streamerType = config.streamerType;
		captureMode = config.captureMode;

		cameraFacing = config.cameraFacing;
        cameraFilter = config.cameraFilter;
        cameraCustomVertexShader = config.cameraCustomVertexShader;
        cameraCustomFragmentShader = config.cameraCustomFragmentShader;

		is_use_avsync = config.is_use_avsync;
		is_streaming = config.is_streaming;
		streamingUrl = config.streamingUrl.clone();
        streamingPort = config.streamingPort.clone();
		is_use_main_streaming = config.is_use_main_streaming;
		is_use_main_recording = config.is_use_main_recording;
		
		videoFormat = config.videoFormat;
		videoResolution = config.videoResolution;
		videoBitrate = config.videoBitrate;
		videoFramerate = config.videoFramerate;
        videoKeyFrameInterval = config.videoKeyFrameInterval;
        videoAVCProfile = config.videoAVCProfile;
        videoBitrateMode = config.videoBitrateMode;
        videoMaxLatency = config.videoMaxLatency;

		is_use_video_sec = config.is_use_video_sec;
		is_use_sec_control_separated = config.is_use_sec_control_separated;
		is_use_sec_streaming = config.is_use_sec_streaming;
		videoSecBitrate = config.videoSecBitrate;
		streamingUrlSec = config.streamingUrlSec.clone();
		streamingPortSec = config.streamingPortSec.clone();
		videoSecFramerate = config.videoSecFramerate;
		videoSecResolution = config.videoSecResolution;
		videoSecKeyFrameInterval = config.videoSecKeyFrameInterval;
        // If the source has no list, this config keeps its own initial null.
        if(config.videoSupportedRes != null) {
            videoSupportedRes = config.videoSupportedRes;
        }
		videoSecAVCProfile = config.videoSecAVCProfile;
        videoSecBitrateMode = config.videoSecBitrateMode;
        videoSecMaxLatency = config.videoSecMaxLatency;

	    is_recording = config.is_recording;
	    record_path = config.record_path;
	    record_flags = config.record_flags;
        record_split_time = config.record_split_time;
        record_split_size = config.record_split_size;
        record_prefix = config.record_prefix;
        record_timeshift = config.record_timeshift;

	    is_use_sec_record = config.is_use_sec_record;
	    record_path_sec = config.record_path_sec;
	    record_flags_sec = config.record_flags_sec;
        record_split_time_sec = config.record_split_time_sec;
        record_split_size_sec = config.record_split_size_sec;
        record_prefix_sec = config.record_prefix_sec;
        record_timeshift_sec = config.record_timeshift_sec;

	    is_transcoding = config.is_transcoding;
	    trans_width = config.trans_width;
	    trans_height = config.trans_height;
	    trans_fps = config.trans_fps;
	    trans_video_format = config.trans_video_format;
        trans_type = config.trans_type;

        multicast_enabled = config.multicast_enabled;
        multicast_ip = config.multicast_ip;
        multicast_ttl = config.multicast_ttl;

        secure_enabled = config.secure_enabled;
        cert = config.cert;
        key = config.key;

        videoUseSrcFile = config.videoUseSrcFile;
        videoSrcFilePath = config.videoSrcFilePath;
        videoSecUseSrcFile = config.videoSecUseSrcFile;
        videoSecSrcFilePath = config.videoSecSrcFilePath;
        videoSecAVCProfile = config.videoSecAVCProfile;

        streamingMainOn = config.streamingMainOn.clone();
        streamingSecOn  = config.streamingSecOn.clone();
	}
	
    /**
     * Create default configuration
     */
    public MediaCaptureConfig() {
        resetToDefault();
    }

    /**
     * Get capture mode
     * @return  capture mode
     */
    public int getCaptureMode() {
        return captureMode;
    }

	/**
	 * Set capture mode
	 * @param mode capture mode
	 */
	public void setCaptureMode(int mode) {
        captureMode = mode;
    }

    /**
     * Get capture source
     * @return  capture source
     */
    public int getCaptureSource() {
        return captureSource;
    }

    /**
     * Set capture source
     * @param src capture source
     */
    public void setCaptureSource(int src) { captureSource = src; }

    /**
     * Get streamer type
     * @return  streamer type
     */
    public int getStreamType() { return this.streamerType; }

    /**
     * Set streamer type
     * @param type streamer type
     */
    public void setStreamType(int type) { this.streamerType = type; }

    /**
     * Check if capture video
     * @return  true if capture video
     */
    public boolean isCaptureVideo() {
        // Any mode with bit 1 set captures video. With the default PP_MODE_ALL (-1) this is true.
        return ( (this.captureMode & MediaCaptureConfig.CaptureModes.PP_MODE_VIDEO.val()) != 0);
    }

    /**
     * Check if capture audio
     * @return  true if capture audio
     */
    public boolean isCaptureAudio() {
    	// Audio is reported off whenever either the main or the secondary video comes from a
    	// source file, whatever the mode bits say.
    	return ( ((this.captureMode & MediaCaptureConfig.CaptureModes.PP_MODE_AUDIO.val()) != 0) && (!getVideoUseSrcFile()) && (!getSecVideoUseSrcFile()));
    }
    
	/**
	 * Set streaming state
	 * @param on streaming state
	 */
    public void setStreaming(boolean on) {
    	is_streaming = on;
    }
    
	/**
	 * Get streaming state
	 * @return  streaming state
	 */
    public boolean isStreaming() {
    	return is_streaming; 
    }
    
    /**
     * Get url with streamer type
     * @param streamer streamer type
     * @return  url
     */
	public String getUrl(int streamer) {
		// Only the RTSP server slot (index 1) is ever rewritten here. The URL is rebuilt from the
		// device address given by Utils.getIPAddress(true) and the port of the current streamer
		// type, and "/ch0" marks the main channel.
		if(streamer == MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTSP_SERVER.val()) { //RTSP Server
		    if (streamingUrl[1].length() < 1) return streamingUrl[1];
		    streamingUrl[1] = "rtsp://" + Utils.getIPAddress(true) + ":" + getPort() + "/ch0";
		    return streamingUrl[1];
		} else { //RTMP
		    // Every non-RTSP streamer value reads slot 0 unchanged.
		    return streamingUrl[0];
		}
	}
	/**
	 * Get url
	 * @return  url
	 */
	public String getUrl() {
		return getUrl(this.streamerType); 
	}
	/**
	 * Set url with streamer type
	 * @param streamer streamer type
	 * @param url url
	 */
	public void setUrl(int streamer, String url) {
	    // Slot selection follows the same rule as getUrl: RTSP server uses 1, everything else uses
	    // 0.
	    int idx = 0;
	    if(streamer == MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTSP_SERVER.val()) { //RTSP Server
            idx = 1;
        }
        streamingUrl[idx] = url;
		// -- Try to get port
	    url = streamingUrl[idx];
		int start = 0;
		int iii = url.indexOf("://");
		if(iii >= 0) {
		  start = iii + "://".length();
		  url = url.substring(start);
		}		
		iii = url.indexOf(':');
		// Everything after the first ':' up to the first '/' is the port. Example:
		// "host:1935/live" gives "1935/live", then "1935", so the port is 1935.
		if(iii >= 0) {
		  url = url.substring(iii + 1);
		  start = url.indexOf('/');
		  // Only a '/' after position 0 cuts the string. For "host:/x" the text "/x" is parsed,
		  // fails, and the previous port is kept.
		  if(start > 0) url = url.substring(0, start);
		  try
		  {
            streamingPort[idx] = Integer.parseInt(url);
		  } catch(NumberFormatException ex) { ex.printStackTrace(); }
		} else streamingPort[idx] = 5540;
	}
	/**
	 * Get port with streamer type
	 * @param streamer streamer type
	 * @return  port
	 */
	public int getPort(int streamer) {
        // Same index mapping as setUrl, so a port set for one streamer value is read back only
        // with the same streamer value.
        int idx = 0;
        if(streamer == MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTSP_SERVER.val()) { //RTSP Server
            idx = 1;
        }
		return streamingPort[idx]; 
	}
    @Deprecated
	public void setUrl(String url) { setUrl(this.streamerType,url); }
    @Deprecated
	public int getPort() { return getPort(this.streamerType); }

    /**
     * Get url of secondary stream with streamer type
     * @param streamer streamer type
     * @return  url
     */
	public String getUrlSec(int streamer) {
		// Secondary channel counterpart of getUrl. The rebuilt RTSP URL uses "/ch1" and the main
		// getPort() value, not getPortSec().
		if(streamer == MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTSP_SERVER.val()) { //RTSP Server
			if(streamingUrlSec[1].length() < 1) return streamingUrlSec[1];
			streamingUrlSec[1] = "rtsp://" + Utils.getIPAddress(true) + ":" + getPort()  + "/ch1";
		    return streamingUrlSec[1];
		} else { //RTMP
		    return streamingUrlSec[0];
		}
	}
	/**
	 * Get url of secondary stream
	 * @return  url
	 */
	public String getUrlSec() {
		return getUrlSec(this.streamerType); 
	}
	/**
	 * Set url of secondary stream with streamer type
	 * @param streamer streamer type
	 * @param url url
	 */
	public void setUrlSec(int streamer, String url) {
        // Same slot mapping and port parsing as setUrl, applied to the secondary arrays.
        int idx = 0;
        if(streamer == MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTSP_SERVER.val()) { //RTSP Server
            idx = 1;
        }
		streamingUrlSec[idx] = url;
		// -- Try to get port
		url = streamingUrlSec[idx];
		int start = 0;
		int iii = url.indexOf("://");
		if(iii >= 0) {
		  start = iii + "://".length();
		  url = url.substring(start);
		}		
		iii = url.indexOf(':');
		if(iii >= 0) {
		  url = url.substring(iii + 1);
		  start = url.indexOf('/');
		  if(start > 0) url = url.substring(0, start);
		  try
		  {
            streamingPortSec[idx] = Integer.parseInt(url);
		  } catch(NumberFormatException ex) { ex.printStackTrace(); }
		}
	}
	/**
	 * Get port of secondary stream with streamer type
	 * @param streamer streamer type
	 * @return  port
	 */
	public int getPortSec(int streamer) {
        int idx = 0;
        if(streamer == MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTSP_SERVER.val()) { //RTSP Server
            idx = 1;
        }
        return streamingPortSec[idx];
	}
    @Deprecated
	public void setUrlSec(String url) { setUrlSec(this.streamerType,url); }
    @Deprecated
	public int getPortSec() { return getPortSec(this.streamerType); }
	
	/**
	 * Records whether a stream is running per streamer type, separately for the main and the
	 * secondary channel. print() notes that these flags are meaningful only while capture is
	 * started.
	 */
	public void _setStreamingOn(int streamer, boolean isSec, boolean on) {
        int idx = 0;
        if(streamer == MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTSP_SERVER.val()) { //RTSP Server
            idx = 1;
        }
        if(isSec) streamingSecOn[idx] = on;
		else      streamingMainOn[idx] = on;
	}
	/**
	 * Unknown streamer values read the RTMP slot (index 0).
	 */
	public boolean _getStreamingOn(int streamer, boolean isSec) {
        int idx = 0;
        if(streamer == MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTSP_SERVER.val()) { //RTSP Server
            idx = 1;
        }
        if(isSec) return streamingSecOn[idx];
		return streamingMainOn[idx];
	}
	
	/**
	 * Get camera facing
	 * @return  camera facing
	 */
	public int getCameraFacing() {
		return cameraFacing;
	}
    /**
     * Set camera lens facing
     * @param facing camera lens facing
     */
	public void setCameraFacing(int facing) {
		cameraFacing = facing;
	}

    /**
     * Get camera filter
     * @return  camera filter
     */
    public int getCameraFilter() {
        return cameraFilter;
    }
    /**
     * Set camera filter
     * @param filter camera filter
     */
    public void setCameraFilter(int filter) {
        cameraFilter = filter;
    }

    /**
     * Get camera custom vertex shader
     * @return  shader
     */
    public String getCameraCustomVertexShader() {
        return cameraCustomVertexShader;
    }
    /**
     * Set camera custom vertex shader
     * @param shader shader
     */
    public void setCameraCustomVertexShader(String shader) {
        cameraCustomVertexShader = shader;
    }

    /**
     * Get camera custom fragment shader
     * @return  shader
     */
    public String getCameraCustomFragmentShader() {
        return cameraCustomFragmentShader;
    }
    /**
     * Set camera custom fragment shader
     * @param shader shader
     */
    public void setCameraCustomFragmentShader(String shader) {
        cameraCustomFragmentShader = shader;
    }

    /**
     * Set video supported resolutions
     * @param supportedRes resolutions
     */
    public void setVideoSupportedRes(List<CaptureVideoResolution> supportedRes) {
    	// The list is stored by reference. Later changes to it by the caller show up here.
    	videoSupportedRes = supportedRes;
    }
	
	/**
	 * Set record state
	 * @param on record state
	 */
	public void setRecording(boolean on) {
    	is_recording = on; 
    }
	
	/**
	 * Get record state
	 * @return  true if recording
	 */
    public boolean isRecording() {
    	return is_recording; 
    }
    
    /**
     * Check if audio muted
     * @return  true if muted
     */
    public boolean isAudioMute() {
    	return is_audioMute; 
    }
    /**
     * Set audio mute
     * @param mute audio mute
     */
    public void setAudioMute(boolean mute) {
    	is_audioMute = mute;
    }
    
    /**
     * Use avsync flag
     * @return  use avsync
     */
    public boolean isUseAVSync() {
    	return is_use_avsync; 
    }
    /**
     * Set use avsync flag
     * @param use use avsync
     */
    public void setUseAVSync(boolean use) {
    	is_use_avsync = use; 
    }

    /**
     * Get audio format
     * @return  audio format
     */
    public String getAudioFormat() {
    	return audioFormat; 
    }
    /**
     * Set audio format
     * @param format audio format
     */
    public void setAudioFormat(String format) {
    	audioFormat = format; 
    }

	/**
	 * Get audio sampling rate
	 * @return  sampling rate
	 */
    public int getAudioSamplingRate() {
    	return audioSamplingRate; 
    }
    /**
     * Set audio sampling rate
     * @param samplingRate sampling rate
     */
    public void setAudioSamplingRate(int samplingRate) {
    	audioSamplingRate = samplingRate; 
    }
    
    /**
     * Get number of audio channels
     * @return  number of audio channels
     */
    public int getAudioChannels() {
    	return audioChannels; 
    }
    /**
     * Set number of audio channels
     * @param channels number of audio channels
     */
    public void setAudioChannels(int channels) {
    	audioChannels = channels; 
    }
    
	/**
	 * Get audio bitrate
	 * @return  audio bitrate
	 */
    public int getAudioBitrate() {
    	return audioBitrate; 
    }
    /**
     * Set audio bitrate
     * @param bitrate audio bitrate
     */
    public void setAudioBitrate(int bitrate) {
    	audioBitrate = bitrate; 
    }

    /**
     * Get video bitrate
     * @return   video bitrate
     */
    public int getVideoBitrate() {
    	return videoBitrate; 
    }
    /**
     * Set video bitrate
     * @param bitrate video bitrate
     */
    public void setVideoBitrate(int bitrate) {
    	videoBitrate = bitrate; 
    }
    
    /**
     * Get video framerate
     * @return  video framerate
     */
    public int getVideoFramerate() {
    	return videoFramerate;
    }
    /**
     * Set video framerate
     * @param framerate video framerate
     */
    public void setVideoFramerate(int framerate) {
    	videoFramerate = framerate; 
    }
    
    /**
     * Get video key frame interval
     * @return  video key frame interval
     */
    public int getVideoKeyFrameInterval() {
    	return videoKeyFrameInterval;
    }
    /**
     * Set video key frame interval
     * @param interval key frame interval
     */
    public void setVideoKeyFrameInterval(int interval) {
    	videoKeyFrameInterval = interval; 
    }
    
    /**
     * Get video orientation
     * @return  one of MC_ORIENTATION_XXX
     */
    public int getVideoOrientation() {
    	return videoOrientation;
    }
    /**
     * Set video orientation
     * @param rot one of MC_ORIENTATION_XXX
     */
    public void setvideoOrientation(int rot) {
    	// Only MC_ORIENTATION_LANDSCAPE (0) keeps width > height. Any other value, not just 90,
    	// swaps the dimensions in getVideoWidth/getVideoHeight.
    	videoOrientation = rot; 
    }
    
    /**
     * Get video resolution
     * @return  one of VR_XXX
     */
    public CaptureVideoResolution getVideoResolution() {
    	return videoResolution; 
    }
    /**
     * Set video resolution
     * @param resolution one of VR_XXX
     */
    public void setVideoResolution(CaptureVideoResolution resolution) {
    	videoResolution = resolution; 
    }
    
    /**
     * Get video width for resolution
     * @param res resolution
     * @return  resolution width
     */
	public int getVideoWidth(CaptureVideoResolution res) {
		// Orientation swaps the two sides. Example: VR_1280x720 gives width 1280 in landscape and
		// 720 in portrait. A null res throws NullPointerException at the switch.
		switch(res) {
		case VR_1920x1080: return (videoOrientation == MC_ORIENTATION_LANDSCAPE)?1920:1080;
		case VR_1280x720: return (videoOrientation == MC_ORIENTATION_LANDSCAPE)?1280:720;
		case VR_720x480: return (videoOrientation == MC_ORIENTATION_LANDSCAPE)?720:480;
		case VR_320x240: return (videoOrientation == MC_ORIENTATION_LANDSCAPE)?320:240;
		case VR_3840x2160: return (videoOrientation == MC_ORIENTATION_LANDSCAPE)?3840:2160;
		case VR_720x576: return (videoOrientation == MC_ORIENTATION_LANDSCAPE)?720:576;
		case VR_640x480: return (videoOrientation == MC_ORIENTATION_LANDSCAPE)?640:480;
		case VR_352x288: return (videoOrientation == MC_ORIENTATION_LANDSCAPE)?352:288;
		case VR_176x144: return (videoOrientation == MC_ORIENTATION_LANDSCAPE)?176:144;
		case VR_640x360: return (videoOrientation == MC_ORIENTATION_LANDSCAPE)?640:360;
		case VR_720x405: return (videoOrientation == MC_ORIENTATION_LANDSCAPE)?720:405;
		case VR_864x486: return (videoOrientation == MC_ORIENTATION_LANDSCAPE)?864:486;
		case VR_960x540: return (videoOrientation == MC_ORIENTATION_LANDSCAPE)?960:540;
        case VR_4096x2160: return (videoOrientation == MC_ORIENTATION_LANDSCAPE)?4096:2160;
        case VR_1920x1200: return (videoOrientation == MC_ORIENTATION_LANDSCAPE)?1920:1200;
		}
		// Reached only by an enum constant without a case above. 1 keeps the size non-zero.
		return 1;
	}
	/**
	 * Get video width for current resolution
	 * @return  resolution width
	 */
	public int getVideoWidth() {
		return getVideoWidth(videoResolution); 
	}
    /**
     * Get video height for resolution
     * @param res resolution
     * @return  resolution height
     */
	public int getVideoHeight(CaptureVideoResolution res) {
		// Mirror of getVideoWidth. Example: VR_1280x720 gives height 720 in landscape and 1280 in
		// portrait. Both switches must list the same constants.
		switch(res) {
		case VR_1920x1080: return (videoOrientation == MC_ORIENTATION_LANDSCAPE)?1080:1920;
		case VR_1280x720: return (videoOrientation == MC_ORIENTATION_LANDSCAPE)?720:1280;
		case VR_720x480: return (videoOrientation == MC_ORIENTATION_LANDSCAPE)?480:720;
		case VR_320x240: return (videoOrientation == MC_ORIENTATION_LANDSCAPE)?240:320;
		case VR_3840x2160: return (videoOrientation == MC_ORIENTATION_LANDSCAPE)?2160:3840;
		case VR_720x576: return (videoOrientation == MC_ORIENTATION_LANDSCAPE)?576:720;
		case VR_640x480: return (videoOrientation == MC_ORIENTATION_LANDSCAPE)?480:640;
		case VR_352x288: return (videoOrientation == MC_ORIENTATION_LANDSCAPE)?288:352;
		case VR_176x144: return (videoOrientation == MC_ORIENTATION_LANDSCAPE)?144:176;
		case VR_640x360: return (videoOrientation == MC_ORIENTATION_LANDSCAPE)?360:640;
		case VR_720x405: return (videoOrientation == MC_ORIENTATION_LANDSCAPE)?405:720;
		case VR_864x486: return (videoOrientation == MC_ORIENTATION_LANDSCAPE)?486:864;
		case VR_960x540: return (videoOrientation == MC_ORIENTATION_LANDSCAPE)?540:960;
        case VR_4096x2160: return (videoOrientation == MC_ORIENTATION_LANDSCAPE)?2160:4096;
        case VR_1920x1200: return (videoOrientation == MC_ORIENTATION_LANDSCAPE)?1200:1920;
		}
		return 1;
	}
	/**
	 * Get video height for current resolution
	 * @return  resolution height
	 */
	public int getVideoHeight() {
		return getVideoHeight(videoResolution); 
	}

    /**
     * Get whether to use src file as video source
     * @return whether or not
     */
    public boolean getVideoUseSrcFile() {
		return videoUseSrcFile;
	}
	/**
	 * Set whether to use src file as video source
	 * @param use use or not
	 */
	public void setVideoUseSrcFile(boolean use) {
		videoUseSrcFile = use;
	}

	/**
	 * Get video src file
	 * @return src file name
	 */
    public String getVideoSrcFilePath() {
		return videoSrcFilePath;
	}

	/**
	 * Set file path to use for video src file
	 * @param fullPath path
	 */
	public void setVideoSrcFilePath(String fullPath) {
		videoSrcFilePath = fullPath;
	}

	/**
	 * Get video AVCProfile value
	 * @return AVCProfile value
	 */
    public int getVideoAVCProfile() {
		return videoAVCProfile;
	}

	/**
	 * Set video AVCProfile value
	 * @param profile AVCProfile value
	 */
	public void setVideoAVCProfile(int profile) {
		videoAVCProfile = profile;
	}

    /**
     * Get video BitrateMode value
     * @return BitrateMode value
     */
    public int getVideoBitrateMode() {
        return videoBitrateMode;
    }

    /**
     * Set video BitrateMode value
     * @param mode BitrateMode value
     */
    public void setVideoBitrateMode(int mode) {
        videoBitrateMode = mode;
    }

    /**
     * Get video MaxLatency value
     * @return MaxLatency value
     */
    public int getVideoMaxLatency() {
        return videoMaxLatency;
    }

    /**
     * Set video MaxLatency value
     * @param mode MaxLatency value
     */
    public void setVideoMaxLatency(int mode) {
        videoMaxLatency = mode;
    }

	/**
	 * Get use main streaming flag
	 * @return use flag
	 */
    public boolean isUseMainStreaming() {
    	return is_use_main_streaming; 
    }
    /**
     * Set use main streaming flag
     * @param use use flag
     */
    public void setUseMainStreaming(boolean use) {
    	is_use_main_streaming = use; 
    }
    
    /**
     * Get use main recording flag
     * @return use flag
     */
    public boolean isUseMainRecording() {
    	return is_use_main_recording; 
    }
    /**
     * Set use main recording flag
     * @param use use flag
     */
    public void setUseMainRecording(boolean use) {
    	is_use_main_recording = use; 
    }
    
     
	/**
	 * Get use secondary stream flag
	 * @return use flag
	 */
    public boolean isUseSec() {
    	return is_use_video_sec; 
    }
    /**
     * Set use secondary stream flag
     * @param use use flag
     */
    public void setUseSec(boolean use) {
    	is_use_video_sec = use; 
    }
    
	/**
	 * Get use secondary stream streaming flag
	 * @return use flag
	 */
    public boolean isUseSecStreaming() {
    	return is_use_sec_streaming; 
    }
    /**
     * Set use secondary stream streaming flag
     * @param use use flag
     */
    public void setUseSecStreaming(boolean use) {
    	is_use_sec_streaming = use; 
    }
    
	/**
	 * Get secondary video bitrate
	 * @return secondary video bitrate
	 */
    public int getSecVideoBitrate() {
    	return videoSecBitrate; 
    }
    /**
     * Set secondary video bitrate
     * @param bitrate secondary video bitrate
     */
    public void setSecVideoBitrate(int bitrate) {
    	videoSecBitrate = bitrate; 
    }
    
    /**
     * Get secondary video framerate
     * @return   secondary video framerate
     */
    public int getSecVideoFramerate() {
    	return videoSecFramerate; 
    }
    /**
     * Set secondary video framerate
     * @param framerate secondary video framerate
     */
    public void setSecVideoFramerate(int framerate) {
    	videoSecFramerate = framerate; 
    }
    
    /**
     * Get secondary video key frame interval
     * @return   key frame interval
     */
    public int getSecVideoKeyFrameInterval() {
    	return videoSecKeyFrameInterval;
    }
    /**
     * Set secondary video key frame interval
     * @param interval key frame interval
     */
    public void setSecVideoKeyFrameInterval(int interval) {
    	videoSecKeyFrameInterval = interval; 
    }
    
    /**
     * Get secondary video resolution
     * @return   video resolution
     */
    public CaptureVideoResolution getSecVideoResolution() {
    	return videoSecResolution; 
    }
    /**
     * Set secondary video resolution
     * @param resolution video resolution
     */
    public void setSecVideoResolution(CaptureVideoResolution resolution) {
    	videoSecResolution = resolution; 
    }
    
    /**
     * Get secondary video resolution width
     * @return  resolution width
     */
	public int getSecVideoWidth() {
		// Uses the main orientation field, so both channels always rotate together.
		return getVideoWidth(videoSecResolution); 
	}

    /**
     * Get secondary video resolution height
     * @return  resolution height
     */
	public int getSecVideoHeight() {
		return getVideoHeight(videoSecResolution); 
	}

    /**
     * Get secondary video AVCProfile value
     * @return AVCProfile value
     */
    public int getVideoSecAVCProfile() {
        return videoSecAVCProfile;
    }

    /**
     * Set secondary video AVCProfile value
     * @param profile AVCProfile value
     */
    public void setVideoSecAVCProfile(int profile) {
        videoSecAVCProfile = profile;
    }

    /**
     * Get video secondary BitrateMode value
     * @return BitrateMode value
     */
    public int getVideoSecBitrateMode() {
        return videoSecBitrateMode;
    }

    /**
     * Set video secondary BitrateMode value
     * @param mode BitrateMode value
     */
    public void setVideoSecBitrateMode(int mode) {
        videoSecBitrateMode = mode;
    }

    /**
     * Get video secondary MaxLatency value
     * @return MaxLatency value
     */
    public int getVideoSecMaxLatency() {
        return videoSecMaxLatency;
    }

    /**
     * Set video secondary MaxLatency value
     * @param mode MaxLatency value
     */
    public void setVideoSecMaxLatency(int mode) {
        videoSecMaxLatency = mode;
    }

    /**
	 * Get video supported resolutions
	 * @return list of CaptureVideoResolution
	 */
    public List<MediaCaptureConfig.CaptureVideoResolution> getVideoSupportedRes() {
    	return videoSupportedRes; 
    }

    /**
     * Get whether to use src file as video second stream source
     * @return whether or not
     */
    public boolean getSecVideoUseSrcFile() {
		return videoSecUseSrcFile;
	}
	/**
	 * Set whether to use src file as video secondary stream source
	 * @param use use or not
	 */
	public void setSecVideoUseSrcFile(boolean use) {
		videoSecUseSrcFile = use;
	}

	/**
	 * Get video second source file
	 * @return second src file name
	 */
    public String getSecVideoSrcFilePath() {
		return videoSecSrcFilePath;
	}

	/**
	 * Set file path to use for video second src file
	 * @param fullPath path
	 */
	public void setSecVideoSrcFilePath(String fullPath) {
		videoSecSrcFilePath = fullPath;
	}

    /**
     * Get record path
     * @return  record path
     */
    public String getRecordPath() {
    	return record_path; 
    }
    /**
     * Set record path
     * @param path record path
     */
    public void setRecordPath(String path) {
    	record_path = path; 
    }
    
    /**
     * Get record flags
     * @return  record flags
     */
    public int getRecordFlags() {
    	return record_flags; 
    }
    /**
     * Set record flags
     * @param flags record flags
     */
    public void setRecordFlags(int flags) {
    	record_flags = flags; 
    }
    
    /**
     * Get record split time
     * @return  record split time
     */
    public int getRecordSplitTime() {
    	return record_split_time; 
    }
    /**
     * Set record split time
     * @param val record split time
     */
    public void setRecordSplitTime(int val) {
    	record_split_time = val; 
    }
    
    /**
     * Get record split size
     * @return  record split size
     */
    public int getRecordSplitSize() {
    	return record_split_size; 
    }
    /**
     * Set record split size
     * @param val record split size
     */
    public void setRecordSplitSize(int val) {
    	record_split_size = val; 
    }

    /**
     * Get record prefix
     * @return  record prefix
     */
    public String getRecordPrefix() {
    	return record_prefix; 
    }
    /**
     * Set record prefix
     * @param prefix record prefix
     */
    public void setRecordPrefix(String prefix) {
    	record_prefix = prefix; 
    }

    /**
     * Get record timeshift
     * @return  timeshift
     */
    public int getRecordTimeshift() {
      return record_timeshift;
    }
    /**
     * Set record timeshift
     * @param timeshift timeshift
     */
    public void setRecordTimeshift(int timeshift) {
      record_timeshift = timeshift;
    }

	/**
	 * Get use secondary stream recording
	 * @return use
	 */
    public boolean isUseSecRecord() {
    	return is_use_sec_record; 
    }
    /**
     * Set use secondary stream recording
     * @param use use
     */
    public void setUseSecRecord(boolean use) {
    	is_use_sec_record = use; 
    }
    /**
	 * Get use separate controls for secondary video
	 * @return use
	 */
    public boolean isUseSecControl() {
    	return is_use_sec_control_separated; 
    }
    /**
     * Set use separate controls for secondary video
     * @param use use
     */
    public void setUseSecControl(boolean use) {
    	is_use_sec_control_separated = use; 
    }
    
    /**
     * Get secondary stream recording prefix
     * @return   secondary stream recording prefix
     */
    public String getRecordPrefixSec() {
    	return record_prefix_sec; 
    }
    /**
     * Set secondary stream recording prefix
     * @param prefix secondary stream recording prefix
     */
    public void setRecordPrefixSec(String prefix) {
    	record_prefix_sec = prefix; 
    }
    
    /**
     * Get secondary stream recording timeshift
     * @return   secondary stream recording timeshift
     */
    public int getRecordTimeshiftSec() {
      return record_timeshift_sec;
    }
    /**
     * Set secondary stream recording timeshift
     * @param timeshift secondary stream recording timeshift
     */
    public void setRecordTimeshiftSec(int timeshift) {
      record_timeshift_sec = timeshift;
    }
    
    /**
     * Get secondary stream record path
     * @return   secondary stream record path
     */
    public String getRecordPathSec() {
    	return record_path_sec; 
    }
    /**
     * Set secondary stream record path
     * @param path secondary stream record path
     */
    public void setRecordPathSec(String path) {
    	record_path_sec = path; 
    }
    
    /**
     * Get secondary stream record flags
     * @return   secondary stream record flags
     */
    public int getRecordFlagsSec() {
    	return record_flags_sec; 
    }
    /**
     * Set secondary stream record flags
     * @param flags secondary stream record flags
     */
    public void setRecordFlagsSec(int flags) {
    	record_flags_sec = flags; 
    }
    
    /**
     * Get secondary stream record split time
     * @return  record split time
     */
    public int getRecordSplitTimeSec() {
    	return record_split_time_sec;
    }
    /**
     * Set secondary stream record split time
     * @param val secondary stream record split time
     */
    public void setRecordSplitTimeSec(int val) {
    	record_split_time_sec = val;
    }
    /**
     * Get secondary stream record split size
     * @return  secondary stream record split size
     */
    public int getRecordSplitSizeSec() {
    	return record_split_size_sec;
    }
    /**
     * Set secondary stream record split size
     * @param val secondary stream record split size
     */
    public void setRecordSplitSizeSec(int val) {
    	record_split_size_sec = val; 
    }
    
	
	/**
	 * Set transcoding state
	 * @param on transcoding state
	 */
	public void setTranscoding(boolean on) {
    	is_transcoding = on; 
    }
	
	/**
	 * Get transcoding state
	 * @return  true if transcoding started
	 */
    public boolean isTranscoding() {
    	return is_transcoding; 
    }
    
    /**
     * Set transcoding width
     * @param width transcoding width
     */
    public void setTransWidth(int width) {
    	trans_width = width; 
    }
    /**
     * Get transcoding width
     * @return  transcoding width
     */
    public int getTransWidth() {
    	return trans_width; 
    }
    
    /**
     * Set transcoding height
     * @param height transcoding height
     */
    public void setTransHeight(int height) {
    	trans_height = height; 
    }
    /**
     * Get transcoding height
     * @return  transcoding height
     */
    public int getTransHeight() {
    	return trans_height; 
    }
    
    /**
     * Set transcoding fps
     * @param fps transcoding fps
     */
    public void setTransFps(double fps) {
    	trans_fps = fps; 
    }
    /**
     * Get transcoding fps
     * @return  transcoding fps
     */
    public double getTransFps() {
    	return trans_fps; 
    }
    
    /**
     * Set transcoding format
     * @param format transcoding format
     */
    public void setTransFormat(String format) {
    	trans_video_format = format; 
    }
    /**
     * Get transcoding format
     * @return  transcoding format
     */
    public String getTransFormat() {
    	return trans_video_format; 
    }
    
    /**
     * Set transcoding type
     * @param transType transcoding type
     */
    public void setTransType(CaptureTransType transType) {
    	trans_type = transType; 
    }
    /**
     * Get transcoding type
     * @return  transcoding type
     */
    public CaptureTransType getTransType() {
    	return trans_type; 
    }

    /**
     * Update multicast config
     * @param enabled enable
     * @param ip ip
     * @param ttl ttl
     */
    public void setMulticast(boolean enabled, String ip, int ttl) {
        multicast_enabled = enabled;
        multicast_ip = ip;
        multicast_ttl = ttl;
    }

    /**
     * Update secure streaming config.
     * @param enabled enable
     * @param cert cert
     * @param key key
     */
    public void setSecureStreaming(boolean enabled, String cert, String key) {
        // The cert and key are stored as given and returned by getSSLCert/getSSLKey.
        secure_enabled = enabled;
        this.cert = cert;
        this.key = key;
    }

    /**
     * Get multicast ip address
     * @return multicast ip address
     */
    public String getMulticastIP() { return multicast_ip; }

    /**
     * Get whether to use multicast
     * @return whether or not
     */
    public boolean getMulticastEnabled() { return multicast_enabled; }

    /**
     * Get multicast ttl
     * @return multicast ttl
     */
    public int getMulticastTTL() { return multicast_ttl; }

    /**
     * Get whether to use SSL
     * @return whether or not
     */
    public boolean getSecureStreamingEnabled() { return secure_enabled; }
    /**
     * Get cert
     * @return cert
     */
    public String getSSLCert() { return cert; }
    /**
     * Get key
     * @return key
     */
    public String getSSLKey() { return key; }

    /**
     * Get scale type for preview surface
     * @return  scale type
     */
    public int getPreviewScaleType() { return previewScaleType; }
    /**
     * Set scale type for preview surface
     * @param scaleType scale type
     */
    public void setPreviewScaleType(int scaleType) { previewScaleType = scaleType; }

    /**
     * Get license file name
     * @return License file name
     */
    public String getLicenseFileName() {
        return licenseFileName;
    }
    /**
     * Set license file name
     * @param licFileName file name
     */
    public void setLicenseFileName(String licFileName) {
        licenseFileName = licFileName;
    }

    /**
     * Reset all configuration values to default (Just created) state
     */
	public void resetToDefault() {

        // Streamer values are 1-based (RTMP = 1, RTSP = 2), hence i + 1. Passing "" gives each
        // main slot port 5540 and an empty URL. The secondary ports keep their current values
        // because setUrlSec sets no default.
        for (int i=0; i < MediaCaptureConfig.MAX_STREAMER_TYPES; i++) {
            this.setUrl(i + 1, "");
            this.setUrlSec(i + 1, "");
            streamingMainOn[i] = false;
            streamingSecOn[i] = false;
        }

        // Only the fields assigned here are reset. Others such as capture mode, source, streamer
        // type, audio format, key frame intervals, source-file settings, multicast and SSL
        // settings keep their current values.
        cameraFacing = CAMERA_FACING_BACK; cameraFilter = CAMERA_FILTER_NONE;
        cameraCustomVertexShader = ""; cameraCustomFragmentShader = "";
		audioSamplingRate = 44100; audioChannels = 2;
		audioBitrate = 128;
		videoFormat = TYPE_VIDEO_AVC;
		videoBitrate = 1000; videoFramerate = 30;
		videoResolution = CaptureVideoResolution.VR_1280x720;
		videoOrientation = MC_ORIENTATION_LANDSCAPE;
        videoMaxLatency = 0;
		is_use_avsync = true;
		is_audioMute = false;
		is_use_video_sec = false;
        videoSecBitrate = 1000; videoSecFramerate = 30;
		videoSecResolution = CaptureVideoResolution.VR_320x240;
		videoAVCProfile = MediaCaptureConfig.AVCProfileBaseline;
		videoSecAVCProfile = MediaCaptureConfig.AVCProfileBaseline;
		videoBitrateMode = MediaCaptureConfig.BITRATE_MODE_ADAPTIVE;
		videoSecBitrateMode = MediaCaptureConfig.BITRATE_MODE_ADAPTIVE;
        videoSecMaxLatency = 0;
		is_use_main_streaming = true;
		is_use_main_recording = true;
		is_streaming = true;
		is_recording = false;
		record_path = "";
		record_flags = 0;
        record_split_time = 0;
        record_split_size = 0;
        record_prefix = "";
        record_timeshift = 0;
        record_timeshift_sec = 0;
		is_use_sec_record = false;
		is_use_sec_streaming = false;
		record_prefix_sec = "";
		record_path_sec = "";
		record_flags_sec = 0;
        record_split_time_sec = 0;
        record_split_size_sec = 0;
		is_use_sec_control_separated = false;

		is_transcoding = false;
		trans_width = 256;
		trans_height = 144;
		trans_fps = 2;
		trans_video_format = TYPE_VIDEO_RAW;
        trans_type = CaptureTransType.VT_HW_DEC;

        previewScaleType = 1;

        licenseFileName = "license";
	}
	
	/**
	 * Log all configuration values
	 */
	public void print() {
	  // Logging here calls getUrl for RTSP, which can rewrite the stored RTSP URL. It also calls
	  // forValue, which may log null for unknown values.
	  Log.d( "=>");
	  Log.d( "MediaCaptureConfig: ");
	  Log.d( "  State: isStreaming=" + this.isStreaming() + " isRecording=" + this.isRecording() + " isTranscoding=" + this.isTranscoding());
	  // Source
	  Log.d( "  Source:");
	  Log.d( "    getCaptureMode=" + this.getCaptureMode() + " isCaptureVideo=" + this.isCaptureVideo() + " isCaptureAudio=" + this.isCaptureAudio());
      Log.d( "    getCaptureSource=" + MediaCaptureConfig.CaptureSources.forValue(this.getCaptureSource()));
      Log.d( "    getStreamType=" + MediaCaptureConfig.StreamerTypes.forValue(this.getStreamType()));
      Log.d( "    getVideoOrientation=" + this.getVideoOrientation());
      Log.d( "    getCameraFacing=" + this.getCameraFacing() + " getCameraFilter=" + this.getCameraFilter());
	  // Channels
      Log.d( "  Channels:");
	  //  - Main
      Log.d( "    Main:");
      Log.d( "      getVideoBitrate=" + this.getVideoBitrate() + " getVideoBitrateMode=" + this.getVideoBitrateMode());
      Log.d( "      getVideoFramerate=" + this.getVideoFramerate() + " getVideoKeyFrameInterval=" + this.getVideoKeyFrameInterval());
      Log.d( "      getVideoResolution=" + this.getVideoResolution());
      Log.d( "      getVideoUseSrcFile=" + this.getVideoUseSrcFile() + " getVideoSrcFilePath=" + this.getVideoSrcFilePath());
      Log.d( "      getVideoAVCProfile=" + this.getVideoAVCProfile());
      Log.d( "      getVideoMaxLatency=" + this.getVideoMaxLatency());
      Log.d( "      isUseMainStreaming=" + this.isUseMainStreaming());
      Log.d( "      RTMP Main URL=" + this.getUrl(MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTMP_PUBLISH.val()));
      Log.d( "      RTSP Main URL=" + this.getUrl(MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTSP_SERVER.val()));
      Log.d( "      isUseMainRecording=" + this.isUseMainRecording());
      Log.d( "      getRecordPath=" + this.getRecordPath());
      Log.d( "      getRecordFlags=" + this.getRecordFlags());
      Log.d( "      getRecordSplitTime=" + this.getRecordSplitTime());
      Log.d( "      getRecordSplitSize=" + this.getRecordSplitSize());
      Log.d( "      getRecordPrefix=" + this.getRecordPrefix());
      Log.d( "      getRecordTimeshift=" + this.getRecordTimeshift());

	  //  - Secondary
      Log.d( "    Secondary:");
      Log.d( "      isUseSec=" + this.isUseSec());
      Log.d( "      isUseSecControl=" + this.isUseSecControl());
      Log.d( "      getSecVideoBitrate=" + this.getSecVideoBitrate() + " getVideoSecBitrateMode=" + this.getVideoSecBitrateMode());
      Log.d( "      getSecVideoFramerate=" + this.getSecVideoFramerate() + " getSecVideoKeyFrameInterval=" +this.getSecVideoKeyFrameInterval());
      Log.d( "      getSecVideoResolution=" + this.getSecVideoResolution());
      Log.d( "      getSecVideoUseSrcFile=" + this.getSecVideoUseSrcFile() + " getSecVideoSrcFilePath=" + this.getSecVideoSrcFilePath());
      Log.d( "      getVideoSecAVCProfile=" + this.getVideoSecAVCProfile());
      Log.d( "      getVideoSecMaxLatency=" + this.getVideoSecMaxLatency());
      Log.d( "      isUseSecStreaming=" + this.isUseSecStreaming());
      Log.d( "      RTMP Sec URL=" + this.getUrlSec(MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTMP_PUBLISH.val()));
      Log.d( "      RTSP Sec URL=" + this.getUrlSec(MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTSP_SERVER.val()));
      Log.d( "      isUseSecRecord=" + this.isUseSecRecord());
      Log.d( "      getRecordPathSec=" + this.getRecordPathSec());
      Log.d( "      getRecordFlagsSec=" + this.getRecordFlagsSec());
      Log.d( "      getRecordSplitTimeSec=" + this.getRecordSplitTimeSec());
      Log.d( "      getRecordSplitSizeSec=" + this.getRecordSplitSizeSec());
      Log.d( "      getRecordPrefixSec=" + this.getRecordPrefixSec());
      Log.d( "      getRecordTimeshiftSec=" + this.getRecordTimeshiftSec());
	  //  - Streaming
      Log.d( "  Streaming isStreaming()=" + this.isStreaming() +". Actual only in CaptureState.Started" );
      // Shows the per-streamer running flags for both channels, indexed the same way as
      // _setStreamingOn.
      Log.d( "    RTMP Main=" + this._getStreamingOn(MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTMP_PUBLISH.val(),false) + " Sec=" + this._getStreamingOn(MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTMP_PUBLISH.val(),true));
      Log.d( "    RTSP Main=" + this._getStreamingOn(MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTSP_SERVER.val(),false) + " Sec=" + this._getStreamingOn(MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTSP_SERVER.val(),true));
	  // Audio
      Log.d( "  Audio:");
      Log.d( "    isCaptureAudio=" + this.isCaptureAudio());
      Log.d( "    isAudioMute=" + this.isAudioMute());
      Log.d( "    isUseAVSync=" + this.isUseAVSync());
      Log.d( "    getAudioFormat=" + this.getAudioFormat() + " getAudioSamplingRate=" +this.getAudioSamplingRate());
      Log.d( "    getAudioChannels=" + this.getAudioChannels() + " getAudioBitrate=" + this.getAudioBitrate());
	  // Transcoding
      Log.d( "  Transcoding:");
      Log.d( "    isTranscoding=" + this.isTranscoding());
      Log.d( "    getTransType=" +  this.getTransType());
      Log.d( "    getTransWidth=" + this.getTransWidth() + " getTransHeight=" + this.getTransHeight());
      Log.d( "    getTransFps=" +  this.getTransFps() + " getTransFormat=" + this.getTransFormat());
      Log.d( "<=");
	}

}
