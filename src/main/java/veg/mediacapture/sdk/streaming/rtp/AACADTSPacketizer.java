/*
 * Reads an ADTS-framed AAC stream from the inherited input stream on its own thread and sends each
 * frame as RTP packets with an RFC 3640 AU header. The same thread copies each frame into a
 * ByteBuffer and hands it on. For each frame the thread searches for the sync word, takes the
 * frame length from the header, and parses the audio configuration once after each start. Frame
 * copies go to the HRV and LRV muxers when set, or else to the media callback as an AudioPacket,
 * but only while m_state is 2. start resets the timing state and creates the thread, pause drops
 * m_state to 1, and stop closes the stream and interrupts the thread. Timestamps are counted in
 * samples.
 */
package veg.mediacapture.sdk.streaming.rtp;

import android.os.Environment;
import android.os.SystemClock;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;

import veg.mediacapture.sdk.MLog;
import veg.mediacapture.sdk.streaming.audio.AACStream;
import veg.mediacapture.sdk.streaming.mp4.AudioPacket;

/**
 * RFC 3640.  
 * 
 * Encapsulates AAC Access Units in RTP packets as specified in the RFC 3640.
 * 
 */

public class AACADTSPacketizer extends AbstractPacketizer implements Runnable {
	public static final int     LOG_LEVEL = 2;
    private static final String TAG = "AACADTSPacketizer";
    static MLog Log = new MLog( TAG, LOG_LEVEL );

	/**
	 * With the 12-byte RTP header and the 4-byte AU header, each packet carries at most 1384
	 * payload bytes.
	 */
	private final static int    MAXPACKETSIZE = 1400;
	public static final int     MEDIA_TYPE_AUDIO_AAC = 4;

    private Thread              t;
    private RandomAccessFile    fdump_aac = null;
    private boolean             VERBOSE = false;
	/**
	 * Stays at 8000 until the first parsed header replaces it. It converts between milliseconds
	 * and sample units for the PTS.
	 */
	private int                 samplingRate = 8000;

    /**
     * mpts is in samples. mpts0 is the elapsedRealtime value taken in start. mpts0 - mstart_time
     * gives the first frame's offset in milliseconds.
     */
    long        	mpts;
    long            mpts0;
    long            mpts_prev;
    long            mstart_time;
    boolean         is_first_frame = true;

    /**
     * Makes the audio config parse run once per start.
     */
    boolean         is_ADTS_checked = false;
    int             frames_in_sec = 0;
    long            time_statis = 0;
    long            tot_duration = 0;
    boolean         is_data_ready = false;

	public AACADTSPacketizer() throws IOException {
		super();
	}

	@Override
	public void start( long pts0 )  {
        mpts = 0;
        mpts_prev = 0;
        is_first_frame = true;
        mstart_time = pts0;
        is_ADTS_checked = false;
        mpts0 = SystemClock.elapsedRealtime();
        frames_in_sec = 0;
        time_statis = mstart_time;
        tot_duration = 0;
        m_state = 2;
        is_data_ready = false;
		if (t==null) {
			t = new Thread(this);
			t.start();
		}
	}

	@Override
	public void stop() {
        // Closing the stream makes later reads fail with IOException, which ends run. Clearing t
        // lets the next start create a new thread.
        try { is.close(); } catch (IOException e) {}
		t.interrupt();
		t = null;
        m_state = 0;
        if( fdump_aac != null )
        {
            try {
                fdump_aac.close();
            } catch( IOException e) {
                Log.e( "Couldn't close fdump_aac");
            }
            fdump_aac = null;
        }
	}

	@Override
	public boolean is_data_ready(){
	    return  is_data_ready;
    }

    @Override
    public void pause() {
        Log.d( "=>pause" );
        // At m_state 1 run keeps reading and sending RTP packets but skips the muxer and callback
        // delivery, which needs m_state 2.
        m_state = 1;
        Log.d( "<=pause" );
    }

