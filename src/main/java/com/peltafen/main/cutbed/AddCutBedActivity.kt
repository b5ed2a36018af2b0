/*
 * Screen for creating (type 0) or editing (type 1) a cut-bed sheet for one order. In create mode
 * it loads the order and its SKU packages with two zipped requests; in edit mode it takes a
 * CutBedDetailBean from the intent. Both paths end in refrashUi, which fills the header views,
 * starts the node request and regroups the flat package list into per-color GoodsColorBean rows
 * for the adapter. cutBedDetail is the shared state that every picker, dialog and EventBus handler
 * writes into. On submit the package list is rebuilt from rows with a cut count or an edit flag,
 * then the sheet is added or updated and the screen routes to printing or to the list.
 */
package com.peltafen.main.cutbed

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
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
import com.peltafen.res.TimeUtil
import com.peltafen.utils.utils.MKImage
import com.peltafen.utils.utils.ToastUtils
import com.peltafen.view.impl.SimpleTextWatcher
import com.uber.autodispose.AutoDispose
import com.syvolio.core.MpsUrlConstants
import com.syvolio.core.MyItemDecoration
import com.syvolio.core.data.CutBedDetailBean
import com.syvolio.core.data.CutBedNodeBean
import com.syvolio.core.data.EventRefreshCutBedDetail
import com.syvolio.core.data.GoodsColorBean
import com.syvolio.core.data.H5ResultEvent
import com.syvolio.core.data.OrderCutBedDetailList
import com.syvolio.core.data.ProductPicBean
import com.syvolio.core.data.RefreshGoodsColorBean
import com.syvolio.core.data.RefreshH5
import com.syvolio.core.dialog.PSMsgDialog
import com.syvolio.core.dialog.PicDialog
import com.syvolio.core.filter.HotelDatePicker
import com.syvolio.core.utils.Constants
import com.syvolio.core.utils.JumpUtil
import com.syvolio.core.utils.MUserManager
import com.syvolio.core.utils.MpsUtils
import io.reactivex.Flowable
import io.reactivex.functions.Consumer
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject
import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/main/AddCutBedActivity")
class AddCutBedActivity : BaseActivity() {
    var mAdapter: AddCutBedAdapter? = null
    private val mainApi = MyRetrofit.create
    /**
     * Used twice: appended to the H5 base URL to open the operator picker, and compared with the
     * "url" field of the returned H5ResultEvent so that only that page's result sets the cut-bed
     * person.
     */
    var peopleUrl = "/select-operator"
    var dialog: NodeDialog? = null
    var cutBedNodeList: ArrayList<CutBedNodeBean>? = null

    /**
     * 0 means create a new sheet and 1 means edit one passed in the intent; every later branch
     * compares against 0, so any value other than 0 behaves as edit.
     */
    var type = 0
    /**
     * Stays null in create mode until requestData succeeds, and every write uses ?., so picker and
     * dialog selections made before then are silently dropped.
     */
    var cutBedDetail: CutBedDetailBean? = null
    var orderId: String? = null
    override fun getLayoutId(): Int {
        return R.layout.activity_add_cut_bed
    }

    override fun initTitle() {
        super.initTitle()
        findViewById<View>(R.id.title_line).visibility = View.GONE
    }

    /**
     * Rows are grouped by color, and each row's sizeList holds the same package objects as
     * cutBedDetail.orderCutBedDetailPackageList, so edits made through the adapter are visible to
     * submit.
     */
    var goodsColorList: ArrayList<GoodsColorBean> = arrayListOf()

    var pick: HotelDatePicker? = null
    override fun initData() {
        super.initData()
        type = intent.getIntExtra("type", 0)
        orderId = intent.getStringExtra("orderId")
        // Only edit mode reads the detail from the intent; create mode leaves it null for
        // requestData to fill.
        if (type == 1) {
            findViewById<TextView>(R.id.tv_title).text = "编辑裁床单"
            cutBedDetail = intent.getSerializableExtra("cutBedDetail") as CutBedDetailBean?

        } else {
            findViewById<TextView>(R.id.tv_title).text = "生成裁床单"
        }


    }

