package veg.mediacapture.sdk;
import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.os.SystemClock;
import android.view.SurfaceHolder;
import android.widget.FrameLayout;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import veg.mediacapture.sdk.recordmc.AudioEncoderCore;
import veg.mediacapture.sdk.streaming.mp4.AudioPacket;
import veg.mediacapture.sdk.streaming.mp4.VideoFrame;

/**
 * This view receives encoded buffers and routes them to RTMP, RTSP, recording and transcoding
 * threads, and to timeshift buffers when a recorder is not yet running.
 */
@SuppressWarnings("unused")
public class MediaCapture extends FrameLayout implements SurfaceTexture.OnFrameAvailableListener, SurfaceHolder.Callback, InternalDataCallback {
    static MLog Log;

    protected MediaCaptureConfig mConfig = null;
    private boolean misRec = false;
    /**
     * These values are milliseconds, with 0 meaning not yet set. mstart_pts_a is -1 when its
     * computed offset was 0.
     */
    long mstart_pts = 0;//for rec
    long mstart_sec_pts = 0; //for rec
    long mstart_pts_a = 0;//for rec
    private ByteBuffer bbspspps = null;
    private ByteBuffer bbspspps_sec = null;
    private StreamThread rtmp_thread = null;
    private StreamThread rtmp_thread_sec = null;
    private StreamThread rtsp_thread = null;
    private RecThread rec_thread = null;
    private RecThread rec_thread_sec = null;
    private TranscodeVideo trans_thread = null;

    private CopyOnWriteArrayList<VideoFrame> timeshiftFrames_v = new CopyOnWriteArrayList<>(); // thread iterator safe
    private CopyOnWriteArrayList<VideoFrame> timeshiftFrames_v_sec = new CopyOnWriteArrayList<>();
    private CopyOnWriteArrayList<AudioPacket> timeshiftFrames_a = new CopyOnWriteArrayList<>();
    private CopyOnWriteArrayList<AudioPacket> timeshiftFrames_a_sec = new CopyOnWriteArrayList<>();
    /**
     * These hold the pts of the oldest key frame the purge measures from, with -1 meaning none
     * yet.
     */
    long timeshiftFrames_v_pts = -1;
    long timeshiftFrames_v_pts_sec = -1;
    AudioEncoderCore audioCapture = null;
    long m_apts_prev = 0;
    /**
     * This is null until the first audio buffer after a codec config.
     */
    Boolean m_is_aac = null;
    /**
     * This is in microseconds, with -1 meaning not yet measured. It is set once and never
     * recomputed here.
     */
    long m_video_timeshift = -1;
    private long mstart_time, mstart_time_stat;

    private void put_timeshift_video(VideoFrame vf, boolean sec) {
        if (vf == null)
            return;
        int videoTimeshift = sec ? mConfig.getRecordTimeshiftSec() : mConfig.getRecordTimeshift();
        if (sec && mConfig.getRecordTimeshiftSec() == 0 || !sec && mConfig.getRecordTimeshift() == 0)
            return;
        // The config is in seconds and its sign is ignored. Both -5 and 5 give a 5000 ms window.
        videoTimeshift = Math.abs(videoTimeshift) * 1000;
        List<VideoFrame> timeshiftFrames_v_ = sec ? timeshiftFrames_v_sec : timeshiftFrames_v;
        long timeshiftFrames_v_pts_ = sec ? timeshiftFrames_v_pts_sec : timeshiftFrames_v_pts;
        // Buffering starts only on a key frame, so the list head is always a key frame. Non-key
        // frames that arrive while the list is empty are dropped.
        if (vf.is_key || timeshiftFrames_v_.size() >= 1) {
            timeshiftFrames_v_.add(vf);
        } else
            return;
        // The baseline is taken from the second buffered key frame, not the first. Until then
        // nothing is purged.
        if (vf.is_key && timeshiftFrames_v_.size() >= 2) {
            if (timeshiftFrames_v_pts_ == -1) {
                timeshiftFrames_v_pts_ = vf.pts;
                if (sec)
                    timeshiftFrames_v_pts_sec = timeshiftFrames_v_pts_;
                else
                    timeshiftFrames_v_pts = timeshiftFrames_v_pts_;
                return;
            }
            if (vf.pts - timeshiftFrames_v_pts_ <= videoTimeshift) // no need to purge
                return;

            timeshiftFrames_v_.remove(0); // first frame always key
            while (timeshiftFrames_v_.size() > 0) {
                VideoFrame first = timeshiftFrames_v_.get(0);
                if (first == null)
                    break;
                if (first.is_key) {
                    timeshiftFrames_v_pts_ = first.pts;
                    if (sec)
                        timeshiftFrames_v_pts_sec = timeshiftFrames_v_pts_;
                    else
                        timeshiftFrames_v_pts = timeshiftFrames_v_pts_;

                    // Key frames are dropped until the oldest kept one is less than timeshift +
                    // 2000 ms behind vf. With a 5000 ms timeshift and vf at 9000, a head key at
                    // 2000 is dropped (9000-2000-2000 = 5000), and one at 3000 is kept. vf is
                    // itself a key frame in the list, so the loop always stops by the time it
                    // reaches vf.
                    if (vf.pts - timeshiftFrames_v_pts_ - 2000 < videoTimeshift) {
                        break;
                    }
                }
                timeshiftFrames_v_.remove(0);
            }
        }
    }

