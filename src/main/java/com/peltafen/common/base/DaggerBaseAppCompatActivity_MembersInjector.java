/*
 * A Dagger members injector for DaggerBaseAppCompatActivity: it holds a provider and, on
 * injectMembers, fetches a value and writes it into the activity's supportFragmentInjector field.
 */
package com.peltafen.common.base;

import androidx.fragment.app.Fragment;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;

import javax.inject.Provider;

public final class DaggerBaseAppCompatActivity_MembersInjector
    implements MembersInjector<DaggerBaseAppCompatActivity> {
  private final Provider<DispatchingAndroidInjector<Fragment>> supportFragmentInjectorProvider;

  public DaggerBaseAppCompatActivity_MembersInjector(
      Provider<DispatchingAndroidInjector<Fragment>> supportFragmentInjectorProvider) {
    this.supportFragmentInjectorProvider = supportFragmentInjectorProvider;
  }

  public static MembersInjector<DaggerBaseAppCompatActivity> create(
      Provider<DispatchingAndroidInjector<Fragment>> supportFragmentInjectorProvider) {
    return new DaggerBaseAppCompatActivity_MembersInjector(supportFragmentInjectorProvider);
  }

  @Override
  public void injectMembers(DaggerBaseAppCompatActivity instance) {
    // The provider is queried on each call, so what each injection receives depends on the
    // provider's binding scope.
    injectSupportFragmentInjector(instance, supportFragmentInjectorProvider.get());
  }

  /**
   * Static, so the field can also be set directly with an explicit dispatcher, bypassing the
   * provider.
   */
  public static void injectSupportFragmentInjector(DaggerBaseAppCompatActivity instance,
      DispatchingAndroidInjector<Fragment> supportFragmentInjector) {
    instance.supportFragmentInjector = supportFragmentInjector;
  }
}
