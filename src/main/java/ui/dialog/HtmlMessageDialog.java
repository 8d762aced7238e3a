package ui.dialog;

import app.res.LayoutRes;
import app.res.ViewIds;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Spanned;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

/**
 * A modal dialog that displays an HTML-formatted message with a single OK button.
 *
 * @see ConfirmDialog.ConfirmListener for button click callbacks
 */
public class HtmlMessageDialog extends Dialog implements View.OnClickListener {
    private ConfirmDialog.ConfirmListener listener = null;
    private Button okButton;
    private TextView messageView;

    /**
     * Creates a non-cancellable message dialog; the message is set with {@link #setMessage}.
     *
     * @param context  the application context
     * @param listener the listener to receive OK callbacks
     */
    public HtmlMessageDialog(Context context, ConfirmDialog.ConfirmListener listener) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(LayoutRes.messageDialog);

        this.listener = listener;
        // Back presses and outside taps are blocked, so for the user the OK button is the only way
        // to close it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        bindViews();
    }

    /** Binds views and attaches click listeners. */
    private void bindViews() {
        messageView = findViewById(ViewIds.dialogText);
        okButton = findViewById(ViewIds.okButton);
        okButton.setOnClickListener(this);
    }

    /**
     * Sets the HTML message content to display.
     *
     * @param message the HTML-formatted spanned string
     */
    public void setMessage(Spanned message) {
        // No HTML parsing happens here. The caller must pass already parsed text.
        messageView.setText(message);
    }

    /**
     * Handles the OK button click.
     *
     * @param view the button that was clicked
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == ViewIds.okButton) {
            // Dismissed before the callback, as in AgreementDialog.
            dismiss();
            if (listener != null) {
                // onOk always receives null because this dialog carries no data, and this class
                // never calls onCancel.
                listener.onOk(null);
            }
        }
    }
}
