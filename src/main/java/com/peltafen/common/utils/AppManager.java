/*
 * Keeps a process-wide stack of live Activities in one eagerly created singleton. Pages push and
 * pop themselves, and the stack is used to read the newest page or to finish every page before the
 * process exits.
 */
package com.peltafen.common.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * Activity 栈管理：BaseActivity 创建时入栈、销毁时出栈
 */
public class AppManager {
    private static final AppManager instance = new AppManager();
    private final Stack<Activity> activityStack = new Stack<>();

    private AppManager() {
    }

    public static AppManager getAppManager() {
        return instance;
    }

    public Stack<Activity> getActivityStack() {
        return activityStack;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    public void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    /** 当前（最后入栈的）Activity，栈空时为 null */
    public Activity currentActivity() {
        return activityStack.isEmpty() ? null : activityStack.lastElement();
    }

    public void finishAllActivity() {
        // Iterates over a copy so that removeActivity calls made while finishing cannot disturb
        // the loop; clear then empties the stack even for pages not yet destroyed.
        for (Activity activity : new ArrayList<>(activityStack)) {
            activity.finish();
        }
        activityStack.clear();
    }

    /** 退出应用 */
    public void AppExit(Context context) {
        finishAllActivity();
        // Ends the process right after issuing the finish requests, without waiting for the pages
        // to be destroyed.
        System.exit(0);
    }

    /** 栈顶 Activity 的类名 */
    public static String getTopActivity(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am == null ? null : am.getRunningTasks(1);
        if (tasks != null && !tasks.isEmpty() && tasks.get(0).topActivity != null) {
            return tasks.get(0).topActivity.getClassName();
        }
        // Returns an empty string when the service, the task list or the top component is
        // unavailable.
        return "";
    }
}
