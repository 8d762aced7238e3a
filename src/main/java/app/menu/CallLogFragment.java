/*
 * Shows the call log as a list whose header view holds two tabs (all and missed), select-mode
 * controls and a missed-count badge, with a coupon banner above. Logs come from the activity
 * session, either through LoadCallLogTask or read directly, and setCallLogs splits them into
 * allLogs and missedLogs. selectTab chooses which of the two lists the adapter shows. The base
 * class visibility listener drives loading, and it waits until the application reports contacts as
 * loaded. onCreateView must set rootView, and the base onActivityCreated must set activity, before
 * initViews builds the views. Row taps, deletions and coupon results are reported to the activity
 * handler as message codes.
 */
package app.menu;

import adapters.CallLogAdapter;

import ui.dialog.ConfirmDialog;

import ui.dialog.DialogHelper;

import app.res.ColorIds;

import app.res.DrawableIds;

import app.res.LayoutRes;

import app.res.ResourceIds;

import app.res.ViewIds;

import app.device.DeviceInfo;

import app.api.SettingsStore;

import app.image.ImageLoader;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garsarix.android.fragment.activitys.AddCouponAcitivity;
import com.garsarix.android.fragment.activitys.MainActivity;
import com.garsarix.android.fragment.activitys.SignupActivity;
import com.garsarix.android.info.CallLogInfo;
import com.garsarix.android.util.country.CountryItem;

import java.util.ArrayList;
import java.util.List;

public class CallLogFragment extends BaseTabFragment {

	private View contentView = null;
	private TextView emptyText = null;
	private CallLogAdapter adapter = null;
	/**
	 * Cleared and refilled in place by setCallLogs rather than replaced, so the references handed
	 * to the adapter stay the same objects.
	 */
	private List allLogs = new ArrayList();
	private List missedLogs = new ArrayList();

	private RelativeLayout emptyLayout = null;
	private ImageView toggleIcon = null;
	private LinearLayout listPanel = null;
	private TextView allTab = null;
	private RelativeLayout missedTab = null;
	private TextView missedTabLabel = null;
	private TextView countText = null;
	private ListView listView = null;
	private View bottomBar = null;
	/**
	 * Account for which the banner image and click handler were last set; updateCouponBanner
	 * compares against it to skip reloading.
	 */
	private String currentNumber = "";

