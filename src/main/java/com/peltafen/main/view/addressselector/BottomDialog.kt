/*
 * Runs a province, city, county picker inside a dialog and loads each level's areas from the
 * server. Three fields hold the state: level is the list on screen, selected holds the choice for
 * each level, and levelData caches each level's list. A row tap goes through onAreaClick, which
 * records the choice and calls load for the next level. load stores the result and either shows
 * that level or reports the selection. showLevel alone syncs the headers, their visibility and the
 * list.
 */
package com.peltafen.main.view.addressselector

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peltafen.common.GlobalApplication
import com.peltafen.common.http.RxSchedulers
import com.peltafen.common.lifecycle.AndroidLifecycleScopeProvider
import com.peltafen.main.MyRetrofit
import com.peltafen.main.R
import com.peltafen.main.data.AreaBean
import com.peltafen.utils.utils.ToastUtils
import com.peltafen.utils.utils.UIUtils
import com.uber.autodispose.AutoDispose
import io.reactivex.Flowable

/**
 * 省/市/区 三级地址选择，从底部弹出：选到区（或某级没有下一级）时回调 [OnAddressSelectedListener]，
 * 关闭由回调方决定；点上方的省、市可回到那一级重选
 */
class BottomDialog(context: Context) : AlertDialog(context), View.OnClickListener {

    private val mContext: Context = context
    private var listener: OnAddressSelectedListener? = null

    private val mView: View = View.inflate(context, R.layout.dialog_address_selector, null)
    private val tvProvince: TextView = mView.findViewById(R.id.tv_province)
    private val tvCity: TextView = mView.findViewById(R.id.tv_city)
    private val tvCounty: TextView = mView.findViewById(R.id.tv_county)
    private val adapter = AreaAdapter()

    /** 0 省 1 市 2 区 */
    private var level = 0
    /**
     * A null slot means nothing is chosen at that level.
     */
    private val selected = arrayOfNulls<AreaBean>(3)
    private val levelData = arrayOf(ArrayList<AreaBean>(), ArrayList(), ArrayList())

    init {
        val recyclerView = mView.findViewById<RecyclerView>(R.id.recyclerview)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        adapter.setOnItemClickListener { _, _, position -> onAreaClick(adapter.data[position]) }
        tvProvince.setOnClickListener(this)
        tvCity.setOnClickListener(this)
        setView(mView)
        setCancelable(true)
        // Shows the empty province level, so the headers show their default text before any data
        // arrives.
        showLevel(0)
    }

    fun setOnAddressSelectedListener(listener: OnAddressSelectedListener) {
        this.listener = listener
    }

    override fun show() {
        super.show()
        window?.setBackgroundDrawable(ColorDrawable(UIUtils.getColor(GlobalApplication.getContext(), R.color.color_00000000)))
        window?.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        window?.setGravity(Gravity.BOTTOM)
        window?.setWindowAnimations(R.style.Animation_Bottom_Dialog)
        // Provinces are fetched only while their cache is empty, so showing the same dialog again
        // reuses them and keeps the earlier picks.
        if (levelData[0].isEmpty()) {
            load(MyRetrofit.create.getAreaParent(), 0)
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_province -> showLevel(0)
            // The city header switches back only once a province is chosen. The county header has
            // no click handler.
            R.id.tv_city -> if (selected[0] != null) showLevel(1)
        }
    }

    private fun onAreaClick(area: AreaBean) {
        selected[level] = area
        // A choice at one level clears any deeper choices, since those belonged to the previous
        // parent.
        for (i in level + 1 until 3) {
            selected[i] = null
        }
        if (level == 2) {
            // Refreshes the headers so the county name shows before the listener is told.
            showLevel(2)
            notifySelected()
        } else {
            load(MyRetrofit.create.getChildArea(area.id), level + 1)
        }
    }

    /** 下一级为空时就以已选的为结果 */
    private fun load(flowable: Flowable<List<AreaBean>>, toLevel: Int) {
        val request = flowable.compose(RxSchedulers.compose())
        val owner = mContext as? LifecycleOwner
        val onData: (List<AreaBean>) -> Unit = { data ->
            levelData[toLevel].clear()
            levelData[toLevel].addAll(data)
            if (data.isEmpty() && toLevel > 0) {
                showLevel(toLevel - 1)
                notifySelected()
            } else {
                showLevel(toLevel)
            }
        }
        val onError: (Throwable) -> Unit = { ToastUtils.showToast(it.message) }
        // With a LifecycleOwner context, AutoDispose ties the subscription to that lifecycle;
        // otherwise the request is subscribed without a lifecycle.
        if (owner != null) {
            request.`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(owner))).subscribe(onData, onError)
        } else {
            request.subscribe(onData, onError)
        }
    }

    private fun showLevel(level: Int) {
        this.level = level
        tvProvince.text = selected[0]?.name ?: "请选择"
        tvCity.text = selected[1]?.name ?: "请选择"
        tvCounty.text = selected[2]?.name ?: "请选择"
        // A header stays visible while its slot holds a choice. After going back to provinces
        // through the header, city and county still show until a new province is tapped.
        tvCity.visibility = if (level >= 1 || selected[1] != null) View.VISIBLE else View.GONE
        tvCounty.visibility = if (level >= 2 || selected[2] != null) View.VISIBLE else View.GONE
        // Passes a copy, so the adapter never holds the list that load later clears and refills.
        adapter.setNewData(ArrayList(levelData[level]))
    }

    private fun notifySelected() {
        listener?.onAddressSelected(selected[0], selected[1], selected[2])
    }

    class AreaAdapter : BaseQuickAdapter<AreaBean, BaseViewHolder>(R.layout.item_dialog_text) {
        override fun convert(helper: BaseViewHolder, item: AreaBean) {
            helper.setText(R.id.tv_text, item.name)
        }
    }
}
