/*
 * Collects an email and a password typed twice, checks them on every edit, and sends a signup
 * request. When the request finishes, it routes the user onward according to how the screen was
 * opened. Two TextWatchers update the per-field icons and counters, then call updateSignupButton.
 * That method attaches clickListener to the signup button only when every check passes. A click
 * builds credential params and starts a FormSendTask, whose reply reaches responseHandler3 on the
 * main thread; there the JSON body is parsed and a dialog is shown for success or for each error
 * code. parentPage, read in onCreate from saved state or the intent, selects the title bar layout.
 * It also decides whether leaving opens LoadingActivity or returns RESULT_OK to the caller.
 */
package com.garsarix.android.fragment.activitys;

import app.api.ApiParams;
import app.device.ButtonStyler;
import app.device.DateParser;
import app.http.FormSendTask;
import app.res.ColorIds;
import app.res.DrawableIds;
import app.res.LayoutRes;
import app.res.ResourceIds;
import app.res.ViewIds;
import ui.dialog.ConfirmDialog;
import ui.dialog.DialogHelper;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.garsarix.android.dosirac.BaseFragmentActivity;
import com.garsarix.android.socket.parse.auth.ParseAuthBase;
import com.garsarix.android.widget.CommonCenterAppBar;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.Map;

public class SignupActivity extends BaseFragmentActivity
{
    /**
     * Chooses the title bar layout and the exit route. Values 1, 2 and 3 each have their own
     * branch in onCreate, and any other value, including the default 4, takes the cancel-label
     * branch. It is saved under PARENT_PAGE so it survives recreation.
     */
    private int         parentPage        = 4;

    /**
     * Input fields and the signup button. All view fields stay null until initViews runs after
     * setContentView, and the watchers that read them are attached only at that point.
     */
    private EditText    emailInput        = null;
    private EditText    passwordInput     = null;
    private EditText    passwordConfirmInput = null;
    private Button      signupButton      = null;

    /**
     * Per-field status icons: INVISIBLE while the field is empty, otherwise VISIBLE with either
     * the valid or the invalid drawable.
     */
    private ImageView   emailCheckIcon    = null;
    private ImageView   passwordCheckIcon = null;
    private ImageView   confirmCheckIcon  = null;
    /**
     * Show the current text length over 16, rebuilt by updateCountText whenever a password field
     * changes.
     */
    private TextView    passwordCountText = null;
    private TextView    confirmCountText  = null;

