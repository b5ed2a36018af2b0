/*
 * Fragment base whose presenter is injected into the public mPresenter field. onCreate registers
 * it as a lifecycle observer, initLazy attaches this fragment as its view, onStartLoad calls
 * onStart, and onDestroy unregisters it.
 */
package com.peltafen.common.base.mvp;

import android.os.Bundle;

import com.peltafen.common.base.BaseFragment;
import com.peltafen.common.base.interfaces.IBaseFragment;

import javax.inject.Inject;

public abstract class BaseNewMvpFragment<P extends BaseNewPresenter> extends BaseFragment implements IBaseFragment {
    @Inject
    public P mPresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must already have set mPresenter by this point; a presenter still null here
        // never receives lifecycle events.
        if (mPresenter != null) {
            getLifecycle().addObserver(mPresenter);
        }
    }

    @Override
    protected void initLazy() {
        if(mPresenter != null){
            ((P) mPresenter).attachMV(this);
        }
    }

    @Override
    protected void onStartLoad() {
        if (mPresenter != null) {
            mPresenter.onStart();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            getLifecycle().removeObserver(mPresenter);
        }
    }

}
