/*
 * Stand-in for SwipeRevealLayout (com.chauthai.swipereveallayout, not served): a row that holds a
 * secondary view under its main view. This stand-in lays both out as a plain FrameLayout; it only
 * keeps whether it is open and whether dragging is locked, as ViewBinderHelper sets them.
 */
package com.chauthai.swipereveallayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SwipeRevealLayout extends FrameLayout {
    private boolean open = false;
    private boolean dragLocked = false;

    public SwipeRevealLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Covers the secondary view again; nothing is animated in the stand-in. */
    public void close(boolean animation) {
        open = false;
    }

    public void setLockDrag(boolean lock) {
        dragLocked = lock;
    }
}
