/*
 * Lists countries in up to three sections, each opened by a header row: the current country,
 * recently chosen ones and all countries, and the search box filters only the last section.
 * onCreate picks the title from the service and select extras and calls loadCountries, which binds
 * the views, builds every row through fillCountryInfo and then attaches the adapter. Outside
 * service mode, whether sessionTable holds a rate decides which countries appear. In select mode a
 * tap returns the country's iso3 id as the result.
 */
package com.garsarix.android.fragment.activitys;

import adapters.CountryAdapter;
import app.api.SettingsStore;
import app.device.DeviceInfo;
import app.device.DurationFormatter;
import app.res.DrawableIds;
import app.res.LayoutRes;
import app.res.ResourceIds;
import app.res.ViewIds;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.garsarix.android.dosirac.BaseFragmentActivity;
import com.garsarix.android.info.CountryInfo;
import com.garsarix.android.info.RateInfo;
import com.garsarix.android.util.country.CountryItem;
import com.garsarix.android.widget.CommonCenterAppBar;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CountrySelectActivity extends BaseFragmentActivity {
    
    private CountryAdapter countryAdapter               = null;
    /**
     * Built once by loadCountries. The adapter shares this list, and an empty search puts it back.
     */
    private List countries                                = new ArrayList();
    private LinearLayout indexLayout                    = null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activityCountrySelect);

        boolean isSerivce = getIntent().getBooleanExtra("INTENT_EXTRA_SERVICE", false);
        boolean isSelect = getIntent().getBooleanExtra("INTENT_EXTRA_SELECT", true);
        // Service and select together give the service title. Select false gives the rate title
        // whatever the service flag is, and every other case gives the select title. Example:
        // service true with select false picks the rate title.
        String menuName = isSerivce&&isSelect?
                getResources().getString(ResourceIds.serviceCountryTitle) :
                    !isSelect?
                            getResources().getString(ResourceIds.countryRateTitle) :
                                getResources().getString(ResourceIds.countrySelectTitle);
                                
        CommonCenterAppBar billAppBar = findViewById(ViewIds.appBar);
        billAppBar.setCommonTitleBar(this, DrawableIds.back, -1, "", menuName, titleBarListener);

        loadCountries();
    }
    
    private TextWatcher searchWatcher = new TextWatcher() {

        @Override
        public void afterTextChanged(Editable s) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,int count) {
            String searchString = s.toString();
            
            if (TextUtils.isEmpty(searchString)) {
                indexLayout.setVisibility(View.VISIBLE);
                countryAdapter.setItems(countries);
            } else {
                if (indexLayout.getVisibility() == View.VISIBLE) {
                    indexLayout.setVisibility(View.GONE);
                }
                
                List<CountryInfo> dataList = new ArrayList<CountryInfo>();
                for (int i = 0 ; i < countries.size() ; i++) {
                    CountryInfo commonInfo = (CountryInfo)countries.get(i);
                    // Skips header rows and rows built with isSearch false, which are the current
                    // and recent entries. A country listed there therefore matches only once, from
                    // the all-countries section.
                    if (commonInfo.isHeader() || !commonInfo.isSearch())
                        continue;
                    // Matches the name or its initials in lower case, or the dial code against the
                    // lowered query.
                    if (commonInfo.getCountryOriName().toLowerCase().indexOf(searchString.toLowerCase()) > -1 ||
                            DurationFormatter.getInitials(commonInfo.getCountryOriName().toLowerCase()).indexOf(searchString.toLowerCase()) > -1 ||
                            commonInfo.getCountryOriNumber().indexOf(searchString.toLowerCase()) > -1) {
                        dataList.add(commonInfo);
                    }
                }
                countryAdapter.setItems(dataList);
            }
        }
    };
    
    private DialogCallback titleBarListener = new DialogCallback() {
        @Override
        public void onDismiss() {

        }

        @Override
        public void onConfirm() {
            finish();
        }
    };
    
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
            CountryInfo selectInfo = (CountryInfo)countryAdapter.getItem(arg2);
            
            if (selectInfo != null && !selectInfo.isHeader()) {
                // With INTENT_EXTRA_SELECT false the list only shows rates, and taps do nothing.
                if (getIntent().getBooleanExtra("INTENT_EXTRA_SELECT", true)) {
                    Intent intent = new Intent();
                    // The id is the iso3 value copied by fillCountryInfo.
                    intent.putExtra("COUNTRY_ID", selectInfo.getNationUniqueId());
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }
        }
    };

    private void loadCountries() {
        indexLayout         = findViewById(ViewIds.indexLayout);
        EditText searchEdit =  (EditText) findViewById(ViewIds.searchEdit);
        searchEdit.addTextChangedListener(searchWatcher);
        
        ListView countryListView = findViewById(ViewIds.countryList);
        countryListView.setOnItemClickListener(itemClickListener);
        
        // Holds recently selected nationUniqueIds, comma-separated. Ids not found in
        // countryData are skipped.
        String str = SettingsStore.getRecentlySelectCountry(CountrySelectActivity.this);
        boolean isServiceCheck = this.getIntent().getBooleanExtra("INTENT_EXTRA_SERVICE", false);
        boolean isPhoneCheck = this.getIntent().getBooleanExtra("INTENT_EXTRA_SELECT", true);
        // The used code is looked up by dial code and the SIM code by ISO2. The SIM code is tried
        // only when there is no used code at all, not when the used code is unknown.
        String selectedUsedCountry = DeviceInfo.getUsedCountryCode(this);
        String selectedSimCountry = DeviceInfo.getSimCountryCode(this);
        
        if (!TextUtils.isEmpty(selectedUsedCountry)) {
            if (countryData.byDialCode.containsKey(selectedUsedCountry)) {
                CountryInfo commonInfo = new CountryInfo();
                commonInfo.setHeader(true);
                commonInfo.setSearch(false);
                commonInfo.setHeaderName(getString(ResourceIds.currentCountryHeader));
                // The header is added before the rate check, so it stays even if the country row
                // is then dropped.
                countries.add(commonInfo);
                CountryItem item = (CountryItem) countryData.byDialCode.get(selectedUsedCountry);
                commonInfo = new CountryInfo();
                boolean hasRate = fillCountryInfo(item, commonInfo, false);
                // Outside service mode the current country is listed only when it has a rate.
                if (isServiceCheck || hasRate)
                    countries.add(commonInfo);
            }
        } else if (!TextUtils.isEmpty(selectedSimCountry)) {
            if (countryData.byIso2.containsKey(selectedSimCountry)) {
                CountryInfo commonInfo = new CountryInfo();
                commonInfo.setHeader(true);
                commonInfo.setSearch(false);
                commonInfo.setHeaderName(getString(ResourceIds.currentCountryHeader));
                countries.add(commonInfo);
                CountryItem item = (CountryItem) countryData.byIso2.get(selectedSimCountry);
                commonInfo = new CountryInfo();
                boolean hasRate = fillCountryInfo(item, commonInfo,false);
                if (isServiceCheck || hasRate)
                    countries.add(commonInfo);
            }
        }

        // The section exists only in select mode outside service mode, so inside the loop the
        // service check is always false and hasRate alone decides.
        if (!isServiceCheck && isPhoneCheck && !TextUtils.isEmpty(str)) {
            CountryInfo commonInfo = new CountryInfo();
            commonInfo.setHeader(true);
            commonInfo.setSearch(false);
            commonInfo.setHeaderName(getString(ResourceIds.recentCountryHeader));
            countries.add(commonInfo);

            // Ids keep their stored order, and ids missing from byIso3 are skipped.
            for (String data: str.split(",")) {
                if (countryData.byIso3.containsKey(data)) {
                    CountryItem item = (CountryItem) countryData.byIso3.get(data);
                    commonInfo = new CountryInfo();
                    boolean hasRate = fillCountryInfo(item, commonInfo, false);
                    if (isServiceCheck || hasRate)
                        countries.add(commonInfo);
                }
            }
        }

        CountryInfo Info = new CountryInfo();
        Info.setHeader(true);
        Info.setSearch(false);
        Info.setHeaderName(getString(ResourceIds.allCountryHeader));
        countries.add(Info);
        
        // Follows countryData.entries order, and only the rows added here are searchable.
        Iterator iterator = countryData.entries.iterator();
        while (iterator.hasNext()) {
            CountryItem item = (CountryItem)iterator.next();

            // Only items with type 1 (countries) are listed.
            if (item.type != 1) {
                continue;
            }
            // In service mode these three ids are left out.
            if (isServiceCheck && (item.iso3.equals("USAA") ||
                    item.iso3.equals("ISRP") ||
                    item.iso3.equals("USAH"))) {
                continue;
            }

            CountryInfo commonInfo = new CountryInfo();
            boolean hasRate = fillCountryInfo(item, commonInfo,true);
            // Service mode lists every country, while other modes drop countries without a rate.
            if (!isServiceCheck && !hasRate)
                continue;
            countries.add(commonInfo);
            
        }

        // Created only once the list is complete, with every section in place.
        countryAdapter = new CountryAdapter(CountrySelectActivity.this, countries, isServiceCheck);
        countryListView.setAdapter(countryAdapter);
    }

    // Returns whether rate information is known for the country
    private boolean fillCountryInfo(CountryItem src, CountryInfo destiny, boolean isSearch) {
        // Copies the item's iso3, section, name, dial code and region id into destiny, then sets
        // the search flag. Mobile and land rates are filled only when sessionTable has an entry.
        destiny.setNationUniqueId(src.iso3);
        destiny.setChosung(src.section);
        destiny.setCountryOriName(src.name);
        destiny.setCountryOriNumber(src.dialCode);
        destiny.setFlagId(countryData.getRegionId(src.iso3));

        boolean hasRate = false;
        // The lookup key is the iso3 id just copied, so sessionTable must be keyed by iso3 ids.
        if (sessionTable.containsKey(destiny.getNationUniqueId())) {
            hasRate = true;
            RateInfo rateInfo = (RateInfo) sessionTable.get(destiny.getNationUniqueId());
            destiny.setMobileRate(rateInfo.getMobile_rate());
            destiny.setLandRate(rateInfo.getLand_rate());
        }

        destiny.setSearch(isSearch);
        return hasRate;
    }

}
