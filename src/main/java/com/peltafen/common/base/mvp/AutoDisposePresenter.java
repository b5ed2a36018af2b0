package com.peltafen.common.base.mvp;

import com.peltafen.common.base.interfaces.IPresenter;

/**
 * BaseNewPresenter 的父类：随宿主生命周期收到 onCreated/onDestroy 等回调
 */
public abstract class AutoDisposePresenter extends IPresenter {
}
