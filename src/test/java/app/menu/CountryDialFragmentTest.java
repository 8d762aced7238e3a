package app.menu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import app.res.ViewIds;

import com.garsarix.android.dosirac.AppApplication;
import com.garsarix.android.fragment.activitys.AddShortCutActivity;
import com.garsarix.android.fragment.activitys.MainActivity;
import com.garsarix.android.fragment.activitys.mvoip.MvoipAcitivity;

import credit.Member;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** B2/B3: a speed-dial shortcut saved on key 7 fills the dial pad on a long press of 7, and the call button calls it. */
@RunWith(RobolectricTestRunner.class)
public class CountryDialFragmentTest {

    @After
    public void tearDown() {
        Member.reset();
    }

    @Test
    public void aShortcutSavedOnKey7DialsItsNumber() {
        AppApplication app = (AppApplication) RuntimeEnvironment.getApplication();
        new Member(app, "1", "2025550100").credit(1000);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);

        AddShortCutActivity add = Robolectric.buildActivity(AddShortCutActivity.class,
                new Intent(app, AddShortCutActivity.class).putExtra("Position", 7)).setup().get();
        ((EditText) add.findViewById(ViewIds.nameEdit)).setText("Bob");
        ((EditText) add.findViewById(ViewIds.phoneEdit)).setText("2025550123");
        add.findViewById(ViewIds.countrySelect).performClick();
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("COUNTRY_ID", "USA"));
        add.findViewById(ViewIds.confirmButton).performClick();
        assertEquals(true, add.isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.setTab(2);
        main.findViewById(ViewIds.key7).performLongClick();
        assertEquals("12025550123", ((EditText) main.findViewById(ViewIds.phoneEditText)).getText().toString());

        main.findViewById(ViewIds.callButton).performClick();
        Member.await(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(MvoipAcitivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals("USA", app.callManager.nationUniqueId);
        assertEquals("2025550123", app.callManager.phoneNumber);
    }
}
