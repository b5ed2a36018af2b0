/*
 * Presenter base that gets its model from getModel and its view on attachMV, then starts loading
 * through onDataStart. detachMV, which also runs on lifecycle destroy, calls unSubscribe on the
 * RxManager and drops both references. It also carries a Bundle and an Intent from its host.
 */
package com.peltafen.common.base.mvp;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.peltafen.common.base.interfaces.IPresenter;
import com.peltafen.common.http.RxManager;

public abstract class BasePresenter<M, V> extends IPresenter {
    protected RxManager mRxManager = new RxManager();
    public M mIModel;
    public V mIView;
    private Bundle bundle;
    private Intent intent;

    public void attachMV(@NonNull V v) {
        mIModel = getModel();
        mIView = v;
        onDataStart();
    }

    public void detachMV() {
        mRxManager.unSubscribe();
        mIView = null;
        mIModel = null;
    }

    public abstract void onDataStart();

    @Override
    public void onDestroy() {
        super.onDestroy();
        detachMV();
    }

    public void setArguments(Bundle bundle) {
        this.bundle = bundle;
    }

    public Bundle getArguements() {
        return bundle;
    }

    /**
     * This overload stores the Intent apart from the Bundle; getIntent returns it, while
     * getArguements returns the Bundle.
     */
    public void setArguments(Intent intent) {
        this.intent = intent;
    }

    public Intent getIntent() {
        return intent;
    }

    public void loadMore() {

    }

    public abstract M getModel();


}
