/*
 * Reads 4-byte length-prefixed H.264 NAL units from an input stream, after first skipping bytes up
 * to an 'mdat' marker, and sends each one over RTP. A unit is sent whole, or split into FU-A
 * fragments when it is too large for one packet. start() resets the session state and runs run()
 * on a thread; run() calls send() once per unit until interrupted or the stream ends. While
 * m_state is 2, send() also keeps a start-code-prefixed copy of each unit in stat_list_frames.
 * send_ready_frames() gives the buffered frames evenly spaced 90 kHz PTS and hands them to the MP4
 * muxers, or to the data callback when neither muxer is set. pause() sets m_state to 1 and waits
 * until run() has flushed that buffer; stop() sets it to 0.
 */
package veg.mediacapture.sdk.streaming.rtp;

import android.os.Environment;
import android.os.SystemClock;
import android.util.Base64;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import veg.mediacapture.sdk.MLog;
import veg.mediacapture.sdk.MediaCapture;
import veg.mediacapture.sdk.streaming.mp4.VideoFrame;

/**
 *   RFC 3984.
 *   
 *   H.264 streaming over RTP.
 *   
 *   Must be fed with an InputStream containing H.264 NAL units preceded by their length (4 bytes).
 *   The stream must start with mpeg4 or 3gpp header, it will be skipped.
 */

public class H264Packetizer extends AbstractPacketizer implements Runnable {
	public final static String TAG = "H264Packetizer";
	static MLog Log = new MLog(TAG, 2);
	/**
	 * Upper bound for one RTP packet including the 12-byte header: single units are at most
	 * 1400-12-2 = 1386 bytes, and FU-A packets carry at most 1386 payload bytes plus 14 header
	 * bytes.
	 */
	private static final int MAXPACKETSIZE = 1400;
	
	public static final int LOG_LEVEL = 2;
	public static final int MEDIA_TYPE_IMAGE = 1;
	public static final int MEDIA_TYPE_VIDEO_264 = 2;
	public static final int MEDIA_TYPE_VIDEO_MP4 = 3;

	private Thread thread = null;
	private int naluLength = 0;
	/**
	 * Running average of milliseconds per run() iteration, added to the RTP timestamp for each
	 * unit.
	 */
	private long delay = 0;
	private Statistics stats = new Statistics();
	private int frame_num = 0;
	
	private RandomAccessFile fdump_mp4 = null;

	private RandomAccessFile fdump_264 = null;
	
	boolean is_sps_pps_sent = false;
	
	MPEG2TSWriter mpegts = null;
	long mstart_time = 0;
	long time_start_gc = 0;
	/**
	 * Next PTS in 90 kHz ticks; zero means no unit has been accepted yet, which triggers the
	 * first-unit setup in send().
	 */
	long mpts = 0;
	int frames_in_sec = 0;
	long time_statis = 0;
	long tot_duration = 0; 
	
	/**
	 * Set once a unit passes validation; while is_check_required stays false, later units skip
	 * validation.
	 */
	boolean is_data_ready = false; 
	/**
	 * Set after a resync and only cleared by start(), so every later unit of the session is
	 * validated again.
	 */
	boolean is_check_required = false; 
	
    
	ArrayList<VideoFrame> stat_list_frames = new ArrayList<VideoFrame>();
	/**
	 * A flush while running needs at least this many frames and a window longer than
	 * stat_buf_limit ms; both limits are changed when the first unit arrives.
	 */
	int stat_max_frames_in_list = 30;
	long stat_start_time = 0;
	long stat_start_time0 = 0;
	long stat_buf_limit = 1000;

    public H264Packetizer() throws IOException {
        super();
    }
    
    @Override
    public void start(long time) throws IOException {
    	is_sps_pps_sent = false;
    	mpts = 0;
    	mstart_time = time; 
    	frame_num = 0;
    	frames_in_sec = 0;
    	time_statis = mstart_time;
    	tot_duration = 0;
    	
    	stat_list_frames.clear();
    	stat_start_time = 0;
    	m_state = 2;
    	is_data_ready = false;
    	is_check_required = false;
    	
    	if (mpegts != null) mpegts.start();
    	// The reader thread is created only when none exists, so calling start() again after
    	// pause() reuses the running thread.
    	if (thread == null) {
    		thread = new Thread(this);
    		thread.start();
    	}
    }
    
