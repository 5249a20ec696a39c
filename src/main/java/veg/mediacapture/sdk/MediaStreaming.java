/*
 * Pushes already-encoded video and audio through a jjmpeg AVFormatContext to an FLV output or an
 * RTSP server. Callers set the URL, server type, video, audio, multicast and secure options first,
 * then call start, which allocates the context and builds the streams and codec contexts from
 * those settings. In video mode putHeaderVideo must come next to install codec headers and write
 * the container header, while in audio-only mode putAudio writes the header on its first packet.
 * putVideo and putAudio copy each frame into one of two alternating direct buffers per stream and
 * write it, and stop disposes the native objects so a later start rebuilds them.
 */
package veg.mediacapture.sdk;

import au.notzed.jjmpeg.AVCodec;
import au.notzed.jjmpeg.AVCodecContext;
import au.notzed.jjmpeg.AVFormatContext;
import au.notzed.jjmpeg.AVMediaType;
import au.notzed.jjmpeg.AVPacket;
import au.notzed.jjmpeg.AVRational;
import au.notzed.jjmpeg.AVStream;
import au.notzed.jjmpeg.SampleFormat;
import au.notzed.jjmpeg.exception.AVIOException;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import veg.mediacapture.sdk.streaming.mp4.AudioPacket;
import veg.mediacapture.sdk.streaming.mp4.VideoFrame;

public class MediaStreaming {
	public final static String TAG="MediaStreaming";
	public static final int LOG_LEVEL=2;
	MLog Log =new MLog(TAG,LOG_LEVEL);
	boolean VERBOSE=false;
	
	boolean is_started=false;
	
	
	//video params
	int width=256;
	int height=144;
	int fps=25;
	
	int width_sec=1;
	int height_sec=1;
	/**
	 * Secondary stream settings from setVideoParams_sec; putVideo compares a frame's width with
	 * width_sec to decide which header it gets.
	 */
	int fps_sec=2;
	
	
	String rtmp_url="rtmp://10.20.16.130:7777/live/00000001";
	
	/**
	 * Compared with the RTSP server type value in start to pick the output format and lowres flag;
	 * any other value gives FLV output.
	 */
	int server_type=1;
	
	AVFormatContext avformat_context=null;
	
	boolean is_video_enabled=false;
	boolean is_audio_enabled=false;
	
	
	AVStream stream_video=null;
	AVStream stream_audio=null;
	
	
	AVCodecContext avcodec_context_video=null;
	AVCodecContext avcodec_context_audio=null;
	/**
	 * The two packets are used in turn, pkt_video_i going 0, 1, 0 after each write; they are
	 * created on the first key frame and disposed in stop.
	 */
	AVPacket[] pkt_video=new AVPacket[2]; //ping pong buffer
	/**
	 * Direct backing buffers for the packets, replaced only when a frame needs more room, and not
	 * cleared by stop.
	 */
	ByteBuffer[] pkt_video_bb=new ByteBuffer[2];
	int pkt_video_i=0;
	
	AVPacket[] pkt_audio=new AVPacket[2];
	ByteBuffer[] pkt_audio_bb=new ByteBuffer[2];
	int pkt_audio_i=0;
	
	/**
	 * Set once the container header is written; putVideo refuses frames and putAudio drops them
	 * until it is true, and stop clears it.
	 */
	boolean is_header=false;
	
	/**
	 * Direct copies of the codec headers made in putHeaderVideo, also prepended to every key frame
	 * in putVideo.
	 */
	ByteBuffer bheader_video=null;
	ByteBuffer bheader_video_sec=null;
	int lrv_bitrate=375000;
	int lrv_bitrate_sec=375000;
	
	
	int mSamplingRate = 16000;
	/**
	 * Packed audio config: start reads bits 3 to 5 as the channel count, and its low 16 bits
	 * become the AAC extradata.
	 */
	int mAudioConfig=0;
	int mAudioCodec_id=AVCodec.AVCodecId.AV_CODEC_ID_AAC;
	
	boolean mMulticastEnabled=false;
	String mMulticastIP="";
	int mMulticastTTL=1;
	
	String mRTPPayload="h264";
	
	boolean mSecureStreamingEnabled=false;
	String mCert="";
	String mKey="";
	
	public MediaStreaming()
	{
		Log.v("=>MediaStreaming");
		AVFormatContext.networkInit();
		
		
	}
	public void setSecureStreaming(boolean enabled,String cert,String key)
	{
		mSecureStreamingEnabled=enabled;
		mCert=cert;
		mKey=key;
		
	}
	
