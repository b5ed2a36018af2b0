/*
 * Shows the progress of one cutting bed: a header card filled from the detail passed in the
 * intent, and below it a list loaded from the server for one process node at a time. initView
 * builds the adapter and header first, so the header TextViews exist before refreshHeadUi writes
 * to them. It then requests data for the first node in nodeList. Picking another node in
 * NodeDialog updates the header label and requests again. Each response is grouped by color into
 * goodsColorList, then by size within each color, and handed to CutBedRateAdapter.
 */
package com.peltafen.main.cutbed

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.peltafen.common.GlobalApplication
import com.peltafen.common.base.BaseActivity
import com.peltafen.common.http.RxSchedulers
import com.peltafen.main.MyRetrofit
import com.peltafen.main.R
import com.peltafen.utils.utils.MKImage
import com.peltafen.utils.utils.ToastUtils
import com.uber.autodispose.AutoDispose
import com.syvolio.core.MyItemDecoration
import com.syvolio.core.data.CutBedDetailBean
import com.syvolio.core.data.CutBedNodeBean
import com.syvolio.core.data.GoodsColorBean
import com.syvolio.core.data.OrderCutBedDetailList
import com.syvolio.core.data.PackageBean
import com.syvolio.core.data.ProductPicBean
import com.syvolio.core.dialog.PicDialog
import com.syvolio.core.utils.MpsUtils
import com.syvolio.core.utils.ValueKey
import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/main/CutBedRateActivity")
class CutBedRateActivity : BaseActivity() {
    /**
     * Read from the intent in initData and sent with every rate request, together with the chosen
     * node id.
     */
    var cutBedId: String? = null
    var cutBedDetail: CutBedDetailBean? = null
    /**
     * Process nodes from the intent; the first is loaded on open and shown in the header, and the
     * whole list feeds NodeDialog.
     */
    var nodeList: ArrayList<CutBedNodeBean>? = null
    /**
     * Created on the first tap and then reused.
     */
    var dialog: NodeDialog? = null//工序选择
    var iv_pic: ImageView? = null //主图
    var mAdapter: CutBedRateAdapter? = null
    var tv_code: TextView? = null  //款号
    var tv_name: TextView? = null //名称
    var tv_all_num: TextView? = null //总数
    var tv_cut_num: TextView? = null //裁床数
    var tv_cut_num_n: TextView? = null
    var tv_node_name: TextView? = null //工序
    /**
     * Reused across loads: cleared at the start of each grouping, then passed to the adapter as
     * its data.
     */
    var goodsColorList = ArrayList<GoodsColorBean>() //颜色分组数据
    override fun getLayoutId(): Int = R.layout.activity_cut_bed_rate

    override fun initData() {
        super.initData()
        findViewById<TextView>(R.id.tv_title).text = "查看进度"
        findViewById<View>(R.id.title_line).visibility = View.GONE
        cutBedId = intent.getStringExtra("cutBedId")
        // A missing extra leaves the field null, and the header then shows empty values.
        cutBedDetail = intent.getSerializableExtra("cutBedDetail") as CutBedDetailBean?
        nodeList = intent.getSerializableExtra("nodeList") as ArrayList<CutBedNodeBean>?
    }

    override fun initView() {
        super.initView()
        initListener()
        // The header view is built inside initAdapter, so this must run before refreshHeadUi,
        // which writes into the header fields.
        initAdapter()
        refreshHeadUi()
        // With a null nodeList the call receives null and no request is sent.
        requestData(nodeList?.get(0))
    }

    private fun initAdapter() {
        mAdapter = CutBedRateAdapter()
        findViewById<RecyclerView>(R.id.rv_list).layoutManager = LinearLayoutManager(mContext)
        findViewById<RecyclerView>(R.id.rv_list).adapter = mAdapter
        findViewById<RecyclerView>(R.id.rv_list).addItemDecoration(MyItemDecoration().setColor(R.color.color_1A000000).setHeadCount(1).setDividerHeight(1f))
        mAdapter?.addHeaderView(getHeadView())

        // tv_cut_num_n is only assigned in getHeadView, so this step must come after
        // addHeaderView.
        tv_cut_num_n?.let {
            MpsUtils.setTextViewValue(it, ValueKey.appProduce2000_004)
        }

    }

    private fun getHeadView(): View {
        val view = View.inflate(mContext, R.layout.item_cut_bed_goods_head, null)
        iv_pic = view.findViewById(R.id.iv_pic)
        tv_code = view.findViewById(R.id.tv_code)
        tv_name = view.findViewById(R.id.tv_name)
        tv_cut_num = view.findViewById(R.id.tv_cut_num)
        tv_cut_num_n = view.findViewById(R.id.tv_cut_num_n)
        tv_all_num = view.findViewById(R.id.tv_all_num)
        tv_node_name = view.findViewById(R.id.tv_node_name)
        //show node views
        val nodeViews = arrayOf<View>(
                view.findViewById(R.id.view_line),
                view.findViewById(R.id.view_line2),
                view.findViewById<LinearLayout>(R.id.ll_node_name)
        )
        // Makes the node picker row visible on this screen.
        setVisibility(View.VISIBLE, *nodeViews)

        tv_node_name?.setOnClickListener {
            showNodeDialog()
        }
        return view
    }

    private fun showNodeDialog() {
        // The dialog and its callback are built once; later taps only pass the node list again and
        // show it.
        if (dialog == null) {
            dialog = NodeDialog(this) {
                tv_node_name?.text = it.nodeName
                requestData(it)
            }.initDialog().setTitle("选择工序")
        }
        dialog?.setData(nodeList)
        dialog?.showDialog()
    }

