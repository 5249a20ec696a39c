/*
 * Writes a video track and an optional audio track into a container file through a jjmpeg format
 * context. Callers set the path and parameters, then call start() to build the context and
 * streams, putHeaderVideo to store codec extradata and write the header, putVideo and putAudio for
 * each packet, and stop() to write the trailer and dispose everything. Both tracks subtract one
 * shared first timestamp, pts0, so the file starts at zero. The packet timestamps are treated as
 * milliseconds: video scales them to a 1/90000 time base and audio to samples or milliseconds.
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

import java.nio.ByteBuffer;

import veg.mediacapture.sdk.streaming.mp4.AudioPacket;
import veg.mediacapture.sdk.streaming.mp4.VideoFrame;

public class MediaRec {
	public static final String TAG = "MediaRec";
	public static final int LOG_LEVEL = 2;
	MLog Log = new MLog(TAG, LOG_LEVEL);
	
	boolean VERBOSE = false;
	
	boolean is_started = false;
	
	int width = 256;
	int height = 144;
	int fps = 25;
	String rec_file = "/storage/sdcard0/DCIM/file_test.mp4";
	
	boolean is_audio_enabled = false;
	AVFormatContext avformat_context = null;
	AVStream stream_video = null;
	AVStream stream_audio = null;
	AVCodecContext avcodec_context_video = null;
	AVCodecContext avcodec_context_audio = null;
	/**
	 * Two packets and buffers per track; pkt_video_i alternates 0,1,0 after each write so
	 * consecutive writes never reuse the same objects.
	 */
	AVPacket[] pkt_video = new AVPacket[2];
	ByteBuffer[] pkt_video_bb = new ByteBuffer[2];
	int pkt_video_i = 0;
	
	AVPacket[] pkt_audio = new AVPacket[2];
	ByteBuffer[] pkt_audio_bb = new ByteBuffer[2];
	int pkt_audio_i = 0;
	
	boolean is_header = false;
	/**
	 * -1 means unset; the first audio or video packet after the header fixes it.
	 */
	long pts0 = -1;
	ByteBuffer bheader_video = null;
	
	int lrv_bitrate = 375000;

	
	//audio
	int mSamplingRate = 16000;
	int mAudioConfig = 0;
	int mAudioCodec_id = 86018;
	
	public MediaRec() {
		Log.v("=>MediaRec");
		AVFormatContext.networkInit();

	}
	
	public boolean isStarted() {
		return is_started;
	}
	
	/**
	 * Settings from setUrl, setVideoParams and setAudioParams take effect here. Returns 0 if
	 * already started and -5 if context allocation fails, leaving is_started false.
	 */
	public int start() {
		if (is_started) {
			return 0;
		}
		
		Log.v("=>start");
		
		String container = "mp4";
		// Any codec id other than 86018 switches to matroska and renames the last ".mp4", e.g.
		// "/a/b.mp4" becomes "/a/b.mkv".
		if (mAudioCodec_id != 86018) {
			container = "matroska"; 
			int idx = rec_file.lastIndexOf(".mp4");
			if (idx > 0) {
				rec_file = rec_file.substring(0, idx) + ".mkv";
			}
		}
		Log.v("=start rec_file="+rec_file);
		avformat_context = AVFormatContext.allocContext2(container, rec_file);
		if (avformat_context == null) {
			Log.e("<=start FAILED");
			return -5;
		}
		
		AVCodec videoCodec = AVCodec.findEncoder(27);
		stream_video = avformat_context.newStream(videoCodec);
		avcodec_context_video = stream_video.getCodec();
		avcodec_context_video.setWidth(width);
		avcodec_context_video.setHeight(height);
		// The 1/90000 time base matches putVideo multiplying millisecond offsets by 90.
		AVRational time_base2 = avcodec_context_video.getTimeBase();
		time_base2.setNum(1);
		time_base2.setDen(90000);
		avcodec_context_video.setBitRate(lrv_bitrate);
		avcodec_context_video.setCodecID(27);
		avcodec_context_video.setCodecType(AVMediaType.AVMEDIA_TYPE_VIDEO.toC());
		avcodec_context_video.setLowres(0);
		
		//audio
		if (is_audio_enabled) {
			AVCodec audioCodec = AVCodec.findEncoder(mAudioCodec_id);
			stream_audio = avformat_context.newStream(audioCodec);
			avcodec_context_audio = stream_audio.getCodec();
			avcodec_context_audio.setCodecID(mAudioCodec_id);
			avcodec_context_audio.setCodecType(AVMediaType.AVMEDIA_TYPE_AUDIO.toC());
			avcodec_context_audio.setSampleRate(mSamplingRate);
			
    		// Channel count comes from bits 3 to 5 of the config, e.g. config 16 gives 2.
    		int ch_chfghi = ((mAudioConfig >> 3) & 0x7);
    		avcodec_context_audio.setChannels(ch_chfghi);
    		if (mAudioCodec_id == 86018) {
    			avcodec_context_audio.setSampleFmt(SampleFormat.SAMPLE_FMT_FLT);
    			avcodec_context_audio.setFrameSize(10000);
    		} else {
    			avcodec_context_audio.setSampleFmt(SampleFormat.SAMPLE_FMT_S16);
    			avcodec_context_audio.setFrameSize(768);
    		}
    		
    		AVRational time_base = avcodec_context_audio.getTimeBase();
    		time_base.setNum(1);
    		// For 86018 the time base is 1/sampleRate, and putAudio converts milliseconds to
    		// samples; otherwise 1/1000 takes milliseconds unchanged.
    		if (mAudioCodec_id == 86018) {
    			time_base.setDen(mSamplingRate);
    		} else {
    			time_base.setDen(1000);
    		}
		}
		
		is_started = true;
		Log.v("<=start");
		return 0;
	}
	
	public void stop() {
		if (!is_started) {
			return ;
		}
		Log.v("=>stop");
		
		// Cleared first so put calls return early; the trailer is written only after a header, and
		// an exception there does not stop disposal.
		is_started = false;
		if (is_header && avformat_context!=null) {
			try {
				avformat_context.writeTrailer();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		is_header = false;
		
		if (avformat_context!=null) {
			avformat_context.dispose();
			avformat_context = null;
		}
		
		if (stream_video!=null) {
			stream_video.dispose();
			stream_video = null;
		}
		
		if (avcodec_context_video!=null) {
			avcodec_context_video.dispose();
			avcodec_context_video = null;
		}
		
		// Packets are nulled so the next session recreates them and again waits for a key frame.
		if (pkt_video[0]!=null) {
			pkt_video[0].dispose();
			pkt_video[0] = null;
		}
		if (pkt_video[1]!=null) {
			pkt_video[1].dispose();
			pkt_video[1] = null;
		}
		
		//audio
		
		if (stream_audio!=null) {
			stream_audio.dispose();
			stream_audio = null;
		}
		
		if (avcodec_context_audio!=null) {
			avcodec_context_audio.dispose();
			avcodec_context_audio = null;
		}
		
		if (pkt_audio[0]!=null) {
			pkt_audio[0].dispose();
			pkt_audio[0] = null;
		}
		if (pkt_audio[1]!=null) {
			pkt_audio[1].dispose();
			pkt_audio[1] = null;
		}
		
		Log.v("<=stop");
	}
	
	public void setUrl(String url) {
		rec_file = url;
	}
	
	public void setVideoParams(int width,int height,int fps,int bitrate) {
		Log.v("=setVideoParams width="+width+" height="+height+" fps="+fps+" bitrate="+bitrate);
		this.width = width;
		this.height = height;
		this.fps = fps;
		this.lrv_bitrate = bitrate;
	}
	
	public void setAudioParams(boolean enabled,int samplingRate, int config, int codec_id) {
		is_audio_enabled = enabled;
		mSamplingRate = samplingRate;
		mAudioConfig = config;
		mAudioCodec_id = codec_id;
		Log.i("=setAudioParams is_audio_enabled="+is_audio_enabled+" mSamplingRate="+mSamplingRate+
				" mAudioConfig="+mAudioConfig +" mAudioCodec_id="+mAudioCodec_id);
	}
	
	public boolean isHead() {
		return is_header;
	}
	
	/**
	 * Ignored before start(). rewind copies the whole header regardless of its position.
	 */
	public void putHeaderVideo(ByteBuffer bheader) {
		if (!is_started) {
			return;
		}
		Log.i("=>putHeaderVideo");
		bheader.rewind();
		bheader_video = ByteBuffer.allocateDirect(bheader.remaining());
		bheader_video.put(bheader);
		bheader_video.rewind();
		avcodec_context_video.setExtradata(bheader_video);
		
		// Audio extradata is mAudioConfig's low 16 bits, big-endian, in two bytes.
		if (avcodec_context_audio!=null && mAudioCodec_id == 86018) {
			ByteBuffer bhead_a = ByteBuffer.allocateDirect(2);
			bhead_a.putShort((short)mAudioConfig);
			bhead_a.rewind();
			
			avcodec_context_audio.setExtradata(bhead_a);
		}
		
		// If the header fails, is_header stays false and every put call drops its data.
		try {
			avformat_context.writeHeader(null);
		} catch (AVIOException e) {
			e.printStackTrace();
			return;
		}
		pts0 = -1;
		is_header = true;
		Log.i("<=putHeaderVideo");
	}
	
	/**
	 * Returns -1 if not started, -2 without a header, 0 for frames skipped before the first key
	 * frame, else the write result.
	 */
	public int putVideo(VideoFrame vid) {
		if (!is_started) {
			return -1;
		}
		if (bheader_video==null) {
			Log.e("<=putVideo error bheader==null!!!");
			return -2;
		}
		if (!is_header) {
			return -2;
		}
		
		int res = 0;
		// Packets are created on the first key frame, so earlier frames are dropped and the file
		// begins on a key frame.
		if (pkt_video[0]==null) {
			if (vid.is_key==false) {
				return 0;
			}
			pkt_video[0] = AVPacket.create();
			pkt_video[0].setStreamIndex(stream_video.getIndex());
			pkt_video[1] = AVPacket.create();
			pkt_video[1].setStreamIndex(stream_video.getIndex());
		}
		
		long pts = vid.pts;
		if (pts0==-1) {
			pts0 = pts;
		}
		pts = pts - pts0;
		
		vid.framebuf.rewind();
		int sampleSize = vid.framebuf.remaining();
		if (VERBOSE) {
			Log.v("=>putVideo pts="+vid.pts+" is_key="+vid.is_key+" sampleSize="+sampleSize+" width="+vid.width);
		}
		
		boolean is_key = vid.is_key;
		// The buffer is reallocated only when too small, otherwise reused.
		if (pkt_video_bb[pkt_video_i]==null || pkt_video_bb[pkt_video_i].limit()<sampleSize) {
			pkt_video_bb[pkt_video_i] = ByteBuffer.allocateDirect(sampleSize);
		}
		
		pkt_video_bb[pkt_video_i].put(vid.framebuf);
		pkt_video_bb[pkt_video_i].rewind();
		pkt_video[pkt_video_i].setData(pkt_video_bb[pkt_video_i],sampleSize);
		
		// Example: an offset of 40 ms becomes 3600 ticks.
		pkt_video[pkt_video_i].setDTS(pts * 90);
		pkt_video[pkt_video_i].setPTS(pts*90);
		pkt_video[pkt_video_i].setFlags(vid.is_key?1:0);
		
		// Interleaved writing is used only when audio is on. If it throws, -1 is returned.
		if (is_audio_enabled) {
			try {
				res = avformat_context.interleavedWriteFrame(pkt_video[pkt_video_i]);
			} catch (AVIOException e) {
				e.printStackTrace();
				res = -1;
			}
		} else {
			res = avformat_context.writeFrame(pkt_video[pkt_video_i]);
		}
		pkt_video_i++;
		pkt_video_i %= 2;
		
		// Positive results are logged as warnings but still returned.
		if (res<0) {
			Log.e("=putVideo ERROR res="+res);
		} else if (res>0) {
			Log.w("=putVideo WARN res="+res);
		}
		
		return res;
	}
	
	/**
	 * Returns 0 without writing if not started, audio is off or there is no header; no key frame
	 * is awaited, and each packet gets flag 1.
	 */
	public int putAudio(AudioPacket au) {
		int res = 0;
		if (!is_started || !is_audio_enabled) {
			return res;
		}
		if (!is_header) {
			return res;
		}
		if (pkt_audio[0]==null) {
			pkt_audio[0] = AVPacket.create();
			pkt_audio[0].setStreamIndex(stream_audio.getIndex());
			pkt_audio[1] = AVPacket.create();
			pkt_audio[1].setStreamIndex(stream_audio.getIndex());
		}
		
		long pts = au.pts;
		if (pts0==-1) {
			pts0 = pts;
		}
		pts = pts - pts0;
		
		au.bb.rewind();
		int sampleSize = au.bb.remaining();
		if (VERBOSE) {
			Log.v("=>putAudio pts="+pts+" sampleSize="+sampleSize);
		}
		
		// Milliseconds become samples, e.g. 500 ms at 16000 Hz gives 8000.
		if (mAudioCodec_id == 86018) {
			pts = pts * mSamplingRate / 1000;
		}
		
		if (pkt_audio_bb[pkt_audio_i]==null || pkt_audio_bb[pkt_audio_i].limit()<sampleSize) {
			pkt_audio_bb[pkt_audio_i] = ByteBuffer.allocateDirect(sampleSize);
		}
		
		pkt_audio_bb[pkt_audio_i].put(au.bb);
		pkt_audio_bb[pkt_audio_i].rewind();
		pkt_audio[pkt_audio_i].setData(pkt_audio_bb[pkt_audio_i],sampleSize);
		
		pkt_audio[pkt_audio_i].setDTS(pts);
		pkt_audio[pkt_audio_i].setPTS(pts);
		pkt_audio[pkt_audio_i].setFlags(1);
		
		try {
			res = avformat_context.interleavedWriteFrame(pkt_audio[pkt_audio_i]);
		} catch (AVIOException e) {
			e.printStackTrace();
			res = -1;
		}
		pkt_audio_i++;
		pkt_audio_i %= 2;
		
		if (res<0) {
			Log.e("=putAudio ERROR res="+res);
		}
		return res;
	}
}
