/*
 * A Dagger members injector for DaggerBaseFragment that fetches a dispatcher from its provider and
 * stores it in the fragment's childFragmentInjector field.
 */
package com.peltafen.common.base;

import androidx.fragment.app.Fragment;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;

import javax.inject.Provider;

public final class DaggerBaseFragment_MembersInjector implements MembersInjector<DaggerBaseFragment> {
  private final Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider;

  public DaggerBaseFragment_MembersInjector(
      Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider) {
    this.childFragmentInjectorProvider = childFragmentInjectorProvider;
  }

  public static MembersInjector<DaggerBaseFragment> create(
      Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider) {
    return new DaggerBaseFragment_MembersInjector(childFragmentInjectorProvider);
  }

  @Override
  public void injectMembers(DaggerBaseFragment instance) {
    // One provider lookup per injected fragment; the value is passed straight to the static
    // setter.
    injectChildFragmentInjector(instance, childFragmentInjectorProvider.get());
  }

  public static void injectChildFragmentInjector(DaggerBaseFragment instance,
      DispatchingAndroidInjector<Fragment> childFragmentInjector) {
    // A direct field write, which works because the field is reachable from this package.
    instance.childFragmentInjector = childFragmentInjector;
  }
}