    @Override
    public void stop() {
    	Log.d("=>stop");
    	// Requires a prior start(), since thread is dereferenced. The reader loop ends either on
    	// an IOException from a read or on the interrupted flag.
    	try {
    		is.close();
    	} catch (IOException e) {}
    	thread.interrupt();
    	thread = null;
    	
    	if (mpegts != null) mpegts.stop(); 
    	if (fdump_264 != null) {
			try { 
				fdump_264.close();
			} catch (IOException e) {
				Log.e("Couldn't close fdump_264");
			}
    		fdump_264 = null;
    	}

    	if (fdump_mp4 != null) {
			try { 
				fdump_mp4.close();
			} catch (IOException e) {
				Log.e("Couldn't close fdump_mp4");
			}
    		fdump_mp4 = null;
    	}
    	// State 0 also ends a pause() that is still waiting, and makes send_ready_frames do
    	// nothing.
    	m_state = 0;
    	Log.d("<=stop");
    }    
    
    @Override
    public void pause() {
    	Log.d("=>pause");
    	// State 1 stops new frames from being buffered and makes run() flush the buffer on its
    	// next iteration, without waiting for the usual thresholds. The loop polls every 5 ms and
    	// logs about every 500 ms.
    	m_state = 1;
    	int i=0;
    	while (m_state != 0 && stat_list_frames.size() != 0) {
    		try { Thread.sleep(5); } catch (InterruptedException e) { e.printStackTrace(); }
    		if (i%100==0) Log.i("=pause m_state="+m_state+" frames="+stat_list_frames.size()); 
    		i++;
    	}
    	Log.d("<=pause");
    }

    @Override
    public boolean is_data_ready() {
    	return is_data_ready;
    }
    
    /**
     * Reads NAL units from the input stream and sends them.
     */
    @Override
    public void run() {
    	long duration = 0, delta;
    	byte[] wtf = new byte[4];
    	
    	// Skip the mp4 header up to the 'mdat' box
         try {
            // Scans byte by byte for 'm' and then checks the following three bytes for "dat"; an
            // end of stream during the scan ends the thread.
            while (true) {
                int c = is.read();
                if (c < 0) throw new IOException("End of stream");
                if (c != 'm') continue;
                is.read(wtf,0,3);
                if (wtf[0] == 'd' && wtf[1] == 'a' && wtf[2] == 't') break;
            }
        } catch (IOException e1) {
            Log.e("Couldn't skip mp4 header :/");
            return;
        }

        // Each loop will skip the header of the NAL unit
        try {
            while (!Thread.interrupted()) {
                duration = SystemClock.elapsedRealtime();
                
		        // Opens the buffering window on the first iteration that has nothing buffered.
		        if (stat_list_frames.size() == 0 && stat_start_time == 0)
                	stat_start_time = duration;

        		// add statistics and provide status to clients
		        if (!is_data_ready && SystemClock.elapsedRealtime()-time_statis > 500) {
                	// Before the first valid unit arrives, reports the elapsed time every 500 ms
                	// so that clients still see progress.
                	if (m_state == 2) {
                		time_statis = SystemClock.elapsedRealtime();
	   					if (media_callback != null) media_callback.OnUpdateDuration(time_statis - mstart_time, false);
                	}
                }
        		
        		// Read and send one NAL unit
		        send();
			   	// Calculates the average duration of a NAL unit
			   	delta = SystemClock.elapsedRealtime() - duration;
				// delta includes time spent blocked on the stream, so at 30 frames per second the
				// average settles near 33 ms.
				stats.push(delta);
				delay = stats.average();

				// When pausing, this flush is what empties stat_list_frames and ends the wait in
				// pause().
				if (m_state == 1) {
        			send_ready_frames();
				}
            }
        } catch (IOException e) {
        } catch (InterruptedException e) {
        	e.printStackTrace();
        }
        Log.d("H264 packetizer stopped !"); 
    }

