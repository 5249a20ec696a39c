/*
 * Stand-in for OutputSurfaceLegacy (package name obfuscated to android.media.a; not a served
 * class), the OutputSurface used below API 18. Only the constructor that OffscreenSurfaceRenderer
 * calls.
 */
package android.media.a;

public class OutputSurfaceLegacy extends OutputSurface {
    public OutputSurfaceLegacy(int width, int height) {
    }
}
