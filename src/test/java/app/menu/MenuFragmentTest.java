/*
 * Checks the menu tab, opened with setTab(4) on MainActivity. One test clicks every item in a
 * fixed table, reads the activity it started, builds that activity from the same intent and checks
 * it did not finish at once. It then checks that nothing else was started. The other test puts a
 * newer app version and a notice on the backend and runs the VersionUpdate service the activity
 * started. It then expects the notice and tab badges and an update button on the version screen.
 */
package app.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import app.res.ResourceIds;
import app.res.ViewIds;

import backend.BackendServer;

import com.garsarix.android.dosirac.R;

import com.garsarix.android.fragment.activitys.AddCouponAcitivity;
import com.garsarix.android.fragment.activitys.AddQuestionAcitivity;
import com.garsarix.android.fragment.activitys.BellSelectActivity;
import com.garsarix.android.fragment.activitys.ChargeHistoryActivity;
import com.garsarix.android.fragment.activitys.CountrySelectActivity;
import com.garsarix.android.fragment.activitys.MainActivity;
import com.garsarix.android.fragment.activitys.MyInfoActivity;
import com.garsarix.android.fragment.activitys.PowerModeActivity;
import com.garsarix.android.fragment.activitys.TermsActivity;
import com.garsarix.android.fragment.activitys.UseHistoryActivity;
import com.garsarix.android.fragment.activitys.VersionActivity;
import com.garsarix.android.fragment.activitys.WebViewAcitivity;
import com.garsarix.android.util.update.VersionUpdate;

import credit.Member;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Menu tab: every item opens its screen, and each screen comes up; the server's answer marks a newer version and notice. */
@RunWith(RobolectricTestRunner.class)
public class MenuFragmentTest {

    @After
    public void tearDown() {
        Member.reset();
    }

    @Test
    public void everyItemOpensItsScreen() {
        // Each test signs in its own member number; tearDown resets it.
        new Member(RuntimeEnvironment.getApplication(), "1", "2025550177");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.setTab(4);
        // Pairs of a menu item's view id and the activity it must start. FAQ and notice both open
        // WebViewAcitivity.
        Object[][] items = {
            {ViewIds.menuMyInfo, MyInfoActivity.class}, {ViewIds.menuAddCoupon, AddCouponAcitivity.class},
            {ViewIds.menuChargeHistory, ChargeHistoryActivity.class}, {ViewIds.menuUseHistory, UseHistoryActivity.class},
            {ViewIds.menuFaq, WebViewAcitivity.class}, {ViewIds.menuRate, CountrySelectActivity.class},
            {ViewIds.menuMail, AddQuestionAcitivity.class}, {ViewIds.menuNotice, WebViewAcitivity.class},
            {ViewIds.menuTerms, TermsActivity.class}, {ViewIds.menuSelectBell, BellSelectActivity.class},
            {ViewIds.menuPowerMode, PowerModeActivity.class}, {ViewIds.menuVersion, VersionActivity.class},
        };
        for (Object[] item : items) {
            main.findViewById((Integer) item[0]).performClick();
            // Reading the started intent consumes it, so each click is matched against exactly its
            // own start.
            Intent intent = shadowOf(main).getNextStartedActivity();
            assertEquals(((Class<?>) item[1]).getName(), intent.getComponent().getClassName());
            // The screen is built from the started intent, with its extras. isFinishing false
            // means it did not close itself on launch, and the class name labels any failure.
            Activity screen = Robolectric.buildActivity(((Class<? extends Activity>) item[1]), intent).setup().get();
            assertFalse(((Class<?>) item[1]).getSimpleName(), screen.isFinishing());
        }
        // With all twelve intents consumed, no further activity may have been started.
        assertTrue(shadowOf(main).getNextStartedActivity() == null);
    }

    @Test
    public void aNewerServerVersionAndANewNoticeAreMarkedOnceTheVersionAnswerArrives() {
        new Member(RuntimeEnvironment.getApplication(), "1", "2025550178");
        // The backend reports version 2.1.0 and holds one notice, both for the version check to
        // pick up.
        BackendServer.get().appVersion = "2.1.0";
        BackendServer.get().notices.add(new String[] {"Spring", "Half price calls"});
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.setTab(4);
        View noticeMark = main.findViewById(ViewIds.menuNotice).findViewById(ViewIds.itemNewBadge);
        // Before the check runs, the notice mark must not be visible.
        assertNotEquals(View.VISIBLE, noticeMark.getVisibility());

        Intent check;
        // Started services are consumed in order until the VersionUpdate one. If none is left,
        // check becomes null and the loop throws.
        do {
            check = shadowOf(main).getNextStartedService();
        } while (!VersionUpdate.class.getName().equals(check.getComponent().getClassName()));
        // Robolectric does not run started services by itself, so the service is created and given
        // that intent here. The marks appear only after this.
        Robolectric.buildIntentService(VersionUpdate.class, check).create().startCommand(0, 1);
        Member.await(() -> noticeMark.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, main.findViewById(R.id.mainTabMenuBadge).getVisibility());

        // The version screen must then offer the update label with a click listener.
        main.findViewById(ViewIds.menuVersion).performClick();
        VersionActivity version = Robolectric.buildActivity(VersionActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        Button update = version.findViewById(ViewIds.versionButton);
        assertEquals(version.getString(ResourceIds.strUpdate), update.getText().toString());
        assertTrue(update.hasOnClickListeners());
    }
}
