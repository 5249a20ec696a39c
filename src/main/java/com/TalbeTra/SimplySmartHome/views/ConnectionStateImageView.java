/*
 * An image view with four custom drawable states: connected on, connected off, connected action
 * and disconnected. A state-list drawable can use these states to pick an image. Each setter
 * stores its flag, clears the other three when set to true, and calls refreshDrawableState. That
 * call makes the framework rebuild the state array through onCreateDrawableState, which merges in
 * whichever flag is set.
 */
package com.TalbeTra.SimplySmartHome.views;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.TalbeTra.SimplySmartHome.R;

public class ConnectionStateImageView extends AppCompatImageView
{
    /**
     * One single-attribute array per state, shared by all instances and merged into the drawable
     * state array when their flag is true.
     */
    private static final int[] connectedOnStateSet = { R.attr.state_connected_on };
    private static final int[] connectedOffStateSet = { R.attr.state_connected_off };
    private static final int[] connectedActionStateSet = { R.attr.state_connected_action };
    private static final int[] disconnectedStateSet = { R.attr.state_disconnected };

    private boolean isConnectedOn = false;
    private boolean isConnectedOff = false;
    private boolean isConnectedAction = false;
    private boolean isDisconnected = false;

    public ConnectionStateImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
    @Override
    public int[] onCreateDrawableState(int extraSpace)
    {
        // Extra slots are reserved for the custom states, and mergeDrawableStates writes into
        // these free slots. Only one flag can be true at once, because setting any flag true
        // clears the others.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 2);
        if (isConnectedOn)
        {
            mergeDrawableStates(drawableState, connectedOnStateSet);
        }
        if (isConnectedOff)
        {
            mergeDrawableStates(drawableState, connectedOffStateSet);
        }
        if (isConnectedAction)
        {
            mergeDrawableStates(drawableState, connectedActionStateSet);
        }
        if (isDisconnected)
        {
            mergeDrawableStates(drawableState, disconnectedStateSet);
        }
        return drawableState;
    }

    /**
     * Passing false only clears this flag and leaves the other three as they were. For example,
     * setIsConnectedOn(true) followed by setIsConnectedOn(false) leaves all four flags false, so
     * only the base state is reported.
     */
    public void setIsConnectedOn(boolean isConnectedOn)
    {
        this.isConnectedOn = isConnectedOn;
        if (isConnectedOn)
        {
            this.isConnectedOff = false;
            this.isConnectedAction = false;
            this.isDisconnected = false;
        }
        refreshDrawableState();
    }

    public void setIsConnectedOff(boolean isConnectedOff)
    {
        this.isConnectedOff = isConnectedOff;
        if (isConnectedOff)
        {
            this.isConnectedOn = false;
            this.isConnectedAction = false;
            this.isDisconnected = false;
        }
        refreshDrawableState();
    }

    public void setIsConnectedAction(boolean isConnectedAction)
    {
        this.isConnectedAction = isConnectedAction;
        if (isConnectedAction)
        {
            this.isConnectedOn = false;
            this.isConnectedOff = false;
            this.isDisconnected = false;
        }
        refreshDrawableState();
    }

    public void setIsDisconnected(boolean isDisconnected)
    {
        this.isDisconnected = isDisconnected;
        if (isDisconnected)
        {
            this.isConnectedOn = false;
            this.isConnectedOff = false;
            this.isConnectedAction = false;
        }
        refreshDrawableState();
    }
}
