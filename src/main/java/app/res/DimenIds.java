package app.res;

/**
 * Dimension resource ids. They are non-final statics, not compile-time constants.
 */
@SuppressWarnings("all")
public abstract class DimenIds {
    public static int dimenA = 0x7f07005f;
    public static int dimenB = 0x7f070060;
    public static int dimenC = 0x7f070094;
    public static int dimenD = 0x7f070097;
    public static int dimenE = 0x7f070319;
    public static int dimenF = 0x7f07031a;
}
