package com.peltafen.login;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.syvolio.core.MpsUrlConstants;
import com.syvolio.core.utils.Configuration;
import com.syvolio.core.utils.DebugUtils;
import com.syvolio.factory.stub.RestServer;
import java.util.function.Supplier;
import org.robolectric.RuntimeEnvironment;

/** Test support: the REST stand-in, set as the gateway the way DebugUtilActivity's "手动配置" does. */
public final class LoginServer {
    public static final String MAIN = "com.peltafen.main.MpsMainActivity";
    public static final String TREE = "/factory/mobile/resource/employee/tree";

    public static RestServer start() throws Exception {
        RestServer server = new RestServer(0);
        DebugUtils.init(new Configuration(1, "手动配置", server.url(), "", "", "", "", "", "", "", ""));
        MpsUrlConstants.AES_KEY = "0123456789abcdef"; // the shared AES key is a setting
        return server;
    }

    public static JsonObject json(String text) {
        return JsonParser.parseString(text).getAsJsonObject();
    }

    /** A login answer for one factory (no choice needed). */
    public static JsonObject loggedIn(String providerId) {
        return json("{needSelect:false,refreshToken:'r1',token:'t1',loginUserVO:{userId:'u-" + providerId
                + "',providerId:'" + providerId + "',providerName:'一厂',userName:'张三',superEmployee:false}}");
    }

    /** Runs the main looper until {@code value} is non-null (requests run on Rx io threads). */
    public static <T> T await(Supplier<T> value) throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T v = value.get();
            if (v != null) return v;
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    /** Waits for the start of {@code screen} (ARouter navigates from the application context); skips earlier starts. */
    public static Intent started(String screen) throws InterruptedException {
        return await(() -> {
            Intent next;
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(screen)) return next;
            }
            return null;
        });
    }

    private LoginServer() {}
}
