/*
 * Decodes H.264 frames to RGBA at the output size and hands each RGBA frame to a callback. On the
 * way it can also save a JPEG of a key frame and copy the first one as a thumbnail. `putFrame`
 * appends frames to `listFrames_in264`, and the decode thread (`run`) feeds them to a `MediaCodec`
 * that renders into `outputSurface`. Each rendered frame is read back with `glReadPixels` into a
 * ring of `SDEC_BB_COUNT` direct buffers and queued on `listFrames_outRGBA`. `EncodeThread` drains
 * that queue in order through `encode_frame` and frees one ring slot per frame. `putSPSPPS` must
 * run before the first key frame reaches the decoder, `start` must run before `putFrame`, and
 * `stop` blocks until both threads have set their finished flags.
 */
package veg.mediacapture.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaCodec;
import android.media.MediaCodec.BufferInfo;
import android.media.MediaCodecInfo;
import android.media.MediaCodecInfo.CodecCapabilities;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.media.a.a_2;
import android.media.a.b_2;
import android.media.a.c_2;
import android.opengl.GLES20;

import au.notzed.jjmpeg.AVCodec;
import au.notzed.jjmpeg.AVCodecContext;
import au.notzed.jjmpeg.AVFrame;
import au.notzed.jjmpeg.SwsContext;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.concurrent.CopyOnWriteArrayList;

import veg.mediacapture.sdk.streaming.mp4.VideoFrame;

// Transcode and Video Processor

public class TranscodeVideo implements Runnable {
	/**
	 * GLSL ES fragment shader that samples an external OES texture and writes its RGBA unchanged.
	 */
	private static final String FRAGMENT_SHADER = "#extension GL_OES_EGL_image_external : require\nprecision mediump float;\nvarying vec2 vTextureCoord;\nuniform samplerExternalOES sTexture;\nvoid main() {\n  gl_FragColor = texture2D(sTexture, vTextureCoord).rgba;\n}\n";
	static MLog Log = new MLog(TranscodeVideo.class.getSimpleName(), TranscodeVideo.LOG_LEVEL);
	boolean VERBOSE = false;
	public final static int LOG_LEVEL = 2;
	final static String TAG = TranscodeVideo.class.getSimpleName();
	boolean is_started = false;
	boolean is_paused = false;
	String mImgFile = null;
	Context mContext;
	
	/**
	 * Set to 1 by `run` as its last step; `stop` and `pause` poll it from another thread, which is
	 * why it is volatile.
	 */
	volatile int t_is_finished = 0;
	boolean is_thumb_needed = true;
	int mWidthIn = 1280;
	int mHeightIn = 720;
	int mWidthOut = 256;
	int mHeightOut = 144;
	/**
	 * Target output rate used by the FPS adjustment in `decode_release_frames`; a value of zero or
	 * below turns that adjustment off.
	 */
	double mFpsOut = 2.0;
	String mFormatOut = null;
	int mframe_num = 0;
	int mLRVBitrate = 375000;
	/**
	 * JPEG quality (0–100) passed to `Bitmap.compress` for key-frame snapshots.
	 */
	int mImgQuality = 70;
	
	// recorded frames
	CopyOnWriteArrayList<VideoFrame> listFrames_in264 = null;
	
	// decoded RGBA frames
	CopyOnWriteArrayList<VideoFrame> listFrames_outRGBA;
	
	/**
	 * Timeout in microseconds for both dequeue calls, so each poll of the codec returns almost at
	 * once and the loops can re-check `is_started`.
	 */
	final int TIMEOUT_USEC = 1000;  // 1ms
	
	// software encoder
	AVCodec encoder;
	AVCodecContext encoder_context;
	AVFrame encoder_picture_YUV420P;
	AVFrame encoder_picture_RGBA;
	SwsContext encoder_sws;
	ByteBuffer encoder_outbuf;
	EncodeThread encoder_thread = null;
	private Thread t_encoder = null;
	int t_is_finished_encoder = 0;
	
	// hw decoder
	private MediaCodec decoder = null;
	/**
	 * Cleared when a render reports no new image. A second such result in a row makes
	 * `decode_release_frames` tear the decoder down with -4.
	 */
	private boolean decoder_is_ok = true;
	int decoded_num = 0;
	MediaFormat dec_outFormat = null;
	ByteBuffer[] dec_inputBuffers;
	ByteBuffer[] dec_outputBuffers;
	/**
	 * Codec config bytes given to the decoder as "csd-0"; `putSPSPPS` must set it before
	 * `init_decode` runs, since `init_decode` rewinds it.
	 */
	ByteBuffer dec_spspps = null;
	boolean is_performance_skip = false;
	
	// свое решение с out buffers
	public static ByteBuffer[] sdec_bb = null;
	private ByteBuffer[] dec_bb = null;
	public final static int SDEC_BB_COUNT = 30;
	int sdec_bb_c = 0;	//busy
	int sdec_bb_t = 0;	//take index
	int sdec_last_frame = 0;	//last decoded frame number
	a_2 outputSurface = null;
	
