/*
 * Stand-in for OutputSurfaceApi18 (package name obfuscated to android.media.a; not a served
 * class), the OutputSurface used from API 18. Only the constructor that OffscreenSurfaceRenderer
 * calls.
 */
package android.media.a;

public class OutputSurfaceApi18 extends OutputSurface {
    public OutputSurfaceApi18(int width, int height) {
    }
}
