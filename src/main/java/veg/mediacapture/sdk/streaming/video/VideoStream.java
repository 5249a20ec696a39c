/*
 * Abstract video source for streaming that captures either from a device camera or from the screen
 * through a media projection, chosen by the session config's capture source, which the constructor
 * reads once. On the camera path, setCamera picks a camera id and prepare_preview opens the
 * camera, sets focus, orientation and preview size, and starts the preview. prepare then hands
 * that camera to the inherited MediaRecorder with the mQuality settings. On the virtual-display
 * path, setResultCodeData, setProjectionManager and setPreviewTexture must come before
 * prepare_preview, which draws the screen into the Surface wrapped around the given texture. stop,
 * stop_preview and release undo these steps in that order.
 */
package veg.mediacapture.sdk.streaming.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.Camera.AutoFocusCallback;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.PictureCallback;
import android.hardware.Camera.ShutterCallback;
import android.hardware.Camera.Size;
import android.hardware.display.DisplayManager;
import android.hardware.display.DisplayManager.DisplayListener;
import android.hardware.display.VirtualDisplay;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import java.io.IOException;
import java.util.List;

import veg.mediacapture.sdk.MLog;
import veg.mediacapture.sdk.MediaCaptureConfig.CaptureSources;
import veg.mediacapture.sdk.streaming.MediaStream;
import veg.mediacapture.sdk.streaming.Session;
import veg.mediacapture.sdk.streaming.SessionBuilder;

/** 
 *   If you want to stream H.264 using the MediaRecorder API,
 *   you will have to extend that class an provide a way to fill
 *   the 'SurfaceDescription' field of the session description.
 */
public abstract class VideoStream extends MediaStream {
	/**
	 * Level handed to the shared logger sLog below.
	 */
	public static final int LOG_LEVEL = 2;
	protected final static String TAG = "VideoStream";
	static MLog sLog = new MLog( TAG, LOG_LEVEL );

	/**
	 * Starts from a clone of the shared default; setVideoSize and the other field setters write
	 * into this object in place, while setVideoQuality replaces the reference.
	 */
	protected VideoQuality mQuality = VideoQuality.defaultVideoQualiy.clone();
	protected Camera mCamera;
	/**
	 * Written only by createVirtualDisplay, from mQuality at the moment the display is made.
	 */
	private int mWidth, mHeight;
	protected SurfaceHolder.Callback mSurfaceHolderCallback = null;
	protected SurfaceHolder mSurfaceHolder = null;
	protected SurfaceTexture mSurfaceTexture = null;
	protected int mVideoEncoder;
	/**
	 * Read only by prepare, so a change takes effect at the next prepare.
	 */
	protected boolean mFlashState = false;
	/**
	 * Set by the quality setters when a value really changes, and cleared only at the end of a
	 * successful prepare.
	 */
	protected boolean mQualityHasChanged = false;
	/**
	 * Camera index chosen by setCamera; used by Camera.open and by the CamcorderProfile lookups in
	 * prepare.
	 */
	protected int mCameraId = 0;
	/**
	 * Facing and sensor orientation of the chosen camera; the rotation math in prepare_preview and
	 * prepare reads both.
	 */
	protected CameraInfo m_cameraInfo = null;
	/**
	 * Current index into getZoomRatios(); both zoom fields are reset to 0 whenever a camera is
	 * opened, and 0 in mZoomMax means the maximum has not been read yet.
	 */
	protected int mZoomVal = 0;
	protected int mZoomMax = 0;
	/**
	 * isAutoFocusing is true while an autoFocus request is pending; isFocused holds the last
	 * result and is cleared by zoom changes.
	 */
	protected boolean isAutoFocusing = false, isFocused = false;
	/**
	 * isSamsungS4Zoom is set by check_device and switches the zoom methods to vendor parameters;
	 * isZoomStarted is true once a vendor zoom start has been sent and until setZoomStop.
	 */
	protected boolean isSamsungS4Zoom = false, isZoomStarted = false, isSmoothZoom = false;
	private DisplayMetrics mMetrics = new DisplayMetrics();
	private DisplayManager mDisplayManager = null;
	private VirtualDisplay mVirtualDisplay = null;
	private DisplayListener mDisplayListener = null;
	private MediaProjectionManager mProjectionManager = null;
	private MediaProjection mProjection = null;
	/**
	 * Defaults to RESULT_OK, so prepare_preview's permission check depends on mResultData having
	 * been given through setResultCodeData.
	 */
	private int mResultCode = Activity.RESULT_OK;
	private Intent mResultData = null;
	/**
	 * Wraps the texture from setPreviewTexture in virtual-display mode and is the target the
	 * virtual display draws into.
	 */
	private Surface mSurface = null;
	private MediaProjection.Callback mProjectionCallback;
	/** 
	 * Don't use this class directly.
	 */
	public VideoStream( Context context ) {
		// In practice the camera facing from the config wins over this argument, because setCamera
		// replaces the argument whenever mConfig is set.
		this( CameraInfo.CAMERA_FACING_FRONT, context );
	}

