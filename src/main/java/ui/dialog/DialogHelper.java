package ui.dialog;

import android.content.Context;
import android.text.TextUtils;

/**
 * Factory class for showing confirmation dialogs with an optional secondary action.
 */
public abstract class DialogHelper {

    /**
     * Shows a confirmation dialog with an OK action and an optional secondary button.
     *
     * @param context     the application context
     * @param title       the dialog title text
     * @param message     the text shown on the OK button
     * @param secondaryText optional label for a secondary button (empty to hide)
     * @param cancellable  whether the dialog can be cancelled, including by tapping outside
     * @param listener     callback invoked on confirm or cancel
     * @param data         optional data passed back through the callback
     * @return the created {@link ConfirmDialog} instance
     */
    public static ConfirmDialog showConfirm(Context context, String title, String message, String secondaryText, boolean cancellable, ConfirmDialog.ConfirmListener listener,
                                            Object data) {
        ConfirmDialog dialog = new ConfirmDialog(context, data);
        dialog.setTexts(title, message);
        // Null or empty text leaves the secondary button hidden.
        if (!TextUtils.isEmpty(secondaryText)) {
            dialog.showSecondaryButton(secondaryText);
        }
        // A null listener is skipped, and the dialog then reports nothing.
        if (listener != null) {
            dialog.setListener(listener);
        }
        dialog.setCancellable(cancellable);
        // Shown only after all setup, so the first frame already has its texts, button and cancel
        // behaviour.
        dialog.show();
        return dialog;
    }
}