	public boolean isStarted()
	{
		return is_started;
	}
	
	public String[] getRTSPClients(int streamid)
	{
		// With no context (before start or after stop) this and the two getters below return an
		// empty array or 0.
		if(avformat_context!=null)
			return avformat_context.getRTSPClients(streamid);
		return new String[0];
	}
	
	public int getRTSPFps(int streamid)
	{
		int fps=0;
		if(avformat_context!=null)
			return avformat_context.getRTSPFps(streamid);
		return fps;
	}
	
	public int getRTSPBitRate(int streamid)
	{
		int bitrate=0;
		if(avformat_context!=null)
			return avformat_context.getRTSPBitRate(streamid);
		return bitrate;
	}
	
	public void setMulticast(boolean enable,String ip,int ttl)
	{
		mMulticastEnabled=enable;
		mMulticastIP=ip;
		mMulticastTTL=ttl;
	}
	
	public int start()
	{
		// A second start is a no-op returning 0; settings are read only here, so later setter
		// calls need stop and start to apply.
		if(is_started) return 0;
		
		
		
		
		String format="flv";
		if(server_type==veg.mediacapture.sdk.MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTSP_SERVER.val())
		{
			format="rtsp";
		}
		
		Log.v("=>start format:"+format +" payload "+mRTPPayload);
		
		
		Log.v("=start rtmp_url="+rtmp_url);
		avformat_context=AVFormatContext.allocContext2(format, rtmp_url);
		if(avformat_context==null)
		{
			Log.e("<=start FAILED");
			// Allocation failure returns -5 and leaves is_started false, so start can be retried.
			return -5;
		}
		
		// Multicast and secure options are handed over before any stream is added.
		avformat_context.setMulticast(mMulticastEnabled, mMulticastIP, mMulticastTTL);
		
		avformat_context.setSecureStreaming(mSecureStreamingEnabled, mCert, mKey);
			
		if(is_video_enabled)
		{
		
			AVCodec codec;
			
			int codec_id=27;
			codec=AVCodec.findEncoder(codec_id);

			stream_video=avformat_context.newStream(codec);
			avcodec_context_video=stream_video.getCodec();
			avcodec_context_video.setWidth(width);
			avcodec_context_video.setHeight(height);
			AVRational timeBase   = avcodec_context_video.getTimeBase();
			timeBase.setNum(1);
			timeBase.setDen(90000);
		
			
			avcodec_context_video.setBitRate(lrv_bitrate);
			avcodec_context_video.setCodecID(codec_id);
			avcodec_context_video.setCodecType(AVMediaType.AVMEDIA_TYPE_VIDEO.toC());
			// Lowres is 1 only for the RTSP server type; audio gets the same rule only when there
			// is no video stream.
			avcodec_context_video.setLowres(server_type==veg.mediacapture.sdk.MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTSP_SERVER.val()?1:0);
			
			
		}
		
		
		if(is_audio_enabled)
		{
		
			AVCodec codec=AVCodec.findEncoder(mAudioCodec_id);

			
			stream_audio=avformat_context.newStream(codec);
			avcodec_context_audio=stream_audio.getCodec();
			avcodec_context_audio.setCodecID(mAudioCodec_id);
			avcodec_context_audio.setCodecType(AVMediaType.AVMEDIA_TYPE_AUDIO.toC());
			avcodec_context_audio.setSampleRate(mSamplingRate);
			// Example: mAudioConfig 0x1210 shifted right by 3 is 0x242, and masking with 7 gives 2
			// channels.
			int channelCount = (mAudioConfig>>3) & 0x07;
			avcodec_context_audio.setChannels(channelCount);
			
			AVRational timeBase   = avcodec_context_audio.getTimeBase();
			timeBase.setNum(1);
			// The audio time base denominator is the sampling rate, e.g. 1/16000 at the default.
			timeBase.setDen(mSamplingRate);	
			// AAC gets float samples, any other codec 16-bit signed samples.
			if(mAudioCodec_id==AVCodec.AVCodecId.AV_CODEC_ID_AAC)
			{
				avcodec_context_audio.setSampleFmt(SampleFormat.SAMPLE_FMT_FLT);
			}
			else
			{
				avcodec_context_audio.setSampleFmt(SampleFormat.SAMPLE_FMT_S16);
			}
		
			if(is_video_enabled==false)
			{
				avcodec_context_audio.setLowres(server_type==veg.mediacapture.sdk.MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTSP_SERVER.val()?1:0);
			}
		}
		
		
		is_started=true;
		Log.v("<=start");
		return 0;
		
	}
	
