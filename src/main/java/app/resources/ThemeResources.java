/*
 * Thin static wrappers that resolve colour state lists and drawables by resource id through
 * ContextCompat, which smooths over differences between Android releases.
 */
package app.resources;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

public abstract class ThemeResources {

    public static ColorStateList getColorStateList(Context context, int res) {
        return ContextCompat.getColorStateList(context, res);
    }

    public static Drawable getDrawable(Context context, int resId) {
        return ContextCompat.getDrawable(context, resId);
    }
}
