/*
 * Runs a dial-pad screen where the user picks a country and types a phone number, shown as the
 * country's dial code followed by the local digits. Key presses are sent to the edit field as key
 * events, and a text watcher splits the resulting text into a country and local digits.
 * refreshCountryInfo and updateDisplay then redraw the header and rewrite the field. Long presses
 * on digit keys load saved bookmark numbers by position, and a long press on delete clears the
 * digits or the country. The call button passes the country and local digits to the host activity,
 * and a summary shows used amount minus coupon credit.
 */
package app.menu;

import app.api.SettingsStore;

import android.content.Intent;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garsarix.android.fragment.activitys.CountrySelectActivity;
import com.garsarix.android.info.CouponInfo;
import com.garsarix.android.socket.parse.auth.ParseAuthPin;
import com.garsarix.android.util.country.CountryItem;
import com.garsarix.android.widget.DigitsEditText;
import com.garsarix.android.widget.shortcut.ShortCutInfo;
import com.google.gson.Gson;

import app.device.DateFormatUtils;
import app.device.DurationFormatter;
import app.res.LayoutRes;
import app.res.ResourceIds;
import app.res.ViewIds;

/**
 * 국가선택 & 전화번호 Dial 음성통화 화면
 */

public class CountryDialFragment extends BaseTabFragment {
    /**
     * ISO3 code of the chosen country, or "" when none is chosen; refreshCountryInfo treats "" or
     * an unknown code as no country.
     */
    private String countryId = "";
    /**
     * Local part of the number, without the dial code; when no country matches it holds the raw
     * field text.
     */
    private String phoneDigits = "";

    private DigitsEditText phoneEditText = null;

    private TextView emptyHint = null;
    private TextView countryNameView = null;
    private ImageView flagView = null;
    private ImageView backButton = null;
    private RelativeLayout countryInfoLayout = null;
    private TextView priceView = null;
    private TextView couponView = null;

    /**
     * Length of the number last handled by the text watcher, used to tell when a change replaced
     * the whole previous text.
     */
    private int lastLength = 0;

    /**
     * Reloads the activity's contact map on any visibility change, whatever the before and now
     * values are.
     */
    private BaseTabFragment.OnVisibleChangeListener resultListener = new BaseTabFragment.OnVisibleChangeListener() {
        @Override
        public void onChanged(boolean before, boolean now) {
            if (activity != null) {
                activity.getAppApplication().reloadContactMap();
            }
        }
    };

    /**
     * Registers the visibility listener with the base class and marks this fragment as tab 2.
     */
    public CountryDialFragment() {
        super();
        super.setListener(resultListener);
        setTab(2);
    }


    private TextWatcher phoneTextWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // The field text is read here and not from s, so that the optional prefix below can be
            // added to a copy.
            String phoneNumber = phoneEditText.getText().toString();

            // 1로 시작하는 8자리 번호에는 국가번호 82를 붙인다
            if (lastLength == 0 && count == 8 && phoneNumber.startsWith("1"))
                phoneNumber = "82" + phoneNumber;
            else if (before == lastLength && count == 8 && phoneNumber.startsWith("1"))
                phoneNumber = "82" + phoneNumber;
            // The second branch fires when the replaced span equals the previous length. For
            // example, an empty field pasted with eight digits gives before 0 and lastLength 0, so
            // the prefix is added.
            lastLength = phoneNumber.length();

            // Positive length differences shrink the cursor and the two-character prefix moves it
            // right. For example, pasting 8 digits into an empty field gives 8 - (8 - 10) = 10,
            // which is the end of the prefixed text.
            int cursor = (start + count)
                    - (s.toString().length() - phoneNumber.length());
            phoneEditText.curosrPostion = cursor;

            // The lookup gets the current countryId as well as the number and returns the matching
            // country or null.
            CountryItem c = activity.getCountryData().findByCountryAndNumber(
                    countryId, phoneNumber);

            if (c == null) {
                // With no match, the field text without any added prefix becomes the digits and
                // the country is cleared.
                phoneDigits = phoneEditText.getText().toString();
                countryId = "";
            } else {
                // With a match, the dial-code characters are cut off the front so phoneDigits
                // holds only the local part.
                phoneDigits = phoneNumber.substring(
                        c.dialCode.length(), phoneNumber.length());
                countryId = c.iso3;
            }

