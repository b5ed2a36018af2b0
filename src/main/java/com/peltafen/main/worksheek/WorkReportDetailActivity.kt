/*
 * Shows the detail of one work-order report, fetched by the "id" intent extra, and lets the user
 * void it, open edit, audit, remark, log and piece-rate screens. requestData loads a
 * WorkReportBean, and refreshUi then sets the status badges and action buttons and rebuilds both
 * lists. dealData groups the report's detail rows by color into dataMap and sums their counts per
 * color into dataFootMap. The tab grid shows one tab per color; picking a tab swaps the rows and
 * the footer totals. A successful void, or an OK result from the edit or remark screens, sets
 * RESULT_OK and reloads.
 */
package com.peltafen.main.worksheek

import android.app.Activity
import android.content.Intent
import android.graphics.Typeface
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.peltafen.common.GlobalApplication
import com.peltafen.common.base.BaseActivity
import com.peltafen.common.http.RxSchedulers
import com.peltafen.main.MyRetrofit
import com.peltafen.main.R
import com.peltafen.main.data.ReportDetail
import com.peltafen.main.data.ReportDetailFoot
import com.peltafen.main.data.WorkReportBean
import com.peltafen.res.DrawableCenterTextView
import com.peltafen.utils.utils.MKImage
import com.peltafen.utils.utils.ToastUtils
import com.peltafen.utils.utils.UIUtils
import com.peltafen.view.view.recycler.GridSpacingItemDecoration
import com.uber.autodispose.AutoDispose
import com.syvolio.core.RolePermission
import com.syvolio.core.dialog.PSMsgDialog
import com.syvolio.core.dialog.PicDialog
import com.syvolio.core.utils.MpsUtils
import com.syvolio.core.utils.ViewUtil

class WorkReportDetailActivity : BaseActivity() {
    var tabAdapter: WorkReportGoodsTabAdapter? = null
    var dataAdapter: WorkReportGoodsAdapter? = null
    /**
     * Read once in initData and passed unchanged to every request and to the log and piece-rate
     * screens; it is null when the extra is absent.
     */
    var id: String? = null
    /**
     * Null until the first successful response. Click handlers read it at click time, so a click
     * before the data arrives passes null extras.
     */
    var workReportBean: WorkReportBean? = null
    /**
     * Color to detail rows. LinkedHashMap keeps first-appearance order, so the tab order follows
     * the order of colors in reportDetailList.
     */
    var dataMap: LinkedHashMap<String, ArrayList<ReportDetail>>? = null
    /**
     * Color to summed counts, keyed like dataMap. dealData replaces it on every reload.
     */
    var dataFootMap: LinkedHashMap<String, ReportDetailFoot>? = null
    /**
     * onActivityResult reloads only for this code and REMAKE_BACK_CODE.
     */
    var EDIT_CODE = 251
    val REMAKE_BACK_CODE = 542
    override fun getLayoutId(): Int {
        return R.layout.activity_work_report_detail
    }

