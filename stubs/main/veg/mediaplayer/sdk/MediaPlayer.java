/*
 * Stand-in for the video player view of veg.mediaplayer.sdk (a native video renderer, not served).
 * It is a plain view that layouts can hold; nothing is decoded or drawn. Open reports its states
 * through the callback on the main thread (connecting, then play successful), play / pause / seek
 * only change the state and the position, and a video shot is a blank frame of the view's size.
 * Written from what the camera screens call; failNextConnects lets a run or test make a stream
 * unreachable for a while.
 */
package veg.mediaplayer.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.nio.ByteBuffer;

public class MediaPlayer extends FrameLayout {

    /** Receives the player's notifications (a {@link PlayerNotifyCodes} value) and its data. */
    public interface MediaPlayerCallback {
        int Status(int notifyCode);

        int OnReceiveData(ByteBuffer buffer, int size, long presentationTime);
    }

    /** The notifications this player reports through {@link MediaPlayerCallback#Status(int)}. */
    public enum PlayerNotifyCodes {
        CP_CONNECT_STARTING(1),
        CP_CONNECT_FAILED(2),
        CP_ERROR_NODATA_TIMEOUT(3),
        PLP_PLAY_SUCCESSFUL(4),
        PLP_SEEK_COMPLETED(5),
        PLP_EOS(6);

        private final int value;

        PlayerNotifyCodes(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public static PlayerNotifyCodes forValue(int value) {
            for (PlayerNotifyCodes code : values()) {
                if (code.value == value) {
                    return code;
                }
            }
            return null;
        }
    }

    public enum PlayerState {
        Started,
        Paused,
        Stopped,
        Closed
    }

    /** One frame taken from the player: ARGB_8888 pixels, width x height x 4 bytes. */
    public static class VideoShot {
        private final int width;
        private final int height;
        private final ByteBuffer data;

        VideoShot(int width, int height) {
            this.width = width;
            this.height = height;
            this.data = ByteBuffer.allocate(width * height * 4);
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public ByteBuffer getData() {
            data.rewind();
            return data;
        }
    }

    /** Open calls still to fail, as when the stream's server cannot be reached. */
    private static int connectFailures = 0;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private volatile PlayerState state = PlayerState.Closed;
    private MediaPlayerCallback callback;
    /** Counts the Open calls, so notifications of a closed session are dropped. */
    private int session = 0;
    private boolean muted = false;
    /** Stream position in milliseconds at {@link #positionSince}. */
    private long position = 0;
    private long positionSince = 0;

    public MediaPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Opens the configured connection URL: reports CP_CONNECT_STARTING, then PLP_PLAY_SUCCESSFUL
     * once playing, or CP_CONNECT_FAILED when the configuration has no URL or a failure is due.
     */
    public void Open(MediaPlayerConfig config, MediaPlayerCallback callback) {
        final int openedSession = ++session;
        this.callback = callback;
        position = 0;
        final String url = config != null ? config.getConnectionUrl() : null;

        notifyStatus(openedSession, PlayerNotifyCodes.CP_CONNECT_STARTING, null);
        if (url == null || !url.contains("://") || takeConnectFailure()) {
            notifyStatus(openedSession, PlayerNotifyCodes.CP_CONNECT_FAILED, null);
        } else {
            notifyStatus(openedSession, PlayerNotifyCodes.PLP_PLAY_SUCCESSFUL, PlayerState.Started);
        }
    }

    /** The next count Open calls report CP_CONNECT_FAILED (for runs and tests). */
    public static synchronized void failNextConnects(int count) {
        connectFailures = count;
    }

    private static synchronized boolean takeConnectFailure() {
        if (connectFailures > 0) {
            connectFailures--;
            return true;
        }
        return false;
    }

    public void Play() {
        if (state == PlayerState.Paused || state == PlayerState.Stopped) {
            setState(PlayerState.Started);
        }
    }

    public void Pause() {
        if (state == PlayerState.Started) {
            setState(PlayerState.Paused);
        }
    }

    public void Close() {
        session++;
        setState(PlayerState.Closed);
        position = 0;
    }

    public void onDestroy() {
        Close();
        callback = null;
    }

    public void onStart() {
    }

    public void onPause() {
    }

    public PlayerState getState() {
        return state;
    }

    public void toggleMute(boolean mute) {
        muted = mute;
    }

    /**
     * A blank frame; -1 for a side means the view's size (at least one pixel).
     */
    public VideoShot getVideoShot(int width, int height) {
        int shotWidth = width > 0 ? width : Math.max(getWidth(), 1);
        int shotHeight = height > 0 ? height : Math.max(getHeight(), 1);
        return new VideoShot(shotWidth, shotHeight);
    }

    /** Moves to the position (milliseconds) and reports PLP_SEEK_COMPLETED. */
    public void setStreamPosition(long positionMillis) {
        if (state == PlayerState.Closed) {
            return;
        }
        position = Math.max(positionMillis, 0);
        positionSince = SystemClock.uptimeMillis();
        notifyStatus(session, PlayerNotifyCodes.PLP_SEEK_COMPLETED, null);
    }

    /** Milliseconds played; the position runs on while the state is Started. */
    public long getStreamPosition() {
        if (state == PlayerState.Started) {
            return position + (SystemClock.uptimeMillis() - positionSince);
        }
        return position;
    }

    /** Nothing is decoded, so the stream has no known duration. */
    public long getStreamDuration() {
        return 0;
    }

    public long getRenderPosition() {
        return getStreamPosition();
    }

    public int getStreamPrebufferTime() {
        return 0;
    }

    private void setState(PlayerState newState) {
        if (state == PlayerState.Started) {
            position = getStreamPosition();
        }
        positionSince = SystemClock.uptimeMillis();
        state = newState;
    }

    /** Reports on the main thread, after the calling code has run, as the native player would. */
    private void notifyStatus(final int forSession, final PlayerNotifyCodes code, final PlayerState newState) {
        mainHandler.post(() -> {
            if (forSession != session) {
                return;
            }
            if (newState != null) {
                setState(newState);
            }
            MediaPlayerCallback current = callback;
            if (current != null) {
                current.Status(code.getValue());
            }
        });
    }
}