    /**
     * Reads a NAL unit from the input stream and sends it.
     * If it is too big, we split it in FU-A units (RFC 3984).
     */
    private void send() throws IOException, InterruptedException {
    	// sum starts at 1 because the unit's header byte is already in buffer[rtphl] before
    	// fragmenting; type 0 means the header has not been read yet.
    	int sum = 1, len = 0, type = 0;
        byte []start = new byte[] {0,0,0,1}; 
        
        // Read NAL unit length (4 bytes) and nal unit header (1 bytes)
        fill(rtphl, 4); //each NAL begins with 4 byte length
	
        // Big-endian length, e.g. bytes 00 00 05 DC give 1500.
        naluLength = ( (buffer[rtphl+3]) & 0x000000FF) |
        	((( buffer[rtphl+2])<<8) & 0x0000FF00) |
        	((( buffer[rtphl+1])<<16) & 0x00FF0000) |
        	((( buffer[rtphl])<<24) & 0xFF000000);

		if (is_data_ready && !is_check_required) {
			type = 0;
		} else {
	        // Saved before fill() overwrites buffer[rtphl] with the header byte.
	        byte startCode1 = buffer[rtphl];
	        byte startCode2 = buffer[rtphl+1];
	        boolean is_valid = true;
	        boolean is_first_time = !is_data_ready && !is_check_required;

	        // read the NAL unit header byte
	        fill(rtphl, 1); 

	        type = buffer[rtphl]&0x1F;
	        
	        // A zero first byte and a zero high nibble in the second byte mean a length below
	        // 0x100000; anything larger is taken as a misaligned stream.
	        if (startCode1 != 0 || (startCode2&(byte)0xF0) != 0) {		        	
	        	is_valid = false;
	        }
	        // check type. leading I-frame required for streamer
	        if (is_first_time && type != 5) {
	        	// The first unit must be an IDR slice (type 5); after that only types 5 and 1
	        	// pass, and anything else starts the search below.
	        	is_valid = false; 
	        } else if (!is_first_time && type != 5 && type != 1) {
	        	is_valid = false;
	        }
	        
			if (!is_valid) {
                Log.i("=>send H264 finding H264 startcode");
				while (m_state == 2) {
					// finding H264 startcode
					fill(rtphl, 1);
	
					// Resync candidate: a zero byte, then four more bytes whose first has a zero
					// high nibble, with the last read as the header byte. On the first unit, 101
					// (0x65) is an IDR header with both nal_ref_idc bits set.
					if(buffer[rtphl] != (byte)0) continue;
					
		        	fill(rtphl+1, 4);
		        	if ((buffer[rtphl +1] &(byte)0xF0) != 0) continue;
	        		        	
		        	if ((is_first_time   && (buffer[rtphl + 4] == 101)) ||
		        		(!is_first_time && ((buffer[rtphl + 4] & 0x1F) == 5 || (buffer[rtphl + 4] & 0x1F) == 1))) {
		        		type = buffer[rtphl + 4]&0x1F;
	
	        			// The length is rebuilt from buffer[rtphl..rtphl+3], and the header is
	        			// moved to rtphl, where the normal path expects it.
	        			naluLength = buffer[rtphl+4-1]&0xFF |
	                     (buffer[rtphl+4-2]&0xFF)<<8 |
	                     (buffer[rtphl+4-3]&0xFF)<<16 |
	                     (buffer[rtphl+4-4]&0xFF)<<24;
		        		
	        			buffer[rtphl] = buffer[rtphl + 4]; //nalu type
	
	        			is_check_required = true;
	        			break;
	        		}
				}
	            Log.i("<=send H264 finding H264 startcode. type="+type+" naluLength="+naluLength); 
				
				// A pause or stop during the search abandons this unit.
				if (m_state != 2) return; // finish
	    	}
		}
		is_data_ready = true;
		
        // prepare statistics for buffering and send
        if (mpts == 0) {
        	// The buffering window restarts here, and mpts becomes the start-up delay in ms.
        	// Example: a first unit at 1500 ms with AV sync on gives 500 ms, then 45000 ticks,
        	// with a 2000 ms window.
        	long uptime = SystemClock.elapsedRealtime(); 
        	stat_start_time = uptime;
        	stat_start_time0 = uptime;
			mpts =  uptime - mstart_time;
			// With AV sync off, a flush needs no minimum frame count and only a window longer than
			// 100 ms.
			if (mConfigMain != null && mConfigMain.isUseAVSync() == false) {
				 stat_buf_limit = 100;
		         stat_max_frames_in_list = 0;
				 Log.w("v avsync off");
		        } 
			else if (mpts > 1000) {
		            mpts -= 1000;
		            stat_buf_limit = 2000;
		    }
			int avail = is.available();
			 Log.w("v delta PTS0=" + mpts + " mbitrate="+mbitrate+" ms_buff=0 avail="+avail);
			mpts = mpts * 90;
        }

		// define nal unit type 
        if (type == 0) {
			// Fast path: the header byte follows the 4-byte length that was just read.
			fill(rtphl, 1); // one byte header after length
			type = buffer[rtphl]&0x1F;
        }

        // push sps pps
        if (!is_sps_pps_sent && mconfig != null) {
			// SPS and PPS come from the config as Base64 and are pushed once per session, each
			// behind a 4-byte start code.
			String sSPS = mconfig.getB64SPS();
			String sPPS = mconfig.getB64PPS();
        	byte[] bSPS = Base64.decode(sSPS, Base64.DEFAULT);
        	byte[] bPPS = Base64.decode(sPPS, Base64.DEFAULT);

        	// Without muxers, SPS and PPS go to the callback as one key frame with flags 4, ahead
        	// of any buffered frame.
        	if (mp4muxHRV == null && mp4muxLRV == null) {
				// dup SPS PPS to Frame
				VideoFrame frame = new VideoFrame();
				frame.framebuf = ByteBuffer.allocate(start.length + bSPS.length + start.length + bPPS.length);
				frame.framebuf.put(start);
				frame.framebuf.put(bSPS);
				frame.framebuf.put(start);
				frame.framebuf.put(bPPS);
				
				frame.framebuf.rewind();
				frame.flags = 4;
				frame.is_key = true;
				frame.frame_size = start.length + bSPS.length + start.length + bPPS.length;
				frame.frame_num = 0;
				
				if (media_callback != null) { 
					media_callback.OnMediaFrameVideo(frame);
				}
			}

			if (mp4muxHRV != null) {
	        	ByteBuffer b11 = ByteBuffer.allocate(start.length + bSPS.length); 
	        	b11.put(start);
	        	b11.put(bSPS);
	        	mp4muxHRV.putSPS(b11);
	        	b11 = ByteBuffer.allocate(start.length + bPPS.length); 
	        	b11.put(start);
	        	b11.put(bPPS);
				mp4muxHRV.putPPS(b11);
			}
			if (mp4muxLRV != null) {
	        	ByteBuffer b11 = ByteBuffer.allocate(start.length + bSPS.length); 
	        	b11.put(start);
	        	b11.put(bSPS);
				mp4muxLRV.putSPS(b11);
	        	b11 = ByteBuffer.allocate(start.length + bPPS.length); 
	        	b11.put(start);
	        	b11.put(bPPS);
				mp4muxLRV.putPPS(b11);
			}
        	is_sps_pps_sent = true;
			Log.w("v first ms=" + (SystemClock.elapsedRealtime()-mstart_time));
		}
        
        long timestampPlus;
        timestampPlus = delay;
        
        // ts counts milliseconds; multiplying by 90 gives the 90 kHz RTP clock, e.g. a 33 ms
        // average adds 2970 ticks.
        ts += timestampPlus; 
		socket.updateTimestamp(ts*90); 

        // Lengths outside 1..0x200000 skip sending and fall through to the log and 100 ms sleep
        // below.
        if (naluLength > 0 && naluLength <= 0x200000) {
			ByteBuffer frame_h264 = ByteBuffer.allocate(start.length + naluLength); 
			frame_h264.put(start);
			// The original header byte is copied into the frame here, before the FU-A branch
			// overwrites buffer[rtphl].
			frame_h264.put(buffer, rtphl, 1);

	        // Small NAL unit => Single NAL unit 
	        if (naluLength <= MAXPACKETSIZE-rtphl-2) {
	            fill(rtphl+1,naluLength-1);
	            frame_h264.put(buffer, rtphl+1, naluLength-1);
				frame_h264.rewind();
	            
            	// RTP sending does not depend on state, but frames are buffered only while
            	// running; every type other than 1 counts as a key frame.
            	if (m_state == 2) {
            		VideoFrame frame = new VideoFrame();
            		frame.framebuf = frame_h264;
                	frame.is_key = type != 1;
 					frame.frame_size = naluLength;
					frame.frame_num = frame_num++;
					
					stat_list_frames.add(frame);
            	}
               socket.markNextPacket();
               super.send(naluLength+rtphl);
	        }
	        // Large NAL unit => Split nal unit 
	        else {
				// Set FU-A header
				buffer[rtphl+1] = (byte) (buffer[rtphl]&0x1F);
				// Set FU-A header
				buffer[rtphl+1] += 0x80; // Start bit

				// Set FU indicator
				buffer[rtphl] = (byte) (( buffer[rtphl]&0x60 & 0xFF) + 28);

				// FU-A: the indicator keeps the original nal_ref_idc bits plus type 28, and the
				// header carries the original type with the start bit. For header 0x65 that gives
				// 0x7C with 0x85 on the first fragment, 0x05 in the middle and 0x45 on the last. A
				// 3000-byte unit is sent as 1386, 1386 and 227 bytes.
				while (sum < naluLength) { 
					if ((len = fill(rtphl+2,naluLength-sum > MAXPACKETSIZE-rtphl-2 ? 
							MAXPACKETSIZE-rtphl-2 : naluLength-sum))<0) { return; }              
					 frame_h264.put(buffer, rtphl+2, len);
					
					sum += len;                   

					// Last packet before next NAL
					if (sum >= naluLength) {
						// End bit on
						buffer[rtphl+1] += 0x40;
						socket.markNextPacket(); 
					}
					// After each send the start bit is cleared, so only the first fragment carries
					// it; the end bit is added only before the last one.
					super.send(len+rtphl+2);
					// Switch start bit
					buffer[rtphl+1] = (byte) (buffer[rtphl+1] & 0x7F);
				} 
				if (m_state == 2) {
	           		frame_h264.rewind();
	           		VideoFrame frame = new VideoFrame();
	        		frame.framebuf = frame_h264;
	        		frame.is_key = type != 1;
					frame.frame_size = naluLength;
					frame.frame_num = frame_num++;
					stat_list_frames.add(frame);
	        	}
			}
			
	        send_ready_frames();

	        // force GC every 30 sec
	        if (time_start_gc == 0) time_start_gc = SystemClock.elapsedRealtime();
	        else {
	        	long tim = SystemClock.elapsedRealtime();
	        	if (tim - time_start_gc > 30000) {
	        		System.gc();
	        		time_start_gc = tim; 
	           		Log.v("=== FORCE GC!!! ===="); 
	        	}
	        }
	        
	        // The counter is only reset every 500 ms, when the elapsed duration is reported to the
	        // callback.
	        frames_in_sec++;

	        // add statistics and provide status to clients
	   		if (SystemClock.elapsedRealtime()-time_statis > 500 && m_state == 2) {
	    		time_statis = SystemClock.elapsedRealtime();
				frames_in_sec = 0;    	   				
	    	    if (media_callback != null) media_callback.OnUpdateDuration(time_statis - mstart_time, false);
	   		}
	   		return;
        }
		Log.v("=send. invalid packet. it's possible closing. type="+type+" naluLength="+naluLength);
		Thread.sleep(100);
	}
    
