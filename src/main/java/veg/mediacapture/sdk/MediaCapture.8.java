package veg.mediacapture.sdk;
import android.graphics.SurfaceTexture;
import android.view.SurfaceHolder;
import android.widget.FrameLayout;
import java.nio.ByteBuffer;
import java.util.concurrent.CopyOnWriteArrayList;

import veg.mediacapture.sdk.api.ThreadHelper;
import veg.mediacapture.sdk.streaming.mp4.AudioPacket;
import veg.mediacapture.sdk.streaming.mp4.VideoFrame;

/**
 * MediaCapture main API
 */
public class MediaCapture extends FrameLayout implements SurfaceTexture.OnFrameAvailableListener, SurfaceHolder.Callback, InternalDataCallback
{
	public MediaCaptureCallback mCallback = null;

	protected MediaCaptureConfig mConfig = null;

	static MLog Log;

    /* Global streaming status, set by the stream threads */
    public static int sSTREAM_STATUS = -1;
	public static int sSTREAM_STATUS_RTSP = -1;
	public static int sSTREAM_STATUS_SEC = -1;
	public static boolean sNETWORK_ON = true;

    /**
     * Thread that sends the queued video frames and audio packets
     * to a MediaStreaming instance
     */
    public class StreamThread extends ThreadHelper
    {
		MediaStreaming lrv_stream = null;			 
		ByteBuffer 		lrv_firstbuffer = null;
		ByteBuffer 		lrv_firstbuffer_sec = null;
		
		public long last_pts_video = 0;
		public long last_pts_audio = 0;
		public long last_pts_video_buffer = 0;

		public int nstat_reconnect_count = 0;
		
		int lrv_status = -1;
		
		public CopyOnWriteArrayList<VideoFrame> listFrames_v = new CopyOnWriteArrayList<VideoFrame>();
		public CopyOnWriteArrayList<AudioPacket> listFrames_a = new CopyOnWriteArrayList<AudioPacket>();					
		
		AdaptiveBitrateControl lvr_abcontrol = new AdaptiveBitrateControl(false);

		int stream_type = MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTMP_PUBLISH.val();
		public boolean is_sec = false;		
		
		public StreamThread(int _stream_type, boolean _is_sec) 
		{ 
			this.stream_type = _stream_type;
			this.is_sec = _is_sec;
		}

