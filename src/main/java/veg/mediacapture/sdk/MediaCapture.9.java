package veg.mediacapture.sdk;
import android.graphics.SurfaceTexture;
import android.os.SystemClock;
import android.view.SurfaceHolder;
import android.widget.FrameLayout;
import java.util.HashMap;
import java.util.Map;
import veg.mediacapture.sdk.recordmc.CameraSurfaceRenderer;
import veg.mediacapture.sdk.recordmc.OffscreenSurfaceRenderer;

public class MediaCapture extends FrameLayout
		implements SurfaceTexture.OnFrameAvailableListener, SurfaceHolder.Callback, InternalDataCallback {

static MLog Log;
protected MediaCaptureConfig mConfig = null;

private CameraSurfaceRenderer mRenderer;

private long		stat_abr_actual_bitrate=0;
private long		stat_abr_actual_framerate=0;
private long		stat_abr_actual_bitrate_sec=0;
private long		stat_abr_actual_framerate_sec=0;

OffscreenSurfaceRenderer mOffscreenRenderer = null;

public class AdaptiveBitrateControl {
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
	 * Reads mConfig of the enclosing MediaCapture, so it must be set before this is built.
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

	public void putV(int size,int frames)  {
		stat_video += size;
		frames_v = frames;
		// More than 10 reported frames triggers a lowering check; otherwise a raise is tried only
		// while below the declared bitrate.
		if (frames_v > 10)
			calc_down();
		else if (br_declared_video > br_set)
			calc_up();
	}

	public void putA(int size,int frames)  {
		frames_a = frames;
		// Audio sizes count only when audio is captured, but the frame count is always kept.
		if (br_declared_audio==0)
			return;
		stat_audio += size;
	}

	private void calc_down() {
		long	cur_time=SystemClock.elapsedRealtime();
		// Each lowering check restarts the raise window, so a raise needs PERIOD_UP without
		// lowering checks.
		cnt_time_up=cur_time;

		if (Math.abs(cur_time-cnt_time_down)<PERIOD_DOWN)
			return;

		// Don't adjust if capture/recorder is not yet running or too little data was collected
		if ((mRenderer == null && mOffscreenRenderer == null) || stat_video+stat_audio<8*1024)
			return;

		// Bytes times 8 over elapsed milliseconds gives bits per ms, i.e. kbit/s, in integer
		// division; e.g. 64000 bytes in 5000 ms gives 512000/5000 = 102.
		double	br_act=((stat_video+stat_audio)*8)/(cur_time-cnt_time_down);
		stat_video=0;
		stat_audio=0;
		cnt_time_down=cur_time;

		if (!is_abc_enabled)
			return;

		// Measured bandwidth doesn't exceed the expected rate
		if (br_act <= (br_set*fps_set/fps_declared +br_declared_audio)) {
			int		br_new=(int)br_act-br_declared_audio;
			// Bitrate is never lowered below 400.
			br_new=br_new<(400)?(400):br_new;

			// Already skipping frames maximum and bandwidth is still insufficient
			if (br_new == br_set && fps_set == 1)
				return;

			// Once the bitrate sits at the 400 floor, frame rate is halved instead; e.g. 30, 15,
			// 7, 3, then 1.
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
		// A raise also restarts the lowering window.
		cnt_time_down=cur_time;

		if(!is_abc_enabled)
			return;

		// Don't raise while the measured bandwidth is below the expected rate
		if ((int)br_act+100 < (br_set*fps_set/fps_declared + br_declared_audio))
			return;

		// Double FPS if possible
		if (fps_set < fps_declared) {
			// Frame rate is restored before bitrate, doubling but capped at the declared value;
			// e.g. 7, 14, 28, 30.
			fps_set *= 2;
			fps_set = fps_set>fps_declared ? fps_declared : fps_set;
			if (mRenderer != null)
				mRenderer.ApplyFramerate(fps_set, is_sec);
			if (mOffscreenRenderer != null)
				mOffscreenRenderer.ApplyFramerate(fps_set, is_sec);
		} else {
			// New bitrate
			int	br_new=br_set+100;
			// Within 100 of the declared bitrate it snaps to the declared value; e.g. declared
			// 2000, br_set 1850 gives 1950, then 2000.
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
	/**
	 * Returns null for a value with no matching code.
	 */
	public static CaptureNotifyCodes forValue(int value) {return typesByValue.get(value);}
	public static int forType(CaptureNotifyCodes type) {return type.value;}
};

public enum CaptureState {
	Opening(0),
	Opened(1),
	Started(2),
	Paused(3),
	Stopped(4),
	Closing(5),
	Closed(6),
	;
	private static final Map<Integer, CaptureState> typesByValue = new HashMap<Integer,CaptureState>();
	static {
		for (CaptureState type : CaptureState.values())
			typesByValue.put(type.value, type);
	}

	private final int value;
	private CaptureState(int value) {this.value = value;}
	public static CaptureState forValue(int value) {return typesByValue.get(value);}
	public static int forType(CaptureState type) {return type.value;}
};

/**
 * Values are bit flags meant to be combined; 0 means no automatic start.
 */
public enum PlayerRecordFlags {
	PP_RECORD_NO_START(0),
	PP_RECORD_AUTO_START(1),
	PP_RECORD_SPLIT_BY_TIME(2),
	PP_RECORD_SPLIT_BY_SIZE(4),

	PP_RECORD_DISABLE_VIDEO(8),
	PP_RECORD_DISABLE_AUDIO(16),

	;
	private final int value;
	private PlayerRecordFlags(int value) {this.value = value;}
	public static int forType(PlayerRecordFlags type) {return type.value;}
}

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

public static class WaitNotify {
private boolean wasSignalled = false;
private Object obj = new Object();

public Object getObject() {return obj;}

/**
 * Blocks until signalled, then clears the flag, so each notify releases one completed wait.
 * Interrupts are swallowed and waiting continues; always returns true.
 */
public boolean wait(String msg) {
	synchronized(obj) {
		while(!wasSignalled) {
			try {
				Log.e(msg);
				obj.wait();
			} catch (InterruptedException e) {
			}
		}

		wasSignalled = false;
		return true;
	}
}

/**
 * The flag is set under the lock, so a notify before the wait is not lost.
 */
protected void notify(String msg) {
	synchronized(obj) {
		wasSignalled = true;
		obj.notifyAll();
		Log.e(msg);
	}
}

}

}