    override fun initView() {
        super.initView()
        // The listeners and adapter must exist before data arrives, because the synchronous edit
        // path calls refrashUi at once and orderListToColorSizeList needs mAdapter for setNewData.
        initListener()
        initAdapter()
        if (type == 0) {
            requestData()
        } else {
            refrashUi()
        }

    }

    private fun initListener() {
        findViewById<EditText>(R.id.et_remark).addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                super.afterTextChanged(s)
                // Shows the current remark length against 100, e.g. "12/100".
                findViewById<TextView>(R.id.tv_remark_num).text = "${s?.length}/100"
            }
        })
        findViewById<LinearLayout>(R.id.ll_time).setOnClickListener {
            // Opens the picker on the sheet's date, or on today when no date is set yet, which
            // includes the time before requestData fills cutBedDetail.
            var startTime =
                if (cutBedDetail?.cutBedDate.isNullOrEmpty()) TimeUtil.getNowTimeYMD() else cutBedDetail?.cutBedDate
            initDatePicker(startTime)
        }

        findViewById<LinearLayout>(R.id.ll_node).setOnClickListener {
            showNodeDialog()
        }

        findViewById<LinearLayout>(R.id.ll_people).setOnClickListener {
            val url = MpsUrlConstants.API_SERVER_URL_H5_FACTORY + peopleUrl
            JumpUtil.jumpH5MakeTitleActivity(url)
        }

        findViewById<TextView>(R.id.tv_next)
            .setOnClickListener {
                // The same three checks run again inside submit.
                if (cutBedDetail?.cutBedDate.isNullOrEmpty()) {
                    ToastUtils.showToast("请选择裁床日期")
                    return@setOnClickListener
                }
                if (cutBedDetail?.cutBedUserId.isNullOrEmpty()) {
                    ToastUtils.showToast("请选择裁床人")
                    return@setOnClickListener
                }
                if (cutBedDetail?.orderNodeId.isNullOrEmpty()) {
                    ToastUtils.showToast("请选择同步裁床数节点")
                    return@setOnClickListener
                }
                PSMsgDialog(mContext)
                    .setTitle("温馨提示")
                    .setMsg("您确定要生成裁床单吗？")
                    .setBtnOkListener_2(AddCutBedActivityInitListenerSubmitConfirmClosure(this))
                    .show()
            }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: H5ResultEvent) {
        val text = event.text
        // The event text is parsed as a JSON object; only its id, name and url fields are read.
        val obj = JSONObject(text)
        val id = obj.optString("id")
        val name = obj.optString("name")

        if (obj.optString("url") == peopleUrl) {
            cutBedDetail?.cutBedUserId = id
            cutBedDetail?.cutBedUserName = name
            val tvPeople = findViewById<TextView>(R.id.tv_people)
            tvPeople.text = cutBedDetail?.cutBedUserName
        }
    }

    private fun showNodeDialog() {
        // The dialog is built once and reused; its callback writes the chosen node's id and name
        // into whatever cutBedDetail holds at that moment.
        if (dialog == null) {
            dialog = NodeDialog(
                this
            ) { bean ->
                findViewById<TextView>(R.id.tv_node).text = bean.nodeName
                cutBedDetail?.orderNodeId = bean.id
                cutBedDetail?.orderNodeName = bean.nodeName
            }.initDialog()
        }
        // The list is passed on every show, because getNode fills it asynchronously and it may
        // still be null on the first tap.
        dialog?.setData(cutBedNodeList)
        dialog?.showDialog()
    }


    private fun initAdapter() {
        mAdapter = AddCutBedAdapter { i, child ->

            PSMsgDialog(mContext)
                .setTitle("温馨提示")
                .setMsg("是否删除该数据？")
                .setBtnOkListener_2(AddCutBedActivityInitAdapterDeleteConfirmClosure(child, this, i))
                .show()
        }
        findViewById<RecyclerView>(R.id.rv_list).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_list).adapter = mAdapter
        findViewById<RecyclerView>(R.id.rv_list).addItemDecoration(
            MyItemDecoration()
                .setColor(R.color.color_1A000000).setDividerHeight(1f)
        )

        // Only taps on tv_edit_cut react; the row bean and the screen mode go to
        // EditCutNumActivity.
        mAdapter?.setOnItemChildClickListener { adapter, view, position ->
            val bean = adapter.data[position] as GoodsColorBean
            if (view.id == R.id.tv_edit_cut) {
                startActivity(
                    Intent()
                        .putExtra("GoodsColorBean", bean)
                        .putExtra("type", type)
                        .setClass(this, EditCutNumActivity::class.java)
                )

            }
        }
    }

    //更新裁床数数据
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun RefreshGoodsColorBean(event: RefreshGoodsColorBean) {
        // The updated bean is matched to a row by color alone; if no row has that color, nothing
        // changes apart from the refresh and the totals.
        val bean = event.bean
        val bean1 = goodsColorList.firstOrNull {
            it.color == bean?.color
        }
        // Old entries are first reduced to one per goodsAttributeId with an empty count and isEdit
        // false, and then the event's entries are appended. The cleared copies therefore fail
        // submit's filter, and only the new entries with a count or an edit flag get sent.
        bean1?.sizeList = cleanSizeList(bean1?.sizeList)
        bean1?.sizeList?.addAll(bean?.sizeList ?: arrayListOf())
        mAdapter?.notifyDataSetChanged()
        setTotalNum()
    }


    //删除不需要的old裁床数数据
    fun cleanSizeList(size: ArrayList<OrderCutBedDetailList>?): ArrayList<OrderCutBedDetailList> {
        // Keeps the first entry for each goodsAttributeId, e.g. attribute ids A, B, A give two
        // entries, A and B, both reset. A null input gives an empty list.
        val temp = arrayListOf<OrderCutBedDetailList>()
        size?.forEach() { data ->
            val any = temp.any {
                it.goodsAttributeId == data.goodsAttributeId
            }
            if (!any) {
                data.cutBedNum = ""
                data.isEdit = false
                temp.add(data)
            }

        }
        return temp
    }

    private fun requestData() {
        showLoadingDialog()
        val productionOrder = mainApi.getProductionOrder(orderId)
        val productionSku = mainApi.getProductionSku(orderId)

        rxManager.subscribe(
            Flowable.zip(productionOrder, productionSku) { data1, data2 ->
                cutBedDetail = data1
                cutBedDetail?.orderCutBedDetailPackageList = data2
            }.compose(RxSchedulers.compose())
                .`as`(AutoDispose.autoDisposable(scopeProvider))
                .subscribe({
                    hideLoadingDialog()
                    // Create mode starts every package with an empty cut count, so the user enters
                    // fresh numbers.
                    cutBedDetail?.orderCutBedDetailPackageList?.forEach {
                        it.cutBedNum = ""
                    }
                    refrashUi()
                }, {
                    hideLoadingDialog()
                    ToastUtils.showToast(it.message)
                })
        )
    }

    fun getNode() {
        showLoadingDialog()
        val flowable = MyRetrofit.create.listSyncCutBedNodeByOrderId(orderId)
            .compose(RxSchedulers.compose())
        flowable.`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(
                Consumer {
                    hideLoadingDialog()
                    cutBedNodeList = it
                    if (type == 0) {
                        // In create mode a single available node is selected automatically; with
                        // zero nodes or several, the user must pick one from the dialog.
                        if (!cutBedNodeList.isNullOrEmpty() && cutBedNodeList?.size == 1) {
                            findViewById<TextView>(R.id.tv_node).text = cutBedNodeList!![0].nodeName
                            cutBedDetail?.orderNodeId = cutBedNodeList!![0].id
                            cutBedDetail?.orderNodeName = cutBedNodeList!![0].nodeName
                        }
                    }

                },
                Consumer {
                    ToastUtils.showToast(GlobalApplication.getContext(), it.message)
                    hideLoadingDialog()

                }
            )
    }

    private fun refrashUi() {
        // The node request is started first and finishes later; the view filling below does not
        // wait for it.
        getNode()
        if (type == 0) {
            // Create mode defaults: empty remark, today's date and the logged-in user as the
            // cut-bed person.
            cutBedDetail?.remark = ""
            cutBedDetail?.cutBedDate = TimeUtil.getNowTimeYMD()
            cutBedDetail?.cutBedUserName = MUserManager.getUserName()
            cutBedDetail?.cutBedUserId = MUserManager.getUserID()
        } else {
            val tvNode = findViewById<TextView>(R.id.tv_node)
            tvNode.text = cutBedDetail?.orderNodeName
            // Edit mode converts the stored date from the simpleDateFormatAll pattern to the
            // sdfYMD1 pattern, which is the form shown and then sent on submit.
            cutBedDetail?.cutBedDate = TimeUtil.strToStr(
                cutBedDetail?.cutBedDate,
                TimeUtil.simpleDateFormatAll, TimeUtil.sdfYMD1
            )
        }

        val tvTime = findViewById<TextView>(R.id.tv_time)
        tvTime.text = cutBedDetail?.cutBedDate
        val tvPeople = findViewById<TextView>(R.id.tv_people)
        tvPeople.text = cutBedDetail?.cutBedUserName
        val tvRemark = findViewById<EditText>(R.id.et_remark)
        tvRemark.setText(cutBedDetail?.remark ?: "")
        val imgsString = cutBedDetail?.goodsImgs ?: ""
        // Empty pieces from the comma split are skipped, e.g. "a.jpg,,b.jpg" gives two pictures
        // and "" gives none. Only the first picture is loaded into the thumbnail, and an empty URL
        // is loaded when there are none.
        val imgs = imgsString.split(",")
        val imgList = arrayListOf<ProductPicBean>()
        imgs.forEach {
            if (TextUtils.isEmpty(it)) {

            } else {
                imgList.add(ProductPicBean(picUrl = it))
            }
        }
        if (imgList.isNotEmpty()) {
            MKImage.loadRoundImageView(mContext, imgList[0].picUrl, findViewById<ImageView>(R.id.iv_pic), 10)
        } else {
            MKImage.loadRoundImageView(mContext, "", findViewById<ImageView>(R.id.iv_pic), 10)

        }

        findViewById<ImageView>(R.id.iv_pic)
            .setOnClickListener {
                PicDialog(mContext, "", imgList, 0)
                    .setName(cutBedDetail?.goodsName ?: "")
                    .show()
            }

        val tvCode = findViewById<TextView>(R.id.tv_code)
        tvCode.text = cutBedDetail?.goodsCode
        val tvName = findViewById<TextView>(R.id.tv_name)
        tvName.text = cutBedDetail?.goodsName
        orderListToColorSizeList()
    }

    //list转化为colorSizeList方便adapter布局
    fun orderListToColorSizeList() {
        // Entries are grouped by color in first-seen order, e.g. (red,S), (red,M), (blue,S) become
        // a red row with two sizes and a blue row with one. The package objects themselves are
        // shared, not copied.
        goodsColorList.clear()
        cutBedDetail?.orderCutBedDetailPackageList?.forEach {
            val bean = goodsColorList.firstOrNull { data ->
                data.color == it.color
            }
            if (bean == null) {
                val tempColorSizeBean = GoodsColorBean()
                tempColorSizeBean.sizeList.add(it)
                tempColorSizeBean.color = it.color
                goodsColorList.add(tempColorSizeBean)
            } else {
                bean.sizeList.add(it)
            }
        }

        mAdapter?.setNewData(goodsColorList)
        setTotalNum()
    }

    internal fun submit() {

        if (cutBedDetail?.cutBedDate.isNullOrEmpty()) {
            ToastUtils.showToast("请选择裁床日期")
            return
        }
        if (cutBedDetail?.cutBedUserId.isNullOrEmpty()) {
            ToastUtils.showToast("请选择裁床人")
            return
        }
        if (cutBedDetail?.orderNodeId.isNullOrEmpty()) {
            ToastUtils.showToast("请选择同步裁床数节点")
            return
        }
        // Clearing the list only drops references; the package objects live on in goodsColorList
        // and are re-added below.
        cutBedDetail?.orderCutBedDetailPackageList?.clear()
        goodsColorList.forEach {
            it.sizeList.forEach { size ->
                if (MpsUtils.toInt(size.cutBedNum) > 0 || size.isEdit) {
                    if (type == 0) {
                        // In create mode ids are cleared on both the packages and the sheet, so
                        // the server stores new records instead of pointing at the copied ones.
                        size.id = null//复制新增，id要为空
                    }
                    cutBedDetail?.orderCutBedDetailPackageList?.add(size)
                }
            }

        }
        // This toast also appears when the package list itself is null, because nothing can be
        // added to it.
        if (cutBedDetail?.orderCutBedDetailPackageList.isNullOrEmpty()) {
            ToastUtils.showToast("请填写裁床数")
            return
        }
        cutBedDetail?.remark = findViewById<EditText>(R.id.et_remark).text.toString()
        cutBedDetail?.orderId = orderId
        if (type == 0) {//新增
            cutBedDetail?.id = null//复制新增，id要为空
        }
        showLoadingDialog()
        val flowable = when (type) {
            0 -> {
                MyRetrofit.create.addCutBed(cutBedDetail)
            }
            else -> {
                MyRetrofit.create.updateCutBed(cutBedDetail)
            }
        }
        flowable.compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(
                Consumer {
                    hideLoadingDialog()
                    ToastUtils.showToast("保存成功")
                    setResult(Activity.RESULT_OK)
                    EventBus.getDefault().post(EventRefreshCutBedDetail())
                    if (type == 0) {
                        // Only a new sheet raises the global H5 refresh flag; choosing print
                        // clears it again and posts RefreshH5 before opening the print page with
                        // the saved sheet's id.
                        Constants.NEED_REFRESH_H5PAGE = true
                    }
                    if (findViewById<CheckBox>(R.id.cb_print).isChecked) {
                        Constants.NEED_REFRESH_H5PAGE = false
                        EventBus.getDefault().post(RefreshH5())
                        JumpUtil.jumpH5MakeTitleActivity(
                            MpsUrlConstants.API_SERVER_URL_H5_FACTORY + "/produce/package-code-printing?orderCutBedId=" + it.id
                        )

                    } else if (type == 0) {
                        JumpUtil.CutBedListActivity(orderId)
                    }
                    finish()
                },
                Consumer {
                    ToastUtils.showToast(GlobalApplication.getContext(), it.message)
                    hideLoadingDialog()

                }
            )
    }

    internal fun setTotalNum() {
        // cutNum sums MpsUtils.toInt of every size's count, and packageNum counts the sizes whose
        // count is not empty. For example, counts "5", "3" and "" across the rows give a
        // packageNum of 2.
        var cutNum = 0
        var packageNum = 0
        (mAdapter?.data as ArrayList<GoodsColorBean>).forEach {
            it.sizeList.forEach {
                cutNum += MpsUtils.toInt(it.cutBedNum)
                if (!it.cutBedNum.isNullOrEmpty()) {
                    packageNum += 1
                }
            }
        }


        findViewById<TextView>(R.id.tv_all_cut_num).text =
            Html.fromHtml("裁床数 <font color='#7468F2'><strong> $cutNum</strong> </font>")

        findViewById<TextView>(R.id.tv_all_package_num).text =
            Html.fromHtml("总包数<font color='#7468F2'><strong> $packageNum </strong></font>")

    }

    private fun initDatePicker(startTime: String?) {
        // The picker is created once; later opens keep its first initial time and only move the
        // selection to the current date.
        if (pick == null) {
            pick = HotelDatePicker(
                this,
                TimeUtil.getThreeYearDay(),
                TimeUtil.getThreeYearDayLater(),
                "yyyy-MM-dd",
                object : HotelDatePicker.Callback {
                    override fun onTimeSelected(startTime: String, endTime: String) {
                        // The picker also reports an end time, but only the start time is stored
                        // as the sheet date.
                        cutBedDetail?.cutBedDate = startTime
                        findViewById<TextView>(R.id.tv_time).text = startTime
                    }
                },
                true
            )
            pick?.setInitialTime(startTime)
        }
        pick?.setSelectedDate(startTime)
        pick?.show()
    }

}