	public void stop()
	{
		// Does nothing unless started; clearing is_header forces a fresh header write after the
		// next start.
		if(is_started==false) return;
		Log.v("=>stop");
		is_started=false;	
		is_header=false;
		
		if (avformat_context!=null) { 
			avformat_context.dispose();
			avformat_context=null;
		}
		if (stream_video!=null) { 
			stream_video.dispose();
			stream_video=null;
		}
		
		if (avcodec_context_video!=null) { 
			avcodec_context_video.dispose();
			avcodec_context_video=null;
		}
		// Nulling the packets makes putVideo wait again for a key frame after a restart.
		if (pkt_video[0]!=null) { 
			pkt_video[0].dispose();
			pkt_video[0]=null;
		}
		if (pkt_video[1]!=null) {  
			pkt_video[1].dispose();
			pkt_video[1]=null;
		}
		
		if(stream_audio!=null) {
			stream_audio.dispose();
			stream_audio=null;
		}
		
		if (avcodec_context_audio!=null) { 
			avcodec_context_audio.dispose();
			avcodec_context_audio=null;
		}
		if (pkt_audio[0]!=null) { 
			pkt_audio[0].dispose();
			pkt_audio[0]=null;
		}
		if (pkt_audio[1]!=null) { 
			pkt_audio[1].dispose();
			pkt_audio[1]=null;
		}
		
		
		Log.v("<=stop");
	}

	public void setUrl(String url)
	{
		
		rtmp_url=url;
		
	}
	
	public void setServerType(int server_type_user)
	{
		server_type=server_type_user;
	}

	/**
	 * Either video setter enables video; nothing here turns it off again.
	 */
	public void setVideoParams(int w,int h,int r,int b)
	{
		is_video_enabled=true;
		
		Log.v("=setVideoParams width="+w +" height="+h +" fps="+r +" bitrate="+b);
	
		width=w;
		height=h;
		fps=r;
		lrv_bitrate=b;

	}
	
	public void setVideoParams_sec(int w,int h,int r,int b)
	{
		is_video_enabled=true;
		
		Log.v("=setVideoParams_sec width="+w +" height="+h +" fps="+r +" bitrate="+b);
	
		width_sec=w;
		height_sec=h;
		fps_sec=r;
		lrv_bitrate_sec=b;

	}
	
	public void setAudioParams(boolean enabled,int mSamplingRate,int mAudioConfig,int mAudioCodec_id)
	{
		// Passing false disables audio; the other values are stored either way.
		is_audio_enabled=enabled;
		this.mSamplingRate=mSamplingRate;
		this.mAudioConfig=mAudioConfig;
		this.mAudioCodec_id=mAudioCodec_id;
		
		
		Log.i("=setAudioParams is_audio_enabled="+is_audio_enabled+" mSamplingRate="+this.mSamplingRate+" mAudioConfig="+this.mAudioConfig
				+" codec_id="+this.mAudioCodec_id);
	}

	public boolean isHead()
	{
		return is_header;
	}
	public void putHeaderVideo(ByteBuffer bb,ByteBuffer bb_sec)
	{
		// Before start there are no codec contexts, so the call is ignored.
		if(is_started==false)
			return;
		
		Log.i("=>putHeaderVideo server_type="+server_type);
		
		((Buffer)bb).rewind();
		// The header is copied into a fresh direct buffer sized after the rewind, so the caller's
		// position does not matter and its buffer can be reused.
		bheader_video=ByteBuffer.allocateDirect(bb.remaining());	
		bheader_video.put(bb);
		((Buffer)bheader_video).rewind();
		avcodec_context_video.setExtradata(bheader_video);
		
		// A secondary header is copied the same way and passed to the codec context after the
		// primary one.
		if(bb_sec!=null)
		{
			((Buffer)bb_sec).rewind();
			bheader_video_sec=ByteBuffer.allocateDirect(bb_sec.remaining());	
			bheader_video_sec.put(bb_sec);
			((Buffer)bheader_video_sec).rewind();
			avcodec_context_video.setExtradata(bheader_video_sec);
		}
		
		if(avcodec_context_audio!=null)
		{
			if(mAudioCodec_id==AVCodec.AVCodecId.AV_CODEC_ID_AAC)
			{
					// AAC extradata: the 2-byte audio config
					ByteBuffer aac16_bb=ByteBuffer.allocateDirect(2);
					// putShort writes big-endian by default, so a config of 0x1210 becomes the
					// bytes 0x12, 0x10; the cast keeps only the low 16 bits.
					aac16_bb.putShort((short)mAudioConfig);
					((Buffer)aac16_bb).rewind();
					avcodec_context_audio.setExtradata(aac16_bb);
			}
			
		}
		
		try {
			// A failed header write is logged and leaves is_header unset.
			avformat_context.writeHeader(null);
		} catch (AVIOException e) {
			 
			e.printStackTrace();
			return;
		}
		
		is_header=true;
		Log.i("<=putHeaderVideo server_type="+server_type);

	}

