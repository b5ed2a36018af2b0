/*
 * Shows the piece-rate wage detail for one node report. The report id arrives as the "id" intent
 * extra, initView fetches the detail, and refreshUi fills the goods header and then groups the SKU
 * rows by color. A three-column grid of color tabs drives a list of rows for the selected color,
 * with a header row of column labels and a footer row of that color's totals. dealData builds both
 * dataMap and dataFootMap from the response, and tab clicks swap the list and footer from those
 * two maps, so both maps must exist before the first tab is selected.
 */
package com.peltafen.main.worksheek

import android.graphics.Typeface
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.peltafen.common.GlobalApplication
import com.peltafen.common.base.BaseActivity
import com.peltafen.common.http.RxSchedulers
import com.peltafen.main.MyRetrofit
import com.peltafen.main.R
import com.peltafen.main.data.ReportDetail
import com.peltafen.main.data.ReportDetailFoot
import com.peltafen.main.data.WorkReportPieceBean
import com.peltafen.utils.utils.Arith
import com.peltafen.utils.utils.MKImage
import com.peltafen.utils.utils.ToastUtils
import com.peltafen.utils.utils.UIUtils
import com.peltafen.view.view.recycler.GridSpacingItemDecoration
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.FlowableSubscribeProxy
import com.syvolio.core.dialog.PicDialog
import com.syvolio.core.utils.MpsUtils
import kotlinx.android.synthetic.main.activity_work_report_piece.*

/**
 * 计件工资详情页
 */
class WorkReportPieceActivity : BaseActivity() {

    // Node report id read from the intent in initData and sent as nodeReportId; it is null if the
    // extra is absent.
    var id: String? = null
    // Last successful response; refreshUi and dealData both read from it.
    var workReportBean: WorkReportPieceBean? = null

    var tabAdapter: WorkReportGoodsTabAdapter? = null
    var dataAdapter: WorkReportPieceGoodsAdapter? = null


    // Rows keyed by color, in the order each color first appears in the response; the keys become
    // the tab titles.
    var dataMap: LinkedHashMap<String, ArrayList<ReportDetail>>? = null
    // Per-color totals under the same keys as dataMap, replaced with a new map on each dealData
    // call.
    var dataFootMap: LinkedHashMap<String, ReportDetailFoot>? = null

    override fun getLayoutId() = R.layout.activity_work_report_piece

    override fun initTitle() {
        super.initTitle()
        findViewById<TextView>(R.id.tv_title).text = "计件工资"

    }

    override fun initData() {
        super.initData()
        id = intent.getStringExtra("id")
    }

    // The request starts here, so the tab and goods lists are only built once data arrives.
    override fun initView() {
        super.initView()
        requestData()
    }

