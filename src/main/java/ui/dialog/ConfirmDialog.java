package ui.dialog;

import app.res.LayoutRes;
import app.res.ViewIds;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

/**
 * A modal confirmation dialog with configurable title and OK/Cancel buttons.
 * Supports cancellation and optional secondary button.
 */
public class ConfirmDialog extends Dialog implements View.OnClickListener {

    private TextView titleView;
    private Button okButton;
    private Button secondaryButton;
    /**
     * Handed back unchanged to every onOk and onCancel call. It may be null.
     */
    private Object data = null;
    private View secondaryContainer;
    private ConfirmListener listener;

    /** Cancel listener; the overridden cancel clears the confirm callback before this runs, as dismiss already notified it. */
    private OnCancelListener cancelListener = new OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            // Runs when the dialog is cancelled by a back press or an outside tap, if
            // setCancellable allowed it.
            if (listener != null) {
                listener.onCancel(data);
            }
        }
    };

    /**
     * Creates a confirm dialog with the default layout and associated data.
     *
     * @param context  the application context
     * @param data     optional data passed back through the confirm/cancel callbacks
     */
    public ConfirmDialog(Context context, Object data) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(LayoutRes.confirmDialog);
        this.data = data;
        bindViews();
    }

    /** Binds views and attaches click and cancel listeners. */
    private void bindViews() {
        titleView = findViewById(ViewIds.dialogText);
        okButton = findViewById(ViewIds.okButton);
        okButton.setOnClickListener(this);
        secondaryButton = findViewById(ViewIds.cancelButton);
        secondaryButton.setOnClickListener(this);
        // The secondary button and its container start hidden. Only showSecondaryButton makes them
        // visible.
        secondaryButton.setVisibility(View.GONE);
        secondaryContainer = findViewById(ViewIds.secondaryContainer);
        secondaryContainer.setVisibility(View.GONE);
        setOnCancelListener(cancelListener);
    }

    /**
     * Sets whether the dialog can be cancelled, including by tapping outside.
     *
     * @param cancellable true to allow cancellation, false otherwise
     */
    public void setCancellable(boolean cancellable) {
        setCancelable(cancellable);
        setCanceledOnTouchOutside(cancellable);
    }

    /**
     * Cancels the dialog. The overridden dismiss reports onCancel, so the listener is then
     * cleared to keep the posted cancel listener from reporting it again.
     */
    @Override
    public void cancel() {
        super.cancel();
        listener = null;
    }

    /**
     * Dismisses the dialog and notifies the confirm listener of cancellation.
     */
    @Override
    public void dismiss() {
        // Any dismissal reports onCancel while a listener is still set, so closing the dialog from
        // code also counts as a cancel.
        super.dismiss();
        if (listener != null) {
            listener.onCancel(data);
        }
    }

    /**
     * Shows the secondary (cancel) button with the specified text.
     *
     * @param text the label for the secondary button
     */
    public void showSecondaryButton(String text) {
        secondaryContainer.setVisibility(View.VISIBLE);
        secondaryButton.setVisibility(View.VISIBLE);
        secondaryButton.setText(text);
    }

    /**
     * Sets the callback listener for confirm/cancel actions.
     *
     * @param listener the confirm listener, or null to remove it
     */
    public void setListener(ConfirmListener listener) {
        this.listener = listener;
    }

    /**
     * Sets the dialog title and OK button text.
     *
     * @param title the dialog title text
     * @param okText the text to display on the OK button
     */
    public void setTexts(String title, String okText) {
        titleView.setText(title);
        okButton.setText(okText);
    }

    /**
     * Handles OK and cancel button clicks.
     *
     * @param view the button that was clicked
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == ViewIds.okButton) {
            if (listener != null) {
                listener.onOk(data);
            }
            // Cleared before dismiss so the overridden dismiss does not follow onOk with an
            // onCancel.
            listener = null;
            dismiss();
        }
        if (view.getId() == ViewIds.cancelButton) {
            if (listener != null) {
                listener.onCancel(data);
            }
            // Cleared for the same reason, so this path delivers onCancel only once.
            listener = null;
            dismiss();
        }
    }

    /**
     * Callback interface for confirm dialog user actions.
     */
    public interface ConfirmListener {
        /**
         * Called when the user confirms the dialog.
         *
         * @param data the data associated with the dialog
         */
        public void onOk(Object data);

        /**
         * Called when the user dismisses the dialog without confirming.
         *
         * @param data the data associated with the dialog
         */
        public void onCancel(Object data);
    }
}
