/*
 * An Activity base that is injected by CoreAndroidInjection when it is created, and then serves
 * the injected dispatcher to its support Fragments.
 */
package com.peltafen.common.base;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.peltafen.common.injector.utils.CoreAndroidInjection;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.HasActivityInjector;
import dagger.android.support.HasSupportFragmentInjector;

import javax.inject.Inject;

public abstract class DaggerBaseAppCompatActivity extends AppCompatActivity implements HasSupportFragmentInjector {

    /**
     * Package-private so that the generated members injector in this package can assign it.
     */
    @Inject
    DispatchingAndroidInjector<Fragment> supportFragmentInjector;

    public abstract HasActivityInjector getActivityInjector();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection comes before super.onCreate because fragments restored there may ask this
        // Activity for their injector.
        CoreAndroidInjection.inject(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public AndroidInjector<Fragment> supportFragmentInjector() {
        return supportFragmentInjector;
    }
}
