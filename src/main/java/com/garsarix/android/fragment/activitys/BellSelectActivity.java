/*
 * Lists the ringtone tracks, plays a preview of each tapped track, and stores the chosen position
 * when the title bar's dismiss callback fires. Track titles come from one of two arrays, chosen by
 * language code, and pair by index with the resource ids. At most one MediaPlayer exists at a
 * time, and it is released on pause.
 */
package com.garsarix.android.fragment.activitys;

import app.api.AppConstants;
import app.api.SettingsStore;
import app.device.DeviceInfo;
import app.device.LanguageCodes;
import app.device.Logger;
import app.res.DrawableIds;
import app.res.LayoutRes;
import app.res.ResourceIds;
import app.res.ViewIds;
import adapters.BellListAdapter;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.garsarix.android.dosirac.BaseFragmentActivity;
import com.garsarix.android.info.BellInfo;
import com.garsarix.android.widget.CommonCenterAppBar;

import java.util.ArrayList;
import java.util.List;

public class BellSelectActivity extends BaseFragmentActivity {

	private BellListAdapter bellAdapter = null;
	private List<BellInfo> bells = new ArrayList<BellInfo>();
	private MediaPlayer mediaPlayer = null;

	/**
	 * Marks the tapped row, then releases any previous player before creating one for the same
	 * index in songResIds, so previews never overlap. Exceptions are logged, and if no player was
	 * created nothing plays.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView arg0, View arg1, int position, long arg3) {
			bellAdapter.setSelectedPosition(position);
			try {
				if (mediaPlayer != null) {
					if (mediaPlayer.isPlaying()) {
						mediaPlayer.stop();
					}
					mediaPlayer.release();
					mediaPlayer = null;
				}
				mediaPlayer = MediaPlayer.create(BellSelectActivity.this, AppConstants.MusicTracks.songResIds[position]);
				mediaPlayer.setLooping(false);
			} catch (Exception e) {
				Logger.errorWithThrowable("DosiracTalk", e.toString(), e);
			}
			if (mediaPlayer != null) {
				mediaPlayer.start();
			}
		}
	};
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Lets the hardware volume keys adjust the music stream that the previews play on.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);	
		setContentView(LayoutRes.bellSelect);

		CommonCenterAppBar titleBar = findViewById(ViewIds.titleBar);
		titleBar.setCommonTitleBar(this, DrawableIds.titleBarIcon, -1, getString(ResourceIds.bellTitle), getResources()
				.getString(ResourceIds.bellDescription), titleBarListener);
		initBellList();
	}
	@Override
	protected void onPause() {
		super.onPause();
		stopPlayer();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * onConfirm closes without saving; onDismiss stores the selected position as the bell setting
	 * before closing.
	 */
	private DialogCallback titleBarListener = new DialogCallback() {

		@Override
		public void onConfirm() {
			finish();
		}

		@Override
		public void onDismiss() {
			SettingsStore.setBellRing2(BellSelectActivity.this, bellAdapter.getSelectedPosition());
			finish();
		}
	};

	/**
	 * Stops playback if it is running and releases the player, leaving mediaPlayer null for the
	 * next tap.
	 */
	private void stopPlayer() {
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
			}
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}
	
	private void initBellList() {
		ListView bellList = findViewById(ViewIds.bellList);
		bellList.setOnItemClickListener(itemClickListener);
		// Uses the stored language, or the device locale converted by LanguageCodes when none is
		// stored. "LT0002" picks songTitles and any other code picks songNames; either array is
		// read at the indices of songResIds.
		String countryCode = SettingsStore.getLanguage(this);
		if (TextUtils.isEmpty(countryCode))
			countryCode = LanguageCodes.toLtCode(DeviceInfo.getLocaleLanguage(getBaseContext()));
		int selectedBellPosition = SettingsStore.getBellRing2(this);
		String[] songTitles = (countryCode.equals("LT0002")) ? AppConstants.MusicTracks.songTitles
				: AppConstants.MusicTracks.songNames;
		for (int i = 0; i < AppConstants.MusicTracks.songResIds.length; i++) {
			bells.add(new BellInfo(songTitles[i], AppConstants.MusicTracks.songResIds[i]));
		}
		bellAdapter = new BellListAdapter(this,	bells);
		// The stored position is applied only when it is a valid index into the list; otherwise no
		// row starts selected.
		for (int i = 0; i < bells.size(); i++) {
			if (i == selectedBellPosition) {
				bellAdapter.setSelectedPosition(i);
				break;
			}
		}
		bellList.setAdapter(bellAdapter);
	}
	
}
