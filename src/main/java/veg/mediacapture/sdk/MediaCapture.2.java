package veg.mediacapture.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.SurfaceTexture;
import android.media.projection.MediaProjectionManager;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import veg.mediacapture.sdk.recordmc.AudioEncoderCore;
import veg.mediacapture.sdk.recordmc.CameraSurfaceRenderer;
import veg.mediacapture.sdk.recordmc.OffscreenSurfaceRenderer;
import veg.mediacapture.sdk.streaming.Session;
import veg.mediacapture.sdk.streaming.SessionBuilder;

public class MediaCapture extends FrameLayout implements SurfaceTexture.OnFrameAvailableListener, SurfaceHolder.Callback, InternalDataCallback {
    /**
     * The context is static and shared by all instances; the views and renderers below are created
     * with it.
     */
    protected static transient Context mContext=null;
    static MLog Log;
    protected MediaCaptureConfig mConfig=null;
    protected Thread mCaptureThread=null;
    private MediaCaptureWorker captureWorker=null;
    protected WaitNotify waitStartOpenThread = new WaitNotify();
    private GLSurfaceView mSurfaceView2=null;
    int widthSurface=0,heightSurface=0;
    private CameraSurfaceRenderer mRenderer=null;
    private Session session;
    public boolean USE_RTSP_SERVER=false;
    private StreamThread rtmp_thread=null, rtmp_thread_sec=null, rtsp_thread =null;
    private MediaProjectionManager mProjectionManager = null;
    private int mPermissionRequestResult = -1;
    private Intent mPermissionRequestData = null;
    long m_last_duration = 0;
    public boolean mIS_WINDOW = true;
    AudioEncoderCore audioCapture = null;
    OffscreenSurfaceRenderer mOffscreenRenderer = null;
    /**
     * These statuses are static, so every instance shares them; -1 is the starting value.
     */
    public static int sREC_STATUS =-1,sREC_STATUS_SEC=-1;
    public static int sSTREAM_STATUS =-1,sSTREAM_STATUS_RTSP=-1,sSTREAM_STATUS_SEC=-1;
    public MediaCaptureCallback mCallback=null;