	/**
	 * Takes the input and output geometry, output rate and format from the config once; later
	 * config changes are not seen by this instance.
	 */
	public TranscodeVideo(Context context, MediaCaptureConfig config, MediaCaptureCallback cb) {
		mContext = context;
		mConfig = config;
		mCallback = cb;
		
		mWidthIn = mConfig.getVideoWidth();
		mHeightIn = mConfig.getVideoHeight();
		mWidthOut = mConfig.getTransWidth();
		mHeightOut = mConfig.getTransHeight();
		mFpsOut = mConfig.getTransFps();
		mFormatOut = mConfig.getTransFormat();
		Log.i("=Transcode video mWidthIn="+mWidthIn+" mHeightIn="+mHeightIn+" mWidthOut="+mWidthOut+" mHeightOut="+mHeightOut+" mFpsOut="+mFpsOut+" mFormatOut="+mFormatOut);
	}
	
	public void SetImgFile(String fileStorage) {
		fileStorage.lastIndexOf(File.separator);
		Log.e("<=SetImgFile invalid file="+fileStorage);
	}
	
	public void SetImgQuality(int quality) {
		mImgQuality = quality;
	}
	
	public void SetLRVBitrate(int bitrate) {
		mLRVBitrate = bitrate;
	}
	
	/**
	 * Has an effect only while started and after the YUV frame exists; otherwise the call is
	 * silently ignored.
	 */
	public void SetCURBitrate(int bitrate) {
		if(!is_started)
			return;
		
		if(encoder_picture_YUV420P == null)
			return;
		
		encoder_picture_YUV420P.set_bitrate_enc(bitrate);
	}
	
	public boolean is_started() {
		return is_started;
	}
	
	/**
	 * Resets the counters and both queues, then starts the encode thread and the decode thread. A
	 * second call while running returns at once; thread objects are only created when their fields
	 * are null, which `stop` ensures.
	 */
	public void start(long time_statis) {
		if(is_started) return;
		Log.i("=>Transcode start");
		
		dec_frames_in_sec = enc_frames_in_sec = 0;
		this.time_statis = time_statis;
		
		pts_for_fps = pts_for_fps_prev = 0;
		sdec_bb_c = sdec_bb_t = 0;
		
		listFrames_in264 = new CopyOnWriteArrayList<VideoFrame>();
		listFrames_outRGBA = new CopyOnWriteArrayList<VideoFrame>();

		is_started = true;
		t_is_finished = t_is_finished_encoder = 0;
		
		if (encoder_thread == null) {
			encoder_thread = new EncodeThread();
		}
		if (t_encoder == null) {
			t_encoder = new Thread(encoder_thread);
			t_encoder.start();
		}
		
		if (decodeThread == null) {
			decodeThread = new Thread(this);
			decodeThread.start();
		}
		Log.i("<=Transcode start");
	}
	
	/**
	 * Clearing `is_started` first makes both thread loops exit. Each wait polls every 5 ms for
	 * that thread's finished flag before interrupting it, so the decoder is released only after
	 * `run` has stopped using it.
	 */
	public void stop() {
		if(!is_started) return;
		Log.i("=>Transcode stop");
		is_started = false;
		
		int loop = 0;
		while (t_is_finished == 0) {
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if (loop++%100 == 0)
				Log.i("=transcode stop dec");
		}
		decodeThread.interrupt();
		decodeThread = null;

		loop = 0;
		while (t_is_finished_encoder == 0) {
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if (loop++%100 == 0)
				Log.i("=transcode stop enc");
		}
		t_encoder.interrupt();
		t_encoder = null;
		
		decode_term();

		// Free a frames
		if(encoder != null) {
			if(encoder_picture_YUV420P != null) encoder_picture_YUV420P.dispose();
			encoder_picture_YUV420P = null;
			
			if(encoder_picture_RGBA != null) encoder_picture_RGBA.dispose();
			encoder_picture_RGBA = null;
			
			if(encoder_sws != null) encoder_sws.dispose();
			encoder_sws = null;
	        
	        if(encoder_context != null) {
	        	encoder_context.close();
	        	encoder_context.dispose();
	        }
	        encoder_context = null;
	        
	        encoder.dispose();
	        encoder = null;
		}
		Log.i("<=Transcode stop");
	}
	
	/**
	 * Blocks while either queue still holds frames and its thread is alive, giving up after about
	 * 1000 polls of 5 ms (roughly 5 s) or on interrupt.
	 */
	public void pause() {
		is_paused = true;
		
		int loop = 0;
		while (is_started && ((t_is_finished == 0 && listFrames_in264.size() > 0) || (t_is_finished_encoder == 0 && listFrames_outRGBA.size() > 0))) {
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				e.printStackTrace();
				break;
			}
			if (loop++%10 == 0)
				Log.i("pausing tdec="+t_is_finished+" in_frames="+listFrames_in264.size()+" tenc="+t_is_finished_encoder+" out_frames="+listFrames_outRGBA.size());
			
			if (loop > 1000) {
				Log.e("<=pausing has broken");
				break;
			}
		}
		