	public int putVideo(VideoFrame vframe) 
	{
		if(is_started==false || is_video_enabled==false) 
			return -1;
		// Both checks return -2: a header must have been stored and the container header written.
		if(bheader_video==null) {Log.e("<=putVideo error bheader==null!!! server_type="+server_type); return -2;}
		if(is_header==false) {Log.e("<=putVideo error header not written server_type="+server_type); return -2;}
		// Non-key frames before the first key frame are dropped with a return of 0, so the output
		// begins at a key frame.
		if(pkt_video[0]==null) {
			if(vframe.is_key==false) return 0;
			pkt_video[0]=AVPacket.create();
			pkt_video[0].setStreamIndex(stream_video.getIndex());
			pkt_video[1]=AVPacket.create();
			pkt_video[1].setStreamIndex(stream_video.getIndex());
		}

		
		
		// A frame is secondary only when a secondary header exists and its width equals width_sec;
		// then its packet gets the stream index plus 10, otherwise the plain index.
		boolean is_sec=(bheader_video_sec!=null && vframe.width==width_sec);
		if(bheader_video_sec!=null) 
			pkt_video[pkt_video_i].setStreamIndex(stream_video.getIndex()+(is_sec?10:0));
		
		((Buffer)vframe.framebuf).rewind();
		int sampleSize = vframe.framebuf.remaining();
		
		
		if(VERBOSE) Log.v("=>putVideo w"+vframe.width+" pts=" + vframe.pts + " is_key=" + vframe.is_key + " sampleSize=" + sampleSize+" is_sec="+is_sec+"  server_type="+server_type);
		
		// key frames are prefixed with the stream header
		if(vframe.is_key) {
			if(is_sec) {
				((Buffer)bheader_video_sec).rewind();
				// Example: a 5000-byte key frame with a 30-byte header needs 5030 bytes, header
				// first.
				sampleSize=sampleSize+bheader_video_sec.remaining();
			}
			else {
				((Buffer)bheader_video).rewind();
				sampleSize=sampleSize+bheader_video.remaining();
			}
			
			
		}
		
		
		// These buffers are never flipped, so limit equals capacity; the rewind after each fill
		// sets position to 0 so the next frame overwrites from the start.
		if(pkt_video_bb[pkt_video_i]==null ||pkt_video_bb[pkt_video_i].limit()<sampleSize) {
			pkt_video_bb[pkt_video_i]=ByteBuffer.allocateDirect(sampleSize);
		}
		
		if(vframe.is_key) {
			if(is_sec) {
				pkt_video_bb[pkt_video_i].put(bheader_video_sec);
			}
			else
			{
				pkt_video_bb[pkt_video_i].put(bheader_video);
			}
		}
		
		pkt_video_bb[pkt_video_i].put(vframe.framebuf);
		((Buffer)pkt_video_bb[pkt_video_i]).rewind();
		
		// Only sampleSize bytes go into the packet even when the buffer is larger from an earlier
		// frame.
		pkt_video[pkt_video_i].setData(pkt_video_bb[pkt_video_i], sampleSize);
		
		
		// DTS and PTS both take the frame pts; flag 1 marks a key frame.
		pkt_video[pkt_video_i].setDTS(vframe.pts);
		pkt_video[pkt_video_i].setPTS(vframe.pts);
		pkt_video[pkt_video_i].setFlags(vframe.is_key?1:0);
		int res=0;

		// Interleaved writes are used only when both streams exist; a single-stream output writes
		// directly.
		if(is_audio_enabled) {
		try {
				res=avformat_context.interleavedWriteFrame(pkt_video[pkt_video_i]);
			} catch (AVIOException e) {
				
				e.printStackTrace();
				// An I/O exception is logged and returned as an error.
				res=-1;
			}
		}
		else
		{
			res=avformat_context.writeFrame(pkt_video[pkt_video_i]);
		}
		
		// The ping-pong index advances even when the write failed.
		pkt_video_i++;
		pkt_video_i=pkt_video_i%2;
		
		// Negative results are returned as is, positive ones logged and turned into 0, and success
		// returns the bytes sent, header included.
		if(res<0) {
			Log.e("=putVideo ERROR res="+res+" server_type="+server_type);
			return res;
		}
		else if(res>0) {
			Log.w("=putVideo WARN res="+res+"  server_type="+server_type);
			return 0;
		}
		
		return sampleSize;

	}
	