    override fun initTitle() {
        super.initTitle()
        findViewById<TextView>(R.id.tv_title).text = "工单报工详情"
        findViewById<TextView>(R.id.tv_right).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_right).text = "日志"
        findViewById<View>(R.id.title_line).visibility = View.GONE
    }

    override fun initData() {
        super.initData()
        // Must run before initView, because requestData sends this id.
        id = intent.getStringExtra("id")
    }

    override fun initView() {
        super.initView()
        // The request is started before the listeners are attached. The handlers do not depend on
        // the response being present, so this order does no harm.
        requestData()
        initListener()
    }

    private fun initListener() {
        findViewById<DrawableCenterTextView>(R.id.tv_edit).setOnClickListener(View.OnClickListener {
            // Every guarded action checks its own role permission first. If the check fails, it
            // shows the no-permission toast and does nothing else.
            if (!MpsUtils.hasPermissionCheck(RolePermission.WORKREPORT_CHANGE)) {
                ToastUtils.showToast("暂无此权限")
                return@OnClickListener
            }
            // Returning RESULT_OK under EDIT_CODE makes onActivityResult reload this screen.
            startActivityForResult(Intent(mContext, WorkReportEditActivity::class.java)
                    .putExtra("workReportBean", workReportBean), EDIT_CODE)
        })
        // The audit button opens the same edit screen with the same request code, so its result is
        // handled exactly like an edit.
        findViewById<DrawableCenterTextView>(R.id.tv_audit).setOnClickListener(View.OnClickListener {
            if (!MpsUtils.hasPermissionCheck(RolePermission.WORKREPORT_EXAMINE)) {
                ToastUtils.showToast("暂无此权限")
                return@OnClickListener
            }
            startActivityForResult(Intent(mContext, WorkReportEditActivity::class.java)
                    .putExtra("workReportBean", workReportBean), EDIT_CODE)
        })
        findViewById<DrawableCenterTextView>(R.id.tv_stop).setOnClickListener(View.OnClickListener {
            if (!MpsUtils.hasPermissionCheck(RolePermission.WORKREPORT_CANCEL)) {
                ToastUtils.showToast("暂无此权限")
                return@OnClickListener
            }
            // Voiding cannot be undone, so it asks for confirmation first. The confirm handler is
            // a separate object that receives this activity; workReportTrash is not private, so
            // code outside the class can call it.
            PSMsgDialog(mContext)
                    .setTitle("温馨提示")
                    .setMsg("报工流水作废后将不可恢复，是否确认作废？")
                    .setBtnOkListener(WorkReportDetailActivityInitListenerTrashConfirmClosure(this))
                    .show()
        })
        findViewById<TextView>(R.id.tv_remark_edit).setOnClickListener(View.OnClickListener {
            if (!MpsUtils.hasPermissionCheck(RolePermission.REMARK_EDIT)) {
                ToastUtils.showToast("暂无此权限")
                return@OnClickListener
            }
            // Passes both current remarks and the report id so the remark screen opens pre-filled.
            // Its OK result comes back under REMAKE_BACK_CODE.
            startActivityForResult(Intent(mContext, ReportRemakeActivity::class.java)
                    .putExtra("fixBackRemake", workReportBean?.fixBackRemake)
                    .putExtra("badReportRemake", workReportBean?.badReportRemake)
                    .putExtra("id", workReportBean?.id), REMAKE_BACK_CODE)
        })
        findViewById<TextView>(R.id.tv_right).setOnClickListener(View.OnClickListener {
            // The log screen is the only action here without a permission check.
            startActivity(Intent(mContext, WorkReportLogActivity::class.java).putExtra("id", id))
        })
        findViewById<DrawableCenterTextView>(R.id.tv_piece).setOnClickListener(View.OnClickListener {
            if (!MpsUtils.hasPermissionCheck(RolePermission.WATCH_PIECE_RATE)) {
                ToastUtils.showToast("暂无此权限")
                return@OnClickListener
            }
            startActivity(Intent(mContext, WorkReportPieceActivity::class.java).putExtra("id", id))
        })
    }

    /**
     * Runs on every refreshUi, so each reload replaces the 3-column layout manager and the
     * adapter.
     */
    private fun initTabAdapter() {
        //列表
        findViewById<RecyclerView>(R.id.rv_tab_list).layoutManager = GridLayoutManager(mContext, 3)
        // Decorations stack up on a RecyclerView. Without this guard, each reload would add
        // another 8dp spacing decoration and widen the gaps.
        if (findViewById<RecyclerView>(R.id.rv_tab_list).itemDecorationCount <= 0) {
            findViewById<RecyclerView>(R.id.rv_tab_list).addItemDecoration(GridSpacingItemDecoration(3, UIUtils.dip2px(GlobalApplication.context, 8), true))
        }
        tabAdapter = WorkReportGoodsTabAdapter()
        findViewById<RecyclerView>(R.id.rv_tab_list).adapter = tabAdapter
        // Tapping the tab that is already selected does nothing. Any other tab updates the
        // highlight and loads that color's rows and totals from the two maps.
        tabAdapter?.setOnItemClickListener { adapter, view, position ->
            var title = adapter.data[position] as String?
            if (tabAdapter?.checkedText != title) {
                tabAdapter?.checkedText = title ?: ""
                tabAdapter?.notifyDataSetChanged()
                dataAdapter?.setNewData(dataMap?.get(title))
                setFootViewData(dataFootMap?.get(title))
            }
        }
    }

    /**
     * Also runs on every reload. It creates a new adapter built for the current reportWay and
     * scanReportType, and inflates a new header and footer, so the tv_*_num fields always point at
     * the current footer.
     */
    private fun initAdapter() {
        //列表
        findViewById<RecyclerView>(R.id.rv_list).layoutManager = LinearLayoutManager(mContext)
        dataAdapter = WorkReportGoodsAdapter(workReportBean?.reportWay, workReportBean?.scanReportType)
        findViewById<RecyclerView>(R.id.rv_list).adapter = dataAdapter
        dataAdapter?.addHeaderView(getHeadView())
        dataAdapter?.addFooterView(getFootView())

    }

    //获取头部布局
    private fun getHeadView(): View {
        // The header labels depend on the same condition that setFootViewData checks. When
        // reportWay and scanReportType are both 1, the columns read package number, report count
        // and qualified count. Otherwise they read report count, actual count and qualified count.
        var inflate = View.inflate(mContext, R.layout.item_work_report_goods_head, null)
        if (workReportBean?.reportWay == 1 && workReportBean?.scanReportType == 1) {
            inflate.findViewById<TextView>(R.id.tv_work_text).text = "包号"
            inflate.findViewById<TextView>(R.id.tv_real_text).text = "报工数"
            inflate.findViewById<TextView>(R.id.tv_good_text).text = "合格数"
        } else {
            inflate.findViewById<TextView>(R.id.tv_work_text).text = "报工数"
            inflate.findViewById<TextView>(R.id.tv_real_text).text = "实际数"
            inflate.findViewById<TextView>(R.id.tv_good_text).text = "合格数"
        }
        return inflate
    }

    /**
     * Set in getFootView and written by setFootViewData. They stay null until initAdapter has run
     * once, and writing to them through ?. does nothing before then.
     */
    private var tv_work_num: TextView? = null
    private var tv_real_num: TextView? = null
    private var tv_qualified_num: TextView? = null

    //获取尾部布局
    private fun getFootView(): View {
        // The footer reuses the detail row layout, so the totals line up under the row columns.
        var inflate = View.inflate(mContext, R.layout.item_work_report_goods, null)
        inflate.findViewById<TextView>(R.id.tv_size_color).let {
            tv_work_num = inflate.findViewById(R.id.tv_work_num)
            tv_real_num = inflate.findViewById(R.id.tv_real_num)
            tv_qualified_num = inflate.findViewById(R.id.tv_qualified_num)
            // Hides the child view with id view in the footer only.
            inflate.findViewById<View>(R.id.view).visibility = View.GONE
            it.text = "合计："
            it.typeface = Typeface.DEFAULT_BOLD
            tv_work_num?.typeface = Typeface.DEFAULT_BOLD
            tv_real_num?.typeface = Typeface.DEFAULT_BOLD
            tv_qualified_num?.typeface = Typeface.DEFAULT_BOLD
            tv_work_num?.setTextColor(UIUtils.getColor(GlobalApplication.context, R.color.color_7468F2))
            tv_real_num?.setTextColor(UIUtils.getColor(GlobalApplication.context, R.color.color_7468F2))
            tv_qualified_num?.setTextColor(UIUtils.getColor(GlobalApplication.context, R.color.color_7468F2))
        }
        return inflate
    }

    private fun setFootViewData(footData: ReportDetailFoot?) {
        // Package mode must match the header. In that mode the first column is made INVISIBLE
        // rather than GONE, so it keeps its width, and the report total moves to the middle
        // column. For example, totals of report 10 and verify 9 show as blank, 10, 9.
        var isPackage = workReportBean?.reportWay == 1 && workReportBean?.scanReportType == 1
        if (isPackage) {
            tv_work_num?.visibility = View.INVISIBLE
            // A null footData makes the string template produce the text null.
            tv_real_num?.text = "${footData?.reportTotalNum}"
            tv_qualified_num?.text = "${footData?.verifyTotalNum}"
        } else {
            tv_work_num?.text = "${footData?.reportTotalNum}"
            tv_real_num?.text = "${footData?.realityTotalNum}"
            tv_qualified_num?.text = "${footData?.verifyTotalNum}"
        }
    }

    //请求数据
    private fun requestData() {
        // Both callbacks hide the loading dialog, so it never stays open after a failure.
        showLoadingDialog()
        // AutoDispose ties the subscription to scopeProvider, so callbacks that arrive after that
        // scope ends do not run against this activity.
        MyRetrofit.create.nodeWorkOrderReportDetail(id)
                .compose(RxSchedulers.compose())
                .`as`(AutoDispose.autoDisposable(scopeProvider))
                .subscribe(
                        {
                            hideLoadingDialog()
                            // The stored bean must be set before refreshUi, which reads every
                            // field from it.
                            workReportBean = it
                            refreshUi()
                        },
                        {
                            hideLoadingDialog()
                            // On failure the previous bean and UI stay as they were.
                            ToastUtils.showToast(GlobalApplication.context, it.message)
                        })
    }

    //作废
    fun workReportTrash() {
        showLoadingDialog()
        MyRetrofit.create.WorkReportTrash(id)
                .compose(RxSchedulers.compose())
                .`as`(AutoDispose.autoDisposable(scopeProvider))
                .subscribe(
                        {
                            hideLoadingDialog()
                            ToastUtils.showToast("作废成功")
                            // Marks the caller's result as changed before reloading, so the voided
                            // state appears here and the opener also sees RESULT_OK.
                            setResult(Activity.RESULT_OK)
                            requestData()
                        },
                        {
                            hideLoadingDialog()
                            ToastUtils.showToast(GlobalApplication.context, it.message)
                        })
    }

    //审核
    private fun WorkReportVerify() {
        showLoadingDialog()
        MyRetrofit.create.WorkReportVerify(id)
                .compose(RxSchedulers.compose())
                .`as`(AutoDispose.autoDisposable(scopeProvider))
                .subscribe(
                        {
                            hideLoadingDialog()
                            ToastUtils.showToast("审核成功")
                            setResult(Activity.RESULT_OK)
                            requestData()
                        },
                        {
                            hideLoadingDialog()
                            ToastUtils.showToast(GlobalApplication.context, it.message)
                        })
    }

    private fun refreshUi() {
        // A voided report hides all four action buttons. Remark editing is set INVISIBLE, keeping
        // its space, and the badge switches to the grey voided style.
        if (workReportBean?.isTrash == 1) {
            //作废
            findViewById<TextView>(R.id.tv_state).text = "已作废"
            findViewById<TextView>(R.id.tv_state).setTextColor(UIUtils.getColor(GlobalApplication.context, R.color.color_333333))
            findViewById<TextView>(R.id.tv_state).setBackgroundResource(R.drawable.shape_4radius_e8e7e6)
            ViewUtil.setLeftDraw(findViewById(R.id.tv_state), R.mipmap.icon_cha_black, 1)
            findViewById<DrawableCenterTextView>(R.id.tv_stop).visibility = View.GONE
            findViewById<DrawableCenterTextView>(R.id.tv_audit).visibility = View.GONE
            findViewById<DrawableCenterTextView>(R.id.tv_edit).visibility = View.GONE
            findViewById<DrawableCenterTextView>(R.id.tv_piece).visibility = View.GONE
            findViewById<TextView>(R.id.tv_remark_edit).visibility = View.INVISIBLE
        } else {
            //未作废
            findViewById<TextView>(R.id.tv_remark_edit).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_state).text = "已生效"
            findViewById<TextView>(R.id.tv_state).setTextColor(UIUtils.getColor(GlobalApplication.context, R.color.color_35be51))
            findViewById<TextView>(R.id.tv_state).setBackgroundResource(R.drawable.shape_4radius_eaf8ed)
            ViewUtil.setLeftDraw(findViewById(R.id.tv_state), R.mipmap.icon_gou_green, 1)
            findViewById<DrawableCenterTextView>(R.id.tv_stop).visibility = View.VISIBLE
            // For a report that is not voided, status 0 shows void and audit. Any other status
            // shows void and piece rate.
            if (workReportBean?.reportStatus == 0) {
                //待审核
                findViewById<DrawableCenterTextView>(R.id.tv_audit).visibility = View.VISIBLE
                findViewById<DrawableCenterTextView>(R.id.tv_edit).visibility = View.GONE
                findViewById<DrawableCenterTextView>(R.id.tv_piece).visibility = View.GONE
            } else {
                //已审核
                findViewById<DrawableCenterTextView>(R.id.tv_audit).visibility = View.GONE
                findViewById<DrawableCenterTextView>(R.id.tv_edit).visibility = View.GONE
                findViewById<DrawableCenterTextView>(R.id.tv_piece).visibility = View.VISIBLE
            }
        }
        // The audit label is set whether or not the report is voided.
        if (workReportBean?.reportStatus == 0) {
            //待审核
            findViewById<TextView>(R.id.tv_state_audit).text = "待审核"
        } else {
            //已审核
            findViewById<TextView>(R.id.tv_state_audit).text = "已审核"
        }
        // A null or empty remark is shown as a dash.
        findViewById<TextView>(R.id.tv_remarks_times).text = if (workReportBean?.badReportRemake.isNullOrEmpty()) "——" else workReportBean?.badReportRemake
        findViewById<TextView>(R.id.tv_remarks_repair).text = if (workReportBean?.fixBackRemake.isNullOrEmpty()) "——" else workReportBean?.fixBackRemake
        findViewById<TextView>(R.id.tv_people).text = workReportBean?.reportUserName
        findViewById<TextView>(R.id.tv_num).text = "${workReportBean?.reportTotalNum}"
        findViewById<TextView>(R.id.tv_time).text = workReportBean?.reportDate
        findViewById<TextView>(R.id.tv_code).text = workReportBean?.goodsCode
        findViewById<TextView>(R.id.tv_process).text = "工序：${workReportBean?.mergeNodeName}"
        findViewById<TextView>(R.id.tv_name).text = workReportBean?.goodsName
        MKImage.loadRoundImageView(mContext, workReportBean?.goodsImg, findViewById(R.id.iv_image), 10)
        findViewById<ImageView>(R.id.iv_image).setOnClickListener {
            val picurl = workReportBean?.goodsImg.toString()
            PicDialog(mContext, picurl).show()
        }
        // The adapters must be rebuilt before the tabs and rows are filled, because both are
        // replaced here.
        initTabAdapter()
        initAdapter()
        // dealData must run before the footer lookup, because it rebuilds dataFootMap as a side
        // effect.
        dataMap = dealData()
        var tabList = dataMap?.keys?.toList()
        //tablist
        tabAdapter?.checkedText = tabList?.firstOrNull() ?: ""
        tabAdapter?.setNewData(tabList)
        //datalist
        dataAdapter?.setNewData(dataMap?.get(tabAdapter?.checkedText))
        setFootViewData(dataFootMap?.get(tabAdapter?.checkedText))
    }

    //处理数据
    private fun dealData(): LinkedHashMap<String, ArrayList<ReportDetail>> {
        var mapDataTemp = LinkedHashMap<String, ArrayList<ReportDetail>>()
        dataFootMap = LinkedHashMap()
        workReportBean?.reportDetailList?.forEach {
            if (mapDataTemp.containsKey(it.color)) {
                mapDataTemp[it.color]?.add(it)
                dataFootMap?.get(it.color)?.let { footData ->
                    footData.realityTotalNum = footData.realityTotalNum?.plus(it.realityNum)
                    footData.reportTotalNum = footData.reportTotalNum?.plus(it.reportNum)
                    footData.verifyTotalNum = footData.verifyTotalNum?.plus(it.verifyNum)
                }
            } else {
                mapDataTemp[it.color] = arrayListOf(it)
                // The first row of each color seeds that color's totals with its own three counts.
                dataFootMap?.put(it.color, ReportDetailFoot(it.realityNum, it.reportNum, it.verifyNum))
            }
        }
        return mapDataTemp
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other request code, and any cancelled result, is ignored. An OK result passes
        // RESULT_OK on to this screen's caller and reloads.
        if (resultCode == Activity.RESULT_OK && (EDIT_CODE == requestCode || REMAKE_BACK_CODE == requestCode)) {
            setResult(Activity.RESULT_OK)
            requestData()
        }
    }

}
