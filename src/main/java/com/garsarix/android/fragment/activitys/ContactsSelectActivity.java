/*
 * Lets the user pick a contact from a list grouped under initial-letter header rows, with a search
 * box that filters it. The first onResume creates the list and adapter and starts ContactLoadTask,
 * whose onPostExecute calls buildContactList, which fills the grouped list and reapplies the
 * current search text through applyFilter. A tap on a contact either saves it as a favorite or
 * returns its details to the caller, and then finishes.
 */
package com.garsarix.android.fragment.activitys;

import app.device.DurationFormatter;
import app.res.DrawableIds;
import app.res.LayoutRes;
import app.res.ResourceIds;
import app.res.ViewIds;
import adapters.ContactAdapter;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.garsarix.android.dosirac.BaseFragmentActivity;
import com.garsarix.android.info.ContactInfo;
import com.garsarix.android.util.country.CountryItem;
import com.garsarix.android.widget.CommonCenterAppBar;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class ContactsSelectActivity extends BaseFragmentActivity {
    
    /**
     * Shown with a no-result message whenever the adapter holds no rows, an unfiltered empty list
     * included.
     */
    private TextView emptyTextView        = null;

    /**
     * Visible only while the search text is empty.
     */
    private LinearLayout indexLayout      = null;
    private EditText searchEdit           = null;
    
    private ContactAdapter contactAdapter   = null;

    /**
     * Full list with header rows interleaved, and the adapter is built on this same object. It
     * stays null until the first onResume, so a later onResume does not reload.
     */
    private List contacts                   = null;
    
    /**
     * When true, a tap saves the contact as a favorite instead of returning it. Comes from the
     * saved bundle or the intent extra under ADD_FAVORITE and defaults to false.
     */
    private boolean addFavoriteMode         = false;
    
    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        } else {
            readIntentExtras();
        }

        setContentView(LayoutRes.activityContactsSelect);

        CommonCenterAppBar commonAppBar = findViewById(ViewIds.appBar);
        commonAppBar.setCommonTitleBar(this, DrawableIds.back, -1, null,
                getResources().getString(ResourceIds.contactsSelectTitle), titleBarListener);
        
        // Must follow setContentView, which supplies the views. It must also come before onResume,
        // whose load ends in applyFilter reading searchEdit and indexLayout.
        initViews();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Loading happens once per instance. After recreation the field is null again, so the list
        // is rebuilt.
        if(this.contacts == null){
            contacts = new ArrayList();
            ListView contactList = findViewById(ViewIds.contactList);
            contactList.setOnItemClickListener(itemClickListener);
            contactAdapter = new ContactAdapter(ContactsSelectActivity.this, contacts, getCountryData(), null);
            contactList.setAdapter(contactAdapter);
            // The thread pool executor keeps this load from queuing behind other AsyncTasks on the
            // default serial executor.
            new ContactLoadTask().startLoading();
        }
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Only the mode flag is saved, because the list is rebuilt on the next onResume.
        outState.putBoolean("ADD_FAVORITE", this.addFavoriteMode);
    }
    
    @Override
    protected void onPause()
    {
        super.onPause();
    }
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }
    
    /**
     * Passed to the app bar. onConfirm ends the activity without setting a result, and onDismiss
     * does nothing.
     */
    private DialogCallback titleBarListener = new DialogCallback() {
        @Override
        public void onDismiss() {

        }

        @Override
        public void onConfirm() {
            finish();
        }
    };
    
    /**
     * The background step returns null. The real work, buildContactList, runs from onPostExecute
     * on the main thread, where the adapter may be touched.
     */
    class ContactLoadTask extends AsyncTask<Void,Void,Void> {
        @Override
        protected void onPreExecute() {

        }

        public final void startLoading(Void... params){
            executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
        }

        protected Void loadContacts(Void... params) {
            return null;
        }

        @Override
        protected Void doInBackground(Void... params) {
            return this.loadContacts(params);
        }

        @Override
        protected void onPostExecute(Void result) {
            this.onContactsLoaded(result);
        }

        protected void onContactsLoaded(Void result) {
            buildContactList();
        }
    }
    
    /**
     * Refills contacts in place from the application's contact list, keeping its order and adding
     * a header before each contact whose uppercased initial differs from the previous one.
     * Example: Apple, Avocado, Banana gives A, Apple, Avocado, B, Banana. An unsorted Apple,
     * Banana, Apricot gives headers A, B and A again.
     */
    private void buildContactList() {

        this.contacts.clear();
        
        List contactList         = application.getContactList();
        
        String prevHeaderString = "";
        
        for (int i = 0 ; i < contactList.size() ; i++) {
            ContactInfo commonInfo = (ContactInfo)contactList.get(i);
            
            // A header item is inserted whenever the initial of the name changes
            String headerString = DurationFormatter.getInitials(commonInfo.getUserName().substring(0, 1)).toUpperCase();
            if (!prevHeaderString.equals(headerString)) {
                ContactInfo Info = new ContactInfo();
                Info.setHeader(true);
                Info.setHeaderName(headerString);
                contacts.add(Info);
                prevHeaderString = headerString;
            }
            
            contacts.add(commonInfo);
        }


        // Reapplies whatever was typed before loading finished, so the new list is already
        // filtered.
        applyFilter(searchEdit.getText().toString());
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
            applyFilter(s.toString());
        }
        
    };
    
    private void initViews() {
        this.indexLayout    = findViewById(ViewIds.indexLayout);
        this.searchEdit     =  (EditText) findViewById(ViewIds.searchEdit);
        this.emptyTextView = findViewById(ViewIds.statusView);
        this.searchEdit.addTextChangedListener(this.searchWatcher);
    }
    
    private void restoreState(Bundle savedInstance) {
        this.addFavoriteMode      = savedInstance.getBoolean("ADD_FAVORITE");
    }
    
    private void readIntentExtras() {
        Intent intent = getIntent();
        this.addFavoriteMode      = intent.getBooleanExtra("ADD_FAVORITE", false);
    }
    
    /**
     * Shows either the full list or the matching contacts, then toggles the empty-state view.
     * Needs contactAdapter, which the first onResume creates.
     */
    private void applyFilter(String filterString) {
        
        if (TextUtils.isEmpty(filterString)) {
            this.indexLayout.setVisibility(View.VISIBLE);
            // Empty text restores the full list with headers and the index bar.
            this.contactAdapter.setItems(this.contacts);
        } else {
            if (this.indexLayout.getVisibility() == View.VISIBLE) {
                this.indexLayout.setVisibility(View.GONE);
            }

            // Holds the getSeq values already added, so a contact present more than once appears
            // once, and the first occurrence wins.
            HashSet idSet = new HashSet();
            List<ContactInfo> dataList = new ArrayList<ContactInfo>();
            for (int i = 0; i < this.contacts.size(); i++) {
                ContactInfo Info = (ContactInfo) this.contacts.get(i);
                String uid = Info.getNationUniqueId();
                // Prefixes the dial code when the id maps to a country. Example: dial code 82 and
                // number 1012345678 give 821012345678, so typing 8210 matches. Without a known id,
                // only the raw number is searched.
                String content = !TextUtils.isEmpty(uid) && this.getCountryData().byIso3.containsKey(uid)?
                        String.format("%s%s", ((CountryItem) this.getCountryData().byIso3.get(uid)).dialCode, Info.getContactPhoneNumber()):
                            Info.getContactPhoneNumber();
                // Header rows never match. Name and initials are compared in lower case, and the
                // number text is compared as is against the lowered query.
                if (!Info.isHeader() && (Info.getUserName().toLowerCase().indexOf(filterString.toLowerCase()) > -1 || DurationFormatter.getInitials(
                        Info.getUserName().toLowerCase()).indexOf(filterString.toLowerCase()) > -1 ||
                        content.indexOf(filterString.toLowerCase()) > -1)) {
                    if (!idSet.contains(Info.getSeq())) {
                        idSet.add(Info.getSeq());
                        dataList.add(Info);
                    }
                }
            }
            this.contactAdapter.setItems(dataList);
        }

        // Runs after both branches, so an empty unfiltered list also shows the message.
        if (contactAdapter.getCount() > 0) {
            this.emptyTextView.setVisibility(View.GONE);
        } else {
            this.emptyTextView.setVisibility(View.VISIBLE);
            this.emptyTextView.setText(getResources().getString(ResourceIds.noSearchResult));
        }
    }
    
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
            ContactInfo commonInfo = (ContactInfo)contactAdapter.getItem(position);
            
            if (commonInfo.isHeader()) {
                return;
            }
            
            // Stores the contact with the current time as its favorite order, then closes without
            // setting a result.
            if (isAddFavoriteMode()) {
                commonInfo.setIsFavorite(1);
                commonInfo.setFavoriteOrderby(System.currentTimeMillis());
                getSession().updateFavorite(commonInfo, true);
                Toast.makeText(ContactsSelectActivity.this, ResourceIds.favoriteAdded, Toast.LENGTH_SHORT).show();
                finish();
            } else {
                // Returns the contact's id, name, country id and number with RESULT_OK.
                Intent intent = new Intent();
                intent.putExtra("INTENT_CONTACT_CONTACT_ID", commonInfo.getContactId());
                intent.putExtra("INTENT_CONTACT_NAME", commonInfo.getUserName());
                intent.putExtra("INTENT_CONTACT_UID", commonInfo.getNationUniqueId());
                intent.putExtra("INTENT_CONTACT_NUMBER", commonInfo.getContactPhoneNumber());
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        }
        
    };

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent and rereads the flag. The list is not reloaded, because
        // contacts is already set.
        setIntent(intent);
        readIntentExtras();
    }
    
    private boolean isAddFavoriteMode() {
        return this.addFavoriteMode;
    }
    
}
