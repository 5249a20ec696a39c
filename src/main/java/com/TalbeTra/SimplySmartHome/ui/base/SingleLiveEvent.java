package com.TalbeTra.SimplySmartHome.ui.base;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.os.Looper;

/**
 * Mutable LiveData that can be created with an initial value and observed
 * with the last value delivered right away.
 *
 * @param <T> the event type parameter
 */
public class SingleLiveEvent<T>
        extends MutableLiveData<T>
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
            super.setValue(value);
        }
        else
        {
            super.postValue(value);
        }
    }

    @Override
    public void observe(LifecycleOwner owner,
                  final Observer<T> observer)
    {
        super.observe(owner, observer);
    }

    /**
     * The stored value is passed to this observer directly after registering; a null value is
     * skipped.
     */
    public void observeWithLastValue(final LifecycleOwner owner,
                                         final Observer<T> observer)
    {
        super.observe(owner, observer);

        T lastValue = super.getValue();
        if (lastValue != null) {
            observer.onChanged(lastValue);
        }
    }

    /**
     * Sets the current value again so observers receive it once more; does nothing while the value
     * is null.
     */
    public void refresh() {
        T lastValue = super.getValue();
        if (lastValue != null) {
            setValueOnMainThread(lastValue);
        }
    }

    public void setValueOnMainThread(T value) {
        if(Thread.currentThread() == Looper.getMainLooper().getThread())
        {
            super.setValue(value);
        }
        else
        {
            super.postValue(value);
        }
    }
}
