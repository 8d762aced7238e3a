package app.device;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/** Small view helpers of the swipe widgets: fade a view in or out, finger distance, dp to px. */
public abstract class SwipeHelper {

    /** Fades the view in (hide false, it becomes visible) or out (hide true, it is gone afterwards). */
    public static void animateView(Context context, Animation.AnimationListener listener, View view, boolean hide) {
        AlphaAnimation animation = hide ? new AlphaAnimation(1f, 0f) : new AlphaAnimation(0f, 1f);
        animation.setDuration(context.getResources().getInteger(android.R.integer.config_shortAnimTime));
        animation.setAnimationListener(listener);
        view.setVisibility(hide ? View.GONE : View.VISIBLE);
        view.startAnimation(animation);
    }

    public static int distance(float x1, float y1, float x2, float y2) {
        return (int) Math.hypot(x2 - x1, y2 - y1);
    }

    public static int dpToPx(Context context, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