    /**
     * Watches only emailInput. Only onTextChanged does work; the other two callbacks are empty.
     */
    private TextWatcher emailWatcher      = new TextWatcher() {
                                              @Override
                                              public void afterTextChanged(Editable s)
                                              {

                                              }

                                              @Override
                                              public void beforeTextChanged(CharSequence s, int start, int count,
                                                      int after)
                                              {

                                              }

                                              @Override
                                              public void onTextChanged(CharSequence s, int start, int before, int count)
                                              {
                                                  // Reads the field directly; since this watcher is
                                                  // attached only to emailInput, this is the same text
                                                  // as s.
                                                  String inputEmail = emailInput.getText().toString();
                                                  if (TextUtils.isEmpty(inputEmail))
                                                  {
                                                      emailCheckIcon.setVisibility(View.INVISIBLE);
                                                  }
                                                  else
                                                  {
                                                      // Uses the same DateParser.matches check with
                                                      // selector 103 as updateSignupButton and the click
                                                      // handler, so the icon agrees with the button's
                                                      // email requirement.
                                                      if (DateParser.matches(103, inputEmail))
                                                      {
                                                          emailCheckIcon.setVisibility(View.VISIBLE);
                                                          emailCheckIcon.setImageResource(DrawableIds.iconValid);
                                                      }
                                                      else
                                                      {
                                                          emailCheckIcon.setVisibility(View.VISIBLE);
                                                          emailCheckIcon.setImageResource(DrawableIds.iconInvalid);
                                                      }
                                                  }
                                                  // Re-evaluated after every keystroke, so the button
                                                  // tracks all three fields and not just this one.
                                                  updateSignupButton();
                                              }
                                          };
    /**
     * Attached to both password fields, so an edit in either one re-checks both icons and both
     * counters.
     */
    private TextWatcher passwordWatcher   = new TextWatcher() {
                                              @Override
                                              public void afterTextChanged(Editable s)
                                              {

                                              }

                                              @Override
                                              public void beforeTextChanged(CharSequence s, int start, int count,
                                                      int after)
                                              {

                                              }

                                              @Override
                                              public void onTextChanged(CharSequence s, int start, int before, int count)
                                              {
                                                  String inputPassword = passwordInput.getText().toString();
                                                  if (TextUtils.isEmpty(inputPassword))
                                                  {
                                                      passwordCheckIcon.setVisibility(View.INVISIBLE);
                                                  }
                                                  else
                                                  {
                                                      // Minimum length is 6: "abcde" shows the invalid
                                                      // icon and "abcdef" the valid one.
                                                      if (inputPassword.length() >= 6)
                                                      {
                                                          passwordCheckIcon.setVisibility(View.VISIBLE);
                                                          passwordCheckIcon.setImageResource(DrawableIds.iconValid);
                                                      }
                                                      else
                                                      {
                                                          passwordCheckIcon.setVisibility(View.VISIBLE);
                                                          passwordCheckIcon.setImageResource(DrawableIds.iconInvalid);
                                                      }
                                                  }

                                                  // Recomputed even when only the first field changed,
                                                  // because that edit can break a match. With
                                                  // "secret1" in both fields, typing "2" into the
                                                  // first turns the confirm icon invalid.
                                                  String confirmPassword = passwordConfirmInput.getText().toString();
                                                  if (TextUtils.isEmpty(confirmPassword))
                                                  {
                                                      confirmCheckIcon.setVisibility(View.INVISIBLE);
                                                  }
                                                  else
                                                  {
                                                      // Valid only with at least 6 characters and an
                                                      // exact, case-sensitive match with the first field.
                                                      // "Secret1" against "secret1" shows invalid.
                                                      if (confirmPassword.length() >= 6
                                                              && confirmPassword.equals(inputPassword))
                                                      {
                                                          confirmCheckIcon.setVisibility(View.VISIBLE);
                                                          confirmCheckIcon.setImageResource(DrawableIds.iconValid);
                                                      }
                                                      else
                                                      {
                                                          confirmCheckIcon.setVisibility(View.VISIBLE);
                                                          confirmCheckIcon.setImageResource(DrawableIds.iconInvalid);
                                                      }
                                                  }

                                                  // 16 is only the displayed denominator; nothing in
                                                  // this method stops the text from growing past it.
                                                  updateCountText(passwordCountText, passwordInput.getText().toString(),
                                                          16);
                                                  updateCountText(confirmCountText, passwordConfirmInput.getText()
                                                          .toString(), 16);

                                                  // Runs after the icons, so the button state reflects
                                                  // the same text the icons were computed from.
                                                  updateSignupButton();
                                              }
                                          };

