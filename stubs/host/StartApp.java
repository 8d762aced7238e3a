// The start runner: the host's part of starting the app, with Robolectric as the Android host. Run
// only by `mvn -q -Pstart test -Dstart=<ActivitySimpleName>` (default: the launcher). It brings up
// the backend and SIP replacements on this machine and points the app at them, boots the app from
// its manifest (Application AppApplication), puts a SIM in the phone, launches the named activity,
// runs the main looper and the services the app starts, follows every activity a screen starts
// (delivering results back to the screen that asked), answers runtime permission requests as a
// user would (-Dgrant=false denies them), prints each screen's name and saves a PNG of each (with
// any dialog on top) under start/ in the build directory (target/). With
// -Dregister=<dial>:<number> the user also registers that phone through the app's own
// registration screens when they come up, and with -Dpush=<key>:<value>,...;... the phone then
// hands those messages to the app's messaging service and the user taps what they post. With
// -Duser=<step>;... the user takes those steps in turn (User.step). The phone's gallery answers a
// picture pick with one picture, and its browser loads the backend's pages into a screen's web
// view, where the user taps a page's only button.
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import app.api.SettingsStore;
import app.res.ViewIds;
import backend.BackendServer;
import com.garsarix.android.dosirac.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import sip.SipServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h780dp") // a phone's screen, tall enough for the dial tab's speed-dial grid
public class StartApp {

    private static final String ACTIVITIES = "com.garsarix.android.fragment.activitys.";

    /** One running screen: its controller, who started it and with which request code. */
    private static final class Screen {
        final ActivityController<? extends Activity> controller;
        final Screen parent;
        final Intent intent;
        final int requestCode;
        boolean shot;
        String file;

        Screen(ActivityController<? extends Activity> controller, Screen parent, Intent intent, int requestCode) {
            this.controller = controller;
            this.parent = parent;
            this.intent = intent;
            this.requestCode = requestCode;
        }

        Activity activity() {
            return controller.get();
        }
    }

    private final List<Screen> screens = new ArrayList<>();
    private final Set<Object> answeredRequests = new LinkedHashSet<>();
    private int shots = 0;
    private Application app;
    private File outDir;
    private String backend;
    private final Set<String> pagesLoaded = new LinkedHashSet<>();

    @Test
    public void start() throws Exception {
        String name = System.getProperty("start", "EmptyActivity");
        app = RuntimeEnvironment.getApplication();
        // Pictures go to the build directory (target/ unless -Dbuild.dir), beside the resource
        // package that the build's test_config.properties names.
        java.util.Properties config = new java.util.Properties();
        try (java.io.InputStream in = StartApp.class.getClassLoader().getResourceAsStream("com/android/tools/test_config.properties")) {
            config.load(in);
        }
        outDir = new File(new File(config.getProperty("android_resource_apk")).getParentFile(), "start");
        outDir.mkdirs();

        backend = BackendServer.start();
        SipServer sip = new SipServer();
        BackendServer.get().sipPort = sip.start();
        sip.link(BackendServer.get());
        System.out.println("[start] backend " + backend + ", SIP ws://127.0.0.1:" + BackendServer.get().sipPort + "/ws");

        // The phone this host is: a US SIM in the slot.
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
        shadowOf(tm).setSimOperator("310260");
        shadowOf(tm).setSimCountryIso("us");
        shadowOf(tm).setNetworkCountryIso("us");

        Class<? extends Activity> cls = Class.forName(name.contains(".") ? name : ACTIVITIES + name).asSubclass(Activity.class);
        Intent intent = new Intent(app, cls);
        if (name.equals("EmptyActivity")) {
            intent.setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        }
        launch(intent, null, -1);
        runUntilQuiet(intent);
        String push = System.getProperty("push", "");
        if (!push.isEmpty()) {
            deliver(push, intent);
        }
        Screen top = top();
        if (top != null) {
            shoot(top);
        }
        System.out.println("[start] done: " + (top == null ? "no screen left" : "showing " + top.activity().getClass().getSimpleName()));
        sip.stop();
        BackendServer.stop();
    }

