/*
 * Stand-in for au.notzed.jjmpeg.AVMediaType, part of jjmpeg, the Java/JNI binding to FFmpeg that the SDK
 * streams and records through (a native library, not served). Only the members that the SDK
 * calls; the two media types, with FFmpeg's numbers.
 */
package au.notzed.jjmpeg;

public enum AVMediaType {
    AVMEDIA_TYPE_VIDEO(0),
    AVMEDIA_TYPE_AUDIO(1);

    private final int value;

    AVMediaType(int value) {
        this.value = value;
    }

    public int toC() {
        return value;
    }
}
