package app.res;

import com.garsarix.android.dosirac.R;

/**
 * Style resource ids; they read the aapt-made R.
 */
@SuppressWarnings("all")
public abstract class StyleRes {
    public static int optionsDialogStyle = R.style.optionsDialogStyle;
}
