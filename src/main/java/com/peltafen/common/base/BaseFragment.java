/*
 * Fragments extend this class to share a view shell, an init order and loading on first
 * visibility. onCreateView wraps the inflated layout in a FrameLayout with a full-size state text
 * on top, hidden until showErrorView or showEmptyView. Tapping the state text calls onErrorClick,
 * which by default hides it and reloads. Lazy loading needs isViewCreated and the user-visible
 * hint while isLoaded is false; whichever of onViewCreated or setUserVisibleHint comes last
 * triggers it once per view, and onDestroyView resets both flags. EventBus registration is left to
 * subclasses through initEventBus, while onDestroy always unregisters, closes the dialog if it is
 * still current and clears rxManager.
 */
package com.peltafen.common.base;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.peltafen.common.base.dialog.ContentLoadingDialog;
import com.peltafen.common.http.RxManager;
import com.peltafen.common.lifecycle.AndroidLifecycleScopeProvider;

import org.greenrobot.eventbus.EventBus;

/**
 * Fragment 基类：onCreateView 加载 getLayoutId()，onViewCreated 中 initTitle → initView(view) → initData；
 * 懒加载：视图已创建且对用户可见时（第一次）依次调用 initLazy()、onStartLoad()
 */
public abstract class BaseFragment extends DaggerBaseFragment {
    /** 页面间传参共用的 Bundle */
    public static Bundle bundle = new Bundle();

    /**
     * Set in onAttach; the loading dialog is built from it.
     */
    protected Context mContext;
    protected RxManager rxManager = new RxManager();
    private AndroidLifecycleScopeProvider mScopeProvider;
    private ContentLoadingDialog loadingDialog;
    private TextView stateView;
    /**
     * True between onViewCreated and onDestroyView.
     */
    private boolean isViewCreated;
    /**
     * Set once the first-visible load has run for the current view, and reset with the view.
     */
    private boolean isLoaded;

    protected abstract int getLayoutId();

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        // Inflated with the frame as parent only for its layout params and then added by hand, so
        // the layout's root gets FrameLayout params.
        root.addView(inflater.inflate(getLayoutId(), root, false));
        stateView = new TextView(inflater.getContext());
        stateView.setGravity(Gravity.CENTER);
        stateView.setVisibility(View.GONE);
        stateView.setOnClickListener(v -> onErrorClick());
        // Added after the content, so it is drawn over it and, at MATCH_PARENT size, also takes
        // its touches while visible.
        root.addView(stateView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // init runs before the other hooks; here initData runs after initView, whereas the
        // activity base runs it first.
        init();
        initTitle();
        initView(view);
        initData();
        // Set only after the hooks, so lazy loading never starts before the views are ready.
        isViewCreated = true;
        lazyLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can arrive before or after the view exists; when the view is not ready,
        // lazyLoad's checks make this call do nothing.
        lazyLoad();
    }

    private void lazyLoad() {
        // The framework's user-visible hint defaults to true, so a fragment that is not in a pager
        // loads right after onViewCreated.
        if (isViewCreated && getUserVisibleHint() && !isLoaded) {
            // Set before the hooks, so a hint arriving while they run cannot start the load a
            // second time.
            isLoaded = true;
            initLazy();
            onStartLoad();
        }
    }

    /** 读取参数等初始化（initTitle、initView 之前） */
    protected void init() {
    }

    protected void initTitle() {
    }

    protected void initView(View view) {
    }

    protected void initData() {
    }

    /** 第一次可见时的初始化 */
    protected void initLazy() {
    }

    /** 第一次可见时开始加载数据（initLazy 之后）；错误页点击重试时再次调用 */
    protected void onStartLoad() {
    }

    /** 错误页点击：默认重新加载 */
    protected void onErrorClick() {
        // Hides the state view before reloading; initLazy is not run again.
        showSuccessView();
        onStartLoad();
    }

    public void finish() {
        if (getActivity() != null) getActivity().finish();
    }

    public void startRefresh() {
    }

    public void endRefresh() {
    }

    public AndroidLifecycleScopeProvider getScopeProvider() {
        // Built on first use and cached for the fragment's lifetime.
        if (mScopeProvider == null) mScopeProvider = AndroidLifecycleScopeProvider.from(this);
        return mScopeProvider;
    }

    public void showLoadingDialog() {
        // Built from mContext, so the fragment must be attached; a new dialog replaces the old one
        // once another dialog has become the current one.
        if (loadingDialog == null || ContentLoadingDialog.dialog != loadingDialog) {
            loadingDialog = new ContentLoadingDialog(mContext);
        }
        loadingDialog.showDialog();
    }

    public void hideLoadingDialog() {
        if (loadingDialog != null && ContentLoadingDialog.dialog == loadingDialog) loadingDialog.hideDialog();
    }

    public void showLoading() {
        showLoadingDialog();
    }

    public void hideLoading() {
        hideLoadingDialog();
    }

    private void showState(String text) {
        // Does nothing before onCreateView has made the state view.
        if (stateView == null) return;
        stateView.setText(text);
        stateView.setVisibility(View.VISIBLE);
    }

    public void showSuccessView() {
        if (stateView != null) stateView.setVisibility(View.GONE);
    }

    public void showErrorView() {
        showState("加载失败，点击重试");
    }

    public void showEmptyView() {
        showState("暂无数据");
    }

    public void initEventBus() {
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
    }

    public void destroyEventBus() {
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Both flags are reset, so a view rebuilt later, for example on return from the back
        // stack, runs initLazy and onStartLoad again.
        isViewCreated = false;
        isLoaded = false;
    }

    @Override
    public void onDestroy() {
        // Runs in onDestroy, not onDestroyView, so EventBus and Rx subscriptions last until the
        // fragment itself ends, even after its view is destroyed.
        destroyEventBus();
        if (loadingDialog != null && ContentLoadingDialog.dialog == loadingDialog) loadingDialog.close();
        rxManager.unSubscribe();
        super.onDestroy();
    }
}