	/**
	 * One listener serves the header controls and the row buttons given to the adapter; it
	 * branches on the clicked view's id, and each branch is checked independently.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// 주소록 저장
			if (v.getId() == ViewIds.callButton) {
				// Relies on the button's tag holding that row's CallLogInfo.
				CallLogInfo info = (CallLogInfo) v.getTag();

				Intent intent = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);

				String country_id = info.getNationUniqueId();
				String phone_number = "";

				// With a known ISO3 country id the number gets "+" and that country's dial code,
				// e.g. dial code 44 and number 7700900123 give +447700900123; otherwise the stored
				// number is used unchanged.
				if (!TextUtils.isEmpty(country_id) == true && activity.getCountryData().byIso3.containsKey(country_id) == true) {
					CountryItem item = (CountryItem) activity.getCountryData().byIso3.get(country_id);

					phone_number = "+" + item.dialCode + info.getPhoneNumber();
				} else {
					phone_number = info.getPhoneNumber();
				}

				intent.putExtra(ContactsContract.Intents.Insert.PHONE, phone_number);

				startActivity(intent);
			}
			// 편집 모드 전환
			if (v.getId() == ViewIds.editButton) {
				// Edit and cancel both go through refreshList, which flips select mode either way.
				refreshList();
			}

			// 편집 모드 전환
			if (v.getId() == ViewIds.selectCancelButton) {
				refreshList();
			}

			// 삭제 버튼
			if (v.getId() == ViewIds.deleteButton) {
				deleteSelected();
			}

			if (v.getId() == ViewIds.selectAllIcon || v.getId() == ViewIds.selectAllButton) {

				if (adapter != null) {
					// The icon shows the state after the toggle: if every item was checked, all
					// become unchecked and the icon switches to off.
					boolean allChecked = adapter.isAllChecked();
					toggleIcon.setImageResource(allChecked == true ? DrawableIds.checkboxOff : DrawableIds.checkboxOn);
					adapter.selectAll(!allChecked);
				}
			}

			// 전체 통화 내역
			if (v.getId() == ViewIds.allTab) {
				selectTab(0);
			}

			// Missed 통화 내역
			if (v.getId() == ViewIds.missedTab) {
				selectTab(1);
			}
		}
	};

	private AdapterView.OnItemLongClickListener longClickListener = new AdapterView.OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

			// The header view is itself a list row; long presses on it are consumed without
			// effect.
			if (contentView == view) {
				return true;
			}

			int headerCount = 0;
			if (listView != null) {
				headerCount = listView.getHeaderViewsCount();
			}

			// ListView positions include header views, so the header count is subtracted to index
			// the adapter; with one header, list position 1 is adapter item 0.
			position -= headerCount;

			CallLogInfo item = (CallLogInfo) adapter.getItem(position);

			// Only non-header entries outside select mode open the delete confirmation; the item
			// rides along to dialogCallback.onOk, and returning false leaves other long presses
			// unconsumed.
			if (activity.handler != null && item.isHeader() == false && adapter.isSelectMode() == false) {
				DialogHelper.showConfirm(activity, getString(ResourceIds.callLogDialogTitle), getString(ResourceIds.callLogDialogMessage), getString(ResourceIds.callLogDialogButton), true, dialogCallback, item);

				return true;
			}

			return false;
		}
	};

	private ConfirmDialog.ConfirmListener dialogCallback = new ConfirmDialog.ConfirmListener() {

		@Override
		public void onOk(Object object) {
			CallLogInfo item = (CallLogInfo) object;

			// After a single delete the whole list is reread from the session and the activity is
			// asked to broadcast a badge update.
			activity.getSession().deleteCallLog(item);
			setCallLogs(activity.getSession().getCallLogs(activity, false));

			MainActivity.sendCallLogBadgeBroadcast(activity);
		}

		@Override
		public void onCancel(Object object) {
		}
	};

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			if (contentView == view) {
				return;
			}

			int headerCount = 0;
			if (listView != null) {
				headerCount = listView.getHeaderViewsCount();
			}

			position -= headerCount;

			CallLogInfo item = (CallLogInfo) adapter.getItem(position);

			// In select mode a tap toggles the row's check; otherwise the nation id and number are
			// packed into a Bundle and sent to the activity handler as message 100002.
			if (activity.handler != null && !item.isHeader()) {

				// 삭제 모드일경우
				if (adapter.isSelectMode()) {

					if (adapter != null) {
						adapter.toggleItem(item);
					}
				} else {

					 Bundle data = new Bundle();
					 data.putString("INTENT_NATION_UNIQUE_ID", item.getNationUniqueId());
					 data.putString("INTENT_PHONE_NUMBER", item.getPhoneNumber());

					 Message msg = new Message();
					 msg.setData(data);
					 msg.what = 100002;

					 activity.handler.sendMessage(msg);
				}
			}
		}
	};


	private BaseTabFragment.OnVisibleChangeListener visibilityListener = new BaseTabFragment.OnVisibleChangeListener() {
		@Override
		public void onChanged(boolean reload, boolean hidden) {

			if (activity != null) {
				if (activity.getAppApplication().isContactsLoaded() == true) {
					// hidden is the base class's previous notified flag, so the first notification
					// or any reload loads in the background; later plain notifications read the
					// session synchronously.
					if (hidden == false || reload == true) {
						new LoadCallLogTask().executeTask();
					} else {
						setCallLogs(activity.getSession().getCallLogs(activity, false));
					}
				}
			}
		}
	};

	private String unreadCount = "0";
	/**
	 * Starts at -1 so the first selectTab call, from initViews, never returns early.
	 */
	private int currentTab = -1;

