/*
 * Loads the version history once, when the screen is created, and lists each entry's version,
 * release date and notes. A loading dialog covers the request, and on failure a toast appears
 * while the list stays empty.
 */
package com.peltafen.main.more

import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peltafen.common.base.BaseActivity
import com.peltafen.common.http.RxSchedulers
import com.peltafen.main.MyRetrofit
import com.peltafen.main.R
import com.peltafen.main.data.VersionUpdataLogBean
import com.peltafen.utils.utils.ToastUtils
import com.uber.autodispose.AutoDispose

/**
 * 版本更新日志
 */
class VersionUpdateLogActivity : BaseActivity() {

    private val adapter = object : BaseQuickAdapter<VersionUpdataLogBean, BaseViewHolder>(R.layout.item_version_update_log) {
        override fun convert(helper: BaseViewHolder, item: VersionUpdataLogBean) {
            // Adds a V prefix to the version; for example, an appVersion of 2.1 shows as V2.1.
            helper.setText(R.id.tv_version, "V" + item.appVersion)
                .setText(R.id.tv_date, item.releaseDate)
                .setText(R.id.tv_desc, item.releaseNotes)
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_version_update_log

    override fun initTitle() {
        super.initTitle()
        findViewById<TextView>(R.id.tv_title).text = "版本更新日志"
    }

    override fun initView() {
        super.initView()
        findViewById<RecyclerView>(R.id.recyclerview).layoutManager = LinearLayoutManager(mContext)
        findViewById<RecyclerView>(R.id.recyclerview).adapter = adapter
        showLoadingDialog()
        MyRetrofit.create.getVersionData().compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                hideLoadingDialog()
                adapter.setNewData(it)
            }, {
                hideLoadingDialog()
                ToastUtils.showToast(it.message)
            })
    }
}
