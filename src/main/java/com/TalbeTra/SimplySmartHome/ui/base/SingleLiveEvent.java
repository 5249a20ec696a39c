package com.TalbeTra.SimplySmartHome.ui.base;

import android.arch.lifecycle.h;
import android.arch.lifecycle.n;
import android.arch.lifecycle.o;
import android.os.Looper;

/**
 * Mutable LiveData that can be created with an initial value and observed
 * with the last value delivered right away.
 *
 * @param <T> the event type parameter
 */
public class SingleLiveEvent<T>
        extends n<T>
{

    public SingleLiveEvent() {
        super();
    }

    /**
     * The initial value is set at once on the main thread but posted from any other thread, so it
     * may arrive later there.
     */
    public SingleLiveEvent(T value) {
        super();
        // Set synchronously on the main thread, post from any other thread
        if(Thread.currentThread() == Looper.getMainLooper().getThread())
        {
            super.b(value);
        }
        else
        {
            super.a(value);
        }
    }

    @Override
    public void a(h owner,
                  final o<T> observer)
    {
        super.a(owner, observer);
    }

    /**
     * The stored value is passed to this observer directly after registering; a null value is
     * skipped.
     */
    public void observeWithLastValue(final h owner,
                                         final o<T> observer)
    {
        super.a(owner, observer);

        T lastValue = super.a();
        if (lastValue != null) {
            observer.a(lastValue);
        }
    }

    /**
     * Sets the current value again so observers receive it once more; does nothing while the value
     * is null.
     */
    public void refresh() {
        T lastValue = super.a();
        if (lastValue != null) {
            setValueOnMainThread(lastValue);
        }
    }

    private void setValueOnMainThread(T value) {
        if(Thread.currentThread() == Looper.getMainLooper().getThread())
        {
            super.b(value);
        }
        else
        {
            super.a(value);
        }
    }
}
