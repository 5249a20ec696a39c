/*
 * Stand-in for OutputSurface (package name obfuscated to android.media.a in the recovered source;
 * not a served class): the GL texture and SurfaceTexture that decoded or camera frames are drawn
 * into. Only the members that OffscreenSurfaceRenderer calls; it holds no texture.
 */
package android.media.a;

import android.graphics.SurfaceTexture;

public abstract class OutputSurface {
    /** No texture: returns null. */
    public SurfaceTexture getSurfaceTexture() {
        return null;
    }

    public int getTextureId() {
        return 0;
    }

    public void updateTexImage() {
    }

    public void release() {
    }
}
