/*
 * Drives LockInputActivity's keypad by clicking digit keys: opened in edit mode it takes a PIN
 * twice and in off mode once. The test checks the status text after wrong entries, that each
 * screen finishes on success, and what SettingsStore keeps as the lock password.
 */
package com.garsarix.android.fragment.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import app.api.SettingsStore;
import app.res.ResourceIds;
import app.res.ViewIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The 4-digit app lock: set by entering it twice, turned off by entering it once. */
@RunWith(RobolectricTestRunner.class)
public class LockInputActivityTest {

    /**
     * Indexed by digit, so KEYS[3] is key_3.
     */
    private static final int[] KEYS = {ViewIds.key_0, ViewIds.key_1, ViewIds.key_2, ViewIds.key_3, ViewIds.key_4,
            ViewIds.key_5, ViewIds.key_6, ViewIds.key_7, ViewIds.key_8, ViewIds.key_9};

    private static LockInputActivity open(String extra) {
        return Robolectric.buildActivity(LockInputActivity.class, new Intent().putExtra(extra, true)).setup().get();
    }

    /**
     * Each character minus '0' is its key index, e.g. '7' gives 7; the PIN must hold only digits 0
     * to 9.
     */
    private static void enter(LockInputActivity a, String pin) {
        for (char c : pin.toCharArray()) {
            Screens.click(a, KEYS[c - '0']);
        }
    }

    @Test
    public void setsAndTurnsOffTheLock() {
        LockInputActivity set = open("EXTRA_IS_EDIT");
        // A second entry that differs shows the mismatch message; the next two entries start the
        // pairing over.
        enter(set, "1234");
        enter(set, "4321");
        assertEquals(set.getString(ResourceIds.lock_msg_mismatch), ((TextView) set.findViewById(ViewIds.lock_status)).getText().toString());
        // Two matching entries set the lock and finish the screen.
        enter(set, "1234");
        enter(set, "1234");
        assertTrue(set.isFinishing());
        // The lock is on, with the PIN kept only as its hash.
        assertFalse(SettingsStore.getLockPassword(set).isEmpty());
        assertNotEquals("1234", SettingsStore.getLockPassword(set));

        LockInputActivity off = open("EXTRA_IS_OFF");
        // A wrong PIN shows lock_msg_wrong and keeps the screen open for another try.
        enter(off, "9999");
        assertEquals(off.getString(ResourceIds.lock_msg_wrong), ((TextView) off.findViewById(ViewIds.lock_status)).getText().toString());
        assertFalse(off.isFinishing());
        enter(off, "1234");
        assertTrue(off.isFinishing());
        // The right PIN turns the lock off by clearing the stored value to "".
        assertEquals("", SettingsStore.getLockPassword(off));
    }
}
