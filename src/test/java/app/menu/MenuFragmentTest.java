package app.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import app.res.ViewIds;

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

import credit.Member;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Menu tab: every item opens its screen, and each screen comes up. */
@RunWith(RobolectricTestRunner.class)
public class MenuFragmentTest {

    @After
    public void tearDown() {
        Member.reset();
    }

    @Test
    public void everyItemOpensItsScreen() {
        new Member(RuntimeEnvironment.getApplication(), "1", "2025550177");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.setTab(4);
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
            Intent intent = shadowOf(main).getNextStartedActivity();
            assertEquals(((Class<?>) item[1]).getName(), intent.getComponent().getClassName());
            Activity screen = Robolectric.buildActivity(((Class<? extends Activity>) item[1]), intent).setup().get();
            assertFalse(((Class<?>) item[1]).getSimpleName(), screen.isFinishing());
        }
        assertTrue(shadowOf(main).getNextStartedActivity() == null);
    }
}
