/*
 * Registers a coupon number with the server, typed by hand, scanned with the camera as a QR code,
 * or decoded from a gallery image with ZXing. Every source writes into one EditText. Its watcher
 * strips dashes and attaches the submit click listener only while the text is exactly 16
 * characters. Submitting posts the number through FormSendTask, which reports back to
 * resultHandler on the main looper under a shared message id. The handler parses the JSON reply
 * and shows a dialog chosen by the return code. initViews must run, after the layout is set in
 * onCreate, before any watcher, click or activity result touches couponNumberInput.
 */
package com.garsarix.android.fragment.activitys;

import app.api.ApiParams;
import app.api.SettingsStore;
import app.device.ButtonStyler;
import app.device.DateParser;
import app.http.FormSendTask;
import app.res.DrawableIds;
import app.res.LayoutRes;
import app.res.ResourceIds;
import app.res.ViewIds;
import ui.dialog.ConfirmDialog;
import ui.dialog.DialogHelper;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.garsarix.android.dosirac.BaseFragmentActivity;
import com.garsarix.android.socket.parse.auth.ParseAddCoupon;
import com.garsarix.android.widget.CommonCenterAppBar;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.google.zxing.multi.qrcode.QRCodeMultiReader;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class AddCouponAcitivity extends BaseFragmentActivity {
    /**
     * Matched only in onRequestPermissionsResult; the gallery pick uses 100 and the scanner uses
     * IntentIntegrator.REQUEST_CODE, both handled in onActivityResult.
     */
    private  final int cameraPermissionRequestCode = 10001;
    /**
     * Bound to the main looper so handleMessage runs on the UI thread, where dialogs and getString
     * can be used after a background send finishes.
     */
    private Handler resultHandler;
    private ConfirmDialog.ConfirmListener resultCallback;
    private DialogCallback titleBarCallback;
    private EditText couponNumberInput;
    private Button submitButton;

    /**
     * Builds the handler and both dialog callbacks when the object is constructed; they capture
     * this activity but only run later, once views exist.
     */
    public AddCouponAcitivity() {
        resultHandler = new Handler(Looper.getMainLooper()) {
          @Override
          public void  handleMessage(Message msg) {
              super.handleMessage(msg);
              // Only this message id is handled, the same value given to FormSendTask at submit;
              // any other message is ignored without a dialog.
              if (msg.what == 10000021) {
                  Bundle bundle = (Bundle)msg.obj;
                  // The reply body travels as a String under "MSG_BODY_DATA"; a missing bundle or
                  // key falls through to the generic error dialog further down.
                  if (bundle != null && bundle.containsKey("MSG_BODY_DATA")) {
                      String RawStr = bundle.getString("MSG_BODY_DATA");
                      if (!TextUtils.isEmpty(RawStr)) {
                          ParseAddCoupon addCoupon = null;
                          try {
                              // Malformed JSON throws JsonParseException, which is turned into
                              // null so it shares the generic error path below.
                              addCoupon = new Gson().fromJson(RawStr, ParseAddCoupon.class);
                          } catch (JsonParseException e) {
                              addCoupon = null;
                          }
                          if (addCoupon == null) {
                              DialogHelper.showConfirm(AddCouponAcitivity.this, AddCouponAcitivity.this.getString(ResourceIds.unknownErrorMessage), AddCouponAcitivity.this.getString(ResourceIds.confirmLabel),
                                      null, true, null, null);
                              return;
                          }
                          // A positive return code means success; zero and every negative value go
                          // to the error mapping, where an unlisted code gets the generic message.
                          if (addCoupon.getRetCode() > 0) {
                              // The coupon name is substituted into the localized
                              // couponAddedMessage format string.
                              String message = String.format(AddCouponAcitivity.this.getString(ResourceIds.couponAddedMessage), addCoupon.getCouponName());
                              // The usage period is appended only when isUsedValid is exactly "Y"
                              // and both times are non-empty; for example it adds a blank line
                              // then "label : yyyy.MM.dd ~ yyyy.MM.dd".
                              if (!TextUtils.isEmpty(addCoupon.getIsUsedValid()) && addCoupon.getIsUsedValid().equals("Y")
                                && !TextUtils.isEmpty(addCoupon.getUsedEndTime()) && !TextUtils.isEmpty(addCoupon.getUsedStartTime())) {
                                  // Created per reply and formatted with the default locale and
                                  // time zone; DateParser.toMillis turns each server time into
                                  // epoch milliseconds first.
                                  SimpleDateFormat filmDateFormat = new SimpleDateFormat("yyyy.MM.dd");
                                  message += String.format("\n\n%s : %s ~ %s", getString(ResourceIds.usagePeriodLabel), filmDateFormat.format(new Date(DateParser.toMillis(addCoupon.getUsedStartTime()))),
                                          filmDateFormat.format(new Date(DateParser.toMillis(addCoupon.getUsedEndTime()))));
                              }

                              // An empty stored account means no saved login, so a login prompt is
                              // added after another blank line.
                              String account = SettingsStore.getAccount(AddCouponAcitivity.this);
                              if (TextUtils.isEmpty(account)) {
                                  message += String.format("\n\n%s", AddCouponAcitivity.this.getString(ResourceIds.loginPromptMessage));
                                }

                              // Only the success dialog carries resultCallback, so confirming it
                              // is the sole path that sets RESULT_OK and closes the screen.
                              DialogHelper.showConfirm(AddCouponAcitivity.this, message, AddCouponAcitivity.this.getString(ResourceIds.confirmLabel),
                                      null, false, resultCallback, null);
                            } else {
                              // Each known negative code maps to its own message; -308, -500 and
                              // -540 share invalidCouponMessage. Error dialogs have no listener,
                              // so the screen stays open for another try.
                              if (addCoupon.getRetCode() == -308) {
                                  DialogHelper.showConfirm(AddCouponAcitivity.this, AddCouponAcitivity.this.getString(ResourceIds.invalidCouponMessage), AddCouponAcitivity.this.getString(ResourceIds.confirmLabel),
                                          null, false, null, null);
                              } else if (addCoupon.getRetCode() == -313) {
                                  DialogHelper.showConfirm(AddCouponAcitivity.this, AddCouponAcitivity.this.getString(ResourceIds.couponError313Message), AddCouponAcitivity.this.getString(ResourceIds.confirmLabel),
                                          null, false, null, null);
                              } else if (addCoupon.getRetCode() == -314) {
                                  DialogHelper.showConfirm(AddCouponAcitivity.this, AddCouponAcitivity.this.getString(ResourceIds.couponError314Message), AddCouponAcitivity.this.getString(ResourceIds.confirmLabel),
                                          null, false, null, null);
                              } else if (addCoupon.getRetCode() == -315) {
                                  DialogHelper.showConfirm(AddCouponAcitivity.this, AddCouponAcitivity.this.getString(ResourceIds.couponError315Message), AddCouponAcitivity.this.getString(ResourceIds.confirmLabel),
                                          null, false, null, null);
                              } else if (addCoupon.getRetCode() == -316) {
                                  DialogHelper.showConfirm(AddCouponAcitivity.this, AddCouponAcitivity.this.getString(ResourceIds.couponError316Message), AddCouponAcitivity.this.getString(ResourceIds.confirmLabel),
                                          null, false, null, null);
                              } else if (addCoupon.getRetCode() == -317) {
                                  DialogHelper.showConfirm(AddCouponAcitivity.this, AddCouponAcitivity.this.getString(ResourceIds.couponError317Message), AddCouponAcitivity.this.getString(ResourceIds.confirmLabel),
                                          null, false, null, null);
                              } else if (addCoupon.getRetCode() == -318) {
                                  DialogHelper.showConfirm(AddCouponAcitivity.this, AddCouponAcitivity.this.getString(ResourceIds.couponError318Message), AddCouponAcitivity.this.getString(ResourceIds.confirmLabel),
                                          null, false, null, null);
                              } else if (addCoupon.getRetCode() == -319) {
                                  DialogHelper.showConfirm(AddCouponAcitivity.this, AddCouponAcitivity.this.getString(ResourceIds.couponError319Message), AddCouponAcitivity.this.getString(ResourceIds.confirmLabel),
                                          null, false, null, null);
                              } else if (addCoupon.getRetCode() == -320) {
                                  DialogHelper.showConfirm(AddCouponAcitivity.this, AddCouponAcitivity.this.getString(ResourceIds.couponError320Message), AddCouponAcitivity.this.getString(ResourceIds.confirmLabel),
                                          null, false, null, null);
                              } else if (addCoupon.getRetCode() == -321) {
                                  DialogHelper.showConfirm(AddCouponAcitivity.this, AddCouponAcitivity.this.getString(ResourceIds.couponError321Message), AddCouponAcitivity.this.getString(ResourceIds.confirmLabel),
                                          null, false, null, null);
                              } else if (addCoupon.getRetCode() == -322) {
                                  DialogHelper.showConfirm(AddCouponAcitivity.this, AddCouponAcitivity.this.getString(ResourceIds.couponError322Message), AddCouponAcitivity.this.getString(ResourceIds.confirmLabel),
                                          null, false, null, null);
                              } else if (addCoupon.getRetCode() == -323) {
                                  DialogHelper.showConfirm(AddCouponAcitivity.this, AddCouponAcitivity.this.getString(ResourceIds.couponError323Message), AddCouponAcitivity.this.getString(ResourceIds.confirmLabel),
                                          null, false, null, null);
                              } else if (addCoupon.getRetCode() == -324) {
                                  DialogHelper.showConfirm(AddCouponAcitivity.this, AddCouponAcitivity.this.getString(ResourceIds.couponError324Message), AddCouponAcitivity.this.getString(ResourceIds.confirmLabel),
                                          null, false, null, null);
                              } else if (addCoupon.getRetCode() == -325) {
                                  DialogHelper.showConfirm(AddCouponAcitivity.this, AddCouponAcitivity.this.getString(ResourceIds.couponError325Message), AddCouponAcitivity.this.getString(ResourceIds.confirmLabel),
                                          null, false, null, null);
                              } else if (addCoupon.getRetCode() == -500) {
                                  DialogHelper.showConfirm(AddCouponAcitivity.this, AddCouponAcitivity.this.getString(ResourceIds.invalidCouponMessage), AddCouponAcitivity.this.getString(ResourceIds.confirmLabel),
                                          null, false, null, null);
                              } else if (addCoupon.getRetCode() == -540) {
                                  DialogHelper.showConfirm(AddCouponAcitivity.this, AddCouponAcitivity.this.getString(ResourceIds.invalidCouponMessage), AddCouponAcitivity.this.getString(ResourceIds.confirmLabel),
                                          null, false, null, null);
                              } else if (addCoupon.getRetCode() == -900) {
                                  DialogHelper.showConfirm(AddCouponAcitivity.this, AddCouponAcitivity.this.getString(ResourceIds.couponError900Message), AddCouponAcitivity.this.getString(ResourceIds.confirmLabel),
                                          null, false, null, null);
                              } else {
                                  // All four generic fallbacks pass true as the fifth argument,
                                  // where every mapped code passes false.
                                  DialogHelper.showConfirm(AddCouponAcitivity.this, AddCouponAcitivity.this.getString(ResourceIds.unknownErrorMessage), AddCouponAcitivity.this.getString(ResourceIds.confirmLabel),
                                          null, true, null, null);
                              }
                            }
                        } else {
                          // Reached when the body string is null or empty.
                          DialogHelper.showConfirm(AddCouponAcitivity.this, AddCouponAcitivity.this.getString(ResourceIds.unknownErrorMessage), AddCouponAcitivity.this.getString(ResourceIds.confirmLabel),
                                  null, true, null, null);
                        }
                    } else {
                      DialogHelper.showConfirm(AddCouponAcitivity.this, AddCouponAcitivity.this.getString(ResourceIds.unknownErrorMessage), AddCouponAcitivity.this.getString(ResourceIds.confirmLabel),
                              null, true, null, null);
                    }
              }
            }
        };

        // A caller that started this screen for a result receives RESULT_OK only through this
        // onOk; cancelling the dialog does nothing.
        resultCallback = new ConfirmDialog.ConfirmListener() {
            @Override
            public void onOk(Object object) {
                setResult(Activity.RESULT_OK);
                finish();
            }

            @Override
            public void onCancel(Object object) {

            }
        };

        // Finishing from the title bar sets no result, so the caller gets the platform default,
        // RESULT_CANCELED.
        titleBarCallback = new DialogCallback() {
            @Override
            public void onDismiss() {

            }

            @Override
            public void onConfirm() {
                finish();
            }
        };
    }

    private TextWatcher couponTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Strip dashes from the typed coupon number without re-triggering this watcher
            String couponNumber = couponNumberInput.getText().toString();
            // For example, "1234-5678-9012-3456" (19 characters) becomes "1234567890123456" (16),
            // which then enables submit below.
            if (couponNumber.indexOf("-") >= 0) {
                couponNumber = couponNumber.replaceAll("-", "");
                // Without detaching first, setText would call onTextChanged again from inside
                // itself; the watcher is re-attached right after.
                couponNumberInput.removeTextChangedListener(couponTextWatcher);
                couponNumberInput.setText(couponNumber);
                // setText leaves the cursor at the start, so it is moved to the end to keep typing
                // natural.
                couponNumberInput.setSelection(couponNumber.length());
                couponNumberInput.addTextChangedListener(couponTextWatcher);
            }

            // Runs after every change, including text set by initViews and by scan results,
            // because the watcher is attached before those calls.
            updateSubmitButtonState();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // One listener serves all three buttons; the checks are independent ifs on the view
            // id, so exactly one branch matches a given click.
            if (v.getId() == ViewIds.galleryButton) {
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                // Request code 100 is the gallery branch in onActivityResult, which decodes the
                // chosen image itself.
                startActivityForResult(intent, 100);
            }

            if (v.getId() == ViewIds.scanButton) {
                checkCameraPermissionAndScan();
            }

            if (v.getId() == ViewIds.submitButton) {
                // This branch can only fire while the field holds 16 characters, since
                // updateSubmitButtonState removes the listener otherwise.
                String couponNumber = couponNumberInput.getText().toString();
                Map<String, String> params = ApiParams.buildCouponParams(AddCouponAcitivity.this, couponNumber);
                // FormSendTask gets the loading dialog, the handler and its message id; the server
                // reply comes back as a message to resultHandler.
                FormSendTask formSendTask = new FormSendTask(getLoadingDialog(), resultHandler, 10000021, AddCouponAcitivity.this, params);
                formSendTask.startTask(ApiParams.ApiUrls.couponRegisterUrl());
            }
        }
    };

    private void checkCameraPermissionAndScan() {
        // When permission is missing, the method either explains why, when the system asks for a
        // rationale, or requests it directly, then returns; scanning starts here only if
        // permission is already held.
        if (ContextCompat.checkSelfPermission(this, "android.permission.CAMERA") != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(AddCouponAcitivity.this, "android.permission.CAMERA")) {
                DialogHelper.showConfirm(this,
                        getString(ResourceIds.cameraPermissionRationaleFormat, getString(ResourceIds.cameraPermissionName)),
                        getString(ResourceIds.cameraPermissionTitle),
                        getString(ResourceIds.cancelButtonText),
                        false, settingsListener, null);
            } else {
                // The answer arrives in onRequestPermissionsResult with this request code.
                ActivityCompat.requestPermissions(this, new String[] {"android.permission.CAMERA"}, cameraPermissionRequestCode);
            }

            return;
        }

        startQrScan();
    }

    private void initViews() {
        // The watcher is attached before the intent prefill below, so a prefilled 16-character
        // code enables submit at once.
        couponNumberInput = findViewById(ViewIds.couponNumberField);
        couponNumberInput.addTextChangedListener(couponTextWatcher);
        submitButton = findViewById(ViewIds.submitButton);
        findViewById(ViewIds.scanButton).setOnClickListener(clickListener);
        findViewById(ViewIds.galleryButton).setOnClickListener(clickListener);
        // The submit button starts in the secondary style with no click listener until the text
        // reaches 16 characters.
        ButtonStyler.applySecondaryStyle(this, submitButton, null);

        // A launching intent may supply a coupon number under "COUPON_NUMBER"; when present it
        // goes through the same watcher as typed input.
        String code = getIntent().getStringExtra("COUPON_NUMBER");
        if (!TextUtils.isEmpty(code)) {
            couponNumberInput.setText(code);
            couponNumberInput.setSelection(couponNumberInput.getText().toString().length());
        }
    }

    // Submitting is only enabled for a full 16-character coupon number
    private void updateSubmitButtonState() {
        String couponNumber = couponNumberInput.getText().toString();
        // Exactly 16, not at least 16: 15 or 17 characters both leave the button inactive. The
        // length is taken after dashes are stripped.
        if (couponNumber.length() == 16) {
            ButtonStyler.applyPrimaryStyle(this, submitButton, null);
            // Active versus inactive is expressed by attaching or removing the click listener plus
            // the style, not by setEnabled.
            submitButton.setOnClickListener(clickListener);
        } else {
            ButtonStyler.applySecondaryStyle(this, submitButton, null);
            submitButton.setOnClickListener(null);
        }
    }

    private void startQrScan() {
        // The scanner is limited to QR codes with orientation unlocked; its result returns through
        // onActivityResult under IntentIntegrator.REQUEST_CODE.
        IntentIntegrator integrator = new IntentIntegrator(AddCouponAcitivity.this);
        integrator.setDesiredBarcodeFormats("QR_CODE");
        integrator.setOrientationLocked(false);
        integrator.setPrompt(getString(ResourceIds.scanPrompt));
        integrator.initiateScan();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results from either the scanner or the gallery are ignored entirely.
        if (resultCode == Activity.RESULT_OK) {
            String resultContents = "";
            if (requestCode == IntentIntegrator.REQUEST_CODE) {
                IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
                resultContents = scanResult.getContents();
                // The scanned text goes into the field, so the watcher strips dashes and updates
                // the submit button.
                couponNumberInput.setText(resultContents);
                couponNumberInput.setSelection(couponNumberInput.getText().toString().length());
            } else if (requestCode == 100) {
                Uri selectedImageUri = data.getData();
                InputStream selectedImageStream = null;
                try {
                    // If the file cannot be opened, a toast is shown and the stream stays null;
                    // the bitmap check below then ends this branch.
                    selectedImageStream = getContentResolver().openInputStream(selectedImageUri);
                }catch (FileNotFoundException e) {
                    Toast.makeText(getApplicationContext(), "File not found", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }

                // Decoding happens before closing, and the stream is closed whether or not a
                // bitmap came out.
                Bitmap bitmap = BitmapFactory.decodeStream(selectedImageStream);
                if (selectedImageStream != null) {
                    try {
                        selectedImageStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // An image that cannot be decoded shows the QR-read failure toast and stops before
                // any pixel work.
                if (bitmap == null) {
                    Toast.makeText(getApplicationContext(), getString(ResourceIds.qrReadFailedMessage), Toast.LENGTH_SHORT).show();
                    return;
                }
                // One ARGB int per pixel; a 1000 by 800 image needs 800000 ints, all held in
                // memory at once.
                int[] intArray = new int[bitmap.getWidth() * bitmap.getHeight()];
                bitmap.getPixels(intArray, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
                // The pixels become a luminance source, and HybridBinarizer turns that into the
                // black-and-white bitmap the QR reader expects.
                LuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), intArray);
                BinaryBitmap bBitmap = new BinaryBitmap(new HybridBinarizer(source));
                MultiFormatReader reader = new MultiFormatReader();
                try {
                    QRCodeMultiReader multiReader = new QRCodeMultiReader();
                    // A decode failure throws, and any exception here ends in the same failure
                    // toast as an image without a readable code.
                    Result rawResult = multiReader.decode(bBitmap);
                    String text = rawResult.getText();
                    if (text != null) {
                        // Decoded text enters the field like a scan result, going through dash
                        // stripping and the 16-character check.
                        couponNumberInput.setText(text);
                        couponNumberInput.setSelection(couponNumberInput.getText().toString().length());
                    } else {
                        Toast.makeText(AddCouponAcitivity.this, getString(ResourceIds.qrReadFailedMessage), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), getString(ResourceIds.qrReadFailedMessage), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public  void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findViewById calls in the app bar setup and in initViews.
        setContentView(LayoutRes.addCouponLayout);
        CommonCenterAppBar tabBar = findViewById(ViewIds.appBar);
        // The back icon and title go on the app bar; titleBarCallback closes the screen without a
        // result.
        tabBar.setCommonTitleBar(this, DrawableIds.backIcon, -1, "", getString(ResourceIds.addCouponTitle), titleBarCallback);
        initViews();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == cameraPermissionRequestCode) {
            // grantResults can be empty when the request is interrupted, so the length is checked
            // first; a denial shows the same rationale dialog used before requesting.
            if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                startQrScan();
            } else {
                DialogHelper.showConfirm(this,
                        getString(ResourceIds.cameraPermissionRationaleFormat, getString(ResourceIds.cameraPermissionName)),
                        getString(ResourceIds.cameraPermissionTitle),
                        getString(ResourceIds.cancelButtonText),
                        false, settingsListener, null);
            }
        }
    }
}
