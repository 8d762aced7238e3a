package app.res;

/**
 * Color resource ids. The fields are static and not final, so they cannot be used in switch case
 * labels. The values have gaps, so no id can be derived from another by offset.
 */
@SuppressWarnings("all")
public abstract class ColorIds {
    public static int colorA = 0x7f060032;
    public static int colorB = 0x7f060033;
    public static int colorC = 0x7f060034;
    public static int colorD = 0x7f060038;
    public static int colorE = 0x7f06003a;
    public static int colorF = 0x7f06003d;
    public static int colorG = 0x7f060040;
    public static int colorH = 0x7f060045;
    public static int colorI = 0x7f060049;
    public static int colorJ = 0x7f060051;
    public static int colorK = 0x7f060062;
    public static int colorL = 0x7f060063;
    public static int colorM = 0x7f060064;
    public static int colorN = 0x7f060065;
}
