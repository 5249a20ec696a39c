/*
 * Builds a surface-fed H.264 encoder with MediaCodec, using the first AVC encoder the device lists
 * and applying the configured bitrate mode, profile and level when that codec reports support for
 * them. A caller renders into getInputSurface() and calls drainEncoder() repeatedly; each encoded
 * buffer goes to the InternalDataCallback as stream 0 and, unless it is codec config, to
 * putVideoFrame. Audio enters through putAudioFormat and putAudioFrame and reaches the callback as
 * stream 1. The muxer paths add tracks, start once the needed tracks exist and queue earlier
 * frames; since the constructor leaves the muxer null, they return -1 or skip.
 */
package veg.mediacapture.sdk.recordmc;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Build;
import android.os.Bundle;
import android.view.Surface;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.CopyOnWriteArrayList;

import veg.mediacapture.sdk.InternalDataCallback;
import veg.mediacapture.sdk.MLog;
import veg.mediacapture.sdk.MediaCaptureConfig;

/**
 * This class wraps up the core components used for surface-input video encoding.
 * <p>
 * Once created, frames are rendered to the input surface from {@link #getInputSurface} and
 * the encoded output is forwarded to the data callback and the muxer with {@link #drainEncoder}.
 * Resources are freed with {@link #release}.
 */
public class VideoEncoderCore {
    private static final String TAG = "VideoEncoderCore";
    private static final boolean VERBOSE = false;           // lots of logging

    public static final int LOG_LEVEL = 2;
    /**
     * Shared by every instance; LOG_LEVEL sets how much of the d/v/w/e output MLog passes through.
     */
    static MLog Log = new MLog(TAG, LOG_LEVEL);
    public static final boolean MUXER_ENABLED = false;      // disable muxing into file!

    private static final String MIME_TYPE = MediaFormat.MIMETYPE_VIDEO_AVC; // H.264 Advanced Video
    private static final int FRAME_RATE = 30;               // 30fps
    private static final int IFRAME_INTERVAL = 1;           // 1 seconds between I-frames

    /**
     * Receives every encoded video and audio buffer; may be null, in which case frames are only
     * handed to the muxer paths.
     */
    private InternalDataCallback    mCallback_internal;

    private MediaCodec mEncoder;
    private Surface mInputSurface;
    private MediaMuxer mMuxer;
    /**
     * Set once the muxer has been started by whichever of putVideoFormat or putAudioFormat arrives
     * second; drainEncoder also treats it as proof that the output format was already seen.
     */
    private boolean mMuxerStarted;
    /**
     * -1 means the track has not been added to the muxer yet; the start checks in putVideoFormat
     * and putAudioFormat depend on this value.
     */
    private int mTrackIndexV = -1;
    private int mTrackIndexA = -1;
    /**
     * Reused for every dequeueOutputBuffer call, so its fields describe only the most recently
     * dequeued buffer.
     */
    private MediaCodec.BufferInfo mBufferInfo;
    
    private Context                 mContext;
    private MediaCaptureConfig      mConfig;
    private boolean                 is_audio_enabled = true;

    /**
     * Also used as an identifier: it tags log lines and forms the processor index passed to the
     * callback.
     */
    private int mWidth = 0;                                 // output video frame width
    private boolean mIsSecondary = false;                   // TRUE when secondary encoder

