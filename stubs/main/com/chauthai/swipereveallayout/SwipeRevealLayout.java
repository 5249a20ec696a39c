/*
 * Stand-in for SwipeRevealLayout (com.chauthai.swipereveallayout, not served): a row that holds a
 * secondary view under its main view. This stand-in lays both out as a plain FrameLayout.
 */
package com.chauthai.swipereveallayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SwipeRevealLayout extends FrameLayout {
    public SwipeRevealLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
