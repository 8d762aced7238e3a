package ui.dialog;

import app.res.AnimRes;
import app.res.LayoutRes;
import app.res.ViewIds;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * A loading dialog displayed while an operation is in progress.
 * Plays an animation on an icon and is always non-cancellable.
 */
public class LoadingDialog extends Dialog {
    private Context context;
    private ImageView iconView;
    private TextView messageView;

    /**
     * Creates a loading dialog with an animated icon; its message label is hidden.
     *
     * @param context the application context
     */
    public LoadingDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(LayoutRes.loadingDialog);
        // Neither back nor an outside tap closes it. Only cancel or dismiss called from code can.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        this.context = context;
        bindViews(context);
    }

    /** Binds views and hides the message label by default. */
    private void bindViews(Context context) {
        iconView = findViewById(ViewIds.loadingIcon);
        messageView = findViewById(ViewIds.loadingText);
        // Hidden here and never shown again by any method of this class.
        messageView.setVisibility(View.GONE);
    }

    /**
     * Cancels the dialog.
     */
    @Override
    public void cancel() {
        super.cancel();
    }

    /**
     * Dismisses the dialog.
     */
    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Shows the loading dialog and starts the loading animation.
     */
    @Override
    public void show() {
        // A fresh animation is loaded on each show, so reopening the dialog restarts it from the
        // beginning.
        Animation animation = AnimationUtils.loadAnimation(context, AnimRes.loadingAnimation);
        // Keeps the icon at the animation's final state once the animation ends.
        animation.setFillAfter(true);
        iconView.setAnimation(animation);
        iconView.startAnimation(animation);
        super.show();
    }

}
