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
import android.widget.EditText;
import android.widget.TextView;

/**
 * A modal text input dialog with a title, hint placeholder, and OK/Cancel buttons.
 * Delivers the entered text via an {@link InputListener}.
 */
public class InputDialog extends Dialog implements View.OnClickListener {

    private TextView titleView;
    private Button okButton;
    private Button cancelButton;
    private EditText inputField;
    /**
     * Title and hint are copied into the views once by bindViews. Changing these fields later has
     * no effect on the display.
     */
    private String title = "";
    private String hint = "";
    private InputListener listener;

    /**
     * Callback interface for input dialog user actions.
     */
    public interface InputListener {
        /**
         * Called when the user confirms the dialog by pressing the OK button.
         *
         * @param value the text entered by the user
         */
        public void onConfirm(String value);

        /**
         * Called when the user dismisses the dialog without confirming.
         */
        public void onCancel();
    }

    /** Cancel listener that notifies the input listener when the dialog is cancelled. */
    private DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            if (listener != null) {
                listener.onCancel();
            }
        }
    };

    /**
     * Creates an input dialog with the specified title and hint text.
     *
     * @param context  the application context
     * @param title    the dialog title text
     * @param hint     the hint placeholder shown in the input field
     * @param listener the listener to receive confirm/cancel callbacks
     */
    public InputDialog(Context context, String title, String hint, InputListener listener) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(LayoutRes.inputDialog);

        // These fields must be assigned before bindViews, which reads title and hint.
        this.listener = listener;
        this.title = title;
        this.hint = hint;
        bindViews();
    }

    /** Binds views, attaches click and cancel listeners, and populates text fields. */
    private void bindViews() {
        titleView = findViewById(ViewIds.dialogText);
        okButton = findViewById(ViewIds.okButton);
        okButton.setOnClickListener(this);
        cancelButton = findViewById(ViewIds.cancelButton);
        cancelButton.setOnClickListener(this);
        // With the default cancelable dialog, a back press reports onCancel once, through the
        // overridden dismiss, before this listener runs.
        setOnCancelListener(cancelListener);
        inputField = findViewById(ViewIds.inputField);
        inputField.setHint(hint);
        titleView.setText(title);
    }

    /** Dismisses the dialog and notifies the input listener of cancellation. */
    @Override
    public void dismiss() {
        // Every dismissal, including one from code, reports onCancel while a listener is still
        // set.
        super.dismiss();
        if (listener != null) {
            InputListener current = listener;
            listener = null;
            current.onCancel();
        }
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
                // The text is passed exactly as entered. It may be empty and is not trimmed.
                listener.onConfirm(inputField.getText().toString());
            }
            // Cleared before dismiss so the overridden dismiss does not follow onConfirm with an
            // onCancel.
            listener = null;
            dismiss();
        }
        if (view.getId() == ViewIds.cancelButton) {
            if (listener != null) {
                listener.onCancel();
            }
            // Cleared for the same reason, so this path delivers onCancel only once.
            listener = null;
            dismiss();
        }
    }
}
