/* Stand-in for EasyFloat (not served): a small working replacement that shows the float as a view in the activity's content frame instead of a system overlay; only the members this app calls. */
package com.lzf.easyfloat;

import android.animation.Animator;
import android.app.Activity;
import android.app.Application;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lzf.easyfloat.enums.ShowPattern;
import com.lzf.easyfloat.enums.SidePattern;
import com.lzf.easyfloat.interfaces.OnFloatAnimator;
import com.lzf.easyfloat.interfaces.OnInvokeView;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Keeps at most one float view per tag in a static map of weak references, where a null tag means
 * a shared default tag. show() inflates the layout into the activity's content frame, and
 * dismissAppFloat removes it on the view's own thread.
 */
public final class EasyFloat {

    private static final String DEFAULT_TAG = "default";

    /** Shown floats by tag; weak so a finished activity is not kept alive. */
    private static final Map<String, WeakReference<View>> FLOATS = new HashMap<String, WeakReference<View>>();

    private static Application application;

    private EasyFloat() {
    }

    public static void init(Application app) {
        application = app;
    }

    /**
     * isDebug is ignored here.
     */
    public static void init(Application app, boolean isDebug) {
        application = app;
    }

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    /** True while a float with this tag is attached to a window content frame. */
    public static boolean appFloatIsShow(String tag) {
        View view = find(tag);
        return view != null && view.getParent() != null && view.getVisibility() == View.VISIBLE;
    }

    public static boolean appFloatIsShow() {
        return appFloatIsShow(null);
    }

    /** Removes the float with this tag, if any. */
    public static void dismissAppFloat(String tag) {
        String key = key(tag);
        WeakReference<View> ref;
        synchronized (FLOATS) {
            ref = FLOATS.remove(key);
        }
        final View view = ref == null ? null : ref.get();
        if (view == null) {
            return;
        }
        Runnable remove = new Runnable() {
            @Override
            public void run() {
                if (view.getParent() instanceof ViewGroup) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
            }
        };
        if (view.getHandler() != null && view.getHandler().getLooper().getThread() != Thread.currentThread()) {
            view.post(remove);
        } else {
            remove.run();
        }
    }

    public static void dismissAppFloat() {
        dismissAppFloat(null);
    }

    private static String key(String tag) {
        return tag == null ? DEFAULT_TAG : tag;
    }

    private static View find(String tag) {
        synchronized (FLOATS) {
            // drop entries whose view is gone or detached
            Iterator<Map.Entry<String, WeakReference<View>>> it = FLOATS.entrySet().iterator();
            while (it.hasNext()) {
                View v = it.next().getValue().get();
                if (v == null) {
                    it.remove();
                }
            }
            WeakReference<View> ref = FLOATS.get(key(tag));
            return ref == null ? null : ref.get();
        }
    }

    public static final class Builder {

        private final Activity activity;
        private int layoutId;
        private OnInvokeView invokeView;
        private String tag;
        private ShowPattern showPattern = ShowPattern.CURRENT_ACTIVITY;
        private SidePattern sidePattern = SidePattern.DEFAULT;
        private boolean dragEnable = true;
        private int gravity = Gravity.TOP | Gravity.START;
        private int offsetX;
        private int offsetY;
        private boolean widthMatch;
        private boolean heightMatch;
        private OnFloatAnimator animator;
        private final Set<Class<?>> filter = new HashSet<Class<?>>();

        Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setLayout(int layoutId, OnInvokeView invokeView) {
            this.layoutId = layoutId;
            this.invokeView = invokeView;
            return this;
        }

        public Builder setLayout(int layoutId) {
            return setLayout(layoutId, null);
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        /**
         * The pattern is stored but never read, so the float always goes into this activity's
         * content frame. The library uses this pattern to choose between an in-activity float and
         * a system overlay.
         */
        public Builder setShowPattern(ShowPattern showPattern) {
            this.showPattern = showPattern;
            return this;
        }

        /**
         * The side pattern is used only as the argument passed to the enter animator, so the float
         * is never moved to a screen side as the library does.
         */
        public Builder setSidePattern(SidePattern sidePattern) {
            this.sidePattern = sidePattern;
            return this;
        }

        /** Kept as a setting; the in-activity float is not draggable. */
        public Builder setDragEnable(boolean dragEnable) {
            this.dragEnable = dragEnable;
            return this;
        }

        public Builder setGravity(int gravity, int offsetX, int offsetY) {
            this.gravity = gravity;
            this.offsetX = offsetX;
            this.offsetY = offsetY;
            return this;
        }

        public Builder setGravity(int gravity) {
            return setGravity(gravity, 0, 0);
        }

        public Builder setMatchParent(boolean widthMatch, boolean heightMatch) {
            this.widthMatch = widthMatch;
            this.heightMatch = heightMatch;
            return this;
        }

        public Builder setAnimator(OnFloatAnimator animator) {
            this.animator = animator;
            return this;
        }

        /** Activities that should not show the float; show() from one of them does nothing. */
        public Builder setFilter(Class<?>... classes) {
            if (classes != null) {
                filter.addAll(Arrays.asList(classes));
            }
            return this;
        }

        public void show() {
            if (activity == null || activity.isFinishing() || layoutId == 0) {
                return;
            }
            if (filter.contains(activity.getClass())) {
                return;
            }
            if (appFloatIsShow(tag)) {
                return;
            }
            dismissAppFloat(tag);
            View content = activity.findViewById(android.R.id.content);
            if (!(content instanceof FrameLayout)) {
                return;
            }
            final FrameLayout parent = (FrameLayout) content;
            final View view = LayoutInflater.from(activity).inflate(layoutId, parent, false);
            view.setTag(tag);
            if (invokeView != null) {
                invokeView.invoke(view);
            }
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    widthMatch ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT,
                    heightMatch ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT,
                    gravity);
            view.setTranslationX(offsetX);
            view.setTranslationY(offsetY);
            parent.addView(view, lp);
            synchronized (FLOATS) {
                FLOATS.put(key(tag), new WeakReference<View>(view));
            }
            if (animator != null) {
                final OnFloatAnimator anim = animator;
                final SidePattern side = sidePattern;
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        Animator a = anim.enterAnim(view,
                                new OnFloatAnimator.ViewGroupSize(parent.getWidth(), parent.getHeight()), side);
                        if (a != null) {
                            a.start();
                        }
                    }
                });
            }
        }
    }
}
