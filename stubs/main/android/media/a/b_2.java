/*
 * Stand-in for android.media.a.b_2 (an obfuscated name, not a served class): the output surface
 * that TranscodeVideo uses below API 18. Only the constructor it calls.
 */
package android.media.a;

public class b_2 extends a_2 {
    public b_2(int width, int height) {
    }
}
