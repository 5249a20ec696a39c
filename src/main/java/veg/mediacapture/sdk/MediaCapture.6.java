package veg.mediacapture.sdk;
import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.SurfaceHolder;
import android.widget.FrameLayout;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;
import veg.mediacapture.sdk.recordmc.CameraSurfaceRenderer;
import veg.mediacapture.sdk.recordmc.OffscreenSurfaceRenderer;
import veg.mediacapture.sdk.streaming.Session;
import veg.mediacapture.sdk.streaming.mp4.AudioPacket;
import veg.mediacapture.sdk.streaming.mp4.VideoFrame;
import veg.mediacapture.sdk.streaming.video.VideoStream;

public class MediaCapture  extends FrameLayout implements SurfaceTexture.OnFrameAvailableListener, SurfaceHolder.Callback, InternalDataCallback {

    static MLog Log;
    /**
     * The value is in seconds, is compared against the recorded duration divided by 1000, and is
     * only used below Lollipop.
     */
    public static long MAX_DURATION_RESTART_SEC = 3600L;
    /**
     * Current state of the player.
     * **/
    public enum CaptureState{
        Opening(0),
        Opened(1),
        Started(2),
        Paused(3),
        Stopped(4),
        Closing(5),
        Closed(6);

        private final int value;

        CaptureState(int value) {
            this.value = value;
        }

        private static final Map<Integer, CaptureState> typesByValue = new HashMap<Integer, CaptureState>();
        static {
            for (CaptureState type : CaptureState.values()) {
                typesByValue.put(type.value, type);
            }
        }
        /**
         * This returns null for a value that no state uses.
         */
        public static CaptureState forValue(int value) {
            return typesByValue.get(value);
        }
        public static int forType(CaptureState type) {
            return type.value;
        }
    }

    /********** statistics support ********************************************/
    private long mstart_time_stat;