	public int putAudio(AudioPacket apkt) 
	{
		// Unlike putVideo, a stopped streamer or disabled audio returns 0 rather than an error.
		if(is_started==false || is_audio_enabled==false) return 0;	
		
		// audio only mode: write the header on the first packet
		if((is_video_enabled==false) &&(isHead()==false))
		{
			if(avcodec_context_audio!=null)
			{
				if(mAudioCodec_id==AVCodec.AVCodecId.AV_CODEC_ID_AAC)
				{
						ByteBuffer aac16_bb=ByteBuffer.allocateDirect(2);
						aac16_bb.putShort((short)mAudioConfig);
						((Buffer)aac16_bb).rewind();
						avcodec_context_audio.setExtradata(aac16_bb);
				}
				
			}
			
			try {
				avformat_context.writeHeader(null);
			} catch (AVIOException e) {
				 
				e.printStackTrace();
				// A failed header write returns -1 and leaves is_header false, so the next packet
				// tries again.
				return -1;
			}
			
			is_header=true;				
			Log.i("=putAudio writeHeader(). audio only mode  server_type="+server_type);
		}
		
		// In video mode audio is dropped with 0 until putHeaderVideo has succeeded.
		if(isHead()==false) return 0;
		
		
		// Audio packets are created on the first packet after the header, with no key frame wait.
		if(pkt_audio[0]==null) {
			
			pkt_audio[0]=AVPacket.create();
			pkt_audio[0].setStreamIndex(stream_audio.getIndex());
			pkt_audio[1]=AVPacket.create();
			pkt_audio[1].setStreamIndex(stream_audio.getIndex());
		}
		

		long pts=apkt.pts;
		
		((Buffer)apkt.bb).rewind();
		int sampleSize = apkt.bb.remaining();	
		if(VERBOSE) Log.v("=>putAudio pts=" + pts + " sampleSize=" + sampleSize+"  server_type="+server_type);
		// Same growth rule as the video buffers: replaced only when a packet is larger than the
		// capacity.
		if(pkt_audio_bb[pkt_audio_i]==null||pkt_audio_bb[pkt_audio_i].limit()<sampleSize) {
			pkt_audio_bb[pkt_audio_i]=ByteBuffer.allocateDirect(sampleSize);
		}
		
		pkt_audio_bb[pkt_audio_i].put(apkt.bb);
		((Buffer)pkt_audio_bb[pkt_audio_i]).rewind();
		pkt_audio[pkt_audio_i].setData(pkt_audio_bb[pkt_audio_i], sampleSize);
		
		

		pkt_audio[pkt_audio_i].setDTS(pts);
		pkt_audio[pkt_audio_i].setPTS(pts);
		// Every audio packet is flagged as a key packet.
		pkt_audio[pkt_audio_i].setFlags(1);
		pkt_audio[pkt_audio_i].setStreamIndex(stream_audio.getIndex());
		
		int res=0;
		
		// Interleaving is used only when a video stream shares the output.
		if(is_video_enabled)
		{
		try {
				res=avformat_context.interleavedWriteFrame(pkt_audio[pkt_audio_i]);
			} catch (AVIOException e) {
				 
				e.printStackTrace();
				res=-1;
			}
		}
		else
		{
			res=avformat_context.writeFrame(pkt_audio[pkt_audio_i]);
		}
		
		pkt_audio_i++;
		pkt_audio_i=pkt_audio_i%2;
		
		if(res<0) {
			Log.e("=putAudio ERROR res="+res+" server_type="+server_type);
			return res;
		}
		else if(res>0) {
			Log.w("=putAudio WARN res="+res+" server_type="+server_type);
			return 0;
		}
		
		// Success returns the payload size of this packet.
		return sampleSize;
		

	}
	
	
		
}
