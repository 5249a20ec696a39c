package veg.mediacapture.sdk;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.SurfaceHolder;
import android.widget.FrameLayout;
import java.util.HashMap;
import java.util.Map;

/**
 * Capture view that drives the streaming, recording and transcoding threads. The public start and
 * stop methods are synchronized on this instance, so the config flag updates and the lazy thread
 * creation in one call never interleave with another call.
 */
public class MediaCapture extends FrameLayout
	implements SurfaceTexture.OnFrameAvailableListener, SurfaceHolder.Callback,
	           InternalDataCallback {
	static MLog Log;
	protected MediaCaptureConfig 	mConfig = null;
	protected static transient Context 		mContext;
	public MediaCaptureCallback mCallback = null;

	private StreamThread rtmp_thread = null;
	private StreamThread rtmp_thread_sec = null;
	private StreamThread rtsp_thread = null;
	private RecThread rec_thread = null;
	private RecThread rec_thread_sec = null;
	private TranscodeVideo trans_thread = null;
	public boolean m_record_new_segment = false;
	public boolean m_record_new_segment_sec = false;
	boolean is_statePlayer_changed = false;
	CaptureState statePlayer;
	
	/**
	 * The numeric values 0 to 6 are the codes that forValue and forType convert between, so
	 * existing constants must keep their numbers.
	 */
	public enum CaptureState {
		Opening(0), Opened(1), Started(2), Paused(3), Stopped(4), Closing(5),
		Closed(6);

		private final int value;
		private static final Map <Integer, CaptureState> typesByValue
			= new HashMap <Integer, CaptureState>();

		static {
			for (CaptureState type: CaptureState.values())
				typesByValue.put(type.value, type);
		}

		private CaptureState(int value) {
			this.value = value;
		}

		/**
		 * Returns null for any code with no constant, for example 7 or -1.
		 */
		public static CaptureState forValue(int value) {
			return typesByValue.get(value);
		}
		
		public static int forType(CaptureState type) {
			return type.value;
		}
	}	
	
	public synchronized void StartStreaming(int streamer_type) {
		if (streamer_type == MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTMP_PUBLISH.val() ||
			streamer_type == MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTSP_SERVER.val()) {
	        Log.i("=>StartStreaming streamer_type=" + streamer_type);

			// When streaming is off and the secondary side has its own control, a leftover
			// secondary flag is cleared. Otherwise turning on the main stream would also revive a
			// secondary stream that was never requested.
			if (!mConfig.isStreaming() && mConfig.isUseSecControl()) {
				mConfig.setUseSecStreaming(false);
			}
			mConfig.setStreaming(true);
			mConfig.setUseMainStreaming(true);
			mConfig._setStreamingOn(streamer_type, false, true);
			// If the capture pipeline is not running, startRec starts it. Recording and
			// transcoding are cleared first so that only streaming starts. If the pipeline is
			// already running, only the missing stream thread is added.
			if (!isRec()) {
				mConfig.setRecording(false);
				mConfig.setTranscoding(false);
				startRec();
			}
			else {
				if (rtmp_thread == null && streamer_type == MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTMP_PUBLISH.val())
					rtmp_thread = new StreamThread(streamer_type, false);
				// There is a single RTSP server thread for both the main and the secondary side,
				// and it is always built as non-secondary.
				if (rtsp_thread == null && streamer_type == MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTSP_SERVER.val())
					rtsp_thread = new StreamThread(streamer_type, false);
			}
			// Any successful start moves the state to Started and raises the change flag, even if
			// capture was already running.
			statePlayer = CaptureState.Started;
			is_statePlayer_changed = true;
	        Log.i("<=StartStreaming streamer_type=" + streamer_type + " isS=" + mConfig.isStreaming() + " m=" + mConfig.isUseMainStreaming() + " s=" + mConfig.isUseSecStreaming());
		} else {
			Log.e("<=StartStreaming streamer_type=" + streamer_type + " ERROR unsupported type");
		}
	}
	
	public synchronized void StopStreaming(int streamer_type) {
		if (streamer_type == MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTMP_PUBLISH.val() ||
			streamer_type == MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTSP_SERVER.val()) {
	        Log.i("=>StopStreaming streamer_type=" + streamer_type);
			mConfig._setStreamingOn(streamer_type, false, false);
			if (rtmp_thread != null && streamer_type == MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTMP_PUBLISH.val())
				rtmp_thread.stop(10000);
			// Main streaming is dropped only when neither main type is still on. The shared
			// streaming flag and the RTSP thread are dropped only when no secondary type is on
			// either.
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
			// The capture pipeline stops only when nothing needs it: no streaming, recording,
			// transcoding or timeshift.
			if (!mConfig.isStreaming() && !mConfig.isRecording() && !mConfig.isTranscoding() && !isUseTimeshift()) {
				stopRec(1, 0);
				statePlayer = CaptureState.Stopped;
			}
	        Log.i("<=StopStreaming streamer_type=" + streamer_type + " isS=" + mConfig.isStreaming() + " m=" + mConfig.isUseMainStreaming() + " s=" + mConfig.isUseSecStreaming());
		} else {
			Log.e("<=StopStreaming streamer_type=" + streamer_type + " ERROR unsupported type");
		}
	}
	
	public synchronized void StartStreaming() {
        Log.i("=>StartStreaming");

		if (!mConfig.isStreaming() && mConfig.isUseSecControl()) {
			mConfig.setUseSecStreaming(false);
		}
		mConfig.setStreaming(true);
		mConfig.setUseMainStreaming(true);
		// A type is switched on only if its URL is non-empty, so an empty URL leaves that type
		// off.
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
	
	public synchronized void StopStreaming() {
        Log.i("=>StopStreaming");
		// The shared streaming flag survives only if the secondary side has its own control and is
		// still streaming.
		if (!mConfig.isUseSecControl() || !mConfig.isUseSecStreaming()) {
			mConfig.setStreaming(false);
		}
		mConfig.setUseMainStreaming(false);
		if (rtmp_thread != null)
			rtmp_thread.stop(10000);
		if (!mConfig.isUseSecControl() && rec_thread_sec != null)
			rec_thread_sec.stop(10000);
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

	public synchronized void StartStreamingSec(int streamer_type) {
		if (streamer_type == MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTMP_PUBLISH.val() ||
			streamer_type == MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTSP_SERVER.val()) {
	        Log.i("=>StartStreamingSec streamer_type=" + streamer_type);

			// When nothing is streaming, the main flag is cleared so that starting the secondary
			// side alone does not bring back a stale main stream.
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
				// The shared RTSP thread is created non-secondary here as well, which matches how
				// the main path creates it.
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
					// On the secondary path, the shared RTSP thread is stopped only when the type
					// being stopped is RTSP and no type is on for either side.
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

	public synchronized void StopStreamingSec() {
        Log.i("=>StopStreamingSec");
		mConfig.setUseSecStreaming(false);
		// The shared streaming flag is cleared only if the main side is not using it.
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
	 * Without separate secondary control, the secondary recording follows the main one and also
	 * starts a new segment.
	 */
	public void SetRecordingNewSegment() {
		m_record_new_segment = true;
		if (!mConfig.isUseSecControl())
			m_record_new_segment_sec = true;
	}

	public void SetRecordingNewSegmentSec() {
		m_record_new_segment_sec = true;
	}

	public synchronized void StartRecording() {
        Log.i("=>StartRecording");

		// Same reasoning as for streaming: a stale secondary record flag is dropped when recording
		// starts fresh under separate control.
		if (!mConfig.isRecording() && mConfig.isUseSecControl()) {
			mConfig.setUseSecRecord(false);
		}
		mConfig.setRecording(true);
		mConfig.setUseMainRecording(true);
		// If the pipeline is not running, startRec starts it with only recording enabled.
		if (!isRec()) {
			mConfig.setStreaming(false);
			mConfig.setTranscoding(false);
			startRec();
		}
		else {
			if (rec_thread == null)
				rec_thread = new RecThread();
			// The secondary recorder starts together with the main one only when it follows the
			// main side and a secondary record is wanted.
			if (!mConfig.isUseSecControl() && mConfig.isUseSecRecord() && rec_thread_sec == null) {
				rec_thread_sec = new RecThread();
				rec_thread_sec.setSecondaryMode(true);
			}
		}
		statePlayer = CaptureState.Started;
		is_statePlayer_changed = true;
        Log.i("<=StartRecording isR=" + mConfig.isRecording() + " m=" + mConfig.isUseMainRecording() + " s=" + mConfig.isUseSecRecord());
	}
	
	public synchronized void StopRecording() {
        Log.i("=>StopRecording");

		// The recording flag is kept only while a separately controlled secondary recording is
		// active.
		if (!mConfig.isUseSecControl() || !mConfig.isUseSecRecord()) {
			mConfig.setRecording(false);
		}
		mConfig.setUseMainRecording(false);
		if (rec_thread != null)
			rec_thread.stop(10000);
		// Without separate secondary control, stopping the main recording also stops the secondary
		// one.
		if (!mConfig.isUseSecControl() && rec_thread_sec != null)
			rec_thread_sec.stop(10000);
		if (!mConfig.isStreaming() && !mConfig.isRecording() && !mConfig.isTranscoding() && !isUseTimeshift()) {
			stopRec(1, 0);
			statePlayer = CaptureState.Stopped;
		}
        Log.i("<=StopRecording isR=" + mConfig.isRecording() + " m=" + mConfig.isUseMainRecording() + " s=" + mConfig.isUseSecRecord());
	}

	public synchronized void StartRecordingSec() {
        Log.i("=>StartRecordingSec");

		// When recording is off, the main flag is cleared so that this call starts only the
		// secondary recording.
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
	
	public synchronized void StopRecordingSec() {
        Log.i("=>StopRecordingSec");
		mConfig.setUseSecRecord(false);
		// The recording flag is cleared only if the main side is not recording.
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
	
	public synchronized void StartTranscoding() {
        Log.i("=>StartTranscoding");
		mConfig.setTranscoding(true);
		// If the pipeline is not running, startRec starts it with only transcoding enabled.
		if (isRec() == false) {
			mConfig.setStreaming(false);
			mConfig.setRecording(false);
			startRec();
		}
		else {
			// On a running pipeline, a transcoder is added only for the VT_HW_DEC type. Other
			// types get no thread here.
			if (trans_thread == null && mConfig.getTransType() == MediaCaptureConfig.CaptureTransType.VT_HW_DEC)
				trans_thread = new TranscodeVideo(mContext, mConfig, mCallback);
		}
		statePlayer = CaptureState.Started;
		is_statePlayer_changed = true;
        Log.i("<=StartTranscoding");
	}
}
