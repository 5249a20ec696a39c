/*
 * Stand-in for android.media.a.c_2 (an obfuscated name, not a served class): the output surface
 * that TranscodeVideo uses from API 18. Only the constructor it calls.
 */
package android.media.a;

public class c_2 extends a_2 {
    public c_2(int width, int height) {
    }
}
