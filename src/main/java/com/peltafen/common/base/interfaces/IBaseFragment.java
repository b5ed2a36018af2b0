/*
 * Fragment view contract that adds empty and error state display to IBaseView.
 */
package com.peltafen.common.base.interfaces;

public interface IBaseFragment extends IBaseView {

    /**
     * show on UI
     */
    void showEmptyView();

    void showErrorView();


}
