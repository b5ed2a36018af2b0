/*
 * Walks a view tree and, using reflection on View's listener info, replaces each set click
 * listener with a WrapClickListener, so clicks go through the proxy, the hook and the double-click
 * filter. initHookClick must run first: it looks up the reflective method and field and stores the
 * bean and hook used for new wrappers. hookViews then recurses from a root at level 0. onDestroy
 * clears these, so a later initHookClick looks them up again.
 */
package com.peltafen.common.base.quickclick;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import androidx.recyclerview.widget.RecyclerView;

import com.peltafen.common.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ViewHook {
    private static final String TAG = "ViewHook";
    Method sHookMethod;
    Field sHookField;
    IProxyClickListener mInnerClickProxy;
    final int mPrivateTagKey = R.id.view_tag_proxy_click;

    IProxyClickListener.ViewClickHook mViewClickHook;
    OperationBean operationBean;

    public void initHookClick(OperationBean operationBean) {
        initHookClick(operationBean, null);
    }

    public void initHookClick(OperationBean operationBean, IProxyClickListener.ViewClickHook viewClickHook) {
        this.operationBean = operationBean;
        mViewClickHook = viewClickHook;

        // Each handle is looked up once per instance. If a lookup fails, the handle stays null,
        // and hookClickListener later fails inside its try, leaving views unwrapped.
        if (null == sHookMethod) {
            try {
                Class<?> viewClass = Class.forName("android.view.View");
                if (null != viewClass) {
                    sHookMethod = viewClass.getDeclaredMethod("getListenerInfo");
                    if (null != sHookMethod) {
                        sHookMethod.setAccessible(true);
                    }
                }
            } catch (Exception e) {
                reportError(e, "init");
            }

        }
        if (null == sHookField) {
            try {

                Class<?> listener = Class.forName("android.view.View$ListenerInfo");
                if (null != listener) {
                    sHookField = listener.getDeclaredField("mOnClickListener");
                    if (null != sHookField) {
                        sHookField.setAccessible(true);
                    }
                }
            } catch (Exception e) {
                reportError(e, "init");
            }

        }
    }

    /**
     * Decides whether to wrap: at level 1 a view is always wrapped; otherwise only clickable views
     * are, and at level 0 only those not yet tagged.
     */
    private void hookClickListener(View v, int level, boolean isTrueClickable) {
        boolean needHook = false;
        if (isTrueClickable) {
            needHook = true;
        } else if (v.isClickable()) {//判断是否设置点击事件或者依赖点击事件
            if (level == 0) {//处于最上层的ViewGroup，判断tag
                Object tag = v.getTag(mPrivateTagKey);
                if (null == tag) {
                    needHook = true;
                }
            } else {//其他元素都需要hook
                needHook = true;
            }
        }
        //需要hook，则进行包装
        if (needHook) {
            View.OnClickListener target = null;
            Object listenerInfo = null;
            try {
                //调用getListenerInfo方法，获取listenerInfo对象
                listenerInfo = sHookMethod.invoke(v);
                //调用listenerInfo对象，获取mOnclickListener对象，并强转
                target = listenerInfo == null ? null : (View.OnClickListener) sHookField.get(listenerInfo);

                //这里对target判空，未设置点击监听的View不包装
                if (null != target && !(target instanceof IProxyClickListener.WrapClickListener)) {
                    // Reached only for a view that has a listener not already wrapped, so repeated
                    // passes never wrap twice; the tag then stores the level.
                    sHookField.set(listenerInfo, new IProxyClickListener.WrapClickListener(target, mInnerClickProxy, operationBean, mViewClickHook));
                    //设置tag，最上层的ViewGroup下次不再处理
                    v.setTag(mPrivateTagKey, level);
                }
            } catch (Exception e) {
                reportError(e, "hook");
            }
        }
    }

    /**
     * Traced from a root at 0: plain ViewGroups keep level 0 for their children. An AbsListView or
     * RecyclerView at 0 is not wrapped itself and passes 1 to its children, which are always
     * wrapped. A ViewGroup at level 1 or more passes level + 1, so a list's grandchildren get 2
     * and are wrapped only if clickable.
     */
    public void hookViews(View view, int level) {

        // An invisible or gone view is skipped along with its whole subtree, so views shown later
        // need another pass.
        if (View.VISIBLE != view.getVisibility()) {//不对不可见的View进行Hook设置
            return;
        }
        // The not-proxy tag likewise excludes the view and all its descendants.
        if (null != view.getTag(R.id.view_tag_not_proxy_click)) {//tag忽略，不进行代理
            return;
        }
        //是否是点击穿透的根部
        boolean isTrueClickable = (level == 1);
        if (view instanceof ViewGroup) {
            boolean deeper = (level > 0);
            ViewGroup viewGroup = (ViewGroup) view;
            //这里是对列表控件的特殊处理
            //未处于适配器内的列表，本身不hook，其子View从level 1开始处理
            if ((viewGroup instanceof AbsListView || (viewGroup instanceof RecyclerView)) && !deeper) {
                level = 1;
            } else {
                hookClickListener(view, level, isTrueClickable);
                if (deeper) {
                    level++;
                }
            }
            //level代表是否处于适配器的level之下
            for (int i = 0, n = viewGroup.getChildCount(); i < n; i++) {
                hookViews(viewGroup.getChildAt(i), level);
            }

        } else {
            hookClickListener(view, level, isTrueClickable);
        }
    }

    /**
     * Only logs the step name; the exception is dropped so a hooking failure does not reach the
     * caller.
     */
    private void reportError(Exception e, String method) {
        Log.e(TAG, method);
        //为了成功率，这里不应该抛出异常，吞掉，不影响使用
    }

    public void onDestroy() {
        sHookField = null;
        sHookMethod = null;
        mInnerClickProxy = null;
        operationBean = null;
    }
}
