/*
 * Shows the settlement methods in two lists loaded from the server: status "1" items on top and
 * status "-1" items below. Tapping a name moves that item to the other list and posts its new
 * status. The top list can be reordered by dragging, and releasing a drag saves every top item's
 * 1-based position. Bottom items can be renamed, and new methods are added through the same dialog
 * class. Every successful write reloads both lists from the server, and every failed write shows a
 * toast and leaves the lists as they are on screen.
 */
package com.peltafen.main.more.settleconfig

import android.widget.TextView

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.peltafen.common.base.BaseActivity
import com.peltafen.common.http.RxSchedulers
import com.peltafen.main.MyRetrofit
import com.peltafen.main.R
import com.peltafen.main.data.SettleTypeBean
import com.peltafen.main.view.AddManagerDialog
import com.peltafen.res.DrawableCenterTextView
import com.peltafen.utils.utils.ToastUtils
import com.uber.autodispose.AutoDispose
import com.syvolio.core.utils.MUserManager

import java.util.Collections
import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/main/AddorModifySettleConfigActivity")
class AddorModifySettleConfigActivity : BaseActivity() {
    private var id_2: String = ""

    /**
     * Holds the status "1" methods in display order; its data list is the one the drag callback
     * reorders and the one sent as the sort order.
     */
    private var topAdapter: ModifySettleTopAdapter? = null
    private var bottomAdapter: ModifySettleBottomAdapter? = null

    override fun getLayoutId() = R.layout.activity_add_modify_settle

    override fun initView() {
        super.initView()
        if (intent != null) {
            id_2 = intent.getStringExtra("id") ?: ""
        }
        findViewById<TextView>(R.id.tv_title).text = "结算方式设置"
        // Adapters are created before the first request because the load callback fills them
        // through safe calls and would drop the data if they were still null.
        initListerner()
        initAdapter()
        requesetGetDefaultData()
    }

