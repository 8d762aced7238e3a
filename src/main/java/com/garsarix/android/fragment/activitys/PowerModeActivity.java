/*
 * Shows and toggles whether the app is exempt from battery optimizations. onResume refreshes the
 * status image from PowerManager and calls PowerModeHelper.update, so coming back from a system
 * settings screen updates both. Tapping the image when the app is not exempt sends the system
 * request intent for this package. When it is already exempt, a confirm dialog opens, and its OK
 * leads to the general battery-optimization list.
 */
package com.garsarix.android.fragment.activitys;

import app.res.DrawableIds;
import app.res.LayoutRes;
import res.StringIds;
import app.res.ViewIds;
import ui.dialog.ConfirmDialog;
import ui.dialog.DialogHelper;
import power.PowerModeHelper;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.View;
import android.widget.ImageView;

import com.garsarix.android.dosirac.BaseFragmentActivity;
import com.garsarix.android.widget.CommonCenterAppBar;

public class PowerModeActivity extends BaseFragmentActivity {

    /**
     * Set in onCreate by setupToggleButton. updateBatteryStatus relies on it being non-null, which
     * holds because onCreate runs before onResume.
     */
    private ImageView statusImage = null;

    private View.OnClickListener toggleClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == ViewIds.powerModeImage) {
                PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
                // While exempt, the user can only be sent to the settings list. The direct request
                // intent is used only to ask for the exemption.
                if (powerManager.isIgnoringBatteryOptimizations(getPackageName())) {
                    DialogHelper.showConfirm(PowerModeActivity.this, getString(StringIds.powerModeOnMsg),
                            getString(StringIds.ok), getString(StringIds.cancel), true, settingsListener, null);
                } else {
                    Intent intent = new Intent();
                    intent.setAction(android.provider.Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                    intent.setData(Uri.parse("package:" + getPackageName()));
                    startActivity(intent);
                }
            }
        }
    };

    protected ConfirmDialog.ConfirmListener settingsListener = new ConfirmDialog.ConfirmListener() {
        @Override
        public void onOk(Object context) {
            PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
            // Checked again because the exemption may have changed while the dialog was open; if
            // it has, OK does nothing.
            if (powerManager.isIgnoringBatteryOptimizations(getPackageName())) {
                Intent intent = new Intent();
                intent.setAction(android.provider.Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
                startActivity(intent);
            }

        }

        @Override
        public void onCancel(Object context) {
        }

    };

    private void setupToggleButton() {
        statusImage = findViewById(ViewIds.powerModeImage);
        statusImage.setOnClickListener(toggleClickListener);
    }

    /**
     * Given to the app bar; its onConfirm closes the screen.
     */
    private BaseFragmentActivity.DialogCallback backListener = new BaseFragmentActivity.DialogCallback()

    {
        @Override
        public void onDismiss() {
        }

        @Override
        public void onConfirm() {
            finish();
        }
    };

    private void updateBatteryStatus() {
        Intent intent = new Intent();
        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        // The image mirrors the current exemption state: on when exempt, off otherwise.
        if (powerManager.isIgnoringBatteryOptimizations(getPackageName())) {

            statusImage.setImageResource(DrawableIds.powerModeOn);
        } else {

            statusImage.setImageResource(DrawableIds.powerModeOff);
        }

        PowerModeHelper.update(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutRes.activityPowerMode);

        ((CommonCenterAppBar) findViewById(ViewIds.appBar)).setCommonTitleBar(
                this, DrawableIds.iconBack, -1,
                null, getResources().getString(StringIds.settingPower), backListener);

        setupToggleButton();
    }

    /**
     * Runs on first display and after returning from either settings screen, keeping the image
     * current.
     */
    @Override
    protected void onResume() {
        super.onResume();
        updateBatteryStatus();
    }

}