    private fun requestData(chose: CutBedNodeBean?) {
        // A null node sends no request and leaves the current list unchanged.
        if (chose != null) {
            showLoadingDialog()
            // The subscription is tied to scopeProvider through AutoDispose, and both the success
            // path and the error path close the loading dialog opened above.
            rxManager.subscribe(MyRetrofit.create.getCutBedRate(chose.nodeId, cutBedId)
                    .compose(RxSchedulers.compose())
                    .`as`(AutoDispose.autoDisposable(scopeProvider))
                    .subscribe({ list ->
                        hideLoadingDialog()
                        orderListToColorSizeList(list) //列表数据
                    }, { t ->
                        hideLoadingDialog()
                        ToastUtils.showToast(GlobalApplication.getContext(), t.message)
                    }))
        }
    }

    /**
     * 刷新头部
     */
    private fun refreshHeadUi() {
        // goodsImgs holds comma-separated URLs; each piece becomes a ProductPicBean, the first is
        // shown as the rounded main picture, and all of them go to PicDialog on tap.
        val mutableListOf = (cutBedDetail?.goodsImgs ?: "").split(",")
        val imgs = ArrayList<ProductPicBean>()
        mutableListOf.forEach {
            imgs.add(ProductPicBean(picUrl = it))
        }
        if (mutableListOf.isNotEmpty()) {
            MKImage.loadRoundImageView(mContext, imgs[0].picUrl, iv_pic!!, 10)
        } else {
            MKImage.loadRoundImageView(mContext, "", iv_pic!!, 10)
        }
        iv_pic?.setOnClickListener {
            PicDialog(mContext, picUrls = imgs).setName(cutBedDetail?.goodsName ?: "").show()
        }

        tv_code?.text = cutBedDetail?.goodsCode
        tv_name?.text = cutBedDetail?.goodsName
        tv_all_num?.text = cutBedDetail?.cutBedTotalPackage
        tv_cut_num?.text = cutBedDetail?.cutBedTotalNum
        // Starts on the first node, matching the first request made in initView.
        tv_node_name?.text = nodeList?.get(0)?.nodeName
    }

    private fun initListener() {


    }

    /**
     * 裁床明细按颜色分组，再尺码转包
     */
    fun orderListToColorSizeList(cutBedList: ArrayList<OrderCutBedDetailList>?) {
        // Cleared first so that a new node's result replaces the previous one instead of adding to
        // it.
        goodsColorList.clear()
        cutBedList?.forEach { oderGoodBean ->
            val sizeLists = oderGoodBean.run {
                // For a color already in goodsColorList this yields that GoodsColorBean; otherwise
                // the elvis yields a lambda that has not run yet, which creates a new bean holding
                // this record and appends it.
                goodsColorList.firstOrNull {
                    it.color == color
                } ?: {
                    val colorBean = GoodsColorBean()
                    colorBean.sizeList.add(this)
                    colorBean.color = color
                    goodsColorList.add(colorBean)

                }
            }
            // The when tells the two results apart: an existing bean gets the record added, and
            // the lambda is invoked to create the new group, so each record lands in one group.
            // Example: colors red, blue, red give two groups, red with two records and blue with
            // one.
            when (sizeLists) {
                is GoodsColorBean -> sizeLists.sizeList.add(oderGoodBean)
                is Function0<*> -> sizeLists.invoke()
            }
        }
        //尺码转包
        goodsColorList?.forEach {
            it ?: return@forEach
            // Replaces each color's records with one entry per size.
            it.sizeList = sizeToPack(it.sizeList)
        }

        mAdapter?.setNewData(goodsColorList)
    }

    /**
     * Merges records by sizeId, keeping the first record of each size as the entry and turning
     * every record, including that first one, into a PackageBean in its packs. Example: S package
     * 1, S package 2 and M package 3 give two entries, S with two packs and M with one.
     */
    fun sizeToPack(size: ArrayList<OrderCutBedDetailList>?): ArrayList<OrderCutBedDetailList> {
        val newO = ArrayList<OrderCutBedDetailList>()
        size?.forEach { item ->
            val find = newO.firstOrNull {
                item.sizeId == it.sizeId
            }
            if (find == null) {
                // Resetting packs on the first record of a size drops whatever it held before this
                // pass.
                item.packs = ArrayList()
                val bag = PackageBean()
                bag.id = item.id
                bag.num = MpsUtils.toInt(item.cutBedNum)
                bag.reportNum = item.reportNum
                bag.verifyNum = item.verifyNum
                bag.reportUserName = item.reportUserName
                bag.scanReport = item.scanReport

                bag.packageNumber = item.packageNumber
                bag.print = item.print
                bag.isEdit = item.isEdit
                item.packs.add(bag)
                newO.add(item)

            } else {
                // Later records of the same size only add a bag to the first record's packs; the
                // record itself is not added to the result.
                val bag = PackageBean()
                bag.id = item.id
                bag.scanReport = item.scanReport
                bag.packageNumber = item.packageNumber
                bag.num = MpsUtils.toInt(item.cutBedNum)
                bag.reportNum = item.reportNum
                bag.verifyNum = item.verifyNum
                bag.reportUserName = item.reportUserName
                bag.print = item.print
                bag.isEdit = item.isEdit
                find.packs.add(bag)
            }
        }
        return newO
    }

    /**
     * 设置当前view的显隐藏
     */
    fun setVisibility(visibility: Int, vararg ids: View) {
        // Applies the same visibility to every view given; with no views it does nothing.
        ids.forEach { view ->
            view.visibility = visibility
        }
    }

}