	/**
	 * Sets the sampling rate of the AAC stream. In some cases, this value might be erroneous
	 * So you might have to specify a correct value here.
	 */
	public void setSamplingRate(int samplingRate) {
        Log.d( "samplingRate=" + samplingRate );
		this.samplingRate = samplingRate;
	}

    @Override
    public void run(){
        int frlen = 0;
        final long duration1 = 5000;
        long duration = duration1;
        // Starts at 5000, so a sender report goes out once any elapsed time has been added, then
        // roughly every 5 s.
        long sinceReport = duration1;
        long tm0 = SystemClock.elapsedRealtime();
        long tm1;
        long sleep_time;
        int available;
        int packet_max_size;
        final int pkt_max = 1400;
        byte    frames_in_frame;
        DataInputStream din = new DataInputStream( is );

        try {
            while (!Thread.interrupted()) {

                // wait for the ADTS sync word (12 bits set)
                while( true ) {

                    // Scans byte by byte for 0xff followed by a byte with its top four bits set,
                    // the 12-bit ADTS sync. The second byte is stored at buffer[13], so header
                    // bytes sit at buffer[13..18].
                    frlen = is.read();
                    if(  (frlen & 0xff) == 0xff )
                    {
                        buffer[13] = (byte) is.read();
                        if( (buffer[13] & 0xf0) == 0xf0 )
                            break;
                    }
                }
                is_data_ready = true;

                // read the remaining 5 bytes of the fixed ADTS header
                din.readFully( buffer, 14, 5 );

                // Kept for the throttle check at the end of the loop.
                available = is.available();
                if( available > 4000 )
                    Log.i("delta. canread=" + available);

                if(  fdump_aac != null ) {
                    // save ADTS header
                    fdump_aac.writeByte( 0xff );
                    fdump_aac.write( buffer, 13, 6 );
                }

                int aac_protection_absent;
                // Bit 0 of the second header byte; 1 means the header has no CRC.
                aac_protection_absent = (buffer[13] & 1) > 0 ? 1 : 0;
                // The 13-bit frame length spans the low 2 bits of buffer[15], all of buffer[16]
                // and the top 3 bits of buffer[17]. The header size (7 bytes, or 9 with a CRC) is
                // then removed, so a length of 371 with no CRC leaves 364 payload bytes.
                frlen = ((buffer[15] & 0x03) << 11 ) | (buffer[16] & 0xff) << 3 | ((buffer[17] & 0xff) >> 5 );
                frlen -= 7 + ( ( aac_protection_absent != 0 ) ? 0 : 2 );
                if( !is_ADTS_checked )
                {
                    is_ADTS_checked = true;
                    // Frequency index is bits 2 to 5 of the third header byte. The profile's top
                    // two bits plus 1 give the audio object type.
                    int aac_sampling_frequency_index = (buffer[14] & 0x3c) >> 2;
                    int aac_profile = ((buffer[14] & 0xc0) >> 6) + 1;
                    if( aac_profile != 2 ) {
                        Log.w( "force profile to AAC-LC" );
                        aac_profile = 2; // force to AAC-LC
                    }
                    int mpeg_version = (buffer[13] & 0x8) >> 3;
                    int aac_channel_configuration = ((buffer[14] & 1) << 2) | ((buffer[15] & 0xc0) >> 6);
                    samplingRate = AACStream.sADTSSamplingRates[aac_sampling_frequency_index];

                    // AudioSpecificConfig layout is 5 bits object type, 4 bits frequency index, 4
                    // bits channels and 3 zero bits. For example, LC (2), index 4 and 2 channels
                    // give 0x1000 | 0x200 | 0x10 = 0x1210.
                    int aac_config = (aac_profile << 11) | (aac_sampling_frequency_index << 7) | (aac_channel_configuration << 3 );

                    Log.i("MPEG VERSION: " + mpeg_version);
                    Log.i("PROTECTION: " + aac_protection_absent);
                    Log.i("PROFILE: " + AACStream.sAudioObjectTypes[aac_profile]);
                    Log.i("SAMPLING FREQUENCY: " + samplingRate);
                    Log.i("CHANNEL: " + aac_channel_configuration);
                    if( mp4muxHRV != null )
                        mp4muxHRV.setAudioConfig( aac_config );
                    if( mp4muxLRV != null )
                        mp4muxLRV.setAudioConfig( aac_config );

                }

                // The first PTS is the millisecond gap between start and the caller's start time,
                // in sample units: 200 ms at 44100 Hz gives 8820.
                if( is_first_frame ) {
                    mpts = mpts0 - mstart_time;
                    Log.w("a delta PTS0=" + mpts + " samplingRate=" + samplingRate );
                    mpts = mpts * samplingRate / 1000;
                }
                frames_in_frame = buffer[18];
                // Packets per frame: 364 bytes gives 1, 3000 bytes gives 1 + 3000/1400 = 3.
                packet_max_size = 1 + frlen / pkt_max;
                if( aac_protection_absent == 0 )
                {
                    // skip the CRC
                    din.readFully( buffer, 12, 2 );

                    if( fdump_aac != null )
                        fdump_aac.write( buffer, 12, 2 );
                }

                socket.updateTimestamp( ts );
                if( sinceReport > 5000 ) {
                    report.setRtpTimestamp( ts );
                    report.setNtpTimestamp( SystemClock.elapsedRealtime() );
                    report.send();
                    sinceReport = 0;
                }

                int pos = 0;
                // One AU : mark the last packet
                if( frlen > 1024 * 1024 || frlen <= 0 )
                {
                    Thread.sleep(100);
                    Log.e( "invalid AAC sample frameLength=" + frlen );
                    continue;
                }
                // Gathers the whole frame across its packets for the muxers or callback.
                ByteBuffer bb = ByteBuffer.allocate( frlen );

                while( pos < frlen ) {
                    int rtpHdrLen = 4;
                    // A 3000-byte frame goes out as 1384, 1384 and 232 bytes, with the marker bit
                    // set before the last one.
                    int bytes_to_send = frlen - pos > (MAXPACKETSIZE - rtpHdrLen - 12) ? MAXPACKETSIZE - rtpHdrLen - 12 : frlen - pos;
                    pos += bytes_to_send;
                    if (pos >= frlen)
                        socket.markNextPacket();

                    din.readFully( buffer, rtpHdrLen + 12, bytes_to_send );
                    if( fdump_aac != null )
                        fdump_aac.write( buffer, rtpHdrLen + 12, bytes_to_send );

                    bb.put( buffer, rtpHdrLen + 12, bytes_to_send );
                    // AU-headers-length (16 bits), then AU-size (13 bits) and AU-Index (3 bits)
                    buffer[12] = 0;
                    // AU-headers-length 0x0010 announces one 16-bit AU header. Every fragment
                    // carries the full frame size, not the fragment size.
                    buffer[13] = 0x10;
                    // AU-size is 13 bits: frlen >> 5 gives the high 8, and frlen << 3 puts the low
                    // 5 in the top of byte 15. For 364 that is 0x0B and 0x60.
                    buffer[14] = (byte) (frlen >> 5);
                    buffer[15] = (byte) (frlen << 3);
                    buffer[15] &= 0xF8;
                    buffer[15] |= 0;    // AU-Index = 0
                    // Length is 12 RTP header bytes, 4 AU header bytes and the payload.
                    send(rtpHdrLen + bytes_to_send + 12);
                }

                tm1 = SystemClock.elapsedRealtime();
                // Each AAC frame holds 1024 samples, so after the first frame the PTS advances by
                // 1024.
                long pts_shift = 1024;
                if( !is_first_frame )
                    mpts += pts_shift;
                is_first_frame = false;
                mpts_prev = mpts;

                if( m_state == 2 ) {
                    // The callback path is used only when neither muxer is set.
                    if (mp4muxHRV == null && mp4muxLRV == null) {
                        AudioPacket ap = new AudioPacket();
                        // Converts samples to milliseconds: 9844 samples at 44100 Hz gives 223 ms.
                        long pts64 = mpts * 1000 / samplingRate;
                        ap.bb = bb;
                        ap.pts = pts64;
                        ap.duration = pts_shift;
                        int pos_in = ap.bb.position();
                        ((Buffer) ap.bb).rewind();
                        if (VERBOSE) {
                            String ss = "";
                            if (ap.bb.limit() > 11) {
                                ss = String.format(" pos(%d) %02x %02x %02x %02x %02x %02x %02x %02x %02x %02x %02x %02x",
                                        pos_in, ap.bb.get(0), ap.bb.get(1), ap.bb.get(2), ap.bb.get(3), ap.bb.get(4),
                                        ap.bb.get(5), ap.bb.get(6), ap.bb.get(7), ap.bb.get(8), ap.bb.get(9),
                                        ap.bb.get(10), ap.bb.get(11) );
                                Log.v("AAC frame=" + ap.bb + ss );
                            } else
                                Log.v("=AAC frame =" + ap.bb );
                        }
                        if( media_callback != null )
                            media_callback.OnMediaFrameAudio(ap);
                    }

                    if( mp4muxLRV != null )
                    {
                        // The LRV muxer gets its own buffer, so the two muxers never share one
                        // ByteBuffer object.
                        ByteBuffer bb_cpy = ByteBuffer.allocate( bb.limit() );
                        ((Buffer) bb).rewind();
                        bb_cpy.put( bb );
                        mp4muxLRV.putAudio( bb_cpy, mpts, pts_shift );
                    }

                    if( mp4muxHRV != null )
                        mp4muxHRV.putAudio( bb, mpts, pts_shift );
                }
                frames_in_sec++;

                if( SystemClock.elapsedRealtime() - time_statis > 1000 ){
                    time_statis = SystemClock.elapsedRealtime();
                    Log.v("= stat AAC fps=" + frames_in_sec);
                    frames_in_sec = 0;
                }
                long delta = tm1 - tm0;
                sinceReport += delta;
                // Frame-time estimate in ms with integer division. At 44100 Hz with one packet,
                // 1024000/44100 = 23, times 2 = 46; at 8000 Hz it is 256.
                long t_current = 1024 * 1000 / ( packet_max_size *  samplingRate ) * 2;
                sleep_time = 0;
                // sleep_time is how far the previous loop fell short of a third of t_current, and
                // it is taken off this loop's measured time. A 10 ms nap follows only when under
                // 256 bytes are buffered and the adjusted time is still short.
                if( duration < t_current / 3 )
                    sleep_time = t_current / 3 - duration;
                duration = delta - sleep_time;
                if( available < 256 && duration < t_current / 3 )
                    Thread.sleep(10);
                tm0 = tm1;

            }
        } catch (IOException e) {
        } catch(ArrayIndexOutOfBoundsException e) {
            Log.e( "ArrayIndexOutOfBoundsException: " +
                    (e.getMessage()!=null?e.getMessage():"unknown error"));
            e.printStackTrace();
        } catch (InterruptedException ignore) {}
        Log.d("AAC packetizer stopped !");
    }

    /**
     * Builds a timestamped .aac path under the public Movies directory without creating the file.
     * It returns null for any type other than MEDIA_TYPE_AUDIO_AAC or when the directory can't be
     * made.
     */
    private static File getOutputMediaFile(int type)
    {
        File mediaStorageDir = new File( Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_MOVIES), "androidcamtrans");

        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()){
            if (! mediaStorageDir.mkdirs()){
                // mkdirs also returns false if the directory appeared meanwhile, so only a missing
                // directory counts as failure.
                if( ! mediaStorageDir.isDirectory() ) {
                    Log.e("failed to create directory");
                    return null;
                }
            }
        }

        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File mediaFile;
        if (type == MEDIA_TYPE_AUDIO_AAC)
            mediaFile = new File(mediaStorageDir.getPath() + File.separator + "IMG_" + timeStamp + ".aac");
        else {
            return null;
        }
        return mediaFile;
    }
}