	public VideoStream( int cameraFacing, Context context ) {
		super(context);
		// Runs first so that isSamsungS4Zoom is known before any zoom call.
		check_device();
		// Must be assigned before setCamera, which reads mConfig to override the facing argument.
		mConfig = SessionBuilder.getInstance().getConfig();

		// Camera and offscreen-surface sources share the camera path; only virtual display gets
		// screen metrics and a display listener, and any other source gets neither.
		if (mConfig.getCaptureSource() == CaptureSources.PP_MODE_CAMERA.val() ||
		mConfig.getCaptureSource() == CaptureSources.PP_MODE_OFFSCREEN_SURFACE.val() ) {
			setCamera(cameraFacing);
		}
		else if ( mConfig.getCaptureSource() == CaptureSources.PP_MODE_VIRTUAL_DISPLAY.val() ) {
			// Get the screen metrics
			WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			// densityDpi from these metrics is later passed to createVirtualDisplay.
			wm.getDefaultDisplay().getMetrics(mMetrics);

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				// Tracks the id of the first display added while none is tracked, and forgets it
				// when that display is removed; onDisplayChanged clears the added flag once for
				// the tracked id.
				mDisplayListener = new DisplayListener() {
					private boolean mNewDisplayAdded = false;
					private int mCurrentDisplayId = Display.INVALID_DISPLAY;

					@Override
					public void onDisplayAdded(int displayId) {
						sLog.d("onDisplayAdded id=" + displayId);
						if (!mNewDisplayAdded && mCurrentDisplayId == Display.INVALID_DISPLAY) {
							mNewDisplayAdded = true;
							mCurrentDisplayId = displayId;
						}
					}

					@Override
					public void onDisplayRemoved(int displayId) {
						sLog.d("onDisplayRemoved id=" + displayId);
						if (mCurrentDisplayId == displayId) {
							mNewDisplayAdded = false;
							mCurrentDisplayId = Display.INVALID_DISPLAY;
						}
					}

					@Override
					public void onDisplayChanged(int displayId) {
						sLog.d("onDisplayChanged id=" + displayId);
						if (mCurrentDisplayId == displayId && mNewDisplayAdded) {
							mNewDisplayAdded = false;
							if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
								Display display = mDisplayManager.getDisplay(displayId);
							}
						}
					}
				};
				mDisplayManager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
				// A null handler makes the callbacks run on the calling thread's looper; release
				// unregisters this listener.
				mDisplayManager.registerDisplayListener(mDisplayListener, null);
			}
		}
	}

	/**
	 * Reuses a projection left over from an earlier capture, or builds one from the stored
	 * permission result; createVirtualDisplay then does nothing if the projection is still null or
	 * a display already exists.
	 */
	private void startScreenCapture() {

		if (mProjection != null) {
			Log.i("VideoStream", "The media projection is already gotten");
			createVirtualDisplay();
		} else {
			Log.i("VideoStream", "Get media projection with the existing permission");
			// get media projection with the existing permission
			mProjection = getProjection();
			createVirtualDisplay();
		}
	}

	private void stopScreenCapture() {

		destroyVirtualDisplay();
	}

	/**
	 * Stores the permission result that getProjection later passes to getMediaProjection; the
	 * parameters shadow the fields, hence the this. prefixes.
	 */
	public void setResultCodeData(int mResultCode, Intent mResultData) {
		sLog.d("SetResult " + mResultCode + " " + mResultData);
		this.mResultCode = mResultCode;
		this.mResultData = mResultData;
	}

	public void setProjectionManager(MediaProjectionManager mProjectionManager) {
		this.mProjectionManager = mProjectionManager;
	}

	/**
	 * Needs setProjectionManager to have been called first. The registered onStop callback
	 * destroys the display and clears mProjection, so the next startScreenCapture asks for a fresh
	 * projection.
	 */
	private MediaProjection getProjection() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			MediaProjection mp = mProjectionManager.getMediaProjection(mResultCode, mResultData);
			mProjectionCallback = new MediaProjection.Callback() {
				@Override
				public void onStop() {
					sLog.d("MediaProjection.Callback onStop obj:" + this.toString() );
					destroyVirtualDisplay();
					mProjection = null;
				}
			};
			mp.registerCallback(mProjectionCallback, null);
			return mp;
		} else {
			return null;
		}
	}

	/**
	 * Creates the display only once per projection; its size comes from mQuality, so a 1280x720
	 * quality gives a 1280x720 presentation display rendered into mSurface.
	 */
	private void createVirtualDisplay() {
		if (mProjection != null && mVirtualDisplay == null) {

			mWidth = mQuality.resX;
			mHeight = mQuality.resY;
			sLog.d("createVirtualDisplay WxH (px): " + mWidth + "x" + mHeight
					+ ", dpi: " + mMetrics.densityDpi);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				mVirtualDisplay = mProjection.createVirtualDisplay("MyVirtualDisplay", mWidth, mHeight, mMetrics.densityDpi, DisplayManager.VIRTUAL_DISPLAY_FLAG_PRESENTATION, mSurface, null, null);
			}
		}
	}

	/**
	 * Safe to call more than once: the reference is cleared after the first release, so later
	 * calls only log.
	 */
	private void destroyVirtualDisplay() {
		sLog.d("destroyVirtualDisplay");
		if (mVirtualDisplay != null) {
			sLog.d("destroyVirtualDisplay release");
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				mVirtualDisplay.release();
			}
			mVirtualDisplay = null;
		}
	}

	/**
	 * Matches manufacturer and model by case-insensitive substring; if either build field is null
	 * the flag stays false.
	 */
	public void check_device() {
		sLog.v("=VideoStream" + " manufacturer=" + Build.MANUFACTURER + " model=" + Build.MODEL);
		if (Build.MANUFACTURER == null || Build.MODEL == null)
			return;
		if (Build.MANUFACTURER.toLowerCase().contains("samsung")) {
			if (Build.MODEL.toLowerCase().contains("sm-c101")) {
				sLog.i("Samsung S4 Zoom!");
				isSamsungS4Zoom = true;
			}
		}
	}

	/** 
	 * Sets the camera that will be used to capture video.
	 * You can call this method at any time and changes will take effect next time you start the stream.
	 * @param cameraFacing Can be either CameraInfo.CAMERA_FACING_BACK or CameraInfo.CAMERA_FACING_FRONT
	 */
	public void setCamera( int cameraFacing ) {

		// A present config overrides the caller's facing.
		if (null != mConfig) {
			cameraFacing = mConfig.getCameraFacing();
		}

		CameraInfo cameraInfo = new CameraInfo();
		int numberOfCameras = Camera.getNumberOfCameras();
		// With a single camera that camera is taken whatever its facing; otherwise the first
		// camera with the wanted facing. Example: back at index 0 and front at 1 with front
		// requested gives mCameraId 1. If nothing matches, mCameraId keeps its previous value.
		for( int i=0; i<numberOfCameras; i++ ) {
			Camera.getCameraInfo( i, cameraInfo );
			if ( numberOfCameras == 1 ) {
				mCameraId = i;
				m_cameraInfo = cameraInfo;
				break;
			}
			if (cameraInfo.facing == cameraFacing) {
				mCameraId = i;
				m_cameraInfo = cameraInfo;
				break;
			}
		}

		// No match, or no cameras at all, leaves m_cameraInfo as this last queried (or unfilled)
		// info, so later orientation code never sees null.
		if (null == m_cameraInfo) {
			m_cameraInfo = cameraInfo;
		}
	}

	/** 
	 * Sets a Surface to show a preview of recorded media (video). 
	 * You can call this method at any time and changes will take effect next time you call {@link #start()}.
	 */
	public void setPreviewDisplay( SurfaceHolder surfaceHolder ) {
		// The callback is detached from the old holder first; a null holder just detaches and
		// returns, leaving the stored holder and callback fields as they were.
		if (mSurfaceHolderCallback != null && mSurfaceHolder != null)
			mSurfaceHolder.removeCallback(mSurfaceHolderCallback);
		if (surfaceHolder == null) return;

		mSurfaceHolderCallback = new SurfaceHolder.Callback() {
			@Override
			public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {}
			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
				// Only reports the loss through media_callback while streaming; nothing is stopped
				// here.
				if (VideoStream.this.isStreaming()) {
					sLog.d( "Surface destroyed: video streaming stopped." );
					if ( media_callback!=null )
						media_callback.OnCameraDied();
				}
			}
			@Override
			public void surfaceCreated(SurfaceHolder holder) {}
		};
		mSurfaceHolder = surfaceHolder;
		mSurfaceHolder.addCallback(mSurfaceHolderCallback);
	}

	public void setPreviewTexture(SurfaceTexture surfaceTexture) {
		// In camera modes the texture is only stored, for prepare_preview to pass to the camera.
		mSurfaceTexture = surfaceTexture;
		sLog.d("Set surfaceTexture " + mSurfaceTexture + " prevSurface: " + mSurface);
		// The previous wrapper is released before a new one is made, so a wrapper already given to
		// the virtual display is no longer valid.
		if (mSurface!=null) {
			mSurface.release();
		}
		if ( mConfig.getCaptureSource()  == CaptureSources.PP_MODE_VIRTUAL_DISPLAY.val() ) {
			sLog.d( "Wrap surface texture" );
			// Buffers are sized to the stream quality so the virtual display's frames match the
			// encoded size; a null texture in this mode throws here.
			mSurfaceTexture.setDefaultBufferSize( mQuality.resX, mQuality.resY );
			mSurface = new Surface( mSurfaceTexture );
			// If a display already exists, it is retargeted to the new Surface instead of being
			// recreated.
			if ( mVirtualDisplay != null ) {
				sLog.d("Set surface " + mSurface);
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT_WATCH) {
					mVirtualDisplay.setSurface(mSurface);
				}
			}
		}
	}

	/**
	 * Turns the LED on or off if phone has one.
	 */
	public void setFlashState( boolean state ) {
		// Applied only in prepare; asking for flash on a camera whose getFlashMode() is null makes
		// prepare throw and release the camera.
		mFlashState = state;
	}

	/** 
	 * Sets the size of the video that will be streamed. 
	 * You can call this method at any time and changes will take effect next time you call {@link #start()}.
	*/
	public void setVideoSize( int width, int height) {
		// The changed flag is raised only on a real change; setting the same size twice leaves it
		// untouched.
		if (mQuality.resX != width || mQuality.resY != height) {
			mQuality.resX = width;
			mQuality.resY = height;
			mQualityHasChanged = true;
		}
	}

	/** 
	 * Sets the number of frames per second that will be streamed. 
	 * You can call this method at any time and changes will take effect next time you call {@link #start()}.
	 */
	public void setVideoFramerate( int framerate ) {
		if (mQuality.framerate != framerate) {
			mQuality.framerate = framerate;
			mQualityHasChanged = true;
		}
	}

	/** 
	 * Sets the bitrate of the stream in bits per second. 
	 * You can call this method at any time and changes will take effect next time you call {@link #start()}.
	 */
	public void setVideoEncodingBitrate( int bitrate ) {
		if (mQuality.bitrate != bitrate) {
			mQuality.bitrate = bitrate;
			mQualityHasChanged = true;
		}
	}

	/** 
	 * Sets quality of the stream.
	 * You can call this method at any time and changes will take effect next time you call {@link #start()}.
	 */
	public void setVideoQuality(VideoQuality quality) {
		// Compared with equals; on change the stream keeps the caller's object itself, so later
		// field setters modify that object.
		if (!mQuality.equals(quality)) {
			mQuality = quality;
			mQualityHasChanged = true;
		}
	}

	protected void setVideoEncoder( int encoder ) {
		this.mVideoEncoder = encoder;
	}

	/** 
	 * Stops the stream.
	 */
	public synchronized void stop() {
		// Keeps the camera open; only stop_preview releases it.
		super.stop();

		if (mConfig.getCaptureSource() == CaptureSources.PP_MODE_CAMERA.val() ||
				mConfig.getCaptureSource() == CaptureSources.PP_MODE_OFFSCREEN_SURFACE.val() ) {
				sLog.v("=>stop() mCamera=" + mCamera);
			if ( mCamera != null ) {
				// Regains the camera after prepare unlocked it for the MediaRecorder; a failure is
				// logged and the preview is still stopped.
				try{ mCamera.reconnect(); }
				catch( Exception e )
				{
					sLog.e( (null!=e.getMessage())?e.getMessage():"unknown error" );
				}
				// Cancels a pending focus request so its callback cannot act on a stopped preview.
				if ( isAutoFocusing )
					mCamera.cancelAutoFocus();
				isAutoFocusing = false;
				mCamera.stopPreview();
			}
			sLog.v( "<=stop() mCamera=" + mCamera );
		}
	}

	public void stop_preview() {
		// Releases the camera, or stops the screen capture for other sources
		if (mConfig.getCaptureSource() == CaptureSources.PP_MODE_CAMERA.val() ||
				mConfig.getCaptureSource() == CaptureSources.PP_MODE_OFFSCREEN_SURFACE.val() ) {
			if ( mCamera != null ) {
				sLog.v( "=stop_preview" );
				try{ mCamera.release(); }
				catch( Exception e )
				{
					sLog.e( (null!=e.getMessage())?e.getMessage():"unknown error" );
				}
				mCamera = null;
			}
		} else {
			// Only destroys the virtual display; the projection is kept, so startScreenCapture can
			// reuse it.
			stopScreenCapture();
		}
	}

	public void take_picture( final ShutterCallback shutter, final PictureCallback raw, final PictureCallback jpeg )
	{
		// Silently does nothing while no camera is open.
		if ( mCamera == null )
			return;
		mCamera.takePicture( shutter, raw, jpeg );
	}

	public void prepare_preview() throws IllegalStateException, IOException {
		sLog.e( "PREPARE_PREVIEW");
		if (mConfig.getCaptureSource() == CaptureSources.PP_MODE_CAMERA.val() ||
				mConfig.getCaptureSource() == CaptureSources.PP_MODE_OFFSCREEN_SURFACE.val() ) {
			// An open camera is reused, so calling this again only reapplies parameters and
			// restarts the preview.
			if ( mCamera == null) {
				sLog.v( "CameraID=" + mCameraId );
				mCamera = Camera.open(mCameraId);
				// Server-died and unknown errors always report the camera as dead; other codes do
				// so only when Session.GetClipin() is above 100, otherwise they are just logged.
				mCamera.setErrorCallback(new android.hardware.Camera.ErrorCallback() {
					@Override
					public void onError(int error, Camera camera) {
						if (error == android.hardware.Camera.CAMERA_ERROR_SERVER_DIED || error ==
						android.hardware.Camera.CAMERA_ERROR_UNKNOWN) {
							sLog.e("Media server died ! error=" + error);
							if (media_callback != null)
								media_callback.OnCameraDied();
						} else {
							if (Session.GetClipin() > 100) {
								sLog.e("Error with the camera: " + error + " Media server died");
								if (media_callback != null)
									media_callback.OnCameraDied();
							} else {
								sLog.e("Error unknown with the camera: " + error);
							}
						}
					}
				});
				mCamera.setZoomChangeListener(new Camera.OnZoomChangeListener() {

					@Override
					public void onZoomChange(int zoomValue, boolean stopped, android.hardware.Camera camera) {
						sLog.v("onZoomChange zoomValue="+zoomValue+" stopped="+stopped+" camera="+camera);
					}
				});
				// Reset so prepare re-reads the maximum zoom of this newly opened camera.
				mZoomVal = 0;
				mZoomMax = 0;
			}
			Parameters parameters = mCamera.getParameters();
			sLog.e( "camera parameters: " + parameters.flatten() );
			try {
				// set autofocus
				List<String> list = parameters.getSupportedFocusModes();
				// Continuous video focus is applied only when the camera lists it; otherwise the
				// camera's current focus mode stays.
				if (list!=null && list.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO) ) {
					parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
					sLog.v("=prepare_preview set Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO mode");
					mCamera.setParameters(parameters);
				} else {
					sLog.v("=prepare_preview set Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO mode does not supported");
				}

				// Skipped when the config orientation is 0. Example, front camera with sensor
				// orientation 270 and display at ROTATION_0: displayRotation = 270, mirrored to 90
				// when the filter is not 1, and rotate = (270+360+0)%360 = 270.
				if ( mConfig.getVideoOrientation() != 0 ) {
					int rotation = m_cameraInfo.orientation;
					sLog.v( "CameraInfo orientation=" + rotation + " mConfig.getVideoOrientation()=" + mConfig.getVideoOrientation() );

					// Re-read because the focus mode may just have been applied to the camera.
					parameters = mCamera.getParameters();
					int degrees = 0;
					Display vDisplay = ((WindowManager) mContext.getSystemService(
							Context.WINDOW_SERVICE)).getDefaultDisplay();
					switch (vDisplay.getRotation()) {
						case Surface.ROTATION_0:
							degrees = 0;
							break;
						case Surface.ROTATION_90:
							degrees = 90;
							break;
						case Surface.ROTATION_180:
							degrees = 180;
							break;
						case Surface.ROTATION_270:
							degrees = 270;
							break;
					}
					int displayRotation = 0;
					int cameraRotationOffset = 0;
					if ( mConfig.getVideoOrientation() != 0 ) {
						cameraRotationOffset = rotation;
						if ( m_cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ) {
							displayRotation = (cameraRotationOffset + degrees) % 360;
							// Mirror compensation applies to front cameras unless the camera
							// filter is 1, and to back cameras only when it is 1.
							if ( mConfig.getCameraFilter() != 1 )
								displayRotation = (360 - displayRotation) % 360; // compensate the mirror
						}
						else {
							displayRotation = (cameraRotationOffset - degrees + 360) % 360;
							if ( mConfig.getCameraFilter() == 1 )
								displayRotation = (360 - displayRotation) % 360; // compensate the mirror
						}
					}
					mCamera.setDisplayOrientation(displayRotation);

					int rotate = 0;
					if ( m_cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT )
						rotate = (cameraRotationOffset + 360 + degrees) % 360;
					else
						rotate = (cameraRotationOffset + 360 - degrees) % 360;
					sLog.v( "CameraInfo displayRotation=" + displayRotation + " degrees=" + degrees + " cameraRotationOffset=" + cameraRotationOffset + " rotate=" + rotate );

					if ( mConfig.getVideoOrientation() != 0 )
						parameters.set("orientation", ((mConfig.getVideoOrientation() == 90) ? "portrait" : "landscape"));
					parameters.setRotation(rotate);
					mCamera.setParameters(parameters);
					// Re-read so the preview-size choice below starts from the parameters the
					// camera now holds.
					parameters = mCamera.getParameters();
				}

				List<Size> psizes = parameters.getSupportedPreviewSizes();
				if (psizes != null && psizes.size() > 0 ) {
					int psize_x = 0, psize_y = 0;
					int cam_pwidth = 0, cam_pheight = 0;
					// The target aspect is config width over height, with the two swapped when the
					// video orientation is nonzero.
					double surface_aspect = (double)(( mConfig.getVideoOrientation() == 0 ) ? mConfig.getVideoWidth() : mConfig.getVideoHeight() ) /
							((mConfig.getVideoOrientation() == 0) ? mConfig.getVideoHeight() : mConfig.getVideoWidth());
					String cam_preview_sizes = "getSupportedPreviewSizes=";
					// Picks the widest size no wider than the target width with an aspect within
					// 0.001; failing that, the widest size no wider than the target. Example,
					// target 1280x720 with 1920x1080, 800x600 and 640x480 offered: no aspect
					// match, so 800x600. Ties in width go to the later entry.
					for (Size psize : psizes) {
						cam_preview_sizes += " "+psize.width+"x"+psize.height + ";";
						// Entries with height below 1 are skipped before the aspect division.
						if (psize.height < 1)
							continue;
						int server_width = ( mConfig.getVideoOrientation() == 0 ) ? mConfig.getVideoWidth() : mConfig.getVideoHeight();
						double camera_aspect = (double) psize.width / psize.height;
						if (cam_pwidth <= psize.width && psize.width <= server_width &&
								Math.abs(surface_aspect-camera_aspect) < 0.001) {
							cam_pwidth = psize.width;
							cam_pheight = psize.height;
						}
						// The fallback is tracked only until the first aspect match; it is used
						// only if no match is ever found.
						if (cam_pwidth==0 && (psize_x <= psize.width && psize.width <= server_width) ) {
							psize_x = psize.width;
							psize_y = psize.height;
						}
					}
					if ( cam_pwidth == 0 ) {
						cam_pwidth = psize_x;
						cam_pheight = psize_y;
					}
					sLog.v("=prepare_preview cam_preview_sizes=" + cam_preview_sizes);
					// If every size is wider than the target, the camera's preview size is left
					// unchanged.
					if ( cam_pwidth > 0 ) {
						sLog.v( "=prepare_preview surface aspect setPreviewSize=" + cam_pwidth+"x"+cam_pheight + " aspect=" + surface_aspect );
						parameters.setPreviewSize( cam_pwidth, cam_pheight );
						mCamera.setParameters(parameters);
					}
				}

				// Video sizes are only logged, not applied.
				List<Size> vsizes = parameters.getSupportedVideoSizes();
				if ( vsizes != null && vsizes.size() > 0 ) {
					String cam_video_sizes = "getSupportedVideoSizes=";
					for (Size pvsize : vsizes)
						cam_video_sizes += " "+pvsize.width+"x"+pvsize.height + ";";
					sLog.v("=prepare_preview cam_video_sizes="+cam_video_sizes);
				}

				// Holder and texture are both applied when both are set, texture last.
				if ( mSurfaceHolder != null )
					mCamera.setPreviewDisplay(mSurfaceHolder);

				if ( mSurfaceTexture != null )
					mCamera.setPreviewTexture( mSurfaceTexture );

				mCamera.startPreview();
			} catch (RuntimeException e) {
				mCamera.release();
				mCamera = null;
				throw e;
			} catch (IOException e) {
				mCamera.release();
				mCamera = null;
				throw e;
			}
		}
		else if ( mConfig.getCaptureSource() == CaptureSources.PP_MODE_VIRTUAL_DISPLAY.val() ) {
			// Needs a permission result from setResultCodeData; without one this throws instead of
			// capturing.
			if ( mResultCode == Activity.RESULT_OK && mResultData != null )
				startScreenCapture();
			else
				throw new RuntimeException("ResultCode != Activity.RESULT_OK, you have to ask permission first!");
		}
	}

	/** 
	 * Prepares the MediaRecorder for the given destination.
	 * This will also open the camera if it is not opened yet.
	 */
	public void prepare( String destination ) throws IllegalStateException, IOException {
		// Reset first so the recorder can be configured again from scratch on a repeated prepare.
		mMediaRecorder.reset();
		if ( mCamera == null) {
			// Opens the camera only if prepare_preview has not; this path sets the same error
			// handling but no zoom listener.
			mCamera = Camera.open(mCameraId);
			mCamera.setErrorCallback( new android.hardware.Camera.ErrorCallback() {
				@Override
				public void onError(int error, Camera camera) {
					if (error == android.hardware.Camera.CAMERA_ERROR_SERVER_DIED || error ==
					android.hardware.Camera.CAMERA_ERROR_UNKNOWN) {
						sLog.e("Media server died !. error=" + error );
						if ( media_callback!=null )
							media_callback.OnCameraDied();
					} else {
						if (Session.GetClipin() > 100){
							sLog.e("Error with the camera: " + error + " Media server died");
							if ( media_callback!=null )
								media_callback.OnCameraDied();
						} else {
							sLog.e("Error unknown with the camera: " + error);
						}
					}
				}
			});
			mZoomVal = 0;
			mZoomMax = 0;
		}

		// The camera reports rates multiplied by 1000, so a range of 15000..30000 is logged as 15,
		// 30.
		List<int[]> list = mCamera.getParameters().getSupportedPreviewFpsRange();
		for (int[] rate: list) {
			StringBuffer fpsRate = new StringBuffer();
			fpsRate.append("supportedPreviewRate: ");
			for(int i : rate) {
				fpsRate.append(i/1000 + ", ");
			}
			sLog.d(fpsRate.toString());
		}

		// Both camcorder profiles are only logged; the recorder uses mQuality instead.
		if ( CamcorderProfile.hasProfile(mCameraId, CamcorderProfile.QUALITY_TIME_LAPSE_720P) ) {
			CamcorderProfile timelapse = CamcorderProfile.get( mCameraId, CamcorderProfile.QUALITY_TIME_LAPSE_720P );
			sLog.v( "QUALITY_TIME_LAPSE_720P " + timelapse.toString() );
		} else {
			sLog.v( "NO PROFILE QUALITY_TIME_LAPSE_720P " );
		}

		if ( CamcorderProfile.hasProfile(mCameraId, CamcorderProfile.QUALITY_720P) ) {
			CamcorderProfile highquality = CamcorderProfile.get( mCameraId, CamcorderProfile.QUALITY_720P );
			sLog.v( "QUALITY_720P quality=" + highquality.quality + " bitrate=" + highquality.videoBitRate +
					" fps=" + highquality.videoFrameRate + " x=" + highquality.videoFrameWidth +
					" y=" + highquality.videoFrameHeight );
		} else {
			sLog.v( "NO PROFILE QUALITY_720P " );
		}

		try {
			Parameters parameters = mCamera.getParameters();
			if (mFlashState) {
				// A null flash mode means the camera has no flash; the exception is caught below,
				// which releases the camera.
				if ( parameters.getFlashMode()==null ) {
					throw new IllegalStateException("Can't turn the flash on !");
				} else {
					parameters.setFlashMode( mFlashState ? Parameters.FLASH_MODE_TORCH : Parameters.FLASH_MODE_OFF );
					mCamera.setParameters( parameters );
				}
			}

			// Read once per opened camera; it stays 0 when zoom is unsupported, which makes
			// setZoomIn return early.
			if ( mZoomMax == 0 ) {
				if ( parameters.isZoomSupported() ) {
					mZoomMax = parameters.getMaxZoom();
					sLog.v("Zoom supported! max_zoom=" + mZoomMax);
				} else {
					sLog.v("Zoom NOT supported :(");
				}
			}
			if (parameters.isSmoothZoomSupported()) {
				sLog.v("Smooth Zoom supported! max_zoom=" + mZoomMax);
			} else {
				sLog.v("Smooth Zoom NOT supported :(");
			}

			// Only orientation 90 is handled here; unlike prepare_preview, front cameras always
			// get the mirror compensation.
			if ( mQuality.orientation == 90 ) {
				int rotation = m_cameraInfo.orientation;
				sLog.v( "CameraInfo orientation=" + rotation );

				int degrees = 90;
				Display vDisplay = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
				switch( vDisplay.getRotation() ) {
					case Surface.ROTATION_0: degrees = 0; break;
					case Surface.ROTATION_90: degrees = 90; break;
					case Surface.ROTATION_180: degrees = 180; break;
					case Surface.ROTATION_270: degrees = 270; break;
				}
				int displayRotation = 0,  cameraRotationOffset = 0;
				cameraRotationOffset = rotation;
				if (m_cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
					displayRotation = (cameraRotationOffset + degrees) % 360;
					displayRotation = (360 - displayRotation) % 360; // compensate the mirror
				} else {
					displayRotation = (cameraRotationOffset - degrees + 360) % 360;
				}
				mCamera.setDisplayOrientation( displayRotation );

				int rotate = 0;
				if (m_cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT)
					rotate = (cameraRotationOffset + 360 + degrees) % 360;
				else
					rotate = (cameraRotationOffset + 360 - degrees) % 360;
				sLog.v( "CameraInfo displayRotation=" + displayRotation + " degrees=" + degrees + " cameraRotationOffset=" + cameraRotationOffset + " rotate=" + rotate );

				parameters.set("orientation", "portrait");
				parameters.setRotation(rotate);
				mCamera.setParameters(parameters);
			}

			// MediaRecorder requires this order: the preview stopped and the camera unlocked
			// before setCamera, the source before the output format, and encoder, size, rate and
			// bitrate after it.
			mCamera.stopPreview();
			mCamera.unlock();
			mMediaRecorder.setCamera( mCamera );
			mMediaRecorder.setVideoSource( MediaRecorder.VideoSource.CAMERA );
			mMediaRecorder.setOutputFormat( MediaRecorder.OutputFormat.MPEG_4 );
			mMediaRecorder.setVideoEncoder( mVideoEncoder );
			mMediaRecorder.setVideoSize( mQuality.resX, mQuality.resY);
			sLog.v( "resX=" + mQuality.resX + " resY=" + mQuality.resY );
			mMediaRecorder.setVideoFrameRate(mQuality.framerate);
			sLog.v( "HRV bitrate=" + mQuality.bitrate );
			mMediaRecorder.setVideoEncodingBitRate( mQuality.bitrate );

			// An orientation hint of 0 is not set.
			if ( mQuality.orientation != 0 )
				mMediaRecorder.setOrientationHint(mQuality.orientation);

			if ( mSurfaceHolder != null )
				mMediaRecorder.setPreviewDisplay(mSurfaceHolder.getSurface());
			// Hands the configured recorder and destination to MediaStream.
			super.prepare(destination);
		} catch (RuntimeException e) {
			mCamera.release();
			mCamera = null;
			throw e;
		} catch (IOException e) {
			mCamera.release();
			mCamera = null;
			throw e;
		}
		// Reached only when no exception was thrown above.
		mQualityHasChanged = false;
	}

	public void release() {
		// Camera or virtual display is stopped and released before the listener, the Surface and
		// the projection are torn down.
		stop();
		stop_preview();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			if (mDisplayManager!=null)
				mDisplayManager.unregisterDisplayListener(mDisplayListener);
		}
		if (mSurface!=null) {
			mSurface.release();
			mSurface = null;
		}
		if (mProjection != null) {
			sLog.v( "Stop Virtual Display" );
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
				// The callback is unregistered before stop so that stop does not trigger onStop.
				mProjection.unregisterCallback(mProjectionCallback);
				mProjection.stop();
				mProjection=null;
			}
		}
		if (mProjectionManager != null) {
			mProjectionManager = null;
		}
		super.release();
	}

	/**
	 * Standard path: one zoom step per call, up to mZoomMax. Example with mZoomVal 0 and max 30:
	 * the index becomes 1 and the ratio at index 1 of getZoomRatios() is returned. Vendor path:
	 * sends the tele-start action once, until setZoomStop. Either way isFocused is cleared so the
	 * next setAutoFocus refocuses.
	 */
	public int setZoomIn(int def_zoom) {

		if( mCamera==null ) return 0;
		Parameters params = mCamera.getParameters();
		if( isSamsungS4Zoom == false && mZoomVal >= mZoomMax ) return getZoomVal();
		isFocused = false;
		boolean isZoomSet = false;
		if( isSamsungS4Zoom ) {
			if ( isZoomStarted == false ) {
				params.set("mode", "smart-auto");
				params.set("zoom-action", "optical-tele-start");
				isZoomSet = true;
			}
			isZoomStarted = true;
		} else {
			mZoomVal++;
			params.setZoom( mZoomVal );
			isZoomSet = true;
		}
		if( isZoomSet )
			mCamera.setParameters(params);
		return getZoomVal();
	}

	/**
	 * Mirror of setZoomIn: one step down, stopping at 0, or the vendor wide-start action once
	 * until setZoomStop.
	 */
	public int setZoomOut(int def_zoom) {

		int _zoom = 0;
		if( mCamera==null ) return 0;
		Parameters params = mCamera.getParameters();
		if( isSamsungS4Zoom == false && mZoomVal <= 0 ) return getZoomVal();
		isFocused = false;
		boolean isZoomSet = false;
		if( isSamsungS4Zoom ) {
			if ( isZoomStarted == false ) {
				params.set("mode", "smart-auto");
				params.set("zoom-action", "optical-wide-start");
				isZoomSet = true;
			}
			isZoomStarted = true;
		} else {
			mZoomVal--;
			_zoom = (mZoomVal < 0) ? 0 : mZoomVal;
			params.setZoom( _zoom );
			isZoomSet = true;
		}
		if( isZoomSet )
			mCamera.setParameters( params );
		return getZoomVal();
	}

	/**
	 * Sends the vendor stop action only after a vendor zoom start; otherwise returns without
	 * touching the camera.
	 */
	public void setZoomStop()
	{
		if( mCamera == null ) return;
		if( isZoomStarted==false ) return;
		isZoomStarted = false;
		Parameters params = mCamera.getParameters();
		params.set("zoom-action", "zoom-stop");
		mCamera.setParameters( params );
		sLog.v("<=setZoomStop");
	}

	/**
	 * Needs an open camera; the zoom methods check that before calling it. Returns 0 when the
	 * camera gives no ratio list. In vendor mode mZoomVal is refreshed from the camera's current
	 * level before indexing.
	 */
	public int getZoomVal() {
		Parameters params = mCamera.getParameters();
		List<Integer> list = params.getZoomRatios();
		int ret = 0;
		if (list == null)
			return ret;
		if (isSamsungS4Zoom) {
			mZoomVal = params.getInt("curr_zoom_level");
			ret = list.get(mZoomVal);
		} else {
			ret = list.get(mZoomVal);
		}
		String str = params.flatten();
		sLog.v("all params1=" + str);
		return ret;
	}

	/**
	 * Skips the request once a focus has succeeded, until a zoom call clears isFocused. A pending
	 * request is cancelled before a new one starts, and the callback stores whether focusing
	 * succeeded.
	 */
	public void setAutoFocus() {
		if( mCamera==null ) return;
		if ( isFocused)
			return;
		if ( isAutoFocusing ) {
			mCamera.cancelAutoFocus();
			isAutoFocusing = false;
		}
		isAutoFocusing = true;
		mCamera.autoFocus(new AutoFocusCallback() {

			@Override
			public void onAutoFocus(boolean success, Camera camera) {
				sLog.v("onAutoFocus success="+success);
				isAutoFocusing = false;
				isFocused = success;
			}
		});
	}

	/** 
	 * Returns a description of the stream using SDP. It can then be included in an SDP file. 
	 */
	public abstract String generateSessionDescription() throws IllegalStateException, IOException;
}