    // sends the buffered frames once enough of them have accumulated, or when pausing
	private void send_ready_frames() {
    	long this_time = SystemClock.elapsedRealtime(); 
    	long t_delta = (this_time - stat_start_time);
    	
       	// If the clock moves backwards, the window restarts and nothing is sent.
       	if (t_delta < 0) {
       			Log.e("send_ready_frames clock reverted t_delta="+t_delta);
            	stat_start_time = this_time;
            	return;
        }
       	// While running, frames wait for both the frame count and the time window; while pausing
       	// (state 1) any buffered frames go out at once.
       	if (m_state == 0 || stat_list_frames.size() == 0 || 
       		(m_state != 1 && (stat_list_frames.size() < stat_max_frames_in_list || t_delta <= stat_buf_limit)) ) return; 

        // do send frames
        if (t_delta <= 0) {
        	Log.e("v t_delta<=0 ="+1000);
       		t_delta = 1000;
       		}
        // The window is spread evenly over the buffered frames, e.g. 2100 ms and 60 frames give
        // 2100*90/60 = 3150 ticks each.
        long dur = (t_delta * 90l) / (long)stat_list_frames.size();
        int fr_idx = 0;
        int nf = 0;
        int nbits = 0;
        for (final VideoFrame v : stat_list_frames) {
        	fr_idx++;
        	if (v == null) break;
        	
			// mpts carries over between flushes, so PTS stays continuous across windows.
			v.pts = mpts;
			
			// The callback path receives the PTS in milliseconds rather than ticks.
			if (mp4muxHRV == null && mp4muxLRV == null) {
				v.framebuf.rewind();
        		v.pts = mpts / 90;
    	   		if (media_callback != null) media_callback.OnMediaFrameVideo(v);
			}

        	if (mp4muxHRV != null) {
				// The HRV muxer gets its own copy of the frame and buffer, so the original can go
				// on to the LRV muxer. On pause, the last frame gets flag bit 2.
				VideoFrame v2 = new VideoFrame(v);
				v2.framebuf = ByteBuffer.allocate(v.framebuf.limit());
				v.framebuf.rewind();
				v2.framebuf.put(v.framebuf);
				if (m_state == 1 && fr_idx == stat_list_frames.size()) v2.flags |= 2;
    			mp4muxHRV.putFrame(v2);
    		}
    		
        	if (mp4muxLRV != null) {
				v.framebuf.rewind();
    			if (m_state == 1 && fr_idx == stat_list_frames.size()) v.flags |= 2;
    			mp4muxLRV.putFrame(v);
    		}
        	
        	mpts += dur;
        	nf++;
			nbits += v.frame_size*8; //no check overflow
        }
        // The next window starts at this flush time.
        stat_list_frames.clear();
        stat_start_time = this_time;
   		Log.v("stat H264" + " max_f="+stat_max_frames_in_list + " stat_buf="+stat_buf_limit + 
   				" delta send tP="+MediaCapture.get_clip_str2(mpts / 90 / 1000) + 
   				" tR="+MediaCapture.get_clip_str2((time_statis - mstart_time) / 1000) + " f=" + nf + 
				" sbits="+ nbits + " period="+t_delta+" fdur="+dur);
	}

