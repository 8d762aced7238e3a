package com.garsarix.android.fragment.activitys;

import app.api.SettingsStore;
import app.badge.BadgeUtils;
import app.device.DateParser;
import app.device.DeviceInfo;
import app.device.LanguageCodes;
import app.device.SwipeHelper;
import app.menu.BaseTabFragment;
import app.menu.CallLogFragment;
import app.menu.ContactListFragment;
import app.menu.CountryDialFragment;
import app.menu.MenuFragment;
import app.menu.PurchaseFragment;
import app.res.ColorIds;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.garsarix.android.alarm.MyAlarmReceiver;
import com.garsarix.android.dosirac.BaseFragmentActivity;
import com.garsarix.android.dosirac.R;
import com.garsarix.android.info.EventInfo;
import com.garsarix.android.info.InboundPhoneInfo;
import com.garsarix.android.info.PinInfo;
import com.garsarix.android.socket.parse.auth.ParseAuthPin;
import com.garsarix.android.socket.parse.web.ParseWebServiceCheck;
import com.garsarix.android.util.update.SessionUpdate;
import com.garsarix.android.util.update.VersionUpdate;
import com.garsarix.android.widget.shortcut.ShortCutAllLayout;
import com.garsarix.android.widget.shortcut.ShortCutInfo;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * The main screen: five tabs (0 call log, 1 contacts, 2 dial by country, 3 purchase, 4 menu), the
 * last one shown kept in MAIN_LAST_TAP_POSITION. At start it refreshes the server's version and
 * session data and shows a waiting event coupon, a pending event and the lock PIN screen, as it does
 * for a notification tapped while it is open. The app's other parts
 * reach it through the static send* broadcasts and through handler messages from the tabs.
 */
public class MainActivity extends BaseFragmentActivity {

	public static final String ACTION_UPDATE_DIAL = MainActivity.class.getName() + ".ACTION_UPDATE_DIAL";
	private static final String ACTION_BADGE = MainActivity.class.getName() + ".ACTION_BADGE";
	private static final String ACTION_CALL_LOG_BADGE = MainActivity.class.getName() + ".ACTION_CALL_LOG_BADGE";
	private static final String ACTION_UPDATE_CALL_LOG = MainActivity.class.getName() + ".ACTION_UPDATE_CALL_LOG";
	private static final String ACTION_VERSION_UPDATE = MainActivity.class.getName() + ".ACTION_VERSION_UPDATE";
	public static final String ACTION_SESSION_UPDATE = MainActivity.class.getName() + ".ACTION_SESSION_UPDATE";
	private static final String ACTION_COUPON_CHANGED = MainActivity.class.getName() + ".ACTION_COUPON_CHANGED";

	private static final int[] TAB_BUTTONS = { R.id.mainTabCallLog, R.id.mainTabContacts, R.id.mainTabDial,
			R.id.mainTabPurchase, R.id.mainTabMenu };

	private final BaseTabFragment[] tabs = new BaseTabFragment[5];