		is_paused = false;
	}
	
	private Thread decodeThread;
	MediaCaptureConfig mConfig;
	MediaCaptureCallback mCallback;
	
	/**
	 * Decode thread body. It walks `listFrames_in264` with a local `index`, queues unsent frames
	 * to the codec, and pulls decoded output after each attempt. Input entries are removed by
	 * `decode_release_frames` when their output arrives, which is why `index` is stepped back
	 * after a successful release.
	 */
	@Override
	public void run() {
		Log.v("=>run");
		
		int frame_num = 0;
		int attempts = 0;
		boolean is_wait_enc = false;
		int gop_drop = 0;
		
		try{
		
        // Outer loop exits on interrupt or when `stop` clears `is_started`; exceptions caught
        // inside it only restart the scan.
        while (!Thread.interrupted()) {
        	if(!is_started) {
        		break;
        	}

        	int index = 0;
        	boolean stream_end = false;
        	is_wait_enc = false;

        	try {
				while (is_started && listFrames_in264.size() > 0) {
					// Once per second logs decode and encode rates, flagging an error when either
					// queue passes 100 frames.
					if (System.currentTimeMillis() - time_statis > 1000) {
						time_statis = System.currentTimeMillis();
						if(listFrames_in264.size() > 100 || listFrames_outRGBA.size() > 100)
							Log.e("stat TR buffers b_in="+listFrames_in264.size()+" cnt_out="+listFrames_outRGBA.size());
						
						Log.i("stat TR dec="+dec_frames_in_sec+" enc="+enc_frames_in_sec+" dec_num="+decoded_num+" b_in="+listFrames_in264.size()+" b_out="+listFrames_outRGBA.size());
					}
					
					// Reached the end of the list. If the last flagged frame carried end of
					// stream, output is polled every 50 ms. After more than 100 empty polls (about
					// 5 s) the input is dropped and the codec flushed so the thread cannot stall.
					if(index < 0 || index >= listFrames_in264.size()) {
						if (stream_end && -1 == decode_release_frames()) {
							attempts++;
							if (attempts > 100) {
								Log.e("cannot decode 1 frame SKIP frame_num="+frame_num+" attempts="+attempts);
								attempts = 0;
								frame_num++;
								listFrames_in264.clear();
								if (decoder != null) decoder.flush();
							}
							Thread.sleep(50);
							index = 0;
							continue;
						}
						Thread.sleep(10);
						index = 0;
					}
					
					// Back-pressure: with 25 or more RGBA frames waiting for the encoder, decoding
					// pauses. This keeps demand below the 30 ring slots.
					if(listFrames_outRGBA.size() >= 25) {
						Thread.sleep(10);
						if(!is_wait_enc) Log.e("stat TR buffers is_wait_enc b_in="+listFrames_in264.size()+" cnt_out="+listFrames_outRGBA.size());

						is_wait_enc = true;
						continue;
					}
					
					VideoFrame vf = listFrames_in264.get(index);
					index++;
					// flag 1: already queued to the decoder
					if (vf == null || (vf.flags&1)>0) {
						Thread.sleep(1);
						// flag 2: end of stream
						if ((vf.flags&2)>0) {
							stream_end = true;
						}
						is_wait_enc = false;
						continue;
					}
					stream_end = false;
					
					// After a decoder teardown, non-key frames are discarded until a key frame
					// arrives to start a fresh decoder.
					if (decoder == null) {
						if(vf.is_key == false) {
							listFrames_in264.remove(--index);
							is_wait_enc = false;
							continue;
						} else {
							init_decode(vf);
						}
					}
					if(encoder==null && encoder_context == null) {
						init_encode();
					}
					
					// GOP dropping. With more than 500 queued frames, the next key frame starts
					// dropping. Every frame is then discarded until a key frame arrives while
					// fewer than 500 are queued. Example: size 600 and a key frame sets
					// `gop_drop`=1; later deltas are removed; a key frame at size 450 resets it
					// and is decoded.
					if (gop_drop != 0 || listFrames_in264.size() > 500) {
						if (vf.is_key && gop_drop == 0) {
							gop_drop = 1;
						} else if (vf.is_key && listFrames_in264.size() < 500) {
							gop_drop = 0;
						}
						if (gop_drop != 0) {
							if (vf.is_key) {
								Log.e("=stat TR drop GOP");
							}
							listFrames_in264.remove(--index);
							is_wait_enc = false;
							continue;
						}
					}
					
					// No free input buffer: step back so the same frame is retried on the next
					// pass.
					if(-1 == decode_frame(vf)) {
						if(VERBOSE) Log.v(" fill dec buffers");
						index--;
					}
					// -1 means no output yet. Any other value ends this step. Only a real output
					// index (0 or more) steps `index` back, because that path removed an input
					// entry.
					int dec_out = decode_release_frames();
					if (-1 != dec_out) {
						if (dec_out >= 0) index--;
						frame_num++;
						attempts = 0;
						is_wait_enc = false;
						continue;
					}
					// Repeated failure to get output is treated like the end-of-stream case: after
					// 100 tries the backlog is cleared and the codec flushed.
					attempts++;
					if (attempts > 100) {
						Log.e("cannot decode 0 frame SKIP frame_num="+frame_num+" attempts="+attempts);
						attempts = 0;
						frame_num++;
						listFrames_in264.clear();
						if (decoder != null) decoder.flush();
						index = 0;
					}
					is_wait_enc = false;
				}
				// Idle wait only when both queues are empty, to avoid spinning.
				if(is_started && listFrames_in264.size()==0 && listFrames_outRGBA.size()==0)
					Thread.sleep(10);
			} catch (ArrayIndexOutOfBoundsException e) {
				Log.e("ArrayIndexOutOfBoundsException: " + (e.getMessage() != null ? e.getMessage() : "unknown error"));
				e.printStackTrace();
			} catch (IllegalStateException e) {
				Log.e("IllegalStateException e="+e);
				e.printStackTrace();
			}
        }
		
		} catch (InterruptedException e) {
			Log.w("InterruptedException e="+e);
		} catch (IllegalStateException e) {
			Log.w("IllegalStateException e="+e);
		}
        t_is_finished = 1;
		Log.v("<=run");
	}

    /**
     * Encode thread: always takes the head of `listFrames_outRGBA`, so frames leave in decode
     * order and ring slots are freed in the order `_alloc_dec` handed them out.
     */
    public class EncodeThread implements Runnable {
    	
    	@Override
    	public void run() {
    		Log.d("=>EncodeThread run()");
    		
    		boolean first_is_key = false;
            try {
            while (!Thread.interrupted()) {
            	if(!is_started) break;

            	while (listFrames_outRGBA.size() > 0) {
            		VideoFrame v = listFrames_outRGBA.get(0);
            		if (v == null) {
            			Thread.sleep(10);
            			Log.e("buffers enc vf == null!!!");
            			break;
            		}
            		// The first frame passed on after each start is always flagged as key, even if
            		// it came from a delta frame.
            		if(!first_is_key) {
                		if(!v.is_key) {
                			v.is_key = true;
                		}
                		first_is_key = true;
            		}

            		// The slot is released only after `encode_frame` returns, so the decoder
            		// cannot overwrite the pixels while the callback reads them.
            		encode_frame(v);
            		listFrames_outRGBA.remove(0);
					_release_dec();
            	}
            	Thread.sleep(5);
            }
            } catch (ArrayIndexOutOfBoundsException e) {
				Log.e("ArrayIndexOutOfBoundsException: " + (e.getMessage() != null ? e.getMessage() : "unknown error"));
				e.printStackTrace();
    		} catch (InterruptedException e) {
                // okay; just return
    		}
            t_is_finished_encoder = 1;
    		Log.d("<=EncodeThread run()");
    	}
    }
    
    /**
     * FPS adjustment state: `pts_for_fps` is the anchor of the current run of frames,
     * `pts_for_fps_prev` is the last pts emitted, and `pts_encode_prev` is used only for jump
     * logging.
     */
    long pts_for_fps = 0;
    long pts_for_fps_prev = 0;
    long pts_encode_prev = 0;
	private void init_encode() {
	}

	/**
	 * Creates the render target once, then enumerates the codec list to log a codec and color
	 * format. Finally it creates and starts an AVC decoder configured with `dec_spspps` as
	 * "csd-0", with output rendered to the surface.
	 */
	private void init_decode(VideoFrame vf) {
		Log.i("=>init_decode_");

		// The surface type depends on API level, with JELLY_BEAN_MR2 (18) as the split.
		if (outputSurface == null) {
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
				Log.i("=init_decode Build.VERSION.SDK_INT="+android.os.Build.VERSION.SDK_INT);
				outputSurface = new c_2(mWidthOut, mHeightOut);
			} else {
				Log.i("=init_decode Build.VERSION.SDK_INT="+android.os.Build.VERSION.SDK_INT);
				outputSurface = new b_2(mWidthOut, mHeightOut);
			}
		}
		
        // Find a mediacodec device
        MediaCodecInfo codecInfo = null;
        // Takes the first codec entry that is an encoder and lists "video/avc"; the loop stops as
        // soon as one is found.
        int numCodecs = MediaCodecList.getCodecCount();
        for (int i = 0; i < numCodecs && codecInfo == null; i++) {
            MediaCodecInfo info = MediaCodecList.getCodecInfoAt(i);
            if (!info.isEncoder()) {
                continue;
            }
            boolean found = false;
            for (String type : info.getSupportedTypes()) {
                if (type.equals("video/avc")) {
                    found = true;
                    break;
                }
            }
            if (found) {
            	codecInfo = info;
            }
        }
    	Log.d("=init_decode. Found codecInfo=" + codecInfo.getName() + " supporting video/avc");
    	// Find a color profile that the codec supports
    	int matchedFormat = 0;
    	// If the capability lookup throws, YUV420Planar is forced and the search below is skipped,
    	// because `matchedFormat` is then nonzero.
    	CodecCapabilities capabilities = null;
    	try {
    		capabilities = codecInfo.getCapabilitiesForType("video/avc");
    	} catch(IllegalArgumentException e) {
    		e.printStackTrace();
    		matchedFormat = CodecCapabilities.COLOR_FormatYUV420Planar;
    		Log.w("=init_decode. Force !!! color format " + matchedFormat);
    	}
    	// Picks the first advertised format among the YUV420 variants; others are logged and
    	// skipped.
    	for (int i = 0; capabilities != null && i < capabilities.colorFormats.length && matchedFormat == 0; i++) {
    		int format = capabilities.colorFormats[i];
    		switch (format) {
    		case CodecCapabilities.COLOR_FormatYUV420Planar:
    		case CodecCapabilities.COLOR_FormatYUV420PackedPlanar:
    		case CodecCapabilities.COLOR_FormatYUV420SemiPlanar:
    		case CodecCapabilities.COLOR_FormatYUV420PackedSemiPlanar:
    		case CodecCapabilities.COLOR_TI_FormatYUV420PackedSemiPlanar:
    			matchedFormat = format;
    			break;
    		case CodecCapabilities.COLOR_FormatYUV420Flexible:
        		matchedFormat = format;
    			break;
    		default:
    			Log.d("=init_decode. Skipping unsupported color format " + format);
    			break;
    		}
    	}
    	Log.d("=init_decode. Using color format " + matchedFormat); 

        // Creation failure is rethrown as `IllegalStateException`, which `run` catches, ending
        // decoding.
        try {
			decoder = MediaCodec.createDecoderByType("video/avc");
		} catch (IOException e) {
			e.printStackTrace();
			throw new IllegalStateException(e);
		}
		// Uses the input size, not the output size; scaling to the output size happens through the
		// surface.
		MediaFormat format = MediaFormat.createVideoFormat("video/avc", mWidthIn, mHeightIn);
		vf.framebuf.rewind();
		dec_spspps.rewind();
        format.setByteBuffer("csd-0", dec_spspps);
		decoder.configure(format, outputSurface.a(), null, 0);
		decoder.start();
        
	    dec_inputBuffers = decoder.getInputBuffers();
	    dec_outputBuffers = decoder.getOutputBuffers();

	    decoded_num = 0;
	    decoder_is_ok = true;
		Log.i("<=init_decode_");
	}

    /**
     * Safe to call with no decoder. Stop/release errors are only logged. Nulling `outputSurface`
     * makes the next `init_decode` create a new one.
     */
    private void decode_term() {
		Log.i("=>decode_term");
		if (decoder != null) {
			try {
				decoder.stop();
				decoder.release();
			} catch (IllegalStateException e) {
				Log.w("=stop. IllegalStateException e="+e);
			}
		}
		decoder = null;
		if (outputSurface != null) {
			outputSurface.b();
			outputSurface = null;
		}
		Log.i("<=decode_term");
    }
	
	/**
	 * Copies the whole frame into a codec input buffer with its pts and an end-of-stream flag when
	 * flag 2 is set. It returns the buffer index, or -1 when none freed up within `TIMEOUT_USEC`.
	 * The frame stays in the input list, marked with flag 1, until its output is matched by pts.
	 */
	private int decode_frame(VideoFrame vf) {
    	if(VERBOSE) Log.v("=>decoder.dequeueInputBuffer");
    	int inIndex = decoder.dequeueInputBuffer(TIMEOUT_USEC);  // if -1 under pressure !!!
    	if(VERBOSE) Log.v("<=decoder.dequeueInputBuffer inIndex="+inIndex);
    	
    	if(inIndex >= 0) {
    		ByteBuffer dec_inputBuffer = dec_inputBuffers[inIndex];
    		dec_inputBuffer.clear();
			vf.framebuf.rewind();
			
			int size = vf.framebuf.remaining();
			dec_inputBuffer.put(vf.framebuf);
			
			String flags_str = ""; 
			int flags = 0;
			// flag 2: end of stream
			if((vf.flags&2)>0) {
				flags = MediaCodec.BUFFER_FLAG_END_OF_STREAM;
				flags_str = " BUFFER_FLAG_END_OF_STREAM";
			}
			
			decoder.queueInputBuffer(inIndex, 0, size, vf.pts, flags);
			if(VERBOSE) Log.v("=TR dec in frame_num="+vf.frame_num+" pts="+vf.pts+flags_str);
			// flag 1: queued to the decoder
			vf.flags |= 1;
    	}  else {
    		inIndex = -1;
    	}
    	
    	return inIndex;
	}

	/**
	 * Ring allocator over `dec_bb`. `sdec_bb_t` is the next slot to hand out and `sdec_bb_c` the
	 * number in use. It returns null when all 30 are busy, and the caller then drops the frame.
	 */
	private synchronized ByteBuffer _alloc_dec() {
		if (dec_bb == null) {
			Log.i("=_alloc_dec() ...");
			dec_bb = new ByteBuffer[SDEC_BB_COUNT];
			for (int i = 0; i < SDEC_BB_COUNT; i++) {
				// Each slot holds one RGBA frame of the output size, for example 256x144x4 =
				// 147456 bytes. The array belongs to this instance and is sized on first use.
				dec_bb[i] = ByteBuffer.allocateDirect(mWidthOut * mHeightOut * 4);
			}
			Log.i("=_alloc_dec() "+SDEC_BB_COUNT);
		}
		if (sdec_bb_c >= SDEC_BB_COUNT) {
			Log.e("=_alloc_dec() >= "+SDEC_BB_COUNT+" c="+sdec_bb_c+" t="+sdec_bb_t);
			return null;
		}
		// Rewinding resets the position so `glReadPixels` writes from the start of the slot.
		ByteBuffer bb = dec_bb[sdec_bb_t];
		bb.rewind();
		
		// Example: with t=29 the next index wraps to 0.
		sdec_bb_t++;
		sdec_bb_t %= SDEC_BB_COUNT;
		sdec_bb_c++;
		if (VERBOSE || sdec_bb_c > 25)
			Log.v("<=_alloc_dec() h="+sdec_bb_c+" t="+sdec_bb_t);
		return bb;
	}
	
	/**
	 * Only the count is decremented, with a floor of zero. Slots are reused strictly in ring
	 * order, which matches the encoder's FIFO release.
	 */
	private synchronized void _release_dec() {
		if (sdec_bb_c > 0)
			sdec_bb_c--;
	}
	
	/**
	 * Handles at most one decoded frame per call. Returns -100 without a decoder, -1 for no output
	 * or errors, -2/-3 after format or buffer changes, -4 after a decoder teardown, and otherwise
	 * the released output index.
	 */
	private int decode_release_frames() {
		int ret = 0;
		if (decoder == null) {
			return -100;
		}
		BufferInfo info = new BufferInfo();
		// Status codes are turned into negative values, so the loop ends after one status or one
		// real buffer.
		while (ret >= 0) {
    		if(VERBOSE) Log.v("=>decoder.dequeueOutputBuffer");
			ret = decoder.dequeueOutputBuffer(info, TIMEOUT_USEC);
	    	if(VERBOSE) Log.v("<=decoder.dequeueOutputBuffer outIndex="+ret);
			switch(ret) {
            case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
                Log.d("INFO_OUTPUT_BUFFERS_CHANGED");
                dec_outputBuffers = decoder.getOutputBuffers();
                ret = -3;
                continue;
            case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                Log.d("New format " + decoder.getOutputFormat());
                dec_outFormat = decoder.getOutputFormat();
                ret = -2;
                continue;
            case MediaCodec.INFO_TRY_AGAIN_LATER:
            	if(VERBOSE) Log.v("dequeueOutputBuffer timed out!");
            	ret = -1;
            	continue;
       		default:
       			break;
        	}
			
			// Releasing with render=true draws the frame to the surface before it is read back
			// below.
			try {
				dec_outFormat = decoder.getOutputFormat();
				decoder.releaseOutputBuffer(ret, true /*render*/);
			} catch(IllegalStateException e) {
				Log.e("=decode_release_frames IllegalStateException e="+e);
				e.printStackTrace();
				ret = -1;
				return ret;
			}
			
			// find buffer_in
			VideoFrame vf = null;
	    	// Matches output to input by pts. Entries with an earlier pts are removed as outputs
	    	// that will not come; `CopyOnWriteArrayList` iterates a snapshot, so removing inside
	    	// the loop is allowed.
	    	for(VideoFrame item: listFrames_in264) {
	    		if(item.pts == info.presentationTimeUs) {
	    			vf = item;
	    			break;
	    		} else if(item.pts < info.presentationTimeUs) {
	    			listFrames_in264.remove(item);
	    		}
	    	}
	    	if(vf == null) return ret;
	    	
	    	// FPS adjust
			boolean skip_by_fps_adjust = false;
			// `duration_out` is one output frame in pts units; at 2 fps, 1000/2.0 gives 500.
			if (mFpsOut > 0) {
	    		long duration_out = (long) (1000.0/mFpsOut);
	    		if(pts_encode_prev != 0 && vf.pts - pts_encode_prev > duration_out) {
	    			Log.i("duration encode_frame stat pts jerk="+(vf.pts - pts_encode_prev));
	    		}
	    		pts_encode_prev = vf.pts;
	    		if(pts_encode_prev > vf.pts) {
	    			Log.e("duration encode_frame error pts=-"+(pts_encode_prev - vf.pts));
	    		}
	    		
	    		// Inside the current run, a frame is skipped if even one duration later it would
	    		// not pass the last emitted pts. Otherwise it is re-stamped one duration after
	    		// that pts. Example: prev=1000, pts=1200 becomes 1500; a following pts=900 gives
	    		// 900+500=1400 ≤ 1500 and is skipped.
	    		if(pts_for_fps != 0 && (vf.pts - pts_for_fps <= 10000) && (vf.pts - pts_for_fps_prev <= duration_out * 3)) {
					if (vf.pts + duration_out <= pts_for_fps_prev ) {
						skip_by_fps_adjust = true;
						if(VERBOSE) Log.i("duration encode_frame skip, FPS adjust pts="+vf.pts+" frame_dur="+duration_out+" pts_for_fps_prev="+pts_for_fps_prev);
					}
					if(!skip_by_fps_adjust) {
						pts_for_fps_prev += duration_out;
						vf.pts = pts_for_fps_prev;
					}
	    		} else {
					// Outside the window (more than 10000 after the anchor, or more than three
					// durations after the last emit) a new run starts at this pts. A pts earlier
					// than the last emitted one is skipped so output never goes backwards.
					pts_for_fps = vf.pts;
					
	    			if(pts_for_fps_prev !=0 && pts_for_fps_prev > vf.pts) {
	    				if(VERBOSE) Log.e("duration encode_frame error prev="+pts_for_fps_prev+" pts="+vf.pts+" pts_for_fps="+pts_for_fps);
	    				skip_by_fps_adjust = true;
    					if(VERBOSE) Log.i("duration encode_frame skip0, FPS adjust pts="+vf.pts+" frame_dur="+duration_out+" pts_for_fps_prev="+pts_for_fps_prev);
	    			}
	    			
					if(!skip_by_fps_adjust) {
						pts_for_fps_prev = vf.pts;
						Log.i("duration encode_frame reset prev="+pts_for_fps_prev+" pts="+vf.pts+" pts_for_fps="+pts_for_fps);
					}
	    		}
	    	}
			
			// read the rendered frame as RGBA
			if (vf != null && !skip_by_fps_adjust && (vf.is_key || listFrames_in264.size() <= 200)) {
				// Only key frames, or any frame while the backlog is at most 200, are read back;
				// the rest are dropped in the else branch.
				boolean renderNewImage = true;
				try {
					renderNewImage = outputSurface.c();
					outputSurface.d();
				} catch(RuntimeException e) {
					Log.e("RuntimeException e="+e);
					ret = -1;
					break;
				}
				// A second render in a row with no new image shuts the decoder down. `run` then
				// waits for a key frame to rebuild it.
				if (!renderNewImage && !decoder_is_ok) {
					decode_term();
					// decoder terminated
					ret = -4;
					break;
				}
				decoder_is_ok = renderNewImage;
				
				// если предудыщий кадр выводиля долго, то пропускаем декодирование этого
				ByteBuffer enc_bb = skip_by_fps_adjust ? null : _alloc_dec();
				// Drops a frame when no ring slot is free. It also drops non-key frames with even
				// `frame_num` under load. `is_performance_skip` then toggles: it clears once set
				// and the backlog is under 100, otherwise it is set.
				if (enc_bb == null || (!vf.is_key && vf.frame_num%2 == 0
										&& (is_performance_skip || listFrames_in264.size() > 200))) {
					if (!skip_by_fps_adjust) {
						if(VERBOSE) Log.i("stat TR performance error. skip frame="+ vf.frame_num);
						if (is_performance_skip && listFrames_in264.size() < 100)
							is_performance_skip = false;
						else
							is_performance_skip = true;
					}
					listFrames_in264.remove(vf);
					decoded_num++;
					dec_frames_in_sec++;
					if (enc_bb != null)
						_release_dec();
					break;
				}
				
				// Reads the rendered frame at output size into the slot; one RGBA pixel is 4
				// bytes, matching the slot size.
				GLES20.glReadPixels(0, 0, mWidthOut, mHeightOut, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, enc_bb);
				
				VideoFrame vf_dec = new VideoFrame();
				vf_dec.framebuf = enc_bb;
				vf_dec.pts = vf.pts;
				vf_dec.is_key = vf.is_key;
				vf_dec.frame_num = vf.frame_num;
				sdec_last_frame = vf_dec.frame_num;
				decoded_num++;
				
				listFrames_outRGBA.add(vf_dec);
				
				// On end of stream the whole input list is cleared and flag 2 is passed on;
				// otherwise only the matched input entry is removed.
				String flags_str = "";
				if((info.flags&MediaCodec.BUFFER_FLAG_END_OF_STREAM)>0){
					// flag 2: end of stream
					vf_dec.flags |= 2;
					flags_str = " BUFFER_FLAG_END_OF_STREAM";
					listFrames_in264.clear();
				} else {
					listFrames_in264.remove(vf);
				}
				if(VERBOSE) Log.v("=TR dec out frame_num="+vf_dec.frame_num+" pts="+vf_dec.pts+flags_str);
				// Every 30th frame logs the current output color format.
				if ((decoded_num%30) == 0) {
					Log.v("outIndex="+ret+" OK decoded_num="+decoded_num+" outFormat="+dec_outFormat.getInteger(MediaFormat.KEY_COLOR_FORMAT));
				}
				dec_frames_in_sec++;
			} else {
				// drop frame skipped by FPS adjust or while the input backlog is too large
				if(vf != null)
					listFrames_in264.remove(vf);
			}
			return ret;
		}
		return ret;
	}

	/**
	 * Copies in 1 KB chunks until `read` returns 0 or -1.
	 */
	public void filecopy(File src, File dst) throws IOException {
	    InputStream in = new FileInputStream(src);
	    OutputStream out = new FileOutputStream(dst);

	    byte[] buf = new byte[1024];
	    int len;
	    while ((len = in.read(buf)) > 0) {
	        out.write(buf, 0, len);
	    }
	    in.close();
	    out.close();
	}
	/**
	 * Does nothing without a callback. `vf.framebuf` is a ring slot that is released right after
	 * this returns, so the callback must finish with the buffer before returning.
	 */
	public void encode_frame(VideoFrame vf) {
		if(mCallback==null) {
			return;
		}
		
    	// Key frames are saved as JPEG only when `mImgFile` is set; the name is the base plus "_"
    	// and the frame number, e.g. base "a" and frame 12 give "a_12.jpg".
    	if(vf.is_key && mImgFile != null) {
    		Bitmap bitmap = Bitmap.createBitmap(mWidthOut, mHeightOut, Bitmap.Config.ARGB_8888);
			vf.framebuf.rewind();
    		bitmap.copyPixelsFromBuffer(vf.framebuf);
    		
    		// The file is written under a name with a trailing "_" and renamed afterwards, so the
    		// final name appears only after the JPEG is complete.
    		String file = mImgFile+"_"+vf.frame_num+".jpg";
    		try {
				FileOutputStream fos = new FileOutputStream(file+"_");
    			bitmap.compress(Bitmap.CompressFormat.JPEG, mImgQuality, fos);
				fos.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			File fFile = new File(file+"_");
			File fFilei = new File(file);
			if(fFile.exists() && fFile.renameTo(fFilei)) { 
				if(is_thumb_needed) {
					// The thumbnail path is `mImgFile` cut before its last "IMG_", e.g. "a/bIMG_c"
					// gives "a/b". It is copied once; later key frames skip this after a copy
					// exists.
					String sThumb = mImgFile.substring(0, mImgFile.lastIndexOf("IMG_")); // mImgFile minus 'IMG_'
					Log.i("sThumb="+sThumb);
					try {
						File fThumb = new File(sThumb);
						fThumb.createNewFile();
						fThumb.setWritable(true);
						fThumb.setReadable(true);
						Log.i("sThumb="+sThumb+" fThumb="+fThumb.getAbsolutePath());
						filecopy(fFilei, fThumb);
						if(fThumb.exists()) {
							is_thumb_needed = false;
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
    	}
    	  
		Log.v("=TR duration encode_frame_num="+vf.frame_num+" pts="+(vf.pts/90));
		
		if(mCallback != null) {
			// Rewinding makes `remaining()` cover the whole frame, `mWidthOut`×`mHeightOut`×4
			// bytes.
			vf.framebuf.rewind();
			mCallback.OnCaptureReceiveData(vf.framebuf, 0, vf.framebuf.remaining(), vf.pts);
		}
		enc_frames_in_sec++;
	}
	
	/**
	 * Copies the remaining bytes into a new heap buffer. This consumes `bb`'s remaining bytes and
	 * leaves `dec_spspps` positioned at its end, which is why `init_decode` rewinds it.
	 */
	public synchronized void putSPSPPS(ByteBuffer bb) {
		dec_spspps = ByteBuffer.allocate(bb.remaining());
		dec_spspps.put(bb);
	}
	
	/**
	 * Frames arriving before `start` or after `stop` are dropped.
	 */
	public void putFrame(VideoFrame vf) {
		if(!is_started) return;

		listFrames_in264.add(vf);
		if(VERBOSE) Log.v("=TR frame_num="+vf.frame_num+" pts="+vf.pts);
	}
	
	public int getFramesCount_in() {
		if(listFrames_in264 == null)
			return 0;
			
		return listFrames_in264.size();
	}
	
	/**
	 * Start of the current one-second statistics window; `start` seeds it and `run` resets it each
	 * time the window elapses.
	 */
	long time_statis = 0;
	int dec_frames_in_sec = 0;
	int enc_frames_in_sec = 0;
}
