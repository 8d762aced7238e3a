/*
 * Checks that a contact from the phone's address book reaches the contacts tab, and that starring
 * it pins it under a favourites header. PhoneContacts is registered under the contacts authority,
 * so every query sees one fixed row. The application is reset so that it syncs from that provider.
 * The test waits for the sync to finish before building MainActivity and reading the tab's list
 * adapter.
 */
package app.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.ListView;

import app.res.ViewIds;

import com.garsarix.android.dosirac.AppApplication;
import com.garsarix.android.fragment.activitys.MainActivity;
import com.garsarix.android.info.ContactInfo;

import credit.Member;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** C2/C3: a contact in the phone's contacts shows on the contacts tab, and its star pins it under the favourites. */
@RunWith(RobolectricTestRunner.class)
public class ContactListFragmentTest {

    /** The phone's contacts: one phone number row. */
    public static class PhoneContacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            // Nothing to prepare; returning true reports the provider as loaded.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Returns the same one-row cursor for any uri, projection or selection, so every
            // contacts query sees this one contact and number.
            MatrixCursor rows = new MatrixCursor(new String[] {"contact_id", "display_name", "data1", "version", "photo_id"});
            rows.addRow(new Object[] {7, "Alice Moss", "202-555-0147", 1, 0});
            return rows;
        }

        /**
         * The remaining methods are inert: no MIME type, no inserts, and no rows deleted or
         * updated.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @After
    public void tearDown() {
        Member.reset();
    }

    @Test
    public void aPhoneContactIsListedAndItsStarPinsItUnderTheFavourites() {
        // Must be registered before the reset below, so the sync reads from this provider.
        Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
        AppApplication app = (AppApplication) RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        // As the permission screen does once the permissions are granted.
        app.reset();
        // The list is only built once the sync has finished.
        Member.await(app::isContactsLoaded);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.setTab(1);
        ListView list = activity.findViewById(ViewIds.lv_contact_list);
        // A group header, then the contact.
        Member.await(() -> list.getAdapter().getCount() == 2);
        // Position 0 is the group header, so the contact sits at 1.
        ContactInfo alice = (ContactInfo) list.getAdapter().getItem(1);
        assertEquals("Alice Moss", alice.getUserName());

        // Tapping the star in the row's view grows the list from 2 rows to 4: the favourites
        // header and the same contact object, then the group header and contact as before.
        list.getAdapter().getView(1, null, list).findViewById(ViewIds.favoriteButton).performClick();
        // The favourites header and the pinned contact, then her group as before.
        assertEquals(4, list.getAdapter().getCount());
        assertSame(alice, list.getAdapter().getItem(1));
        // The stored record's favourite flag must be 1 too, so the pin is kept in the database and
        // not only in the adapter.
        assertEquals(1, ((ContactInfo) app.getContactDb().getContacts(false).get(0)).getIsFavorite());
    }
}