    /**
     * The layout must be set before the title bar lookup and initViews, which both find views in
     * it. Saved state takes priority over the intent, so a recreated screen keeps its original
     * mode. With neither present, parentPage stays 4.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activitySignup);

        if (savedInstanceState != null)
        {
            restoreState(savedInstanceState);
        }
        else
        {
            parentPage = getIntent().getIntExtra("PARENT_PAGE", 4);
        }

        CommonCenterAppBar ctb = findViewById(ViewIds.appBar);
        // parentPage 1 has no left icon (-1) and a skip label. The skip button is wired to
        // clickListener, which sends this mode to LoadingActivity.
        if (parentPage == 1)
        {
            ctb.setCommonTitleBar(this, -1, -1, getString(ResourceIds.skipLabel), getString(ResourceIds.signupTitle),
                    titleBarListener);
            findViewById(ViewIds.skipButton).setOnClickListener(clickListener);
        }
        else if (parentPage == 2)
        {
            // parentPage 2 matches page 1 but adds the back icon. Its skip button returns
            // RESULT_OK instead of opening LoadingActivity.
            ctb.setCommonTitleBar(this, DrawableIds.iconBack, -1, getString(ResourceIds.skipLabel),
                    getString(ResourceIds.signupTitle), titleBarListener);
            findViewById(ViewIds.skipButton).setOnClickListener(clickListener);
        }
        else if (parentPage == 3)
        {
            // parentPage 3 has a back icon and a null right label, and the skip button is removed
            // from the layout with GONE.
            ctb.setCommonTitleBar(this, DrawableIds.iconBack, -1, null, getString(ResourceIds.signupTitle),
                    titleBarListener);
            findViewById(ViewIds.skipButton).setVisibility(View.GONE);
        }
        else
        {
            // Any other parentPage shows a back icon with a cancel label, and the skip button is
            // GONE.
            ctb.setCommonTitleBar(this, DrawableIds.iconBack, -1, getString(ResourceIds.cancelLabel),
                    getString(ResourceIds.signupTitle), titleBarListener);
            findViewById(ViewIds.skipButton).setVisibility(View.GONE);
        }

        initViews();
    }

    /**
     * For parentPage 1 the back key returns false without calling super, so the base class's back
     * handling does not run and leaving goes through skip or the title bar instead. Every other
     * key, and the back key on every other page, uses the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK && parentPage == 1)
        {
            return false;
        }
        else
            return super.onKeyDown(keyCode, event);
    }

    /**
     * Stores parentPage under the same key that restoreState reads.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putInt("PARENT_PAGE", parentPage);
    }

    /**
     * Looks up every view before attaching watchers, because the watchers and updateCountText
     * dereference these fields. Counters are filled at once, giving "0 / 16" for empty fields,
     * since the watchers fire only on later edits. The button starts in secondary style with no
     * click listener, so tapping it does nothing until updateSignupButton enables it.
     */
    private void initViews()
    {
        emailInput = findViewById(ViewIds.emailInput);
        passwordInput = findViewById(ViewIds.passwordInput);
        passwordConfirmInput = findViewById(ViewIds.passwordConfirmInput);

        emailCheckIcon = findViewById(ViewIds.emailCheckIcon);
        passwordCheckIcon = findViewById(ViewIds.passwordCheckIcon);
        confirmCheckIcon = findViewById(ViewIds.confirmCheckIcon);

        passwordCountText = findViewById(ViewIds.passwordCount);
        confirmCountText = findViewById(ViewIds.confirmCount);

        signupButton = findViewById(ViewIds.signupButton);

        updateCountText(passwordCountText, passwordInput.getText().toString(), 16);
        updateCountText(confirmCountText, passwordConfirmInput.getText().toString(), 16);

        emailInput.addTextChangedListener(emailWatcher);
        passwordInput.addTextChangedListener(passwordWatcher);
        // The same watcher instance is attached to both password fields, so the confirmation field
        // gets the full two-field check too.
        passwordConfirmInput.addTextChangedListener(passwordWatcher);

        ButtonStyler.applySecondaryStyle(this, signupButton, null);
    }

    /**
     * Default 4 matches the intent default used in onCreate.
     */
    private void restoreState(Bundle saveInstance)
    {
        parentPage = saveInstance.getInt("PARENT_PAGE", 4);
    }

