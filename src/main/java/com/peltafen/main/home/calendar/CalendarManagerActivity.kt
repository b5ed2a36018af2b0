/*
 * Shows client entries in a vertical list. initView attaches a LinearLayoutManager and a
 * ClientListAdapter to the recycler view, then requestData fills the adapter with a list built in
 * place rather than loaded from a server.
 */
package com.peltafen.main.home.calendar

import androidx.recyclerview.widget.LinearLayoutManager
import com.peltafen.common.base.BaseActivity
import com.peltafen.main.R
import com.peltafen.main.data.ClientBean
import kotlinx.android.synthetic.main.activity_calendar_mamager.*

/**
 * 管理日历
 */
class CalendarManagerActivity : BaseActivity() {

    // Created in initView before requestData runs, so the safe calls in requestData reach a real
    // adapter.
    private var adapter: ClientListAdapter? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_calendar_mamager
    }

    override fun initTitle() {
        super.initTitle()
        tv_title.text = "管理日历"
    }

    override fun initView() {
        super.initView()

        recyclerview.layoutManager = LinearLayoutManager(mContext)
        adapter = ClientListAdapter()
        recyclerview.adapter = adapter
        adapter?.setOnItemClickListener { adapter, view, position ->
            val itemData = adapter.data[position] as ClientBean
        }

        requestData()

    }

    private fun requestData() {
        // The same ClientBean instance is added three times, so the list shows three identical
        // rows.
        val clientBean = ClientBean("张三", "18666666666")

        val list = ArrayList<ClientBean>()
        list.add(clientBean)
        list.add(clientBean)
        list.add(clientBean)

        adapter?.setNewData(list)

    }
}