    private void runUntilQuiet(Intent intent) throws Exception {
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() - quietSince < 4000 && screens.size() < 40) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            if (step()) {
                quietSince = System.currentTimeMillis();
            }
            if (top() == null && registered()) {
                // The task emptied after registering: the user opens the app at the start again.
                System.out.println("[start] the user opens " + intent.getComponent().getShortClassName() + " again");
                launch(new Intent(intent), null, -1);
                quietSince = System.currentTimeMillis();
            }
        }
    }

    /**
     * -Dpush=MT:51,S:77,...;MT:42,CU:... : messages the phone hands to the app's messaging service
     * once the app is quiet, each after the app is quiet again; the user taps each notification a
     * message posts. MT:21 alone is a call the backend places to the -Dregister phone; a later
     * message without CI (MT:22) is about that call.
     */
    private String callId;

    private void deliver(String push, Intent intent) throws Exception {
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        FirebaseMessagingService service = Robolectric.setupService(FirebaseMessagingService.class);
        for (String message : push.split(";")) {
            Bundle data = new Bundle();
            for (String pair : message.split(",")) {
                data.putString(pair.substring(0, pair.indexOf(':')), pair.substring(pair.indexOf(':') + 1));
            }
            Set<Notification> before = new java.util.HashSet<>(shadowOf(notifications).getAllNotifications());
            System.out.println("[start] push " + message);
            String register = System.getProperty("register", "");
            if ("21".equals(data.getString("MT")) && !data.containsKey("CI") && register.contains(":")) {
                // A call to the registered phone from +1 202 555 0123, placed at the backend, which pushes it.
                BackendServer.get().placeInboundCall(register.split(":")[0], register.split(":")[1], "1", "2025550123").forEach(data::putString);
                callId = data.getString("CI");
            } else if (data.containsKey("MT") && !data.containsKey("CI") && callId != null) {
                // The end of that call (MT 22, 23) carries its id.
                data.putString("CI", callId);
            }
            if (data.containsKey("CU")) {
                // The server that pushes an event coupon holds it: 3000 of call credit for 30 days.
                BackendServer.get().createCoupon(data.getString("CU"), "CUT0002", "Event", 3000, 30, false);
            }
            service.onMessageReceived(new RemoteMessage(data));
            ShadowLooper.idleMainLooper();
            for (Notification n : shadowOf(notifications).getAllNotifications()) {
                if (!before.contains(n) && n.contentIntent != null) {
                    System.out.println("[start] user taps the notification: " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
                    launch(shadowOf(n.contentIntent).getSavedIntent(), top(), -1);
                }
            }
            runUntilQuiet(intent);
        }
    }

    /** One round of the host's work; true when something moved on. */
    private boolean step() throws Exception {
        boolean moved = false;
        Screen top = top();
        if (top != null) {
            moved |= answerPermissions(top.activity());
            moved |= User.act(top.activity());
            moved |= browse(top.activity().getWindow().getDecorView());
        }
        // Activities started since the last round, in the order they were started.
        List<Intent> started = new ArrayList<>();
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            started.add(0, next);
        }
        List<ShadowActivity.IntentForResult> forResult = new ArrayList<>();
        if (!screens.isEmpty()) {
            ShadowActivity any = shadowOf(screens.get(screens.size() - 1).activity());
            for (ShadowActivity.IntentForResult next; (next = any.getNextStartedActivityForResult()) != null; ) {
                forResult.add(0, next);
            }
        }
        for (int i = 0; i < started.size(); i++) {
            Intent next = started.get(i);
            int requestCode = i < forResult.size() ? forResult.get(i).requestCode : -1;
            if (next.getComponent() == null || !next.getComponent().getPackageName().equals(app.getPackageName())) {
                System.out.println("[start] outside the app: " + next);
                if (Intent.ACTION_PICK.equals(next.getAction()) && requestCode >= 0 && top != null) {
                    // The phone's gallery: the user picks its one picture, a solid teal square.
                    File picture = new File(outDir, "gallery.png");
                    Bitmap square = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);
                    square.eraseColor(0xFF00897B);
                    try (FileOutputStream out = new FileOutputStream(picture)) {
                        square.compress(Bitmap.CompressFormat.PNG, 100, out);
                    }
                    System.out.println("[start] the gallery gives " + picture);
                    shadowOf(top.activity()).receiveResult(next, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
                    moved = true;
                }
                continue;
            }
            for (Screen s : screens) {
                if (!s.shot) {
                    shoot(s);
                }
            }
            launch(next, top, requestCode);
            moved = true;
        }
        // Services the app started run as the host would run them.
        for (Intent service; (service = shadowOf(app).getNextStartedService()) != null; ) {
            if (service.getComponent() != null && service.getComponent().getPackageName().equals(app.getPackageName())) {
                System.out.println("[start] service " + service.getComponent().getShortClassName());
                Robolectric.buildService(Class.forName(service.getComponent().getClassName()).asSubclass(android.app.Service.class), service)
                        .create().startCommand(0, ++serviceStarts);
                moved = true;
            }
        }
        // Screens that finished: their results go back to the screen that asked for them.
        for (Screen s : new ArrayList<>(screens)) {
            if (s.activity().isFinishing() || s.activity().isDestroyed()) {
                if (!s.shot) {
                    shoot(s);
                }
                screens.remove(s);
                if (!s.activity().isDestroyed()) {
                    s.controller.pause().stop().destroy();
                }
                System.out.println("[start] finished " + s.activity().getClass().getSimpleName());
                if (s.requestCode >= 0 && s.parent != null && screens.contains(s.parent)) {
                    ShadowActivity result = shadowOf(s.activity());
                    shadowOf(s.parent.activity()).receiveResult(s.intent, result.getResultCode(), result.getResultIntent());
                    if (top() == s.parent) {
                        s.parent.controller.resume();
                    }
                }
                moved = true;
            }
        }
        return moved;
    }

    private int serviceStarts = 0;

    /**
     * The phone's browser: a web view's page on the backend is fetched and reported finished to the
     * screen's web view client; a page whose one form posts is sent, as the user tapping its button.
     */
    private boolean browse(View view) throws Exception {
        boolean moved = false;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                moved |= browse(((android.view.ViewGroup) view).getChildAt(i));
            }
        }
        String url = view instanceof WebView ? shadowOf((WebView) view).getLastLoadedUrl() : null;
        if (url == null || !url.startsWith(backend) || !pagesLoaded.add(System.identityHashCode(view) + url)) {
            return moved;
        }
        WebView web = (WebView) view;
        HttpURLConnection page = (HttpURLConnection) new URL(url).openConnection();
        String html;
        try (InputStream in = page.getInputStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        System.out.println("[start] web page " + page.getURL());
        shadowOf(web).getWebViewClient().onPageFinished(web, page.getURL().toString());
        Matcher form = Pattern.compile("<form action=\"([^\"]+)\" method=\"post\">").matcher(html);
        if (form.find()) {
            HttpURLConnection sent = (HttpURLConnection) new URL(page.getURL(), form.group(1)).openConnection();
            sent.setRequestMethod("POST");
            sent.getResponseCode();
            System.out.println("[start] user taps the page's button: web page " + sent.getURL());
            shadowOf(web).getWebViewClient().onPageFinished(web, sent.getURL().toString());
        }
        return true;
    }

    private void launch(Intent intent, Screen parent, int requestCode) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Screen top = top();
        boolean singleTop = (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0
                || app.getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode == ActivityInfo.LAUNCH_SINGLE_TOP;
        if (top != null && singleTop && top.activity().getClass() == cls) {
            System.out.println("[start] new intent for " + cls.getSimpleName());
            top.controller.newIntent(intent);
            return;
        }
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            for (Screen s : screens) {
                s.activity().finish();
            }
        }
        System.out.println("[start] screen " + cls.getSimpleName() + (requestCode >= 0 ? " (request " + requestCode + ")" : ""));
        for (Screen s : screens) {
            if (!s.activity().isFinishing() && s.activity().getWindow() != null) {
                s.controller.pause();
            }
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        screens.add(new Screen(controller, parent, intent, requestCode));
    }

    private boolean relaunched = false;

    /** True once, the first time the phone is found registered by -Dregister with no screen left. */
    private boolean registered() {
        if (relaunched || !System.getProperty("register", "").contains(":")
                || !SettingsStore.isRegist(app)) {
            return false;
        }
        relaunched = true;
        return true;
    }

    private Screen top() {
        for (int i = screens.size() - 1; i >= 0; i--) {
            if (!screens.get(i).activity().isFinishing()) {
                return screens.get(i);
            }
        }
        return null;
    }

    /** A permission request is answered as a user would: granted, unless -Dgrant=false. */
    private boolean answerPermissions(Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request == null || !answeredRequests.add(request)) {
            return false;
        }
        boolean grant = !"false".equals(System.getProperty("grant"));
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            results[i] = grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        if (grant) {
            shadowOf(app).grantPermissions(request.requestedPermissions);
        }
        System.out.println("[start] permissions " + (grant ? "granted" : "denied") + ": " + String.join(", ", request.requestedPermissions));
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        return true;
    }

    /** Saves the screen, with the dialogs it shows drawn on top, as NN-Name.png. */
    private void shoot(Screen screen) throws Exception {
        screen.shot = true;
        Activity activity = screen.activity();
        ShadowLooper.idleMainLooper();
        View decor = activity.getWindow().getDecorView();
        int w = Math.max(decor.getWidth(), 1), h = Math.max(decor.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        decor.draw(canvas);
        StringBuilder texts = new StringBuilder();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.getOwnerActivity() == activity || dialog.isShowing() && dialog.getContext() != null
                    && unwrap(dialog.getContext()) == activity) {
                View d = dialog.getWindow().getDecorView();
                canvas.drawColor(0x99000000);
                canvas.save();
                canvas.translate(Math.max(0, (w - d.getWidth()) / 2f), Math.max(0, (h - d.getHeight()) / 2f));
                d.draw(canvas);
                canvas.restore();
                collectTexts(d, texts);
            }
        }
        if (screen.file == null) {
            screen.file = String.format("%02d-%s.png", ++shots, activity.getClass().getSimpleName());
        }
        String file = screen.file;
        try (FileOutputStream out = new FileOutputStream(new File(outDir, file))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[start] " + activity.getClass().getSimpleName() + " -> " + new File(outDir, file)
                + (texts.length() > 0 ? "  dialog: " + texts.toString().trim() : ""));
    }

    private static Context unwrap(Context context) {
        while (context instanceof android.content.ContextWrapper && !(context instanceof Activity)) {
            context = ((android.content.ContextWrapper) context).getBaseContext();
        }
        return context;
    }

    private static void collectTexts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && !(view instanceof EditText) && ((TextView) view).getText().length() > 0) {
            out.append(" | ").append(((TextView) view).getText());
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), out);
            }
        }
    }

    /**
     * What the user does: taps on through the app's permission screen (unless -Dgrant=false), and
     * with -Dregister=<dial>:<number> agrees to the terms, types the number and then the code the
     * backend sent it on the registration screen, and skips the intro; a coupon screen opened with
     * a pushed coupon code is registered and its answer confirmed. Then the -Duser steps.
     */
    static final class User {
        private static final Set<String> done = new LinkedHashSet<>();

        static boolean act(Activity activity) throws Exception {
            return auto(activity) || step(activity);
        }

        private static int steps = 0;

        /**
         * The next -Duser step, once its screen is on top: Screen.id taps a view, Screen.id=text types
         * into it, Screen.id#n taps a list's or grid's item n, and dialog#n a shown dialog's item n.
         * Ids are the names in app.res.ViewIds or R.id.
         */
        private static boolean step(Activity activity) throws Exception {
            String[] all = System.getProperty("user", "").split(";");
            String step = steps < all.length ? all[steps].trim() : "";
            if (step.startsWith("dialog#") && ShadowAlertDialog.getLatestAlertDialog() != null
                    && ShadowAlertDialog.getLatestAlertDialog().isShowing()) {
                steps++;
                System.out.println("[start] user chooses item " + step.substring(7) + " of the dialog");
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(Integer.parseInt(step.substring(7)));
                return true;
            }
            if (!step.startsWith(activity.getClass().getSimpleName() + ".")) {
                return false;
            }
            String target = step.substring(step.indexOf('.') + 1).split("[=#]")[0];
            int id;
            try {
                id = ViewIds.class.getField(target).getInt(null);
            } catch (NoSuchFieldException e) {
                id = com.garsarix.android.dosirac.R.id.class.getField(target).getInt(null);
            }
            View view = activity.findViewById(id);
            if (view == null || !view.isShown()) {
                return false;
            }
            steps++;
            System.out.println("[start] user " + step);
            if (step.contains("=")) {
                ((TextView) view).setText(step.substring(step.indexOf('=') + 1));
            } else if (step.contains("#")) {
                AdapterView<?> list = (AdapterView<?>) view;
                int n = Integer.parseInt(step.substring(step.indexOf('#') + 1));
                list.performItemClick(list.getChildAt(n - list.getFirstVisiblePosition()), n, list.getItemIdAtPosition(n));
            } else {
                view.performClick();
            }
            return true;
        }

        private static boolean auto(Activity activity) {
            String simple = activity.getClass().getSimpleName();
            if (simple.equals("PermissionActivity") && !"false".equals(System.getProperty("grant"))) {
                return click(activity, "confirm", ViewIds.btnConfirm);
            }
            if (simple.equals("AddCouponAcitivity") && activity.getIntent().hasExtra("COUPON_NUMBER")) {
                return confirmDialog() || click(activity, "register", ViewIds.submitButton);
            }
            String register = System.getProperty("register", "");
            if (!register.contains(":")) {
                return false;
            }
            String dial = register.substring(0, register.indexOf(':')), number = register.substring(register.indexOf(':') + 1);
            if (simple.equals("TermsActivity")) {
                return click(activity, "agree", ViewIds.agreeButton);
            } else if (simple.startsWith("Tutorial")) {
                return click(activity, "skip", ViewIds.skipButton);
            } else if (simple.equals("RegistActivity")) {
                if (confirmDialog()) {
                    return true;
                }
                if (activity.findViewById(ViewIds.phoneStepLayout).getVisibility() == View.VISIBLE) {
                    ((EditText) activity.findViewById(ViewIds.phoneEdit)).setText(number);
                    return click(activity, "number", ViewIds.nextButton);
                }
                String code = BackendServer.get().codeFor(dial, number);
                if (code != null && activity.findViewById(ViewIds.codeStepLayout).getVisibility() == View.VISIBLE
                        && !done.contains("code@" + System.identityHashCode(activity))) {
                    ((EditText) activity.findViewById(ViewIds.codeEdit)).setText(code);
                    return click(activity, "code", ViewIds.authButton);
                }
            }
            return false;
        }

        /** Presses OK on a dialog not yet answered. */
        private static boolean confirmDialog() {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                View ok = dialog.isShowing() ? dialog.findViewById(ViewIds.okButton) : null;
                if (ok != null && done.add("confirm@" + System.identityHashCode(dialog))) {
                    System.out.println("[start] user confirms: " + collect(dialog.getWindow().getDecorView()));
                    return ok.performClick();
                }
            }
            return false;
        }

        private static boolean click(Activity activity, String what, int id) {
            View view = activity.findViewById(id);
            if (view == null || !view.isShown() || !done.add(what + "@" + System.identityHashCode(activity))) {
                return false;
            }
            System.out.println("[start] user taps " + what + " on " + activity.getClass().getSimpleName());
            return view.performClick();
        }

        private static String collect(View view) {
            StringBuilder out = new StringBuilder();
            collectTexts(view, out);
            return out.toString().trim();
        }
    }
}