	/**
	 * 100002: dial the Bundle's INTENT_NATION_UNIQUE_ID / INTENT_PHONE_NUMBER on the dial tab;
	 * 100003: refresh the unread call-log count; 100010: reload the account's coupons and balance;
	 * 100004 (the speed-dial grid entering (1) or leaving (2) edit mode) needs nothing here.
	 */
	public Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100002:
				setTab(2);
				((CountryDialFragment) tabs[2]).applyPhoneNumber(msg.getData().getString("INTENT_NATION_UNIQUE_ID"),
						msg.getData().getString("INTENT_PHONE_NUMBER"));
				break;
			case 100003:
				updateCallLogBadge();
				break;
			case 100010:
				startService(new Intent(MainActivity.this, SessionUpdate.class));
				break;
			default:
				break;
			}
		}
	};

	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (ACTION_UPDATE_DIAL.equals(action)) {
				tabs[2].refresh(true);
				((ShortCutAllLayout) findViewById(R.id.shortCutAll)).onResume(shortCutSlots());
			} else if (ACTION_UPDATE_CALL_LOG.equals(action)) {
				tabs[0].refresh(true);
				updateCallLogBadge();
			} else if (ACTION_CALL_LOG_BADGE.equals(action)) {
				updateCallLogBadge();
			} else if (ACTION_BADGE.equals(action)) {
				updateMenuBadge();
			} else if (ACTION_COUPON_CHANGED.equals(action)) {
				handler.sendEmptyMessage(100010);
				openEventCoupon();
			} else if (ACTION_VERSION_UPDATE.equals(action)) {
				saveVersionData(MainActivity.this);
				updateMenuBadge();
				((MenuFragment) tabs[4]).refreshVersionItem();
				((MenuFragment) tabs[4]).updateNoticeBadge();
				if (SettingsStore.hasValidEmer(MainActivity.this))
					startActivity(new Intent(MainActivity.this, EmerAcitivity.class));
			} else if (ACTION_SESSION_UPDATE.equals(action)) {
				saveSessionData(MainActivity.this);
				((ContactListFragment) tabs[1]).updateTitle();
				((CountryDialFragment) tabs[2]).updatePriceInfo();
				((PurchaseFragment) tabs[3]).updateSectionVisibility();
			}
		}
	};

	public static void open(Context context) {
		Intent intent = new Intent(context, MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		context.startActivity(intent);
	}

	private static void send(Context context, Intent intent) {
		context.sendBroadcast(intent.setPackage(context.getPackageName()));
	}

	public static void notifyCouponChanged(Context context) {
		send(context, new Intent(ACTION_COUPON_CHANGED));
	}

	public static void sendBadgeBroadcast(Context context) {
		send(context, new Intent(ACTION_BADGE));
	}

	public static void sendCallLogBadgeBroadcast(Context context) {
		send(context, new Intent(ACTION_CALL_LOG_BADGE));
	}

	public static void sendVersionUpdateFinishBroadcast(Context context) {
		send(context, new Intent(ACTION_VERSION_UPDATE));
	}

	public static void sendSessionUpdateFinishBroadcast(Context context) {
		send(context, new Intent(ACTION_SESSION_UPDATE));
	}

	public static void sendUpdateCallLogBroadcast(Context context, long callTime, String phoneNumber, String countryName) {
		send(context, new Intent(ACTION_UPDATE_CALL_LOG));
	}

	/**
	 * VERSION_DATA (the server check reply) into the settings it carries: server version,
	 * compulsory update flag, notice version and the emergency notice.
	 */
	private static void saveVersionData(Context context) {
		String data = SettingsStore.getVersionData(context);
		ParseWebServiceCheck check = TextUtils.isEmpty(data) ? null : new Gson().fromJson(data, ParseWebServiceCheck.class);
		if (check == null)
			return;
		if (check.getData_app() != null) {
			SettingsStore.setServerVersion(context, check.getData_app().getApp_version());
			SettingsStore.setComplusionUpdateYn(context, check.getData_app().getComplusion_update_yn());
		}
		if (check.getData_noti() != null)
			SettingsStore.setNoticeServerVersion(context, check.getData_noti().getNotice_seq());
		if (check.getData_emer() != null)
			SettingsStore.saveEmerInfo(context, check.getData_emer());
	}

	/**
	 * SESSION_DATA (the session check reply, a PIN answer) into PIN_INFO, the KCP flag, the balance
	 * (the PINs' amounts) and the 070/IP numbers, one slot each from 1. The end date of slot 1's
	 * number, when it has one, becomes the caller-ID end reminder (MyAlarmReceiver).
	 */
	public static void saveSessionData(Context context) {
		String data = SettingsStore.getSessionData(context);
		ParseAuthPin pin = TextUtils.isEmpty(data) ? null : new Gson().fromJson(data, ParseAuthPin.class);
		if (pin == null || pin.getRetCode() != 1)
			return;
		SettingsStore.setPinInfo(context, data);
		SettingsStore.setKcpAuthenYn(context, pin.getKcpAuthenYn());
		double amount = 0;
		if (pin.getPinList() != null)
			for (PinInfo info : pin.getPinList())
				if (!TextUtils.isEmpty(info.getLimitAmount()))
					amount += Double.parseDouble(info.getLimitAmount());
		SettingsStore.setUsedAmount(context, String.valueOf(amount));
		ArrayList<InboundPhoneInfo> phones = pin.getInboundPhoneList() == null ? new ArrayList<>() : pin.getInboundPhoneList();
		for (int slot = 1; slot <= Math.max(1, phones.size()); slot++) {
			InboundPhoneInfo phone = slot <= phones.size() ? phones.get(slot - 1) : new InboundPhoneInfo();
			SettingsStore.setIpNumber(context, slot, phone.getPhoneId());
			SettingsStore.setIpNumberCountryCode(context, slot, phone.getNationalId());
			SettingsStore.setIpNumberCountryUniqueId(context, slot, phone.getNationalUniqueId());
			SettingsStore.setIpNumberExpireDate(context, slot, phone.getUsedEndTime());
			SettingsStore.setIpNumberExpireKeepDate(context, slot, phone.getUsedKeepTime());
			SettingsStore.setIpNumberBlockYn(context, slot, phone.getBlockYn());
		}
		long cliEnd = DateParser.toMillis(SettingsStore.getIpNumberExpireDate(context, 1));
		if (cliEnd > 0) {
			SettingsStore.setCliEndDate(context, cliEnd);
			SettingsStore.setCliEndDialog(context, true);
			MyAlarmReceiver.scheduleAlarm(context, cliEnd);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		BaseTabFragment[] created = { new CallLogFragment(), new ContactListFragment(), new CountryDialFragment(),
				new PurchaseFragment(), new MenuFragment() };
		for (int i = 0; i < tabs.length; i++) {
			Fragment f = fm.findFragmentByTag("tab" + i);
			tabs[i] = f != null ? (BaseTabFragment) f : created[i];
			if (f == null)
				ft.add(R.id.mainTabContainer, tabs[i], "tab" + i);
			final int index = i;
			findViewById(TAB_BUTTONS[i]).setOnClickListener(v -> setTab(index));
		}
		ft.commitNow();

		IntentFilter filter = new IntentFilter();
		for (String action : new String[] { ACTION_UPDATE_DIAL, ACTION_BADGE, ACTION_CALL_LOG_BADGE,
				ACTION_UPDATE_CALL_LOG, ACTION_VERSION_UPDATE, ACTION_SESSION_UPDATE, ACTION_COUPON_CHANGED })
			filter.addAction(action);
		ContextCompat.registerReceiver(this, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);

		int last = SettingsStore.getMainLastTapPosition(this);
		setTab(last >= 0 && last < tabs.length ? last : 2);
		updateCallLogBadge();
		updateMenuBadge();

		startService(new Intent(this, VersionUpdate.class));
		startService(new Intent(this, SessionUpdate.class));

		if (savedInstanceState == null)
			showStartScreens();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		showStartScreens();
	}

	/** A waiting event coupon, the first event not yet dismissed and the lock PIN screen, in that order. */
	private void showStartScreens() {
		openEventCoupon();
		showEvent();
		if (!TextUtils.isEmpty(SettingsStore.getLockPassword(this)))
			startActivity(new Intent(this, LockInputActivity.class));
	}

	/** A coupon code from an event push (MT 42) opens the coupon screen with it, as the menu's "Add coupon" does. */
	private void openEventCoupon() {
		String code = SettingsStore.getEventCoupon(this);
		if (TextUtils.isEmpty(code))
			return;
		SettingsStore.setEventCoupon(this, "");
		startActivityForResult(new Intent(this, AddCouponAcitivity.class).putExtra("COUPON_NUMBER", code), 1002);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1002 && resultCode == RESULT_OK)
			handler.sendEmptyMessage(100010);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The dial tab's speed-dial grid: set up once its view exists, its slots read on each return.
		ShortCutAllLayout shortCuts = findViewById(R.id.shortCutAll);
		if (!shortCuts.isSetData())
			shortCuts.setData(SwipeHelper.dpToPx(this, 96), 0, getWindow(), shortCutDb, handler,
					(iso3, number) -> ((CountryDialFragment) tabs[2]).applyPhoneNumber(iso3, number), application);
		shortCuts.onResume(shortCutSlots());
	}

	/** Speed-dial slots 1 to 51 in order (list index = position - 1), an empty one where none is stored. */
	private ArrayList<ShortCutInfo> shortCutSlots() {
		ArrayList<ShortCutInfo> slots = new ArrayList<>();
		for (int position = 1; position < ShortCutAllLayout.SHORT_CUT_COUNT; position++)
			slots.add(new ShortCutInfo(position));
		for (ShortCutInfo info : shortCutDb.getBookMarkItems())
			slots.set(info.getPosition() - 1, info);
		return slots;
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	/** Shows the tab with the given index (0 to 4) and hides the others; opening the call log marks its calls read. */
	public void setTab(int index) {
		SettingsStore.setMainLastTapPosition(this, index);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		for (int i = 0; i < tabs.length; i++) {
			if (i == index)
				ft.show(tabs[i]);
			else
				ft.hide(tabs[i]);
			((TextView) findViewById(TAB_BUTTONS[i])).setTextColor(
					getResources().getColor(i == index ? ColorIds.tabTextSelected : ColorIds.tabTextNormal));
		}
		ft.commitNow();
		tabs[index].refresh(false);
		if (index == 0) {
			session.markAllCallLogsRead();
			updateCallLogBadge();
		}
	}

	private void updateCallLogBadge() {
		int unread = session.getUnreadCallLogCount();
		((CallLogFragment) tabs[0]).setUnreadCount(String.valueOf(unread));
		((CallLogFragment) tabs[0]).updateCount();
		TextView badge = findViewById(R.id.mainTabCallLogBadge);
		badge.setText(String.valueOf(unread));
		badge.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
		BadgeUtils.refreshBadge(this, session);
	}

	/** The menu tab's mark: an unread notice or a newer app version, as the menu shows them. */
	private void updateMenuBadge() {
		boolean noticeNew = LanguageCodes.isVersionLower(SettingsStore.getNoticeServerVersion(this),
				SettingsStore.getNoticeClientVersion(this));
		boolean versionNew = LanguageCodes.isMajorVersionLower(SettingsStore.getServerVersion(this),
				DeviceInfo.getAppVersionName(this));
		findViewById(R.id.mainTabMenuBadge).setVisibility(noticeNew || versionNew ? View.VISIBLE : View.GONE);
	}

	/** The first event banner not yet dismissed (the emergency notice follows the version check). */
	private void showEvent() {
		ArrayList events = session.getActiveEvents(this);
		if (events != null && !events.isEmpty())
			startActivity(new Intent(this, EventAcitivity.class).putExtra("EXTRA_EVENT", (EventInfo) events.get(0)));
	}
}
