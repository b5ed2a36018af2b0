package com.peltafen.login;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.service.DegradeService;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.peltafen.main.R;
import com.peltafen.main.warehousing.SkuPopWindowActivity;
import com.syvolio.core.utils.Configuration;
import com.syvolio.core.utils.DebugUtils;
import com.syvolio.factory.stub.RestServer;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Supplier;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Test support: the REST stand-in, set as the gateway the way DebugUtilActivity's "手动配置" does. */
public final class LoginServer {
    public static final String MAIN = "com.peltafen.main.MpsMainActivity";
    public static final String TREE = "/factory/mobile/resource/employee/tree";

    @SuppressWarnings("unchecked")
    public static RestServer start() throws Exception {
        RestServer server = new RestServer(0);
        // Points the app's gateway at this server, so every request the app makes from here on
        // reaches it.
        DebugUtils.init(new Configuration(1, "手动配置", server.url(), "", "", "", "", "", "", "", ""));
        // ARouter is set up once a process and keeps the first Application; each test has its own
        Field context = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext");
        context.setAccessible(true);
        // mContext is static, hence the null target; it is set again on every start so navigation
        // uses the current test's Application.
        context.set(null, RuntimeEnvironment.getApplication());
        // A provider route whose class is Lost; it is registered under DegradeService's name below
        // so that ARouter hands Lost every path it cannot resolve.
        RouteMeta lost = RouteMeta.build(RouteType.PROVIDER, Lost.class, "/test/lost", "test", -1, Integer.MIN_VALUE);
        ARouter.getInstance().addRouteGroup(atlas -> atlas.put("/test/lost", lost));
        Field index = Class.forName("com.alibaba.android.arouter.core.Warehouse").getDeclaredField("providersIndex");
        index.setAccessible(true);
        ((Map<String, RouteMeta>) index.get(null)).put(DegradeService.class.getName(), lost);
        // paths is static and outlives a test; clearing it keeps one test's lost routes from
        // ending another test's mainOpened().
        Lost.paths.clear();
        return server;
    }

    /** ARouter's fallback for a route with no screen in this build (MpsMainActivity does not compile yet). */
    public static class Lost implements DegradeService {
        /**
         * Filled by navigation and read by await(); the copy-on-write list lets both happen
         * without locking.
         */
        static final List<String> paths = new CopyOnWriteArrayList<>();
        @Override public void onLost(Context context, Postcard postcard) { paths.add(postcard.getPath()); }
        @Override public void init(Context context) {}
    }

    /** Waits for the main screen: its start, or ARouter's navigation to "/main/main" while it is not in the build. */
    public static void mainOpened() throws InterruptedException {
        // Either outcome ends the wait; while neither has happened nextStarted() gives null and
        // await() keeps polling.
        await(() -> Lost.paths.contains("/main/main") ? true : nextStarted(MAIN));
    }

    public static JsonObject json(String text) {
        return JsonParser.parseString(text).getAsJsonObject();
    }

    /** A login answer for one factory (no choice needed); like many, it has no superEmployee. */
    public static JsonObject loggedIn(String providerId) {
        return json("{needSelect:false,refreshToken:'r1',token:'t1',loginUserVO:{userId:'u-" + providerId
                + "',providerId:'" + providerId + "',providerName:'一厂',userName:'张三'}}");
    }

    /** Runs the main looper until {@code value} is non-null (requests run on Rx io threads). */
    public static <T> T await(Supplier<T> value) throws InterruptedException {
        // 400 tries with a 20 ms sleep each: about 8 seconds of sleeping before the wait fails.
        for (int i = 0; i < 400; i++) {
            // Idling first runs what io threads posted to the main thread, so the supplier sees
            // their effects.
            shadowOf(Looper.getMainLooper()).idle();
            T v = value.get();
            if (v != null) return v;
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    /** Waits for the start of {@code screen} (ARouter navigates from the application context); skips earlier starts. */
    public static Intent started(String screen) throws InterruptedException {
        return await(() -> nextStarted(screen));
    }

    private static Intent nextStarted(String screen) {
        Intent next;
        // Drains the started-activity queue: starts of other screens are consumed here, and a
        // later started() can no longer find them.
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            // Intents with no component are skipped.
            if (next.getComponent() != null && next.getComponent().getClassName().equals(screen)) return next;
        }
        return null;
    }

    /** Opens the SKU window that was just started and types {@code nums} into its first size rows, as the user does. */
    public static SkuPopWindowActivity typeInSkuWindow(String... nums) throws InterruptedException {
        SkuPopWindowActivity sku = Robolectric.buildActivity(SkuPopWindowActivity.class, started(SkuPopWindowActivity.class.getName())).setup().get();
        ViewPager pager = sku.findViewById(R.id.viewPager);
        await(() -> pager.getAdapter() != null ? true : null);
        layout(pager);
        RecyclerView sizes = (RecyclerView) ((ViewGroup) pager.getChildAt(0)).getChildAt(0);
        // Positions start at 1, so nums[0] goes to row 1 and row 0 is never typed into.
        for (int row = 1; row <= nums.length; row++) {
            // Scrolling and laying out again binds the row; an unbound position has no view holder
            // to find.
            sizes.scrollToPosition(row);
            layout(sizes);
            ((EditText) sizes.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.et_num)).setText(nums[row - 1]);
        }
        return sku;
    }

    /** Measures and lays out {@code view} at 1000 x 5000 px, so its lists bind their rows. */
    public static void layout(View view) {
        // EXACTLY specs force 1000 x 5000 px whatever the layout params ask, tall enough to bind
        // many rows at once.
        view.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1000, 5000);
    }

    private LoginServer() {}
}
