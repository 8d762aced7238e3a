/*
 * Copies the device's phone contacts into the app's call database on a background thread. A
 * content observer on phone data records each change in pendingChanges and calls requestSync,
 * which starts SyncTask unless a sync is marked running. SyncTask reads every phone row,
 * normalizes the number, splits off a country dial code, matches it against the stored contact
 * map, and saves changed and new entries while counting the saves in changeCount. finishSync then
 * reports the count, reloads the application's contacts when needed, clears the running flag under
 * the write lock, and starts another sync if changes arrived in the meantime.
 */
package app.contacts;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.provider.ContactsContract;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.garsarix.android.dosirac.AppApplication;
import com.garsarix.android.info.ContactInfo;
import com.garsarix.android.util.country.CountryItem;

import app.api.SettingsStore;
import app.calldb.CallDatabase;
import app.country.CountryDirectory;
import app.device.DeviceInfo;
import app.device.DurationFormatter;
import app.device.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class ContactSyncer {
    /**
     * Handler() binds to the constructing thread's looper, so onChange runs on that thread.
     */
    private ContentObserver contactObserver = new ContactObserver(new Handler());
    private AppApplication application = null;
    private CountryDirectory countryLookup = null;
    private ReentrantReadWriteLock readWriteLock = new ReentrantReadWriteLock();
    /**
     * Taken around changes to syncing and pendingChanges, and when finishSync resets changeCount.
     */
    private Lock writeLock = this.readWriteLock.writeLock();
    private CallDatabase settings = null;
    /**
     * Set by requestSync when it starts a thread and cleared by finishSync.
     */
    private boolean syncing = false;
    private boolean observerRegistered = false;
    private Callback listener = null;
    /**
     * Milliseconds when SyncTask last began; requestSync allows a new sync six hours after this
     * even if syncing is still true.
     */
    private long lastSyncTime = 0;
    private Context context = null;
    /**
     * Counts save calls in the current sync; a bulk saveContacts of new contacts counts as one.
     */
    private int changeCount = 0;
    /**
     * Gets one entry per observed change; requestSync clears it when a sync starts, so entries
     * left at the end came in during that sync.
     */
    private List pendingChanges = new ArrayList();
    private Runnable syncRunnable = new SyncTask();

    class SyncTask implements Runnable {
        SyncTask() {
        }

        public void run() {
            ContactSyncer.this.lastSyncTime = System.currentTimeMillis();
            Cursor cursor = null;
            try {
                String simCountryCode = DeviceInfo.getSimCountryCode(ContactSyncer.this.context);
                String ownSyncNumber = DeviceInfo.getSyncPhoneNumber(ContactSyncer.this.context);
                cursor = ContactQuery.queryByMimeType(ContactSyncer.this.context, "vnd.android.cursor.item/phone_v2");
                Map newContacts = new HashMap();
                // Stored contacts keyed as country@number@contactId; rows with a known key update
                // the stored object, others go into newContacts.
                Map contactMap = ContactSyncer.this.settings.getContactMap();
                Map seenNameKeys = new HashMap();
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        int contactId = cursor.getInt(cursor.getColumnIndex("contact_id"));
                        int contactVersion = cursor.getInt(cursor.getColumnIndex("version"));
                        String displayName = cursor.getString(cursor.getColumnIndex("display_name"));
                        String rawNumber = cursor.getString(cursor.getColumnIndex("data1"));
                        int photoId = cursor.getInt(cursor.getColumnIndex("photo_id"));
                        String digitsOnly = DurationFormatter.digitsOnly(rawNumber);
                        // The input comes back unchanged unless a + or an international prefix was
                        // removed, so a changed value may start with a country dial code.
                        rawNumber = ContactSyncer.this.normalizePhoneNumber(simCountryCode, digitsOnly);
                        String nationUniqueId = "";
                        if (!digitsOnly.equals(rawNumber)) {
                            CountryItem findByPhonePrefix = ContactSyncer.this.countryLookup.findByPhonePrefix(rawNumber);
                            if (findByPhonePrefix != null) {
                                // The dial code is cut off the front, so a dialCode of "44" turns
                                // "441234" into "1234"; with no match, digitsOnly keeps the
                                // original digits and nationUniqueId stays empty.
                                digitsOnly = rawNumber.substring(findByPhonePrefix.dialCode.length(), rawNumber.length()).trim();
                                nationUniqueId = findByPhonePrefix.iso3;
                            }
                        }
                        // syncPhoneNumber keeps the national number stored as the contact phone
                        // number, while digitsOnly becomes the sync format used in keys and the
                        // own-number check.
                        String syncPhoneNumber = digitsOnly;
                        digitsOnly = DurationFormatter.toSyncFormat(syncPhoneNumber);
                        // The device's own number and nameless entries are skipped.
                        if (!(ownSyncNumber.equals(digitsOnly) || TextUtils.isEmpty(displayName))) {
                            // Only sync-format numbers of 3 to 19 characters are kept.
                            if (digitsOnly.length() >= 3 && digitsOnly.length() < 20) {
                                String contactKey = String.format("%s@%s@%d", nationUniqueId, digitsOnly, contactId);
                                String nameKey = String.format("%s@%s@%s", nationUniqueId, digitsOnly, displayName);
                                // Only the first entry with the same number and name is taken.
                                if (!seenNameKeys.containsKey(nameKey)) {
                                    // A known contact is flagged for saving when its name differs
                                    // or getIsTempInAddress is not 1.
                                    if (contactMap.containsKey(contactKey)) {
                                        ContactInfo contactInfo = (ContactInfo) contactMap.get(contactKey);
                                        if (!displayName.equals(contactInfo.getUserName())) {
                                            contactInfo.setUpdate(true);
                                        }
                                        if (contactInfo.getIsTempInAddress() != 1) {
                                            contactInfo.setUpdate(true);
                                        }
                                        contactInfo.setUserName(displayName);
                                        contactInfo.setContactId(contactId);
                                        contactInfo.setContactVersion(contactVersion);
                                        contactInfo.setContactPhoneNumber(syncPhoneNumber);
                                        contactInfo.setIsInAddress(1);
                                        contactInfo.setNationUniqueId(nationUniqueId);
                                        contactInfo.setPhotoId(photoId);
                                        contactInfo.setSyncPhoneNumber(digitsOnly);
                                        contactMap.put(contactKey, contactInfo);
                                    } else {
                                        ContactInfo contactInfo = new ContactInfo();
                                        contactInfo.setUserName(displayName);
                                        contactInfo.setContactId(contactId);
                                        contactInfo.setContactVersion(contactVersion);
                                        contactInfo.setContactPhoneNumber(syncPhoneNumber);
                                        contactInfo.setIsInAddress(1);
                                        contactInfo.setNationUniqueId(nationUniqueId);
                                        contactInfo.setPhotoId(photoId);
                                        contactInfo.setSyncPhoneNumber(digitsOnly);
                                        newContacts.put(contactKey, contactInfo);
                                    }
                                    seenNameKeys.put(nameKey, nameKey);
                                }
                            }
                        }
                    }
                    // Closed once all rows are read; the finally block closes it only if an error
                    // left it open.
                    cursor.close();
                    // Stored entries with isInAddress 2 or the update flag are saved one by one,
                    // each adding to changeCount.
                    for (String key : (Set<String>) contactMap.keySet()) {
                        boolean isUpdate = ((ContactInfo) contactMap.get(key)).isUpdate();
                        if (((ContactInfo) contactMap.get(key)).getIsInAddress() == 2 || isUpdate) {
                            ContactSyncer.this.settings.saveContact((ContactInfo) contactMap.get(key), true);
                            ContactSyncer.this.changeCount++;
                        }
                    }
                    // With an empty stored map, all new contacts go in one saveContacts call
                    // counted once; otherwise each is saved and counted separately.
                    if (contactMap.size() == 0) {
                        if (newContacts.size() > 0) {
                            ArrayList arrayList = new ArrayList(newContacts.values());
                            ContactSyncer.this.settings.saveContacts(arrayList);
                            ContactSyncer.this.changeCount++;
                        }
                    } else {
                        for (String key : (Set<String>) newContacts.keySet()) {
                            ContactSyncer.this.settings.saveContact((ContactInfo) newContacts.get(key), true);
                            ContactSyncer.this.changeCount++;
                        }
                    }
                }
            } catch (Exception e) {
                Logger.errorWithThrowable("DosiracTalk", e.toString(), e);
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
                // Runs even after an error, since otherwise syncing stays true and requestSync
                // starts nothing until six hours after lastSyncTime.
                ContactSyncer.this.finishSync();
            }
        }
    }

    class ContactObserver extends ContentObserver {
        ContactObserver(Handler handler) {
            super(handler);
        }

        /**
         * The change is recorded before requestSync, so a request refused because a sync is
         * running is still picked up when finishSync checks pendingChanges.
         */
        public void onChange(boolean z) {
            super.onChange(z);
            ContactSyncer.this.writeLock.lock();
            try {
                ContactSyncer.this.pendingChanges.add(Integer.valueOf(0));
            } finally {
                ContactSyncer.this.writeLock.unlock();
            }
            ContactSyncer.this.requestSync();
        }
    }

    public interface Callback {
        void onChangeCount(int changeCount);
    }

    public ContactSyncer(Context context, AppApplication app, CallDatabase settings, CountryDirectory countryLookup) {
        this.context = context;
        this.settings = settings;
        this.application = app;
        this.countryLookup = countryLookup;
    }

    /**
     * Reports changeCount before it is reset to 0 under the lock. Contacts are reloaded when
     * something was saved, and once when the first sync ends even if it saved nothing.
     */
    private void finishSync() {
        if (this.listener != null) {
            this.listener.onChangeCount(this.changeCount);
        }
        // Read and then cleared, so only the first completed sync forces a reload when nothing was
        // saved.
        boolean firstSync = SettingsStore.isFirstContactsSync(this.context);
        SettingsStore.setIsFirstContactsSync(this.context, false);
        if (this.changeCount > 0 || firstSync) {
            this.application.loadContacts();
        }
        this.writeLock.lock();
        try {
            this.syncing = false;
            this.changeCount = 0;
        } finally {
            this.writeLock.unlock();
        }
        // Changes reported while syncing start another sync.
        if (this.pendingChanges.size() > 0) {
            requestSync();
        }
    }

    /**
     * Removes a leading + at any length, or for numbers of six or more characters an international
     * prefix chosen by SIM country, so the result can start with a country code.
     */
    public String normalizePhoneNumber(String simCountryCode, String phoneNumber) {
        String countryCode = phoneNumber;
        if (phoneNumber.startsWith("+")) {
            countryCode = phoneNumber.substring(1, phoneNumber.length());
        } else if (phoneNumber.length() >= 6 && simCountryCode.equals("KR")) {
            if (phoneNumber.startsWith("007") || phoneNumber.startsWith("003")) {
                countryCode = phoneNumber.substring(5, phoneNumber.length());
            } else if (phoneNumber.startsWith("001") || phoneNumber.startsWith("002") || phoneNumber.startsWith("008") || phoneNumber.startsWith("006") || phoneNumber.startsWith("005")) {
                countryCode = phoneNumber.substring(3, phoneNumber.length());
            }
        } else if (phoneNumber.length() >= 6 && simCountryCode.equals("JP")) {
            if (phoneNumber.startsWith("0041") || phoneNumber.startsWith("0061") || phoneNumber.startsWith("0033")) {
                countryCode = phoneNumber.substring(4, phoneNumber.length());
            } else if (phoneNumber.startsWith("001")) {
                countryCode = phoneNumber.substring(3, phoneNumber.length());
            }
        } else if (phoneNumber.length() >= 6 && (simCountryCode.equals("US") || simCountryCode.equals("CA"))) {
            if (phoneNumber.startsWith("011")) {
                countryCode = phoneNumber.substring(3, phoneNumber.length());
            }
        } else if (phoneNumber.length() >= 6 && phoneNumber.startsWith("00")) {
            countryCode = phoneNumber.substring(2, phoneNumber.length());
        }
        return countryCode;
    }

    /**
     * Registers only with READ_CONTACTS granted and records it, so unregisterObserver removes only
     * an observer that was added.
     */
    public void registerObserver() {
        if (ContextCompat.checkSelfPermission(this.context, "android.permission.READ_CONTACTS") == PackageManager.PERMISSION_GRANTED) {
            this.observerRegistered = true;
            this.context.getContentResolver().registerContentObserver(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, false, this.contactObserver);
        }
    }

    public void requestSync() {
        if (ContextCompat.checkSelfPermission(this.context, "android.permission.READ_CONTACTS") == PackageManager.PERMISSION_GRANTED) {
            this.writeLock.lock();
            try {
                // A sync still marked as running blocks new ones for six hours.
                if (!this.syncing || this.lastSyncTime + 21600000 <= System.currentTimeMillis()) {
                    // The new sync reads the current contacts, which covers every change recorded
                    // so far.
                    this.pendingChanges.clear();
                    this.syncing = true;
                    Thread thread = new Thread(this.syncRunnable);
                    // Priority 3 is below Thread.NORM_PRIORITY.
                    thread.setPriority(3);
                    thread.start();
                }
            } finally {
                this.writeLock.unlock();
            }
        }
    }

    /**
     * Does nothing if no observer is registered, so a second call is harmless.
     */
    public void unregisterObserver() {
        if (ContextCompat.checkSelfPermission(this.context, "android.permission.READ_CONTACTS") == PackageManager.PERMISSION_GRANTED && this.observerRegistered) {
            this.observerRegistered = false;
            this.context.getContentResolver().unregisterContentObserver(this.contactObserver);
        }
    }
}
