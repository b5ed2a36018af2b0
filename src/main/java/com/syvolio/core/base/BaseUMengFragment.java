package com.syvolio.core.base;

import com.peltafen.common.base.BaseFragment;
import com.umeng.analytics.MobclickAgent;

/** A fragment whose visits are counted as pages by Umeng analytics (while shown and not hidden). */
public abstract class BaseUMengFragment extends BaseFragment {

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        if (!isHidden()) MobclickAgent.onPageEnd(getClass().getSimpleName());
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) MobclickAgent.onPageEnd(getClass().getSimpleName());
        else MobclickAgent.onPageStart(getClass().getSimpleName());
    }
}
