/*
 * Checks a new MediaCaptureConfig's defaults, then sets two RTMP URLs on the same object in turn,
 * showing that getPort follows the latest URL.
 */
package veg.mediacapture.sdk;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The stream's address: setUrl keeps the URL and takes the port from it, 5540 when it has none. */
@RunWith(RobolectricTestRunner.class)
public class MediaCaptureConfigTest {
    @Test
    public void rtmpUrlGivesItsPortOrTheDefault() {
        int rtmp = MediaCaptureConfig.StreamerTypes.STREAM_TYPE_RTMP_PUBLISH.val();
        MediaCaptureConfig config = new MediaCaptureConfig();
        assertEquals(rtmp, config.getStreamType());
        assertEquals("", config.getUrl());
        assertEquals(5540, config.getPort(rtmp));

        config.setUrl(rtmp, "rtmp://127.0.0.1:1935/live/cam_a");
        assertEquals("rtmp://127.0.0.1:1935/live/cam_a", config.getUrl(rtmp));
        assertEquals(1935, config.getPort(rtmp));

        // With no port in this URL, getPort falls back to 5540 though 1935 was set before.
        config.setUrl(rtmp, "rtmp://127.0.0.1/live/cam_a");
        assertEquals(5540, config.getPort(rtmp));
    }
}
