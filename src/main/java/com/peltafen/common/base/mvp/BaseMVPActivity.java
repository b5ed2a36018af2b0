/*
 * Activity base that builds its presenter in initData, after super, then attaches itself as the
 * view and registers the presenter as a lifecycle observer.
 */
package com.peltafen.common.base.mvp;

import com.peltafen.common.base.BaseActivity;

public abstract class BaseMVPActivity<P extends BasePresenter> extends BaseActivity {
    protected P mPresenter;
    @Override
    protected void initData() {
        super.initData();
        //绑定V层
        mPresenter = (P) initPresenter();
        // A null presenter is allowed and skips all wiring.
        if(mPresenter != null){
            mPresenter.attachMV(this);
            getLifecycle().addObserver(mPresenter);
        }
    }

    public abstract BasePresenter initPresenter();
}
