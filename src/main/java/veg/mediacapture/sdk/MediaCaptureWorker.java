package veg.mediacapture.sdk;

/**
 * The capture's own thread, started by MediaCapture.Open. It releases Open's wait on
 * waitStartOpenThread, reports CAP_OPENED, then reports each state change that Start, Stop and
 * the streaming/recording calls flag through is_statePlayer_changed (CAP_STARTED, CAP_STOPPED),
 * until Close sets finish. It then reports CAP_CLOSED, clears player_inst[0] and finish, which
 * ends Close's wait.
 */
class MediaCaptureWorker implements Runnable
{
    private static final String TAG = "MediaCaptureWorker";
    /**
     * Log.VERBOSE, so every message of this class is written.
     */
    public static final int LOG_LEVEL = 2;
    MLog Log = new MLog(TAG, LOG_LEVEL);

    /**
     * Polling period of the state loop, in milliseconds.
     */
    private static final int POLL_MS = 20;

    private final MediaCapture capture;
    private final boolean isSecondary;

    /**
     * Set by Close to end the loop; cleared again by the worker once it has closed.
     */
    public volatile boolean finish = false;

    /**
     * Slot 0 is nonzero while the capture instance is open.
     */
    public long[] player_inst = new long[] { 0 };

    MediaCaptureWorker(MediaCapture capture, boolean isSecondary)
    {
        this.capture = capture;
        this.isSecondary = isSecondary;
    }

    @Override
    public void run()
    {
        Log.v("=>run is_secondary=" + isSecondary);
        // Set before Open's wait is released, so Open already sees the instance as open.
        player_inst[0] = 1;
        capture.statePlayer = MediaCapture.CaptureState.Opened;
        notifyStatus(MediaCapture.CaptureNotifyCodes.CAP_OPENED);
        // Notified last, so when Open's wait ends the state is already Opened and CAP_OPENED has
        // been reported.
        capture.waitStartOpenThread.notify("Open thread started");

        while (true)
        {
            // finish is read first, so a change flagged just before Close is still reported.
            boolean closing = finish;
            if (capture.is_statePlayer_changed)
            {
                // Cleared before statePlayer is read. A change flagged while this one is being
                // reported is then seen on the next pass, not lost.
                capture.is_statePlayer_changed = false;
                MediaCapture.CaptureState state = capture.statePlayer;
                // Only Started and Stopped produce a report; any other state is consumed without
                // one.
                if (state == MediaCapture.CaptureState.Started)
                    notifyStatus(MediaCapture.CaptureNotifyCodes.CAP_STARTED);
                else if (state == MediaCapture.CaptureState.Stopped)
                    notifyStatus(MediaCapture.CaptureNotifyCodes.CAP_STOPPED);
            }
            if (closing)
                break;
            try
            {
                Thread.sleep(POLL_MS);
            } catch (InterruptedException e)
            {
                // An interrupt ends the loop as finish does, and CAP_CLOSED is still reported.
                break;
            }
        }

        capture.statePlayer = MediaCapture.CaptureState.Closed;
        notifyStatus(MediaCapture.CaptureNotifyCodes.CAP_CLOSED);
        player_inst[0] = 0;
        // Cleared last, after CAP_CLOSED and player_inst, because clearing it is what ends Close's
        // wait.
        finish = false;
        Log.v("<=run");
    }

    private void notifyStatus(MediaCapture.CaptureNotifyCodes code)
    {
        // Read once into a local, so the null check and the call use the same callback.
        MediaCaptureCallback callback = capture.mCallback;
        if (callback != null)
            callback.OnCaptureStatus(MediaCapture.CaptureNotifyCodes.forType(code));
    }
}