	    /**
	     * Rewinds the caller's buffer and copies it from position 0 to its limit. The copy's
	     * position is left at its end.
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
	     * The newest queued pts is the reference for the latency check in runt.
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
		 * RTSP server status is global for both streams. Other types split by is_sec.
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
		
		@Override
		public void runt() 
		{			
			// Settings are read once per run, so changes apply only when the thread runs again.
			boolean isAudioEnable = mConfig.isCaptureAudio();
			int samplingRate = mConfig.getAudioSamplingRate();			
			boolean isVideoEnable = mConfig.isCaptureVideo();

			int n = 0;

			// Set after late frames were dropped; cleared on the next key frame
			boolean lrv_lost_frame = false;

			Log.v("=>stream thread is_sec="+is_sec+" runt is started "+is_started()+" lrv_firstbuffer: "+lrv_firstbuffer+" isVideoEnabled="+isVideoEnable+" isAudioEnabled="+isAudioEnable+" samplingRate="+samplingRate+" isRTSP="+(stream_type == MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTSP_SERVER.val()));
			
			while (is_started())
			{					
				// With video on, nothing is sent until SPS/PPS arrive through putSPSPPS.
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
						
						// Go on with an empty queue only if the other queue has data and its
						// stream is behind. For RTSP, video may run up to 300 pts ahead of audio.
						// With video disabled its queue is always empty, so only queued audio can
						// pass.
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
	                	
	                	// A status of -999 keeps the stream stopped. While waiting, queued frames
	                	// are discarded so the queues do not grow.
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
							
								if (mConfig.isUseSec() && (stream_type == MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTSP_SERVER.val())) 
								{								
									// Secondary video parameters go only to an RTSP server stream
									// that is not itself the secondary one.
									lrv_stream.setVideoParams_sec(mConfig.getSecVideoWidth() + 1, mConfig.getSecVideoHeight(), mConfig.getSecVideoFramerate(), mConfig.getSecVideoBitrate());
								}
							}	
	                	}
						
						// 65543: A-law audio, 86018: AAC audio
						lrv_stream.setAudioParams(isAudioEnable, samplingRate, audio_format, mConfig.getAudioFormat().equals("audio/g711-alaw") ? 65543 : 86018);
						
	                    stat = lrv_stream.start();
	                  
	                    // Counts every start attempt, including the first and failed ones.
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

	                    		// Status -5 waits 10000 before the next start attempt, other
	                    		// errors wait 2000. The queues are cleared so old frames are not
	                    		// sent later.
	                    		if (lrv_status == -5)
	                    		{
	                    			sleep(10000);
	                    			continue;
	                    		}
	                    		sleep(2000);
	                    		continue;
	                    	}
	                    }

	    				// After a fresh start, a backlog over 100 is discarded rather than sent
	    				// late.
	    				if ((listFrames_v.size() > 100) || (listFrames_a.size() > 100))
	    				{
	    					listFrames_v.clear();
	    					listFrames_a.clear();
	    					continue;
	    				}
	                }
						
					// Each new stream gets the SPS/PPS header before any frame. The secondary
					// header may be null.
					if (isVideoEnable && !lrv_stream.isHead())
					{
						lrv_stream.putHeaderVideo(lrv_firstbuffer, lrv_firstbuffer_sec);
					}
					
					// Audio queued while audio capture is off is discarded.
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

					// Logs on the first pass and then every 100 video frames taken from the queue.
					if ((n % 100) == 0)
						Log.v("=stream thread put"+" v_frames="+n+ " pts_v="+pts_video+" pts_a="+pts_audio+" vf.is_key="+(vf != null ? vf.is_key : false)+" cnt_v="+cnt_v+" cnt_a="+cnt_a+"is_sec="+is_sec);

					// Only the older head is sent per pass. On equal pts audio goes first, and
					// when both queues are empty neither is sent.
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
						
						long max_latency = mConfig.getVideoMaxLatency();
						
						if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP && max_latency < 3000)
							max_latency = 3000L;
						
						long sframe_latency = max_latency / 2;

						// Latency is the newest queued video pts minus this frame's pts. Example
						// with max_latency 3000 (half 1500): a lag of 3500 drops even a key frame,
						// a lag of 2000 sends only key frames, and after that, frames are skipped
						// until the next key frame.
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
						// send_frame 1 always drops. Otherwise, while frames are being skipped,
						// only a key frame goes out.
						if (send_frame == 0 && (!lrv_lost_frame || vf.is_key))
							ret = lrv_stream.putVideo(vf);
						
						// A negative return becomes the pass status, and the bitrate control gets
						// 0.
						if (ret < 0)
						{
						  stat = ret;
						  ret = 0;
						}						

						// The frame leaves the queue whether it was sent, skipped or failed.
						// Skipped and failed frames report 0 to the bitrate control.
						listFrames_v.remove(0);						
						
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
						stat = -12;
						listFrames_v.clear();
						listFrames_a.clear();
					}					
					
                    if (lrv_status != stat)
                    {
                    	setStatus(stat);

                    	if (mCallback != null)
        				{
        					if (stat != 0)
        						mCallback.OnCaptureStatus(CaptureNotifyCodes.forType(CaptureNotifyCodes.CAP_ERROR));
        				}
                    }		    						                   
						
					// Any error except -999 stops the stream, and the next pass starts it again.
					if ((stat != 0) && (stat != -999))
	                {						
						Log.e("=stream thread  runt sSTREAM_STATUS err="+stat + "is_sec="+is_sec);
						
						lrv_stream.stop();
	                } 						
				}
			}
			
			// The SPS/PPS buffers are cleared, so a new run waits for fresh ones.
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
}
