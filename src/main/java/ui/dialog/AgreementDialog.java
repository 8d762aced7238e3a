package ui.dialog;

import app.res.LayoutRes;
import app.res.ResourceIds;
import app.res.ViewIds;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

/**
 * A modal dialog that presents agreement text
 * and allows the user to accept or decline.
 */
public class AgreementDialog extends Dialog implements View.OnClickListener {

    /** Callback for accept/decline actions on the agreement dialog. */
    public interface AgreementListener {
        /**
         * Called when the user accepts the agreement.
         */
        public void onAccept();

        /**
         * Called when the user declines the agreement.
         */
        public void onDecline();
    }

    /**
     * May be null, in which case the dialog closes without reporting a choice.
     */
    private AgreementListener listener = null;

    /**
     * Creates an agreement dialog with the agreement text
     * and accept/decline buttons.
     *
     * @param context  the application context
     * @param listener the listener to receive accept/decline callbacks
     */
    public AgreementDialog(Context context, AgreementListener listener) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(LayoutRes.agreementDialog);

        TextView tv = findViewById(ViewIds.dialogText);
        // The agreement string is parsed as HTML so that its markup is rendered.
        tv.setText(Html.fromHtml(context.getString(ResourceIds.agreementMessage)));

        this.listener = listener;
        // Back presses and outside taps are blocked, so the user must pick one of the two buttons.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        bindButtons();
    }

    /** Binds the accept and decline button click listeners. */
    private void bindButtons() {
        findViewById(ViewIds.declineButton).setOnClickListener(this);
        findViewById(ViewIds.acceptButton).setOnClickListener(this);
    }

    /**
     * Handles accept and decline button clicks.
     *
     * @param view the button that was clicked
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == ViewIds.declineButton) {
            // The dialog is dismissed before the callback, so the listener runs with this dialog
            // already closed.
            dismiss();
            if (listener != null) {
                listener.onDecline();
            }
        }
        if (view.getId() == ViewIds.acceptButton) {
            dismiss();
            if (listener != null) {
                listener.onAccept();
            }
        }
    }

}