    /**
     * Configures encoder and muxer state, and prepares the input Surface. Initializes
     * mEncoder, mMuxer, mInputSurface, mBufferInfo, mTrackIndex, and mMuxerStarted.
     */
    @SuppressLint("NewApi")
    public VideoEncoderCore(Context context, MediaCaptureConfig cfg, InternalDataCallback callback, int width, int height, int bitRate, int fps, int keyIntervalSec, File inFileName, boolean is_secondary_enc) throws IOException {
        mContext = context;
        mConfig = cfg;
        mCallback_internal = callback;
        is_audio_enabled = mConfig.isCaptureAudio();
        mWidth = width;
        mIsSecondary = is_secondary_enc;

        // Steps below must stay in this order: the format is filled in, then the encoder is
        // configured, its input surface created, and only then started.
        mBufferInfo = new MediaCodec.BufferInfo();

        MediaFormat format = MediaFormat.createVideoFormat(MIME_TYPE, width, height);

        boolean cbr_supported = false;
        boolean vbr_supported = false;
        boolean cq_supported = false;
        int codec_profile = 0;
        int level = -1;

        {
            // If no AVC encoder is listed, enc_info is null, all three mode flags stay false and
            // level stays -1, so neither a bitrate mode nor profile and level are set below.
            MediaCodecInfo enc_info = selectCodec(MIME_TYPE);   // find avc codec

            if (mIsSecondary)
                codec_profile = mConfig.getVideoSecAVCProfile();
            else
                codec_profile = mConfig.getVideoAVCProfile();

            if (enc_info != null) {
                MediaCodecInfo.EncoderCapabilities ec = enc_info.getCapabilitiesForType(MIME_TYPE).getEncoderCapabilities();
                MediaCodecInfo.CodecCapabilities cc = enc_info.getCapabilitiesForType(MIME_TYPE);
                Log.d("isBitrateModeSupported: CBR=" + ec.isBitrateModeSupported(MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_CBR) +
                        " VBR=" + ec.isBitrateModeSupported(MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_VBR) +
                        " CQ=" + ec.isBitrateModeSupported(MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_CQ) +
                        " getComplexityRange=" + ec.getComplexityRange() +
                        " isFeatureSupported(FEATURE_IntraRefresh)=" + cc.isFeatureSupported(MediaCodecInfo.CodecCapabilities.FEATURE_IntraRefresh)
                );
                cbr_supported = ec.isBitrateModeSupported(MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_CBR);
                vbr_supported = ec.isBitrateModeSupported(MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_VBR);
                cq_supported = ec.isBitrateModeSupported(MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_CQ);

                // Scans every profile/level pair the codec advertises; when several entries match
                // the configured profile, the last one in the list decides the level.
                for (MediaCodecInfo.CodecProfileLevel c_pl : cc.profileLevels) {
                    Log.d("=VideoEncoderCore level=" + c_pl.level + " profile=" + c_pl.profile);
                    if(c_pl.profile == codec_profile)
                        level = c_pl.level;
                }
            }
            else
                Log.d("isBitrateModeSupported: err. enc_info==null!");
        }

        // Surface color format is what makes createInputSurface() valid after configure; without
        // it the encoder would expect buffer input.
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        format.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
        int mode = -1;
        if(mIsSecondary)
            mode = mConfig.getVideoSecBitrateMode();
        else
            mode = mConfig.getVideoBitrateMode();

        // A mode of -1 means no preference and falls to CBR when CBR is supported. A requested
        // mode the codec does not support is not replaced by another one: for example mode VBR on
        // a codec without VBR reaches the final else and the codec default is used.
        if(cbr_supported && (mode == -1 || mode == MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_CBR)) {
            format.setInteger(MediaFormat.KEY_BITRATE_MODE, MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_CBR); // force CBR
            Log.d("force set bitrate mode MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_CBR is_sec=" + mIsSecondary);
        }
        else if(vbr_supported && mode == MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_VBR) {
            format.setInteger(MediaFormat.KEY_BITRATE_MODE, MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_VBR); // force VBR
            Log.d("force set bitrate mode MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_VBR is_sec=" + mIsSecondary);
        }
        else if(cq_supported && mode == MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_CQ) {
            format.setInteger(MediaFormat.KEY_BITRATE_MODE, MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_CQ); // force CQ
            Log.d("force set bitrate mode MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_CQ is_sec=" + mIsSecondary);
        }
        else {
            // skip setting
            Log.d("use default bitrate mode=" + mode); // show user, that default value used for bitrate mode
        }

        // Frame rate and key-frame interval come from the arguments, not from the class constants.
        format.setInteger(MediaFormat.KEY_FRAME_RATE, fps);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, keyIntervalSec);

