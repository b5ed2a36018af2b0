/*
 * Drives the registration screen under Robolectric against a stub REST server started before and
 * stopped after each test. fill sets the form and presses next; one test checks the second step
 * and the sent tenant name, the other that an empty tenant name is refused with a toast and no
 * request.
 */
package com.peltafen.login.register;

import static com.peltafen.login.LoginServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import com.peltafen.login.LoginServer;
import com.peltafen.login.R;
import com.syvolio.factory.stub.RestServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginRegisterActivityTest {
    private RestServer server;
    private LoginRegisterActivity activity;

    @Before
    public void setUp() throws Exception {
        server = LoginServer.start();
        activity = Robolectric.buildActivity(LoginRegisterActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Only the tenant name varies; the other three fields get fixed values, so the phone number
     * asserted later must match the one set here.
     */
    private void fill(String tenant) {
        ((EditText) activity.findViewById(R.id.et_tenant_name)).setText(tenant);
        ((EditText) activity.findViewById(R.id.et_name)).setText("李四");
        ((EditText) activity.findViewById(R.id.et_phone_number)).setText("13800000003");
        ((EditText) activity.findViewById(R.id.et_phone_code)).setText("1234");
        activity.findViewById(R.id.btn_next).performClick();
    }

    @Test
    public void applicationIsSentAndTheSecondStepShowsThePhone() throws Exception {
        fill("星河服饰");
        View phone = await(() -> activity.findViewById(R.id.tv_phone));
        assertEquals("13800000003", ((TextView) phone).getText().toString());
        assertEquals("星河服饰", server.saved("/operation/v1").get(0).get("tenantName").getAsString());
    }

    @Test
    public void missingTenantNameIsRefused() throws Exception {
        fill("");
        // The lambda yields null until the latest toast carries the refusal text, so await keeps
        // polling until it appears.
        await(() -> "请输入商户名".equals(ShadowToast.getTextOfLatestToast()) ? true : null);
        assertTrue(server.requests().isEmpty());
    }
}
