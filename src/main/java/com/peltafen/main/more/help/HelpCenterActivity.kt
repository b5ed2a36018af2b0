/*
 * Shows help columns fetched from the server as tabs over a ViewPager, with one HelpCenterFragment
 * per column and a search box that filters them. initView wires the tab styling listener, starts
 * the column request and hooks up the search field. When the columns arrive, dealViewPager builds
 * the pager adapter with the current search text. Each text change stores the trimmed text in
 * searchWords and pushes it both to every HelpCenterFragment the fragment manager already holds
 * and to the adapter, so pages created later also start with it.
 */
package com.peltafen.main.more.help

import android.graphics.Typeface
import android.text.Editable
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.peltafen.common.base.BaseActivity
import com.peltafen.common.http.RxSchedulers
import com.peltafen.main.MyRetrofit
import com.peltafen.main.R
import com.peltafen.main.data.HelpColumnBean
import com.peltafen.view.impl.SimpleTextWatcher
import com.uber.autodispose.AutoDispose

/**
 * 帮助中心
 */
class HelpCenterActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_help_center
    }

    override fun initView() {
        super.initView()
        // Selected tabs are drawn bold at 18sp and deselected ones plain at 14sp; reselecting a
        // tab changes nothing.
        findViewById<TabLayout>(R.id.tablayout).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                updateTabView(tab, false)
            }

            override fun onTabSelected(tab: TabLayout.Tab) {
                updateTabView(tab, true)
            }
        })
        // The request is asynchronous, so tabs and pages appear only after the column list comes
        // back.
        requestData()

        findViewById<EditText>(R.id.et_search).addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                super.afterTextChanged(s)
                // Trimmed, so a query of only spaces counts as empty and hides the clear button.
                searchWords = s.toString().trim()
                if (searchWords.isEmpty()) {
                    findViewById<ImageView>(R.id.iv_delete).visibility = View.GONE
                } else {
                    findViewById<ImageView>(R.id.iv_delete).visibility = View.VISIBLE
                }

                // Both steps are needed: fragments that already exist get the word directly, while
                // the adapter only passes it into the arguments of fragments it creates
                // afterwards.
                requestFragment()
                adapter?.setKeyWord(searchWords)
            }
        })

        findViewById<ImageView>(R.id.iv_delete).setOnClickListener {
            // Clearing the field fires afterTextChanged above, which hides this button and resets
            // the search everywhere.
            findViewById<EditText>(R.id.et_search).setText("")
        }
    }

    private fun requestFragment() {
        // Only HelpCenterFragment instances receive the word and other fragments are skipped; with
        // no fragments yet, nothing happens.
        val fragments = supportFragmentManager.fragments
        if (fragments.isNotEmpty()) {
            for (fragment in fragments) {
                if (fragment is HelpCenterFragment) {
                    fragment.setSearchWord(searchWords)
                }
            }
        }
    }

    private fun requestData() {
        showLoadingDialog()
        // On error only the dialog is closed, so the pager stays without tabs.
        MyRetrofit.create.getHelpColumnsData().compose(RxSchedulers.compose()).`as`(AutoDispose.autoDisposable(scopeProvider)).subscribe({ bean ->
            hideLoadingDialog()
            dealViewPager(bean)
        }, {
            hideLoadingDialog()
        })
    }

    private var adapter: HelpCenterPageAdapter? = null
    private var searchWords = ""

    private fun dealViewPager(data: ArrayList<HelpColumnBean>?) {
        // A null list leaves the screen unchanged.
        data?.apply {
            findViewById<TabLayout>(R.id.tablayout).setupWithViewPager(findViewById<ViewPager>(R.id.viewPager))
            // searchWords is passed in so that pages built after a search typed before the data
            // arrived still start filtered.
            adapter = HelpCenterPageAdapter(supportFragmentManager, data, searchWords)
            findViewById<ViewPager>(R.id.viewPager).adapter = adapter
        }
    }

    override fun initTitle() {
        super.initTitle()
        findViewById<TextView>(R.id.tv_title).text = "帮助中心"
        findViewById<View>(R.id.title_line).visibility = View.GONE
    }

    /**
     * 修改 tab 样式
     */
    fun updateTabView(tab: TabLayout.Tab, isSelect: Boolean) {
        // Reads the private field named view on the tab and the field textView on that view by
        // reflection; if either is absent or of another type, the exception is printed and the tab
        // keeps its current look.
        try {
            val view = tab.javaClass.getDeclaredField("view")
            view.isAccessible = true
            val tabView = view.get(tab) as View
            val mTextView = tabView.javaClass.getDeclaredField("textView")
            mTextView.isAccessible = true
            val textView = mTextView.get(tabView) as TextView
            if (isSelect) {
                textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
                textView.textSize = 18f
            } else {
                textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL))
                textView.textSize = 14f
            }
            textView.text = tab.text
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }
}
