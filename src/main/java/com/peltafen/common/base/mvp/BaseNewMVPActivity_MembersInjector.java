/*
 * Dagger MembersInjector for BaseNewMVPActivity. It holds one provider for the support fragment
 * injector and one for the presenter, and injectMembers sets both fields on a given activity. The
 * static create factory builds an injector, and injectMPresenter sets only the presenter field.
 */
package com.peltafen.common.base.mvp;

import androidx.fragment.app.Fragment;

import com.peltafen.common.base.DaggerBaseAppCompatActivity_MembersInjector;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;

import javax.inject.Provider;

@SuppressWarnings("all")
public final class BaseNewMVPActivity_MembersInjector<P extends BaseNewPresenter> implements MembersInjector<BaseNewMVPActivity<P>> {
  private final Provider<DispatchingAndroidInjector<Fragment>> supportFragmentInjectorProvider;

  private final Provider<P> mPresenterProvider;

  public BaseNewMVPActivity_MembersInjector(
      Provider<DispatchingAndroidInjector<Fragment>> supportFragmentInjectorProvider,
      Provider<P> mPresenterProvider) {
    this.supportFragmentInjectorProvider = supportFragmentInjectorProvider;
    this.mPresenterProvider = mPresenterProvider;
  }

  public static <P extends BaseNewPresenter> MembersInjector<BaseNewMVPActivity<P>> create(
      Provider<DispatchingAndroidInjector<Fragment>> supportFragmentInjectorProvider,
      Provider<P> mPresenterProvider) {
    return new BaseNewMVPActivity_MembersInjector<P>(supportFragmentInjectorProvider, mPresenterProvider);
  }

  /**
   * The fragment injector is filled first, through DaggerBaseAppCompatActivity_MembersInjector,
   * then the presenter; get() is called on each provider once per injected activity.
   */
  @Override
  public void injectMembers(BaseNewMVPActivity<P> instance) {
    DaggerBaseAppCompatActivity_MembersInjector.injectSupportFragmentInjector(instance, supportFragmentInjectorProvider.get());
    injectMPresenter(instance, mPresenterProvider.get());
  }

  /**
   * Assigns the field directly with no null check, so a null from the provider leaves the activity
   * with no presenter.
   */
  public static <P extends BaseNewPresenter> void injectMPresenter(BaseNewMVPActivity<P> instance,
      P mPresenter) {
    instance.mPresenter = mPresenter;
  }
}