        // Profile is written only together with a level found for it, so a profile the codec does
        // not list leaves both keys unset.
        if(level != -1) {
            Log.d("=VideoEncoderCore set level=" + level + " profile=" + codec_profile);
            format.setInteger(MediaFormat.KEY_LEVEL, level);    // min Api=23
            format.setInteger(MediaFormat.KEY_PROFILE, codec_profile);    // min Api=21
        }
        else
            Log.w("=VideoEncoderCore warn: level NOT FOUND for profile=" + codec_profile);

        Log.d("format: " + format);

        // Create a MediaCodec encoder, configure it with our format and get a Surface
        // we can use for input.
        mEncoder = MediaCodec.createEncoderByType(MIME_TYPE);
        // No output surface and no crypto; createInputSurface() must follow configure() and
        // precede start(), as MediaCodec requires for surface input.
        mEncoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        mInputSurface = mEncoder.createInputSurface();
        mEncoder.start();

        // Muxing into a file is disabled.
        mMuxer = null;

        // Both tracks start unassigned, so the first format callback cannot start the muxer on its
        // own unless audio is disabled.
        mTrackIndexV = -1;
        mTrackIndexA = -1;
        mMuxerStarted = false;

        Log.e("Encoder created " + mEncoder);
    }

    public boolean isMuxStarted() {
        return mMuxerStarted;
    }

    /** Returns AVC type Codec to be used for encoding. */
    private static MediaCodecInfo selectCodec(String mimeType) {
        // Walks the codec list in platform order and returns the first encoder whose supported
        // types match case-insensitively; decoders are skipped and null is returned when nothing
        // matches.
        for (int i = 0; i < MediaCodecList.getCodecCount(); i++) {
            MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
            if (!codecInfo.isEncoder()) {
                continue;
            }

            String[] types = codecInfo.getSupportedTypes();
            for (int j = 0; j < types.length; j++) {
                if (types[j].equalsIgnoreCase(mimeType)) {
                    return codecInfo;
                }
            }
        }
        return null;
    }

    /**
     * Returns the encoder's input surface.
     */
    public Surface getInputSurface() {
        return mInputSurface;
    }

    /**
     * Releases encoder resources.
     */
    @SuppressLint("NewApi")
    public void release() {
        // stop() precedes release() and the field is cleared, so a second call does nothing for
        // the encoder.
        if (mEncoder != null) {
            mEncoder.stop();
            mEncoder.release();
            mEncoder = null;
        }
        if (mMuxer != null) {
            // MediaMuxer.stop() throws IllegalStateException when the muxer was never started;
            // that is caught so release still clears the field and resets the track state.
            try {
                mMuxer.stop();
                mMuxer.release();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            mMuxer = null;
        }
        mTrackIndexV = -1;
        mTrackIndexA = -1;
        mMuxerStarted = false;
    }

    @SuppressLint("NewApi")
    public int putAudioFormat(MediaFormat audio_format) {
        // Returns -1 without touching track state when no muxer exists; otherwise 0.
        if (mMuxer == null)
            return -1;
        Log.v("=>putAudioFormat w=" + mWidth + " audio_format=" + audio_format + " mTrackIndexA=" + mTrackIndexA);
        mTrackIndexA = mMuxer.addTrack(audio_format);
        Log.v("=putAudioFormat w=" + mWidth + " audio_format=" + audio_format + " mTrackIndexA=" + mTrackIndexA);
        // The muxer starts here only if the video track is already added; otherwise putVideoFormat
        // starts it later, so the two format calls may arrive in either order.
        if(!mMuxerStarted) {
            if( mTrackIndexV != -1) {
                mMuxer.start();
                mMuxerStarted = true;
                Log.v("=putAudioFormat muxer.start() w=" + mWidth);
            }
        }
        Log.v("<=putAudioFormat w=" + mWidth + " audio_format=" + audio_format + " mTrackIndexA=" + mTrackIndexA);
        return 0;
    }

    @SuppressLint("NewApi")
    public int putAudioFrame(ByteBuffer encodedData, MediaCodec.BufferInfo bufferInfo) {
        // Codec-config buffers are dropped entirely, before the callback, and -1 is returned.
        if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
            return -1;
        }

        // Narrows the buffer to the payload so the callback sees exactly size bytes starting at
        // offset.
        encodedData.position(bufferInfo.offset);
        encodedData.limit(bufferInfo.offset + bufferInfo.size);

        if(mCallback_internal != null) {
            int _stream = 1;
            // Worked example: width 1280 on the secondary encoder gives index 1281, on the primary
            // 1280, so both encoders of one width stay distinguishable.
            int _procindex = mWidth + (mIsSecondary ? 1 : 0);
            mCallback_internal.OnMediaCodecFrame(_stream, _procindex, encodedData, bufferInfo);
        }

        // Audio is never written directly; it is copied and queued, and putVideoFrame flushes the
        // queue once the muxer has started.
        if(mMuxer != null) {
            RecorderMCFrame in_frame = new RecorderMCFrame();
            in_frame.frame_info = new MediaCodec.BufferInfo();
            in_frame.frame_info.set(bufferInfo.offset, bufferInfo.size, bufferInfo.presentationTimeUs, bufferInfo.flags);
            // After rewind the copy holds bytes from index 0 up to the limit (offset plus size),
            // and the copied info keeps the original offset, so the offset still points at the
            // payload inside the copy.
            encodedData.rewind();
            in_frame.frame = ByteBuffer.allocate(encodedData.limit());
            byte[] b = new byte[encodedData.limit()];
            encodedData.duplicate().get(b);
            in_frame.frame.put(b);
            in_frame.frame.rewind();
            audio_postponed.add(in_frame);
        }
        return 0;
    }

    /**
     * Copy-on-write lists: iteration runs over a snapshot, so additions during a flush do not
     * disturb the loop in progress.
     */
    private CopyOnWriteArrayList<RecorderMCFrame>   video_postponed = new CopyOnWriteArrayList<>();
    private CopyOnWriteArrayList<RecorderMCFrame>   audio_postponed = new CopyOnWriteArrayList<>();

    /**
     * One queued sample: its own copy of the bytes plus a separate BufferInfo, since the encoder's
     * buffer and info are reused after the call returns.
     */
    public class RecorderMCFrame {
        public ByteBuffer frame = null;
        public MediaCodec.BufferInfo frame_info = null;
    }

    @SuppressLint("NewApi")
    public int putVideoFormat(MediaFormat video_format) {
        if (mMuxer == null)
            return -1;
        // Returns -1 when there is no muxer, otherwise 0.
        mTrackIndexV = mMuxer.addTrack(video_format);
        Log.v("=>putVideoFormat  w=" + mWidth + " video_format=" + video_format + " mTrackIndexV=" + mTrackIndexV);
        if(!mMuxerStarted) {
            // Starts the muxer when audio is disabled, or when audio is enabled and its track is
            // already added; otherwise putAudioFormat will start it.
            if((is_audio_enabled && mTrackIndexA != -1) || !is_audio_enabled)  {
                mMuxer.start();
                mMuxerStarted = true;
                Log.v("=putVideoFormat muxer.start() w=" + mWidth);
            }
        }
        return 0;
    }

    @SuppressLint("NewApi")
    public int putVideoFrame(ByteBuffer encodedData, MediaCodec.BufferInfo bufferInfo) {
        // Return codes: -1 no muxer, -3 frame queued because the muxer has not started, 0 frame
        // written.
        if(mMuxer == null)
            return -1;
        // Before the muxer starts the frame is deep-copied, because the encoder buffer is released
        // right after this call returns in drainEncoder.
        if (!mMuxerStarted) {
            RecorderMCFrame in_frame = new RecorderMCFrame();
            in_frame.frame_info = new MediaCodec.BufferInfo();
            in_frame.frame_info.set(bufferInfo.offset, bufferInfo.size, bufferInfo.presentationTimeUs, bufferInfo.flags);
            encodedData.rewind();

            in_frame.frame = ByteBuffer.allocate(encodedData.limit());
            byte[] b = new byte[encodedData.limit()];
            encodedData.duplicate().get(b);
            Log.d("=mux w=" + mWidth + " V limit=" + encodedData.limit() + " position=" + encodedData.position() + " remaining=" + encodedData.remaining());
            in_frame.frame.put(b);
            in_frame.frame.rewind();
            video_postponed.add(in_frame);
            Log.d("=mux w=" + mWidth + " V add postponed size=" + video_postponed.size());
            return -3;
        }
        if(audio_postponed.size() != 0) {
            // The count is fixed at the start, and each pass writes and removes the head, so audio
            // is written oldest first and frames added during the loop wait for the next video
            // frame.
            for(int i=audio_postponed.size();i>0;i--) {
                RecorderMCFrame postponed_frame = audio_postponed.get(0);
                Log.d("=>mux w=" + mWidth + " A P " + postponed_frame.frame_info.size + " pts=" + postponed_frame.frame_info.presentationTimeUs / 1000);
                mMuxer.writeSampleData(mTrackIndexA, postponed_frame.frame, postponed_frame.frame_info);
                Log.d("<=mux w=" + mWidth + " A P " + postponed_frame.frame_info.size + " pts=" + postponed_frame.frame_info.presentationTimeUs / 1000);
                audio_postponed.remove(0);
            }
        }
        // Queued video is written before the current frame so timestamps reach the muxer in
        // arrival order.
        if(video_postponed.size() != 0) {
            for (RecorderMCFrame postponed_frame : video_postponed) {
                // Formats the first seven bytes for the log only, using absolute reads that do not
                // move the buffer position.
                String sss = String.format("%02x %02x %02x %02x %02x %02x %02x",
                        (byte) postponed_frame.frame.get(0),
                        (byte) postponed_frame.frame.get(1),
                        (byte) postponed_frame.frame.get(2),
                        (byte) postponed_frame.frame.get(3),
                        (byte) postponed_frame.frame.get(4),
                        (byte) postponed_frame.frame.get(5),
                        (byte) postponed_frame.frame.get(6)
                );
                Log.d("=>mux w=" + mWidth + " V P" + postponed_frame.frame_info.size + " pts=" + postponed_frame.frame_info.presentationTimeUs / 1000 + " sss=" + sss + " frame.frame_info=" +postponed_frame.frame_info );
                mMuxer.writeSampleData(mTrackIndexV, postponed_frame.frame, postponed_frame.frame_info);
                Log.d("<=mux w=" + mWidth + " V P" + postponed_frame.frame_info.size + " pts=" + postponed_frame.frame_info.presentationTimeUs / 1000 + " sss=" + sss + " frame.frame_info=" +postponed_frame.frame_info );
            }
            video_postponed.clear();
        }
        Log.d("=>mux w=" + mWidth + " V " + bufferInfo.size + " pts=" + bufferInfo.presentationTimeUs / 1000);
        mMuxer.writeSampleData(mTrackIndexV, encodedData, bufferInfo);
        Log.d("<=mux w=" + mWidth + " V " + bufferInfo.size + " pts=" + bufferInfo.presentationTimeUs / 1000);
        return 0;
    }

    /**
     * Extracts all pending data from the encoder and forwards it to the data callback and the muxer.
     * <p>
     * If endOfStream is not set, this returns when there is no more data to drain.  If it
     * is set, we send EOS to the encoder, and then iterate until we see EOS on the output.
     */
    @SuppressLint("NewApi")
    public void drainEncoder(boolean endOfStream) {
        // Zero timeout makes each dequeue non-blocking: without EOS the loop returns as soon as no
        // output is ready.
        final int TIMEOUT_USEC = 0;

        // Once end of input is signalled the loop keeps polling until a buffer carrying the
        // end-of-stream flag appears.
        if (endOfStream) {
            mEncoder.signalEndOfInputStream();
        }


        // Output buffers are indexed by the value dequeueOutputBuffer returns, so this array must
        // be refreshed when the codec reports it changed.
        ByteBuffer[] encoderOutputBuffers = mEncoder.getOutputBuffers();
        while (true) {
            int encoderStatus = mEncoder.dequeueOutputBuffer(mBufferInfo, TIMEOUT_USEC);
            // On TRY_AGAIN_LATER with endOfStream set there is no break, so the loop busy-polls
            // with zero timeout until EOS arrives.
            if (encoderStatus == MediaCodec.INFO_TRY_AGAIN_LATER) {
                // no output available yet; keep spinning only while awaiting EOS
                if (!endOfStream) {
                    break;      // out of while
                }
            } else if (encoderStatus == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                // not expected for an encoder
                encoderOutputBuffers = mEncoder.getOutputBuffers();
            } else if (encoderStatus == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // should happen before receiving buffers, and should only happen once
                if (mMuxerStarted) {
                    // A started muxer means a format already arrived; a second format change
                    // aborts draining with this exception.
                    throw new RuntimeException("format changed twice");
                }
                // The output format carries the codec-specific data; it is handed to
                // putVideoFormat to add the video track.
                MediaFormat newFormat = mEncoder.getOutputFormat();
                Log.d("encoder output format changed: " + newFormat);

                // now that we have the Magic Goodies, start the muxer
                putVideoFormat(newFormat);
            } else if (encoderStatus < 0) {
                Log.w("unexpected result from encoder.dequeueOutputBuffer: " + encoderStatus);
                // let's ignore it
            } else {
                // A non-negative status is the index of a filled output buffer.
                ByteBuffer encodedData = encoderOutputBuffers[encoderStatus];
                if (encodedData == null) {
                    throw new RuntimeException("encoderOutputBuffer " + encoderStatus +
                            " was null");
                }
                int codec_flags = mBufferInfo.flags;

                // Zero-size buffers, such as a bare end-of-stream marker, skip both the callback
                // and the muxer but are still released and checked for EOS below.
                if (mBufferInfo.size != 0) {
                    // adjust the ByteBuffer values to match BufferInfo
                    encodedData.position(mBufferInfo.offset);
                    encodedData.limit(mBufferInfo.offset + mBufferInfo.size);

                    if(mCallback_internal != null) {
                        int _stream = 0;
                        int _procindex = mWidth + (mIsSecondary ? 1 : 0);
                        // Config buffers reach the callback too, so a receiver gets the codec
                        // parameters even though the muxer path skips them.
                        mCallback_internal.OnMediaCodecFrame(_stream, _procindex, encodedData, mBufferInfo);
                    }
                    if((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0) {  // do NOT write into target hard-drive SPS/PPS
                        putVideoFrame(encodedData, mBufferInfo);
                    }
                }

                try {
                    // The buffer must go back to the codec even when nothing was forwarded,
                    // otherwise the encoder runs out of output buffers; render is false because
                    // this is an encoder.
                    mEncoder.releaseOutputBuffer(encoderStatus, false);
                } catch(Exception e) {
                }
                // The EOS flag ends the loop whether or not EOS was requested; an unrequested one
                // is only logged.
                if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    // when EOS comes.
                    if (!endOfStream) {
                        Log.w("reached end of stream unexpectedly");
                    }
                    break;      // out of while
                }
            }
        }
    }

    /**
     * Changes the bitrate of a running encoder without reconfiguring it; the argument is
     * multiplied by 1000, so 2000 becomes 2000000, and on releases before KitKat the call does
     * nothing.
     */
    public void setBitrate(int BPS) {
        if(mEncoder == null) {
            Log.w("<=setBitrate mEncoder == null");
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Bundle b = new Bundle();
            b.putInt(MediaCodec.PARAMETER_KEY_VIDEO_BITRATE, BPS * 1000);
            mEncoder.setParameters(b);
        }
    }

    public void setScalingMode(int mode) {
        if(mEncoder == null) {
            Log.w("<=setScalingMode mEncoder == null");
            return;
        }
        // Only values 1 and 2 are passed to the codec; any other mode leaves the scaling mode
        // unchanged.
        if(mode == 1)
            mEncoder.setVideoScalingMode(1);    // VIDEO_SCALING_MODE_SCALE_TO_FIT
        else if(mode == 2)
            mEncoder.setVideoScalingMode(2);    // VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING

    }

}
