/*
 * Shows the installed app version beside a server version read from SettingsStore. When
 * LanguageCodes.isMajorVersionLower(server, app) returns true, the button becomes an update action
 * that opens AppConstants.marketUrl. onCreate sets the layout and title bar before calling
 * bindVersionInfo, because that method looks up views that exist only after setContentView.
 */
package com.garsarix.android.fragment.activitys;

import app.device.ButtonStyler;
import app.device.DeviceInfo;
import app.device.LanguageCodes;
import app.api.AppConstants;
import app.api.SettingsStore;
import app.res.ColorIds;
import app.res.DrawableIds;
import app.res.LayoutRes;
import app.res.ResourceIds;
import app.res.ViewIds;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.garsarix.android.dosirac.BaseFragmentActivity;
import com.garsarix.android.widget.CommonCenterAppBar;

public class VersionActivity extends BaseFragmentActivity {

    /**
     * Only attached in the update case, so this market link is reachable only when an update is
     * reported.
     */
    private View.OnClickListener openWebsiteListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppConstants.marketUrl)));
        }
    };

    /**
     * Given to the title bar in onCreate; confirming closes this screen, and dismissing does
     * nothing.
     */
    private BaseFragmentActivity.DialogCallback titleBarCallback = new BaseFragmentActivity.DialogCallback() {
        @Override
        public void onDismiss() {
        }

        @Override
        public void onConfirm() {
            finish();
        }
    };

    /**
     * Fills the four version text views and chooses the button's text, colour scheme and click
     * behaviour from one boolean, so all of them always agree.
     */
    private void bindVersionInfo() {
        TextView appVersionLabel = findViewById(ViewIds.appVersionLabel);
        TextView appVersionValue = findViewById(ViewIds.appVersionValue);
        TextView serverVersionLabel = findViewById(ViewIds.serverVersionLabel);
        TextView serverVersionValue = findViewById(ViewIds.serverVersionValue);
        Button versionButton = findViewById(ViewIds.versionButton);
        String appVersion = DeviceInfo.getAppVersionName(this);
        String serverVersion = SettingsStore.getServerVersion(this);
        // The server version is passed first, so the result depends on the order of arguments that
        // the unshown comparison expects.
        boolean hasUpdate = LanguageCodes.isMajorVersionLower(serverVersion, appVersion);
        String buttonText = getString(hasUpdate
                ? ResourceIds.strUpdate
                : ResourceIds.strLatest);

        // Labels are rendered as "<label> : ", for example "App version : ", with the value in a
        // separate view.
        appVersionLabel.setText(String.format("%s : ", getString(ResourceIds.strAppVersionLabel)));
        appVersionValue.setText(appVersion);
        serverVersionLabel.setText(String.format("%s : ", getString(ResourceIds.strServerVersionLabel)));
        serverVersionValue.setText(serverVersion);
        versionButton.setText(buttonText);

        // Only this branch sets a click listener, so in the other branch this method leaves the
        // button without one.
        if (hasUpdate) {
            versionButton.setOnClickListener(openWebsiteListener);
            // The server version is highlighted and the button gets the primary style only when an
            // update exists.
            serverVersionValue.setTextColor(getResources().getColor(ColorIds.highlightText));
            ButtonStyler.applyPrimaryStyle(this, versionButton, null);
        } else {
            serverVersionValue.setTextColor(getResources().getColor(ColorIds.normalText));
            ButtonStyler.applySecondaryStyle(this, versionButton, null);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.layoutVersion);
        CommonCenterAppBar titleBar = findViewById(ViewIds.titleBar);
        titleBar.setCommonTitleBar(this, DrawableIds.titleBarIcon, -1, "", getResources().getString(ResourceIds.strVersionTitle), titleBarCallback);
        bindVersionInfo();
    }
}
