/*
 * Shows the goods of one cut-bed record: a header with the image, code, name and totals, then a
 * list of color groups drawn by AddCutBedAdapter in read-only mode. initView builds the adapter
 * and the header, and refreshUi later fills both from a CutBedDetailBean. The package rows are
 * grouped first by color and then by goodsAttributeId within each color, and every original row is
 * kept as a PackageBean in packs. goodsColorList is cleared and reused on each refresh, and the
 * adapter is given that same list.
 */
package com.peltafen.main.cutbed

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.peltafen.common.base.BaseFragment
import com.peltafen.main.R
import com.peltafen.utils.utils.MKImage
import com.syvolio.core.MyItemDecoration
import com.syvolio.core.data.CutBedDetailBean
import com.syvolio.core.data.GoodsColorBean
import com.syvolio.core.data.OrderCutBedDetailList
import com.syvolio.core.data.PackageBean
import com.syvolio.core.data.ProductPicBean
import com.syvolio.core.dialog.PicDialog
import com.syvolio.core.utils.MpsUtils
import com.syvolio.core.utils.ValueKey

class CutBedGoodsFragment : BaseFragment() {
    var mAdapter: AddCutBedAdapter? = null
    var goodsColorList = ArrayList<GoodsColorBean>()

    /**
     * These views live in the list header and are assigned in getHeadView, so they must not be
     * read before initView has run.
     */
    lateinit var iv_pic: ImageView
    lateinit var tv_code: TextView
    lateinit var tv_name: TextView
    lateinit var tv_cut_num: TextView
    lateinit var tv_cut_num_n: TextView
    lateinit var tv_all_num: TextView

    override fun getLayoutId(): Int {
        return R.layout.fragment_cut_bed_goods
    }

    override fun initView(view: View?) {
        super.initView(view)
        initAdapter()
    }

    fun refreshUi(cutBedDetail: CutBedDetailBean?) {
        // Image URLs arrive as one comma-separated string. A null becomes an empty string, which
        // splits into a single empty entry.
        val split = (cutBedDetail?.goodsImgs ?: "").split(",")
        val picList = ArrayList<ProductPicBean>()
        split.forEach {
            picList.add(ProductPicBean(picUrl = it))
        }
        if (split.isNotEmpty()) {
            MKImage.loadRoundImageView(mContext, picList[0].picUrl, iv_pic, 10)
        } else {
            MKImage.loadRoundImageView(mContext, "", iv_pic, 10)
        }

        // The listener captures picList and the goods name from this refresh, so a tap opens the
        // dialog on the images shown now.
        iv_pic.setOnClickListener {
            PicDialog(mContext, "", picList, 0)
                .setName(cutBedDetail?.goodsName ?: "")
                .show()
        }

        tv_code.text = cutBedDetail?.goodsCode
        tv_name.text = cutBedDetail?.goodsName
        tv_all_num.text = cutBedDetail?.cutBedTotalPackage
        tv_cut_num.text = cutBedDetail?.cutBedTotalNum

        orderListToColorSizeList(cutBedDetail)

    }

    //颜色尺码转多个列表
    fun orderListToColorSizeList(cutBedDetail: CutBedDetailBean?) {
        goodsColorList.clear()
        cutBedDetail?.orderCutBedDetailPackageList?.forEach {
            // Rows are grouped by color in the order each color first appears, and each row is
            // added as it is to its color's sizeList.
            val colorBean = goodsColorList.firstOrNull { it1 -> it1.color == it.color }
            if (colorBean == null) {
                val colorBean1 = GoodsColorBean()
                colorBean1.sizeList.add(it)
                colorBean1.color = it.color
                goodsColorList.add(colorBean1)
            } else {
                colorBean.sizeList.add(it)
            }
        }

        // Each color's rows are then collapsed so that one row stands for each goodsAttributeId.
        goodsColorList.forEach { it1 ->
            it1.sizeList = sizeToPack(it1.sizeList)
        }
        
        mAdapter?.setNewData(goodsColorList)
    }

    //把同一个尺码下的箱号合并
    fun sizeToPack(size: ArrayList<OrderCutBedDetailList>?): ArrayList<OrderCutBedDetailList> {
        val sizeList = ArrayList<OrderCutBedDetailList>()
        size?.forEach { it ->
            val size1 = sizeList.firstOrNull { it1 -> it1.goodsAttributeId == it.goodsAttributeId }
            // The first row for a goodsAttributeId becomes the group's row and keeps its own
            // cutBedNum. Each later row with the same id only adds a PackageBean to that row's
            // packs. Example: rows A(3), A(4) and B(2) give two rows, A with packs holding nums 3
            // and 4, and B with one pack of 2.
            if (size1 == null) {
                // packs is replaced on the incoming object itself, so any earlier packs on that
                // row are discarded.
                it.packs = java.util.ArrayList()
                val data = PackageBean()
                data.id = it.id
                data.num = MpsUtils.toInt(it.cutBedNum)
                data.scanReport = it.scanReport
                data.packageNumber = it.packageNumber
                data.print = it.print
                data.isEdit = it.isEdit
                it.packs.add(data)
                sizeList.add(it)
            } else {
                val data = PackageBean()
                data.id = it.id
                data.scanReport = it.scanReport
                data.packageNumber = it.packageNumber
                data.num = MpsUtils.toInt(it.cutBedNum)
                data.print = it.print
                data.isEdit = it.isEdit
                size1.packs.add(data)
            }
        }
        return sizeList
    }


    private fun initAdapter() {
        // Type 1 hides the edit and delete actions at both levels of the list.
        mAdapter = AddCutBedAdapter(1)
        view!!.findViewById<RecyclerView>(R.id.rv_list).layoutManager = LinearLayoutManager(mContext)
        view!!.findViewById<RecyclerView>(R.id.rv_list).adapter = mAdapter
        view!!.findViewById<RecyclerView>(R.id.rv_list).addItemDecoration(
            MyItemDecoration()
                .setColor(R.color.color_1A000000)
                .setHeadCount(1)
                .setDividerHeight(1.0f))
        // getHeadView assigns the lateinit header views, so it must run before tv_cut_num_n is
        // used on the next line and before any call to refreshUi.
        mAdapter?.addHeaderView(getHeadView())

        MpsUtils.setTextViewValue(tv_cut_num_n, ValueKey.appProduce2000_004)

    }

    private fun getHeadView(): View {
        val view = View.inflate(mContext, R.layout.item_cut_bed_goods_head, null)
        iv_pic = view.findViewById(R.id.iv_pic)
        tv_code = view.findViewById(R.id.tv_code)
        tv_name = view.findViewById(R.id.tv_name)
        tv_cut_num = view.findViewById(R.id.tv_cut_num)
        tv_cut_num_n = view.findViewById(R.id.tv_cut_num_n)
        tv_all_num = view.findViewById(R.id.tv_all_num)
        return view
    }

}
