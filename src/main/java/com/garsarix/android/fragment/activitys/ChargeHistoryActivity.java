/*
 * Shows a paged list of settlement records fetched from the server. initViews binds the ListView
 * to a SettlementAdapter over settlementList and requests the first page. The scroll listener
 * requests the next page once the last row is visible, unless loading is set or isLast is "Y".
 * Each reply reaches resultHandler under code 10000011. There it appends records, stores the
 * paging cursor and last-page flag, and switches between the list, an empty message, a failure
 * message with a reload button, or a dialog for specific negative retCodes.
 */
package com.garsarix.android.fragment.activitys;

import app.res.DrawableIds;
import app.res.LayoutRes;
import app.res.ResourceIds;
import app.res.ViewIds;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import adapters.SettlementAdapter;
import app.api.ApiParams;
import app.http.FormSendTask;
import com.garsarix.android.dosirac.BaseFragmentActivity;
import com.garsarix.android.socket.parse.auth.ParseAuthSettlement;
import com.garsarix.android.widget.CommonCenterAppBar;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import ui.dialog.DialogHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ChargeHistoryActivity extends BaseFragmentActivity {

    private SettlementAdapter adapter = null;

    /**
     * The same list instance the adapter displays. The handler appends to it in place and then
     * calls notifyDataSetChanged, and it is never cleared, so pages accumulate.
     */
    private List settlementList = new ArrayList<>();

    /**
     * Replaced by each successful reply and sent with the next request; null for the first page.
     */
    private String lastIndex = null;// 下页索引

    /**
     * Only "Y" stops scroll paging; any other value, including the initial "N", allows it.
     */
    private String isLast = "N";// 是否最后一页

    private ListView listView = null;

    /**
     * Set by loadSettlements and cleared by the handler; the scroll listener checks it so
     * scrolling does not start a second request while one is pending.
     */
    private boolean loading = false;

    private TextView statusText = null;

    private Button reloadButton = null;


    private LinearLayout progressLayout = null;

    /**
     * Retries with the current lastIndex, so a failed page is requested again from the same
     * cursor.
     */
    private View.OnClickListener reloadListener = new View.OnClickListener() {
        public void onClick(View v) {
            int id = v.getId();
            if (id == ViewIds.reloadButton) {
                statusText.setText(getString(ResourceIds.loading));
                reloadButton.setVisibility(View.GONE);
                loadSettlements();
            }
        }
    };

    /**
     * The first request is sent here, after the adapter and scroll listener are in place.
     */
    private void initViews() {
        listView = findViewById(ViewIds.chargeList);
        reloadButton = findViewById(ViewIds.reloadButton);
        progressLayout = findViewById(ViewIds.progressLayout);
        statusText = findViewById(ViewIds.statusText);
        reloadButton.setOnClickListener(reloadListener);
        reloadButton.setVisibility(View.GONE);
        adapter = new SettlementAdapter(this, settlementList);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(scrollListener);
        listView.setVisibility(View.VISIBLE);
        loadSettlements();
    }

    private void loadSettlements() {
        loading = true;
        // Passing lastIndex makes each call ask for the page after the last one received.
        Map<String, String> params = ApiParams.buildLastIndexParams(this, lastIndex);
        FormSendTask sendTask = new FormSendTask(getLoadingDialog(), resultHandler, 10000011, this, params);
        sendTask.startTask(ApiParams.ApiUrls.settlementHistoryUrl());
    }

    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            // With 20 rows, first visible index 12 and 8 visible, 12 + 8 equals 20, so the next
            // page loads. A total of 0 is ignored, so an empty list never triggers paging; the
            // first page comes from initViews instead.
            if ((totalItemCount == 0) || (firstVisibleItem + visibleItemCount != totalItemCount) || loading
                    || isLast.equals("Y")) {
                return;
            }

            loadSettlements();
        }

    };

    private BaseFragmentActivity.DialogCallback dialogCallback = new BaseFragmentActivity.DialogCallback() {

        @Override
        public void onConfirm() {
            ChargeHistoryActivity.this.finish();
        }

        @Override
        public void onDismiss() {

        }

    };

    /**
     * Bound to the main Looper explicitly, so the view updates in handleMessage run on the UI
     * thread.
     */
    private Handler resultHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case 10000011:
                    Bundle bundle = (Bundle) message.obj;
                    ParseAuthSettlement parseAuthSettlement = null;
                    if (bundle != null && bundle.containsKey("MSG_BODY_DATA")) {
                        String jsonData = bundle.getString("MSG_BODY_DATA");
                        if (!TextUtils.isEmpty(jsonData)) {
                            Gson gson = new Gson();
                            try {
                                parseAuthSettlement = gson.fromJson(jsonData, ParseAuthSettlement.class);
                            } catch (JsonParseException e) {
                                parseAuthSettlement = null;
                            }
                            // A parse failure shows the failure view and clears loading itself;
                            // break skips the shared reset at the end.
                            if (parseAuthSettlement == null) {
                                statusText.setText(getString(ResourceIds.requestFailed));
                                reloadButton.setVisibility(View.VISIBLE);
                                listView.setVisibility(View.GONE);
                                loading = false;
                                break;
                            }
                            // Any positive retCode is success. The cursor and flag are updated
                            // even when the page is empty. If the accumulated list is still empty,
                            // the empty message is shown and progressLayout is left as it was.
                            if (parseAuthSettlement.getRetCode() > 0) {
                                isLast = parseAuthSettlement.getIsLast();
                                lastIndex = parseAuthSettlement.getLastIndex();
                                if (parseAuthSettlement.getSettlementList() != null && parseAuthSettlement.getSettlementList().size() > 0) {
                                    settlementList.addAll(parseAuthSettlement.getSettlementList());
                                }
                                if (settlementList.size() == 0) {
                                    statusText.setText(getString(ResourceIds.chargeHistoryEmpty));
                                    reloadButton.setVisibility(View.GONE);
                                    listView.setVisibility(View.GONE);
                                }else {
                                    progressLayout.setVisibility(View.GONE);
                                    listView.setVisibility(View.VISIBLE);
                                    adapter.notifyDataSetChanged();
                                }
                            } else {
                                // These three codes show a dialog with exitListener, and return
                                // leaves at once, skipping both the failure view and the loading
                                // reset at the end.
                                if (parseAuthSettlement.getRetCode() == -515) {
                                    DialogHelper.showConfirm(ChargeHistoryActivity.this, getString(ResourceIds.settlementRetCode515Message), getString(ResourceIds.dialogCaption), null, false, exitListener, null);
                                    return;
                                }else if (parseAuthSettlement.getRetCode() == -530){
                                    DialogHelper.showConfirm(ChargeHistoryActivity.this, getString(ResourceIds.settlementRetCode530Message), getString(ResourceIds.dialogCaption), null, false, exitListener, null);
                                    return;
                                }else if (parseAuthSettlement.getRetCode() == -531){
                                    DialogHelper.showConfirm(ChargeHistoryActivity.this, getString(ResourceIds.settlementRetCode531Message), getString(ResourceIds.dialogCaption), null, false, exitListener, null);
                                    return;
                                }

                                parseAuthSettlement.getRetCode();
                                // Any other non-positive code gets the generic failure view with
                                // the reload button.
                                statusText.setText(getString(ResourceIds.requestFailed));
                                reloadButton.setVisibility(View.VISIBLE);
                                listView.setVisibility(View.GONE);
                            }
                        }else{
                            statusText.setText(getString(ResourceIds.requestFailed));
                            reloadButton.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                        }
                    }else{
                        statusText.setText(getString(ResourceIds.requestFailed));
                        reloadButton.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    }
                    // Reached by every path except the parse-failure break and the three dialog
                    // returns.
                    loading = false;
                    break;
            }
        }
    };

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, which looks up views and starts loading.
        setContentView(LayoutRes.activityChargeHistory);
        CommonCenterAppBar appbar = findViewById(ViewIds.appBar);
        appbar.setCommonTitleBar(this, DrawableIds.appBarBack, -1, "", getString(ResourceIds.chargeHistoryTitle),
                dialogCallback);
        initViews();
    }
}