    private fun requesetGetDefaultData() {
        showLoadingDialog()
        MyRetrofit.create
            .settleWayList()
            .compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                hideLoadingDialog()
                // An item whose status is neither "1" nor "-1" appears in neither list.
                val topList = it.filter { it.status == "1" }
                val bottomList = it.filter { it.status == "-1" }
                topAdapter?.setNewData(topList)
                bottomAdapter?.setNewData(bottomList)
            }, {
                // A failed load only closes the loading dialog: no message is shown, and both
                // lists keep their previous contents.
                hideLoadingDialog()

            })

    }

    private fun initAdapter() {
        findViewById<RecyclerView>(R.id.rcl_top).layoutManager = LinearLayoutManager(mContext)
        topAdapter = ModifySettleTopAdapter()
        findViewById<RecyclerView>(R.id.rcl_top).adapter = topAdapter

        // Only the top list gets drag support; the bottom list has no touch helper.
        helper.attachToRecyclerView(findViewById<RecyclerView>(R.id.rcl_top))

        topAdapter?.setOnItemChildClickListener { adapter, view, position ->
            val bean = adapter.data[position] as SettleTypeBean
            if (view.id == R.id.tv_name) {
                //不能操作内置结算方式
                if (bean.isbuiltin == "1") {
                    // Built-in rows stay where they are, and no status request is sent for them.
                    return@setOnItemChildClickListener
                }
                // The row moves on screen before the server answers. On success the reload
                // replaces both lists; on failure the local move stays until the next load.
                adapter.remove(position)
                bottomAdapter?.addData(bean)
                updateStatus(bean.id, "-1")
            }
        }

        findViewById<RecyclerView>(R.id.rcl_bottom).layoutManager = LinearLayoutManager(mContext)
        bottomAdapter = ModifySettleBottomAdapter()
        findViewById<RecyclerView>(R.id.rcl_bottom).adapter = bottomAdapter

        bottomAdapter?.setOnItemChildClickListener { adapter, view, position ->
            val bean = adapter.data[position] as SettleTypeBean
            when (view.id) {
                R.id.tv_name -> {
                    //添加到上方数据中...
                    adapter.remove(position)
                    topAdapter?.addData(bean)
                    updateStatus(bean.id, "1")
                }
                R.id.iv_edit -> {
                    val addDialog = AddManagerDialog(mContext)
                    addDialog.setContent(bean.name)
                    // The string the dialog passes back becomes the new name for this bean's id.
                    addDialog.showDialog(6, "编辑结算方式") {
                        requestEdit(it, bean.id)

                    }
                }
            }
        }

    }

    /**
     * Created at construction, before initView runs; its callbacks read topAdapter only when a
     * drag happens, by which time initAdapter has set it.
     */
    val helper =
        ItemTouchHelper(object : ItemTouchHelper.Callback() {
            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {

            }

            override fun getMovementFlags(
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder
            ): Int {
                // Drag is allowed in all four directions, and the swipe flags are 0, so onSwiped
                // is never reached.
                return makeMovementFlags(
                    ItemTouchHelper.LEFT or
                            ItemTouchHelper.UP or
                            ItemTouchHelper.RIGHT or
                            ItemTouchHelper.DOWN,
                    0
                )
            }


            override fun onMove(
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder,
                target: RecyclerView.ViewHolder
            ): Boolean {
                val fromPosition = viewHolder.adapterPosition
                val toPosition = target.adapterPosition
                // A target at or past the end of the top data is not moved, yet true is still
                // returned.
                if (toPosition < topAdapter!!.data.size) {
                    // Adjacent swaps shift the dragged item into place. Moving from 1 to 3 on
                    // [A,B,C,D] swaps (1,2) and then (2,3), which gives [A,C,D,B].
                    if (fromPosition < toPosition) {
                        for (i in fromPosition until toPosition) {
                            Collections.swap(topAdapter!!.data, i, i + 1)
                        }
                    } else {
                        // Upward drags swap toward the front: from 3 to 1 swaps (3,2) and then
                        // (2,1).
                        for (i in fromPosition downTo toPosition + 1) {
                            Collections.swap(topAdapter!!.data, i, i - 1)
                        }
                    }
                    topAdapter?.notifyItemMoved(fromPosition, toPosition)
                }
                return true
            }

            // Runs when the drag gesture ends, so every released drag sends a save, even one that
            // left the order unchanged.
            override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
                super.clearView(recyclerView, viewHolder)
                topAdapter?.apply {
                    notifyDataSetChanged()
                }
                //拖拽完成后调用
                saveSortChange()
            }

        })


    private fun saveSortChange() {
        showLoadingDialog()
        //拖拽完成后调用
        val topList = topAdapter?.data as ArrayList<SettleTypeBean>?
        topList?.forEachIndexed { index, settleTypeBean ->
            settleTypeBean.sort = (index + 1).toString()
        }
        val map = HashMap<String, Any?>()
        // The whole top list goes in one request, with each bean's sort already set to its 1-based
        // position, so the third row carries "3".
        map["settleWaySortDetailAOList"] = topList
        MyRetrofit.create
            .settleSort(map)
            .compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                hideLoadingDialog()
                //重新请求下数据,重新排序
                requesetGetDefaultData()
            }, {
                // After a failed save the dragged order stays on screen, because no reload
                // follows.
                hideLoadingDialog()
                ToastUtils.showToast(it.message)
            })
    }

    private fun updateStatus(id: String?, s: String) {
        showLoadingDialog()
        // Status "-1" sends a method to the bottom list and "1" to the top, matching the split
        // applied when loading.
        val map = hashMapOf<String, Any?>(
            "id" to id, "status" to s,
            "providerId" to MUserManager.getProviderId()
        )

        MyRetrofit.create.updateStatus(map)
            .compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                hideLoadingDialog()
                //重新请求下数据
                requesetGetDefaultData()
            }, {
                hideLoadingDialog()
                ToastUtils.showToast(it.message)
            })

    }

    private fun initListerner() {

        findViewById<DrawableCenterTextView>(R.id.tv_add).setOnClickListener {
            //添加自定义结算方式
            val addDialog = AddManagerDialog(mContext)
            // The add dialog gets no preset content; the string it passes back becomes the new
            // method's name.
            addDialog.showDialog(6,"自定义新增"){

                //请求接口添加自定义类型
                requestAddType(it)
            }
            addDialog.setHint("请输入结算方式名称")
        }
    }



    private fun requestAddType(name: String) {
        showLoadingDialog()
        val providerId = MUserManager.getProviderId()
        val map = hashMapOf<String, Any>(
            "name" to name,
            "providerId" to providerId
        )
        // The request carries no status, so the reload places the new method in whichever list its
        // server-side status selects.
        MyRetrofit.create.addSettleType(map)
            .compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                hideLoadingDialog()
                //重新请求接口
                requesetGetDefaultData()
            }, {
                hideLoadingDialog()
                ToastUtils.showToast(it.message)
            })
    }

    private fun requestEdit(name: String, id: String?) {
        showLoadingDialog()
        // Only the id, name and providerId are sent, with no status or sort fields.
        val map = hashMapOf<String, Any?>(
            "id" to id,
            "name" to name,
            "providerId" to MUserManager.getProviderId()
        )

        MyRetrofit.create.modifyEdit(map)
            .compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                hideLoadingDialog()
                //重新请求下数据
                requesetGetDefaultData()
            }, {
                hideLoadingDialog()
                ToastUtils.showToast(it.message)
            })

    }

}
