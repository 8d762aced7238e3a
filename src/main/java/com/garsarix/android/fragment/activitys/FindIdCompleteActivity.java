/*
 * Lists the string IDs passed in and lets the user pick one, either to return to the caller or to
 * open password reissue for it. On re-creation the list comes from the saved state under
 * EXTRA_ID_LIST, otherwise from the intent, and it is saved back under the same key. Tapping a row
 * only moves the adapter's selected position, and both buttons read that position to choose the
 * ID.
 */
package com.garsarix.android.fragment.activitys;

import app.res.DrawableIds;
import app.res.LayoutRes;
import app.res.ResourceIds;
import app.res.ViewIds;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.garsarix.android.dosirac.BaseFragmentActivity;
import com.garsarix.android.widget.CommonCenterAppBar;

import adapters.StringAdapter;

import java.util.ArrayList;

public class FindIdCompleteActivity extends BaseFragmentActivity {
	
	/**
	 * A raw list whose entries are cast to String when read; StringAdapter is given this same
	 * list.
	 */
	private ArrayList idList = null;
	private StringAdapter adapter = null;
	
	private OnItemClickListener itemClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The selection is held in the adapter, not in this activity, and the buttons read it
			// back from there.
			adapter.setSelectedPosition(position);
		}
	};
	
	private OnClickListener buttonClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if(v.getId() == ViewIds.find_id_confirm_button) {
				Intent intent = new Intent();
				// Returns the selected ID to the caller under FIND_ID_INTENT_KEY with RESULT_OK.
				intent.putExtra("FIND_ID_INTENT_KEY", (String)idList.get(adapter.getSelectedPosition()));
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
			if(v.getId() == ViewIds.find_id_reissue_pwd_button) {
				// Opens PWDReIssueAcitivity for the selected ID without finishing, so this screen
				// stays beneath it.
				Intent intent = new Intent(FindIdCompleteActivity.this, PWDReIssueAcitivity.class);
				intent.putExtra("INTENT_EXTRA_EMAIL_ID", (String)idList.get(adapter.getSelectedPosition()));
				FindIdCompleteActivity.this.startActivity(intent);
			}
		}
	};
	
	private void initViews() {
		findViewById(ViewIds.find_id_confirm_button).setOnClickListener(buttonClickListener);
		findViewById(ViewIds.find_id_reissue_pwd_button).setOnClickListener(buttonClickListener);
		ListView listView = findViewById(ViewIds.find_id_list_view);
		listView.setOnItemClickListener(itemClickListener);
		// The adapter is created here, after onCreate has loaded the ID list it wraps.
		listView.setAdapter(adapter = new StringAdapter(this, idList));
	}
	
	private void restoreIdList(Bundle savedInstanceState) {
		idList = savedInstanceState.getStringArrayList(EXTRA_ID_LIST);
	}
	
	private void readIdListFromIntent() {
		idList = getIntent().getStringArrayListExtra(EXTRA_ID_LIST);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(savedInstanceState != null) {
			restoreIdList(savedInstanceState);
		} else {
			readIdListFromIntent();
		}
		setContentView(LayoutRes.activity_find_id_complete);
		CommonCenterAppBar appBar = findViewById(ViewIds.app_bar);
		appBar.setCommonTitleBar(this, DrawableIds.title_bar_icon, -1, "", getString(ResourceIds.find_id_complete_title), titleBarListener);
		initViews();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back sets RESULT_OK without an intent, so the caller receives no FIND_ID_INTENT_KEY
		// extra; repeat events from a held key are ignored.
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

			setResult(Activity.RESULT_OK);
			this.finish();
			return false;
			
		}
		
		return false;
	}
	
	/**
	 * Title-bar confirm ends the screen the same way back does: RESULT_OK with no data.
	 */
	private DialogCallback titleBarListener = new DialogCallback() {
		@Override
		public void onConfirm() {
			FindIdCompleteActivity.this.setResult(Activity.RESULT_OK);
			FindIdCompleteActivity.this.finish();
		}

		@Override
		public void onDismiss() {

		}
	};
	
	private static final String EXTRA_ID_LIST = "EXTRA_ID_LIST";
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putStringArrayList(EXTRA_ID_LIST, idList);
	}
}
