/*
 * Adds nothing to ConnectionStateImageView and only forwards the context and XML attributes to its
 * constructor.
 */
package com.TalbeTra.SimplySmartHome.views;

import android.content.Context;
import android.util.AttributeSet;

public class DeviceIconImageView extends ConnectionStateImageView
{

    public DeviceIconImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
}
