/*
 * Stand-in for au.notzed.jjmpeg.SampleFormat, part of jjmpeg, the Java/JNI binding to FFmpeg that the SDK
 * streams and records through (a native library, not served). Only the members that the SDK
 * calls; the two sample formats.
 */
package au.notzed.jjmpeg;

public enum SampleFormat {
    SAMPLE_FMT_S16,
    SAMPLE_FMT_FLT
}
