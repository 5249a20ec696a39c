/*
 * Stand-in for au.notzed.jjmpeg.exception.AVIOException, the I/O error of jjmpeg (the Java/JNI
 * binding to FFmpeg; a native library, not served). The type only, as the SDK catches it.
 */
package au.notzed.jjmpeg.exception;

public class AVIOException extends Exception {
}
