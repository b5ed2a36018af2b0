/*
 * Shows a list of NodeForm items passed in under the "mNodeBean" extra, lets the user reorder them
 * by dragging up or down, and hands the reordered list back as the activity result. The list is
 * read once into mNodeBean and given to a FixedNodeAdapter in initAdapter. The ItemTouchHelper
 * callback then moves elements inside the adapter's own data list. The confirm button returns that
 * same mutated list, so the adapter data is the single shared state between dragging and
 * returning.
 */
package com.peltafen.main.more.manager.mould

import android.content.Intent
import android.util.Log

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.peltafen.common.base.BaseActivity
import com.peltafen.main.R
import com.peltafen.main.more.adapter.FixedNodeAdapter
import com.syvolio.core.data.NodeForm

import kotlinx.android.synthetic.main.activity_production_sort.*

import java.util.Collections

class ProductionSortActivity : BaseActivity() {

    /**
     * Its data list is the working copy: drag moves change it in place, and confirm sends it back.
     */
    var mAdapter: FixedNodeAdapter? = null
    var mNodeBean: ArrayList<NodeForm>? = null

    override fun getLayoutId() = R.layout.activity_production_sort

    override fun initTitle() {
        super.initTitle()
        tv_title.text = "生产工序"
    }

    override fun initData() {
        super.initData()
        // If the extra is absent this stays null, and the adapter starts with no rows.
        mNodeBean = intent.getSerializableExtra("mNodeBean") as ArrayList<NodeForm>?
    }

    override fun initView() {
        super.initView()
        initAdapter()

        btn_confirm.setOnClickListener {
            var list: java.util.ArrayList<NodeForm>? = null

            // Casting the adapter's data back to a java.util.ArrayList lets it go straight into
            // putExtra as a Serializable.
            list = mAdapter?.data as java.util.ArrayList<NodeForm>?;
            // A result is set only for a non-empty list; otherwise the activity just finishes and
            // the caller keeps Android's default RESULT_CANCELED.
            if (list != null && list.isNotEmpty()) {
                Intent().run {
                    putExtra("mNodeBean", list)
                    setResult(RESULT_OK, this)
                }
            }
            finish()
        }
    }

    private fun initAdapter() {
        mAdapter = FixedNodeAdapter()
        rv_list.layoutManager = LinearLayoutManager(this)
        rv_list.adapter = mAdapter
        // Attaching the helper is what turns on drag handling for rv_list.
        helper.attachToRecyclerView(rv_list)
        mAdapter?.setNewData(mNodeBean)
    }

    /**
     * This property is built with the activity, before initAdapter runs, so the callback reads
     * mAdapter through the field at drag time rather than capturing it here.
     */
    val helper = ItemTouchHelper(object : ItemTouchHelper.Callback() {
        // Only UP and DOWN drag flags are given and the swipe flags are 0, so rows can be dragged
        // vertically but never swiped away.
        override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
            Log.d("getMovementFlags", viewHolder.adapterPosition.toString())
            //方向常量类ItemTouchHelper中定义了四个滑动方向常量：
            //START和END会自适应对应resolveDirection的左右，当然也可以直接用LEFT和RIGHT
            return ItemTouchHelper.Callback.makeMovementFlags(ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0)  //处理（第一个参数是：上下的拖动事件，第二个参数是：左右的移除事件）
        }

        // 在拖拽过程中拖动状态的viewHolder
        override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
            //得到该ViewHolder的position
            val fromPos = viewHolder!!.adapterPosition
            //得到当拖拽到的targetViewHolder的position
            val toPos = target!!.adapterPosition
            // Skips any target position outside the data list, so the swaps below never index past
            // its end.
            if (toPos < mAdapter?.data!!.size) {
                //两个个item数据交换
                if (fromPos < toPos) {
                    // Chained adjacent swaps move one item and shift the rest, instead of
                    // exchanging two items. For example, fromPos 1 and toPos 4 swap (1,2), (2,3)
                    // and (3,4): the item ends at 4 and items 2 to 4 shift up by one.
                    for (j in fromPos until toPos) {
                        Collections.swap(mAdapter?.data!!, j, j + 1)
                    }
                } else {
                    // For an upward move such as fromPos 4 to toPos 1, j runs 4, 3, 2 and swaps
                    // (4,3), (3,2) and (2,1).
                    for (j in fromPos downTo toPos + 1) {
                        Collections.swap(mAdapter?.data!!, j, j - 1)
                    }
                }
                // Only animates the row; returning true tells the helper the move was accepted, so
                // dragging continues from the new position.
                mAdapter?.notifyItemMoved(fromPos, toPos)
            }
            return true
        }

        override fun onMoved(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, fromPos: Int, target: RecyclerView.ViewHolder, toPos: Int, x: Int, y: Int) {
            super.onMoved(recyclerView, viewHolder, fromPos, target, toPos, x, y)
            // Only logs the positions after the base behaviour runs.
            Log.d("onMoved", "fromPos" + fromPos + "toPos" + toPos);
        }

        override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
            super.clearView(recyclerView, viewHolder)
            // Once the drag ends, every row is rebound so its bound content matches its final
            // place in the list.
            mAdapter?.notifyDataSetChanged()
        }

        // 当用户左右滑动Item达到删除条件时会回调这个方法
        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {}
    })
}
