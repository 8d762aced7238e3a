/*
 * Abstract holder of dimension resource identifiers as static ints. Some are literal ids and the
 * rest are copied from R.dimen at class initialisation.
 */
package app.res;

import com.garsarix.android.dosirac.R;

@SuppressWarnings("all")
public abstract class DimenIds {
    public static int dimenA = 0x7f07005f;
    public static int dimenB = 0x7f070060;
    public static int dimenC = 0x7f070094;
    public static int dimenD = 0x7f070097;
    public static int dimenE = 0x7f070319;
    public static int dimenF = 0x7f07031a;
    public static int answer_max_distance = R.dimen.answer_max_distance;
    public static int answer_min_distance = R.dimen.answer_min_distance;
    public static int badge_icon_size = R.dimen.badge_icon_size;
    public static int couponItemHeight = R.dimen.couponItemHeight;
}
