/*
 * Shows a server-loaded list of colors where rows can be renamed, enabled or disabled, added and
 * reordered by dragging. It can also open ColorSetDefaultActivity. Each network call goes through
 * MyRetrofit, RxSchedulers.compose() and an AutoDispose scope, then updates the adapter rows it
 * affects. copyData mirrors the adapter's list and must be resynced after every change, because
 * the drag callback reads sort values and ids from it by position. A drag records beforeSort and
 * dragId when it starts and afterSort when it is dropped, and requestSortChange sends all three.
 */
package com.peltafen.main.more.manager.color

import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.peltafen.common.base.BaseActivity
import com.peltafen.common.http.RxSchedulers
import com.peltafen.main.MyRetrofit
import com.peltafen.main.R
import com.peltafen.main.view.AddManagerDialog
import com.peltafen.utils.utils.ToastUtils
import com.uber.autodispose.AutoDispose
import com.syvolio.core.data.ColorBean
import com.syvolio.core.dialog.BtnMsgOkListener
import com.syvolio.core.dialog.PSMsgDialog
import com.syvolio.core.utils.Constants
import com.syvolio.core.utils.MpsUtils
import java.util.Collections

class ColorManagerActivity : BaseActivity(), SwipeRefreshLayout.OnRefreshListener {
    /**
     * Request code for ColorSetDefaultActivity; onActivityResult reloads the list only when that
     * screen returns RESULT_OK.
     */
    private val REQUEST_DEFAULT = 11

    private var pageNo = 1
    private var pages = 1

    private var adapter: ColorManagerAdapter? = null
    /**
     * Snapshot of the adapter's list. onMove swaps adapter data directly, while this copy keeps
     * the pre-drag order until clearView resyncs it.
     */
    private val copyData = ArrayList<ColorBean>()
    /**
     * beforeSort and dragId come from getMovementFlags, afterSort from clearView;
     * requestSortChange sends all three.
     */
    private var beforeSort: Int? = 0
    private var afterSort: Int? = 0
    private var dragId: String? = ""
    private val requestParams = HashMap<String, Any>()


    override fun getLayoutId(): Int = R.layout.activity_color_manager

    override fun initView() {
        super.initView()

        initListener()

        initAdapter()

        requestData()
    }


    /**
     * Rebuilds the shared paging parameters: pageNo as an Int and pageSize as the string "1000".
     */
    fun getAos() {
        requestParams.clear()
        requestParams["pageNo"] = pageNo
        requestParams["pageSize"] = "1000"
    }


