package app.res;

import com.garsarix.android.dosirac.R;

/**
 * Animation resource ids; they read the aapt-made R.
 */
@SuppressWarnings("all")
public abstract class AnimRes {
    public static int loadingAnimation = R.anim.loading_animation;
}
