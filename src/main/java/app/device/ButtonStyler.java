/*
 * Gives a clickable view a primary or secondary look. It always sets the matching background
 * drawable, then sets the matching text colour on the view itself when it is a Button, or
 * otherwise on the separate label if one is given.
 */
package app.device;

import app.res.ColorIds;
import app.res.DrawableIds;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public abstract class ButtonStyler {

    public static void applyPrimaryStyle(Context context, View clickView, TextView label) {
        clickView.setBackgroundResource(DrawableIds.primaryButtonBackground);
        // A non-Button view with a null label gets only the background; the label is ignored
        // whenever clickView is a Button.
        if (clickView instanceof Button) {
            ((Button) clickView).setTextColor(context.getResources().getColor(ColorIds.primaryButtonText));
        } else if (label != null) {
            label.setTextColor(context.getResources().getColor(ColorIds.primaryButtonText));
        }
    }

    public static void applySecondaryStyle(Context context, View clickView, TextView label) {
        clickView.setBackgroundResource(DrawableIds.secondaryButtonBackground);
        if (clickView instanceof Button) {
            ((Button) clickView).setTextColor(context.getResources().getColor(ColorIds.secondaryButtonText));
        } else if (label != null) {
            label.setTextColor(context.getResources().getColor(ColorIds.secondaryButtonText));
        }
    }
}
