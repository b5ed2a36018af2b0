/* Stand-in for EasyFloat OnFloatAnimator (not served): the float-window library is replaced by an in-activity view; only the members this app calls. */
package com.lzf.easyfloat.interfaces;

import android.animation.Animator;
import android.view.View;

import com.lzf.easyfloat.enums.SidePattern;

public interface OnFloatAnimator {
    /** Animator played when the float appears, or null for none. */
    Animator enterAnim(View view, ViewGroupSize parent, SidePattern sidePattern);

    /** Parent size handed to the animator. */
    final class ViewGroupSize {
        public final int width;
        public final int height;

        public ViewGroupSize(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }
}