            // Rewrites the field. updateDisplay detaches this watcher first, so the rewrite does
            // not call back here.
            refreshCountryInfo();
        }
    };

    /**
     * Builds dial code + current digits + the long-pressed digit. If that is one or two digits
     * with a value from 1 to 51, it loads the bookmark at that position. For example, no country,
     * digits "2" and a long press on 7 gives "27", position 27. Returns true only when a bookmark
     * was applied.
     */
    private boolean tryShortcut(String digits) {


        String number = "";
        if(!TextUtils.isEmpty(countryId))
        {
            // A non-empty countryId is looked up without a null check.
            CountryItem item = (CountryItem) activity.getCountryData().byIso3
                    .get(countryId);
            number = item.dialCode;
        }
        number  = number + phoneDigits;
        number = number + digits;

        // A dial code counts toward the length limit, so with a country selected only very short
        // dial codes leave room for a shortcut.
        if(number.length()<3 && !TextUtils.isEmpty(number) && TextUtils.isDigitsOnly(number))
        {

            int position = Integer.parseInt(number);
            if(position < 52 && position > 0 )
            {
                ShortCutInfo info = activity.getShortCutDb().getBookMarkItemfromPositon(position);
                if(info != null)
                {
                    applyPhoneNumber(info.getNationUniqueId(),info.getPhoneNumber());
                    return true;
                }
            }
        }

        return false;
    }


    /**
     * Rewrites the field with the dial code in red before the digits. The watcher is detached
     * during setText, because the watcher would otherwise reparse and call back into this method.
     */
    private void updateDisplay(String countryNumber, String phoneDigits) {

        phoneEditText.removeTextChangedListener(phoneTextWatcher);
        phoneEditText.setText(Html
                .fromHtml("<font color=\"#E63422\">" + countryNumber
                        + "</font>" + phoneDigits));

        int len = phoneEditText.getText().toString().length();
        int pos = phoneEditText.curosrPostion;
        // The stored cursor is applied only when it fits inside the new text; otherwise the
        // selection stays where setText left it.
        if (len >= pos)
            phoneEditText.setSelection(pos);

        if (TextUtils.isEmpty(countryNumber) && TextUtils.isEmpty(phoneDigits))
            emptyHint.setVisibility(View.VISIBLE);
        else
            emptyHint.setVisibility(View.GONE);

        // This must stay paired with the removal at the top, or typing stops being parsed.
        phoneEditText.addTextChangedListener(phoneTextWatcher);
    }

    /**
     * Opens the country picker. Its result comes back in onActivityResult under request code 9999.
     */
    private void openCountrySelect(boolean service) {
        Intent i = new Intent(getActivity(), CountrySelectActivity.class);
        i.putExtra("INTENT_EXTRA_SERVICE", service);
        startActivityForResult(i, 9999);
    }

    /**
     * Needs rootView from onCreateView and the host activity, so it runs from onActivityCreated.
     */
    private void initViews() {
        countryNameView = rootView.findViewById(ViewIds.countryNameText);
        flagView = rootView.findViewById(ViewIds.flagImage);
        // Country name and flag start hidden until refreshCountryInfo finds a country.
        countryNameView.setVisibility(android.view.View.INVISIBLE);
        flagView.setVisibility(android.view.View.INVISIBLE);
        backButton = rootView.findViewById(ViewIds.countrySelectButton);
        countryInfoLayout = rootView.findViewById(ViewIds.countryInfoLayout);

        backButton.setOnClickListener(buttonClickListener);
        countryInfoLayout.setOnClickListener(buttonClickListener);

        emptyHint = rootView.findViewById(ViewIds.emptyHintText);
        // The hint text is a "<" marker followed by the localized empty-field hint.
        emptyHint.setText(String.format("%s  %s", "<", activity.getResources().getString(ResourceIds.dialEmptyHint)));
        phoneEditText = rootView.findViewById(ViewIds.phoneEditText);
        phoneEditText.addTextChangedListener(phoneTextWatcher);
        // Keeps the field's own keypad from showing, because input comes from the on-screen keys
        // below.
        phoneEditText.isShowKeyPad = false;
        priceView = rootView.findViewById(ViewIds.priceText);
        couponView = rootView.findViewById(ViewIds.couponText);

        updatePriceInfo();

        View key_back = rootView.findViewById(ViewIds.keyDelete);
        View key_0 = rootView.findViewById(ViewIds.key0);
        View key_1 = rootView.findViewById(ViewIds.key1);
        View key_2 = rootView.findViewById(ViewIds.key2);
        View key_3 = rootView.findViewById(ViewIds.key3);
        View key_4 = rootView.findViewById(ViewIds.key4);
        View key_5 = rootView.findViewById(ViewIds.key5);
        View key_6 = rootView.findViewById(ViewIds.key6);
        View key_7 = rootView.findViewById(ViewIds.key7);
        View key_8 = rootView.findViewById(ViewIds.key8);
        View key_9 = rootView.findViewById(ViewIds.key9);
        View key_dot = rootView.findViewById(ViewIds.keyStar);
        View key_pow = rootView.findViewById(ViewIds.keyPound);
        View select = rootView.findViewById(ViewIds.callButton);

        ((RelativeLayout) select).setOnClickListener(buttonClickListener);

        // Each key's tag is the key code that keyClickListener forwards to handleKeyPress.
        key_0.setTag(KeyEvent.KEYCODE_0);
        key_1.setTag(KeyEvent.KEYCODE_1);
        key_2.setTag(KeyEvent.KEYCODE_2);
        key_3.setTag(KeyEvent.KEYCODE_3);
        key_4.setTag(KeyEvent.KEYCODE_4);
        key_5.setTag(KeyEvent.KEYCODE_5);
        key_6.setTag(KeyEvent.KEYCODE_6);
        key_7.setTag(KeyEvent.KEYCODE_7);
        key_8.setTag(KeyEvent.KEYCODE_8);
        key_9.setTag(KeyEvent.KEYCODE_9);
        key_dot.setTag(KeyEvent.KEYCODE_STAR);
        key_pow.setTag(KeyEvent.KEYCODE_POUND);
        key_back.setTag(KeyEvent.KEYCODE_DEL);

        key_0.setOnClickListener(keyClickListener);
        key_1.setOnClickListener(keyClickListener);
        key_2.setOnClickListener(keyClickListener);
        key_3.setOnClickListener(keyClickListener);
        key_4.setOnClickListener(keyClickListener);
        key_5.setOnClickListener(keyClickListener);
        key_6.setOnClickListener(keyClickListener);
        key_7.setOnClickListener(keyClickListener);
        key_8.setOnClickListener(keyClickListener);
        key_9.setOnClickListener(keyClickListener);
        key_dot.setOnClickListener(keyClickListener);
        key_pow.setOnClickListener(keyClickListener);
        key_back.setOnClickListener(keyClickListener);
        // Delete and the ten digit keys also get long-press handling: delete clears, and digits
        // try a bookmark shortcut.
        key_back.setOnLongClickListener(keyLongClickListener);
        for (View key : new View[] {key_0, key_1, key_2, key_3, key_4, key_5, key_6, key_7, key_8, key_9})
            key.setOnLongClickListener(keyLongClickListener);

        // get last country;
        countryId = SettingsStore.getDialLastSelectedCountry(getActivity());

        // Restores the last country saved by refreshCountryInfo and draws the empty number with
        // it.
        refreshCountryInfo();
    }

    /**
     * Created in onActivityCreated and released in onDestroyView; key tones are skipped while it
     * is null.
     */
    private ToneGenerator toneGenerator = null;

    /**
     * Redraws the header and the field from countryId and phoneDigits. An empty or unknown id
     * shows the select button and only the digits. A known one shows name, local date and time,
     * and flag, and saves the id as the last selected country.
     */
    private void refreshCountryInfo() {
        CountryItem info = (CountryItem) activity.getCountryData().byIso3
                .get(countryId);

        if (info == null) {
            countryNameView.setVisibility(android.view.View.INVISIBLE);
            flagView.setVisibility(android.view.View.INVISIBLE);
            countryInfoLayout.setVisibility(View.GONE);
            backButton.setVisibility(View.VISIBLE);
            updateDisplay("", phoneDigits);

        } else {
            countryInfoLayout.setVisibility(View.VISIBLE);
            backButton.setVisibility(View.GONE);

            countryNameView.setVisibility(android.view.View.VISIBLE);

            // The date shown is characters five to nine of the local date string, with dashes
            // turned to slashes, followed by the local time.
            countryNameView.setText(String.format("%s ( %s %s )", info.name, DateFormatUtils.getLocalDate(info.timeZone).substring(5, 10).replace("-", "/"), DateFormatUtils.getLocalTime(info.timeZone)));
            flagView.setVisibility(android.view.View.VISIBLE);
            flagView.setImageResource(activity.getCountryData()
                    .getRegionId(info.iso3));

            // A cursor of 0 means unset and moves it to the end of dial code plus digits, as after
            // picking a country or applying a number.
            if (0 == phoneEditText.curosrPostion) {
                phoneEditText.curosrPostion = info.dialCode.length()
                        + phoneDigits.length();
            }
            updateDisplay(
                    info.dialCode, phoneDigits);

            SettingsStore.setDialLastSelectedCountry(activity,countryId);
        }
    }

    /**
     * Key code -6000 is the value sent by the delete key's long press. A first press with digits
     * present clears them and keeps the country, putting the cursor after the dial code. A press
     * with no digits clears the country too. Any other code is sent to the field as a key-down
     * event, which fires the text watcher, and then plays the matching tone.
     */
    private void handleKeyPress(int keyCode) {
        int key = (int) keyCode;
        if (key == -6000) {
            if (!phoneDigits.equals("")) {
                phoneDigits = "";
                CountryItem info = (CountryItem) activity.getCountryData().byIso3
                        .get(countryId);
                if (info == null) {
                    phoneEditText.curosrPostion = 0;
                } else {
                    phoneEditText.curosrPostion = info.dialCode.length();
                }

            } else {
                countryId = "";
                phoneEditText.curosrPostion = 0;
            }
            refreshCountryInfo();
            return;
        }

        KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, keyCode);
        phoneEditText.onKeyDown(keyCode, event);

        if (null != toneGenerator) {
            if (keyCode == KeyEvent.KEYCODE_0)
                toneGenerator.startTone(ToneGenerator.TONE_DTMF_0, 100);
            else if (keyCode == KeyEvent.KEYCODE_1)
                toneGenerator.startTone(ToneGenerator.TONE_DTMF_1, 100);
            else if (keyCode == KeyEvent.KEYCODE_2)
                toneGenerator.startTone(ToneGenerator.TONE_DTMF_2, 100);
            else if (keyCode == KeyEvent.KEYCODE_3)
                toneGenerator.startTone(ToneGenerator.TONE_DTMF_3, 100);
            else if (keyCode == KeyEvent.KEYCODE_4)
                toneGenerator.startTone(ToneGenerator.TONE_DTMF_4, 100);
            else if (keyCode == KeyEvent.KEYCODE_5)
                toneGenerator.startTone(ToneGenerator.TONE_DTMF_5, 100);
            else if (keyCode == KeyEvent.KEYCODE_6)
                toneGenerator.startTone(ToneGenerator.TONE_DTMF_6, 100);
            else if (keyCode == KeyEvent.KEYCODE_7)
                toneGenerator.startTone(ToneGenerator.TONE_DTMF_7, 100);
            else if (keyCode == KeyEvent.KEYCODE_8)
                toneGenerator.startTone(ToneGenerator.TONE_DTMF_8, 100);
            else if (keyCode == KeyEvent.KEYCODE_9)
                toneGenerator.startTone(ToneGenerator.TONE_DTMF_9, 100);
            else if (keyCode == KeyEvent.KEYCODE_STAR)
                toneGenerator.startTone(ToneGenerator.TONE_DTMF_A, 100);
            else if (keyCode == KeyEvent.KEYCODE_POUND)
                toneGenerator.startTone(ToneGenerator.TONE_DTMF_P, 100);
        }
    }

    /**
     * 요금 정보를 보여준다
     */
    public void updatePriceInfo() {
        // The stored used amount is parsed as a double and truncated; a non-numeric string makes
        // parseDouble throw NumberFormatException.
        int used_amount = (int) Double.parseDouble(SettingsStore
                .getUsedAmount(activity));

        String strResult = SettingsStore.getPinInfo(activity);


        int coupon_amount = 0;

        if (!TextUtils.isEmpty(strResult)) {
            // The stored pin JSON is parsed with Gson, and coupons count only when the return code
            // is 1 and the list is non-empty.
            ParseAuthPin parsePinRet = new Gson().fromJson(strResult, ParseAuthPin.class);

            if (parsePinRet != null
                    && parsePinRet.getRetCode() == 1
                    && (parsePinRet.getCouponList() != null && parsePinRet
                    .getCouponList().size() > 0)) {
                int couponSum = 0;

                for (int idx = 0; idx < parsePinRet.getCouponList().size(); idx++) {
                    CouponInfo coupon = (CouponInfo) parsePinRet
                            .getCouponList().get(idx);

                    // Only coupons with this exact code are added. For example, used 1500 with two
                    // such coupons of 300 and 200 shows 1000 used and 500 coupon.
                    if (coupon.getCouponCd().equals("CUT0002"))
                        couponSum += (int) Double.parseDouble(coupon
                                .getCouponAmount());
                }

                coupon_amount = couponSum;
            }
        }

        // The used line shows the used amount minus the coupon total, so it can go negative when
        // coupons exceed usage.
        priceView.setText(String.format("%s\n%s P",
                activity.getString(ResourceIds.usedAmountLabel), DurationFormatter
                        .formatNumber(used_amount - coupon_amount)));
        couponView.setText(String.format("%s\n%s P",
                activity.getString(ResourceIds.couponAmountLabel), DurationFormatter
                        .formatNumber(coupon_amount)));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Views are bound before the tone generator exists, so key presses during setup play no
        // tone.
        super.onActivityCreated(savedInstanceState);
        initViews();
        // Uses the system stream at volume 80 out of ToneGenerator's 0-100 range.
        toneGenerator = new ToneGenerator(AudioManager.STREAM_SYSTEM, 80);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK, so a cancelled picker leaves the country unchanged.
        if (resultCode != -1) return;
        if (requestCode == 9999) {
            countryId = data.getStringExtra("COUNTRY_ID");
            if (null == countryId) {
                countryId = "";
            }

            // The cursor is reset to 0 so refreshCountryInfo places it after the new dial code and
            // digits.
            phoneEditText.curosrPostion = 0;


            // This recent-country store is separate from the last-selected country that
            // refreshCountryInfo saves.
            SettingsStore.setRecentlySelectCountry(getActivity(),countryId);
            refreshCountryInfo();

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Keeps the inflated view in rootView, which initViews reads later.
        rootView = inflater.inflate(LayoutRes.fragmentCountryDial,
                container, false);
        return rootView;

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // Frees the tone generator's native resources; nulling it makes handleKeyPress skip tones
        // after this point.
        if (toneGenerator != null) {
            toneGenerator.release();
            toneGenerator = null;
        }
        super.onDestroyView();
    }

    /**
     * Forwards the key code stored in the view's tag; views without a tag are ignored.
     */
    private View.OnClickListener keyClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getTag() != null) {
                handleKeyPress((Integer) v.getTag());
            }
        }
    };

    /**
     * The country header and the select button both open the picker. The call button also opens
     * the picker while no country is set; otherwise it starts a call.
     */
    private View.OnClickListener buttonClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == ViewIds.countryInfoLayout || v.getId() == ViewIds.countrySelectButton)
                openCountrySelect(false);

            if (v.getId() == ViewIds.callButton) {
                if (TextUtils.isEmpty(countryId))
                    openCountrySelect(false);
                else {
                    // The call gets the ISO3 code and the local digits without the dial code.
                    String CID =   countryId;
                    String PHONE =  phoneDigits;

                    if(null != activity)
                        activity.startCall(CID,PHONE);
                }
            }
        }
    };

    /**
     * Returning true consumes the long press. When a digit shortcut finds no bookmark it returns
     * false, so Android still delivers the normal click and the digit gets typed.
     */
    private View.OnLongClickListener keyLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            if (v.getId() == ViewIds.keyDelete) {
                handleKeyPress(-6000);
                return true;
            }
            if (v.getId() == ViewIds.key0)
              return  tryShortcut("0");
            if (v.getId() == ViewIds.key1)
               return   tryShortcut("1");
            if (v.getId() == ViewIds.key2)
              return   tryShortcut("2");
            if (v.getId() == ViewIds.key3)
               return   tryShortcut("3");
            if (v.getId() == ViewIds.key4)
              return   tryShortcut("4");
            if (v.getId() == ViewIds.key5)
               return   tryShortcut("5");
            if (v.getId() == ViewIds.key6)
               return   tryShortcut("6");
            if (v.getId() == ViewIds.key7)
               return   tryShortcut("7");
            if (v.getId() == ViewIds.key8)
               return   tryShortcut("8");
            if (v.getId() == ViewIds.key9)
               return   tryShortcut("9");


            return false;
        }
    };

    /**
     * An empty CID keeps the current country. An eight-digit number starting with 1 and no country
     * selects "KOR". Otherwise the screen is redrawn, and if there is still no country the picker
     * opens after 150 ms on the activity's handler.
     */
    public void applyPhoneNumber(String CID, String phoneNumber) {
        if (!TextUtils.isEmpty(CID)) {
            countryId = CID;
        }
        phoneDigits = phoneNumber;
        // A cursor of 0 makes refreshCountryInfo place the cursor at the end of the applied
        // number.
        phoneEditText.curosrPostion = 0;

        if(TextUtils.isEmpty(countryId) && phoneNumber.length() == 8 && phoneNumber.startsWith("1"))
        {
            countryId = "KOR";
            refreshCountryInfo();
        }
        else{

            refreshCountryInfo();
            if (TextUtils.isEmpty(countryId)) {
                activity.handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        openCountrySelect(false);
                    }

                }, 150);
            }
        }
    }
}