    /**
     * This is synchronized. An empty list is left as it is.
     */
    private synchronized void reset_timeshift_audio(boolean sec) {
        List<AudioPacket> timeshiftFrames_a_ = sec ? timeshiftFrames_a_sec : timeshiftFrames_a;
        if (timeshiftFrames_a_.size() < 1)
            return;
        timeshiftFrames_a_.clear();
    }

    private void put_timeshift_audio(AudioPacket ap, boolean sec) {
        if (ap == null)
            return;
        // This returns only when both timeshifts are zero. A stream whose own timeshift is 0 still
        // buffers audio, but with a 0 ms window, so only packets sharing the newest pts stay.
        if (mConfig.getRecordTimeshift() == 0 && mConfig.getRecordTimeshiftSec() == 0)
            return;
        int videoTimeshift = sec ? mConfig.getRecordTimeshiftSec() : mConfig.getRecordTimeshift();
        videoTimeshift = Math.abs(videoTimeshift) * 1000;

        List<AudioPacket> timeshiftFrames_a_ = sec ? timeshiftFrames_a_sec : timeshiftFrames_a;
        timeshiftFrames_a_.add(ap);

        long timeshiftFrames_v_pts_ = sec ? timeshiftFrames_v_pts_sec : timeshiftFrames_v_pts;
        long a_pts = ap.pts;
        while (timeshiftFrames_a_.size() > 0) {
            ap = timeshiftFrames_a_.get(0);
            if (ap == null)
                break;
            // Audio is never trimmed past the video baseline key frame, so buffered audio still
            // covers the start of buffered video. While the baseline is -1, only the time window
            // trims.
            if (timeshiftFrames_v_pts_ != -1 && ap.pts >= timeshiftFrames_v_pts_) {
                break;
            }
            if (a_pts - ap.pts <= videoTimeshift) {
                break;
            }
            timeshiftFrames_a_.remove(0);
        }
    }

