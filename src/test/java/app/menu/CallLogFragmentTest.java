package app.menu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import app.res.ViewIds;

import com.garsarix.android.dosirac.AppApplication;
import com.garsarix.android.dosirac.R;
import com.garsarix.android.fragment.activitys.MainActivity;
import com.garsarix.android.info.CallLogInfo;

import credit.Member;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** C1: calls the call layer logged show on the call-log tab (also on a phone with no contacts), opening it marks them read, the missed tab keeps the missed one, which can be added to contacts and dialled. */
@RunWith(RobolectricTestRunner.class)
public class CallLogFragmentTest {

    @After
    public void tearDown() {
        Member.reset();
    }

    private static void log(AppApplication app, String number, int type) {
        CallLogInfo info = new CallLogInfo();
        info.setNationUniqueId("USA");
        info.setPhoneNumber(number);
        info.setCallingType(type);
        info.setDate(System.currentTimeMillis());
        info.setIsReadCheck(type == CallLogInfo.CALLING_TYPE_MISSED ? 0 : 1);
        app.getContactDb().insertCallLog(app, info);
    }

    @Test
    public void loggedCallsShowAreMarkedReadAndTheMissedTabKeepsTheMissedOne() {
        AppApplication app = (AppApplication) RuntimeEnvironment.getApplication();
        // A phone with an empty address book, past the permission screen: the first contact sync finds nothing.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        app.reset();
        Member.await(app::isContactsLoaded);
        log(app, "2025550123", CallLogInfo.CALLING_TYPE_OUTGOING);
        log(app, "2025550199", CallLogInfo.CALLING_TYPE_MISSED);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView badge = activity.findViewById(R.id.mainTabCallLogBadge);
        assertEquals("1", badge.getText().toString());

        activity.findViewById(R.id.mainTabCallLog).performClick();
        ListView list = activity.findViewById(ViewIds.callLogList);
        // The list's first row is the tabs header.
        Member.await(() -> list.getAdapter().getCount() == 3);
        assertEquals(View.GONE, badge.getVisibility());
        assertEquals(0, app.getContactDb().getUnreadCallLogCount());
        Intent launcher = shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> "android.intent.action.BADGE_COUNT_UPDATE".equals(i.getAction())).reduce((a, b) -> b).get();
        assertEquals(0, launcher.getIntExtra("badge_count", -1));

        activity.findViewById(ViewIds.missedTab).performClick();
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("2025550199", ((CallLogInfo) list.getAdapter().getItem(1)).getPhoneNumber());

        // An unknown number's button offers it to the phone's contacts, with its dial code.
        list.getAdapter().getView(1, null, list).findViewById(ViewIds.callButton).performClick();
        Intent insert = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, insert.getAction());
        assertEquals("+12025550199", insert.getStringExtra(ContactsContract.Intents.Insert.PHONE));

        // A tap dials it: the dial tab takes the country and number.
        shadowOf(list).performItemClick(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("12025550199", ((EditText) activity.findViewById(ViewIds.phoneEditText)).getText().toString());
    }
}
