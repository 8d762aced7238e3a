/*
 * Runs the in-app purchase tab: it lists four one-time products from Google Play Billing, marks
 * the ones already owned or pending, and takes a purchase through a server-issued payload, the
 * Play billing flow, a receipt upload and finally consumption. It also registers 16-character
 * coupon codes through a form request. Billing callbacks run querySkuDetails, then
 * onSkuDetailsLoaded, then SelectPurchaseRunnable on the UI thread, while every server reply comes
 * back through responseHandler, keyed by the request code each send task was given. The
 * selectedPurchase and payload fields carry state between these asynchronous steps, so a payload
 * reply has to arrive before the billing flow is launched and its receipt is sent.
 */
package app.menu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.api.ApiParams;
import app.api.SettingsStore;
import app.device.AesCipher;
import app.device.ButtonStyler;
import app.device.DeviceInfo;
import app.device.DateParser;
import app.http.FormSendTask;
import app.http.JsonSendTask;
import app.res.ColorIds;
import app.res.DrawableIds;
import app.res.LayoutRes;
import app.res.ResourceIds;
import app.res.ViewIds;
import ui.dialog.ConfirmDialog;
import ui.dialog.DialogHelper;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryProductDetailsResult;
import com.android.billingclient.api.QueryPurchasesParams;
import com.garsarix.android.info.PurchaseInfo;
import com.garsarix.android.socket.make.MakePurchasePayload;
import com.garsarix.android.socket.make.MakePurchaseReceipt;
import com.garsarix.android.socket.parse.auth.ParseAddCoupon;
import com.garsarix.android.socket.parse.auth.ParseAuthBase;
import com.garsarix.android.socket.parse.auth.ParsePurchasePayload;
import com.garsarix.android.widget.KeyboardVisibilityUtil;
import com.google.gson.Gson;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

public class PurchaseFragment extends BaseTabFragment {

    /**
     * Shown or hidden together by updateSectionVisibility; sectionLayout is the monthly product's
     * own view, so that product disappears along with its heading when the stored flag is not Y.
     */
    private TextView sectionTitle;
    private RelativeLayout sectionLayout;

    // 키보드 상태에 따라 전환되는 쿠폰 등록 버튼/힌트
    private Button payButtonTop;
    private Button payButtonBottom;
    private TextView hintTop;
    private TextView hintBottom;

    /**
     * Product IDs queried from Play, in the order onActivityCreated uses to fill skuViewIds; the
     * first entry is also the product SelectPurchaseRunnable selects by default.
     */
    private final String[] skuList = new String[]{
            "com.widemobile.dosirak.talk.credit.3000"
            , "com.widemobile.dosirak.talk.credit.5000"
            , "com.widemobile.dosirak.talk.credit.10000"
            , "com.widemobile.dosirak.talk.070.30day"};

    /**
     * Maps each product ID to the layout view that shows it. It is filled in onActivityCreated
     * before the billing connection starts, and bindProductView skips any product without an
     * entry. Values are boxed ints, unboxed with a cast.
     */
    private Map skuViewIds = new HashMap();

    //Interface to the Google Play Billing Library
    private BillingClient billingClient = null;

    /**
     * Receives the owned in-app purchases from queryPurchasesAsync and hands them to
     * querySkuDetails, which then asks Play for product details.
     */
    private final PurchasesResponseListener skuDetailsListener = (billingResult, skuDetailsList) -> querySkuDetails(billingResult, skuDetailsList);
    /**
     * Registered on the BillingClient; Play calls it when a launched billing flow finishes or
     * purchases change, and onPurchasesUpdated handles the result.
     */
    private final PurchasesUpdatedListener purchasesUpdatedListener = (billingResult, purchases) -> onPurchasesUpdated(billingResult, purchases);
    /**
     * Receives the result of consumeAsync; onPurchaseHistoryResponse ignores the result and
     * reloads billing, so the product list is rebuilt after consumption.
     */
    private final ConsumeResponseListener purchaseHistoryListener = (billingResult, purchases) -> onPurchaseHistoryResponse(billingResult, purchases);
    /**
     * The product the user picked. selectProduct sets it, and the payload and receipt handlers,
     * onPurchasesUpdated and the consume dialog read it. Its token, signature and JSON are
     * overwritten when a new purchase succeeds.
     */
    private PurchaseInfo selectedPurchase = null;
    /**
     * Decrypted payload from the last successful payload reply (request code 10000025);
     * onPurchasesUpdated sends it back with the receipt.
     */
    private String payload = "";

    private final BillingClientStateListener connectionListener = new BillingClientStateListener() {
        @Override
        public void onBillingServiceDisconnected() {
        }

        @Override
        public void onBillingSetupFinished(BillingResult billingResult) {
            // Once setup finishes, the owned one-time purchases are queried first; the product
            // details query only follows from their callback, so both lists are at hand when the
            // views are built.
            billingClient.queryPurchasesAsync(
                    QueryPurchasesParams.newBuilder()
                            .setProductType("inapp")
                            .build(),
                    skuDetailsListener);
        }
    };

    /**
     * Handed to the base class in the constructor; onEmptyCallback ignores both flags.
     */
    private final OnVisibleChangeListener stateChangeListener = (isActive, toFront) -> onEmptyCallback(isActive, toFront);