    @Override
    public void OnMediaCodecFrame(int track, int compat_width, ByteBuffer bb, MediaCodec.BufferInfo bufferInfo) {
        VideoFrame vf;
        if (track == 0 && bufferInfo.presentationTimeUs != 0) {
            if (m_video_timeshift == -1) {
                // This runs once, on the first video buffer with a nonzero pts. If the encoder
                // clock is more than 3 s (3,000,000 µs) away from System.nanoTime()/1000, the gap
                // is stored and subtracted from every later video pts. For example, encoder pts
                // 5,000,000 against a clock of 900,000,000,000 gives an offset of
                // -899,995,000,000, which moves video onto the nanoTime base. Audio pts is never
                // shifted.
                if (Math.abs(System.nanoTime() / 1000L - bufferInfo.presentationTimeUs) > 3000000L)
                    m_video_timeshift = bufferInfo.presentationTimeUs - System.nanoTime() / 1000L;
                else
                    m_video_timeshift = 0;
                Log.v("=OnMediaCodecFrame TIMESHIFT stream_type=" + track + " bufferInfo.presentationTimeUs=" + bufferInfo.presentationTimeUs + " m_video_timeshift=" + m_video_timeshift);
            }
            bufferInfo.presentationTimeUs -= m_video_timeshift;
        }
        boolean isVideo = (track == 0);
        // The secondary encoder is told apart only by reporting its width plus one. A main stream
        // whose width equals the secondary width plus one would be taken for the secondary.
        boolean isSecondary = ((mConfig.getSecVideoWidth() + 1) == compat_width);
        boolean has_timeshift = mConfig.getRecordTimeshift() != 0;
        boolean has_timeshift_sec = mConfig.getRecordTimeshiftSec() != 0;

        boolean is_stream_rtmp = mConfig._getStreamingOn(MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTMP_PUBLISH.val(), false);
        boolean is_stream_rtsp = mConfig._getStreamingOn(MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTSP_SERVER.val(), false);
        boolean is_stream_rtmp_sec = mConfig._getStreamingOn(MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTMP_PUBLISH.val(), true);
        boolean is_stream_rtsp_sec = mConfig._getStreamingOn(MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTSP_SERVER.val(), true);

        // A codec-config buffer holds SPS/PPS. It is stored for its stream and never forwarded as
        // a frame.
        if (isVideo && (bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
            if (mConfig.isUseSec() && isSecondary) {
                bbspspps_sec = ByteBuffer.allocate(bb.remaining());
                byte[] mbytes2 = new byte[bb.remaining()];
                bb.duplicate().get(mbytes2);
                bbspspps_sec.put(mbytes2, bb.position(), bufferInfo.size);
            } else if (!isSecondary) {
                bbspspps = ByteBuffer.allocate(bb.remaining());
                byte[] mbytes2 = new byte[bb.remaining()];
                bb.duplicate().get(mbytes2);
                bbspspps.put(mbytes2, bb.position(), bufferInfo.size);
            }
            // The audio format is re-read from the config on the next audio buffer after every
            // codec config.
            m_apts_prev = 0;
            m_is_aac = null;
            return;
        } else {
            // When the secondary stream is in use, video waits for both parameter sets. Audio
            // waits only for the main set.
            boolean has_spspps = bbspspps != null;
            if (mConfig.isUseSec() && isVideo) {
                has_spspps = bbspspps != null && bbspspps_sec != null;
            }
            // Sinks are started only on a key frame that follows SPS/PPS, so each one begins with
            // a decodable frame.
            if (((bufferInfo.flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0) && has_spspps && isVideo) {
                if (rtmp_thread != null && mConfig.isStreaming() && mConfig.isUseMainStreaming() && !rtmp_thread.is_started() && !isSecondary && is_stream_rtmp) {
                    rtmp_thread.putSPSPPS(bbspspps);
                    rtmp_thread.start();
                }
                if (rtmp_thread_sec != null && mConfig.isStreaming() && mConfig.isUseSecStreaming() && !rtmp_thread_sec.is_started() && bbspspps_sec != null && isSecondary && is_stream_rtmp_sec) {
                    rtmp_thread_sec.putSPSPPS(bbspspps_sec);
                    rtmp_thread_sec.start();
                }
                // RTSP starts on a main key frame, or on a secondary key frame when main RTSP is
                // off. It is given the secondary SPS/PPS too when one has been seen.
                if (rtsp_thread != null && mConfig.isStreaming() &&
                        ((mConfig.isUseMainStreaming()) || (!mConfig.isUseMainStreaming() && mConfig.isUseSecStreaming())) &&
                        !rtsp_thread.is_started() && (!isSecondary || !is_stream_rtsp)) {
                    rtsp_thread.putSPSPPS(bbspspps);
                    if (bbspspps_sec != null)
                        rtsp_thread.putSPSPPS_sec(bbspspps_sec);
                    rtsp_thread.start();
                }
                // The timeshift lists are passed to rec_thread before the reset calls clear them,
                // and the thread is started last. After this, main frames go to
                // rec_thread.putVideo and bypass the buffer.
                if (rec_thread != null && mConfig.isRecording() && mConfig.isUseMainRecording() && !rec_thread.is_started() && !isSecondary) {
                    rec_thread.putSPSPPS(bbspspps);
                    if (mConfig.getRecordTimeshift() != 0) {
                        rec_thread.putVideoList(timeshiftFrames_v);
                        rec_thread.putAudioList(timeshiftFrames_a);
                    }
                    reset_timeshift_video(false);
                    reset_timeshift_audio(false);
                    rec_thread.start();
                }
                if (rec_thread_sec != null && mConfig.isRecording() && mConfig.isUseSecRecord() && bbspspps_sec != null && !rec_thread_sec.is_started() && isSecondary) {
                    rec_thread_sec.putSPSPPS(bbspspps_sec);
                    if (mConfig.getRecordTimeshiftSec() != 0) {
                        rec_thread_sec.putVideoList(timeshiftFrames_v_sec);
                        rec_thread_sec.putAudioList(timeshiftFrames_a_sec);
                    }
                    reset_timeshift_video(true);
                    reset_timeshift_audio(true);
                    rec_thread_sec.start();
                }
                if (trans_thread != null && mConfig.isTranscoding() && !trans_thread.is_started() && !isSecondary) {
                    trans_thread.putSPSPPS(bbspspps);
                    trans_thread.start(0);
                }
            }
            // With audio-only capture there is never any SPS/PPS, so RTMP is started on an audio
            // buffer.
            if (!isVideo && !mConfig.isCaptureVideo() && mConfig.isCaptureAudio() && audioCapture != null &&
                    rtmp_thread != null && mConfig.isStreaming() && !rtmp_thread.is_started()) {
                rtmp_thread.start();
            }
            // Until SPS/PPS is seen, every buffer is dropped when video is captured, audio
            // included.
            if (!has_spspps && mConfig.isCaptureVideo()) {
                return;
            }
            if (!is_streaming_started() && !is_recording_started() && !is_transcoding_started() && !has_timeshift && !has_timeshift_sec) {
                return;
            }
            // Zero means unset, so a first buffer at 0 ms leaves this to be taken again from the
            // next one. Whichever track arrives first, audio or video, sets the base.
            if (mstart_pts == 0) {
                mstart_pts = bufferInfo.presentationTimeUs / 1000;
                Log.v("=OnMediaCodecFrame startRec() time mstart_pts=" + mstart_pts);
                misRec = true;
            }
            // This base is used only for secondary recording and timeshift pts. Secondary
            // streaming still uses mstart_pts.
            if (mstart_sec_pts == 0 && isSecondary) {
                mstart_sec_pts = bufferInfo.presentationTimeUs / 1000;
            }
            if (isVideo && (trans_thread != null && is_transcoding_started() && !isSecondary)) {
                byte[] mbytes2 = new byte[bb.remaining()];
                bb.duplicate().get(mbytes2);
                vf = new VideoFrame();
                vf.framebuf = ByteBuffer.allocate(bb.remaining());
                vf.framebuf.put(mbytes2, bb.position(), bufferInfo.size);
                vf.frame_size = bufferInfo.size;
                vf.is_key = ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0);
                vf.width = compat_width;
                vf.pts = bufferInfo.presentationTimeUs / 1000 - mstart_pts;
                // Buffers earlier than the start base are clamped to 0 rather than given negative
                // pts.
                if (vf.pts < 0) vf.pts = 0;
                trans_thread.putFrame(vf);
            }

            if (isVideo) {
                // Bytes are read once and copied into a separate ByteBuffer for each sink, so no
                // two sinks share a buffer.
                byte[] mbytes2 = new byte[bb.remaining()];
                bb.duplicate().get(mbytes2);
                if (is_streaming_started()) {
                    if (isSecondary) {
                        if (rtmp_thread_sec != null && rtmp_thread_sec.is_started() && is_stream_rtmp_sec) {
                            vf = new VideoFrame();
                            vf.framebuf = ByteBuffer.allocate(bb.remaining());
                            vf.framebuf.put(mbytes2, bb.position(), bufferInfo.size);
                            vf.frame_size = bufferInfo.size;
                            vf.is_key = ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0);
                            // The +1 marker is removed for RTMP. rtsp_thread below receives
                            // compat_width unchanged.
                            vf.width = compat_width - 1;
                            vf.pts = bufferInfo.presentationTimeUs / 1000 - mstart_pts;
                            if (vf.pts < 0) vf.pts = 0;
                            rtmp_thread_sec.putVideo(vf);
                        }
                        if (rtsp_thread != null && rtsp_thread.is_started() && is_stream_rtsp_sec) {
                            vf = new VideoFrame();
                            vf.framebuf = ByteBuffer.allocate(bb.remaining());
                            vf.framebuf.put(mbytes2, bb.position(), bufferInfo.size);
                            vf.frame_size = bufferInfo.size;
                            vf.is_key = ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0);
                            vf.width = compat_width;
                            vf.pts = bufferInfo.presentationTimeUs / 1000 - mstart_pts;
                            if (vf.pts < 0) vf.pts = 0;
                            rtsp_thread.putVideo(vf);
                        }
                    } else {
                        if (rtmp_thread != null && rtmp_thread.is_started() && is_stream_rtmp) {
                            vf = new VideoFrame();
                            vf.framebuf = ByteBuffer.allocate(bb.remaining());
                            vf.framebuf.put(mbytes2, bb.position(), bufferInfo.size);
                            vf.frame_size = bufferInfo.size;
                            vf.is_key = ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0);
                            vf.width = compat_width;
                            vf.pts = bufferInfo.presentationTimeUs / 1000 - mstart_pts;
                            if (vf.pts < 0) vf.pts = 0;
                            rtmp_thread.putVideo(vf);
                        }
                        if (rtsp_thread != null && rtsp_thread.is_started() && is_stream_rtsp) {
                            vf = new VideoFrame();
                            vf.framebuf = ByteBuffer.allocate(bb.remaining());
                            vf.framebuf.put(mbytes2, bb.position(), bufferInfo.size);
                            vf.frame_size = bufferInfo.size;
                            vf.is_key = ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0);
                            vf.width = compat_width;
                            vf.pts = bufferInfo.presentationTimeUs / 1000 - mstart_pts;
                            if (vf.pts < 0) vf.pts = 0;
                            rtsp_thread.putVideo(vf);
                        }
                    }
                }
                if (is_recording_started() || has_timeshift || has_timeshift_sec) {
                    if (!isSecondary) {
                        bb.rewind();
                        vf = new VideoFrame();
                        vf.framebuf = ByteBuffer.allocate(bb.remaining());
                        vf.framebuf.put(mbytes2, bb.position(), bufferInfo.size);
                        vf.frame_size = bufferInfo.size;
                        vf.is_key = ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0);
                        vf.width = compat_width;
                        vf.pts = bufferInfo.presentationTimeUs / 1000 - mstart_pts;
                        if (vf.pts < 0) vf.pts = 0;

                        // This buffers into timeshift only when the recorder is not running.
                        // put_timeshift_video ignores the frame if that stream's timeshift is 0.
                        if (is_recording_started() && rec_thread != null && rec_thread.is_started()) {
                            rec_thread.putVideo(vf);
                        } else {
                            put_timeshift_video(vf, false);
                        }
                    } else {
                        bb.rewind();
                        vf = new VideoFrame();
                        vf.framebuf = ByteBuffer.allocate(bb.remaining());
                        vf.framebuf.put(mbytes2, bb.position(), bufferInfo.size);
                        vf.frame_size = bufferInfo.size;
                        vf.is_key = ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0);
                        vf.width = compat_width - 1;
                        vf.pts = bufferInfo.presentationTimeUs / 1000 - mstart_sec_pts;
                        if (vf.pts < 0) vf.pts = 0;

