/*
 * Drives the profile screen and the password reset screen under Robolectric against a RestServer
 * from LoginServer, which each test primes with canned replies or errors before it builds the
 * activity. setUp marks the user as logged in with id u1 before any screen exists, and tearDown
 * stops the server so each test starts with a fresh one. The tests follow the logout path back to
 * LoginActivity, check that a refused password change leaves the user on the reset screen, and
 * check that a name edited on SetNameActivity reaches the profile through the activity result.
 */
package com.peltafen.main.more.me;

import static com.peltafen.login.LoginServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;
import com.peltafen.login.LoginServer;
import com.peltafen.login.login.LoginActivity;
import com.peltafen.main.R;
import com.peltafen.res.MenuEditTextView;
import com.peltafen.res.MenuTextView;
import com.syvolio.core.utils.MUserManager;
import com.syvolio.factory.stub.RestServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MeInfoActivityTest {
    private RestServer server;

    @Before
    public void setUp() throws Exception {
        server = LoginServer.start();
        // The login flag is set here so that the logout test can show it turning false; the user
        // id is saved before any screen is built.
        MUserManager.setLogin(true);
        MUserManager.saveUserID("u1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void profileShowsAndLogoutReturnsToLogin() throws Exception {
        // The reply must be registered before setup(), because the profile starts loading while it
        // is being built.
        server.answer("GET", "/factory/mobile/employee/getById", LoginServer.json("{userName:'张三',phone:'13800000001',roleNames:['开单']}"));
        MeInfoActivity me = Robolectric.buildActivity(MeInfoActivity.class).setup().get();
        MenuTextView name = me.findViewById(R.id.menu_name);
        // The reply arrives asynchronously, so the test waits until the name row shows the
        // userName from the reply; await keeps calling the lambda until it returns a non-null
        // value.
        await(() -> "张三".equals(String.valueOf(name.getText())) ? true : null);

        me.findViewById(R.id.btn_logout).performClick();
        // Tapping logout only opens a confirmation dialog; the user is logged out only after its
        // btn_confirm is tapped.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.findViewById(R.id.btn_confirm).performClick();
        LoginServer.started(LoginActivity.class.getName());
        assertFalse(MUserManager.isLogin());
    }

    @Test
    public void wrongOldPasswordKeepsTheUserLoggedIn() throws Exception {
        // fail registers an error code and message for this endpoint; the screen is expected to
        // show that message as a toast.
        server.fail("POST", "/factory/mobile/employee/changePassword", "790010", "原密码错误");
        ResetPassWordActivity reset = Robolectric.buildActivity(ResetPassWordActivity.class).setup().get();
        ((MenuEditTextView) reset.findViewById(R.id.et_old)).setText("old123");
        ((MenuEditTextView) reset.findViewById(R.id.et_new)).setText("new123");
        ((MenuEditTextView) reset.findViewById(R.id.et_new_again)).setText("new123");
        ((TextView) reset.findViewById(R.id.btn_confirm)).performClick();
        await(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()) ? true : null);
        // After the error, no screen (the login screen, for example) may have been started.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        // the passwords travel in the body, not in the address that proxies and logs record
        assertEquals("old123", server.sent("POST", "/factory/mobile/employee/changePassword").get(0).get("oldPassword").getAsString());
        assertTrue(server.requests().contains("POST /factory/mobile/employee/changePassword"));
    }

    @Test
    public void nameRowOpensTheNameScreenAndShowsTheNewName() throws Exception {
        server.answer("GET", "/factory/mobile/employee/getById", LoginServer.json("{userName:'张三',phone:'13800000001'}"));
        server.answer("POST", "/factory/mobile/userManager/update", true);
        MeInfoActivity me = Robolectric.buildActivity(MeInfoActivity.class).setup().get();
        MenuTextView name = me.findViewById(R.id.menu_name);
        await(() -> "张三".equals(String.valueOf(name.getText())) ? true : null);
        name.performClick();
        // The row starts SetNameActivity for a result; the captured IntentForResult is used both
        // to build the name screen and to hand its result back.
        ShadowActivity.IntentForResult open = shadowOf(me).getNextStartedActivityForResult();
        assertEquals(SetNameActivity.class.getName(), open.intent.getComponent().getClassName());

        // The name screen is built from the same Intent, so the current name it prefills must
        // travel in that Intent.
        SetNameActivity set = Robolectric.buildActivity(SetNameActivity.class, open.intent).setup().get();
        assertEquals("张三", String.valueOf(((MenuEditTextView) set.findViewById(R.id.menu_name)).getText()));
        ((MenuEditTextView) set.findViewById(R.id.menu_name)).setText("李四");
        set.findViewById(R.id.btn_confirm).performClick();
        // The screen finishes only after the update reply arrives, so waiting for isFinishing also
        // waits for the POST.
        await(() -> set.isFinishing() ? true : null);
        assertEquals(true, server.requests().contains("POST /factory/mobile/userManager/update"));
        // The two activities are built separately, so the result is delivered by hand with the
        // name screen's result code and Intent.
        shadowOf(me).receiveResult(open.intent, shadowOf(set).getResultCode(), shadowOf(set).getResultIntent());
        assertEquals("李四", String.valueOf(name.getText()));

        me.findViewById(R.id.menu_phone).performClick();
        assertEquals(ChangePhoneActivity.class.getName(),
                shadowOf(me).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }
}