    private void updateSignupButton()
    {
        String inputEmail = emailInput.getText().toString();
        String inputPassword = passwordInput.getText().toString();
        String confirmPassword = passwordConfirmInput.getText().toString();

        if (DateParser.matches(103, inputEmail) && inputPassword.length() >= 6 && confirmPassword.length() >= 6
                && inputPassword.equals(confirmPassword))
        {
            ButtonStyler.applyPrimaryStyle(this, signupButton, null);
            signupButton.setOnClickListener(clickListener);
        }
        else
        {
            ButtonStyler.applySecondaryStyle(this, signupButton, null);
            signupButton.setOnClickListener(null);
        }
    }

    /**
     * Shared by the skip button and the signup button and told apart by view id. Skip opens
     * LoadingActivity when parentPage is 1 and otherwise returns RESULT_OK to the caller; both
     * paths finish this screen.
     */
    private View.OnClickListener clickListener   = new View.OnClickListener() {
                                                     @Override
                                                     public void onClick(View view)
                                                     {
                                                         if (view.getId() == ViewIds.skipButton)
                                                         {
                                                             if (parentPage == 1)
                                                             {
                                                                 Intent loadIntent = new Intent(SignupActivity.this,
                                                                         LoadingActivity.class);
                                                                 startActivity(loadIntent);
                                                                 finish();
                                                             }
                                                             else
                                                             {
                                                                 setResult(RESULT_OK);
                                                                 finish();
                                                             }
                                                         }

                                                         if (view.getId() == ViewIds.signupButton)
                                                         {
                                                             // Re-checks length and email just before sending.
                                                             // The confirmation field is not read here, because
                                                             // this listener is attached only while
                                                             // updateSignupButton sees the two passwords match.
                                                             String inputEmail = emailInput.getText().toString();
                                                             String inputPassword = passwordInput.getText().toString();
                                                             if (inputPassword.length() >= 6
                                                                     && DateParser.matches(103, inputEmail))
                                                             {
                                                                 // Raw Map built by ApiParams from the email and
                                                                 // password, used as the form body.
                                                                 Map innerParams = ApiParams.buildUserCredentialParams(
                                                                         SignupActivity.this, inputEmail, inputPassword);
                                                                 // 10000010 is the request id echoed back as
                                                                 // msg.what, which responseHandler3 compares against.
                                                                 // The base class's loading dialog is handed to the
                                                                 // task.
                                                                 FormSendTask sendTask = new FormSendTask(
                                                                         getLoadingDialog(), responseHandler3,
                                                                         10000010, SignupActivity.this,
                                                                         innerParams);
                                                                 // Starts the send to the signup URL; the outcome
                                                                 // arrives later on responseHandler3.
                                                                 sendTask.startTask(ApiParams.ApiUrls.signupUrl());
                                                             }
                                                         }
                                                     }
                                                 };

