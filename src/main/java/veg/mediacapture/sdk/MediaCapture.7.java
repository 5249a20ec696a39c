package veg.mediacapture.sdk;
import android.graphics.SurfaceTexture;
import android.view.SurfaceHolder;
import android.widget.FrameLayout;
import java.io.File;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import veg.mediacapture.sdk.api.ThreadHelper;
import veg.mediacapture.sdk.streaming.mp4.AudioPacket;
import veg.mediacapture.sdk.streaming.mp4.VideoFrame;

public class MediaCapture extends FrameLayout implements SurfaceTexture.OnFrameAvailableListener, SurfaceHolder.Callback, InternalDataCallback {

    static MLog Log;

    /**
     * Last recorder result, shared across instances. -1 is neutral, -999 and -5 hold recording
     * off, and any nonzero start() result is sent as CAP_ERROR.
     */
    public static int sREC_STATUS = -1;
    public static int sREC_STATUS_SEC = -1;

    /**
     * Bit values, meant to be OR-ed into the record flags; forType returns the bit.
     */
    public enum PlayerRecordFlags {
        PP_RECORD_NO_START (0),
        PP_RECORD_AUTO_START (1),
        PP_RECORD_SPLIT_BY_TIME (2),
        PP_RECORD_SPLIT_BY_SIZE (4),
        PP_RECORD_DISABLE_VIDEO (8),
        PP_RECORD_DISABLE_AUDIO (16),
        ;

        private final int value;
        private PlayerRecordFlags(int value) {
            this.value = value;
        }
        public static int forType(PlayerRecordFlags codes) {
            return codes.value;
        }
    }


    public MediaCaptureCallback mCallback = null;
    protected MediaCaptureConfig mConfig = null;



    public long stat_duration = 0;
    public long stat_duration_total = 0;
    public long stat_file_size = 0;
    public long stat_file_size_total = 0;
    public String stat_file_name  ="";
    public String stat_file_name_stopped  ="";
    public long stat_duration_sec = 0;
    public long stat_duration_total_sec = 0;
    public long stat_file_size_sec = 0;
    public long stat_file_size_total_sec = 0;
    public String stat_file_name_sec  ="";
    public String stat_file_name_stopped_sec  ="";


    public boolean m_record_new_segment = false;
    public boolean m_record_new_segment_sec = false;

    /**
     * Drains queued video and audio frames into split MediaRec files. is_sec routes status, stats
     * and settings to the secondary set.
     */
    public class RecThread extends ThreadHelper {

        MediaRec lrv_stream = null;
        ByteBuffer lrv_firstbuffer = null;
        public long last_pts_video = 0;
        public long last_pts_audio = 0;
        public int nstat_reconnect_count = 0;
        public boolean is_sec = false;
        public void setSecondaryMode(boolean use_sec) {
            is_sec = use_sec;
        }
        boolean is_timeshift = false;

        public CopyOnWriteArrayList<VideoFrame> listFrames_v = new CopyOnWriteArrayList<VideoFrame>();
        public CopyOnWriteArrayList<AudioPacket> listFrames_a = new CopyOnWriteArrayList<AudioPacket>();

        /**
         * Copies the whole buffer from position 0, so later changes to bb do not reach the stored
         * header.
         */
        public synchronized int putSPSPPS(ByteBuffer bb) {
            bb.rewind();
            ByteBuffer fbb = ByteBuffer.allocate(bb.remaining());
            fbb.put(bb);
            lrv_firstbuffer = fbb;
            return 0;
        }
        public int putVideo(VideoFrame vf) {
            listFrames_v.add(vf);
            return 0;
        }
        public int putAudio(AudioPacket ap) {
            listFrames_a.add(ap);
            return 0;
        }

