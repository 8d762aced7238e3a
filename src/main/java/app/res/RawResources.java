/*
 * Copies five raw resource ids from the generated R class into static fields, which are set once
 * when the class first loads.
 */
package app.res;

import com.garsarix.android.dosirac.R;

/**
 * Raw resource ids: the ring sounds.
 */
@SuppressWarnings("all")
public abstract class RawResources {
    public static int girl_from_ny = R.raw.girl_from_ny;
    public static int passion_of_a_dream = R.raw.passion_of_a_dream;
    public static int peaceful_forest = R.raw.peaceful_forest;
    public static int skylark = R.raw.skylark;
    public static int trippers_travels = R.raw.trippers_travels;
}
