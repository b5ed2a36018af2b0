/*
 * Shows the message list in a RecyclerView, fetched once as page 1 with up to 100 entries. The
 * title bar's right button marks everything read on the server, then posts
 * EventRefreshHomePageNewsData and reloads the list so the new state shows. Every request is bound
 * to the screen's scope through AutoDispose, and any failure shows the error message as a toast.
 */
package com.syvolio.getui.news

import android.util.ArrayMap
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peltafen.common.base.BaseActivity
import com.peltafen.common.http.RxSchedulers
import com.peltafen.utils.utils.ToastUtils
import com.syvolio.core.data.EventRefreshHomePageNewsData
import com.syvolio.core.data.NewsCenterBean
import com.syvolio.getui.R
import com.syvolio.getui.service.MyRetrofit
import com.uber.autodispose.AutoDispose
import org.greenrobot.eventbus.EventBus

/**
 * 消息中心：消息列表，全部已读
 */
@Route(path = "/news/NewsCenterActivity")
class NewsCenterActivity : BaseActivity() {

    /**
     * Each row binds the message title, content and formatted time.
     */
    private val adapter = object : BaseQuickAdapter<NewsCenterBean, BaseViewHolder>(R.layout.item_news_center) {
        override fun convert(helper: BaseViewHolder, item: NewsCenterBean) {
            helper.setText(R.id.tv_news_title, item.title)
                .setText(R.id.tv_news_content, item.content)
                .setText(R.id.tv_news_time, item.newsTimeStr)
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_news_center

    override fun initTitle() {
        super.initTitle()
        findViewById<TextView>(R.id.tv_title).text = "消息中心"
        findViewById<TextView>(R.id.tv_right).text = "全部已读"
        findViewById<TextView>(R.id.tv_right).setOnClickListener { readAll() }
    }

    override fun initView() {
        super.initView()
        findViewById<RecyclerView>(R.id.recyclerview).layoutManager = LinearLayoutManager(mContext)
        findViewById<RecyclerView>(R.id.recyclerview).adapter = adapter
        // Loading starts only after the adapter is attached, so setNewData always has a list to
        // fill.
        requestData()
    }

    private fun requestData() {
        val map = ArrayMap<String, Any>()
        // One request covers at most 100 messages; no further page is requested.
        map["pageNo"] = 1
        map["pageSize"] = 100
        MyRetrofit.create.getNewsList(map).compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({ adapter.setNewData(it.list) }, { ToastUtils.showToast(it.message) })
    }

    private fun readAll() {
        MyRetrofit.create.readAll().compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                // Other screens subscribed to this event are told before this list reloads.
                EventBus.getDefault().post(EventRefreshHomePageNewsData())
                requestData()
            }, { ToastUtils.showToast(it.message) })
    }
}
