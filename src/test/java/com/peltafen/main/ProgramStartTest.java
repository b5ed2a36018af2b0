package com.peltafen.main;

import static com.peltafen.login.LoginServer.await;
import static com.peltafen.login.LoginServer.json;
import static com.peltafen.login.LoginServer.loggedIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.google.gson.JsonParser;
import com.peltafen.login.LoginServer;
import com.peltafen.login.login.LoginActivity;
import com.peltafen.main.client.list.ClientListActivity;
import com.peltafen.utils.utils.SpUtils;
import com.syvolio.core.RolePermission;
import com.syvolio.core.utils.Constants;
import com.syvolio.factory.stub.RestServer;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The program's start: the real Application and launcher against the REST stand-in. The README's start command
 * runs {@link #firstRunAcceptsConsentAndReachesLogin()}, which prints the screen it reached and saves a picture.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProgramStartTest {
    /**
     * The path the welcome screen asks for its update check; the first test expects it to have
     * been requested with terminalType=1.
     */
    private static final String UPDATE = "/factory/mobile/appVersions/updateInfo";
    private RestServer server;

    @Before
    public void pointAppAtStandIn() throws Exception {
        server = LoginServer.start();
        // The default answer uses updateSwitch 0 so the start goes straight on; the update test
        // answers the same path again before building the activity.
        Map<String, Object> noUpdate = new HashMap<>();
        noUpdate.put("updateSwitch", 0);
        server.answer("GET", UPDATE, noUpdate);
    }

    @After
    public void stopStandIn() {
        server.stop();
    }

    @Test
    public void firstRunAcceptsConsentAndReachesLogin() throws Exception {
        // Consent has not been stored yet, so the latest dialog after setup is the consent dialog.
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent.isShowing());
        // click calls performClick directly, so unlike tap it does not care whether another view
        // covers the button.
        click(consent.getWindow().getDecorView(), "同意");

        // The started Intent is reused to build LoginActivity, so the screen gets the same extras
        // the welcome screen sent.
        Intent next = LoginServer.started(LoginActivity.class.getName());
        // Consent is stored as the string "true" under KEY_TYPE_SQ; consentGiven writes the same
        // value for tests that skip the dialog.
        assertEquals("true", SpUtils.getCacheString(RuntimeEnvironment.getApplication(), Constants.KEY_TYPE_SQ));
        Activity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        List<String> texts = visibleTexts(login.getWindow().getDecorView(), new ArrayList<>());
        System.out.println("Screen reached: " + login.getClass().getName() + "\n  " + String.join("\n  ", texts));
        save(login.getWindow().getDecorView(), new File("target/screens/login.png"));
        assertTrue(server.requests().contains("GET " + UPDATE + "?terminalType=1"));
    }

    @Test
    public void updateAnsweredWithAnUpdateShowsTheUpdateDialog() throws Exception {
        // With consent already stored, the welcome screen skips the dialog and goes to the update
        // check.
        consentGiven();
        Map<String, Object> update = new HashMap<>();
        update.put("updateSwitch", 1);
        update.put("appVersion", "9.9.9");
        update.put("releaseNotes", "新版本");
        server.answer("GET", UPDATE, update);
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        // The supplier returns null until a dialog is showing, so the test waits for the update
        // dialog after the answer is handled.
        Dialog dialog = LoginServer.await(() -> {
            Dialog latest = ShadowDialog.getLatestDialog();
            return latest != null && latest.isShowing() ? latest : null;
        });
        assertTrue(visibleTexts(dialog.getWindow().getDecorView(), new ArrayList<>()).toString().contains("新版本"));
    }

    @Test
    public void updateCheckFailingStillGoesOnToLogin() throws Exception {
        consentGiven();
        // Makes the update check fail with code "500"; the start must still reach LoginActivity.
        server.fail("GET", UPDATE, "500", "服务器异常");
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        assertEquals(LoginActivity.class.getName(), LoginServer.started(LoginActivity.class.getName()).getComponent().getClassName());
    }

    /**
     * The way in by touch on a phone of 360 x 740 dp: consent, sign-in, the tabs, a list. On each screen every control is
     * drawn with a size, inside the screen (or inside something that scrolls) and is what a touch at its centre reaches;
     * every text is drawn with a size. A picture of each screen goes to target/screens/phone-*.png.
     */
    @Test
    @Config(qualifiers = "w360dp-h740dp")
    public void onAPhoneEachScreenFromTheStartIsReachedAndUsedByTouch() throws Exception {
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        Dialog consent = ShadowDialog.getLatestDialog();
        // checked returns the root it verified, so the tap runs on the same laid-out tree.
        tap(checked("consent", consent.getWindow().getDecorView()), "同意");

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, LoginServer.started(LoginActivity.class.getName())).setup().get();
        View screen = checked("login", login.getWindow().getDecorView());
        // Switching to the code mode must show et_phone_code; the test then switches back before
        // filling in number and password.
        tap(screen, "验证码登录");
        assertTrue(checked("login-sms", screen).findViewById(com.peltafen.login.R.id.et_phone_code).isShown());
        tap(screen, "密码登录");
        ((EditText) login.findViewById(com.peltafen.login.R.id.et_phone_number)).setText("13800000001");
        ((EditText) login.findViewById(com.peltafen.login.R.id.et_pwd)).setText("abc123");
        // Registers these credentials so that a login with them is answered with loggedIn("p1").
        server.user("13800000001", "abc123", loggedIn("p1"));
        // The permission tree holds only the customer-list code, which the home screen later shows
        // as an entry to tap.
        server.answer("GET", LoginServer.TREE, JsonParser.parseString("[{code:'" + RolePermission.INSTANCE.getCUSTOMER_LIST() + "'}]"));
        // Tapping the agreement text must tick the checkbox, which proves the touch reached it.
        tap(screen, "我已阅读并同意");
        assertTrue(((CompoundButton) login.findViewById(com.peltafen.login.R.id.checkbox)).isChecked());
        tap(checked("login-filled", screen), "登录");
        LoginServer.mainOpened();

        // produceOrderSameDayNum '12' is the value tv_sale_num is awaited to show below.
        server.answer("GET", "/factory/mobile/index/indexStatistics", json("{produceOrderSameDayNum:'12',goodsSameDayNum:'3',inReceiptSameDayNum:'5',goodsOutSameDayNum:'7',indexTaskNum:0}"));
        server.answer("GET", "/factory/mobile/employeeResource/list", JsonParser.parseString("[{name:'客户管理',code:'"
                + RolePermission.INSTANCE.getCUSTOMER_LIST() + "',selected:true}]"));
        server.answer("GET", "/factory/mobile/ruleInfo/listAllByProviderId", new ArrayList<>());
        MpsMainActivity main = Robolectric.buildActivity(MpsMainActivity.class).setup().get();
        View home = main.getWindow().getDecorView();
        // await gets null until the text reads 12, so it waits until the statistics answer has
        // been bound.
        await(() -> "12".contentEquals(((TextView) main.findViewById(R.id.tv_sale_num)).getText()) ? true : null);
        await(() -> text(home, "客户管理"));
        checked("home", home);
        // The tabs end on the first one, so the home tab is showing again when the customer entry
        // is tapped.
        for (String tab : new String[] {"业绩", "统计", "设置", "首页"}) {
            tap(home, tab);
            assertTrue(tab, ((CompoundButton) text(home, tab)).isChecked());
            checked("tab-" + tab, home);
        }
        tap(home, "客户管理");
        // Built from the Intent the tap on the entry started, so it proves the entry opens the
        // customer list.
        ClientListActivity clients = Robolectric.buildActivity(ClientListActivity.class, LoginServer.started(ClientListActivity.class.getName())).setup().get();
        checked("clients", clients.getWindow().getDecorView());
    }

    private static void consentGiven() {
        SpUtils.saveCacheString(RuntimeEnvironment.getApplication(), Constants.KEY_TYPE_SQ, "true");
    }

    /**
     * Searches depth first in child order and clicks the first shown TextView whose text matches
     * exactly; it returns false when nothing matches.
     */
    private static boolean click(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (click(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /**
     * Collects texts in tree order and skips hidden subtrees. An empty EditText with hint h is
     * listed as "[h]", and a view with neither text nor hint adds nothing.
     */
    private static List<String> visibleTexts(View view, List<String> texts) {
        if (!view.isShown()) return texts;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            if (text != null && text.length() > 0) texts.add(text.toString());
            else if (hint != null && hint.length() > 0) texts.add("[" + hint + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) visibleTexts(((ViewGroup) view).getChildAt(i), texts);
        }
        return texts;
    }

    private static void save(View view, File file) throws Exception {
        // Uses at least 1 px per side, because Bitmap.createBitmap rejects a zero width or height
        // on a screen not laid out yet.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }

    /** Lays the screen out, saves its picture and fails on each control or text that cannot be seen or touched. */
    private static View checked(String name, View root) throws Exception {
        // Runs pending layout and posted work first, so sizes and positions are final before they
        // are measured.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> faults = new ArrayList<>();
        // The root is passed as the screen bounds and as the start of hit-testing for every
        // descendant.
        check(root, root, false, faults);
        // The picture is saved before the assertion, so a failing screen still leaves its PNG.
        save(root, new File("target/screens/phone-" + name + ".png"));
        assertTrue(name + ": " + faults, faults.isEmpty());
        return root;
    }

    private static void check(View view, View root, boolean scrolls, List<String> faults) {
        // INVISIBLE and GONE views are skipped together with their children.
        if (view.getVisibility() != View.VISIBLE) return;
        boolean control = view.hasOnClickListeners() || view instanceof EditText;
        boolean text = view instanceof TextView && ((TextView) view).getText().length() > 0;
        if (control || text) {
            Rect at = new Rect();
            boolean seen = view.getGlobalVisibleRect(at);
            String name = describe(view);
            // Only the first failing condition is reported. For example, on a 1080 px wide root a
            // view at x 1000 that is 200 px wide ends at 1200 and is off the screen. The covered
            // check runs only for controls that are partly visible.
            if (view.getWidth() == 0 || view.getHeight() == 0) faults.add(name + " is 0 px");
            else if (!scrolls && !new Rect(0, 0, root.getWidth(), root.getHeight()).contains(bounds(view))) faults.add(name + " is off the screen");
            else if (control && seen && !reaches(hit(root, at.centerX(), at.centerY()), view)) faults.add(name + " is covered by " + describe(hit(root, at.centerX(), at.centerY())));
        }
        if (view instanceof ViewGroup) {
            // Once inside a scrolling container, descendants are never checked for being off the
            // screen, since scrolling can bring them in.
            boolean inner = scrolls || view instanceof ScrollView || view instanceof HorizontalScrollView || view instanceof RecyclerView
                    || view instanceof AbsListView || view instanceof ViewPager || view instanceof WebView;
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) check(((ViewGroup) view).getChildAt(i), root, inner, faults);
        }
    }

    /**
     * Uses window coordinates. The root decor view starts at the window origin, so these compare
     * directly with the root's size and with hit points.
     */
    private static Rect bounds(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    /** The view a touch at (x, y) goes to: the topmost clickable one under it. */
    private static View hit(View view, int x, int y) {
        // Returns null for a point outside this view, so hidden or distant branches are never
        // picked.
        if (view.getVisibility() != View.VISIBLE || !bounds(view).contains(x, y)) return null;
        if (view instanceof ViewGroup) {
            // Children are tried from last to first, because later children are drawn on top.
            for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
                View target = hit(((ViewGroup) view).getChildAt(i), x, y);
                if (target != null) return target;
            }
        }
        // A view that is neither clickable nor long-clickable gives null, so its parent gets the
        // touch, as it would on a device.
        return view.isClickable() || view.isLongClickable() ? view : null;
    }

    private static boolean reaches(View target, View control) {
        // Walks up from the view that receives the touch. A clickable child inside the control
        // also counts as reaching it.
        for (View v = target; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) if (v == control) return true;
        return false;
    }

    private static String describe(View view) {
        if (view == null) return "nothing";
        // Views without an id (id 0 or below) are named by their class.
        String id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : view.getClass().getSimpleName();
        return view instanceof TextView ? id + " '" + ((TextView) view).getText() + "'" : id;
    }

    /** Touches the centre of the shown view that has the text, as a finger does. */
    private static void tap(View root, String word) throws InterruptedException {
        // The view is found only among shown views, by exact text.
        View view = text(root, word);
        assertTrue("no '" + word + "' to touch", view != null);
        Rect at = new Rect();
        assertTrue("'" + word + "' is not on the screen", view.getGlobalVisibleRect(at));
        long now = SystemClock.uptimeMillis();
        // Both events go through the root at the same point 50 ms apart, so the topmost view at
        // the centre gets the tap, as a finger's would.
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at.centerX(), at.centerY(), 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, at.centerX(), at.centerY(), 0));
        // Idles the main looper so click handlers and any activity starts run before the next
        // step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the first shown TextView in tree order whose text equals word exactly, or null,
     * which lets await keep waiting.
     */
    private static View text(View view, String word) {
        if (!view.isShown()) return null;
        if (view instanceof TextView && word.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = text(((ViewGroup) view).getChildAt(i), word);
                if (found != null) return found;
            }
        }
        return null;
    }
}
