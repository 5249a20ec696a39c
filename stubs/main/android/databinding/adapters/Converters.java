/*
 * Stand-in for the Android data-binding adapters (android.databinding.adapters), with the members
 * the app's bindings call.
 */
package android.databinding.adapters;

import android.graphics.drawable.ColorDrawable;

public class Converters {
    public static ColorDrawable convertColorToDrawable(int color) {
        return new ColorDrawable(color);
    }
}
