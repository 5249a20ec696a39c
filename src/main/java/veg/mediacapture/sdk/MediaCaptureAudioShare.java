/*
 * Shares one audio capture among several listeners through a lazily created singleton. Unless the
 * source is 171, addAudioShare starts a reader thread running run(), which reads 16-bit PCM blocks
 * from an AudioRecord into one reused direct buffer and passes each block to every listener. When
 * the last listener is removed, finish is set, so the loop exits, releases the recorder, clears
 * mthread and wakes any waiting addAudioShare. With source 171 no reader runs, and pushAudioPacket
 * forwards the caller's packets instead.
 */
package veg.mediacapture.sdk;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.os.SystemClock;

import java.nio.ByteBuffer;
import java.util.LinkedList;

class MediaCaptureAudioShare implements Runnable
{
    private static final String TAG = "MediaCaptureAudioShare";
    public static final int LOG_LEVEL = 2;
	MLog Log = new MLog(TAG, LOG_LEVEL);
	
	/**
	 * Volatile so the double-checked locking in getInstance publishes a fully built instance.
	 */
	private static volatile MediaCaptureAudioShare sInstance;
	public int audioSource;
	public int sampleRate;
	public int channelConfig;
	public int audioFormat;
	public int bufferSize;
	
	LinkedList<MediaCaptureCallback> mListeners = new LinkedList<MediaCaptureCallback>();
	
	//reader
	Thread mthread;
	boolean finish = false;
	
    public static final MediaCaptureAudioShare getInstance() {
        if (sInstance == null) {
            synchronized (MediaCaptureAudioShare.class) {
                if (sInstance == null) {
                    sInstance = new MediaCaptureAudioShare();
                }
            }
        }
        return sInstance;
    }
	
	public void setConfig(int audioSource_, int sampleRate_, int channelConfig_, int audioFormat_, int bufferSize_) {
		this.audioSource = audioSource_;
		this.sampleRate = sampleRate_;
		this.channelConfig = channelConfig_;
		this.audioFormat = audioFormat_;
		this.bufferSize = bufferSize_;
	}

	/**
	 * Returns the listener count after adding; a null callback adds nothing but can still restart
	 * the reader.
	 */
	public int addAudioShare(MediaCaptureCallback callback) {
		int count;
		synchronized (mListeners) {
			if (callback!=null) {
				mListeners.add(callback);
			}
			if (mthread==null || finish) {
				// Waits until a previous reader that is still shutting down has released its recorder.
				while (finish && mthread!=null && mthread.isAlive() && mthread!=Thread.currentThread()) {
					try {
						// wait releases the mListeners lock so the exiting reader can enter its
						// final synchronized block; the 100 ms timeout rechecks isAlive, and the
						// currentThread test stops a callback on the reader thread from waiting on
						// itself.
						mListeners.wait(100);
					} catch (InterruptedException e) {
						Thread.currentThread().interrupt();
						break;
					}
				}
				finish = false;
				if (audioSource!=171) { //start thread
					mthread = new Thread(this, TAG);
					mthread.start();
				}
			}
			
			count = mListeners.size();
		}
		return count;
	}
	
	public int removeAudioShare(MediaCaptureCallback callback) {
		int count;
		synchronized (mListeners) {
			if (callback!=null) {
				mListeners.remove(callback);
			}
			if (mListeners.size()<1) {
				finish = true;
			}
			count = mListeners.size();
		}
		return count;
	}

	/*
	 * Passes an externally supplied audio packet to the listeners (audio source 171 only).
	 */
	public int pushAudioPacket(ByteBuffer buffer, int sz, long pts) {
		// Returns -2 when the reader owns the source or sharing is stopping, -22 for a null
		// buffer, and 0 after delivery.
		if (audioSource!=171 || finish) {
			return -2;
		}
		
		if (buffer==null) {
			return -22;
		}
		if (mListeners!=null && mListeners.size()>0) {
			synchronized (mListeners) {
				for (MediaCaptureCallback callback : mListeners) { //notify
					callback.OnCaptureReceiveData(buffer, 1, sz, pts);
				}
			}
		}
		return 0;
	}
	
	@Override
	public void run() {
		Log.e("=>MediaCaptureAudioShare");
		
		AudioRecord audioRecord = null;
		ByteBuffer buffer = null;
		long pts;
		
		if (audioSource!=171) {
			audioRecord = new AudioRecord(audioSource, sampleRate, channelConfig, 
					AudioFormat.ENCODING_PCM_16BIT, bufferSize);
			buffer = ByteBuffer.allocateDirect(bufferSize);
			audioRecord.startRecording();
		}
		long last_apts = 0, clock_now, clock_last=0, apts;
		
		while(!finish) {
			int ret;
			if (audioRecord!=null) {
				ret = audioRecord.read(buffer, bufferSize);
				if (ret==AudioRecord.ERROR_INVALID_OPERATION || ret==AudioRecord.ERROR_BAD_VALUE) {
					Log.e("An error occured with the AudioRecord API ! ret="+ret);
					try {
						Thread.sleep(10); //10ms
					} catch (InterruptedException e) {
						
						break;
					} 
					continue;
				}
				
				// Both clocks are in microseconds; if nanoTime has not passed the last pts, pts
				// advances by elapsed realtime instead, e.g. last 1,000,000, apts 999,900, 20,000
				// elapsed gives 1,020,000.
				apts = System.nanoTime()/1000;
				clock_now = SystemClock.elapsedRealtime()*1000;
				if (last_apts >= apts) {
					pts = last_apts + (clock_now - clock_last);
					Log.e("=MediaCaptureAudioShare audio last_apts="+last_apts+ " apts="+pts);
				} else {
					pts = apts;
				}
				clock_last = clock_now;
				last_apts = pts;
			} else {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					
					break;
				}
				continue;
			}
			
			if (mListeners!=null && mListeners.size()>0) {
				synchronized (mListeners) {
					// Listeners run on the reader thread under the lock and get the byte count
					// read; the next read overwrites the same buffer.
					for (MediaCaptureCallback callback : mListeners) { //notify
						callback.OnCaptureReceiveData(buffer, 1, ret, pts);
					}
				}
			}
		}
		
		// mthread is cleared only if it still refers to this thread, so a newer reader's reference
		// is never dropped.
		synchronized (mListeners) {
			if (audioRecord!=null) {
				audioRecord.stop();
				audioRecord.release();
			}
			if (mthread==Thread.currentThread()) {
				mthread = null;
			}
			mListeners.notifyAll();
		}
		Log.e("<=MediaCaptureAudioShare");
	}
}
