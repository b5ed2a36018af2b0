/*
 * Lists the articles of one help column, whose id comes from the "id" argument, filtered by a
 * search word. Loading starts in onStartLoad. The host can change the word through setSearchWord,
 * which reloads at once if the view exists and otherwise only stores the word for the next load.
 * Only the first page, of up to 100 articles, is fetched.
 */
package com.peltafen.main.more.help

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.peltafen.common.base.BaseFragment
import com.peltafen.common.http.RxSchedulers
import com.peltafen.main.MyRetrofit
import com.peltafen.main.R
import com.peltafen.utils.utils.ToastUtils
import com.uber.autodispose.AutoDispose

/**
 * 帮助中心：某一栏目下的文章（可按关键字搜索）
 */
class HelpCenterFragment : BaseFragment() {

    private val adapter = HelpCenterAdapter()
    private var searchWords = ""

    override fun getLayoutId(): Int = R.layout.fragment_help_center

    override fun initView(view: View?) {
        super.initView(view)
        // The argument gives the starting word; setSearchWord may replace it later.
        searchWords = arguments?.getString("searchWords") ?: ""
        val rv = requireView().findViewById<RecyclerView>(R.id.recyclerview)
        rv.layoutManager = LinearLayoutManager(mContext)
        rv.adapter = adapter
    }

    override fun onStartLoad() {
        requestData()
    }

    fun setSearchWord(words: String) {
        searchWords = words
        if (view != null) requestData()
    }

    private fun requestData() {
        val map = HashMap<String, String>()
        map["columnId"] = arguments?.getString("id") ?: ""
        map["name"] = searchWords
        map["pageNo"] = "1"
        map["pageSize"] = "100"
        MyRetrofit.create.getHelpData(map).compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                adapter.setEmptyView(View.inflate(mContext, R.layout.mps_page_empty, null))
                adapter.setNewData(it.list)
            }, {
                ToastUtils.showToast(it.message)
            })
    }
}