                        if (is_recording_started() && rec_thread_sec != null && rec_thread_sec.is_started()) {
                            rec_thread_sec.putVideo(vf);
                        } else {
                            put_timeshift_video(vf, true);
                        }
                    }
                }
            } else { //audio
                // This is AAC only for the MIME type "audio/mp4a-latm". Non-AAC audio is read
                // through bb.array(), which needs a heap buffer with an accessible backing array.
                if (m_is_aac == null)
                    m_is_aac = mConfig.getAudioFormat().equals("audio/mp4a-latm");
                byte[] mbytes2 = null;
                if (m_is_aac) {
                    mbytes2 = new byte[bb.remaining()];
                    bb.duplicate().get(mbytes2);
                }
                // Audio is offset by half the gap between the first audio buffer and mstart_pts.
                // For example, audio at 1000 ms with mstart_pts 600 gives 200, so the first apts
                // is 200. If the result is 0 it becomes -1, so it is not computed again, and apts
                // then runs 1 ms ahead.
                if (mstart_pts_a == 0) {
                    mstart_pts_a = (bufferInfo.presentationTimeUs / 1000 - mstart_pts) / 2;
                    if (mstart_pts_a == 0) mstart_pts_a = -1;
                }
                long apts = bufferInfo.presentationTimeUs / 1000 - mstart_pts - mstart_pts_a;
                if (apts < 0) apts = 0;
                long m_apts_prev_ = m_apts_prev;
                m_apts_prev = apts;
                if (is_streaming_started()) {
                    if (!isSecondary) {
                        if (rtmp_thread != null && rtmp_thread.is_started() && is_stream_rtmp) {
                            AudioPacket ap = new AudioPacket();
                            ap.bb = ByteBuffer.allocate(bufferInfo.size);
                            if (m_is_aac)
                                ap.bb.put(mbytes2, bufferInfo.offset, bufferInfo.size);
                            else
                                ap.bb.put(bb.array(), bb.arrayOffset(), bufferInfo.size);
                            ap.pts = apts;
                            rtmp_thread.putAudio(ap);
                        }
                        // Main audio feeds RTSP if either RTSP stream is on. Secondary audio never
                        // reaches RTSP.
                        if (rtsp_thread != null && rtsp_thread.is_started() && (is_stream_rtsp || is_stream_rtsp_sec)) {
                            AudioPacket ap = new AudioPacket();
                            ap.bb = ByteBuffer.allocate(bufferInfo.size);
                            if (m_is_aac)
                                ap.bb.put(mbytes2, bufferInfo.offset, bufferInfo.size);
                            else
                                ap.bb.put(bb.array(), bb.arrayOffset(), bufferInfo.size);
                            ap.pts = apts;
                            rtsp_thread.putAudio(ap);
                        }
                    } else {
                        if (rtmp_thread_sec != null && rtmp_thread_sec.is_started() && is_stream_rtmp_sec) {
                            AudioPacket ap = new AudioPacket();
                            ap.bb = ByteBuffer.allocate(bufferInfo.size);
                            if (m_is_aac)
                                ap.bb.put(mbytes2, bufferInfo.offset, bufferInfo.size);
                            else
                                ap.bb.put(bb.array(), bb.arrayOffset(), bufferInfo.size);
                            ap.pts = apts;
                            rtmp_thread_sec.putAudio(ap);
                        }
                    }
                }
                if (is_recording_started() || has_timeshift || has_timeshift_sec) {
                    if (!isSecondary) {
                        AudioPacket ap = new AudioPacket();
                        ap.bb = ByteBuffer.allocate(bufferInfo.size);
                        if (m_is_aac)
                            ap.bb.put(mbytes2, bufferInfo.offset, bufferInfo.size);
                        else
                            ap.bb.put(bb.array(), bb.arrayOffset(), bufferInfo.size);
                        ap.pts = apts;
                        if (is_recording_started() && rec_thread != null && rec_thread.is_started()) {
                            rec_thread.putAudio(ap);
                        } else {
                            put_timeshift_audio(ap, false);
                        }
                    } else {
                        AudioPacket ap = new AudioPacket();
                        ap.bb = ByteBuffer.allocate(bufferInfo.size);
                        if (m_is_aac)
                            ap.bb.put(mbytes2, bufferInfo.offset, bufferInfo.size);
                        else
                            ap.bb.put(bb.array(), bb.arrayOffset(), bufferInfo.size);
                        ap.pts = apts;
                        if (is_recording_started() && rec_thread_sec != null && rec_thread_sec.is_started()) {
                            rec_thread_sec.putAudio(ap);
                        } else {
                            put_timeshift_audio(ap, true);
                        }
                    }
                }
            }

            // Duration callbacks are throttled to at most one per 500 ms of elapsedRealtime.
            if ((SystemClock.elapsedRealtime() - mstart_time_stat) > 500) {
                mstart_time_stat = SystemClock.elapsedRealtime();
                OnUpdateDuration( mstart_time_stat - mstart_time, false);
            }
        }
    }

}