	/**
	 * Registered in the constructor so the base class can notify from the very first onResume; tab
	 * 0 is compared against the stored main-tab position.
	 */
	public CallLogFragment() {
		super.setListener(visibilityListener);
		super.setTab(0);
	}

	/**
	 * Points the adapter at one of the two lists, saves the choice for the next initViews, and
	 * restyles both tabs. A value other than 0 or 1 only records currentTab and the stored
	 * position; the bottom-bar block still runs on whatever the adapter already holds.
	 */
	private void selectTab(int tab) {

		if (currentTab == tab) {
			return;
		}

		currentTab = tab;
		SettingsStore.setCallLogLastTapPosition(activity, tab);

		if (tab == 0) {
			adapter.setItems(allLogs);
			adapter.notifyDataSetChanged();

			if (adapter.getCount() == 0) {
				emptyText.setVisibility(View.VISIBLE);
			} else {
				emptyText.setVisibility(View.GONE);
			}

			allTab.setBackgroundResource(DrawableIds.tabLeftSelected);
			missedTab.setBackgroundResource(DrawableIds.tabRightNormal);

			allTab.setTextColor(getActivity().getResources().getColor(ColorIds.tabTextSelected));
			missedTabLabel.setTextColor(getActivity().getResources().getColor(ColorIds.tabTextNormal));
		} else if(tab == 1) {
			adapter.setItems(missedLogs);
			adapter.notifyDataSetChanged();

			if (adapter.getCount() == 0) {
				emptyText.setVisibility(View.VISIBLE);
			} else {
				emptyText.setVisibility(View.GONE);
			}

			allTab.setBackgroundResource(DrawableIds.tabLeftNormal);
			missedTab.setBackgroundResource(DrawableIds.tabRightSelected);

			allTab.setTextColor(getActivity().getResources().getColor(ColorIds.tabTextNormal));
			missedTabLabel.setTextColor(getActivity().getResources().getColor(ColorIds.tabTextSelected));
		}

		// 통화 기록 0개일때 하단 메뉴 가리기
		if (adapter.getCount() > 0) {
			bottomBar.setVisibility(View.VISIBLE);
			emptyText.setVisibility(View.GONE);
		} else {
			bottomBar.setVisibility(View.INVISIBLE);
			emptyText.setVisibility(View.VISIBLE);
			emptyText.setText(activity.getResources().getString(ResourceIds.emptyCallLog));
		}
	}

	// 쿠폰 배너 — 한국어 환경에서만 표시, 계정 유무에 따라 이미지와 클릭 동작이 달라짐
	private void updateCouponBanner(boolean forceReload) {

		// Needs rootView, so it may only run after onCreateView; initViews and onResume both
		// qualify.
		final ImageView banner = rootView.findViewById(ViewIds.couponBanner);

		// 한국어 외에는 배너 숨김
		if (DeviceInfo.getLocaleLanguage(this.requireContext()).equals("ko") == false) {
			banner.setVisibility(View.GONE);
			return;
		}

		banner.setVisibility(View.VISIBLE);

		final String currentAccount = SettingsStore.getAccount(this.requireContext());
		final int resId = TextUtils.isEmpty(currentAccount) == true ? DrawableIds.couponBannerSignup : DrawableIds.couponBannerRegister;

		// 계정이 바뀌었거나 강제 갱신일 때만 다시 로딩
		if (forceReload == true || currentNumber.equals(currentAccount) == false) {
			currentNumber = currentAccount;

			ImageLoader.with(this).load(resId).into(banner);

			// The lambda captures currentAccount here, so the click action matches the image that
			// was just loaded.
			banner.setOnClickListener(v -> onCouponClick(currentAccount, v));
		}
	}

