/*
 * Contract an activity view offers: empty, loading and error states, isLoading and
 * hindSoftInputWindow.
 */
package com.peltafen.common.base.interfaces;

public interface IBaseActivity extends IBaseView {

    void showEmptyView();

    void showLoading(boolean show);

    void showErrorView();

    void showErrowWithTitle(String text);

    boolean isLoading();

    void hindSoftInputWindow();
}
