/*
 * Shows a product's attachment images in a three-column grid, with a remark line above them.
 * Tapping a picture opens a preview dialog. initView builds the adapter and the grid spacing.
 * setGoodsData must run after the view exists, because it calls requireView. It splits the
 * comma-separated file string and hands the result to the adapter. It also rebuilds picUrls, which
 * the click handler reads when a picture is tapped.
 */
package com.syvolio.order.product

import android.graphics.Rect
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.peltafen.common.GlobalApplication
import com.peltafen.common.base.BaseFragment
import com.peltafen.utils.utils.UIUtils
import com.syvolio.core.data.ProductPicBean
import com.syvolio.core.dialog.PicDialog
import com.syvolio.core.utils.ListUtils
import com.syvolio.order.R
import com.syvolio.order.adapter.BasePicAdapter
import com.syvolio.order.data.GoodsDetailBean

/**
 * 图片资料
 */
class DrawingAttachmentFragment : BaseFragment() {

    var mAdapter: BasePicAdapter? = null

    var goodsDetail: GoodsDetailBean? = null
    var productId: String = ""
    var list: List<String>? = null
    /**
     * The click handler reads this list only at tap time. setGoodsData clears and refills it in
     * place, so the handler always sees the latest images.
     */
    var picUrls: ArrayList<ProductPicBean> = arrayListOf() //预览大图需要
    override fun getLayoutId(): Int {
        return R.layout.fragment_drawing_attachment
    }

    override fun initView(view: View?) {
        super.initView(view)
        initAdapter()
    }

    private fun initAdapter() {

        requireView().findViewById<RecyclerView>(R.id.rv_attach_pic).layoutManager = GridLayoutManager(mContext, 3)
        mAdapter = BasePicAdapter()

        // The empty layout appears whenever the adapter has no items, including before
        // setGoodsData is called.
        mAdapter!!.setEmptyView(R.layout.mps_page_empty, requireView().findViewById(R.id.rv_attach_pic))
        requireView().findViewById<RecyclerView>(R.id.rv_attach_pic).adapter = mAdapter

        mAdapter?.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.iv_pic -> {
                    // The dialog receives the whole picture list and not the tapped position.
                    val picDialog = PicDialog(mContext, picUrls = picUrls)
                    picDialog.show()

                }
                else -> {}
            }
        }

        requireView().findViewById<RecyclerView>(R.id.rv_attach_pic).addItemDecoration(object : RecyclerView.ItemDecoration() {

            override fun getItemOffsets(outRect: Rect, itemPosition: Int, parent: RecyclerView) {
                super.getItemOffsets(outRect, itemPosition, parent)
                outRect.top = UIUtils.dip2px(GlobalApplication.getContext(), 10)
                // This spreads a 12dp gap between neighbouring cells. For example, positions 0, 3
                // and 6 get 6dp on the right, positions 1, 4 and 7 get 6dp on both sides, and
                // positions 2, 5 and 8 get 6dp on the left. Every cell also gets 10dp on top, the
                // first row included.
                if (itemPosition % 3 == 0) {
                    outRect.right = UIUtils.dip2px(GlobalApplication.getContext(), 6)
                } else if (itemPosition % 3 == 1) {
                    outRect.left = UIUtils.dip2px(GlobalApplication.getContext(), 6)
                    outRect.right = UIUtils.dip2px(GlobalApplication.getContext(), 6)
                } else {
                    outRect.left = UIUtils.dip2px(GlobalApplication.getContext(), 6)
                }


            }
        })

    }

    fun setGoodsData(goodsDetail: GoodsDetailBean) {
        this.goodsDetail = goodsDetail
        val tvRemark = requireView().findViewById<TextView>(R.id.tv_remark)
        // This guard leaves the remark untouched if the layout has no tv_remark. An empty or null
        // remark is shown as "--".
        if (tvRemark != null) {
            tvRemark.text = if (goodsDetail.fileRemark.isNullOrEmpty()) "--" else goodsDetail.fileRemark
        }

        // 设置图片
        list = ListUtils.removeNull(goodsDetail.file?.split(","))

        mAdapter?.setNewData(list)

        // 大图
        picUrls.clear()
        // One preview entry is made per grid item, in the same order, so the preview list lines up
        // with the grid.
        list?.forEach {
            picUrls.add(ProductPicBean(picUrl = it))
        }
    }
}
