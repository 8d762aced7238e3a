/*
 * Detects when the soft keyboard opens or closes by comparing the window's visible frame with the
 * root view height on every global layout pass, and calls the listener only when the state
 * changes. fadeIn and fadeOut run 200 ms alpha animations and each cancels any animation already
 * running, so either one can interrupt the other.
 */
package com.garsarix.android.widget;

import android.graphics.Rect;
import android.view.View;

/**
 * Tells when the soft keyboard opens or closes over a root view (its visible frame shrinks by more
 * than a quarter), and fades views in and out.
 */
public abstract class KeyboardVisibilityUtil {

    public interface OnKeyboardVisibilityListener {
        void onVisibilityChanged(boolean visible);
    }

    public static void setKeyboardVisibilityListener(final View root, final OnKeyboardVisibilityListener listener) {
        root.getViewTreeObserver().addOnGlobalLayoutListener(new android.view.ViewTreeObserver.OnGlobalLayoutListener() {
            // Stays null until the first layout pass, so the first pass always reports, whichever
            // state it finds.
            private Boolean shown = null;

            @Override
            public void onGlobalLayout() {
                Rect frame = new Rect();
                root.getWindowVisibleDisplayFrame(frame);
                int height = root.getRootView().getHeight();
                // The keyboard counts as visible when more than a quarter of the height lies below
                // the frame. With a 2000 px root and frame.bottom 1400, 600 > 500 gives true. A
                // root of height zero, not yet laid out, gives false.
                boolean visible = height > 0 && (height - frame.bottom) > height / 4;
                if (shown == null || shown != visible) {
                    shown = visible;
                    listener.onVisibilityChanged(visible);
                }
            }
        });
    }

    public static void fadeIn(View view) {
        view.animate().cancel();
        view.setAlpha(0f);
        view.setVisibility(View.VISIBLE);
        view.animate().alpha(1f).setDuration(200).start();
    }

    public static void fadeOut(final View view) {
        view.animate().cancel();
        view.animate().alpha(0f).setDuration(200).withEndAction(new Runnable() {
            @Override
            public void run() {
                // This runs only when the fade completes; a later fadeIn cancels the animation
                // first, so this end action does not hide the view it has just shown.
                view.setVisibility(View.GONE);
            }
        }).start();
    }
}