    /**
     * Full reload. It resets paging to page 1 and replaces the adapter's list. On failure it shows
     * a retry error view and clears the list.
     */
    private fun requestData() {
        startRefresh()
        pageNo = 1
        getAos()

        MyRetrofit.create.getColorManagerData(requestParams)
            .compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                endRefresh()
                //返回 成功
                adapter?.setEmptyView(View.inflate(mContext, R.layout.mps_page_empty, null))
                adapter?.setNewData(it.list)
                // Resync after replacing data so the next drag reads sort values in the displayed
                // order.
                resetCopyData(adapter!!.data)
            }, {
                ToastUtils.showToast(it.message)
                adapter?.setEmptyView(getErrorView())
                // Clearing the adapter does not clear copyData, because resetCopyData ignores
                // empty lists.
                adapter?.setNewData(null)
                endRefresh()
            })
    }

    private fun getErrorView(): View {
        val errorView = View.inflate(mContext, R.layout.mps_page_error, null)
        // The retry button repeats the full reload.
        errorView.findViewById<Button>(R.id.page_bt)
            .setOnClickListener { requestData() }
        return errorView
    }

    private fun resetCopyData(list: List<ColorBean>?) {
        // A null or empty list leaves the previous snapshot in place.
        if (!list.isNullOrEmpty()) {
            copyData.clear()
            copyData.addAll(list)
        }
    }

    private fun loadMoreData() {
        // After requestData sets pageNo to 1 and pages is also 1, this check ends loading more at
        // once.
        if (pages == pageNo) {
            adapter?.loadMoreEnd()
            return
        }
        pageNo++
        getAos()

        MyRetrofit.create.getColorManagerData(requestParams)
            .compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                // An empty page marks the end; otherwise the page is appended and the snapshot
                // resynced.
                if (it.list.isNullOrEmpty()) {
                    adapter?.loadMoreEnd()
                } else {
                    adapter?.loadMoreComplete()
                    adapter?.addData(it.list!!)
                    resetCopyData(adapter!!.data)
                }
            }, {
                adapter?.loadMoreFail()
            })
    }

    private fun initAdapter() {
        findViewById<RecyclerView>(R.id.recyclerview).layoutManager = LinearLayoutManager(mContext)
        adapter = ColorManagerAdapter()
        findViewById<RecyclerView>(R.id.recyclerview).adapter = adapter

        // Row buttons: iv_modify opens a rename dialog prefilled with the current name; iv_delete
        // opens the enable/disable confirmation.
        adapter?.setOnItemChildClickListener { adapter, view, position ->
            val bean = adapter.data[position] as ColorBean
            if (view.id == R.id.iv_modify) {
                val dialog = AddManagerDialog(mContext)
                dialog.content = bean.name
                dialog.showDialog(6, "编辑颜色", ColorManagerActivityInitAdapterEditConfirmClosure(this, bean, position))

            } else if (view.id == R.id.iv_delete) {
                showUnenableColorDialog(bean, position)
            }
        }

        adapter?.setOnLoadMoreListener({
            loadMoreData()
        }, findViewById<RecyclerView>(R.id.recyclerview))

        helper.attachToRecyclerView(findViewById<RecyclerView>(R.id.recyclerview))
    }


    /**
     * Sends the id and new name. On success it updates the bean in place with the name and the
     * returned id and sort, then redraws only that row. On failure the row keeps its old values.
     */
    fun requsetModifyData(bean: ColorBean, position: Int, name: String) {
        showLoadingDialog()
        val map = HashMap<String, Any?>()
        map["id"] = bean.id
        map["name"] = name
        MyRetrofit.create.modifyColorName(map)
            .compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                hideLoadingDialog()
                bean.name = name
                bean.id = it.id
                bean.sort = it.sort
                adapter?.notifyItemChanged(position)
                resetCopyData(adapter!!.data)
            }, {
                hideLoadingDialog()
                ToastUtils.showToast(it.message)
            })
    }


    /**
     * Title and message depend on whether the color is currently enabled; only the OK button
     * starts the request, and cancel does nothing.
     */
    private fun showUnenableColorDialog(bean: ColorBean, position: Int) {
        val title = if (bean.isEnable) "是否禁用该颜色" else "温馨提示"
        val msg =
            if (bean.isEnable) "禁用颜色后，历史商品不受影响，历史商品点击编辑也可以编辑新增商品无法选择该颜色" else "是否启用颜色"
        PSMsgDialog(mContext).setTitle(title).setMsg(msg)
            .setBtnOkListener_2(object : BtnMsgOkListener {
                override fun onBtnOkClick() {
                    requestEnableColor(bean, position)
                }

                override fun onBtnCancelClick() {
                }
            })
            .show()
    }

    private fun requestEnableColor(bean: ColorBean, position: Int) {
        showLoadingDialog()
        // The opposite of the current state is sent, and the bean changes only after the server
        // accepts, so a failed call leaves the row as it was.
        val isEnable = !bean.isEnable
        val map = HashMap<String, Any?>()
        map["id"] = bean.id
        map["isEnable"] = isEnable
        MyRetrofit.create.enableColor(map)
            .compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                hideLoadingDialog()
                if (isEnable) {
                    ToastUtils.showToast("启用成功")
                } else {
                    ToastUtils.showToast("禁用成功")
                }
                bean.isEnable = isEnable
                adapter?.notifyItemChanged(position)
                resetCopyData(adapter!!.data)
            },{
                hideLoadingDialog()
                ToastUtils.showToast(it.message)
            })
    }


    /**
     * Drag-only touch handling that moves rows and then reports the move to the server.
     */
    private val helper: ItemTouchHelper =
        ItemTouchHelper(object : ItemTouchHelper.Callback() {

            /**
             * 设置拖拽方向，开启上下拖拽功能，不开启滑动
             */
            override fun getMovementFlags(
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder
            ): Int {
                val position = viewHolder.adapterPosition
                Log.d("getMovementFlags", position.toString())
                // A position outside the snapshot, such as RecyclerView.NO_POSITION (-1), gets no
                // drag or swipe flags.
                if (position !in copyData.indices) return makeMovementFlags(0, 0)
                // Each flag query stores this row's sort and id as the drag's starting values.
                beforeSort = copyData.get(viewHolder.adapterPosition).sort
                dragId = copyData.get(viewHolder.adapterPosition).id
                val dragFlags = ItemTouchHelper.UP or ItemTouchHelper.DOWN

                return makeMovementFlags(dragFlags, 0)
            }

            // Swipe flags are 0, so this is not reached through swiping.
            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {

            }


            /**
             * 拖动效果
             */
            override fun onMove(
                recyclerView: RecyclerView,
                drager: RecyclerView.ViewHolder,
                target: RecyclerView.ViewHolder
            ): Boolean {
//                移动过程中 正在拖动的viewHolder的position
                val draggedPosition = drager.adapterPosition
//                目标viewHolder的position
                val targetPosition = target.adapterPosition
                val adapter = adapter
                val data = adapter!!.data

                // 移动操作
                if (targetPosition < data.size) {
                    // Adjacent swaps shift the rows in between by one. Example: dragging from 3 to
                    // 1 swaps (3,2) then (2,1), so the item lands at 1 and the old rows 1 and 2
                    // move to 2 and 3.
                    if (draggedPosition < targetPosition) {
                        for (i in draggedPosition until targetPosition) {
                            Collections.swap(
                                data,
                                i,
                                i + 1
                            )
                        }
                    } else if (targetPosition + 1 <= draggedPosition) {
                        for (i in draggedPosition downTo targetPosition + 1) {
                            Collections.swap(
                                data,
                                i,
                                i - 1
                            )
                        }
                    }

                    adapter.notifyItemMoved(draggedPosition, targetPosition)
                }

                // Returning true accepts the move, so ItemTouchHelper goes on to call onMoved.
                return true
            }

            override fun onMoved(
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder,
                fromPos: Int,
                target: RecyclerView.ViewHolder,
                toPos: Int,
                x: Int,
                y: Int
            ) {
                super.onMoved(recyclerView, viewHolder, fromPos, target, toPos, x, y)
                Log.d("onMoved", "fromPos" + fromPos + "toPos" + toPos)
            }

            override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
                super.clearView(recyclerView, viewHolder)

                Log.d("clearView", viewHolder.adapterPosition.toString())
                // copyData still holds the pre-drag order here. Example: sorts 1,2,3 and a drag
                // from 0 to 2 give beforeSort 1 and afterSort 3, the sort of the displaced row.
                afterSort = copyData.get(viewHolder.adapterPosition).sort
                adapter?.notifyDataSetChanged()
                // Resync only after afterSort is read, so the next drag sees the new order.
                resetCopyData(adapter!!.data)
                // Sent on every drop; if the row did not move, afterSort equals beforeSort.
                requestSortChange()
            }
        })

    fun getHelper(): ItemTouchHelper {
        return helper
    }

    /**
     * The sort values go as strings, so a null Int becomes "null". On failure the list is reloaded
     * from the server, which undoes the local reorder.
     */
    private fun requestSortChange() {
        showLoadingDialog()
        val map = HashMap<String, Any?>()
        map["afterSort"] = afterSort.toString()
        map["beforeSort"] = beforeSort.toString()
        map["id"] = dragId

        MyRetrofit.create.colorSort(map)
            .compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                ToastUtils.showToast("设置成功")
                hideLoadingDialog()
            }, {
                hideLoadingDialog()
                requestData()
                ToastUtils.showToast(it.message)
            })
    }

    private fun initListener() {
        findViewById<SwipeRefreshLayout>(R.id.swiper).setOnRefreshListener(this)
        // The add dialog's confirm closure receives this activity.
        findViewById<Button>(R.id.btn_add).setOnClickListener {
            val dialog = AddManagerDialog(mContext)
            dialog.showDialog(6, "新增颜色", ColorManagerActivityInitListenerAddConfirmClosure(this))
        }
        findViewById<TextView>(R.id.tv_right).setOnClickListener {
            startActivityForResult(
                Intent(mContext, ColorSetDefaultActivity::class.java),
                REQUEST_DEFAULT
            )
        }
    }


    /**
     * On success the whole list is reloaded rather than inserted locally, so the new row gets its
     * id and sort from the server.
     */
    fun requestAddColor(name: String){
        showLoadingDialog()
        val map = HashMap<String, String>()
        map["name"] = name
        MyRetrofit.create.addColorName(map)
            .compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                hideLoadingDialog()
                ToastUtils.showToast("新增成功")
                requestData()
            },{
                hideLoadingDialog()
                ToastUtils.showToast(it.message)
            })
    }

    override fun initTitle() {
        super.initTitle()
        findViewById<TextView>(R.id.tv_title).text = "颜色配置"
        // The right button is shown and labelled only when this system config entry is enabled;
        // otherwise it keeps its layout visibility.
        if (MpsUtils.configIsEnable(Constants.systemConfigMap.get(Constants.SYSTEM_COLOR_SIZE_DEFAULT_MANAGER) as String?)) {
            findViewById<TextView>(R.id.tv_right).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_right).text = "设置默认"
        }
    }

    /**
     * Other request codes and non-OK results are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                //回来后 刷新全部数据
                REQUEST_DEFAULT -> {
                    requestData()
                }
            }
        }
    }

    override fun onRefresh() {
        requestData()
    }

    /**
     * Keeps the swipe indicator in step with the base class refresh state; the safe call skips it
     * if the view is not found.
     */
    override fun startRefresh() {
        super.startRefresh()
        findViewById<SwipeRefreshLayout>(R.id.swiper)?.isRefreshing = true
    }

    override fun endRefresh() {
        super.endRefresh()
        findViewById<SwipeRefreshLayout>(R.id.swiper)?.isRefreshing = false
    }
}
