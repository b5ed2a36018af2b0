/*
 * Dagger MembersInjector for BaseNewMvpFragment. It keeps a provider for the child fragment
 * injector and one for the presenter. injectMembers writes both onto the fragment, and create and
 * injectMPresenter offer factory and single-field entry points.
 */
package com.peltafen.common.base.mvp;

import androidx.fragment.app.Fragment;

import com.peltafen.common.base.DaggerBaseFragment_MembersInjector;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;

import javax.inject.Provider;

@SuppressWarnings("all")
public final class BaseNewMvpFragment_MembersInjector<P extends BaseNewPresenter> implements MembersInjector<BaseNewMvpFragment<P>> {
  private final Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider;

  private final Provider<P> mPresenterProvider;

  public BaseNewMvpFragment_MembersInjector(
      Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider,
      Provider<P> mPresenterProvider) {
    this.childFragmentInjectorProvider = childFragmentInjectorProvider;
    this.mPresenterProvider = mPresenterProvider;
  }

  public static <P extends BaseNewPresenter> MembersInjector<BaseNewMvpFragment<P>> create(
      Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider,
      Provider<P> mPresenterProvider) {
    return new BaseNewMvpFragment_MembersInjector<P>(childFragmentInjectorProvider, mPresenterProvider);
  }

  @Override
  public void injectMembers(BaseNewMvpFragment<P> instance) {
    // Sets the child fragment injector through DaggerBaseFragment_MembersInjector before the
    // presenter, pulling one value from each provider per call.
    DaggerBaseFragment_MembersInjector.injectChildFragmentInjector(instance, childFragmentInjectorProvider.get());
    injectMPresenter(instance, mPresenterProvider.get());
  }

  public static <P extends BaseNewPresenter> void injectMPresenter(BaseNewMvpFragment<P> instance,
      P mPresenter) {
    // A direct field write; whatever the provider returns, including null, becomes the fragment's
    // presenter, which the fragment's onCreate then checks.
    instance.mPresenter = mPresenter;
  }
}
