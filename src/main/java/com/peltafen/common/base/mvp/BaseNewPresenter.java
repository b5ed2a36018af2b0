/*
 * Presenter base that holds a model and a view, set by the constructor or on the first attachMV,
 * and clears both on destroy. onStart runs when the lifecycle reports create, and runs again when
 * attachMV fills in a missing model.
 */
package com.peltafen.common.base.mvp;

import android.os.Bundle;

import androidx.annotation.NonNull;

public abstract class BaseNewPresenter<M, V> extends AutoDisposePresenter {



    protected M mIModel;
    protected V mIView;
    private Bundle bundle;

    public BaseNewPresenter(M mIModel, V mIView) {
        this.mIModel = mIModel;
        this.mIView = mIView;

    }

    @Override
    public void onCreated() {
        super.onCreated();
        onStart();
    }

    @Override
    public void onDestroy() {
        detachMV();
        super.onDestroy();
    }

    public void attachMV(@NonNull V v) {
        // Attach does nothing once a model exists, for example when the constructor received a
        // non-null model, so the view passed to the constructor is kept.
        if (null == mIModel) {
            mIModel = getModel();
            mIView = v;
            onStart();
        }
    }

    private void detachMV() {
        mIModel = null;
        mIView = null;
    }


    protected abstract void onStart();

    public void setArguments(Bundle bundle) {
        this.bundle = bundle;
    }

    public Bundle getArguements() {
        return bundle;
    }

    public abstract M getModel();
}