	// 배너 클릭 처리 — 계정 없으면 가입으로, 있으면 쿠폰 등록으로
	private void onCouponClick(String currentAccount, View v) {
		if (TextUtils.isEmpty(currentAccount) == true) {
			Intent intent = new Intent(getActivity(), SignupActivity.class);
			intent.putExtra("PARENT_PAGE", 3);
			startActivity(intent);
		} else {
			// Request code 1002 is the one onActivityResult checks.
			startActivityForResult(new Intent(getActivity(), AddCouponAcitivity.class), 1002);
		}
	}

	/**
	 * A null list, which LoadCallLogTask yields when activity was null, leaves current data
	 * untouched. Otherwise entries keep their order: each goes into allLogs, and those with
	 * calling type 2 also into missedLogs.
	 */
	private void setCallLogs(List list) {

		if (list == null) {
			return;
		}

		int count = list.size();

		allLogs.clear();
		missedLogs.clear();

		for (int i = 0; i < count; ++i) {
			CallLogInfo item = (CallLogInfo) list.get(i);

			if (item.getCallingType() == 2) {
				missedLogs.add(item);
			}
			allLogs.add(item);
		}

		// Only the adapter is notified; the list it shows is still the one selectTab last set.
		adapter.notifyDataSetChanged();

		// Posted to emptyText's queue so the empty-state check runs after the adapter change has
		// been handled.
		emptyText.post(new Runnable() {

			@Override
			public void run() {

				// 통화 기록 0개일때 하단 메뉴 가리기
				if (adapter.getCount() > 0) {
					bottomBar.setVisibility(View.VISIBLE);
					emptyText.setVisibility(View.GONE);
				} else {
					bottomBar.setVisibility(View.INVISIBLE);
					emptyText.setVisibility(View.VISIBLE);
					emptyText.setText(activity.getResources().getString(ResourceIds.emptyCallLog));
				}
			}
		});

		if (activity.handler != null) {
			activity.handler.sendEmptyMessage(100003);
		}
	}

	/**
	 * Builds the header view, binds its controls to clickListener, attaches it to the list,
	 * creates the adapter on allLogs, and finally restores the saved tab, which sets the list
	 * actually shown.
	 */
	private void initViews() {

		updateCouponBanner(true);

		contentView = (View) getActivity().getLayoutInflater().inflate(LayoutRes.callLogHeader, null,
				false);

		// emptyLayout is bound to the select-mode layout and listPanel to the normal-mode one;
		// refreshList and deleteSelected swap their visibility.
		emptyLayout = contentView.findViewById(ViewIds.selectModeLayout);
		toggleIcon = contentView.findViewById(ViewIds.selectAllIcon);
		listPanel = contentView.findViewById(ViewIds.normalModeLayout);
		allTab = contentView.findViewById(ViewIds.allTab);
		missedTab = contentView.findViewById(ViewIds.missedTab);
		missedTabLabel = contentView.findViewById(ViewIds.missedTabLabel);
		countText = contentView.findViewById(ViewIds.missedCountText);

		allTab.setText(getString(ResourceIds.allCallsTab));
		missedTabLabel.setText(getString(ResourceIds.missedCallsTab));

		emptyLayout.setVisibility(View.GONE);

		contentView.findViewById(ViewIds.selectAllIcon).setOnClickListener(clickListener);
		contentView.findViewById(ViewIds.selectAllButton).setOnClickListener(clickListener);
		contentView.findViewById(ViewIds.selectCancelButton).setOnClickListener(clickListener);
		contentView.findViewById(ViewIds.deleteButton).setOnClickListener(clickListener);
		// bottomBar is the edit button; it stays invisible until the shown list has at least one
		// entry.
		bottomBar = contentView.findViewById(ViewIds.editButton);
		bottomBar.setOnClickListener(clickListener);
		bottomBar.setVisibility(View.INVISIBLE);

		allTab.setOnClickListener(clickListener);
		missedTab.setOnClickListener(clickListener);

		emptyText = rootView.findViewById(ViewIds.emptyText);

		listView = rootView.findViewById(ViewIds.callLogList);
		listView.addHeaderView(contentView);
		listView.setOnItemClickListener(itemClickListener);
		listView.setOnItemLongClickListener(longClickListener);

		adapter = new CallLogAdapter(getActivity(), allLogs, activity.getCountryData(),
				activity.getCacheTable(), clickListener);
		listView.setAdapter(adapter);

		selectTab(SettingsStore.getCallLogLastTapPosition(activity));
	}

