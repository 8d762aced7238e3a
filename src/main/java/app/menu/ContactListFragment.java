/*
 * Shows the contacts tab: it builds a sectioned list from the application's contact list, filters
 * it from a search box, and forwards taps on a contact to the host activity's handler.
 * onCreateView inflates the layout into rootView, onActivityCreated wires the views and adapter,
 * and the base tab's visibility listener rebuilds the list, either directly or after an AsyncTask
 * posts back to the main thread. The contacts field holds the full built list, and the adapter is
 * switched between it and filtered copies. A banner shown only for the Korean locale picks its
 * image and click target from the stored account value.
 */
package app.menu;

import adapters.ContactAdapter;

import app.api.SettingsStore;

import app.res.DrawableIds;
import app.res.LayoutRes;
import app.res.ResourceIds;
import app.res.ViewIds;

import app.device.DeviceInfo;
import app.device.DurationFormatter;

import app.image.ImageLoader;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.garsarix.android.dosirac.AppApplication;
import com.garsarix.android.fragment.activitys.AddCouponAcitivity;
import com.garsarix.android.fragment.activitys.SignupActivity;
import com.garsarix.android.info.ContactInfo;
import com.garsarix.android.util.country.CountryItem;
import com.garsarix.android.widget.KeyboardVisibilityUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class ContactListFragment extends BaseTabFragment {
    private TextView emptyView = null;
    private LinearLayout searchEmptyLayout = null;

    private EditText searchInput = null;

    private ContactAdapter adapter = null;

    /**
     * Full built list, header rows included; the adapter is created with this same instance, and
     * loadContacts clears and refills it in place.
     */
    private List<ContactInfo> contacts = new ArrayList<>();

    private TextView titleView = null;

    private ImageView bannerView = null;
    /**
     * Account value last applied to the banner; updateBanner(false) compares against it to skip
     * reloading the same image.
     */
    private String bannerUrl = "";

    // 연락처 추가 버튼과 즐겨찾기 버튼을 처리한다.
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == ViewIds.btn_create_contact) {
                if (activity == null) {
                    return;
                }
                // ACTION_INSERT can have no handling app on the device; catching the exception
                // shows a toast instead of crashing the fragment.
                try {
                    // 연락처 추가 모드 인텐트
                    Intent intent = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
                    activity.startActivity(intent);
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(getActivity(), "No app found to handle contacts", Toast.LENGTH_SHORT).show();
                }
            }

            // 즐겨찾기 추가/제거를 한다.
            if (v.getId() == ViewIds.favoriteButton) {
                if (activity == null) {
                    return;
                }
                // The favorite button's tag is cast to the row's ContactInfo, so the adapter must
                // set that tag on the button.
                ContactInfo item = (ContactInfo)v.getTag();

                // A value of 1 marks a favorite (loadContacts pins items with 1); 2 is turned into
                // 1, and any other value, such as 0, becomes 2.
                if (item.getIsFavorite() == 2) {
                    item.setIsFavorite(1);
                    Toast.makeText(getActivity(), ResourceIds.touce_favorite_on_msg, Toast.LENGTH_SHORT).show();
                } else {
                    item.setIsFavorite(2);
                    Toast.makeText(getActivity(), ResourceIds.touce_favorite_off_msg, Toast.LENGTH_SHORT).show();
                }
                // The change is saved through the session first, then loadContacts rebuilds the
                // list so the pinned section matches the new state.
                activity.getSession().updateFavorite(item, true);
                loadContacts();
            }
        }
    };

    /**
     * 연락처 리스트를 조합하며 즐겨찾기 상태면 상단에 고정한다.
     */
    private void loadContacts() {
        // The loading text stays visible until filterContacts ends in updateEmptyState, which
        // either replaces it or hides the view.
        showLoading();
        contacts.clear();
        AppApplication app = activity.getAppApplication();
        List<ContactInfo> favorites = new ArrayList<>();

        List<ContactInfo> list = app.getContactList();
        String currentChosung = "";

        // A header row is inserted whenever getChosung differs from the previous item's value, so
        // the application list must already be grouped by that value; items with values A, A, B
        // become [header A, item, item, header B, item].
        for (int i = 0; i < list.size(); i++) {
            ContactInfo item = list.get(i);
            if (item.getIsFavorite() == 1) {
                favorites.add(item);
            }
            if (!currentChosung.equals(item.getChosung())) {
                currentChosung = item.getChosung();
                ContactInfo contactInfo = new ContactInfo();
                contactInfo.setHeader(true);
                contactInfo.setHeaderName(item.getChosung());
                contacts.add(contactInfo);

            }
            contacts.add(item);
        }
        // Favorites are put in front of the list but stay in their own sections too, so they
        // appear twice; for example, favorites [X] and a list [hA, X, Y] give [hFav, X, hA, X, Y].
        // filterContacts removes duplicates by seq.
        if (favorites.size() > 0) {
            contacts.addAll(0, favorites);
            ContactInfo contactInfo = new ContactInfo();
            contactInfo.setHeader(true);
            contactInfo.setHeaderName(activity.getResources().getString(ResourceIds.bookmark_favorite));
            contacts.add(0, contactInfo);
        }

        // The current search text is applied again so a reload keeps the filter the user has
        // typed.
        filterContacts(searchInput.getText().toString());
    }

    private void initViews() {
        bannerView = rootView.findViewById(ViewIds.iv_banner);
        // force is true here, so the image and click listener are set on first setup even when the
        // account value equals the initial empty bannerUrl.
        updateBanner(true);

        KeyboardVisibilityUtil.setKeyboardVisibilityListener(rootView.findViewById(ViewIds.fragment_contents_parent), this::onKeyboardVisibilityChanged);

        titleView = rootView.findViewById(ViewIds.tv_title);
        updateTitle();
        searchEmptyLayout = rootView.findViewById(ViewIds.layout_search_empty);

        searchInput = rootView.findViewById(ViewIds.et_search);

        emptyView = rootView.findViewById(ViewIds.tv_empty_contact);

        searchInput.addTextChangedListener(searchWatcher);

        rootView.findViewById(ViewIds.btn_create_contact).setOnClickListener(clickListener);
        ListView listView = rootView.findViewById(ViewIds.lv_contact_list);
        listView.setOnItemClickListener(itemClickListener);
        // The adapter receives clickListener so rows can route favorite-button clicks back to this
        // fragment.
        adapter = new ContactAdapter(getActivity(), contacts, activity.getCountryData(), clickListener);
        listView.setAdapter(adapter);

        // Any change in scroll state hides the soft keyboard, which frees space while the user
        // browses the list.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 스크롤 상태가 변하면 키보드를 숨긴다.
                if (activity != null) {
                    ((InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(listView.getWindowToken(), 0);
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

    }

    // 배너가 보여지는 화면에서는 키패드로 인한 처리를 한다.
    private void onKeyboardVisibilityChanged(boolean visibility) {
        // When the keyboard hides, the banner fades back in only for the Korean locale, because
        // updateBanner hides it for every other locale.
        if (visibility) {
            KeyboardVisibilityUtil.fadeOut(bannerView);
        } else {
            if (DeviceInfo.getLocaleLanguage(requireContext()).equals("ko")) {
                KeyboardVisibilityUtil.fadeIn(bannerView);
            }
        }
    }

    private void onBannerClick(String url, View v) {
        // An empty account value opens sign-up with PARENT_PAGE 3; otherwise the coupon screen
        // opens with request code 1002, which onActivityResult handles.
        if (TextUtils.isEmpty(url)) {
            Intent intent = new Intent(getActivity(), SignupActivity.class);
            intent.putExtra("PARENT_PAGE", 3);
            startActivity(intent);
        } else {
            Intent newIntent = new Intent(getActivity(), AddCouponAcitivity.class);
            startActivityForResult(newIntent, 1002);
        }
    }

    private void updateEmptyState() {
        // Runs after every setItems, so the empty message reflects the list that is currently
        // shown, and notifyDataSetChanged redraws the rows.
        if (adapter.getCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText(getString(ResourceIds.contact_list_empty));
        } else {
            emptyView.setVisibility(View.GONE);
        }
        adapter.notifyDataSetChanged();
    }

    private void showLoading() {
        emptyView.setVisibility(View.VISIBLE);
        emptyView.setText(getString(ResourceIds.contact_list_loading));
    }

    private TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Filtering runs on each text change, so each keystroke rescans the whole contacts
            // list.
            filterContacts(s.toString());
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private void filterContacts(String query) {
        // With an empty query the full list is shown, headers included, along with the
        // search-empty layout.
        if (TextUtils.isEmpty(query)) {
            searchEmptyLayout.setVisibility(View.VISIBLE);
            adapter.setItems(contacts);
        } else {
            if (searchEmptyLayout.getVisibility() == View.VISIBLE) {
                searchEmptyLayout.setVisibility(View.GONE);
            }
            // Seqs already added are tracked because favorites appear twice in contacts and would
            // otherwise match twice.
            HashSet<Object> seqs = new HashSet<>();
            List<ContactInfo> nList = new ArrayList<>();
            for (int i = 0; i < contacts.size(); i++) {
                ContactInfo info = contacts.get(i);
                String callCode = info.getNationUniqueId();
                String phoneNumber;
                // When getNationUniqueId is a key in byIso3, the searched number is that country's
                // dial code followed by the stored number, so a query typed with the dial code in
                // front still matches.
                if (!TextUtils.isEmpty(callCode) && activity.getCountryData().byIso3.containsKey(callCode)) {
                    CountryItem newCountryInfo = (CountryItem) activity.getCountryData().byIso3.get(callCode);
                    phoneNumber = String.format("%s%s", newCountryInfo.dialCode, info.getContactPhoneNumber());
                } else {
                    phoneNumber = info.getContactPhoneNumber();
                }

                // A row matches on a case-insensitive name substring, on the initials
                // DurationFormatter.getInitials gives for the lowercased name, or on a substring
                // of the number; header rows never match, so the filtered list has no headers.
                if (!info.isHeader() && (info.getUserName().toLowerCase().indexOf(query.toLowerCase()) > -1
                        || DurationFormatter.getInitials(info.getUserName().toLowerCase()).indexOf(query.toLowerCase()) > -1
                        || phoneNumber.indexOf(query.toLowerCase()) > -1) && !seqs.contains(info.getSeq())) {
                    seqs.add(info.getSeq());
                    nList.add(info);
                }
            }
            adapter.setItems(nList);
        }
        updateEmptyState();
    }

    // 한국어 환경에서만 배너를 보여준다.
    private void updateBanner(boolean force) {
        // The locale is read on each call, so onResume hides or shows the banner if the language
        // changed.
        if (DeviceInfo.getLocaleLanguage(requireContext()).equals("ko")) {
            bannerView.setVisibility(View.VISIBLE);
            String url = SettingsStore.getAccount(requireContext());

            // Without force, the image and listener are only replaced when the stored account has
            // changed since the last update. This is the case onResume relies on.
            if (force) {
                bannerUrl = url;
                ImageLoader.with(this)
                        .load(TextUtils.isEmpty(url) ? DrawableIds.btn_banner_signup : DrawableIds.btn_banner_coupon)
                        .into(bannerView);
                // The lambda captures this call's url, so a later click uses the account current at
                // this update.
                bannerView.setOnClickListener(v -> onBannerClick(url, v));
            } else {
                // This path skips the image load when the account value has not changed.
                if (!bannerUrl.equals(url)) {
                    bannerUrl = url;
                    ImageLoader.with(this)
                            .load(TextUtils.isEmpty(url) ? DrawableIds.btn_banner_signup : DrawableIds.btn_banner_coupon)
                            .into(bannerView);
                    bannerView.setOnClickListener(v -> onBannerClick(url, v));
                }
            }
        } else {
            bannerView.setVisibility(View.GONE);
        }
    }


    /**
     * 항목을 클릭하면 해당 통화번호로 이동한다.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // Header rows are ignored, and nothing is sent while the activity has no handler.
            ContactInfo item = (ContactInfo) adapter.getItem(position);
            if (activity.handler != null && !item.isHeader()) {
                Bundle bundle = new Bundle();
                bundle.putString("INTENT_NATION_UNIQUE_ID", item.getNationUniqueId());
                bundle.putString("INTENT_PHONE_NUMBER", item.getContactPhoneNumber());
                Message msg = new Message();
                msg.setData(bundle);
                // Message 100002 carries the contact's nation id and number in its bundle for the
                // activity's handler to act on.
                msg.what = 100002;
                activity.handler.sendMessage(msg);

            }
        }
    };

    /**
     * Called when the activity's onCreate method has returned.
     *
     * @param savedInstanceState
     *            The current Bundle .
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK returns before the request code is checked.
        switch (resultCode) {
            case Activity.RESULT_OK:
                break;
            default:
                return;
        }

        switch (requestCode) {
            // A successful return from the coupon screen, started with code 1002, sends message
            // 100010 with no data.
            case 1002:
                //프래그먼트에서 다른 프래그먼트로 통신해야 할 경우
                //Activity의 Handler로 통신함
                activity.handler.sendEmptyMessage(100010);
                break;
            default:
                break;
        }
    }

    /**
     * Inflates the fragment's view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is kept in the base field because initViews, run later from onActivityCreated,
        // finds every view through it.
        rootView = inflater.inflate(LayoutRes.fragment_contact_list, container, false);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        updateBanner(false);
    }

    /**
     * doInBackground returns null from runInBackground; onPostExecute then runs loadContacts on
     * the main thread, where the views can be changed.
     */
    class ContactLoadTask extends AsyncTask<Void, Void, Void> {
        protected Void runInBackground(Void... params) {
            return null;
        }

        public final void executeOnPool(Void... params) {
            // Runs on the shared thread pool instead of the default serial executor.
            super.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
        }

        protected void onLoaded(Void aVoid) {
            loadContacts();
        }

        @Override
        protected Void doInBackground(Void... params) {
            return runInBackground(params);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            onLoaded(aVoid);
        }

        @Override
        protected void onPreExecute() {
        }
    }

    public void hideKeyboard() {
        // Guards both references because this public method can be called before initViews or
        // after the fragment is detached.
        if (searchInput != null && getActivity() != null) {
            ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
        }
    }

    /**
     * 제목을 업데이트한다.
     */
    public void updateTitle() {
        // The number is shown only when it is non-empty and the block flag is empty or "N"; a set
        // number with flag "Y" gives the plain title.
        String myCallNumber = SettingsStore.getIpNumber(activity, 1);
        String blockOrWaiting = SettingsStore.getIpNumberBlockYn(activity, 1);
        if (TextUtils.isEmpty(myCallNumber)) {
            String title = String.format("%s", activity.getString (ResourceIds.contact_list_title));
            titleView.setText(title);
        } else if (!TextUtils.isEmpty(blockOrWaiting) && !blockOrWaiting.equals("N")) {
            String title = String.format("%s", activity.getString (ResourceIds.contact_list_title));
            titleView.setText(title);
        } else {
            String title = String.format("%s : %s", activity.getString(ResourceIds.contact_list_my_number), myCallNumber);
            titleView.setText(title);
        }
    }

    /**
     * Does nothing until the activity exists and the application reports contacts loaded; set true
     * with visible false rebuilds the list at once, and every other case rebuilds it through
     * ContactLoadTask.
     */
    private BaseTabFragment.OnVisibleChangeListener stateListener = new BaseTabFragment.OnVisibleChangeListener() {
        @Override
        public void onChanged(boolean visible, boolean set) {
            if (activity == null) {
                return;
            }

            AppApplication app = activity.getAppApplication();
            if (!app.isContactsLoaded()) {
                return;
            }

            if (set && !visible) {
                loadContacts();
                return;
            }

            new ContactLoadTask().executeOnPool();
        }
    };

    // 상태 리스너와 탭 번호를 등록한다.
    public ContactListFragment() {
        // Registering in the constructor makes the listener and tab index 1 known to the base
        // class before any lifecycle callback runs.
        super.setListener(stateListener);
        super.setTab(1);
    }
}