    /**
     * Fills the buffer with NAL unit data.
     **/
    private int fill(int offset,int length) throws IOException {
    	int sum = 0, len;
    	// Loops over short reads until exactly length bytes are stored at offset; an end of stream
    	// throws, which ends run().
    	while (sum < length) {
    		len = is.read(buffer, offset+sum, length-sum);
			if (len<0) {
				throw new IOException("End of stream");
			} 
			else sum+=len;
    	}
    	return sum;
    }
    
	/** Create a File for saving an image or video */
	private static File getOutputMediaFile(int type) {
		// Files go under an "androidcamtrans" folder in the public Movies directory. The folder
		// counts as usable if mkdirs succeeds or it already exists.
		File mediaStorageDir = new File(Environment
				.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES),
				"androidcamtrans");

		// Create the storage directory if it does not exist
		if (!mediaStorageDir.exists()) {
			if (!mediaStorageDir.mkdirs() && !mediaStorageDir.isDirectory()) {
				Log.e("failed to create directory");
				return null;
			}
		}

		// Create a media file name
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		File mediaFile;
		
		// Names combine a prefix, a timestamp and an extension chosen by type; any other type
		// returns null.
		if (type == MEDIA_TYPE_IMAGE){
			mediaFile = new File(mediaStorageDir.getPath() + File.separator
					+ "IMG_" + timeStamp + ".jpg");
		} else if(type == MEDIA_TYPE_VIDEO_264) {
			mediaFile = new File(mediaStorageDir.getPath() + File.separator
					+ "VID_" + timeStamp + "HRV"+ ".264");
		} else if(type == MEDIA_TYPE_VIDEO_MP4) {
			mediaFile = new File(mediaStorageDir.getPath() + File.separator
					+ "VID_" + timeStamp + "HRV"+ ".mp4");
		} else {
			return null;
		}

		return mediaFile;
	}	
}
