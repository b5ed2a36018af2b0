package com.peltafen.common.base.interfaces;

public interface IBaseView {

    /**
     * show loading
     */
    void showLoading();

    /**
     * hide loading
     */
    void hideLoading();

    /**
     * on start load data
     * for vertical scroll layout
     */
    void startRefresh();

    /**
     * on finish load data
     */
    void endRefresh();
}
