/*
 * Abstract holder of color resource identifiers as static ints, so it is used only through its
 * fields. The first group holds literal numeric ids. The second group copies values from the
 * generated R.color class when this class is initialised. Neither group is final.
 */
package app.res;

import com.garsarix.android.dosirac.R;

@SuppressWarnings("all")
public abstract class ColorIds {
    /**
     * Each field is a non-final static, so it is not a compile-time constant, and code reading it
     * sees its current value rather than an inlined copy.
     */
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
    /**
     * Assigned from R.color during class initialisation, so each carries whatever id the generated
     * class holds.
     */
    public static int callBackground = R.color.callBackground;
    public static int countHighlight = R.color.countHighlight;
    public static int counterHighlight = R.color.counterHighlight;
    public static int counterLimitColor = R.color.counterLimitColor;
    public static int counterTextColor = R.color.counterTextColor;
    public static int highlight = R.color.highlight;
    public static int highlightText = R.color.highlightText;
    public static int indexBackground = R.color.indexBackground;
    public static int normalText = R.color.normalText;
    public static int priceTextColor = R.color.priceTextColor;
    public static int primaryButtonText = R.color.primaryButtonText;
    public static int purchasedTextColor = R.color.purchasedTextColor;
    public static int secondaryButtonText = R.color.secondaryButtonText;
    public static int statusBar = R.color.statusBar;
    public static int tabTextNormal = R.color.tabTextNormal;
    public static int tabTextSelected = R.color.tabTextSelected;
    public static int textPrimary = R.color.textPrimary;
    public static int textSecondary = R.color.textSecondary;
    public static int text_error = R.color.text_error;
    public static int text_normal = R.color.text_normal;
    public static int versionHighlight = R.color.versionHighlight;
    public static int versionNormal = R.color.versionNormal;
}
