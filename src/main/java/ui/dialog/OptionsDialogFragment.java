/*
 * Shows a dialog fragment with an HTML-formatted message and two buttons, and passes a click on
 * either button to the public listener field. The style is set in onCreate, before the dialog is
 * created, and onCreateView inflates the layout, fills in the text and points both buttons at one
 * shared click handler. On API 35 and above, status-bar and navigation-bar insets become top and
 * bottom padding on the dialog's decor view.
 */
package ui.dialog;

import app.res.LayoutRes;
import app.res.ResourceIds;
import app.res.StyleRes;
import app.res.ViewIds;

import android.graphics.Insets;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

/**
 * A dialog fragment presenting two option buttons.
 * Delegates button click events to an {@link OptionsListener}.
 */
public class OptionsDialogFragment extends DialogFragment {
    /** Listener for option button click events. */
    public OptionsListener listener = null;

    /** Listener for option button click events. */
    public interface OptionsListener {
        /**
         * Called when the primary option button is clicked.
         */
        public void onPrimaryClick();

        /**
         * Called when the secondary option button is clicked.
         */
        public void onSecondaryClick();
    }

    /**
     * Both buttons share this single instance, and onButtonClicked tells them apart by view id.
     */
    private View.OnClickListener clickListener = view -> onButtonClicked(view);

    /**
     * The listener stays null here, so clicks do nothing until the public field is assigned.
     */
    public OptionsDialogFragment() {
        this(null);
    }

    public OptionsDialogFragment(OptionsListener listener) {
        this.listener = listener;
    }

    /**
     * Ids that match neither button are ignored. The listener is read at click time, so one
     * assigned after the view was built still receives clicks.
     */
    private void onButtonClicked(View view) {
        if (view.getId() == ViewIds.primaryOptionButton) {
            if (listener != null) {
                listener.onPrimaryClick();
            }
        } else if (view.getId() == ViewIds.secondaryOptionButton) {
            if (listener != null) {
                listener.onSecondaryClick();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle only takes effect before the dialog is created, which is why it is called here
        // and not in onCreateView.
        setStyle(DialogFragment.STYLE_NORMAL, StyleRes.optionsDialogStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if (Build.VERSION.SDK_INT >= 35) {
            getDialog().getWindow().getDecorView().setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                @Override
                public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                    Insets statusBarInsets = insets.getInsets(WindowInsets.Type.statusBars());
                    Insets navigationBarInsets = insets.getInsets(WindowInsets.Type.navigationBars());
                    // Apply status bar insets to the top and navigation bar insets to the bottom
                    v.setPadding(0, statusBarInsets.top, 0, navigationBarInsets.bottom);
                    // The insets are returned unconsumed, so child views still receive them.
                    return insets;
                }
            });
        }
        View rootView = inflater.inflate(LayoutRes.optionsDialog, container, false);
        TextView tv = rootView.findViewById(ViewIds.optionsText);
        // The string resource is parsed as HTML, so its markup is shown as styled text rather than
        // as literal tags.
        tv.setText(Html.fromHtml(getString(ResourceIds.optionsMessage)));

        View button1View = rootView.findViewById(ViewIds.primaryOptionButton);
        button1View.setOnClickListener(clickListener);
        View button2View = rootView.findViewById(ViewIds.secondaryOptionButton);
        button2View.setOnClickListener(clickListener);

        return rootView;
    }
}
