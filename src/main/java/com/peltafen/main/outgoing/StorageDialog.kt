/*
 * Shows a bottom-sheet dialog that lists warehouses fetched from the server and returns the one
 * the user picks. Callers must call initDialog first, then showDialog. initDialog binds the views,
 * wires the buttons, sets up StoreAdapter and starts the request, which needs the scope provider
 * it stores. Selection lives in each StorehouseBean's isSelect flag, and confirm passes the first
 * selected bean to listener.
 */
package com.peltafen.main.outgoing

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.peltafen.common.http.RxSchedulers
import com.peltafen.common.lifecycle.AndroidLifecycleScopeProvider
import com.peltafen.main.MyRetrofit
import com.peltafen.main.R
import com.peltafen.utils.utils.ToastUtils
import com.uber.autodispose.AutoDispose
import io.reactivex.functions.Consumer
import com.syvolio.core.MyItemDecoration
import com.syvolio.core.data.StorehouseBean

class StorageDialog(private val mContext: Context, var listener: (StorehouseBean) -> Unit) : Dialog(mContext) {
    val mView: View = View.inflate(mContext, R.layout.dialog_storage, null)
    var mAdapter: StoreAdapter? = null

    var scopeProvider: AndroidLifecycleScopeProvider? = null

    lateinit var rv_list: RecyclerView
    lateinit var tv_cancel: TextView
    lateinit var tv_confirm: TextView


    fun initDialog(scopeProvider: AndroidLifecycleScopeProvider): StorageDialog {
        // Stored before getPermissionStorageData runs, since that call dereferences it with !!.
        this.scopeProvider = scopeProvider
        rv_list = mView.findViewById(R.id.rv_list)
        tv_cancel = mView.findViewById(R.id.tv_cancel)
        tv_confirm = mView.findViewById(R.id.tv_confirm)

        tv_cancel.setOnClickListener { dismiss() }
        tv_confirm.setOnClickListener {
            // With nothing selected the listener is not called, but the dialog still closes.
            val storehouse = (mAdapter?.data as List<StorehouseBean>).firstOrNull { it.isSelect }
            storehouse?.let { listener.invoke(it) }
            dismiss()
        }

        setContentView(mView)
        setCancelable(true)
        initAdapter()
        getPermissionStorageData()
        return this
    }

    private fun initAdapter() {
        rv_list.layoutManager = LinearLayoutManager(mContext)
        mAdapter = StoreAdapter()
        rv_list.adapter = mAdapter
        val divider = MyItemDecoration().setColor(R.color.divider_line).setDividerHeight(1f)
        rv_list.addItemDecoration(divider)

        mAdapter?.onItemClickListener =
            BaseQuickAdapter.OnItemClickListener { adapter: BaseQuickAdapter<*, *>,
                                                   _: View?,
                                                   position: Int ->
                val mList = adapter.data as List<StorehouseBean>
                val storehouse = adapter.data[position] as StorehouseBean
                // 盘点中的仓库库存被锁定，不可选择
                if (storehouse.status == "1") {
                    ToastUtils.showToast("对应仓库盘点中，库存锁定无法操作！")
                    return@OnItemClickListener
                }
                // Tapping the current selection does nothing; otherwise every flag is cleared
                // before this one is set, so at most one warehouse stays selected.
                if (storehouse.isSelect) return@OnItemClickListener
                mList.forEach { it.isSelect = false }
                storehouse.isSelect = true
                // A full refresh redraws both the previously selected row and the new one.
                mAdapter?.notifyDataSetChanged()
            }
    }

    fun showDialog(): StorageDialog {
        // Window attributes are changed after show(); the dialog is pinned to the bottom and
        // stretched to the display width.
        show()
        val window = window

        window?.setWindowAnimations(R.style.Animation_Bottom_Dialog_New)
        window?.setBackgroundDrawable(null)
        //设置布局
        val lp = window?.attributes
        lp?.gravity = Gravity.BOTTOM
        val defaultDisplay = window?.windowManager!!.defaultDisplay
        lp?.width = defaultDisplay.width
        window?.attributes = lp
        return this
    }

    private fun getPermissionStorageData() {
        // The response list replaces the adapter's data, AutoDispose ends the subscription with
        // the given scope, and errors only show a toast with their message.
        MyRetrofit.create.getInventoryWarehousData().compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider!!))
            .subscribe(Consumer { result -> mAdapter?.setNewData(result.list) }, Consumer { e -> ToastUtils.showToast(e.message) })
    }

}
