/*
 * Records a muxer type and a started flag, so callers can choose between the MP4MUX_TYPE_HRV and
 * MP4MUX_TYPE_LRV instances and feed each one media. start and stop switch the flag under the
 * object's lock, and neither repeats its work when called twice in a row. Each put method returns
 * at once unless the muxer is started. Parameter sets, frames and audio passed before start or
 * after stop are therefore dropped. IsHRV and IsLRV compare the stored type against the two
 * constants.
 */
package veg.mediacapture.sdk.streaming.mp4;

import android.content.Context;

import java.io.IOException;
import java.nio.ByteBuffer;

import veg.mediacapture.sdk.MLog;

public class    MP4Muxj
{
	public static final int     LOG_LEVEL = 4;
	static final String         TAG = "MP4Muxj";
	static MLog                 Log = new MLog( TAG, LOG_LEVEL );
	boolean                     VERBOSE = false;
	private boolean             is_started = false;
	/**
	 * Set only by the constructor; any int other than the two type constants makes both IsHRV and
	 * IsLRV return false.
	 */
	private int                 mtype = MP4MUX_TYPE_HRV;
	public static final int     MP4MUX_TYPE_HRV = 1;
    public static final int     MP4MUX_TYPE_LRV = 2;

    String                      sSessionName = "";
    int                         nClipin = 0;


	public MP4Muxj( int type, Context context )
    {
        Log.v( "=>type=" + type );
        mtype = type;
    }

    public boolean IsStarted()
    {
        return is_started;
    }

    public boolean IsHRV()
    {
        return mtype == MP4MUX_TYPE_HRV;
    }

    public boolean IsLRV()
    {
        return mtype == MP4MUX_TYPE_LRV;
    }

    public void SetMaxDuration( int duration )
    {

    }

    public void SetFile( String file )
    {
        if( is_started )
            return;

    }

    /**
     * synchronized, like stop, putSPS and putPPS, so the flag changes and the checks in those
     * methods happen under the same lock.
     */
    public synchronized void start( long start_time ) throws IOException
    {
        if( is_started )
            return;
        Log.v( "=>start type=" + mtype );
        is_started = true;

    }

    public synchronized void stop(){
        if( ! is_started )
            return;
        is_started = false;

    }

    public synchronized void putSPS( ByteBuffer sbuffer ){
        if( ! is_started )
            return;

    }


    public synchronized void putPPS( ByteBuffer pbuffer )
    {
        if( ! is_started )
            return;

    }

    public void putFrame( VideoFrame vframe ){
        if( ! is_started )
            return;

    }

    public void putAudio( ByteBuffer abb, long apts, long duration ){
        if( ! is_started )
            return;

    }

    public void pause() {

    }

    public int getFramesCount_in() {
        return 0;
    }

    public void setAudioConfig( int config ) {

    }

    public void setSamplingRate( int samplingRate ){

    }
	public void stat_print(){
	}

}