    public int setCameraPreviewSize(final int width, final int height)
    {
    	// Returns -1 until the layout listener in Open has created the view and renderer, and
    	// again once Close has dropped the view.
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
    	if (mRenderer == null) return -1;
    	mRenderer.setCameraPreviewViewport(x,y,width,height);

    	return 0;
    }
    public synchronized void RequestPermission(Context context) {
		// Screen capture permission is asked for only on Lollipop and later and only in virtual
		// display mode. The result is delivered back through SetPermissionRequestResults.
		if ((Build.VERSION.SDK_INT 	>= Build.VERSION_CODES.LOLLIPOP) && (mConfig.getCaptureSource() == MediaCaptureConfig.CaptureSources.PP_MODE_VIRTUAL_DISPLAY.val())) {
            //request permission
	    	{
   			Log.e("RequestPermission ");
			// Asks only while no projection manager is held. Close drops it, so after Close the
			// next call asks again.
			if (mProjectionManager == null) {
	    		mProjectionManager = (MediaProjectionManager) context.getSystemService(Context.MEDIA_PROJECTION_SERVICE);

	            if (mConfig.getCaptureSource() == MediaCaptureConfig.CaptureSources.PP_MODE_VIRTUAL_DISPLAY.val()) {
	                Log.i("Request the permission for media projection");
					// The context must be an Activity, or this cast throws.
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
    	Log.i("=>Open "+this);
    	// Only one Open per instance: mCaptureThread stays set until Close clears it.
    	if (mCaptureThread != null) 
    	{
    		Log.e("<=Open err(-1) "+this);return -1;//already started
    	}
    	// A null config keeps the configuration from an earlier Open.
    	if (_config!=null) mConfig = new MediaCaptureConfig(_config);
    	
    	
    	int nRes = 0;
    	{
    		
    		init_cam_defaults();
    		mConfig.print();
    		USE_RTSP_SERVER=false;
	        if (mConfig.getStreamType() == MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTSP_SERVER.val()) {USE_RTSP_SERVER=true;Log.i("=Open USE_RTSP_SERVER:"+USE_RTSP_SERVER+" StreamType:"+mConfig.getStreamType());
	        }
    		
        	captureWorker = new MediaCaptureWorker(this,false);
            mCallback=_callback;
            load_defaults();
            // With mIS_WINDOW false no preview view or renderer is ever created.
            if (mIS_WINDOW)
            {
            // create the preview surface once the layout has been measured
            getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removing the listener first keeps the surface view and renderer from being
                    // created again on later layout passes.
                    getViewTreeObserver().removeGlobalOnLayoutListener(this);//run only once
                    int srcW=getMeasuredWidth(),srcH=getMeasuredHeight();
					int orient=getResources().getConfiguration().orientation;
					boolean orientLandscape = true;
					if (orient == Configuration.ORIENTATION_PORTRAIT) orientLandscape = false;
					Log.i("=Open OnGlobalLayoutListener srcW=" + srcW + " srcH=" + srcH + " orient land=" + orientLandscape + " mConfig.getVideoOrientation()=" + mConfig.getVideoOrientation());
					// A zero side means layout has not given a size. With both zero the video size
					// is used; with one zero the view is made square, so 0x720 becomes 720x720.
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
                    double sourceAspect = (double)baseW/(double)baseH;
                    double resultAspect = (double)srcW/(double)srcH;
                    int newW=srcW,newH=srcH;
                	mSurfaceView2=new GLSurfaceView(mContext);
                    LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                    int previewScaleType = mConfig.getPreviewScaleType();
                    
                    if (previewScaleType > 0)
                    {
                        // Fits the video aspect inside the view without cropping. For 1280x720
                        // video (aspect 1.777) in 2400x1080, the width becomes 1080*1.777 = 1920.
                        // In 1920x1200, the height becomes 1920/1.777 = 1080.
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
                    // In offscreen mode no view is added and no CameraSurfaceRenderer is made, so
                    // mRenderer stays null and the preview setters return -1.
                    if (mConfig.getCaptureSource() != MediaCaptureConfig.CaptureSources.PP_MODE_OFFSCREEN_SURFACE.val()) {

                	addView(mSurfaceView2, params);
                    	Log.d("=Open mSurfaceView2="+mSurfaceView2);
                	
                    {
                		mSurfaceView2.setEGLContextClientVersion(2);     // select GLES 2.0
                		mRenderer = new CameraSurfaceRenderer(mContext,mConfig,MediaCapture.this,mCallback);               // create render
                		mSurfaceView2.setRenderer(mRenderer);
                		mSurfaceView2.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY); // on-demand
                    }
                	}
                }
            });
            }
            Log.i("=Open: capture source: " + mConfig.getCaptureSource());
			if (mConfig.getCaptureSource() == MediaCaptureConfig.CaptureSources.PP_MODE_OFFSCREEN_SURFACE.val()) {
				mOffscreenRenderer = new OffscreenSurfaceRenderer(mContext, mConfig, MediaCapture.this, mCallback);
			}
			{
            {
			    SessionBuilder builder = SessionBuilder.getInstance();
				try {
					// If building fails, session is not assigned here; Close checks it for null
					// before flushing.
					session = builder.build();
				} catch (IOException e) {
					e.printStackTrace();
				}
            }
            // Audio is captured by its own encoder only when video capture is off.
            if ((mConfig.isCaptureAudio()) && (!mConfig.isCaptureVideo())) 
            {

         	   Log.w("=Open audio only mode!");
         	   audioCapture = new AudioEncoderCore(mContext,mConfig,MediaCapture.this,mCallback);
            }
            mCaptureThread = new Thread(captureWorker, "MediaCaptureThread");
        	mCaptureThread.start();
			}
    	}
    	
    	// Open returns only after the wait on waitStartOpenThread ends, so the worker thread has
    	// started before the caller continues.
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
    	Log.i("=>Close");
    	stopRec(0,1);
    	if (audioCapture!=null)
    	{
      	  audioCapture.stop();
      	  audioCapture.release();audioCapture=null;
    	}
    	// Close without a prior Open returns here, but only after recording has been stopped and
    	// any audio capture has been released.
    	if ((mCaptureThread==null) || (captureWorker==null)) {Log.e("<=Close. No closing due: "+mCaptureThread+","+captureWorker);return;}//not initialized
    	
    	// If the thread has already ended and the worker holds no instance, only the references
    	// are cleared. The view, offscreen renderer and session are left as they are.
    	if ((!mCaptureThread.isAlive()) && (captureWorker!=null) &&  (captureWorker.player_inst[0]==0)) {
    		mCaptureThread = null;
                captureWorker=null;
    		Log.e("<=Close. Already closed.");
    	} else
    	{
	        // Setting finish asks the worker to stop. The loop below polls every 100 ms until the
	        // worker's instance slot reads 0 or the worker clears finish, so Close blocks until
	        // then.
	        captureWorker.finish = true;
	        try {
	        	Log.e("join to worker thread...");
	        	do {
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
			
	        if (this.session != null) this.session.flush();
	        if (this.mProjectionManager != null)  {
	        	this.mProjectionManager=null;
	        }
	        Log.i("<=Close");
    	}
    }

	/**
	 * Each state maps to a fixed int, and forValue returns null for an int with no state.
	 */
	public static enum CaptureState {
		Opening(0),
		Opened(1),
		Started(2),
		Paused(3),
		Stopped(4),
		Closing(5),
		Closed(6);
		

		private final int value;
		private static final Map<Integer, CaptureState> 				
														typesByValue 	= 	new	HashMap<Integer, CaptureState>();
		static {
			for (CaptureState type : CaptureState.values()) {
				typesByValue.put(type.value, type);
			}
		}
		private CaptureState(int value) {
			this.value = value;
		}

		public static CaptureState	forValue(int value){
			return 	typesByValue.get(value);
		}
		@SuppressWarnings("unused")
		public	static int				forType(final CaptureState type){
			return type.value;
		}
	}
	CaptureState statePlayer;
	boolean is_statePlayer_changed=false;
	public CaptureState getState() 
	{
		return statePlayer;
	}
	
	@Deprecated	public int getRTMPStatus()
	{
    	return getStreamStatus(1);
	}
	public int getStreamStatus() 
	{
		// Any stream type other than RTMP publish reports the RTSP server status. The packet, PTS
		// and reconnect getters below choose the type the same way.
		MediaCaptureConfig.StreamerTypes tp=MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTSP_SERVER;
		if ((mConfig != null) && (mConfig.getStreamType() == (MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTMP_PUBLISH.val()))) tp=MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTMP_PUBLISH;
    	return getStreamStatus(tp.val());
	}
	public int getStreamStatus(int tp) 
	{
    	// Any type other than RTMP publish reads the RTSP status.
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
	public long getDuration()
	{
		return m_last_duration;
	}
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
	 * Returns null until streaming has started. Every type except RTMP publish maps to the RTSP
	 * thread, and isSecondary matters only for RTMP.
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
	/**
	 * These statistics read 0 when no matching streamer exists.
	 */
	public int getVideoPackets(int tp, boolean isSecondary) 
	{
		StreamThread streamer=_getStreamer(tp,isSecondary);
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
	 * Timeshift counts as on when either the main or the secondary timeshift value is nonzero;
	 * without a config it is off.
	 */
	public boolean isUseTimeshift() 
	{
		if (mConfig==null) return false; 
    	boolean isUseTimeshift = (mConfig.getRecordTimeshift() !=0 || mConfig.getRecordTimeshiftSec() !=0);
    	return isUseTimeshift;
	}
	
	public synchronized void Start() 
	{
		Log.i("=>Start");
    	// Before Lollipop the secondary outputs and video rotation are forced off.
    	if ((Build.VERSION.SDK_INT 	< Build.VERSION_CODES.LOLLIPOP)) 
    	{
    		mConfig.setUseSec(false);
    		mConfig.setvideoOrientation(0);
    	}
		// With nothing to record, stream, transcode or timeshift, Start returns without changing
		// the state.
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
				// Each main stream type is on only when its URL is non-empty. Each secondary type
				// also needs isUseSec.
				mConfig._setStreamingOn(MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTMP_PUBLISH.val(),false,mConfig.getUrl(MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTMP_PUBLISH.val()).length()>0);
				mConfig._setStreamingOn(MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTSP_SERVER.val(),false,mConfig.getUrl(MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTSP_SERVER.val()).length()>0);

				mConfig._setStreamingOn(MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTMP_PUBLISH.val(),true,(mConfig.isUseSec()) && (mConfig.getUrlSec(MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTMP_PUBLISH.val()).length()>0));
				mConfig._setStreamingOn(MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTSP_SERVER.val(),true,(mConfig.isUseSec()) && (mConfig.getUrlSec(MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTSP_SERVER.val()).length()>0));
				// Main and secondary streaming flags are set when either stream type is on for
				// that output.
				mConfig.setUseMainStreaming(mConfig._getStreamingOn(MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTMP_PUBLISH.val(),false) || mConfig._getStreamingOn(MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTSP_SERVER.val(),false));
				mConfig.setUseSecStreaming(mConfig._getStreamingOn(MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTMP_PUBLISH.val(),true) || mConfig._getStreamingOn(MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTSP_SERVER.val(),true));
        	}

    		startRec();
    	this.statePlayer=MediaCapture.CaptureState.Started;
    	is_statePlayer_changed=true;
		Log.i("<=Start isS="+mConfig.isStreaming()+" m="+mConfig.isUseMainStreaming()+" s="+mConfig.isUseSecStreaming());
	}
	public synchronized void Stop() 
	{
		Log.i("=>Stop");
			stopRec(1,0);
			this.statePlayer=MediaCapture.CaptureState.Stopped;
			is_statePlayer_changed=true;
     	   // Audio capture is released here but the reference is kept.
     	   if (audioCapture!=null)
     	   {
         	  audioCapture.release();
     	   }
     	   // Stop clears every per-type streaming flag, so the next Start recomputes them from the
     	   // URLs.
     	   mConfig._setStreamingOn(MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTMP_PUBLISH.val(), false, false);
          	mConfig._setStreamingOn(MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTSP_SERVER.val(), false, false);

          	mConfig._setStreamingOn(MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTMP_PUBLISH.val(), true, false);
          	mConfig._setStreamingOn(MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTSP_SERVER.val(), true, false);
          	mConfig.setUseMainStreaming(false);
          	mConfig.setUseSecStreaming(false);
		Log.i("<=Stop");
	}
}