    /**
     * Bound to the main looper so the dialogs are shown on the UI thread. It expects msg.obj to be
     * a Bundle whose MSG_BODY_DATA string is JSON for ParseAuthBase. A null Bundle, a missing key,
     * an empty body or unparsable JSON each end in the generic request-failed dialog.
     */
    private Handler          responseHandler3 = new Handler(Looper.getMainLooper()) {
                                                  @Override
                                                  public void handleMessage(Message msg)
                                                  {
                                                      super.handleMessage(msg);
                                                      // Messages with any other what value are ignored.
                                                      if (msg.what == 10000010)
                                                      {
                                                          // A non-Bundle msg.obj would throw
                                                          // ClassCastException at this cast.
                                                          Bundle responseData = (Bundle) msg.obj;

                                                          if (responseData != null
                                                                  && responseData.containsKey("MSG_BODY_DATA"))
                                                          {
                                                              String bodyData = responseData
                                                                      .getString("MSG_BODY_DATA");
                                                              if (!TextUtils.isEmpty(bodyData))
                                                              {
                                                                  Gson parser = new Gson();
                                                                  ParseAuthBase authBase;
                                                                  try
                                                                  {
                                                                      authBase = parser.fromJson(bodyData,
                                                                              ParseAuthBase.class);
                                                                  }
                                                                  catch (JsonParseException e)
                                                                  {
                                                                      // A parse failure becomes null so it takes the same
                                                                      // failure dialog as the null check below.
                                                                      authBase = null;
                                                                  }
                                                                  // Any null result shows the failure dialog and
                                                                  // returns before getRetCode is called on it.
                                                                  if (authBase == null)
                                                                  {
                                                                      DialogHelper.showConfirm(SignupActivity.this,
                                                                              getString(ResourceIds.errorRequestFailed),
                                                                              getString(ResourceIds.dialogTitle), null, true, null,
                                                                              null);
                                                                      return;
                                                                  }

                                                                  // Any positive retCode counts as success, while zero
                                                                  // and negative codes are errors. The success message
                                                                  // formats the typed email into signupCompleteFormat
                                                                  // and uses dialogListener, whose OK and cancel both
                                                                  // finish this screen.
                                                                  if (authBase.getRetCode() > 0)
                                                                  {
                                                                      // Signup Success
                                                                      String log_tag = String.format(
                                                                              getString(ResourceIds.signupCompleteFormat), emailInput
                                                                                      .getText().toString());
                                                                      DialogHelper
                                                                              .showConfirm(SignupActivity.this,
                                                                                      log_tag,
                                                                                      getString(ResourceIds.dialogTitle), null,
                                                                                      false, dialogListener, null);
                                                                  }
                                                                  else
                                                                  {
                                                                      // Error Handling
                                                                      if (authBase.getRetCode() == -536)
                                                                      {
                                                                          // Each known negative code maps to its own message:
                                                                          // -536 to errorCantFindUser, -502 to
                                                                          // errorInvalidPassword, -503 to errorInactiveAccount
                                                                          // and -900 to errorTooManyRequests. These dialogs
                                                                          // pass no listener.
                                                                          DialogHelper.showConfirm(SignupActivity.this,
                                                                                  getString(ResourceIds.errorCantFindUser),
                                                                                  getString(ResourceIds.dialogTitle), null,
                                                                                  false, null, null);
                                                                      }
                                                                      else if (authBase.getRetCode() == -502)
                                                                      {
                                                                          DialogHelper.showConfirm(SignupActivity.this,
                                                                                  getString(ResourceIds.errorInvalidPassword),
                                                                                  getString(ResourceIds.dialogTitle), null,
                                                                                  false, null, null);
                                                                      }
                                                                      else if (authBase.getRetCode() == -503)
                                                                      {
                                                                          DialogHelper.showConfirm(SignupActivity.this,
                                                                                  getString(ResourceIds.errorInactiveAccount),
                                                                                  getString(ResourceIds.dialogTitle), null,
                                                                                  false, null, null);
                                                                      }
                                                                      else if (authBase.getRetCode() == -515)
                                                                      {
                                                                          // -515, and below it -530 or -531, pass the
                                                                          // inherited exitListener instead of null.
                                                                          DialogHelper.showConfirm(SignupActivity.this,
                                                                                  getString(ResourceIds.errorInvalidEmail),
                                                                                  getString(ResourceIds.dialogTitle), null,
                                                                                  false, exitListener, null);
                                                                      }
                                                                      else if (authBase.getRetCode() == -530
                                                                              || authBase.getRetCode() == -531)
                                                                      {
                                                                          DialogHelper.showConfirm(SignupActivity.this,
                                                                                  getString(ResourceIds.errorInvalidPasswordFormat),
                                                                                  getString(ResourceIds.dialogTitle), null,
                                                                                  false, exitListener, null);
                                                                      }
                                                                      else if (authBase.getRetCode() == -900)
                                                                      {
                                                                          DialogHelper
                                                                                  .showConfirm(SignupActivity.this,
                                                                                          getString(ResourceIds.errorTooManyRequests),
                                                                                          getString(ResourceIds.dialogTitle),
                                                                                          null, false, null, null);
                                                                      }
                                                                      else
                                                                      {
                                                                          // Any other code, including 0, shows the generic
                                                                          // failure with the same arguments as the parse-error
                                                                          // path.
                                                                          DialogHelper
                                                                                  .showConfirm(SignupActivity.this,
                                                                                          getString(ResourceIds.errorRequestFailed),
                                                                                          getString(ResourceIds.dialogTitle),
                                                                                          null, true, null, null);
                                                                      }
                                                                  }

                                                              }
                                                              else
                                                              {
                                                                  // Reached when MSG_BODY_DATA is present but empty.
                                                                  DialogHelper.showConfirm(SignupActivity.this,
                                                                          getString(ResourceIds.errorRequestFailed),
                                                                          getString(ResourceIds.dialogTitle), null, true, null,
                                                                          null);
                                                              }
                                                          }
                                                          else
                                                          {
                                                              // Reached when there is no Bundle or no
                                                              // MSG_BODY_DATA key.
                                                              DialogHelper.showConfirm(SignupActivity.this,
                                                                      getString(ResourceIds.errorRequestFailed),
                                                                      getString(ResourceIds.dialogTitle), null, true, null, null);
                                                          }
                                                      }
                                                  }
                                              };

