/*
 * Shows a server-loaded list of sizes and lets the user reorder them by dragging, edit names,
 * enable or disable them, and add new ones. requestData reloads page one into the adapter, and
 * every successful change copies the adapter's list into copyData. The drag callback reads
 * copyData to record the dragged id and the sort values before and after a move. On release,
 * clearView sends these values through requestSortChange, and a failure there reloads the whole
 * list. Swipe-to-refresh, a successful add and an OK result from the default-size screen all lead
 * back to requestData.
 */
package com.peltafen.main.more.manager.size

import android.app.Activity
import android.content.Intent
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
import com.syvolio.core.data.SizeBean
import com.syvolio.core.dialog.BtnMsgOkListener
import com.syvolio.core.dialog.PSMsgDialog
import com.syvolio.core.utils.Constants
import com.syvolio.core.utils.MpsUtils
import java.util.Collections

class SizeManagerActivity : BaseActivity(), View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    private var adapter: SizeManagerAdapter? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_size_manager
    }

    /**
     * Request code for the default-size screen; onActivityResult reloads the list only when this
     * code comes back with RESULT_OK.
     */
    private val REQUEST_DEFAULT = 111
    private var pageNo = 1
    private var pages = 1

    /**
     * 创建一个数据备份
     */
    private val copyData = ArrayList<SizeBean>()
    /**
     * beforeSort, afterSort and dragId are filled by the drag callback and read together by
     * requestSortChange.
     */
    private var beforeSort: Int? = 0
    private var afterSort: Int? = 0
    private var dragId: String? = ""

    override fun initView() {
        super.initView()
        initListener()
        initAdapter()
        requestData()

    }

    private val aos = HashMap<String, Any>()
    /**
     * Rebuilds the shared query map in place, so pageNo must already hold the page to fetch before
     * this is called.
     */
    fun getAos() {
        aos.clear()
        aos["pageNo"] = pageNo
        aos["pageSize"] = "1000"
    }

    /**
     * Always restarts at page one with a page size of 1000, so most lists arrive in a single page
     * and load-more stops at once.
     */
    private fun requestData() {
        startRefresh()
        pageNo = 1
        getAos()
        MyRetrofit.create.getSizeManagerData(aos)
                .compose(RxSchedulers.compose())
                .`as`(AutoDispose.autoDisposable(scopeProvider))
                .subscribe({ data ->
                    adapter?.setEmptyView(View.inflate(mContext, R.layout.mps_page_empty, null))
                    // pages is kept so loadMoreData knows when the last page has been reached.
                    pages = data.pages
                    adapter?.setNewData(data.list)
                    resetCopyData(adapter?.data)
                    endRefresh()
                    hideLoadingDialog()
                }, { throwable ->
                    adapter?.setEmptyView(errorView)
                    adapter?.setNewData(null)
                    endRefresh()
                    ToastUtils.showToast(throwable.message)
                })
    }

    /**
     * Each read inflates a new error layout whose retry button calls requestData again.
     */
    private val errorView: View
        get() {
            val view = View.inflate(mContext, R.layout.mps_page_error, null)
            view.findViewById<Button>(R.id.page_bt).setOnClickListener { requestData() }
            return view
        }

    /**
     * A null or empty list leaves the previous copy untouched, so copyData can hold stale rows
     * after a failed load.
     */
    private fun resetCopyData(list: List<SizeBean>?) {
        if (list != null && list.isNotEmpty()) {
            copyData.clear()
            copyData.addAll(list)
        }
    }

    private fun initAdapter() {
        findViewById<RecyclerView>(R.id.recyclerview).layoutManager = LinearLayoutManager(mContext)
        adapter = SizeManagerAdapter()
        findViewById<RecyclerView>(R.id.recyclerview).adapter = adapter
        // Child clicks inside a row either open the name editor or ask to toggle the size's
        // enabled state.
        adapter?.setOnItemChildClickListener { adapter, view, position ->
            val bean = adapter.data[position] as SizeBean
            when (view.id) {
                R.id.iv_modify -> {
                    val dialog = AddManagerDialog(mContext)
                    dialog.setContent(bean.name)
                    // The confirm handler gets this activity, the tapped bean and its row
                    // position.
                    dialog.showDialog(6, "编辑尺码", SizeManagerActivityInitAdapterEditConfirmClosure(this@SizeManagerActivity, bean, position))
                }
                R.id.iv_delete -> {
                    showEnableSizeDialog(bean, position)
                }
            }
        }
        adapter?.setOnLoadMoreListener({ loadMoreData() }, findViewById<RecyclerView>(R.id.recyclerview))
        // Attaching the helper turns on the vertical drag-to-reorder behavior defined below.
        helper.attachToRecyclerView(findViewById<RecyclerView>(R.id.recyclerview))
    }

    /**
     * Example: with pages = 3, calls fetch page 2, then page 3, and the next call ends loading
     * without a request.
     */
    private fun loadMoreData() {
        if (pageNo == pages) {
            adapter?.loadMoreEnd()
            return
        }
        pageNo++
        getAos()
        MyRetrofit.create.getSizeManagerData(aos)
                .compose(RxSchedulers.compose())
                .`as`(AutoDispose.autoDisposable(scopeProvider))
                .subscribe({ data ->
                    val list = data.list
                    // An empty page also ends load-more even when pageNo is below pages.
                    if (list == null || list.isEmpty()) {
                        adapter?.loadMoreEnd()
                    } else {
                        adapter?.loadMoreComplete()
                        adapter?.addData(list)
                    }
                    // Reads the adapter's list again so copyData now includes the appended rows.
                    resetCopyData(adapter?.data)
                }, { throwable -> adapter?.loadMoreFail() })
    }

    /**
     * On success the bean is updated in place with the server's id and sort plus the typed name,
     * and only its row is redrawn.
     */
    fun requestModifySize(bean: SizeBean, name: String, position: Int) {
        val map = HashMap<String, Any?>()
        map["id"] = bean.id
        map["name"] = name
        showLoadingDialog()
        MyRetrofit.create.modifySizeName(map)
                .compose(RxSchedulers.compose())
                .`as`(AutoDispose.autoDisposable(scopeProvider))
                .subscribe({ result ->
                    hideLoadingDialog()
                    bean.id = result.id
                    bean.isDefault = bean.isDefault
                    bean.name = name
                    bean.sort = result.sort
                    adapter?.notifyItemChanged(position)
                    resetCopyData(adapter?.data)
                    ToastUtils.showToast("编辑成功")
                }, { throwable ->
                    hideLoadingDialog()
                    ToastUtils.showToast(throwable.message)
                })
    }

    /**
     * 定义条目拖拽回调
     */
    val helper = ItemTouchHelper(object : ItemTouchHelper.Callback() {
        override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
            // Positions outside copyData, including an unbound holder's position, get no movement
            // flags, so the row cannot be dragged.
            if (viewHolder.adapterPosition !in copyData.indices) return makeMovementFlags(0, 0)
            // Each call overwrites beforeSort and dragId with the row at this position in
            // copyData, which is not changed until the drag ends.
            beforeSort = copyData[viewHolder.adapterPosition].sort
            dragId = copyData[viewHolder.adapterPosition].id
            return makeMovementFlags(ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0)
        }

        // Moves the item by repeated adjacent swaps, shifting the rows in between by one. Example:
        // [A,B,C,D] from 1 to 3 swaps (1,2) then (2,3), giving [A,C,D,B].
        override fun onMove(recyclerView: RecyclerView, srcViewHolder: RecyclerView.ViewHolder, targetViewHolder: RecyclerView.ViewHolder): Boolean {
            val fromPosition = srcViewHolder.adapterPosition
            val toPosition = targetViewHolder.adapterPosition
            //得到要移动的view的数据集
            val list = adapter?.data
            /*
             * 数据集的长度是固定的，如果切换到的位置比当前位置大,则数据是依次向前挪动
             * */
            if (toPosition < list!!.size) {
                // Moving down swaps forward one step at a time. Otherwise swaps run backward from
                // fromPosition to toPosition + 1.
                if (fromPosition < toPosition) {
                    for (i in fromPosition until toPosition) {
                        Collections.swap(list, i, i + 1)
                    }
                } else {
                    if (toPosition + 1 <= fromPosition) {
                        for (i in fromPosition downTo toPosition + 1) {
                            Collections.swap(list, i, i - 1)
                        }
                    }
                }
                adapter?.notifyItemMoved(fromPosition, toPosition)
            }
            // Returns true even when toPosition is out of range and nothing was moved.
            return true
        }

        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        }

        // afterSort must be read before resetCopyData, while copyData still has the old order.
        // Example: sorts [10,20,30] with row 0 dropped at 2 gives beforeSort 10 and afterSort 30.
        override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
            super.clearView(recyclerView, viewHolder)
            //刷新数据
            afterSort = copyData[viewHolder.adapterPosition].sort
            adapter?.notifyDataSetChanged()
            // Only after the sort values are captured does copyData take the new order, for the
            // next drag.
            resetCopyData(adapter?.data)
            requestSortChange()
        }
    })

    /**
     * Sends the dragged id with both sort values as strings, so a null Int becomes the text
     * "null".
     */
    private fun requestSortChange() {
        showLoadingDialog()
        val map = HashMap<String, Any?>()
        map["afterSort"] = afterSort.toString()
        map["beforeSort"] = beforeSort.toString()
        map["id"] = dragId
        MyRetrofit.create.sortSize(map)
                .compose(RxSchedulers.compose())
                .`as`(AutoDispose.autoDisposable(scopeProvider))
                .subscribe({ s ->
                    ToastUtils.showToast("设置成功")
                    hideLoadingDialog()
                }, { throwable ->
                    hideLoadingDialog()
                    // On failure the list is fetched again so the on-screen order matches the
                    // server's order.
                    requestData()
                    ToastUtils.showToast(throwable.message)
                })
    }

    /**
     * The dialog's title and message depend on the current state. Confirming always asks to flip
     * it.
     */
    private fun showEnableSizeDialog(bean: SizeBean, position: Int) {
        val s = if (bean.isEnable) "是否禁用该尺码" else "温馨提示"
        val s1 = if (bean.isEnable) "禁用尺码后，历史商品不受影响，历史商品点击编辑也可以编辑新增商品无法选择该尺码" else "是否启用该尺码"
        PSMsgDialog(mContext).setTitle(s).setMsg(s1).setBtnOkListener_2(object : BtnMsgOkListener {

            override fun onBtnCancelClick() {

            }

            override fun onBtnOkClick() {
                requestEnableSize(bean, position)
            }
        }).show()
    }

    private fun requestEnableSize(bean: SizeBean, position: Int) {
        showLoadingDialog()
        // The request carries the opposite of the current state, and the bean is changed only
        // after the server accepts it.
        val enable = !bean.isEnable
        val map = HashMap<String, Any?>()
        map["id"] = bean.id
        map["isEnable"] = enable
        MyRetrofit.create.enableSize(map as HashMap<String, Any>)
                .compose(RxSchedulers.compose())
                .`as`(AutoDispose.autoDisposable(scopeProvider))
                .subscribe({ s ->
                    hideLoadingDialog()
                    // The toast reports the new state: enable means the size was just enabled.
                    if (enable) {
                        ToastUtils.showToast("启用成功")
                    } else {
                        ToastUtils.showToast("禁用成功")
                    }
                    bean.isEnable = enable
                    adapter?.notifyItemChanged(position)
                    // Refreshes copyData so later drags read the updated bean.
                    resetCopyData(adapter?.data as List<SizeBean>)
                }, { throwable ->
                    hideLoadingDialog()
                    ToastUtils.showToast(throwable.message)
                })
    }

    /**
     * This activity handles swipe refresh and clicks on both the right title text and the add
     * button.
     */
    private fun initListener() {
        findViewById<SwipeRefreshLayout>(R.id.swiper).setOnRefreshListener(this)
        findViewById<TextView>(R.id.tv_right).setOnClickListener(this)
        findViewById<Button>(R.id.btn_add).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Opens the default-size screen for a result. A RESULT_OK return triggers a reload in
            // onActivityResult.
            R.id.tv_right -> startActivityForResult(Intent(mContext, SetSizeDefaultActivity::class.java), REQUEST_DEFAULT)
            R.id.btn_add -> showAddSizeDialog()
        }
    }

    private fun showAddSizeDialog() {
        // The 6 is passed through to the dialog unchanged. A confirmed name goes straight to
        // requestAddSize.
        AddManagerDialog(mContext).showDialog(6, "新增尺码") { name ->
            requestAddSize(name)
        }
    }

    private fun requestAddSize(name: String) {
        val map = HashMap<String, String>()
        map["name"] = name
        showLoadingDialog()
        MyRetrofit.create.addSizeName(map)
                .compose(RxSchedulers.compose())
                .`as`(AutoDispose.autoDisposable(scopeProvider))
                .subscribe({ result ->
                    hideLoadingDialog()
                    ToastUtils.showToast("新增成功")
                    // After an add, the list is reloaded from the server rather than the new row
                    // being inserted locally.
                    requestData()
                }, { throwable ->
                    hideLoadingDialog()
                    ToastUtils.showToast(throwable.message)
                })
    }

    override fun initTitle() {
        super.initTitle()
        findViewById<TextView>(R.id.tv_title).text = "尺码管理"
        // The "设置默认" entry is made visible only when this system config flag is enabled.
        if (MpsUtils.configIsEnable(Constants.systemConfigMap[Constants.SYSTEM_COLOR_SIZE_DEFAULT_MANAGER] as String?)) {
            findViewById<TextView>(R.id.tv_right).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_right).text = "设置默认"
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both the request code and RESULT_OK must match before the list is reloaded.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_DEFAULT) {
            requestData()
        }
    }

    override fun onRefresh() {
        requestData()
    }

    /**
     * Extends the base refresh with the swipe layout's spinner, which endRefresh turns off again.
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
