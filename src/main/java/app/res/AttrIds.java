/*
 * Abstract holder of Android resource identifiers as static ints: some are literal attribute ids,
 * and the rest are copied from animation ids in the generated R class.
 */
package app.res;

import com.garsarix.android.dosirac.R;

@SuppressWarnings("all")
public abstract class AttrIds {
    public static int attrA = 0x7f01000c;
    public static int attrB = 0x7f01001d;
    public static int attrC = 0x7f01001e;
    public static int attrD = 0x7f01002f;
    public static int attrE = 0x7f010030;
    public static int attrF = 0x7f010031;
    public static int attrG = 0x7f010032;
    public static int editShake = R.anim.edit_shake;
    public static int editShakeAlt = R.anim.edit_shake_alt;
    public static int height = R.anim.height;
    public static int style = R.anim.style;
}
