/*
 * Shows a full-screen, non-cancelable dialog with a horizontal list of up to three pictures that
 * the user can open, delete and reorder by dragging. The caller fills imgAddAdapter's data and
 * supplies two callbacks: one for taps on the cell after the last picture, and one for the two
 * buttons. showDialog installs the layout and shows the dialog, then wires the list through
 * initAdapter. Deletions and drags edit the adapter's data list in place, so the caller reads the
 * final order from imgAddAdapter.data.
 */
package com.peltafen.main.view

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.peltafen.common.GlobalApplication
import com.peltafen.main.R
import com.peltafen.view.view.recycler.GridSpacingItemDecoration
import com.peltafen.main.product.ProductPicAdapter
import com.peltafen.utils.utils.UIUtils
import com.syvolio.core.data.ProductPicBean
import com.syvolio.core.dialog.PicDialog
import java.util.ArrayList
import java.util.Collections

class EnclosureAddDialog(context: Context) : AlertDialog(context) {

    private var mContext: Context = context
    /**
     * Kept as a public field so the caller can add pictures and read the edited list after the
     * dialog closes.
     */
    var imgAddAdapter: ProductPicAdapter = ProductPicAdapter()
    /**
     * Receives the current picture count when the cell just past the last picture is tapped.
     */
    var listener: ((Int) -> Unit)? = null
    /**
     * Receives 0 for the left button and 1 for the OK button; neither button dismisses the dialog,
     * so the caller must do it.
     */
    var clickTypeListener: ((Int) -> Unit)? = null

    fun showDialog(
        listener: ((Int) -> Unit)? = null,
        clickTypeListener: ((Int) -> Unit)? = null
    ) {
        this.listener = listener
        this.clickTypeListener = clickTypeListener
        val contentView: View = View.inflate(mContext, R.layout.dialog_enclosure_add, null)
        setView(contentView)
        // Back presses and outside touches do not close the dialog, so it stays open until the
        // caller dismisses it.
        setCancelable(false)
        val dialogWindow: Window? = window
        dialogWindow?.setBackgroundDrawable(ColorDrawable(UIUtils.getColor(GlobalApplication.getContext(), R.color.color_00000000)))
        dialogWindow?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        show()

        val rcl_pics: RecyclerView = contentView.findViewById(R.id.rcl_pics)
        val btn_left: TextView = contentView.findViewById(R.id.btn_left)
        val btn_ok: TextView = contentView.findViewById(R.id.btn_ok)
        initAdapter(rcl_pics)


        btn_left.setOnClickListener {
            clickTypeListener?.invoke(0)
        }
        btn_ok.setOnClickListener {
            clickTypeListener?.invoke(1)
        }
    }

    private fun initAdapter(rcl_pics: RecyclerView) {
        val linearLayoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
        rcl_pics.layoutManager = linearLayoutManager
        // The adapter is capped at three items.
        imgAddAdapter.setMaxSize(3)
        rcl_pics.adapter = imgAddAdapter
        // Adds 8dp spacing for three columns.
        rcl_pics.addItemDecoration(GridSpacingItemDecoration(3, UIUtils.dip2px(GlobalApplication.getContext(), 8), true))

        imgAddAdapter?.setOnItemClickListener { adapter, view, position ->
            val size = imgAddAdapter?.data?.size!!
            // With two pictures, positions 0 and 1 are pictures and a tap at position 2 calls
            // listener(2).
            if (position == size){
                listener?.invoke(size)
            }else{
                // Opens the viewer over the whole adapter list, passing the tapped index plus one.
                PicDialog(mContext, picUrls = adapter.data as ArrayList<ProductPicBean>, position = position + 1).show()
            }
        }
        imgAddAdapter?.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.im_delet -> {
                    // Removes the picture from the adapter's data, which is the same list the
                    // caller later reads.
                    adapter.remove(position)
                }
            }
        }

        // 拖动交换位置功能
        ItemTouchHelper(object : ItemTouchHelper.Callback() {
            override fun getMovementFlags(
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder
            ): Int {
                // Holders of view type 1 get no drag directions, so they cannot be picked up;
                // every other item can move in all four directions.
                val isAdd: Int = if (viewHolder.itemViewType == 1) {
                    0
                } else {
                    ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT
                }
                // Swipe flags are 0, so swiping is disabled and onSwiped stays empty.
                return makeMovementFlags(isAdd, 0)
            }

            override fun onMove(
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder,
                target: RecyclerView.ViewHolder
            ): Boolean {
                val fromPos = viewHolder.adapterPosition
                val toPos = target.adapterPosition

                // A drop target at or past the data size is outside the data list, so the data is
                // not changed and no move is reported.
                if (toPos < imgAddAdapter?.data!!.size) {
                    // Swaps neighbours one step at a time so the items in between shift by one;
                    // moving 0 to 2 swaps (0,1) and then (1,2), leaving the dragged item at index
                    // 2.
                    if (fromPos < toPos) {
                        for (i in fromPos until toPos) {
                            Collections.swap(imgAddAdapter?.data, i, i + 1)
                        }
                    } else {
                        for (i in fromPos downTo toPos + 1) {
                            Collections.swap(imgAddAdapter?.data, i, i - 1)
                        }
                    }
                    imgAddAdapter?.notifyItemMoved(fromPos, toPos)
                }
                // Returns true even when the target was rejected above.
                return true
            }

            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, i: Int) {

            }
        }).attachToRecyclerView(rcl_pics)

    }
}
