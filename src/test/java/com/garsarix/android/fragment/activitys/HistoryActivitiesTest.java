/*
 * Checks ChargeHistoryActivity and UseHistoryActivity against records created on the server first:
 * purchases bought through a Member, and outbound calls placed through the API and then ended.
 * Both lists fill asynchronously, so each check waits with Member.await until the row counts reach
 * the expected value before it reads any row's text. The use-history test also steps back a month
 * and checks that the older call is listed then.
 */
package com.garsarix.android.fragment.activitys;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import app.api.ApiParams;
import app.http.ApiClient;
import app.res.ViewIds;

import backend.BackendServer;
import backend.CallLink;

import com.garsarix.android.socket.parse.auth.ParseCallAccount;
import com.google.gson.Gson;

import credit.Member;

import java.util.Calendar;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Charge and use history list the server's records, page by page and month by month. */
@RunWith(RobolectricTestRunner.class)
public class HistoryActivitiesTest {

    /**
     * The member whose purchases and calls the lists show.
     */
    private final Member member = new Member(RuntimeEnvironment.getApplication(), "1", "2025550151");

    @Test
    public void chargeHistoryListsEveryPurchase() throws Exception {
        // Twelve purchases, with only the last (i == 11) of the 10000 product, so the newest row
        // stands apart from the eleven 3000 rows.
        for (int i = 0; i < 12; i++) member.buy(i == 11 ? "com.widemobile.dosirak.talk.credit.10000" : "com.widemobile.dosirak.talk.credit.3000");
        ChargeHistoryActivity activity = Robolectric.buildActivity(ChargeHistoryActivity.class).setup().get();
        ListView list = activity.findViewById(ViewIds.chargeList);
        // The server pages by 10; the second page is asked for with the first page's lastIndex.
        Member.await(() -> {
            // Scrolling to the last row on each poll makes the list ask for the next page; without
            // it the count would stop at the first page.
            if (list.getCount() > 0) list.setSelection(list.getCount() - 1);
            return list.getCount() == 12;
        });
        // Back at the top, the first row must be the 10000 purchase, so the list shows the newest
        // purchase first.
        list.setSelection(0);
        Member.await(() -> list.getFirstVisiblePosition() == 0 && list.getChildCount() > 0);
        assertEquals("com.widemobile.dosirak.talk.credit.10000", ((TextView) list.getChildAt(0).findViewById(ViewIds.nameText)).getText().toString());
    }

    @Test
    public void useHistoryListsEachMonthsCalls() {
        // Credit so the outbound calls below can be placed.
        member.credit(1000);
        // One call is backdated by a month and one is placed now, so this month's list holds only
        // the second.
        Calendar lastMonth = Calendar.getInstance();
        lastMonth.add(Calendar.MONTH, -1);
        call("3125550101", lastMonth.getTimeInMillis());
        call("3125550100", System.currentTimeMillis());

        UseHistoryActivity activity = Robolectric.buildActivity(UseHistoryActivity.class).setup().get();
        ListView list = activity.findViewById(ViewIds.historyList);
        // getCount is the adapter's row count and getChildCount the rows laid out; both must reach
        // 1 before a row's view can be read.
        Member.await(() -> list.getCount() == 1);
        Member.await(() -> list.getChildCount() == 1);
        assertEquals("3125550100", ((TextView) list.getChildAt(0).findViewById(ViewIds.callLogName)).getText().toString());
        // The month's total is shown for the single call placed this month.
        assertEquals("40 P", ((TextView) activity.findViewById(ViewIds.usedAmountText)).getText().toString());

        // The previous month is paged from its start, not from this month's cursor, and asked for
        // in ASCII digits under a language with digits of its own.
        Locale locale = Locale.getDefault();
        Locale.setDefault(new Locale("fa"));
        try {
            activity.findViewById(ViewIds.prevMonthButton).performClick();
            Member.await(() -> list.getCount() == 1 && list.getChildCount() == 1
                    && "3125550101".equals(((TextView) list.getChildAt(0).findViewById(ViewIds.callLogName)).getText().toString()));
        } finally {
            // Restores the default locale in finally, so a failed wait cannot leave Persian set
            // for later tests.
            Locale.setDefault(locale);
        }
    }

    /**
     * Places an outbound call through the API for country code "1", then backdates its link and
     * ends it on the server with 90.
     */
    private void call(String number, long startTime) {
        String reply = ApiClient.request(RuntimeEnvironment.getApplication(), ApiParams.ApiUrls.outboundCallUrl(),
                ApiParams.buildCallRequestParams(RuntimeEnvironment.getApplication(), number, "1", "USA", "2"));
        String id = new Gson().fromJson(reply, ParseCallAccount.class).getWebrtcId();
        // The start time is set before the call ends, so the ended record falls in the month of
        // startTime.
        CallLink.outbound(id).startTime = startTime;
        BackendServer.get().callEnded(id, 90);
    }
}