    /**
     * Used only by the success dialog. onOk follows the same exit route as skip: LoadingActivity
     * for parentPage 1, RESULT_OK otherwise. onCancel finishes without setting any result.
     */
    protected ConfirmDialog.ConfirmListener dialogListener     = new ConfirmDialog.ConfirmListener() {
                                                     @Override
                                                     public void onCancel(Object tag)
                                                     {
                                                         finish();
                                                     }

                                                     @Override
                                                     public void onOk(Object tag)
                                                     {
                                                         if (parentPage == 1)
                                                         {
                                                             Intent loadIntent = new Intent(SignupActivity.this,
                                                                     LoadingActivity.class);
                                                             startActivity(loadIntent);
                                                         }
                                                         else
                                                         {
                                                             setResult(RESULT_OK);
                                                         }
                                                         finish();
                                                     }
                                                 };

    /**
     * Given to the title bar for every parentPage. onConfirm just finishes and leaves the result
     * unset, while onDismiss takes the same route as the skip button.
     */
    private BaseFragmentActivity.DialogCallback titleBarListener = new BaseFragmentActivity.DialogCallback() {
                                                                    @Override
                                                                    public void onConfirm()
                                                                    {
                                                                        finish();
                                                                    }

                                                                    @Override
                                                                    public void onDismiss()
                                                                    {
                                                                        if (parentPage == 1)
                                                                        {
                                                                            Intent loadIntent = new Intent(
                                                                                    SignupActivity.this,
                                                                                    LoadingActivity.class);
                                                                            startActivity(loadIntent);
                                                                            finish();
                                                                        }
                                                                        else
                                                                        {
                                                                            setResult(RESULT_OK);
                                                                            finish();
                                                                        }
                                                                    }
                                                                };

    /**
     * Builds "<length> / <max>" and colors the part before the slash with countHighlight. For
     * "abc" and 16 the text is "3 / 16" and indexOf("/") is 2, so characters 0-1 ("3 ") are
     * colored. For 12 characters it is "12 / 16" with characters 0-2 colored. The length is the
     * String's length, so it counts UTF-16 units.
     */
    public void updateCountText(final TextView countText, final String input, final int maxLength)
    {
        String raw = String.format("%d %s %d", input.length(), "/", maxLength);
        final int indextStart = raw.indexOf("/");

        SpannableStringBuilder ssb = new SpannableStringBuilder(raw);
        ssb.setSpan(new ForegroundColorSpan(getResources().getColor(ColorIds.countHighlight)), 0, indextStart,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        countText.setText(ssb);
    }

}
