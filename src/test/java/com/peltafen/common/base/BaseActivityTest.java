/*
 * Runs a minimal BaseActivity subclass through its lifecycle under Robolectric. It checks the
 * order of the init hooks, that the screen is current in AppManager and receives EventBus events
 * while alive, and that destroy removes it from both. TestActivity records each hook and event in
 * steps.
 */
package com.peltafen.common.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.os.Bundle;

import com.peltafen.common.utils.AppManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BaseActivityTest {

    public static class RefreshEvent {
    }

    public static class TestActivity extends BaseActivity {
        final List<String> steps = new ArrayList<>();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // AppCompat screens need an AppCompat theme before super.onCreate builds their views.
            setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
            super.onCreate(savedInstanceState);
        }

        @Override
        public int getLayoutId() {
            // A framework layout holding text1, so initView can record whether the layout was
            // inflated before it ran.
            return android.R.layout.simple_list_item_1;
        }

        @Override
        public void initTitle() {
            steps.add("initTitle");
        }

        @Override
        public void initView() {
            steps.add("initView:" + (findViewById(android.R.id.text1) != null));
        }

        @Override
        protected void initData() {
            steps.add("initData");
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onRefresh(RefreshEvent event) {
            steps.add("event");
        }
    }

    @Test
    public void runsInitStepsInOrderAndReceivesEventsUntilDestroyed() {
        // setup runs create, start and resume, so every hook has run when it returns.
        ActivityController<TestActivity> controller = Robolectric.buildActivity(TestActivity.class).setup();
        TestActivity activity = controller.get();
        assertSame(activity, AppManager.getAppManager().currentActivity());

        EventBus.getDefault().post(new RefreshEvent());
        // Posting on the main thread to a MAIN-mode subscriber delivers at once, so "event"
        // follows the hooks; initData comes before initTitle and initView.
        assertEquals(Arrays.asList("initData", "initTitle", "initView:true", "event"), activity.steps);

        // Going through pause and stop before destroy matches a real close; afterwards neither
        // registry may hold the activity.
        controller.pause().stop().destroy();
        assertFalse(EventBus.getDefault().isRegistered(activity));
        assertFalse(AppManager.getAppManager().getActivityStack().contains(activity));
    }
}
