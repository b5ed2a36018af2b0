/* Stand-in for EasyFloat DefaultAnimator (not served): the float-window library is replaced by an in-activity view; slides the view in from its side; only the members this app calls. */
package com.lzf.easyfloat.anim;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

import com.lzf.easyfloat.enums.SidePattern;
import com.lzf.easyfloat.interfaces.OnFloatAnimator;

public class DefaultAnimator implements OnFloatAnimator {

    private static final long DURATION_MS = 300L;

    public DefaultAnimator() {
    }

    @Override
    public Animator enterAnim(View view, ViewGroupSize parent, SidePattern sidePattern) {
        String property;
        float from;
        float to;
        if (sidePattern == SidePattern.LEFT) {
            property = "translationX";
            to = view.getTranslationX();
            from = to - parent.width;
        } else if (sidePattern == SidePattern.TOP) {
            property = "translationY";
            to = view.getTranslationY();
            from = to - parent.height;
        } else if (sidePattern == SidePattern.BOTTOM) {
            property = "translationY";
            to = view.getTranslationY();
            from = to + parent.height;
        } else {
            property = "translationX";
            to = view.getTranslationX();
            from = to + parent.width;
        }
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, property, from, to);
        animator.setDuration(DURATION_MS);
        return animator;
    }
}
