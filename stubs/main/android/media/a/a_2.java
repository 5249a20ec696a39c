/*
 * Stand-in for android.media.a.a_2 (an obfuscated name, not a served class): the decoder's output
 * surface base type as TranscodeVideo uses it, with obfuscated method names (a() the Surface to
 * decode into, b() release, c() wait for a new image, d() draw it). Only those members; it holds
 * no surface.
 */
package android.media.a;

import android.view.Surface;

public abstract class a_2 {
    /** No surface: returns null. */
    public Surface a() {
        return null;
    }

    public void b() {
    }

    /** No image ever arrives: returns false. */
    public boolean c() {
        return false;
    }

    public void d() {
    }
}
