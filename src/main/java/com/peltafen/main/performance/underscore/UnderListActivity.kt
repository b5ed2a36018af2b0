/*
 * Search entry for subordinate scores: pressing the keyboard's search action on et_search trims
 * the text, hides the soft keyboard and then opens UnderScoreActivity.
 */
package com.peltafen.main.performance.underscore

import android.content.Context
import android.content.Intent
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView

import com.peltafen.common.base.BaseActivity
import com.peltafen.main.R

class UnderListActivity:BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_under_list
    }

    override fun initTitle() {
        super.initTitle()

        findViewById<TextView>(R.id.tv_title).text = "查看下属考核得分"
    }

    override fun initView() {
        super.initView()

        //输入框搜索监听
        findViewById<EditText>(R.id.et_search).setOnEditorActionListener { v, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH){
                // The `it <= ' '` predicate strips leading and trailing spaces and control
                // characters, so "  abc\n" becomes "abc".
                searchBtn(v.text.toString().trim { it <= ' ' })
            }
            // Returning false leaves the action unconsumed, so the editor's default handling still
            // runs after the search.
            false
        }
    }

    private fun searchBtn(trim: String) {
        hideEdit()

        startActivity(Intent(mContext,UnderScoreActivity::class.java))

    }

    fun hideEdit() {

        // currentFocus is null when no view holds focus; then there is no window token to pass and
        // the keyboard is left as it is.
        currentFocus?.let {
            val editText = findViewById<EditText>(R.id.et_search)
            val imm = editText.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // HIDE_NOT_ALWAYS hides the keyboard unless it was originally shown with SHOW_FORCED.
            imm.hideSoftInputFromWindow(it.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        }

    }
}
