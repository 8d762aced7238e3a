/*
 * Static fields that copy R.string ids, so screens can refer to them through this class. They are
 * non-final ints assigned when the class loads, so they take the values of the generated R class
 * at that moment and can be reassigned at run time.
 */
package res;

import com.garsarix.android.dosirac.R;

/**
 * String resource ids used by the login, password and permission screens; they read the aapt-made R.
 */
@SuppressWarnings("all")
public abstract class StringIds {
    public static int cancel = R.string.cancel;
    public static int confirm = R.string.confirm;
    public static int emailIssueInvalidUser = R.string.emailIssueInvalidUser;
    public static int errorApiConnect = R.string.errorApiConnect;
    public static int errorVTCMailAuthentication = R.string.errorVTCMailAuthentication;
    public static int inviteCodeInvalidUser = R.string.inviteCodeInvalidUser;
    /**
     * The loginError fields are named by a number; each one points at the R.string entry that has
     * the same name.
     */
    public static int loginError500 = R.string.loginError500;
    public static int loginError501 = R.string.loginError501;
    public static int loginError502 = R.string.loginError502;
    public static int loginError503 = R.string.loginError503;
    public static int loginError515 = R.string.loginError515;
    public static int loginError540 = R.string.loginError540;
    public static int loginError545 = R.string.loginError545;
    public static int loginError900 = R.string.loginError900;
    public static int msgEmptyId = R.string.msgEmptyId;
    public static int msgInvalidId = R.string.msgInvalidId;
    public static int msgLoginFailed = R.string.msgLoginFailed;
    public static int ok = R.string.ok;
    public static int passwordReIssueOkMsg2 = R.string.passwordReIssueOkMsg2;
    /**
     * The permission dialog messages include a separate entry for the no-SIM case.
     */
    public static int permissionDialogCancelMsg = R.string.permissionDialogCancelMsg;
    public static int permissionDialogEnableMsg = R.string.permissionDialogEnableMsg;
    public static int permissionDialogMsg = R.string.permissionDialogMsg;
    public static int permissionDialogMsgNOSIM = R.string.permissionDialogMsgNOSIM;
    /**
     * These names keep their underscores exactly as the R entries spell them.
     */
    public static int permission_audio = R.string.permission_audio;
    public static int permission_contact = R.string.permission_contact;
    public static int permission_phone = R.string.permission_phone;
    public static int powerModeOnMsg = R.string.powerModeOnMsg;
    public static int settingPower = R.string.settingPower;
    public static int setup_pw = R.string.setup_pw;
    public static int signup = R.string.signup;
    public static int titleLogin = R.string.titleLogin;
    public static int userCallOffice = R.string.userCallOffice;
    public static int userDelete = R.string.userDelete;
    public static int userUnuseage = R.string.userUnuseage;
}
