/*
 * Shows four fixed language codes with their icons and preselects the stored language, or the code
 * mapped from the device locale when none is stored. Tapping an item only moves the selection. The
 * app bar's onDismiss applies it: a changed code is stored, the chat cache is refreshed,
 * LoadingActivity starts in a new cleared task, and the process exits. An unchanged code just
 * finishes. backVisible, read from the intent, controls the back icon and whether the guide text
 * is shown.
 */
package com.garsarix.android.fragment.activitys;

import adapters.LanguageAdapter;
import app.device.LanguageCodes;
import app.device.DeviceInfo;
import app.api.SettingsStore;
import app.res.DrawableIds;
import app.res.LayoutRes;
import app.res.ResourceIds;
import app.res.ViewIds;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.garsarix.android.dosirac.BaseFragmentActivity;
import com.garsarix.android.info.LanguageInfo;
import com.garsarix.android.widget.CommonCenterAppBar;

import java.util.ArrayList;
import java.util.List;

public class LanguageSelectActivity extends BaseFragmentActivity {
	
	/**
	 * Parallel to languageNameIds: the code at index i is paired with the drawable icon at index
	 * i, so both arrays must keep the same length and order.
	 */
	private final String[] languageCodes = new String[] { "LT0001", "LT0002", "LT0003", "LT0004" };

	private final int[] languageNameIds = new int[] { 
			DrawableIds.iconLt0001, 
			DrawableIds.iconLt0002, 
			DrawableIds.iconLt0003, 
			DrawableIds.iconLt0004 };

	private LanguageAdapter adapter = null;
	/**
	 * Holds LanguageInfo items. Adapter positions index straight into this list.
	 */
	private List languages = new ArrayList();
	private boolean backVisible = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (savedInstanceState != null) {
			restoreState(savedInstanceState);
		}

		setContentView(LayoutRes.languageSelectActivity);

		// Defaults to true when the extra is missing.
		backVisible = getIntent().getBooleanExtra("INTENT_EXTRA_BACK_VISIBLE", true);

    	CommonCenterAppBar title = findViewById(ViewIds.appBar);
		// The back icon appears only when backVisible is true. The right-hand text is the "done"
		// string.
		title.setCommonTitleBar(this, backVisible ? DrawableIds.backIcon:-1, -1, getString(ResourceIds.done), getResources().getString(ResourceIds.languageSelectTitle), titleBarListener);
        
		initLanguageList();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("INTENT_EXTRA_BACK_VISIBLE", backVisible);
	}
        
	private void initLanguageList() {

		// The guide text is shown only when there is no back button.
		if (backVisible) {
			findViewById(ViewIds.languageGuide).setVisibility(View.GONE);
		} else {
			findViewById(ViewIds.languageGuide).setVisibility(View.VISIBLE);
		}

		ListView languageListView = findViewById(ViewIds.languageList);
		languageListView.setOnItemClickListener(itemClickListener);

		String languageCode = SettingsStore.getLanguage(this);

		// When nothing is stored, the device locale is converted to an LT code so it can be
		// matched against languageCodes.
		if (TextUtils.isEmpty(languageCode)) {
			languageCode = DeviceInfo.getLocaleLanguage(getBaseContext());
			languageCode = LanguageCodes.toLtCode(languageCode);
		}

		for (int i=0; i<languageCodes.length; i++) {
			languages.add(new LanguageInfo(LanguageCodes.getLanguageName(this, languageCodes[i]), languageCodes[i], languageNameIds[i]));
		}

		adapter = new LanguageAdapter(this, languages);
		// The first matching code becomes selected. If none matches, setSelectedPosition is not
		// called and the adapter keeps its own default.
		for (int i=0; i<languages.size(); i++) {
			if (((LanguageInfo)languages.get(i)).getLanguageCode().equals(languageCode)) {
				adapter.setSelectedPosition(i);
				break;
			}
		}
		
		languageListView.setAdapter(adapter);
	}
	
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView ad, View v, int position, long id) {
			// Nothing is saved here; the choice is applied only in titleBarListener.onDismiss.
			adapter.setSelectedPosition(position);
		}
	}; 	
	
	private DialogCallback titleBarListener = new DialogCallback() {
		@Override
		public void onConfirm() {
			// Closes the screen without saving the selection.
			LanguageSelectActivity.this.finish();
		}
        
		@Override
        public void onDismiss() {
			String selectedLanguageCode = SettingsStore.getLanguage(LanguageSelectActivity.this);
			LanguageInfo li = (LanguageInfo)languages.get(adapter.getSelectedPosition());
			// Example: the stored language is "LT0001" and the user picks "LT0002". The codes
			// differ, so the new one is saved and the app restarts. If the user picks "LT0001"
			// again, the screen only finishes.
			if (!li.getLanguageCode().equals(selectedLanguageCode)) {
				SettingsStore.setLanguage(LanguageSelectActivity.this, li.getLanguageCode());
				application.refreshChatCache();
			
				Intent intent = new Intent(LanguageSelectActivity.this, LoadingActivity.class);
				intent.putExtra("INTENT_LANGUAGE_CHANGE", true);
				// NEW_TASK with CLEAR_TASK drops the current back stack. startActivity must run
				// before System.exit(0), which ends this process at once.
				startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK));
				System.exit(0);
			} else {
				finish();
			}
        }
	};
	
	private void restoreState(Bundle savedInstanceState) {
		// getBoolean returns false when the key is absent.
		this.backVisible = savedInstanceState.getBoolean("INTENT_EXTRA_BACK_VISIBLE");
	}
}
