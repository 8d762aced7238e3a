/*
 * Mirrors the generated R styleable arrays and attribute indexes of two custom views as static
 * fields. Each int array lists the attribute ids that one view reads, and each index field below
 * it is a position within that array.
 */
package app.res;

import com.garsarix.android.dosirac.R;

/**
 * Styleable attribute arrays and indexes of the custom views; they read the aapt-made R.
 */
@SuppressWarnings("all")
public abstract class ResStyleable {
    /**
     * The BadgeLayout_ fields that follow are positions in this array, not attribute ids.
     */
    public static int[] BadgeLayout = R.styleable.BadgeLayout;
    public static int BadgeLayout_badgeMarginBottom = R.styleable.BadgeLayout_badgeMarginBottom;
    public static int BadgeLayout_badgeMarginLeft = R.styleable.BadgeLayout_badgeMarginLeft;
    public static int BadgeLayout_badgeText = R.styleable.BadgeLayout_badgeText;
    public static int BadgeLayout_iconHeight = R.styleable.BadgeLayout_iconHeight;
    public static int BadgeLayout_iconMarginTop = R.styleable.BadgeLayout_iconMarginTop;
    public static int BadgeLayout_iconSrc = R.styleable.BadgeLayout_iconSrc;
    public static int BadgeLayout_iconWidth = R.styleable.BadgeLayout_iconWidth;
    public static int BadgeLayout_text = R.styleable.BadgeLayout_text;
    /**
     * This array carries two attributes, dialName and dialNumber, at the two indexes that follow.
     */
    public static int[] DialNumberView = R.styleable.DialNumberView;
    public static int DialNumberView_dialName = R.styleable.DialNumberView_dialName;
    public static int DialNumberView_dialNumber = R.styleable.DialNumberView_dialNumber;
}
