/*
 * Lets child fragments get Dagger injection by handing out the DispatchingAndroidInjector injected
 * into this fragment.
 */
package com.peltafen.common.base;

import androidx.fragment.app.Fragment;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.HasSupportFragmentInjector;

import javax.inject.Inject;

public abstract class DaggerBaseFragment extends Fragment implements HasSupportFragmentInjector {

    /**
     * Not private, so Dagger's generated code can set it; null until this fragment itself has been
     * injected.
     */
    @Inject
    DispatchingAndroidInjector<Fragment> childFragmentInjector;

    @Override
    public AndroidInjector<Fragment> supportFragmentInjector() {
        return childFragmentInjector;
    }
}
