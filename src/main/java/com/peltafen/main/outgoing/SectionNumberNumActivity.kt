/*
 * Lets the user enter inbound quantities per color and size for one goods item, then keeps the
 * result in the shared list TemporaryConstants.pendStockRequestDTO. On start it loads
 * pending-stock rows and copies in any quantities already saved for the same goodsId. It then
 * groups the rows by colorId into a color grid and lists the selected color's rows below it. Each
 * size edit updates that color's total and the loaded bean, and the label total is summed from the
 * bean. Submitting sends a copy with only the positive rows, stores the server's reply, closes the
 * screen and posts refresh events.
 */
package com.peltafen.main.outgoing

import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.peltafen.common.base.BaseActivity
import com.peltafen.common.http.RxSchedulers
import com.peltafen.main.MyRetrofit
import com.peltafen.main.R
import com.peltafen.utils.utils.MKImage
import com.peltafen.utils.utils.ToastUtils
import com.uber.autodispose.AutoDispose
import com.syvolio.core.data.AddOutRefreshEvent
import com.syvolio.core.data.FinishRefreshEvent
import com.syvolio.core.data.ProductPicBean
import com.syvolio.core.dialog.BtnMsgOkListener
import com.syvolio.core.dialog.PSMsgDialog
import com.syvolio.core.dialog.PicDialog
import com.syvolio.core.utils.DeepCopyUtils
import com.syvolio.core.utils.MpsUtils
import com.syvolio.core.utils.PendStockRequestDTO
import com.syvolio.core.utils.PendStockResponseDTO
import com.syvolio.core.utils.TemporaryConstants
import org.greenrobot.eventbus.EventBus

class SectionNumberNumActivity : BaseActivity() {
    override fun initTitle() {
        super.initTitle()
        findViewById<TextView>(R.id.tv_title).text = "填写入库数量"
        findViewById<View>(R.id.title_line).visibility = View.GONE
    }

    /**
     * Value 0 sends reqType 1 in both requests; any other value sends reqType 2, and on submit it
     * also sends inStorageId.
     */
    var type = 0

    var goodsId: String? = null

    var processProviderId: String? = null

    var inStorageId: String? = null

    override fun initData() {
        super.initData()
        goodsId = intent.getStringExtra("goodsId")
        processProviderId = intent.getStringExtra("processProviderId")
        inStorageId = intent.getStringExtra("inStorageId")
        type = intent.getIntExtra("type", 0)
    }

