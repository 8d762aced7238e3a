/*
 * Queries the contacts data table for rows of one MIME type, ordered by contact id, with the
 * columns in PROJECTION.
 */
package app.contacts;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import app.device.Logger;

public abstract class ContactQuery {
    private static final String[] PROJECTION = {"contact_id", "display_name", "data1", "version", "photo_id"};

    public static final Cursor queryByMimeType(Context context, String str) {
        Cursor cursor = null;
        try {
            return context.getContentResolver().query(ContactsContract.Data.CONTENT_URI, PROJECTION, "mimetype = ?", new String[]{str}, "contact_id ASC");
        } catch (Exception e) {
            // Any failure is logged and null is returned, so callers must check the cursor.
            Logger.errorWithThrowable("DosiracTalk", e.toString(), e);
            return cursor;
        }
    }
}
