/*
 * Stand-in for the video player view of veg.mediaplayer.sdk (a native video renderer, not served).
 * It is a plain view that layouts can hold; nothing is decoded or drawn.
 */
package veg.mediaplayer.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MediaPlayer extends FrameLayout {
    public MediaPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
