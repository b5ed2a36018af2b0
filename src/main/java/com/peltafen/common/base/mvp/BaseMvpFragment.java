/*
 * Fragment base whose presenter is built in onCreate and registered as a lifecycle observer. In
 * initLazy the presenter is attached to this fragment as its view, and attachMV itself starts the
 * data load.
 */
package com.peltafen.common.base.mvp;

import android.os.Bundle;

import com.peltafen.common.base.BaseFragment;
import com.peltafen.common.base.interfaces.IBaseFragment;

public abstract class BaseMvpFragment<P extends BasePresenter> extends BaseFragment implements IBaseFragment {
    protected P mPresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //创建p层
        mPresenter = (P) initPresenter();
        if (mPresenter != null) {
            getLifecycle().addObserver(mPresenter);
        }

    }

    /**
     * 初始化P层
     *
     * @return p层
     */
    protected abstract BasePresenter initPresenter();


    @Override
    public void initLazy() {
        if(mPresenter != null){
            ((P) mPresenter).attachMV(this);
        }
    }

    /**
     * This calls onDataStart on top of the call made inside attachMV, so when both run, the
     * presenter's data start runs twice and must tolerate repeats.
     */
    @Override
    protected void onStartLoad() {
        if (mPresenter != null) {
            mPresenter.onDataStart();
        }
    }
}