        /**
         * Marks the thread as timeshift, which turns off the live backlog limits. Resets the
         * status to -1.
         */
        public synchronized  void putVideoList(List<VideoFrame> v_frame_list) {
            for(VideoFrame frame : v_frame_list) {
                listFrames_v.add(frame);
                Log.v("=putVideoList v.pts="+frame.pts +" width="+frame.width);
            }
            is_timeshift = true;
            if(is_sec)
                sREC_STATUS_SEC = -1;
            else
                sREC_STATUS = -1;
        }
        /**
         * Drops audio older than the first queued video frame so a file does not open with audio
         * only. With no video queued, all packets are kept.
         */
        public  synchronized void putAudioList(List<AudioPacket> a_list) {
            long first_video_pts = -1;
            if(listFrames_v.size()>0)
            first_video_pts = listFrames_v.get(0).pts;
            for(AudioPacket packet : a_list) {

                if(first_video_pts!=-1 && first_video_pts>packet.pts)
                    continue;

                listFrames_a.add(packet);
                Log.v("=putAudioList a.pts="+packet.pts);
            }
        }

        // Renames the hidden temporary file to its final name; files under 30 KB are deleted instead.
        private boolean FileComplete(String filename_tmp, String filename) {
            File f = new File(filename);
            File f_tmp = new File(filename_tmp);
            boolean succeeded = false;

            if(f_tmp.exists()) {
                // Files under 30720 bytes are discarded. A false result, from a missing file,
                // small file or failed rename, makes callers record "" as the stopped name.
                if(f_tmp.length()>=30*1024) {
                    succeeded = f_tmp.renameTo(f);
                }
                else {
                    f_tmp.delete();
                }
            }
            Log.i("=FileComplete f="+f.getPath()+ " f_success="+succeeded + " is_sec="+is_sec);

            return succeeded;
        }

        /**
         * -1 and null mean "leave unchanged", so -1 itself can never be stored.
         */
        private void update_stat(long stat_duration, long stat_duration_total, long stat_file_size, long stat_file_size_total, String stat_file_name, String stat_file_name_stopped) {

            if(is_sec) {
                if(stat_duration != -1)
                    MediaCapture.this.stat_duration_sec = stat_duration;
                if(stat_duration_total != -1)
                    MediaCapture.this.stat_duration_total_sec = stat_duration_total;
                if(stat_file_size != -1)
                    MediaCapture.this.stat_file_size_sec = stat_file_size;
                if(stat_file_size_total != -1)
                    MediaCapture.this.stat_file_size_total_sec = stat_file_size_total;
                if(stat_file_name != null)
                    MediaCapture.this.stat_file_name_sec = stat_file_name;
                if(stat_file_name_stopped != null)
                    MediaCapture.this.stat_file_name_stopped_sec = stat_file_name_stopped;
            }
            else {
                if(stat_duration != -1)
                    MediaCapture.this.stat_duration = stat_duration;
                if(stat_duration_total != -1)
                    MediaCapture.this.stat_duration_total = stat_duration_total;
                if(stat_file_size != -1)
                    MediaCapture.this.stat_file_size = stat_file_size;
                if(stat_file_size_total != -1)
                    MediaCapture.this.stat_file_size_total = stat_file_size_total;
                if(stat_file_name != null)
                    MediaCapture.this.stat_file_name = stat_file_name;
                if(stat_file_name_stopped != null)
                    MediaCapture.this.stat_file_name_stopped = stat_file_name_stopped;
            }
        }

