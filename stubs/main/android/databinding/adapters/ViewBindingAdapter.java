/*
 * Stand-in for the Android data-binding adapters (android.databinding.adapters), with the members
 * the app's bindings call.
 */
package android.databinding.adapters;

import android.graphics.drawable.Drawable;
import android.view.View;

public class ViewBindingAdapter {
    public static void setBackground(View view, Drawable drawable) {
        // setBackground exists only from API 16. The real adapter calls setBackgroundDrawable
        // below that.
        view.setBackground(drawable);
    }
}