    private fun initTabAdapter() {
        rv_tab_list.layoutManager = GridLayoutManager(mContext, 3)
        // The decoration is added only once, so setting the grid up again on a later refresh does
        // not stack the 8dp spacing.
        if (rv_tab_list.itemDecorationCount <= 0) {
            rv_tab_list.addItemDecoration(GridSpacingItemDecoration(3, UIUtils.dip2px(GlobalApplication.getContext(), 8), true))
        }
        tabAdapter = WorkReportGoodsTabAdapter()
        rv_tab_list.adapter = tabAdapter
        // Clicking the tab that is already selected does nothing. Otherwise the selection moves,
        // all tabs redraw to show the new check state, and the list and footer are replaced from
        // the two maps for that color.
        tabAdapter?.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, _, position ->
            val text: String? = adapter.data[position] as String?
            if (tabAdapter?.checkedText == text) {
                return@OnItemClickListener
            }
            tabAdapter?.checkedText = text ?: ""
            tabAdapter?.notifyDataSetChanged()
            dataAdapter?.setNewData(dataMap?.get(text))
            setFootViewData(dataFootMap?.get(text))

        }

    }

    // Each call creates a new adapter with fresh header and footer views, so the footer TextView
    // fields point at the current footer.
    private fun initAdapter() {
        rv_list.layoutManager = LinearLayoutManager(mContext)
        dataAdapter = WorkReportPieceGoodsAdapter()
        rv_list.adapter = dataAdapter

        dataAdapter?.addHeaderView(getHeadView())
        dataAdapter?.addFooterView(getFootView())
    }

    private fun getHeadView(): View {
        val headView = View.inflate(mContext, R.layout.item_work_report_piece_head, null)
        headView.findViewById<TextView>(R.id.tv_work_text).text = "报工数"
        headView.findViewById<TextView>(R.id.tv_good_text).text = "合格数"
        headView.findViewById<TextView>(R.id.tv_price_head).text = "金额"
        return headView
    }

    // Reuses the goods row layout as a totals row with its divider hidden, labels it "合计：" and
    // makes the three value cells bold and colored. The cells are kept in fields for
    // setFootViewData.
    private fun getFootView(): View {
        val view = View.inflate(mContext, R.layout.item_work_report_goods, null)

        val tv_size_color = view.findViewById<TextView>(R.id.tv_size_color)
        tv_work_num = view.findViewById(R.id.tv_work_num)
        tv_real_num = view.findViewById(R.id.tv_real_num)
        tv_qualified_num = view.findViewById(R.id.tv_qualified_num)
        view.findViewById<View>(R.id.view).visibility = View.GONE
        tv_size_color.text = "合计："
        tv_size_color.typeface = Typeface.DEFAULT_BOLD
        tv_work_num?.typeface = Typeface.DEFAULT_BOLD
        tv_real_num?.typeface = Typeface.DEFAULT_BOLD
        tv_qualified_num?.typeface = Typeface.DEFAULT_BOLD
        tv_work_num?.setTextColor(UIUtils.getColor(GlobalApplication.getContext(), R.color.color_7468F2))
        tv_real_num?.setTextColor(UIUtils.getColor(GlobalApplication.getContext(), R.color.color_7468F2))
        tv_qualified_num?.setTextColor(UIUtils.getColor(GlobalApplication.getContext(), R.color.color_7468F2))
        return view
    }

    // Footer cells set by getFootView; they stay null until initAdapter has run, so
    // setFootViewData changes nothing before then.
    private var tv_work_num: TextView? = null
    private var tv_real_num: TextView? = null
    private var tv_qualified_num: TextView? = null
    // Fills the footer with the report total, the verified total and the formatted amount; the
    // amount goes into the tv_qualified_num cell.
    private fun setFootViewData(footData: ReportDetailFoot?) {
        tv_work_num?.text = footData?.reportTotalNum.toString()
        tv_real_num?.text = footData?.verifyTotalNum.toString()
        tv_qualified_num?.text = MpsUtils.changeValue(footData?.amount)
    }


    // On success the loading dialog is hidden before refreshUi rebuilds the page; on error only a
    // toast with the message is shown. AutoDispose ties the subscription to the screen's scope.
    private fun requestData() {
        val map: HashMap<String, String?> = HashMap()
        map["nodeReportId"] = id
        showLoadingDialog()
        MyRetrofit.create
                .workReportPieceDetail(map)
                .compose(RxSchedulers.compose())
                .`as`(AutoDispose.autoDisposable(scopeProvider))
                .subscribe({
                    hideLoadingDialog()
                    workReportBean = it
                    refreshUi()

                }, {
                    hideLoadingDialog()
                    ToastUtils.showToast(it?.message)
                })
    }

    private fun refreshUi() {
        tv_code.text = workReportBean?.goodsCode
        tv_process.text = workReportBean?.nodeName
        tv_price.text = "¥" + MpsUtils.changeValue(workReportBean?.auditPrice)
        tv_name.text = workReportBean?.goodsName
        // goodsImgs holds comma-separated image addresses; only the first is shown and opened in
        // the preview dialog.
        var img: String? = workReportBean?.goodsImgs?.split(",")?.get(0)
        MKImage.loadRoundImageView(mContext, img, iv_image, 10)
        iv_image.setOnClickListener {
            PicDialog(mContext, img ?: "").show()
        }
        // Adapters are built before the footer data is set, because setFootViewData writes to
        // cells that getFootView creates.
        initTabAdapter()
        initAdapter()
        // dealData also rebuilds dataFootMap, so it must run before the footer lookup below.
        dataMap = dealData()
        val titleList: List<String>? = dataMap?.keys?.toList()
        // With no rows, the tab list and goods list stay empty; otherwise the first color is
        // selected.
        if (!titleList.isNullOrEmpty()) {
            tabAdapter?.checkedText = titleList[0] ?: ""
            tabAdapter?.setNewData(titleList)
            dataAdapter?.setNewData(dataMap?.get(tabAdapter?.checkedText))
            val footData: ReportDetailFoot? = dataFootMap?.get(tabAdapter?.checkedText)
            setFootViewData(footData)
        }


    }

    // Walks the SKU rows once. The first row of a color opens a new list and seeds that color's
    // totals with its own numbers; later rows are appended and their report count, verify count
    // and amount are added in. For example, red/S (5, 4, "10.5") then red/M (3, 3, "6") gives red
    // → [S, M] with totals 8, 7 and "16.5".
    private fun dealData(): LinkedHashMap<String, ArrayList<ReportDetail>>? {
        val map = LinkedHashMap<String, ArrayList<ReportDetail>>()
        dataFootMap = LinkedHashMap()
        workReportBean?.workerLoadGoodsSkuResponseDTOList?.let {
            for (item in it) {
                if (map.containsKey(item.color)) {
                    val itemSize = map[item.color]
                    itemSize?.add(item)

                    val footData: ReportDetailFoot? = dataFootMap?.get(item.color)
                    if (footData != null) {
                        footData.reportTotalNum = footData.reportTotalNum?.plus(item.reportNum)
                        footData.verifyTotalNum = footData.verifyTotalNum?.plus(item.verifyNum)
                        // Amounts are strings, so both are converted to doubles, summed with
                        // Arith.add and stored back as text.
                        footData.amount = Arith.add(MpsUtils.toDouble(footData.amount), MpsUtils.toDouble(item.amount)).toString() + ""
                    }

                } else {
                    val itemSize = ArrayList<ReportDetail>()
                    itemSize.add(item)
                    map[item.color] = itemSize

                    val reportDetailFoot = ReportDetailFoot(reportTotalNum = item.reportNum, verifyTotalNum = item.verifyNum, amount = item.amount)
                    dataFootMap?.put(item.color, reportDetailFoot)
                }
            }
        }
        return map
    }

}