    @Override
    public void OnMediaFrameVideo(VideoFrame NalUnit) {

        // A frame with this flag bit carries the SPS/PPS blob. It is kept in bbspspps and handed
        // to every sink that exists, starting each one, and is not queued as an ordinary video
        // frame.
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

        // Sinks created after the config frame are started on the next key frame, so each begins
        // with SPS/PPS followed by a frame that decodes on its own. Sinks already started are
        // skipped. bbspspps is still null here if no config frame has arrived.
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
        // The transcoder gets its own copy because the same frame buffer may also go to the
        // recorder and the streamers. After rewind, limit() bytes are copied, which is the whole
        // payload.
        if( trans_thread != null){
            VideoFrame sentNalUnit = new VideoFrame(NalUnit);
            sentNalUnit.framebuf = ByteBuffer.allocate(NalUnit.framebuf.limit());
            NalUnit.framebuf.rewind();
            sentNalUnit.framebuf.put(NalUnit.framebuf);

            trans_thread.putFrame( sentNalUnit);
        }
        if( is_recording_started())
        {
            // The recorder gets a copy only when the streamers will also consume the original.
            // When recording alone, the buffer is handed over without allocating.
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

        // mstart_time_stat is refreshed at most once every 500 ms of elapsed realtime.
        if( (SystemClock.elapsedRealtime() - (long)mstart_time_stat)> 500) {

            mstart_time_stat = SystemClock.elapsedRealtime();
        }
    }

    @Override
    public void OnMediaFrameAudio(AudioPacket buffer) {
        if( !is_streaming_started() &&
                !is_recording_started()) return;

        if( is_recording_started())
        {
            // This follows the video path: the recorder gets a copy only if streamers also take
            // the original packet.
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
    long m_last_duration=0;
    @Override
    public void OnUpdateDuration(long duration, boolean is_video) {
        m_last_duration = duration;
        if( mCallback != null)
            mCallback.OnCaptureStatus(CaptureNotifyCodes.forType(CaptureNotifyCodes.CAP_TIME));
        // This only applies below Lollipop, and at most once while misRestart stays set. duration
        // is in milliseconds. With the default of 3600, the restart fires once duration reaches
        // 3,600,000 ms.
        if( Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP &&
                !misRestart &&
                MAX_DURATION_RESTART_SEC <= m_last_duration/1000){
            Log.v("=OnUpdateDuration need restart MAX_DURATION_RESTART_SEC=" + MAX_DURATION_RESTART_SEC +" m_last_duration sec=" + m_last_duration/1000) ;
            misRestart = true;
            stopRec(1, 0);
        }
    }

    /***************************************************************************************/
    /**
     * Callback designed to notify caller about events/errors related to streamer playback.
     */
    public MediaCaptureCallback mCallback = null;
    protected MediaCaptureConfig mConfig = null;

    /** Surface used for camera preview **/
    private GLSurfaceView mSurfaceView2 = null;

    private boolean misRec = false;
    public MediaCaptureHandler handler_msg = null;

    /**
     * These are cleared by StopRecThread once its stop pass is done.
     */
    StopRecThread t_rec_stop_thread = null;
    Thread t_rec_stop = null;

    private boolean misCamPreview = false;

    int widthSurface=0, heightSurface=0;
    /** set once the camera surface texture has been handed to the session */
    boolean is_surface_ready = false;

    boolean misRestart = false;

    private CameraSurfaceRenderer mRenderer;
    OffscreenSurfaceRenderer mOffscreenRenderer = null;
    private Session session;

    /**
     * This holds the latest SPS/PPS blob. It stays null until the first config frame.
     */
    private ByteBuffer bbspspps = null;

    private StreamThread rtmp_thread= null;
    private StreamThread rtsp_thread= null;
    private RecThread rec_thread= null;
    private TranscodeVideo trans_thread = null;

    private static MediaCaptureAudioShare mAudioShare;

    CaptureState statePlayer;

    @Override
    public void OnCameraDied(){
        Log.v("=OnCameraDied");
        stopRec(0, 0);
    }
    @Override
    public void OnCameraSurfaceReady(SurfaceTexture surfaceTexture){
        // Camera callbacks only post a message. The work runs on the handler's thread. arg1 must
        // match the cases in MediaCaptureHandler.handleMessage.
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
    public void cameraSurfaceReady(SurfaceTexture surfaceTexture){
        Log.v("=>cameraSurfaceReady");
        // The sizes are cleared first, so the first branch is taken only when there is no GL view.
        // In that case the configured video size is used.
        widthSurface = 0; heightSurface=0;
        if( (widthSurface != 0 && heightSurface != 0) || mSurfaceView2 == null ){
            if( mSurfaceView2 == null){
                widthSurface = mConfig.getVideoWidth();
                heightSurface = mConfig.getVideoHeight();
            }
        }else {
            // For any orientation other than 0, the view's sides are swapped. A 1280x720 view then
            // gives 720x1280.
            widthSurface = ((mConfig.getVideoOrientation() == 0/*Configuration.ORIENTATION_LANDSCAPE*/) ? mSurfaceView2.getWidth() : mSurfaceView2.getHeight());
            heightSurface = (mConfig.getVideoOrientation() == 0/*Configuration.ORIENTATION_LANDSCAPE*/ ? mSurfaceView2.getHeight(): mSurfaceView2.getWidth());
            Log.i(("=cameraSurfaceReady surface aspect prevW=" + widthSurface + " prevH=" + heightSurface));
        }
        if( mRenderer != null)
            mRenderer.setCameraPreviewSize(widthSurface, heightSurface);

        // Clearing misCamPreview makes preparePreview run its body instead of returning early.
        misCamPreview = false;
        handleSetSurfaceTexture(surfaceTexture);
        is_surface_ready = true;
        try{
            preparePreview();
        }catch(java.lang.RuntimeException except){
            if (mCallback != null) {
                mCallback.OnCaptureStatus(CaptureNotifyCodes.forType(CaptureNotifyCodes.CAP_PREVIEW_START_FAILED));
            }
        }
        // If capture was already started before the surface arrived, it is started again on the
        // new surface.
        if( statePlayer == CaptureState.Started) {
            Log.v("=cameraSurfaceReady force Start");
            misRec = false;
            Start();
        }
        Log.v("<=cameraSurfaceReady");
    }
    @Override
    public void OnRenderStateChanged(int state){
        Log.v("=>OnRenderStateChanged newstate="+state);
        // Render state 0 while Started posts 1243. Recording restarts only if streaming, recording
        // or transcoding is configured.
        if( state == 0 && statePlayer == CaptureState.Started) {
            Log.v("=OnRenderStateChanged newstate="+state+" force start!!! ");
            misRec = false;
            Message msg = handler_msg.obtainMessage();
            msg.arg1 = 1243;
            handler_msg.sendMessage(msg);
        }
        Log.v("<=OnRenderStateChanged newstate="+state);
    }

    private void preparePreview(){
        Log.v("=>preparePreview session="+session);
        // This makes repeated calls no-ops while misCamPreview is set.
        if( misCamPreview){
            Log.v("<=preparePreview already done");
            return;
        }
        stopRec(1, 0);
        if( mCallback != null)
            mCallback.OnCaptureStatus(CaptureNotifyCodes.forType(CaptureNotifyCodes.CAP_SURFACE_CREATED));
    }

    private void handleSetSurfaceTexture(SurfaceTexture surfaceTexture){
        // The frame listener is registered before the texture is handed to the video track, so no
        // early frame notification is missed.
        surfaceTexture.setOnFrameAvailableListener(this);
        Log.v("handleSetSurfaceTexture SurfaceTexture="+surfaceTexture);
        session.getVideoTrack().setPreviewTexture(surfaceTexture);
    }

    /**
     * This runs session.stop() on its own thread. Whether or not the stop ran, it always clears
     * the stop fields and posts 1234, so stopRec continues on the handler's thread.
     */
    public class StopRecThread implements Runnable{
        @Override
        public  void run(){
            Log.d("=>StopRecThread run()");
            if( !Thread.interrupted() && session != null) {
                session.stop();
                Log.v("=StopRecThread is_cam_preview="+misCamPreview);
                session.getVideoTrack();
            }
            misRec = false;
            t_rec_stop_thread = null;
            t_rec_stop = null;

            Message msg = handler_msg.obtainMessage();
            msg.arg1 = 1234;

            handler_msg.sendMessage(msg);
            Log.d("<=StopRecThread run()");

        }
    }

    public class MediaCaptureHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            Log.v("handleMessage arg1="+msg.arg1);
            switch (msg.arg1) {
                case 1234: // recording stopped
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
     * This creates the shared audio singleton on first use and reapplies the given config on every
     * call. It returns addAudioShare's result.
     */
    public static int startAudioShare(int audioSource, int sampleRate, int channelConfig, int audioFormat, int bufferSize, MediaCaptureCallback callback){
        if( mAudioShare == null)
            mAudioShare = MediaCaptureAudioShare.getInstance();
        mAudioShare.setConfig(audioSource,  sampleRate,  channelConfig,  audioFormat,  bufferSize);
        int num = mAudioShare.addAudioShare(callback);
        return num;
    }
    /**
     * This overload needs a share that already exists. Without one it returns -1 and registers
     * nothing.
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
    public static int pushAudioSharePacket(ByteBuffer buf, int size, long timestamp_msec){

        // -1 means no share exists. -2 means the source does not accept pushed packets.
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



    class MediaExtractorWorker implements Runnable{
        MediaExtractor mediaExtractor = null;
        boolean configSent = false;
        boolean isRunning = true;
        boolean isSecond = false;

        @Override
        public void run() {
            try {
                ByteBuffer byteBuffer = null;
                isSecond = (Thread.currentThread().getName() == "MediaExtractorSec") ? true : false;
                mediaExtractor = new MediaExtractor();

                // isSecond chooses between the secondary and the primary source file.
                String srcFilePath = isSecond ? mConfig.getSecVideoSrcFilePath() : mConfig.getVideoSrcFilePath();
                mediaExtractor.setDataSource(srcFilePath);
                int track = 0;
                for (track = 0; track < mediaExtractor.getTrackCount(); ++track) {
                    Log.d(Thread.currentThread().getName() + ": Found track " + track + " " + mediaExtractor.getTrackFormat(track).getString(MediaFormat.KEY_MIME));
                    if (MediaFormat.MIMETYPE_VIDEO_AVC.equals(mediaExtractor.getTrackFormat(track).getString(MediaFormat.KEY_MIME))) {
                        mediaExtractor.selectTrack(track);
                        Log.d(Thread.currentThread().getName() + ": H264 track " + track + " set");
                        break;
                    }
                }
                // If the scan found no AVC track, track equals the count. Failure is reported and
                // the read loop is skipped, but the extractor is still released below.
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
                    // At end of stream the file loops. configSent is cleared so the next sync
                    // frame again carries the codec-config flag. lastTimeUs is reset so the first
                    // gap after the seek is not negative.
                    if ((bufferInfo.size = mediaExtractor.readSampleData(byteBuffer, 0)) < 0) {
                        Log.e(Thread.currentThread().getName() + ": EOS, seek to start");
                        mediaExtractor.seekTo(0, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
                        mediaExtractor.advance();
                        configSent = false;
                        lastTimeUs = 0;
                        continue;
                    }

                    bufferInfo.flags = 0;
                    // Every sync sample is marked as a sync frame. Only the first one after a
                    // start or loop also gets BUFFER_FLAG_CODEC_CONFIG.
                    if ((mediaExtractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0) {
                        bufferInfo.flags = MediaCodec.BUFFER_FLAG_SYNC_FRAME;
                        if (!configSent) {
                            bufferInfo.flags |= MediaCodec.BUFFER_FLAG_CODEC_CONFIG;
                            configSent = true;
                        }
                    }

                    bufferInfo.presentationTimeUs = mediaExtractor.getSampleTime();
                    //////////// DELAY /////////
                    try {
                        // This paces playback at the file's rate by sleeping for the gap between
                        // consecutive sample timestamps. For example, a gap of 33,333 us sleeps
                        // for 33 ms. A backward step is clamped to 0 so the sleep is never
                        // negative.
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
     * The new bitrate is stored in the config and forwarded to whichever renderers exist.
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
}
