/*
 * Loads enabled staff in a single request into StaffAdapter and ends the screen with the tapped
 * entry as its result. Failures show the error message as a toast and leave the list empty.
 */
package com.syvolio.order.allot.out

import android.app.Activity
import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.peltafen.common.base.BaseActivity
import com.peltafen.common.http.RxSchedulers
import com.peltafen.utils.utils.ToastUtils
import com.syvolio.core.data.CustBean
import com.syvolio.order.MyRetrofit
import com.syvolio.order.R
import com.uber.autodispose.AutoDispose

/**
 * 选择配送人（启用的员工），选中的以 "selectStaff" 返回
 */
class SelectStaffActivity : BaseActivity() {

    private val adapter = StaffAdapter()

    override fun getLayoutId(): Int {
        // Reuses the express-selection layout, which must hold tv_title and rv_list.
        return R.layout.activity_select_express
    }

    override fun initTitle() {
        super.initTitle()
        findViewById<TextView>(R.id.tv_title).text = "选择配送人"
    }

    override fun initView() {
        super.initView()
        val rvList = findViewById<RecyclerView>(R.id.rv_list)
        rvList.layoutManager = LinearLayoutManager(mContext)
        rvList.adapter = adapter
        adapter.setOnItemClickListener { adapter, _, position ->
            val staff = adapter.data[position] as CustBean
            setResult(Activity.RESULT_OK, Intent().putExtra("selectStaff", staff))
            finish()
        }
        val map = HashMap<String, Any>()
        map["pageNo"] = 1
        // Everything comes from page 1 with a page size of 1000; no later page is requested.
        map["pageSize"] = 1000
        map["isEnable"] = true
        MyRetrofit.create.getStaffSearch(map)
            .compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                adapter.setNewData(it.list)
            }, {
                ToastUtils.showToast(it.message)
            })
    }
}
