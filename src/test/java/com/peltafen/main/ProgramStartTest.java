package com.peltafen.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.peltafen.login.LoginServer;
import com.peltafen.login.login.LoginActivity;
import com.peltafen.utils.utils.SpUtils;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The program's start: the real Application and launcher against the REST stand-in. The README's start command
 * runs {@link #firstRunAcceptsConsentAndReachesLogin()}, which prints the screen it reached and saves a picture.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProgramStartTest {
    private static final String UPDATE = "/factory/mobile/appVersions/updateInfo";
    private RestServer server;

    @Before
    public void pointAppAtStandIn() throws Exception {
        server = LoginServer.start();
        // updateSwitch 0 means no update, so the welcome screen goes on to login.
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
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent.isShowing());
        // The button is found by its visible text.
        click(consent.getWindow().getDecorView(), "同意");

        Intent next = LoginServer.started(LoginActivity.class.getName());
        // Consent is stored as the string "true" under KEY_TYPE_SQ.
        assertEquals("true", SpUtils.getCacheString(RuntimeEnvironment.getApplication(), Constants.KEY_TYPE_SQ));
        Activity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        List<String> texts = visibleTexts(login.getWindow().getDecorView(), new ArrayList<>());
        System.out.println("Screen reached: " + login.getClass().getName() + "\n  " + String.join("\n  ", texts));
        save(login.getWindow().getDecorView(), new File("target/screens/login.png"));
        // The update check sends terminalType=1 in its query.
        assertTrue(server.requests().contains("GET " + UPDATE + "?terminalType=1"));
    }

    @Test
    public void updateAnsweredWithAnUpdateShowsTheUpdateDialog() throws Exception {
        // Consent is stored beforehand, as on a later run, so the consent dialog is not shown.
        consentGiven();
        Map<String, Object> update = new HashMap<>();
        update.put("updateSwitch", 1);
        update.put("appVersion", "9.9.9");
        update.put("releaseNotes", "新版本");
        server.answer("GET", UPDATE, update);
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        // The update answer arrives off the main thread, so the dialog is polled for.
        Dialog dialog = LoginServer.await(() -> {
            Dialog latest = ShadowDialog.getLatestDialog();
            return latest != null && latest.isShowing() ? latest : null;
        });
        assertTrue(visibleTexts(dialog.getWindow().getDecorView(), new ArrayList<>()).toString().contains("新版本"));
    }

    @Test
    public void updateCheckFailingStillGoesOnToLogin() throws Exception {
        consentGiven();
        // A failed update check must not stop the launch.
        server.fail("GET", UPDATE, "500", "服务器异常");
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        assertEquals(LoginActivity.class.getName(), LoginServer.started(LoginActivity.class.getName()).getComponent().getClassName());
    }

    private static void consentGiven() {
        SpUtils.saveCacheString(RuntimeEnvironment.getApplication(), Constants.KEY_TYPE_SQ, "true");
    }

    private static boolean click(View view, String text) {
        // isShown() skips hidden views with the same text; the first match in depth-first order is
        // clicked.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (click(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        // false lets the caller go on to the next sibling.
        return false;
    }

    private static List<String> visibleTexts(View view, List<String> texts) {
        // A hidden view hides its whole subtree, so its children are not visited.
        if (!view.isShown()) return texts;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            // An empty field is listed by its hint, in brackets.
            if (text != null && text.length() > 0) texts.add(text.toString());
            else if (hint != null && hint.length() > 0) texts.add("[" + hint + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) visibleTexts(((ViewGroup) view).getChildAt(i), texts);
        }
        return texts;
    }

    private static void save(View view, File file) throws Exception {
        // At least 1 x 1, because createBitmap rejects a zero width or height, e.g. before layout.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The target/screens folder may not exist yet.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The quality of 100 has no effect for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }
}