    /**
     * Loaded response whose pendStockResponseDTOList is the record of entered quantities: the size
     * list is copied from it, size edits are written back into it, and the total is summed from
     * it.
     */
    var sectionNumNumBean: PendStockRequestDTO? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_section_number_num
    }

    override fun initView() {
        super.initView()
        initAdapter()
        initListener()
        requestData()
        // This runs before the request returns, so the label shows 0 until refreshUi sums again.
        setTotalNum()
    }

    private fun initListener() {
        findViewById<TextView>(R.id.tv_finish).setOnClickListener {
            getPendStockAmount(true)
        }
        findViewById<TextView>(R.id.tv_next).setOnClickListener {
            getPendStockAmount(false)
        }
    }

    /**
     * One entry per distinct colorId, copied from that color's first row; its theInStorageNum
     * holds the sum over that color's rows rather than one size.
     */
    var colorDatas = ArrayList<PendStockResponseDTO>()

    var adapterColor: SectionColorAdapter? = null

    var adapterSize: SectionSizeAdapter? = null

    private fun initAdapter() {
        findViewById<RecyclerView>(R.id.rv_list_color).layoutManager = GridLayoutManager(this, 3)
        adapterColor = SectionColorAdapter()
        findViewById<RecyclerView>(R.id.rv_list_color).addItemDecoration(object : RecyclerView.ItemDecoration() {
        })
        findViewById<RecyclerView>(R.id.rv_list_color).adapter = adapterColor
        // Tapping the color already selected does nothing; otherwise the selection moves and the
        // size list is rebuilt from the bean, so quantities entered under other colors are kept.
        adapterColor?.setOnItemClickListener { adapter, _, position ->
            if ((adapter.data[position] as PendStockResponseDTO).isSelect) {
                return@setOnItemClickListener
            }
            colorDatas.forEach {
                it.isSelect = false
            }
            colorDatas[position].isSelect = true
            adapterColor?.notifyDataSetChanged()
            setSizeData()
            hindSoftInputWindow()
        }

        findViewById<RecyclerView>(R.id.rv_list_size).layoutManager = LinearLayoutManager(this)
        adapterSize = SectionSizeAdapter { colorId, sizeId, orderTime, number ->
            var theInStorageNum = 0
            sizeDatas.forEach {
                theInStorageNum += MpsUtils.toInt(it.theInStorageNum)
            }
            colorDatas.firstOrNull { it.colorId == colorId }?.theInStorageNum =
                theInStorageNum.toString()

            // Rows are matched on placeOrderTime as well, because one color and size can appear
            // once per order time.
            sectionNumNumBean?.pendStockResponseDTOList?.firstOrNull {
                it.colorId == colorId && it.sizeId == sizeId && it.placeOrderTime == orderTime
            }?.theInStorageNum = number
            adapterColor?.notifyDataSetChanged()
            setTotalNum()
        }
        findViewById<RecyclerView>(R.id.rv_list_size).adapter = adapterSize
    }

    private fun getPendStockAmount(finish: Boolean) {
        // A deep copy lets rows be dropped and reqType set without touching the data on screen, so
        // a failed request leaves the entries editable.
        val deepCopy = DeepCopyUtils.copy(sectionNumNumBean)
        val filter = deepCopy?.pendStockResponseDTOList?.filter { MpsUtils.toInt(it.theInStorageNum) > 0 }
        // A null bean or list also ends here with the same toast.
        if (filter.isNullOrEmpty()) {
            ToastUtils.showToast("请输入入库数量")
            return
        }

        deepCopy?.pendStockResponseDTOList = ArrayList(filter)
        if (type == 0) {
            deepCopy?.reqType = 1
        } else {
            deepCopy?.reqType = 2
            deepCopy?.inStorageId = inStorageId
        }
        showLoadingDialog()
        // Errors hide the loading dialog and toast the message; the subscription is bound to
        // scopeProvider through AutoDispose.
        MyRetrofit.create.getPendStockAmount(deepCopy)
            .compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                hideLoadingDialog()
                dataProcessing(finish, it)
            }, {
                hideLoadingDialog()
                ToastUtils.showToast(it.message)
            })
    }

    /**
     * The server's reply is filtered again to rows with a positive quantity before it is stored.
     */
    fun dataProcessing(finish: Boolean, bean: PendStockRequestDTO) {
        val filter = ArrayList(
            bean.pendStockResponseDTOList.filter {
                MpsUtils.toInt(it.theInStorageNum) > 0
            }
        )
        bean.pendStockResponseDTOList = filter

        val arrayList = TemporaryConstants.pendStockRequestDTO
        // An entry with the same goodsId needs confirmation to overwrite; cancelling leaves the
        // list unchanged and the screen open.
        if (arrayList.any { it.goodsId == bean.goodsId }) {
            PSMsgDialog(mContext)
                .setTitle("温馨提示")
                .setMsg("相同款号已经存在")
                .setRight("覆盖数据")
                .setBtnOkListener_2(object : BtnMsgOkListener {
                    override fun onBtnOkClick() {
                        combineData(bean)
                        finishNext(finish)
                    }

                    override fun onBtnCancelClick() {
                    }
                })
                .show()
        } else {
            TemporaryConstants.pendStockRequestDTO.add(bean)
            finishNext(finish)
        }
    }

    /**
     * Both branches close the screen, and only the finish button also posts FinishRefreshEvent;
     * AddOutRefreshEvent is posted in both cases, because finish() does not stop the method.
     */
    fun finishNext(isFinish: Boolean) {
        if (isFinish) {
            EventBus.getDefault().post(FinishRefreshEvent())
            finish()
        } else {
            finish()
        }
        EventBus.getDefault().post(AddOutRefreshEvent())
    }

    /**
     * Replaces the first entry whose goodsId equals this screen's goodsId from the intent, not
     * bean.goodsId; the return ends the method after that first match, and with no match nothing
     * is added.
     */
    fun combineData(bean: PendStockRequestDTO) {
        val arrayList = TemporaryConstants.pendStockRequestDTO
        arrayList.forEachIndexed { index, element ->
            if (goodsId == element.goodsId) {
                arrayList[index] = bean
                return
            }
        }
    }

    private fun requestData() {
        val args = HashMap<String, Any?>()
        args["goodsId"] = goodsId
        args["processProviderId"] = processProviderId
        args["reqType"] = if (type == 0) "1" else "2"
        showLoadingDialog()
        MyRetrofit.create.listOutboundOrderPendStock(args)
            .compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                hideLoadingDialog()
                endRefresh()
                sectionNumNumBean = it
                refreshUi()
            }, {
                endRefresh()
                hideLoadingDialog()
                ToastUtils.showToast(it.message)
            })
    }

    fun refreshUi() {
        // Splits goodsImgs on commas, and each part becomes one picture for PicDialog while the
        // first part loads into the thumbnail; an empty or null goodsImgs gives a single empty
        // URL.
        val split = (sectionNumNumBean?.goodsImgs ?: "").split(",")
        val arrayList = ArrayList<ProductPicBean>()
        split.forEach {
            arrayList.add(ProductPicBean(picUrl = it))
        }
        if (split.isNotEmpty()) {
            MKImage.loadRoundImageView(
                mContext,
                arrayList[0].picUrl,
                findViewById(R.id.iv_pic),
                10
            )
        } else {
            MKImage.loadRoundImageView(
                mContext,
                "",
                findViewById(R.id.iv_pic),
                10
            )
        }
        findViewById<ImageView>(R.id.iv_pic).setOnClickListener {
            PicDialog(mContext, picUrls = arrayList)
                .setName(sectionNumNumBean?.goodsName.toString())
                .show()
        }
        findViewById<TextView>(R.id.tv_code).text = sectionNumNumBean?.goodsCode
        findViewById<TextView>(R.id.tv_name).text = sectionNumNumBean?.goodsName

        // Prefills quantities from an entry already saved for this goodsId, matching rows by
        // goodsAttributeId and placeOrderTime; rows with no match keep the server's values.
        TemporaryConstants.pendStockRequestDTO.firstOrNull { it.goodsId == goodsId }?.let {
            sectionNumNumBean?.pendStockResponseDTOList?.forEach { list1 ->
                it.pendStockResponseDTOList.forEach { list2 ->
                    if (list1.goodsAttributeId == list2.goodsAttributeId && list1.placeOrderTime == list2.placeOrderTime) {
                        list1.theInStorageNum = list2.theInStorageNum
                    }
                }
            }
        }
        // Groups by color: the first row of each color is copied, and each later row adds its
        // quantity to it, so red rows holding 2, 0 and 4 give a red entry of 6.
        sectionNumNumBean?.pendStockResponseDTOList?.forEach {
            val firstOrNull = colorDatas.firstOrNull { list -> it.colorId == list.colorId }
            if (firstOrNull == null) {
                colorDatas.add(DeepCopyUtils.copy(it))
            } else {
                firstOrNull.theInStorageNum =
                    MpsUtils.toString(MpsUtils.toInt(firstOrNull.theInStorageNum) + MpsUtils.toInt(it.theInStorageNum))
            }
        }
        // The first color is preselected so the size list has rows to show.
        if (colorDatas.isNotEmpty()) {
            colorDatas[0].isSelect = true
        }
        adapterColor?.setNewData(colorDatas)
        setSizeData()
        setTotalNum()
    }

    var sizeDatas = ArrayList<PendStockResponseDTO>()

    /**
     * Returns early, leaving the previous size list, when no color is selected or its colorId is
     * empty. The rows are deep copies, so edits reach the bean only through the adapter callback.
     */
    fun setSizeData() {
        val colorId = colorDatas.firstOrNull { it.isSelect }?.colorId
        if (colorId.isNullOrEmpty()) {
            return
        }
        sizeDatas = DeepCopyUtils.copy(ArrayList(sectionNumNumBean?.pendStockResponseDTOList?.filter {
            it.colorId == colorId
        }))
        adapterSize?.setNewData(sizeDatas)
    }

    /**
     * Sums every color's rows from the bean rather than from the per-color totals.
     */
    fun setTotalNum() {
        var totalNum = 0
        sectionNumNumBean?.pendStockResponseDTOList?.forEach {
            totalNum += MpsUtils.toInt(it.theInStorageNum)
        }
        // The HTML font tag shows only the number in the accent color.
        findViewById<TextView>(R.id.tv_all_warehouse_num).text =
            Html.fromHtml("入库数量<font color='#7468F2'> $totalNum </font>件")
    }
}
