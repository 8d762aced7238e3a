/*
 * Abstract holder of two literal attribute ids as static ints.
 */
package app.res;

@SuppressWarnings("all")
public abstract class ExtraAttrIds {
    public static int extraAttrA = 0x7f040525;
    public static int extraAttrB = 0x7f04052a;
}
