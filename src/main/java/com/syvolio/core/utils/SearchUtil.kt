/*
 * Debounces text typed into a search EditText and passes the trimmed text to SearchBack. An edit
 * made 501 to 999 ms after the last search fires at once. Any other edit cancels pending posts and
 * schedules a check 500 ms later, which skips text equal to lastSearchData. needSearch lets a
 * caller suppress one change: it is read only while the field has focus, and the skipping branch
 * sets it back to true. The clear icon empties the field, refocuses it and hides the keyboard.
 */
package com.syvolio.core.utils

import android.os.Handler
import android.text.Editable
import android.view.View
import android.widget.EditText
import android.widget.ImageView

import androidx.fragment.app.FragmentActivity

import com.peltafen.utils.utils.AppUtils
import com.peltafen.view.impl.SimpleTextWatcher

class SearchUtil {
    var lastSearchTime = 0L
    var searchWord = ""
    var needSearch = true

    interface SearchBack {
        fun onSearchBack(editData: String)
    }

    /**
     * The no-argument Handler uses the Looper of the constructing thread, so this object must be
     * created on a thread with a Looper, normally the main thread.
     */
    var handler: Handler = Handler()
    var lastSearchData = ""

    /**
     * Returns this for chaining; null is stored as an empty string.
     */
    fun setLastSearchData_2(lastSearchData: String?): SearchUtil {
        this.lastSearchData = lastSearchData ?: ""
        return this
    }

    fun addTextChange(activity: FragmentActivity?, et_search: EditText, action_clean: ImageView?, searchBack: SearchBack) {
        et_search.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                if (s.isNullOrEmpty()) action_clean?.visibility = View.GONE else action_clean?.visibility = View.VISIBLE

                if (et_search.hasFocus() && needSearch) {
                    searchWord = s.toString().trim()
                    var timeInterval = System.currentTimeMillis() - lastSearchTime
                    // Example: 700 ms since the last search fires immediately, without the
                    // lastSearchData check and without updating it. At first use lastSearchTime is
                    // 0, so the interval is huge and the delayed path runs.
                    if (timeInterval in 501..999) {//大于500毫秒
                        lastSearchTime = System.currentTimeMillis()
                        searchBack.onSearchBack(searchWord)
                    } else {//延迟500毫秒查询
                        // Drops every pending post on this handler, so only the last edit in a
                        // burst is searched.
                        handler.removeCallbacksAndMessages(null)
                        handler.postDelayed({
                            if (lastSearchData != searchWord) {//相同内容不重复查询
                                lastSearchData = searchWord
                                lastSearchTime = System.currentTimeMillis()
                                searchBack.onSearchBack(searchWord)
                            }
                        }, 500)
                    }
                } else {
                    needSearch = true
                }
            }
        })

        action_clean?.setOnClickListener {
            searchWord = ""
            et_search.isFocusable = true
            et_search.requestFocus()
            et_search.isFocusableInTouchMode = true
            // setText fires the watcher while the field has focus, so the empty text goes through
            // the same debounce as typed text.
            et_search.setText("")
            action_clean.visibility = View.GONE
            // Set after setText, so the change above is timed against the previous search; this
            // resets the clock for the next edit.
            lastSearchTime = System.currentTimeMillis()
            activity?.let { AppUtils.hindSoftInputWindow(it) }
        }
    }
}
