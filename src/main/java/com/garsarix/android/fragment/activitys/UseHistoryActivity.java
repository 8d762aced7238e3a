/*
 * Shows one month of outbound call history as a list that loads in pages. initViews sets the query
 * month to the current month and starts the first request. loadHistory sends lastIndex and
 * queryMonth to the history URL, and responseHandler4 appends the returned calls and stores the
 * next cursor and isLast flag. It then switches between the list with its totals and an empty or
 * failure message with a retry button. Scrolling to the bottom requests the next page unless a
 * request is in flight or isLast is "Y". The month buttons reset paging and reload.
 */
package com.garsarix.android.fragment.activitys;

import adapters.OutboundCallAdapter;

import app.api.ApiParams;
import ui.dialog.DialogHelper;
import app.http.FormSendTask;
import app.device.DurationFormatter;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garsarix.android.dosirac.BaseFragmentActivity;
import com.garsarix.android.socket.parse.auth.ParseUseHistory;
import com.garsarix.android.widget.CommonCenterAppBar;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class UseHistoryActivity extends BaseFragmentActivity {

	private OutboundCallAdapter adapter = null;
	/**
	 * This same list instance is handed to the adapter in initViews, and each successful response
	 * appends to it.
	 */
	private List records = new ArrayList();
	/**
	 * Paging cursor copied from the last successful response. It is null for the first page of a
	 * month.
	 */
	private String lastIndex = null;
    /**
     * "Y" stops scroll-triggered paging. It is reset to "N" whenever the month changes.
     */
    private String isLast = "N";

	/**
	 * Four-digit year followed by a two-digit month, the format showNextMonth and
	 * showPreviousMonth split at index 4.
	 */
	private String queryMonth = "";

    private ListView listView = null;
    private TextView headerText = null;

    /**
     * Fixed when initViews runs. loadHistory hides the next-month button when queryMonth equals
     * it, so browsing never goes past the month the screen opened in.
     */
    private String currentMonth = "";
    /**
     * Set before each request and cleared in responseHandler4. It keeps the scroll listener from
     * starting a second request.
     */
    private boolean loading = false;
	private TextView titleView = null;
	private Button retryButton = null;

    private void initViews() {
		// The query key is formatted with Locale.US so its digits stay ASCII. The label formatter
		// below uses the default locale.
		final SimpleDateFormat formatter1 = new SimpleDateFormat("yyyyMM", Locale.US);
		final SimpleDateFormat formatter2 = new SimpleDateFormat("yyyy-MM");

		this.currentMonth = formatter1.format(new Date(System.currentTimeMillis()));
		this.queryMonth = this.currentMonth;
		
		this.headerText = this.findViewById(ViewIds.historyHeader);
        this.listView = this.findViewById(ViewIds.historyList);
        this.retryButton = this.findViewById(ViewIds.retryButton);
		this.monthLayout = this.findViewById(ViewIds.emptyLayout);
		this.titleView = this.findViewById(ViewIds.emptyMessage);

		this.summaryLayout = this.findViewById(ViewIds.monthBar);
		this.monthLabel = this.findViewById(ViewIds.monthText);
		this.footerLayout = this.findViewById(ViewIds.amountLayout);
		this.usedAmountText = this.findViewById(ViewIds.usedAmountText);
		this.pagerLayout = this.findViewById(ViewIds.timeLayout);
		this.usedTimeText = this.findViewById(ViewIds.usedTimeText);

		this.retryButton.setOnClickListener(this.buttonClickListener);
		this.retryButton.setVisibility(View.GONE);

        // The adapter shares records, so changes to that list show after notifyDataSetChanged.
        this.adapter = new OutboundCallAdapter(this, this.records, this.countryData, this.cacheTable);
        this.listView.setAdapter(this.adapter);
        this.listView.setOnScrollListener(this.scrollListener);
		this.listView.setVisibility(View.VISIBLE);
		
        this.headerText.setVisibility(View.VISIBLE);

		this.summaryLayout.setVisibility(View.VISIBLE);
		// The totals stay hidden until a successful response brings at least one record.
		this.footerLayout.setVisibility(View.GONE);
		this.pagerLayout.setVisibility(View.GONE);

		this.findViewById(ViewIds.prevMonthButton).setOnClickListener(this.buttonClickListener);
		this.findViewById(ViewIds.nextMonthButton).setOnClickListener(this.buttonClickListener);

		this.monthLabel.setText(formatter2.format(new Date(System.currentTimeMillis())));
		
		this.loadHistory();
	}

	private void loadHistory() {
		if ( this.queryMonth.equals(this.currentMonth) == true ) {
			this.findViewById(ViewIds.nextMonthButton).setVisibility(View.GONE);
		} else {
			this.findViewById(ViewIds.nextMonthButton).setVisibility(View.VISIBLE);
		}

		// Cleared in responseHandler4. The -515, -530 and -531 branches return before that point,
		// so after them it stays true.
		this.loading = true;
		Map params = ApiParams.buildHistoryParams(this, this.lastIndex, this.queryMonth);
        // 10000018 is the message code responseHandler4 checks, so the two values must stay equal.
        FormSendTask sender = new FormSendTask(this.getLoadingDialog(), this.responseHandler4, 10000018, this, params);
        sender.startTask(ApiParams.ApiUrls.useHistoryUrl());
	}

	private LinearLayout monthLayout = null;
	private TextView monthLabel = null;
	private RelativeLayout summaryLayout = null;

	private LinearLayout footerLayout = null;
	private TextView usedAmountText = null;
	private LinearLayout pagerLayout = null;
	private TextView usedTimeText = null;
	
	private View.OnClickListener buttonClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Retry reuses the current lastIndex, so a failed next-page request resumes from the
			// same cursor rather than the start of the month.
			if ( v.getId() == ViewIds.retryButton ) {
				UseHistoryActivity.this.titleView.setText(UseHistoryActivity.this.getString(ResourceIds.historyLoading));
				UseHistoryActivity.this.retryButton.setVisibility(View.GONE);
				UseHistoryActivity.this.loadHistory();
			}
			if ( v.getId() == ViewIds.prevMonthButton ) {
				UseHistoryActivity.this.showPreviousMonth();
			}
			if ( v.getId() == ViewIds.nextMonthButton ) {
				UseHistoryActivity.this.showNextMonth();
			}
		}
	};
	
	/**
	 * Splits queryMonth into year and month and adds one month. Month 12 becomes 13, which rolls
	 * over to month 1 of the next year. The %02d format writes that as "01".
	 */
	private void showNextMonth() {
		final String year = this.queryMonth.substring(0, 4);
		final String month = this.queryMonth.substring(4, this.queryMonth.length());
		
		int iYear = DurationFormatter.parseInt(year);
		int iMonth = DurationFormatter.parseInt(month);
		
		iMonth = iMonth + 1;
		if ( iMonth > 12 ) {
			iYear = iYear + 1;
			iMonth = 1;
		}
		
		this.queryMonth = String.format(Locale.US, "%04d%02d", iYear, iMonth);
		this.monthLabel.setText(String.format("%04d-%02d", iYear, iMonth));
		
		// records is only ever cleared and refilled in place, followed by notifyDataSetChanged.
		// The other month is paged from its start.
		this.records.clear();
		this.lastIndex = null;
		this.isLast = "N";
		this.adapter.notifyDataSetChanged();
		this.titleView.setText(this.getString(ResourceIds.historyLoading));
		this.footerLayout.setVisibility(View.GONE);
		this.pagerLayout.setVisibility(View.GONE);
		this.monthLayout.setVisibility(View.VISIBLE);
		this.retryButton.setVisibility(View.GONE);
		
		this.loadHistory();
	}
	
	/**
	 * The reverse of showNextMonth. Month 1 minus one gives 0, which rolls back to month 12 of the
	 * previous year.
	 */
	private void showPreviousMonth() {
		final String year = this.queryMonth.substring(0, 4);
		final String month = this.queryMonth.substring(4, this.queryMonth.length());
		
		int iYear = DurationFormatter.parseInt(year);
		int iMonth = DurationFormatter.parseInt(month);
		
		iMonth = iMonth - 1;
		if ( iMonth == 0 ) {
			iYear = iYear - 1;
			iMonth = 12;
		}
		
		this.queryMonth = String.format(Locale.US, "%04d%02d", iYear, iMonth);
		this.monthLabel.setText(String.format("%04d-%02d", iYear, iMonth));
		
		// Same reset as in showNextMonth: empty list, cursor cleared, loading message shown, then
		// a fresh request.
		this.records.clear();
		this.lastIndex = null;
		this.isLast = "N";
		this.adapter.notifyDataSetChanged();
		this.titleView.setText(this.getString(ResourceIds.historyLoading));
		this.footerLayout.setVisibility(View.GONE);
		this.pagerLayout.setVisibility(View.GONE);
		this.monthLayout.setVisibility(View.VISIBLE);
		this.retryButton.setVisibility(View.GONE);
		
		this.loadHistory();
	}

	/**
	 * Bound to the main looper so the handler can update views directly.
	 */
	private Handler responseHandler4 = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 10000018) {
            	// A usable reply is a Bundle whose "MSG_BODY_DATA" entry holds the JSON body. A
            	// missing bundle, missing key or empty string leaves isOk false.
            	Bundle bundle = (Bundle)msg.obj;
            	boolean isOk = false;
            	if ( bundle != null ) {
        			if ( bundle.containsKey("MSG_BODY_DATA") == true ) {
        				String json = bundle.getString("MSG_BODY_DATA");
        				if ( TextUtils.isEmpty(json) == false ) {
        					Gson gson = new Gson();
        					ParseUseHistory response = null;
        					try {
        						response = gson.fromJson(json, ParseUseHistory.class);
        					} catch (JsonParseException e) {
        						response = null;
        					}
        					if ( response == null ) {
        						// Not JSON: isOk stays false, so the failure below is shown.
		                	} else if ( response.getRetCode() > 0 ) {
		                		isOk = true;
	                			// A missing isLast is treated as "Y", so no further pages are
	                			// requested for this month.
	                			if ( response.getIsLast() == null ) {
	                				UseHistoryActivity.this.isLast = "Y";
	                			} else {
		                			UseHistoryActivity.this.isLast = response.getIsLast();
	                			}
		                		UseHistoryActivity.this.lastIndex = response.getLastIndex();

		                		if ( TextUtils.isEmpty(response.getUsedAmount()) == false ) {
		                			double amount = Double.parseDouble(response.getUsedAmount());
		                			final String price = DurationFormatter.formatPrice(amount);
			                		UseHistoryActivity.this.usedAmountText.setText(price + " P");
		                		} else {
			                		UseHistoryActivity.this.usedAmountText.setText("0 P");
		                		}

		                		// Zero or negative seconds show a fixed "00:00:00" instead of a
		                		// formatted duration.
		                		if ( response.getUsedSecond() > 0 ) { 
			                		UseHistoryActivity.this.usedTimeText.setText(DurationFormatter.formatDuration(response.getUsedSecond()));
		                		} else {
			                		UseHistoryActivity.this.usedTimeText.setText("00:00:00");
		                		}

		                		if ( response.getOutboundCallList() != null && response.getOutboundCallList().size() > 0 ) {
					            	UseHistoryActivity.this.records.addAll(response.getOutboundCallList());
					            }

					            // The check covers all records gathered so far, so an empty later
					            // page keeps the earlier rows on screen.
					            if ( UseHistoryActivity.this.records.size() == 0 ) {
					            	UseHistoryActivity.this.titleView.setText(UseHistoryActivity.this.getString(ResourceIds.historyEmpty));
					            	UseHistoryActivity.this.monthLayout.setVisibility(View.VISIBLE);
					            	UseHistoryActivity.this.retryButton.setVisibility(View.GONE);
					            	UseHistoryActivity.this.listView.setVisibility(View.GONE);
					            	UseHistoryActivity.this.footerLayout.setVisibility(View.GONE);
					            	UseHistoryActivity.this.pagerLayout.setVisibility(View.GONE);
					            } else {
					            	UseHistoryActivity.this.monthLayout.setVisibility(View.GONE);
			            			UseHistoryActivity.this.listView.setVisibility(View.VISIBLE);
									UseHistoryActivity.this.footerLayout.setVisibility(View.VISIBLE);
									UseHistoryActivity.this.pagerLayout.setVisibility(View.VISIBLE);
			            			UseHistoryActivity.this.adapter.notifyDataSetChanged();
					            }
	                		} else if ( response.getRetCode() == -515 ) {
		                		String errorString = UseHistoryActivity.this.getString(ResourceIds.errorRet515);
		                		DialogHelper.showConfirm(UseHistoryActivity.this, errorString, UseHistoryActivity.this.getString(ResourceIds.confirm), null, false, UseHistoryActivity.this.exitListener, null);
		                		return;
		                	} else if ( response.getRetCode() == -530 ) {
		                		String errorString = UseHistoryActivity.this.getString(ResourceIds.errorRet530);
		                		DialogHelper.showConfirm(UseHistoryActivity.this, errorString, UseHistoryActivity.this.getString(ResourceIds.confirm), null, false, UseHistoryActivity.this.exitListener, null);
		                		return;
		                	} else if ( response.getRetCode() == -531 ) {
		                		String errorString = UseHistoryActivity.this.getString(ResourceIds.errorRet531);
		                		DialogHelper.showConfirm(UseHistoryActivity.this, errorString, UseHistoryActivity.this.getString(ResourceIds.confirm), null, false, UseHistoryActivity.this.exitListener, null);
		                		return;
		                	} else {
		                		int retCode = response.getRetCode();
		                	}
	                	}
    				}
	            }

	        	// The failure view hides the list even when earlier pages had loaded. Those rows
	        	// stay in records and show again after a successful retry.
	        	if ( isOk == false ) {
	        		UseHistoryActivity.this.titleView.setText(UseHistoryActivity.this.getString(ResourceIds.historyLoadFailed));
					UseHistoryActivity.this.monthLayout.setVisibility(View.VISIBLE);
	        		UseHistoryActivity.this.retryButton.setVisibility(View.VISIBLE);
	            	UseHistoryActivity.this.listView.setVisibility(View.GONE);
	            	UseHistoryActivity.this.footerLayout.setVisibility(View.GONE);
					UseHistoryActivity.this.pagerLayout.setVisibility(View.GONE);
	        	}

	            UseHistoryActivity.this.loading = false;
			}
        }
    };

    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
		@Override public void onScrollStateChanged(AbsListView view, int scrollState) { }
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// An empty list never triggers paging, so an empty month is not requested again by
			// scrolling.
			if ( totalItemCount == 0 ) return;
			// The bottom is reached when the visible window ends at the last item. For example, 15
			// + 5 equals a total of 20.
			final boolean isScrollDown = (firstVisibleItem + visibleItemCount) == totalItemCount;
			if ( isScrollDown == true ) {
				if ( UseHistoryActivity.this.loading == true ) return;
				if ( UseHistoryActivity.this.isLast.equals("Y") == true ) return;
				UseHistoryActivity.this.loadHistory();
				return;
			}
		}
	};

    private BaseFragmentActivity.DialogCallback appBarListener = new BaseFragmentActivity.DialogCallback() {
		// Confirming from the app bar finishes this activity.
		@Override public void onConfirm() { UseHistoryActivity.this.finish(); }
		@Override public void onDismiss() { }
	};
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(LayoutRes.activityUseHistory);
		
		CommonCenterAppBar appBar = this.findViewById(ViewIds.appBar);
		String title = this.getString(ResourceIds.useHistoryTitle);
		appBar.setCommonTitleBar(this, DrawableIds.titleBack, -1, "", title, this.appBarListener);

		// Runs after setContentView because it looks up the views and starts the first load.
		this.initViews();
    }
}
