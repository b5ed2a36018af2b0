/*
 * Click interception for wrapped View listeners. On each click, WrapClickListener first asks an
 * optional IProxyClickListener whether to swallow the click. If not, it either hands the original
 * listener to an optional ViewClickHook, or runs it after a double-click filter and records the
 * click. The filter state is static, so every wrapper shares it.
 */
package com.peltafen.common.base.quickclick;

import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

public interface IProxyClickListener {

    /**
     * 覆盖此方法，实现拦截功能。一般用于未登录情况下的类似
     *
     * @param listenerWrap 点击拦截代理的信息封装类
     * @param view         被点击的view
     * @return 返回true，则拦截View事件分发。
     */
    boolean onProxyClick(WrapClickListener listenerWrap, View view);

    class WrapClickListener implements View.OnClickListener {
        /**
         * These statics describe the last accepted click across all wrappers, not per view; an
         * oldId of -1 marks the first click.
         */
        private static int oldId = -1;
        private static int oldParentId = -1;
        private static int oldParentChildCount = -1;
        private static String oldParentSimpleName;
        private static long lastClickTime;

        View.OnClickListener mBaseListener;
        IProxyClickListener mProxyListener;
        ViewClickHook mViewClickHook;
        OperationBean operationBean;


        public WrapClickListener(View.OnClickListener listener, IProxyClickListener proxyListener, OperationBean operationBean, IProxyClickListener.ViewClickHook viewClickHook) {
            mBaseListener = listener;
            mProxyListener = proxyListener;
            mViewClickHook = viewClickHook;
            this.operationBean = operationBean;
        }

        @Override
        public void onClick(View v) {
            //这里是代理回调处理，一般用于控制事件拦截，在需要控制的方法中返回true，则拦截View的事件分发
            //用于只在依赖onClick时需要进行控制的情况，比如用户的登录，文章的收藏
            //当然多数情况可以在方法内部自行判断，毕竟灵活性更高。
            if (null == mProxyListener || !mProxyListener.onProxyClick(this, v)) {
                //每次点击发生，根据view的id，其父id，防止点击穿透和事件拦截
                if (null != mBaseListener) {
                    // A hook takes over fully: it gets the original listener and view, and both
                    // the double-click filter and the click record are skipped.
                    if (null != mViewClickHook) {
                        mViewClickHook.viewClickHook(mBaseListener, v);
                    } else if (avoidDoubleClick(v)) {
                        mBaseListener.onClick(v);
                        //系统自带埋点
                        try {
                            // An exception from recording is swallowed, so it cannot undo a click
                            // that already ran.
                            RecordOperationLogsUtils.Companion.addClickRecord(v, operationBean);
                        } catch (Exception e) {
                        }
                    }
                }
            }
        }

        /**
         * A click is accepted unless it matches the last accepted click by view id, parent id,
         * parent child count and parent class name, and also comes under 1000 ms after it.
         * Example: the same button is tapped at 0, 400 and 1200 ms. The tap at 400 is dropped; the
         * tap at 1200 passes because 1200 - 0 >= 1000. Dropped clicks do not reset the timer.
         */
        public boolean avoidDoubleClick(View v) {
            boolean flag = false;
            int id = v.getId();
            ViewGroup parent = (ViewGroup) v.getParent();
            if (oldId == -1) {
                flag = true;
                lastClickTime = SystemClock.elapsedRealtime();
                oldId = id;
                oldParentId = parent.getId();
                oldParentChildCount = parent.getChildCount();
                oldParentSimpleName = parent.getClass().getSimpleName();
            } else if (id != oldId
                    || parent.getId() != oldParentId
                    || parent.getChildCount() != oldParentChildCount
                    || !parent.getClass().getSimpleName().equals(oldParentSimpleName)) {
                flag = true;
                lastClickTime = SystemClock.elapsedRealtime();
                oldId = id;
                oldParentId = parent.getId();
                oldParentChildCount = parent.getChildCount();
                oldParentSimpleName = parent.getClass().getSimpleName();
            } else {
                long currentTime = SystemClock.elapsedRealtime();
                if (currentTime - lastClickTime >= 1000) {
                    flag = true;
                    lastClickTime = SystemClock.elapsedRealtime();
                }
            }
            return flag;
        }
    }

    interface ViewClickHook {
        void viewClickHook(View.OnClickListener listener, View view);
    }


}
