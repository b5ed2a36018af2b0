/*
 * Reports page starts and ends to MobclickAgent under the subclass's simple name. onResume and
 * onPause count a visible fragment, and onHiddenChanged covers a fragment being hidden or shown.
 */
package com.syvolio.core.base;

import com.peltafen.common.base.mvp.BaseMvpFragment;
import com.peltafen.common.base.mvp.BasePresenter;
import com.umeng.analytics.MobclickAgent;

/** MVP fragment of the app screens: the presenter of BaseMvpFragment plus Umeng page counting. */
public abstract class MpsBaseMvpFragment<P extends BasePresenter> extends BaseMvpFragment<P> {

    @Override
    public void onResume() {
        super.onResume();
        // A fragment resumed while hidden is not counted until onHiddenChanged shows it.
        if (!isHidden()) MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        // The check matches onResume, so a page hidden earlier is not ended a second time.
        if (!isHidden()) MobclickAgent.onPageEnd(getClass().getSimpleName());
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) MobclickAgent.onPageEnd(getClass().getSimpleName());
        else MobclickAgent.onPageStart(getClass().getSimpleName());
    }
}
