package com.TalbeTra.SimplySmartHome.commtransports.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import veg.mediacapture.sdk.MediaCapture;

/** The live view's talk button: AudioStreamer publishes the microphone through MediaCapture. */
@RunWith(RobolectricTestRunner.class)
public class AudioStreamerTest {
    @Test
    public void talkButtonOpensStreamsAndClosesAnAudioOnlyCapture() {
        AudioStreamer streamer = AudioStreamer.getInstance();
        streamer.start(RuntimeEnvironment.getApplication(), "rtmp://127.0.0.1/live/test_a");
        // Kept in a local because stop() clears the field; the closed state is checked on this
        // reference afterwards.
        MediaCapture capture = streamer.capture;

        assertEquals(MediaCapture.CaptureState.Started, capture.getState());
        assertFalse(capture.getConfig().isCaptureVideo());
        assertEquals("rtmp://127.0.0.1/live/test_a", capture.getConfig().getUrl());
        // No encoded audio has reached the RTMP stream thread, so it has not connected.
        assertEquals(-1, capture.getStreamStatus());

        streamer.stop();
        assertNull(streamer.capture);
        assertEquals(MediaCapture.CaptureState.Closed, capture.getState());
    }
}
