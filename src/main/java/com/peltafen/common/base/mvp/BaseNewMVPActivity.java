/*
 * Activity base whose presenter of type P is set by Dagger field injection; it stays null until
 * injection has run.
 */
package com.peltafen.common.base.mvp;

import com.peltafen.common.base.DaggerBaseAppCompatActivity;

import javax.inject.Inject;

/**
 * Dagger 注入 Presenter 的页面基类
 */
public abstract class BaseNewMVPActivity<P extends BaseNewPresenter> extends DaggerBaseAppCompatActivity {
    @Inject
    public P mPresenter;
}