	/**
	 * A null missedTabLabel means the views are not built yet, so calls before initViews do
	 * nothing. The badge is hidden when unreadCount is empty or "0"; e.g. "3" shows 3.
	 */
	public void updateCount() {

		if (missedTabLabel == null) {
			return;
		}

		if (TextUtils.isEmpty(unreadCount) == true || "0".equals(unreadCount) == true) {
			countText.setVisibility(View.GONE);
		} else {
			countText.setVisibility(View.VISIBLE);
			countText.setText(unreadCount);
		}
	}

	/**
	 * Visibility is chosen from the mode before toggling: leaving select mode shows the normal
	 * panel, and entering it shows the select controls and resets the select-all icon to off.
	 */
	public void refreshList() {

		if (adapter == null || activity == null) {
			return;
		}

		if (adapter.isSelectMode() == true) {
			emptyLayout.setVisibility(View.GONE);
			listPanel.setVisibility(View.VISIBLE);
		} else {
			emptyLayout.setVisibility(View.VISIBLE);
			listPanel.setVisibility(View.GONE);
			toggleIcon.setImageResource(DrawableIds.checkboxOff);
		}

		adapter.toggleSelectMode();
		adapter.notifyDataSetChanged();
	}

	/**
	 * Only stores the value; updateCount must run to show it.
	 */
	public void setUnreadCount(String count) {
		unreadCount = count;
	}

	@Override
	public void onActivityCreated(Bundle bundle) {
		super.onActivityCreated(bundle);

		// Runs after super so activity is already set when initViews uses it.
		initViews();
		updateCount();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode != Activity.RESULT_OK) {
			return;
		}

		if (requestCode == 1002) { // ADD_COUPON
			activity.handler.sendEmptyMessage(100010);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(LayoutRes.callLogFragment, container, false);
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();

		updateCouponBanner(false);
	}

	/**
	 * Outside select mode this only toggles the mode. In select mode it deletes the checked
	 * entries, restores the normal layout, rereads the session, and then toggles select mode off.
	 */
	public void deleteSelected() {

		if (adapter == null || activity == null) {
			return;
		}

		if (adapter.isSelectMode() == true) {
			List list = adapter.getSelectedItems();

			activity.getSession().deleteCallLogs(list);

			emptyLayout.setVisibility(View.GONE);
			listPanel.setVisibility(View.VISIBLE);

			setCallLogs(activity.getSession().getCallLogs(activity, false));
		}

		adapter.toggleSelectMode();
	}

	public boolean isSelectionMode() {

		if (adapter != null) {
			return adapter.isSelectMode();
		}

		return false;
	}

	/**
	 * Reads the logs off the main thread and hands them to setCallLogs in onPostExecute on the
	 * main thread; loadedLogs stays null if activity was null.
	 */
	class LoadCallLogTask extends AsyncTask<Void, Void, Void> {

		private List loadedLogs = null;

		@Override
		protected Void doInBackground(Void... params) {

			if (activity != null) {
				loadedLogs = activity.getSession().getCallLogs(activity, false);
			}

			return null;
		}

		public final void executeTask(Void... params) {
			// Uses the serial executor, so overlapping loads run and finish in start order.
			super.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, params);
		}

		@Override
		protected void onPostExecute(Void data) {
			setCallLogs(this.loadedLogs);
		}

		@Override
		protected void onPreExecute() {
		}
	}
}
