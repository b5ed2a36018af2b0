package com.syvolio.core.utils

import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager

class KeyBoardUtil {

    fun closeInputMethod(context: Context, view: View?) {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view?.windowToken, 0)
    }

    /**
     * Watches the soft keyboard over [view]'s window; [listener] gets true when it shows, false when it hides.
     * Returns the listener it added, so the caller can remove it.
     */
    fun keyBoardOffListener(view: View, listener: (Boolean) -> Unit): ViewTreeObserver.OnGlobalLayoutListener {
        var shown: Boolean? = null
        val layoutListener = ViewTreeObserver.OnGlobalLayoutListener {
            val rect = Rect()
            view.getWindowVisibleDisplayFrame(rect)
            val isShown = view.rootView.height - rect.bottom > view.rootView.height / 4
            if (isShown != shown) {
                shown = isShown
                listener(isShown)
            }
        }
        view.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
        return layoutListener
    }
}
