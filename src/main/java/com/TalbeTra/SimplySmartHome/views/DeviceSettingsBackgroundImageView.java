/*
 * Adds no behavior to ConnectionStateImageView and passes its context and XML attributes straight
 * to the parent constructor.
 */
package com.TalbeTra.SimplySmartHome.views;

import android.content.Context;
import android.util.AttributeSet;

public class DeviceSettingsBackgroundImageView extends ConnectionStateImageView
{

    public DeviceSettingsBackgroundImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
}
