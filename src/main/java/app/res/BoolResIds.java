/*
 * Abstract holder of three literal boolean-resource ids as static ints.
 */
package app.res;

@SuppressWarnings("all")
public abstract class BoolResIds {
    public static int boolResA = 0x7f050002;
    public static int boolResB = 0x7f050003;
    public static int boolResC = 0x7f050004;
}