    /**
     * Indexed by position in the product details list Play returns, not by skuList order.
     * bindProductView fills these arrays, and selectProduct reads each icon's tag to mark the
     * chosen product.
     */
    private ImageView[] skuIcons = new ImageView[4];
    private TextView[] skuTitles = new TextView[4];
    private TextView[] skuPrices = new TextView[4];
    /**
     * Set in bindViews; the text watcher and updateSubmitButtons read it without a null check.
     */
    private EditText couponEditText = null;

    /**
     * Keeps the coupon input free of dashes and refreshes the submit buttons after each edit.
     */
    private final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String value = couponEditText.getText().toString();
            // "-" 기호가 포함되어 있으면 삭제
            if (value.contains("-")) {
                String result = value.replaceAll("-", "");
                // The watcher is detached before setText because setText fires onTextChanged again
                // and would re-enter this method; it is reattached right after. Example: pasting
                // 1234-5678-9012-3456 (19 characters) leaves 1234567890123456 (16 characters),
                // which enables the submit buttons.
                couponEditText.removeTextChangedListener(textWatcher);
                couponEditText.setText(result);

                // 커서 위치를 문자열 끝으로 이동
                couponEditText.setSelection(result.length());

                // TextWatcher 재등록
                couponEditText.addTextChangedListener(textWatcher);
            }
            // Runs on every change, including right after dashes are stripped, so the buttons
            // match the cleaned text.
            updateSubmitButtons();
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Shared by the retry button, the notice link, the pay button and the four product views; each
     * check is independent, and the view ID picks the action.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == ViewIds.retryButton) {
                // Retry tears down the billing client and builds a new one, which runs the
                // purchase and product queries again.
                reloadBilling();
            }

            if (view.getId() == ViewIds.noticeLink) {
                Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.vendor.example/intro/sub1-2.aspx"));
                // 브라우저로 URL 열기
                startActivity(browser);
            }

            if (view.getId() == ViewIds.purchaseButton) {
                // A purchase starts by asking the server for a payload; the Play billing flow is
                // only launched from the 10000025 reply.
                requestPurchasePayload();
            }
            if ((view.getId() == ViewIds.productCredit3000) || (view.getId() == ViewIds.productCredit5000) || (view.getId() == ViewIds.productCredit10000) || (view.getId() == ViewIds.productMonthly)) {
                // The tag is the PurchaseInfo that bindProductView stored on the product view.
                selectProduct((PurchaseInfo) view.getTag());
            }
        }
    };

    // 확인을 누르면 구매를 소비 처리합니다.
    private final ConfirmDialog.ConfirmListener errorDialogListener = new ConfirmDialog.ConfirmListener() {
        @Override
        public void onOk(Object reserved) {
            // Consumes the purchase whose token is in selectedPurchase; that token comes from
            // onPurchasesUpdated or from the owned-purchase query. This listener is attached to
            // the dialog shown after a receipt is accepted, so confirming it makes the one-time
            // product purchasable again.
            billingClient.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(selectedPurchase.purchaseToken).build(), purchaseHistoryListener);
        }

        @Override
        public void onCancel(Object reserved) {
            // No action required when the cancel button is pressed.
        }
    };

    public PurchaseFragment() {
        // The base class gets a listener that does nothing, and the tab index is fixed at 3.
        super.setListener(stateChangeListener);
        setTab(3);
    }

    /**
     * Package-level entry points that let SelectPurchaseRunnable reach the private view methods;
     * each one only forwards to the instance method.
     */
    static void updateProductView(PurchaseFragment fragment, int index, PurchaseInfo purchaseInfo) {
        fragment.bindProductView(index, purchaseInfo);
    }

    static void updatePrompt(PurchaseFragment fragment, boolean isVisible) {
        fragment.setPromptVisible(isVisible);
    }

    static void selectPurchase(PurchaseFragment fragment, PurchaseInfo purchaseInfo) {
        fragment.selectProduct(purchaseInfo);
    }

    /**
     * Each call builds a fresh client and overwrites the field, and reloadBilling ends the old
     * connection before calling it. Pending purchases are enabled for one-time products, which is
     * how a PENDING state can reach bindProductView.
     */
    private void startBillingConnection() {
        PendingPurchasesParams pendingPurchasesParams = PendingPurchasesParams.newBuilder()
                .enableOneTimeProducts()
                .build();

        billingClient = BillingClient.newBuilder(requireContext())
                .setListener(purchasesUpdatedListener)
                .enablePendingPurchases(pendingPurchasesParams)
                .enableAutoServiceReconnection()
                .build();


        // Google Play Billing 서비스에 비동기로 연결합니다. 결과는 connectionListener로 전달됩니다.
        billingClient.startConnection(connectionListener);
    }

    // Google Play Billing 클라이언트와의 연결을 해제합니다.
    private void endBillingConnection() {
        // Guards the case where no client has been built yet.
        if (billingClient != null) {
            billingClient.endConnection();
        }
    }

    /**
     * Passing true shows the retry button and the error prompt and hides the divider. Passing
     * false reverses this and also removes the click listener, so the hidden button does nothing.
     * It is called with true on a failed billing query and with false once products are bound.
     */
    private void setPromptVisible(boolean isVisible) {

        TextView txtPrompt = rootView.findViewById(ViewIds.promptText);
        Button btnPurchaseBot = rootView.findViewById(ViewIds.retryButton);

        View vwDivider = rootView.findViewById(ViewIds.promptDivider);

        if (isVisible) {
            vwDivider.setVisibility(View.GONE);
            btnPurchaseBot.setOnClickListener(clickListener);
            btnPurchaseBot.setVisibility(View.VISIBLE);
            txtPrompt.setVisibility(View.VISIBLE);
            txtPrompt.setText(getString(ResourceIds.billingErrorPrompt));
        } else {
            vwDivider.setVisibility(View.VISIBLE);
            btnPurchaseBot.setOnClickListener(null);
            btnPurchaseBot.setVisibility(View.GONE);
            txtPrompt.setVisibility(View.GONE);
        }
    }

    /**
     * Both coupon buttons start in the secondary style with no click listener; updateSubmitButtons
     * switches them once the input is complete. The keyboard listener toggles which button and
     * hint pair is visible.
     */
    private void bindViews() {
        payButtonTop = rootView.findViewById(ViewIds.couponSubmitTop);
        payButtonBottom = rootView.findViewById(ViewIds.couponSubmitBottom);
        hintTop = rootView.findViewById(ViewIds.couponHintTop);
        hintBottom = rootView.findViewById(ViewIds.couponHintBottom);

        ButtonStyler.applySecondaryStyle(getContext(), payButtonTop, null);
        ButtonStyler.applySecondaryStyle(getContext(), payButtonBottom, null);

        // 키보드 상태 감지 → 버튼/힌트 전환
        KeyboardVisibilityUtil.setKeyboardVisibilityListener(rootView.findViewById(ViewIds.keyboardRoot), this::updateButtonsForKeyboard);

        couponEditText = rootView.findViewById(ViewIds.couponInput);
        // Attached after the field is found; from here on every edit goes through textWatcher.
        couponEditText.addTextChangedListener(textWatcher);
    }

    /**
     * Finds the product's view through skuViewIds and caches its icon, title and price views at
     * this index. The icon's tag gets the product ID for selectProduct, and the whole view gets
     * the PurchaseInfo for the click listener. A product missing from skuViewIds is skipped,
     * leaving that index empty.
     */
    private void bindProductView(int index, PurchaseInfo purchaseInfo) {
        if (skuViewIds.containsKey(purchaseInfo.sku)) {
            int id = (int) skuViewIds.get(purchaseInfo.sku);
            View productView = rootView.findViewById(id);

            skuIcons[index] = productView.findViewById(ViewIds.productIcon);
            skuIcons[index].setTag(purchaseInfo.sku);

            skuTitles[index] = productView.findViewById(ViewIds.productTitle);
            skuPrices[index] = productView.findViewById(ViewIds.productPrice);

            skuTitles[index].setText(purchaseInfo.title);
            // PURCHASED and PENDING both replace the price with a label in the purchased color;
            // any other state, including a product with no matching purchase, shows Play's
            // formatted price in the price color.
            if (purchaseInfo.purchaseState == Purchase.PurchaseState.PURCHASED) {
                skuPrices[index].setText(getString(ResourceIds.purchasedLabel));
                skuPrices[index].setTextColor(ContextCompat.getColor(requireContext(), ColorIds.purchasedTextColor));
            } else if (purchaseInfo.purchaseState == Purchase.PurchaseState.PENDING) {
                skuPrices[index].setText(getString(ResourceIds.pendingLabel));
                skuPrices[index].setTextColor(ContextCompat.getColor(requireContext(), ColorIds.purchasedTextColor));
            } else {
                skuPrices[index].setText(purchaseInfo.price);
                skuPrices[index].setTextColor(ContextCompat.getColor(requireContext(), ColorIds.priceTextColor));
            }
            productView.setTag(purchaseInfo);
            productView.setOnClickListener(clickListener);
        }
    }

    private void initViews() {
        bindViews();
        initHeader();
    }

    /**
     * sectionLayout points at the monthly product's view, which is what updateSectionVisibility
     * hides along with the heading.
     */
    private void initHeader() {
        sectionTitle = rootView.findViewById(ViewIds.sectionTitle);
        sectionLayout = rootView.findViewById(ViewIds.productMonthly);
        Currency.getInstance(Locale.KOREA).getSymbol();

        // 결제하기
        rootView.findViewById(ViewIds.purchaseButton).setOnClickListener(clickListener);

        // 하단 설명
        rootView.findViewById(ViewIds.noticeLine1).setVisibility(View.VISIBLE);
        rootView.findViewById(ViewIds.noticeLine2).setVisibility(View.VISIBLE);
        rootView.findViewById(ViewIds.noticeLink).setVisibility(View.VISIBLE);
        rootView.findViewById(ViewIds.noticeLine4).setVisibility(View.VISIBLE);
        // 안내 페이지 링크
        rootView.findViewById(ViewIds.noticeLink).setOnClickListener(clickListener);
    }

    /**
     * When the keyboard opens, the top button and hint fade out and the bottom pair fades in; on
     * close this is reversed. Both buttons get the same style and listener from
     * updateSubmitButtons, so the visible one behaves the same either way.
     */
    private void updateButtonsForKeyboard(boolean isOpen) {
        if (isOpen) {
            KeyboardVisibilityUtil.fadeOut(payButtonTop);
            KeyboardVisibilityUtil.fadeOut(hintTop);
            KeyboardVisibilityUtil.fadeIn(payButtonBottom);
            KeyboardVisibilityUtil.fadeIn(hintBottom);
        } else {
            KeyboardVisibilityUtil.fadeOut(payButtonBottom);
            KeyboardVisibilityUtil.fadeOut(hintBottom);
            KeyboardVisibilityUtil.fadeIn(payButtonTop);
            KeyboardVisibilityUtil.fadeIn(hintTop);
        }
    }

    /**
     * Exact, case-sensitive match of a purchased product ID against the Play product's ID.
     */
    private static boolean isSameSku(ProductDetails item, String s) {
        return s.equals(item.getProductId());
    }

    /**
     * A purchase can list several products; it counts as a match if any of them matches.
     */
    private static boolean hasSkuInPurchases(ProductDetails skuDetails, Purchase purchase) {
        return purchase.getProducts().stream().anyMatch(sku -> isSameSku(skuDetails, sku));
    }

    /**
     * Runs in the product-details callback. For each returned product, it takes the first owned
     * purchase that contains that product and copies its token, JSON, signature and state, then
     * adds the trimmed title and the formatted price. The list keeps Play's order, which becomes
     * the index into the view arrays. When done, it posts SelectPurchaseRunnable to the UI thread;
     * a non-OK result shows the retry prompt instead.
     */
    private void onSkuDetailsLoaded(List<Purchase> purchases, BillingResult queryResult, QueryProductDetailsResult skuDetails) {
        // 0 is the Billing Library's OK response code.
        if (queryResult.getResponseCode() == 0) {
            List purchaseInfoList = new ArrayList();

            for (int i = 0; i < skuDetails.getProductDetailsList().size(); i++) {
                ProductDetails skuDetail = skuDetails.getProductDetailsList().get(i);

                List<Purchase> result = purchases.stream().filter(item -> hasSkuInPurchases(skuDetail, item)).collect(Collectors.toList());

                // 제목에서 "(" 앞부분만 사용
                int index = 0;
                // The title is cut before the first '('. Example: 'Credit 3000 (My App)' has '('
                // at index 12, which gives 'Credit 3000 ' with its trailing space kept; a title
                // with no '(' is kept whole.
                if (!skuDetail.getTitle().contains("("))
                    index = (skuDetail.getTitle()).length();
                else
                    index = (skuDetail.getTitle()).indexOf("(");

                PurchaseInfo addInfo = new PurchaseInfo();
                // With no matching purchase, the token, JSON, signature and state stay at
                // PurchaseInfo's defaults.
                if (result.size() > 0) {
                    addInfo.purchaseToken = result.get(0).getPurchaseToken();
                    addInfo.originalJson = result.get(0).getOriginalJson();
                    addInfo.signature = result.get(0).getSignature();
                    addInfo.purchaseState = result.get(0).getPurchaseState();
                }
                addInfo.productDetails = skuDetail;
                addInfo.sku = skuDetail.getProductId();
                addInfo.title = (skuDetail.getTitle()).substring(0, index);
                // Only one-time offer details are read, which matches the inapp type used in the
                // query.
                addInfo.price = skuDetail.getOneTimePurchaseOfferDetails().getFormattedPrice();

                purchaseInfoList.add(addInfo);
            }

            // UI 업데이트는 runOnUiThread 사용
            requireActivity().runOnUiThread(new SelectPurchaseRunnable(this, purchaseInfoList));
        } else {
            setPromptVisible(true);
        }
    }

    /**
     * Receives the owned purchases. On OK, it asks Play for details of every ID in skuList and
     * carries the purchase list through the lambda, so onSkuDetailsLoaded can match the two lists.
     * Any other code shows the retry prompt.
     */
    private void querySkuDetails(BillingResult billingResult, List<Purchase> purchaseList) {
        if (billingResult.getResponseCode() == 0) {
            // This local list shadows the skuList field; the loop reads the field through this.
            List skuList = new ArrayList();
            // sku 리스트 만들기
            for (String tempSku : this.skuList) {
                skuList.add(QueryProductDetailsParams.Product.newBuilder().setProductId(tempSku).setProductType("inapp").build());
            }

            // 상품 정보를 조회할 제품 ID 목록
            QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder()
                    .setProductList(skuList)
                    .build();

            // 화면에 표시할 상품 정보를 조회합니다.
            billingClient.queryProductDetailsAsync(params, (queryResult, skuDetails) -> onSkuDetailsLoaded(purchaseList, queryResult, skuDetails));
        } else {
            setPromptVisible(true);
        }
    }

    /**
     * Play's callback after a billing flow, and only the first purchase in the list is handled. If
     * it is PURCHASED, its token, signature and JSON are stored on selectedPurchase for the later
     * consume step, and the receipt is sent with the payload from the last payload reply. Any
     * other state, such as PENDING, runs the owned-purchase query again so the product views
     * refresh. Non-OK codes, such as a user cancel, and null or empty lists do nothing.
     */
    private void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        if (billingResult.getResponseCode() == 0) {
            if (purchases != null && purchases.size() > 0) {
                Purchase nowPurchase = purchases.get(0);
                if (nowPurchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) { // 구매가 성공됨
                    selectedPurchase.purchaseToken = nowPurchase.getPurchaseToken();
                    selectedPurchase.signature = nowPurchase.getSignature();
                    selectedPurchase.originalJson = nowPurchase.getOriginalJson();

                    sendReceiptRequest(payload, nowPurchase.getOriginalJson(), nowPurchase.getSignature());
                } else {
                    billingClient.queryPurchasesAsync(
                            QueryPurchasesParams.newBuilder()
                                    .setProductType("inapp")
                                    .build(),
                            skuDetailsListener);
                }
            }
        }
    }

    /**
     * Consume result: the code and token are ignored, and billing is reloaded either way, which
     * rebuilds the product list.
     */
    private void onPurchaseHistoryResponse(BillingResult billingResult, String purchaseHistoryRecordWrapper) {
        reloadBilling();
    }

    private static void onEmptyCallback(boolean isActive, boolean toFront) {
        return;
    }

    /**
     * The old client is ended first because startBillingConnection overwrites billingClient, after
     * which the old one could no longer be ended.
     */
    private void reloadBilling() {
        // Remove current connection
        endBillingConnection();
        // Create a new connection
        startBillingConnection();
    }

    /**
     * Records the choice, then walks the icon array and shows the checked image only on the icon
     * whose tag equals the chosen product ID; the loop bound is the number of mapped products,
     * which is four.
     */
    private void selectProduct(PurchaseInfo purchaseInfo) {

        selectedPurchase = purchaseInfo;

        for (int i = 0; i < skuViewIds.size(); i++) {
            if (purchaseInfo.sku.equals(skuIcons[i].getTag())) {
                skuIcons[i].setImageResource(DrawableIds.productChecked);
            } else {
                skuIcons[i].setImageResource(DrawableIds.productUnchecked);
            }
        }
    }

    private void sendCouponRequest() {
        // Stops when the fragment is not attached to the host activity, which supplies the loading
        // dialog.
        if (activity == null) return;

        String couponNumber = couponEditText.getText().toString();

        Map couponRequestParams = ApiParams.buildCouponParams(getContext(), couponNumber);

        // The cleaned input is sent as a form, and the reply arrives in responseHandler under
        // 10000021.
        new FormSendTask(activity.getLoadingDialog(), responseHandler, 10000021, getContext(), couponRequestParams)
                .startTask(ApiParams.ApiUrls.couponRegisterUrl());
    }

    /**
     * Builds a payload request for the selected product with the app code, version, language,
     * network mode and session ID, serialises it with Gson and posts it as JSON. The reply,
     * handled under 10000025, supplies the payload and then launches either the billing flow or a
     * direct receipt upload.
     */
    private void requestPurchasePayload() {
        MakePurchasePayload makePurchasePayload = new MakePurchasePayload();
        makePurchasePayload.setAppCd("ACT0004");
        makePurchasePayload.setAppVersion(DeviceInfo.getAppVersionName(requireContext()));
        makePurchasePayload.setLanguageCd(SettingsStore.getLanguage(requireContext()));
        makePurchasePayload.setItemId(selectedPurchase.sku);
        makePurchasePayload.setRooting(DeviceInfo.getNetworkMode(requireContext()));
        makePurchasePayload.setSessionId(SettingsStore.getSessionId(requireContext()));

        String makePurchasePayloadJson = new Gson().toJson(makePurchasePayload);

        new JsonSendTask(activity.getLoadingDialog(), responseHandler, 10000025, getContext(), makePurchasePayloadJson)
                .startTask(ApiParams.ApiUrls.paymentPayloadUrl());
    }

    /**
     * The payload, receipt JSON and signature each go through AesCipher.encrypt with the session
     * ID as the second argument before they are set, while the session ID field itself is sent
     * unchanged. The parameters are reassigned to the encrypted values, and the reply arrives
     * under 10000026.
     */
    private void sendReceiptRequest(String payload, String orderJson, String signature) {
        String sessionId = SettingsStore.getSessionId(requireContext());

        MakePurchaseReceipt makePurchaseReceipt = new MakePurchaseReceipt();
        makePurchaseReceipt.setAppCd("ACT0004");
        makePurchaseReceipt.setAppVersion(DeviceInfo.getAppVersionName(requireContext()));
        makePurchaseReceipt.setLanguageCd(SettingsStore.getLanguage(requireContext()));

        makePurchaseReceipt.setSessionId(sessionId);
        payload = AesCipher.encrypt(payload, sessionId);
        makePurchaseReceipt.setPayload(payload);
        orderJson = AesCipher.encrypt(orderJson, sessionId);
        makePurchaseReceipt.setReceipt(orderJson);
        signature = AesCipher.encrypt(signature, sessionId);
        makePurchaseReceipt.setSignature(signature);

        String makePurchaseReceiptJson = new Gson().toJson(makePurchaseReceipt);

        new JsonSendTask(activity.getLoadingDialog(), responseHandler, 10000026, getContext(), makePurchaseReceiptJson)
                .startTask(ApiParams.ApiUrls.paymentReceiptUrl());
    }

    /**
     * Bound to the main looper, so every server reply is handled, and its dialogs shown, on the UI
     * thread. msg.what is the request code given to the send task, and msg.obj is a Bundle whose
     * MSG_BODY_DATA string holds the JSON body. A missing bundle, a missing key or an empty body
     * each lead to the generic error dialog.
     */
    private Handler responseHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                // 쿠폰 등록 응답
                case 10000021: {
                    Bundle bundle = (Bundle) msg.obj;
                    if (bundle == null || !bundle.containsKey("MSG_BODY_DATA")) {
                        DialogHelper.showConfirm(getContext(), getString(ResourceIds.generalErrorMessage), getString(ResourceIds.dialogTitle), null, true, null, null);
                        break;
                    }
                    String jsonStr = bundle.getString("MSG_BODY_DATA");

                    if (TextUtils.isEmpty(jsonStr)) {
                        DialogHelper.showConfirm(getContext(), getString(ResourceIds.generalErrorMessage), getString(ResourceIds.dialogTitle), null, true, null, null);
                        break;
                    }

                    ParseAddCoupon parseAddCoupon = new Gson().fromJson(jsonStr, ParseAddCoupon.class);

                    // A positive return code means the coupon was registered; zero or a negative
                    // code goes to the error table below.
                    if (parseAddCoupon.getRetCode() > 0) {
                        String resultMessage = String.format(getString(ResourceIds.couponRegisteredFormat), parseAddCoupon.getCouponName());

                        // The validity period is added only when the flag is exactly Y and both
                        // times are present; each time goes through DateParser.toMillis and is
                        // shown as yyyy.MM.dd.
                        if (!TextUtils.isEmpty(parseAddCoupon.getIsUsedValid()) &&
                                parseAddCoupon.getIsUsedValid().equals("Y") &&
                                !TextUtils.isEmpty(parseAddCoupon.getUsedEndTime()) &&
                                !TextUtils.isEmpty(parseAddCoupon.getUsedStartTime())) {
                            @SuppressLint("SimpleDateFormat") DateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd");
                            Date starDate = new Date(DateParser.toMillis(parseAddCoupon.getUsedStartTime()));
                            String starDateStr = dateFormat.format(starDate);
                            Date endDate = new Date(DateParser.toMillis(parseAddCoupon.getUsedEndTime()));
                            String endDateStr = dateFormat.format(endDate);
                            resultMessage += String.format("\n\n%s : %s ~ %s", getString(ResourceIds.couponPeriodLabel), starDateStr, endDateStr);
                        }

                        // An extra notice is added when no account is stored.
                        if (TextUtils.isEmpty(SettingsStore.getAccount(getContext()))) {
                            resultMessage += String.format("\n\n%s", getString(ResourceIds.noAccountNotice));
                        }

                        // Confirming this dialog sends message 100010 to the host activity through
                        // successDialogListener.
                        DialogHelper.showConfirm(getContext(), resultMessage, getString(ResourceIds.dialogTitle), null, false, successDialogListener, null);
                    } else {
                        // Each listed negative code maps to its own message resource. -308, -500
                        // and -540 share the server error, -900 uses the session error, and any
                        // other code gets the generic message.
                        switch (parseAddCoupon.getRetCode()) {
                            case -308:
                            case -500:
                            case -540:
                                DialogHelper.showConfirm(getContext(), getString(ResourceIds.serverErrorMessage), getString(ResourceIds.dialogTitle), null, false, null, null);
                                break;
                            case -313:
                                DialogHelper.showConfirm(getContext(), getString(ResourceIds.couponError313), getString(ResourceIds.dialogTitle), null, false, null, null);
                                break;
                            case -314:
                                DialogHelper.showConfirm(getContext(), getString(ResourceIds.couponError314), getString(ResourceIds.dialogTitle), null, false, null, null);
                                break;
                            case -315:
                                DialogHelper.showConfirm(getContext(), getString(ResourceIds.couponError315), getString(ResourceIds.dialogTitle), null, false, null, null);
                                break;
                            case -316:
                                DialogHelper.showConfirm(getContext(), getString(ResourceIds.couponError316), getString(ResourceIds.dialogTitle), null, false, null, null);
                                break;
                            case -317:
                                DialogHelper.showConfirm(getContext(), getString(ResourceIds.couponError317), getString(ResourceIds.dialogTitle), null, false, null, null);
                                break;
                            case -318:
                                DialogHelper.showConfirm(getContext(), getString(ResourceIds.couponError318), getString(ResourceIds.dialogTitle), null, false, null, null);
                                break;
                            case -319:
                                DialogHelper.showConfirm(getContext(), getString(ResourceIds.couponError319), getString(ResourceIds.dialogTitle), null, false, null, null);
                                break;
                            case -320:
                                DialogHelper.showConfirm(getContext(), getString(ResourceIds.couponError320), getString(ResourceIds.dialogTitle), null, false, null, null);
                                break;
                            case -321:
                                DialogHelper.showConfirm(getContext(), getString(ResourceIds.couponError321), getString(ResourceIds.dialogTitle), null, false, null, null);
                                break;
                            case -322:
                                DialogHelper.showConfirm(getContext(), getString(ResourceIds.couponError322), getString(ResourceIds.dialogTitle), null, false, null, null);
                                break;
                            case -323:
                                DialogHelper.showConfirm(getContext(), getString(ResourceIds.couponError323), getString(ResourceIds.dialogTitle), null, false, null, null);
                                break;
                            case -324:
                                DialogHelper.showConfirm(getContext(), getString(ResourceIds.couponError324), getString(ResourceIds.dialogTitle), null, false, null, null);
                                break;
                            case -325:
                                DialogHelper.showConfirm(getContext(), getString(ResourceIds.couponError325), getString(ResourceIds.dialogTitle), null, false, null, null);
                                break;
                            case -900:
                                DialogHelper.showConfirm(getContext(), getString(ResourceIds.sessionErrorMessage), getString(ResourceIds.dialogTitle), null, false, null, null);
                                break;
                            default:
                                DialogHelper.showConfirm(getContext(), getString(ResourceIds.generalErrorMessage), getString(ResourceIds.dialogTitle), null, true, null, null);
                                break;
                        }
                    }
                }
                break;
                // 결제 payload 응답
                case 10000025: {
                    Bundle bundle = (Bundle) msg.obj;
                    if (bundle == null || !bundle.containsKey("MSG_BODY_DATA")) {
                        DialogHelper.showConfirm(getContext(), getString(ResourceIds.generalErrorMessage), getString(ResourceIds.dialogTitle), null, true, null, null);
                        break;
                    }
                    String jsonStr = bundle.getString("MSG_BODY_DATA");

                    if (TextUtils.isEmpty(jsonStr)) {
                        DialogHelper.showConfirm(getContext(), getString(ResourceIds.generalErrorMessage), getString(ResourceIds.dialogTitle), null, true, null, null);
                        break;
                    }

                    ParsePurchasePayload parsePurchasePayload = new Gson().fromJson(jsonStr, ParsePurchasePayload.class);

                    if (parsePurchasePayload.getRetCode() > 0) {
                        // The payload arrives encrypted and is passed through AesCipher.decrypt
                        // with the session ID, then kept in the payload field for the receipt
                        // step.
                        payload = AesCipher.decrypt(parsePurchasePayload.getPayload(), SettingsStore.getSessionId(requireContext()));

                        // 이미 구매가 완료된 상품이면 결제 화면 없이 영수증만 전송합니다.
                        if (selectedPurchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                            // Uses the JSON and signature copied from the owned-purchase query in
                            // onSkuDetailsLoaded, so no new billing flow is needed.
                            sendReceiptRequest(payload, selectedPurchase.originalJson, selectedPurchase.signature);
                            break;
                        }

                        // Without product details, nothing is launched and no dialog is shown.
                        if (selectedPurchase.productDetails != null) {

                            List productDetailsParamsList = new ArrayList<>();

                            productDetailsParamsList.add(
                                    BillingFlowParams.ProductDetailsParams
                                            .newBuilder()
                                            .setProductDetails(selectedPurchase.productDetails)
                                            .build()
                            );

                            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                    .setProductDetailsParamsList(productDetailsParamsList)
                                    .build();

                            // The outcome comes back through purchasesUpdatedListener to
                            // onPurchasesUpdated.
                            billingClient.launchBillingFlow(requireActivity(), billingFlowParams);
                            break;
                        }
                    } else {
                        // Same mapping as the coupon reply, limited to the server, session and
                        // generic messages.
                        switch (parsePurchasePayload.getRetCode()) {
                            case -500:
                            case -540:
                                DialogHelper.showConfirm(getContext(), getString(ResourceIds.serverErrorMessage), getString(ResourceIds.dialogTitle), null, false, null, null);
                                break;
                            case -900:
                                DialogHelper.showConfirm(getContext(), getString(ResourceIds.sessionErrorMessage), getString(ResourceIds.dialogTitle), null, false, null, null);
                                break;
                            default:
                                DialogHelper.showConfirm(getContext(), getString(ResourceIds.generalErrorMessage), getString(ResourceIds.dialogTitle), null, true, null, null);
                                break;
                        }
                    }

                    break;
                }
                // 결제 영수증 응답
                case 10000026: {
                    Bundle bundle = (Bundle) msg.obj;
                    if (bundle == null || !bundle.containsKey("MSG_BODY_DATA")) {
                        // Every failure path of the receipt step reloads billing before showing
                        // its error, so the product list reflects whatever Play now reports.
                        reloadBilling();
                        DialogHelper.showConfirm(getContext(), getString(ResourceIds.generalErrorMessage), getString(ResourceIds.dialogTitle), null, true, null, null);
                        break;
                    }
                    String jsonStr = bundle.getString("MSG_BODY_DATA");

                    if (TextUtils.isEmpty(jsonStr)) {
                        reloadBilling();
                        DialogHelper.showConfirm(getContext(), getString(ResourceIds.generalErrorMessage), getString(ResourceIds.dialogTitle), null, true, null, null);
                        break;
                    }

                    ParseAuthBase parseAddCoupon = new Gson().fromJson(jsonStr, ParseAuthBase.class);

                    // When the receipt is accepted, the dialog's OK button runs
                    // errorDialogListener, which consumes the purchase.
                    if (parseAddCoupon.getRetCode() > 0) {
                        String resultMessage = getString(ResourceIds.purchaseCompleteMessage);

                        if (TextUtils.isEmpty(SettingsStore.getAccount(requireContext()))) {
                            resultMessage += String.format("\n\n%s", getString(ResourceIds.noAccountNotice));
                        }

                        DialogHelper.showConfirm(requireContext(), resultMessage, getString(ResourceIds.dialogTitle), null, false, errorDialogListener, null);

                        // reset is called as soon as the dialog is shown, without waiting for the
                        // user to confirm.
                        activity.getAppApplication().reset();
                    } else {
                        // Billing is reloaded before the error message is chosen, as on the other
                        // failure paths.
                        reloadBilling();
                        switch (parseAddCoupon.getRetCode()) {
                            case -500:
                            case -540:
                                DialogHelper.showConfirm(getContext(), getString(ResourceIds.serverErrorMessage), getString(ResourceIds.dialogTitle), null, false, null, null);
                                break;
                            case -900:
                                DialogHelper.showConfirm(getContext(), getString(ResourceIds.sessionErrorMessage), getString(ResourceIds.dialogTitle), null, false, null, null);
                                break;
                            default:
                                DialogHelper.showConfirm(getContext(), getString(ResourceIds.generalErrorMessage), getString(ResourceIds.dialogTitle), null, true, null, null);
                                break;
                        }
                    }

                    break;
                }
            }
        }
    };

    /**
     * Used only by the coupon success dialog; OK forwards message 100010 to the host activity's
     * handler while the fragment is still attached.
     */
    private final ConfirmDialog.ConfirmListener successDialogListener = new ConfirmDialog.ConfirmListener() {
        @Override
        public void onOk(Object reserved) {
            if (activity != null) {
                activity.handler.sendEmptyMessage(100010);
            }
        }

        @Override
        public void onCancel(Object reserved) {
            // No action required when the cancel button is pressed.
        }
    };

    /**
     * Enables both coupon buttons only at exactly 16 characters, counted after dashes are
     * stripped. With 15 or 17 characters, both buttons go back to the secondary style and lose
     * their listeners, so taps do nothing. Each qualifying edit creates new listeners that replace
     * the previous ones.
     */
    private void updateSubmitButtons() {
        String inputString = couponEditText.getText().toString();
        // 쿠폰 번호 16자리가 입력되면 등록 버튼 활성화
        if (inputString.length() == 16) {
            ButtonStyler.applyPrimaryStyle(getContext(), payButtonTop, null);
            ButtonStyler.applyPrimaryStyle(getContext(), payButtonBottom, null);

            payButtonTop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendCouponRequest();
                }
            });
            payButtonBottom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendCouponRequest();
                }
            });
        } else {
            ButtonStyler.applySecondaryStyle(getContext(), payButtonTop, null);
            ButtonStyler.applySecondaryStyle(getContext(), payButtonBottom, null);
            payButtonTop.setOnClickListener(null);
            payButtonBottom.setOnClickListener(null);
        }

    }

    public void hideKeyboard() {
        // Returns early before the views are bound or when the fragment is detached.
        if (couponEditText == null || getActivity() == null) return;

        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the soft keyboard using the coupon field's window token.
        imm.hideSoftInputFromWindow(couponEditText.getWindowToken(), 0);
    }

    /**
     * Shows the section heading and the monthly product view only when the stored kcpAuthenYn
     * value is exactly Y; null, empty or any other value hides both. SelectPurchaseRunnable calls
     * this after products are bound.
     */
    public void updateSectionVisibility() {
        String kcpAuthenYn = SettingsStore.getKcpAuthenYn(activity);
        if (!TextUtils.isEmpty(kcpAuthenYn) && kcpAuthenYn.equals("Y")) {
            sectionTitle.setVisibility(View.VISIBLE);
            sectionLayout.setVisibility(View.VISIBLE);
        } else {
            sectionTitle.setVisibility(View.GONE);
            sectionLayout.setVisibility(View.GONE);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Every findViewById in this class depends on rootView being set here.
        rootView = inflater.inflate(LayoutRes.fragmentPurchase, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Views are wired and skuViewIds is filled before the billing connection starts, because
        // bindProductView needs both as soon as products arrive.
        initViews();

        skuViewIds.put(skuList[0], ViewIds.productCredit3000);
        skuViewIds.put(skuList[1], ViewIds.productCredit5000);
        skuViewIds.put(skuList[2], ViewIds.productCredit10000);
        skuViewIds.put(skuList[3], ViewIds.productMonthly);

        startBillingConnection();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only successful results are handled, and request code 1002 sends 100010 to the host
        // activity, the same message as the coupon success dialog.
        if (resultCode != Activity.RESULT_OK) return;

        if (requestCode == 1002) {
            if (activity != null) {
                activity.handler.sendEmptyMessage(100010);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Ends the billing connection together with the view; onActivityCreated builds a new one
        // if the view is created again.
        endBillingConnection();
    }
}
