/*
 * Injects an Activity through Dagger, preferring the injector that a DaggerBaseAppCompatActivity
 * hands out and otherwise falling back to the Application.
 */
package com.peltafen.common.injector.utils;

import android.app.Activity;

import com.peltafen.common.base.DaggerBaseAppCompatActivity;

import dagger.android.HasActivityInjector;

/**
 * 为 Activity 注入依赖：注入器由页面自己的 getActivityInjector() 提供，否则取 Application
 */
public final class CoreAndroidInjection {
    private CoreAndroidInjection() {
    }

    public static void inject(Activity activity) {
        // Any other Activity needs an Application that implements HasActivityInjector, or this
        // cast throws ClassCastException.
        HasActivityInjector hasInjector = activity instanceof DaggerBaseAppCompatActivity
                ? ((DaggerBaseAppCompatActivity) activity).getActivityInjector()
                : (HasActivityInjector) activity.getApplication();
        hasInjector.activityInjector().inject(activity);
    }
}
