/*
 * Moves a screen's content up when the soft keyboard covers a focused list and moves it back when
 * the keyboard closes, and offers a helper to request the keyboard for an EditText.
 * addLayoutListener registers a global layout listener that, on each layout pass, compares the
 * root view height with the visible window frame. getReHeight finds a focused RecyclerView two
 * levels below the scroll container, so the shift is measured from that list's bottom instead of
 * the container's.
 */
package com.peltafen.main.warehousing

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.syvolio.core.utils.WindowUtils

class KeyBoardUtil {

    /**
     * @param main 最外层的view
     * @param scroll 有recyclerview的那层ViewGroup
     */
    fun addLayoutListener(main: ViewGroup, scroll: ViewGroup) {

        // Shared across listener calls: once true, later passes while the keyboard stays open
        // return early, so the offset is set once per opening, and passes keep running after focus
        // leaves scroll so the reset still happens.
        var keyBoardShow = false

        main.viewTreeObserver.addOnGlobalLayoutListener {
            if (scroll.hasFocus() || keyBoardShow) {
                val rect = Rect()
                main.getWindowVisibleDisplayFrame(rect)
                val mainInvisibleHeight = main.rootView.height - rect.bottom
                // A covered height above 200 px is taken as the keyboard being open.
                if (mainInvisibleHeight > 200) {
                    if (keyBoardShow) {
                        return@addOnGlobalLayoutListener
                    }
                    val locations = IntArray(2)

                    val reView = getReHeight(scroll)?: scroll
                    reView.getLocationInWindow(locations)

                    // Example: list bottom at 1500 in the window and visible bottom at 1100 give
                    // 400, the amount the list is hidden.
                    val scrollHeight = (locations[1] + reView.height) - rect.bottom

                    // Added to the offset only above API level M.
                    val barHeight = if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                        WindowUtils.getBarHeight(main.context)
                    } else 0

                    // 偏移高度为 软键盘弹起 减去 recyclerview的高度

                    // body布局向上偏移(scrollHeight + barHeight)高度，x为恒定值0，y为修改值(scrollHeight + barHeight)
                    main.scrollTo(0, (scrollHeight + barHeight))
                    keyBoardShow = true
                } else {
                    // Keyboard closed: content returns to its original position.
                    main.scrollTo(0, 0)
                    keyBoardShow = false
                }
            }
        }
    }

    /**
     * Checks only grandchildren of scroll and returns the first RecyclerView holding focus; null
     * makes the caller measure scroll itself.
     */
    fun getReHeight(scroll: ViewGroup): View? {
        for (i in 0 until scroll.childCount) {
            if (scroll.getChildAt(i) is ViewGroup) {
                for (i1 in 0 until (scroll.getChildAt(i) as ViewGroup).childCount) {
                    if ((scroll.getChildAt(i) as ViewGroup).getChildAt(i1) is RecyclerView) {
                        if (((scroll.getChildAt(i) as ViewGroup).getChildAt(i1) as ViewGroup).hasFocus()) {
                            return (scroll.getChildAt(i) as ViewGroup).getChildAt(i1)
                        }
                    }
                }
            }
        }

        return null
    }

    fun showInputMethod(
        activity: Activity,
        editText: EditText?
    ) {
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
    }

}
