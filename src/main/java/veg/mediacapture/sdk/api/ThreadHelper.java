package veg.mediacapture.sdk.api;

/**
 * A restartable worker thread. Subclasses put their loop in runt() and keep it running while
 * is_started() is true; stop() clears the flag, wakes the thread from sleep() and waits for it to
 * end. The same object can be started again after a stop.
 */
public abstract class ThreadHelper
{
    private final Object lock = new Object();
    /**
     * volatile, so runt() on its own thread sees stop() clear it.
     */
    private volatile boolean started = false;
    private Thread thread = null;

    public abstract void runt();

    public boolean is_started()
    {
        return started;
    }

    /**
     * Starts runt() on a new thread; does nothing while already started.
     */
    public void start()
    {
        synchronized (lock)
        {
            if (started)
                return;
            started = true;
            thread = new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    runt();
                }
            }, getClass().getSimpleName());
            thread.start();
        }
    }

    /**
     * Asks runt() to end and waits for it at most timeoutMs milliseconds.
     */
    public void stop(long timeoutMs)
    {
        Thread running;
        synchronized (lock)
        {
            started = false;
            running = thread;
            thread = null;
        }
        // From inside runt() the thread would join itself and block for the whole timeout, or
        // forever with 0. So it only clears the flag.
        if (running == null || running == Thread.currentThread())
            return;
        // Wakes the thread if it is inside sleep() or another interruptible wait.
        running.interrupt();
        try
        {
            // Returns after timeoutMs even if runt() is still running; 0 waits without limit.
            running.join(timeoutMs);
        } catch (InterruptedException e)
        {
            // Restores the interrupt flag so the caller of stop() still sees it.
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Sleeps ms milliseconds; an interrupt (from stop()) only cuts the sleep short.
     */
    public void sleep(int ms)
    {
        try
        {
            // The interrupt is swallowed, so runt() has to check is_started() after each sleep to
            // notice stop().
            Thread.sleep(ms);
        } catch (InterruptedException e)
        {
        }
    }
}