        @Override
        public void runt() {
            Log.v("=>RecThread runt is_sec=" + is_sec);
            boolean audio_enabled = mConfig.isCaptureAudio();
            int audio_sampling_rate = mConfig.getAudioSamplingRate();

            String filename="";
            String filename_tmp = "";

            long stat_duration = 0;
            long stat_duration_total = 0;
            long first_pts = 0;
            long stat_file_size = 0;
            long stat_file_size_total = 0;

            update_stat(0, 0,0, 0, null, null);
            // The secondary thread uses its own flags and split limits only when isUseSecControl()
            // is true. Otherwise it follows the primary settings.
            int record_flags  = is_sec&&mConfig.isUseSecControl()? mConfig.getRecordFlagsSec() :  mConfig.getRecordFlags();
            int record_split_time = is_sec&&mConfig.isUseSecControl()? mConfig.getRecordSplitTimeSec() :  mConfig.getRecordSplitTime();
            int record_split_size = is_sec&&mConfig.isUseSecControl()? mConfig.getRecordSplitSizeSec() :  mConfig.getRecordSplitSize();

            Log.i("=RecThread file RECORD is_sec="+is_sec+" getRecordFlags()="+ record_flags +" getRecordSplitTime()="+ record_split_time +" getRecordSplitSize()="+ record_split_size);

            int file_counter = 0;

            int packet_counter = 0;
            while(is_started()) {
                // Nothing is recorded until putSPSPPS has supplied the codec header.
                if(lrv_firstbuffer == null) {
                    sleep(100);
                    continue;
                }

                // Interleaving by pts needs a head in every active queue.
                if(listFrames_v.size()<1 || (audio_enabled  &&  listFrames_a.size()<1) ) {
                    sleep(10);
                    continue;
                }

                int err = 0;
                if(lrv_stream==null || lrv_stream.isStarted()==false) {
                    if(lrv_stream == null) {
                        lrv_stream = new MediaRec();
                    }

                    if(is_sec)
                    {
                        // -999 holds recording off for as long as the status stays -999. -5 is
                        // reset to -1, so one 100 ms pause later a new file is tried. Queued
                        // frames are discarded in both cases.
                        if(sREC_STATUS_SEC == -999 || sREC_STATUS_SEC == -5) {
                            if(sREC_STATUS_SEC != -999)
                            sREC_STATUS_SEC = -1;
                            sleep(100);
                            listFrames_v.clear();
                            listFrames_a.clear();
                            continue;
                        }
                    }
                    else
                    {
                        if(sREC_STATUS == -999 || sREC_STATUS == -5) {
                            if(sREC_STATUS != -999)
                            sREC_STATUS = -1;
                            sleep(100);
                            listFrames_v.clear();
                            listFrames_a.clear();
                            continue;
                        }
                    }

                    stat_duration = 0;
                    stat_file_size = 0;
                    update_stat(0,-1,0, -1, null, null);

                    int bit_rate;
                    if(is_sec)
                        bit_rate = mConfig.getSecVideoBitrate();
                    else
                        bit_rate = mConfig.getVideoBitrate();

                    int channel = mConfig.getAudioChannels();
                    // For 2 channels: (2<<3) | 0x200 | 0x1000 = 0x1210.
                    int channel_format =  (channel<<3) | 0x200 | 0x1000;

                    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
                    String strDate = sdf.format (new Date());

                    String dir = mConfig.getRecordPath();
                    // The secondary path replaces the primary one only under sec control and only
                    // when non-empty.
                    if(is_sec && mConfig.isUseSecControl()) {
                        if (mConfig.getRecordPathSec()!=null && mConfig.getRecordPathSec().length()>0)
                            dir = mConfig.getRecordPathSec();
                    }
                    String prefix = is_sec? mConfig.getRecordPrefixSec() : mConfig.getRecordPrefix();
                    String extension = "mp4";
                    // G.711 mu-law and A-law audio is written as mkv; every other format as mp4.
                    if(audio_enabled && (mConfig.getAudioFormat().equals("audio/g711-mlaw") || mConfig.getAudioFormat().equals("audio/g711-alaw") )) {
                        extension = "mkv";
                    }

                    // file_counter++ here and file_counter-1 below give both names the same index.
                    // Frames go to the dot-prefixed hidden name until FileComplete renames it,
                    // e.g. ".prefix_yyyyMMdd_HHmmss_0.mp4" becomes "prefix_yyyyMMdd_HHmmss_0.mp4".
                    String filename_to_create = String.format("%s/%s_%s_%d.%s", dir, prefix, strDate, file_counter++, extension);
                    filename = filename_to_create;
                    filename_tmp = String.format("%s/.%s_%s_%d.%s", dir, prefix, strDate, file_counter-1, extension);
                    Log.i("=RecThread filename="+filename +" filename_tmp="+filename_tmp + "is_sec="+is_sec);

                    lrv_stream.setUrl(filename_tmp);
                    update_stat(-1,-1, -1,-1, filename,null);
                    if(is_sec)
                        lrv_stream.setVideoParams(mConfig.getSecVideoWidth(), mConfig.getSecVideoHeight(), mConfig.getSecVideoFramerate(), bit_rate);
                    else
                        lrv_stream.setVideoParams(mConfig.getVideoWidth(), mConfig.getVideoHeight(), mConfig.getVideoFramerate(), bit_rate);
                    lrv_stream.setAudioParams(audio_enabled, audio_sampling_rate, channel_format, mConfig.getAudioFormat().equals("audio/g711-mlaw")? 0x10006 :0x15002);
                    err = lrv_stream.start();
                    if(is_sec)
                    {
                        // A new start() failure is reported once; queues are cleared and opening
                        // is retried after 2 s.
                        if(sREC_STATUS_SEC != err) {
                            sREC_STATUS_SEC = err;
                            if (err != 0) {
                                if (mCallback != null && err != 0) {
                                    mCallback.OnCaptureStatus(CaptureNotifyCodes.forType(CaptureNotifyCodes.CAP_ERROR));
                                }
                                listFrames_v.clear();
                                listFrames_a.clear();

                                sleep(2000);
                                first_pts = 0;
                                continue;
                            }
                        }
                    }
                    else
                    {
                        if(sREC_STATUS != err) {
                            sREC_STATUS = err;
                            if (err != 0) {
                                if (mCallback != null && err != 0) {
                                    mCallback.OnCaptureStatus(CaptureNotifyCodes.forType(CaptureNotifyCodes.CAP_ERROR));
                                }
                                listFrames_v.clear();
                                listFrames_a.clear();

                                sleep(2000);
                                first_pts = 0;
                                continue;
                            }
                        }
                    }
                    // In live mode a backlog over 100 frames right after opening is dropped, so
                    // the file starts from current frames. Timeshift lists are kept whole.
                    if(is_timeshift==false  &&  (listFrames_v.size()>100 ||  listFrames_a.size()>100) ) {
                        listFrames_v.clear();
                        listFrames_a.clear();
                        first_pts = 0;
                        continue;
                    }
                    stat_file_size = 0;
                    first_pts = 0;

                }
                // The codec header goes once into each new file before any frame.
                if(lrv_stream.isHead()==false) {
                    lrv_stream.putHeaderVideo(lrv_firstbuffer);
                    if (mCallback != null) {
                        mCallback.OnCaptureStatus(CaptureNotifyCodes.forType(is_sec? CaptureNotifyCodes.CAP_RECORD_STARTED_SEC: CaptureNotifyCodes.CAP_RECORD_STARTED));
                    }
                }

                VideoFrame vf = listFrames_v.get(0);
                AudioPacket ap = null;
                if(audio_enabled) {
                    ap = listFrames_a.get(0);
                }

                long pts_v = vf.pts;
                long pts_a = Long.MAX_VALUE;
                if(ap!=null)
                    pts_a = ap.pts;

                int cnt_v = listFrames_v.size();
                int cnt_a = listFrames_a.size();
                if((packet_counter%100)==0)
                    Log.v("=rec thread put v_frames=" + packet_counter+ " pts_v="+pts_v + " pts_a="+pts_a + " vf.is_key="+vf.is_key+" cnt_v="+cnt_v +" cnt_a="+cnt_a + "is_sec="+is_sec);

                // Writes whichever queue head has the earlier pts. On equal pts audio goes first.
                // With audio disabled pts_a stays Long.MAX_VALUE, so video always wins.
                if(pts_v>=pts_a) {
                    vf = null;
                }
                else {
                    ap = null;
                }
                // Splits happen only on a key frame. The key frame stays queued, so it becomes the
                // first frame of the next file.
                if(vf!=null &&  vf.is_key ) {
                    if(is_sec && m_record_new_segment_sec || is_sec==false &&m_record_new_segment) {
                        if(is_sec)
                            m_record_new_segment_sec = false;
                        else
                            m_record_new_segment = false;

                        // Integer division: a new-segment request is honoured only after at least
                        // 2000 ms. The flag is already cleared, so an earlier request is dropped,
                        // not deferred.
                        if(stat_duration/1000>1) {
                            Log.i("=RecThread file NEW SEGMENTis_sec="+is_sec);

                            // After stop(), the next pass sees the stream not started and opens a
                            // new file with a fresh name and counter.
                            lrv_stream.stop();
                            update_stat(-1, -1,-1, -1, null, FileComplete(filename_tmp, filename)? ( is_sec ? stat_file_name_sec :stat_file_name) : "");
                            if (mCallback != null) {
                                mCallback.OnCaptureStatus(CaptureNotifyCodes.forType(is_sec? CaptureNotifyCodes.CAP_RECORD_STOPPED_SEC: CaptureNotifyCodes.CAP_RECORD_STOPPED));
                            }
                            sleep(1);
                            continue;
                        }
                    }
                   if( (record_flags&PlayerRecordFlags.forType(PlayerRecordFlags.PP_RECORD_SPLIT_BY_TIME))!=0 &&  record_split_time >=10) {
                       // Whole seconds: with record_split_time = 60, the split comes once
                       // stat_duration reaches 61000 ms. Values under 10 disable time splitting.
                       if( record_split_time< stat_duration/1000) {
                           Log.i("=RecThread file getRecordFlags()="+ record_flags +" mConfig.getRecordSplitTime()="+ record_split_time +" stat_duration="+stat_duration/1000+ "is_sec="+is_sec);
                           lrv_stream.stop();
                           update_stat(-1, -1,-1, -1, null,FileComplete(filename_tmp, filename)? ( is_sec ? stat_file_name_sec :stat_file_name) : "");
                           if (mCallback != null) {
                               mCallback.OnCaptureStatus(CaptureNotifyCodes.forType(is_sec? CaptureNotifyCodes.CAP_RECORD_STOPPED_SEC: CaptureNotifyCodes.CAP_RECORD_STOPPED));
                           }
                           sleep(1);
                           continue;
                       }
                   }


                   // && binds tighter than ||, so the 4190109696-byte cap (3996 MiB, under 4 GiB)
                   // splits the file even when PP_RECORD_SPLIT_BY_SIZE is off. With the flag and
                   // record_split_size = 100, a split happens once stat_file_size reaches 100 MiB.
                   // Sizes count frame payload bytes only, not container overhead.
                   if(  (record_flags&PlayerRecordFlags.forType(PlayerRecordFlags.PP_RECORD_SPLIT_BY_SIZE))!=0 && (record_split_size >0 &&  record_split_size-1<stat_file_size/1024/1024) ||  stat_file_size> 4190109696L){
                        Log.i("=RecThread file stat_file_size="+stat_file_size+" max_file_size=4190109696 getRecordFlags()="+ record_flags +" mConfig.getRecordSplitSize()="+ record_split_size +" stat_file="+stat_file_size/1024/1024+"is_sec="+is_sec);
                       lrv_stream.stop();
                       update_stat(-1, -1,-1, -1, null,FileComplete(filename_tmp, filename)? ( is_sec ? stat_file_name_sec :stat_file_name) : "");
                       if (mCallback != null) {
                           mCallback.OnCaptureStatus(CaptureNotifyCodes.forType(is_sec? CaptureNotifyCodes.CAP_RECORD_STOPPED_SEC: CaptureNotifyCodes.CAP_RECORD_STOPPED));
                       }
                       sleep(1);
                       continue;
                    }

                }
                if(vf!=null) {
                    long duration = stat_duration;
                    // first_pts == 0 means no frame written yet, so the first frame of a file adds
                    // no duration. Later deltas add to stat_duration_total across files.
                    if(first_pts!=0) {
                        duration = (vf.pts - first_pts);
                        stat_duration_total += (duration - stat_duration);
                        update_stat( duration, stat_duration_total, -1,-1, null, null);
                    }
                    else {
                        first_pts = vf.pts;
                    }
                    last_pts_video = vf.pts;
                    err = lrv_stream.putVideo(vf);
                    listFrames_v.remove(0);
                    vf.framebuf.rewind();
                    // Rewind first, since the writer may have moved the buffer position.
                    stat_file_size += vf.framebuf.remaining();
                    stat_file_size_total += vf.framebuf.remaining();
                    update_stat( -1, -1, stat_file_size, stat_file_size_total, null, null);
                    packet_counter++;
                    stat_duration = duration;
                }
                if(ap!=null) {
                    last_pts_audio = ap.pts;
                    err = lrv_stream.putAudio(ap);
                    listFrames_a.remove(0);
                    ap.bb.rewind();
                    stat_file_size += ap.bb.remaining();
                    stat_file_size_total += ap.bb.remaining();
                    update_stat( -1, -1, stat_file_size, stat_file_size_total, null, null);

                }
                // Live mode only: a backlog past 1500 video or 3000 audio frames means writing
                // fell behind. Everything queued is dropped and -12 is reported. Counts are those
                // taken before this packet was written.
                if(is_timeshift==false  &&  (cnt_v>1500 ||  cnt_a>3000)) {
                    listFrames_v.clear();
                    listFrames_a.clear();
                    err = -12;
                }
                // A callback fires only when the status changes, so a repeated error is reported
                // once.
                if(is_sec)
                {
                    if(sREC_STATUS_SEC != err) {
                        sREC_STATUS_SEC = err;
                        if (mCallback != null && err!=0 ) {
                            mCallback.OnCaptureStatus(CaptureNotifyCodes.forType(CaptureNotifyCodes.CAP_ERROR));
                        }
                    }
                }
                else
                {
                    if(sREC_STATUS != err) {
                        sREC_STATUS = err;
                        if (mCallback != null && err!=0 ) {
                            mCallback.OnCaptureStatus(CaptureNotifyCodes.forType(CaptureNotifyCodes.CAP_ERROR));
                        }
                    }
                }
                // Any error except -999 stops the stream, so the next pass reopens a new file.
                if(err!=0 && err!=-999) {
                    Log.e("=RecThread runt "+ (is_sec? "sREC_STATUS_SEC" : "sREC_STATUS" )+ " err="+err);
                    lrv_stream.stop();
                }
            }
            // STOPPED is sent only if the stream was still running, since a stop from a split or
            // error was already handled. FileComplete runs regardless. With an empty filename it
            // finds no file and records "".
            boolean need_notify = false;
            if(lrv_stream!=null) {
                need_notify = lrv_stream.isStarted();
                lrv_stream.stop();
                lrv_stream = null;
            }
            update_stat(-1, -1,-1, -1, null,FileComplete(filename_tmp, filename)?( is_sec? stat_file_name_sec : stat_file_name) : "");
            if (mCallback != null && need_notify) {
                mCallback.OnCaptureStatus(CaptureNotifyCodes.forType(is_sec? CaptureNotifyCodes.CAP_RECORD_STOPPED_SEC: CaptureNotifyCodes.CAP_RECORD_STOPPED));
            }
            listFrames_v.clear();
            listFrames_a.clear();
            // Cleared so a restarted thread waits for a new SPS/PPS.
            lrv_firstbuffer = null;
            Log.v("<=RecThread runt is_sec="+is_sec);

        }
    }


}
