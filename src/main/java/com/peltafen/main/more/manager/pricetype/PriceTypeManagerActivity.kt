/*
 * Lists price types fetched through MyRetrofit and lets the user reorder them by vertical drag,
 * saving the new order to the server when a drag ends. requestData loads the list, stores its JSON
 * through SpUtils under "KEY_PRICETYPE", and fills the adapter. It runs at start, on refresh, and
 * after PriceTypeModifyActivity returns RESULT_OK. Dragging moves items within the adapter's data
 * list. clearView then calls saveSortChange, which numbers the list by position, posts it, and on
 * success writes the same key again. That way the stored JSON reflects the last list that was
 * loaded or saved.
 */
package com.peltafen.main.more.manager.pricetype

import android.content.Intent
import android.util.ArrayMap
import android.view.View

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.alibaba.fastjson.JSON
import com.peltafen.common.GlobalApplication
import com.peltafen.common.base.BaseActivity
import com.peltafen.common.http.RxSchedulers
import com.peltafen.common.http.exception.DealException
import com.peltafen.main.MyRetrofit
import com.peltafen.main.R
import com.peltafen.utils.utils.SpUtils
import com.peltafen.utils.utils.ToastUtils
import com.uber.autodispose.AutoDispose

import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.activity_price_type.*

import java.util.Collections

class PriceTypeManagerActivity : BaseActivity(), SwipeRefreshLayout.OnRefreshListener {

    /**
     * Request code that onActivityResult checks to recognise a return from
     * PriceTypeModifyActivity.
     */
    private val REQUEST_MODIFY = 111
    private var adapter: PriceTypeAdapter? = null


    override fun getLayoutId() = R.layout.activity_price_type

    override fun initView() {
        super.initView()
        initAdapter()
        initListener()
        // The adapter is created before the request, so the success handler has an adapter to
        // fill.
        requestData()
    }

    private fun initListener() {
        tv_right.setOnClickListener {
            startActivityForResult(Intent(mContext, PriceTypeModifyActivity::class.java), REQUEST_MODIFY)
        }
    }

    private fun requestData() {
        // The refresh indicator starts here and is ended by both the success handler and the error
        // handler.
        startRefresh()
        MyRetrofit.create
            .getPriceTypeList()
            .compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(Consumer {
                // The fetched list is stored before it is shown, under the same key that
                // saveSortChange writes.
                SpUtils.saveString(mContext, "KEY_PRICETYPE", JSON.toJSON(it).toString())
                endRefresh()
                // The empty view is set only when a response arrives, so it can appear only after
                // loading has finished.
                adapter?.setEmptyView(View.inflate(mContext, R.layout.mps_page_empty, null))
                adapter?.setNewData(it)
            }, Consumer {
                endRefresh()
                // On failure the current rows are kept and only the error message is shown.
                ToastUtils.showToast(GlobalApplication.getContext(), it.message)
            })
    }

    private fun initAdapter() {
        recyclerview.layoutManager = LinearLayoutManager(mContext)
        adapter = PriceTypeAdapter()
        recyclerview.adapter = adapter
        // The helper below enables vertical drag on the list; swipe flags are 0, so onSwiped is
        // never used.
        helper.attachToRecyclerView(recyclerview)
    }


    val helper = ItemTouchHelper(object : ItemTouchHelper.Callback() {

        //如果你想实现上下拖拽就传递上下方向不想实现就传递0
        //如果想实现左右滑动传递相应的左右值
        override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
            val dragFlags: Int = ItemTouchHelper.UP or ItemTouchHelper.DOWN
            val swipeFlags = 0
            return makeMovementFlags(dragFlags, swipeFlags)
        }

        // 在拖拽过程中拖动状态的viewHolder
        override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
            //得到该ViewHolder的position
            val fromPos = viewHolder!!.adapterPosition
            //得到当拖拽到的targetViewHolder的position
            val toPos = target.adapterPosition
            // Ignores target positions beyond the data list so the swaps stay in range.
            if (toPos < adapter?.data!!.size) {
                //两个个item数据交换
                if (fromPos < toPos) {
                    // The item is moved by adjacent swaps. For example, fromPos 0 and toPos 2 swap
                    // (0,1) and then (1,2): the item lands at 2 and the others shift up.
                    for (j in fromPos until toPos) {
                        Collections.swap(adapter?.data!!, j, j + 1)
                    }
                } else {
                    for (j in fromPos downTo toPos + 1) {
                        Collections.swap(adapter?.data!!, j, j - 1)
                    }
                }
                adapter?.notifyItemMoved(fromPos, toPos)
            }
            return true
        }

        /**
         * 拖拽结束后
         *
         * @param recyclerView
         * @param viewHolder
         */
        override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
            super.clearView(recyclerView, viewHolder)
            adapter?.notifyDataSetChanged()
            // Called whenever the helper ends a drag interaction, so each drag results in one save
            // request.
            saveSortChange() //保存一下排序后的结果
        }

        // 当用户左右滑动Item达到删除条件时会回调这个方法
        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {}

    })

    /**
     * Each bean's sort is set to its current list index (first row 0, second 1, and so on). The
     * whole list is then sent under "priceTypeList".
     */
    private fun saveSortChange() {
        val map = ArrayMap<String, Any?>()
        adapter?.let { adapter ->
            adapter.data?.forEachIndexed { index, priceTypeBean -> priceTypeBean.sort = index }
        }

        map["priceTypeList"] = adapter?.data
        showLoadingDialog()
        MyRetrofit.create
            .savePriceTypes(map)
            .compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(Consumer {
                hideLoadingDialog()
                // Caches the list that was posted, with its updated sort values, so the stored
                // JSON follows the saved order.
                SpUtils.saveString(mContext, "KEY_PRICETYPE", JSON.toJSON(map["priceTypeList"]).toString())
                ToastUtils.showToast("保存成功")
            }, Consumer { throwable ->
                hideLoadingDialog();
                // For a DealException with this code, the list is reloaded from the server, which
                // replaces the locally dragged order. A toast is shown for every error.
                if (throwable is DealException && "960001" == throwable.code) {
                    requestData()
                }
                ToastUtils.showToast(throwable.message)
            })
    }

    override fun initTitle() {
        super.initTitle()
        tv_title.text = "价格类型管理"
        tv_right.visibility = View.VISIBLE
        tv_right.text = "编辑"
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The list is reloaded only when the modify screen returns RESULT_OK for this request
        // code.
        if (resultCode == RESULT_OK && requestCode == REQUEST_MODIFY) {
            requestData()
        }
    }

    override fun onRefresh() {
        // Pull-to-refresh reloads the list by the same path as the initial load.
        requestData()
    }
}
