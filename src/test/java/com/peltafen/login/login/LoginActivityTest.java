/*
 * Runs the login flows against the local REST server: password login with a factory choice, a
 * wrong and then a right password, an empty account, SMS login with a bad code, and WeChat login
 * that needs a phone bound. Each test starts from a fresh LoginActivity with the agreement ticked
 * and drives views by id. Because requests finish on other threads, results are awaited through
 * LoginServer.await as toasts or started screens. Each test then checks the requests the server
 * recorded, or the stored user.
 */
package com.peltafen.login.login;

import static com.peltafen.login.LoginServer.await;
import static com.peltafen.login.LoginServer.json;
import static com.peltafen.login.LoginServer.loggedIn;
import static com.peltafen.login.LoginServer.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import androidx.recyclerview.widget.RecyclerView;
import com.peltafen.login.LoginServer;
import com.peltafen.login.R;
import com.syvolio.core.MpsUrlConstants;
import com.syvolio.core.utils.MUserManager;
import com.syvolio.factory.stub.RestServer;
import com.syvolio.factory.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import java.util.ArrayList;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private RestServer server;
    private LoginActivity login;

    @Before
    public void setUp() throws Exception {
        server = LoginServer.start();
        // The employee tree is answered empty up front, since a finished login requests it.
        server.answer("GET", LoginServer.TREE, new ArrayList<>());
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.setChecked(true); // 勾选同意协议
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void type(int id, String text) {
        ((EditText) login.findViewById(id)).setText(text);
    }

    private String toast(String expected) throws InterruptedException {
        // Waits until the latest toast equals the expected text; otherwise await gives up after
        // 400 rounds of about 20 ms and throws.
        return await(() -> expected.equals(ShadowToast.getTextOfLatestToast()) ? expected : null);
    }

    @Test
    public void passwordLoginPicksTheFactoryAndOpensMain() throws Exception {
        // The account's answer lists two factories with needSelect true, so the login must open
        // the chooser rather than finish.
        server.user("13800000001", "abc123", json("{needSelect:true,employees:["
                + "{userId:'u1',providerId:'p1',providerName:'一厂'},{userId:'u2',providerId:'p2',providerName:'二厂'}]}"));
        type(R.id.et_phone_number, "13800000001");
        type(R.id.et_pwd, "abc123");
        login.findViewById(R.id.btn_login).performClick();

        // The chooser is started for a result from the login screen.
        ShadowActivity.IntentForResult pick = await(() -> shadowOf(login).getNextStartedActivityForResult());
        SelectLoginShopActivity shop = Robolectric.buildActivity(SelectLoginShopActivity.class, pick.intent).setup().get();
        RecyclerView list = shop.findViewById(R.id.recyclerview);
        // Measuring and laying out the list binds its rows; child 1 is the second row, 二厂, which
        // matches p2 checked below.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.getChildAt(1).findViewById(R.id.tv_name).performClick();
        shop.findViewById(R.id.btn_confirm).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(shop).getResultCode());

        // The answer for the second login is set before the result is delivered, because receiving
        // it sends that request.
        server.answer("POST", RestServer.LOGIN_PATH, loggedIn("p2"));
        // Hands the chooser's result back to the login screen as if the chooser had closed.
        shadowOf(login).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(shop).getResultIntent());
        // Passes on either the start of MpsMainActivity or ARouter's lost route to /main/main.
        LoginServer.mainOpened();
        assertEquals("p2", MUserManager.getProviderId());
        assertEquals("13800000001", MUserManager.getLoginName());
        // Proves the employee tree was fetched after login.
        assertTrue(server.requests().contains("GET " + LoginServer.TREE));
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        // The account's answer holds isSkipH5 true; the first attempt with abc999 gets the
        // server's error message.
        server.user("13800000001", "abc123", json("{isSkipH5:true}")); // an account with no company yet
        type(R.id.et_phone_number, "13800000001");
        type(R.id.et_pwd, "abc999");
        login.findViewById(R.id.btn_login).performClick();
        toast("账号或密码错误");
        assertTrue(server.requests().contains("POST " + RestServer.LOGIN_PATH));
        // After the failure no screen may have started.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        // the right password: the company registration opens
        type(R.id.et_pwd, "abc123");
        Thread.sleep(1100); // the button takes one tap a second
        login.findViewById(R.id.btn_login).performClick();
        // With the right password isSkipH5 leads to H5Activity, opened at the factory H5 address
        // plus /register/main.
        assertEquals(MpsUrlConstants.API_SERVER_URL_H5_FACTORY + "/register/main",
                started("com.syvolio.core.h5.H5Activity").getStringExtra("intent_name_url"));
    }

    @Test
    public void emptyAccountIsRefused() throws Exception {
        // Only the password is typed; the empty account must be refused before any request, so the
        // server records none.
        type(R.id.et_pwd, "abc123");
        login.findViewById(R.id.btn_login).performClick();
        toast("账号不能为空");
        assertTrue(server.requests().isEmpty());
    }

    @Test
    public void smsLoginWithAWrongCodeShowsTheServersMessage() throws Exception {
        login.findViewById(R.id.tv_sms_login).performClick();
        // Idling the main looper runs the fragment transaction that shows the SMS form.
        shadowOf(Looper.getMainLooper()).idle();
        LoginSmsFragment sms = (LoginSmsFragment) login.getSupportFragmentManager().findFragmentByTag(LoginSmsFragment.Companion.getTAG());
        ((EditText) sms.requireView().findViewById(R.id.et_phone_number)).setText("13800000002");
        sms.requireView().findViewById(R.id.tv_get_code).performClick();
        // The code request succeeds, shown by the 操作成功 toast.
        toast("操作成功");
        ((EditText) sms.requireView().findViewById(R.id.et_phone_code)).setText("0000");
        // The failure is set only after the code was sent, so only the login request fails.
        server.fail("POST", RestServer.LOGIN_PATH, "790003", "验证码错误");
        sms.requireView().findViewById(R.id.btn_login).performClick();
        toast("验证码错误");
        // A refused SMS login must start no screen.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
    }

    @Test
    public void weChatUserWithoutPhoneBindsOneAndLogsIn() throws Exception {
        // The first login answer asks for a phone to be bound instead of logging in.
        server.answer("POST", RestServer.LOGIN_PATH, json("{needBindWx:true}"));
        WXEntryActivity wx = Robolectric.buildActivity(WXEntryActivity.class).create().get();
        SendAuth.Resp resp = new SendAuth.Resp();
        // errCode 0 marks a granted authorisation; its code must be forwarded to the server.
        resp.errCode = 0;
        resp.code = "wx-code";
        wx.onResp(resp);
        // The WeChat entry screen closes itself after handing on the code.
        assertTrue(wx.isFinishing());

        Intent bindIntent = started(PhoneBindActivity.class.getName());
        // The WeChat code travels to PhoneBindActivity in the "code" extra.
        assertEquals("wx-code", bindIntent.getStringExtra("code"));
        PhoneBindActivity bind = Robolectric.buildActivity(PhoneBindActivity.class, bindIntent).setup().get();
        ((EditText) bind.findViewById(R.id.et_phone_number)).setText("13800000004");
        ((EditText) bind.findViewById(R.id.et_phone_code)).setText("1234");
        // This replaces the bind answer, so the confirm request gets a full login for p1.
        server.answer("POST", RestServer.LOGIN_PATH, loggedIn("p1"));
        bind.findViewById(R.id.btn_confirm).performClick();
        // Binding and logging in must end on the main screen.
        LoginServer.mainOpened();
    }
}
