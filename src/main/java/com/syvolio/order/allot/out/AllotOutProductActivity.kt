/*
 * Lets the user confirm how many of each SKU leave stock for a transfer order received through the
 * intent, then either moves on to choosing a delivery method or submits the outbound directly.
 * initView reads the delivery config flag and the order, builds the list, and flattens the goods
 * into one editable row per SKU, prefilled with the applied quantity. On confirm, the rows become
 * SkuOutputRealNumAo entries stored on the shared order object, which is then either passed to
 * AllotOutTypeActivity or sent by requestUpdateAllot after a confirmation dialog. A successful
 * update posts a detail-refresh event and, if the print box is ticked, a print event;
 * onEventFinish closes the screen when a refresh event arrives.
 */
package com.syvolio.order.allot.out

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.peltafen.common.base.BaseActivity
import com.peltafen.common.http.RxSchedulers
import com.peltafen.utils.utils.SpUtils
import com.peltafen.utils.utils.ToastUtils
import com.uber.autodispose.AutoDispose
import com.syvolio.core.data.AllotDetailRefreshEvent
import com.syvolio.core.data.AllotOrderData
import com.syvolio.core.data.AllotPrintEvent
import com.syvolio.core.data.AllotUpdateOrderReq
import com.syvolio.core.data.ProductBeanNew
import com.syvolio.core.data.SkuOutputRealNumAo
import com.syvolio.core.dialog.BtnMsgOkListener
import com.syvolio.core.dialog.PSMsgDialog
import com.syvolio.core.utils.Constants
import com.syvolio.core.utils.MpsUtils
import com.syvolio.order.MyRetrofit
import com.syvolio.order.R

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 确认出库数量
 */
class AllotOutProductActivity : BaseActivity() {
    private var adapter: AllotOutProAdapter? = null

    private var allotOrderData: AllotOrderData? = null//调拨单对象
    /**
     * When true, the print checkbox is hidden and confirm opens the delivery-method screen instead
     * of submitting.
     */
    private var needSend = false//当前是否需要配送

    override fun getLayoutId(): Int {
        return R.layout.activity_allot_pro
    }

    override fun initTitle() {
        super.initTitle()
        findViewById<TextView>(R.id.tv_title).text = "确认出库数量"
    }

    override fun initView() {
        super.initView()
        //判断当前是否需要配送
        needSend = MpsUtils.configIsEnable(Constants.systemConfigMap[Constants.SYSTEM_OUTPUT_ALLOT_NEED_SEND] as String?)

        allotOrderData = intent.getSerializableExtra("AllotOrderData") as AllotOrderData?

        //收银小票
        findViewById<CheckBox>(R.id.cb_print).isChecked =
            getSharedPreferences("config", MODE_PRIVATE).getBoolean("KEY_ALLOT_PRINT", true)
        // initAdapter must run before dealSkuData, because dealSkuData fills the list through
        // adapter?. and would silently do nothing while the adapter is still null.
        initAdapter()
        initListener()
        dealSkuData(allotOrderData?.goodsList)
        if (needSend) {
            //需要配送，不需要打印； 一下步，选择配送方式
            findViewById<CheckBox>(R.id.cb_print).visibility = View.GONE
            findViewById<Button>(R.id.btn_confirm).text = "下一步，选择配送方式"
        } else {
            //不需要配送，直接确认出库；就判断要不要打印小票
            findViewById<Button>(R.id.btn_confirm).text = "确认出库"
        }
    }

    private fun initListener() {
        findViewById<Button>(R.id.btn_confirm).setOnClickListener {
            //确认出库给服务端的实际出库的商品
            val skuOutputRealNumAoList: ArrayList<SkuOutputRealNumAo> = ArrayList()
            // This total exists only to block a submission whose quantities are all zero. Text
            // that fails to parse counts as 0 here but is still sent as entered: inputs "2", ""
            // and "abc" give realNum values "2", "" and "abc" and an outNum of 2.
            var outNum = 0
            adapter?.data?.forEach {
                val aoOut = SkuOutputRealNumAo()
                aoOut.realNum = it.inputNum ?: ""
                aoOut.detailId = it.goodsId ?: ""
                skuOutputRealNumAoList.add(aoOut)

                try {
                    outNum += (it.inputNum ?: "0").toInt()
                } catch (e: Exception) {
                }
            }
            if (outNum == 0) {
                ToastUtils.showToast("出库数量不能为零，请输入")
                return@setOnClickListener
            }
            // The list is stored on the shared order object so that both branches see it: the next
            // activity through the serialized extra, and requestUpdateAllot directly.
            allotOrderData?.skuOutputRealNumAoList = skuOutputRealNumAoList
            if (needSend) {
                //如果需要进行配送，一步 转到配送方式选择
                val intent = Intent(mContext, AllotOutTypeActivity::class.java)
                intent.putExtra("AllotOrderData", allotOrderData)
                intent.putExtra("type", 1)
                startActivity(intent)
            } else {
                //如果不需要配送 ，确认框后直接出库 确认框
                PSMsgDialog(mContext)
                    .setTitle("是否确认出库")
                    .setMsg("出库后不可修改，是否确认")
                    .setBtnOkListener_2(object : BtnMsgOkListener {
                        override fun onBtnOkClick() {
                            requestUpdateAllot()
                        }

                        override fun onBtnCancelClick() {}
                    })
                    .setCancelable(false)
                    .show()
            }
        }
    }

    //提交确认调拨单参数
    fun requestUpdateAllot() {
        showLoadingDialog()


        // The direct path always sends deliveryType 0, whatever value the order carried before.
        allotOrderData?.deliveryType = 0


        // The request is built from the order's current fields, including the quantities set on
        // confirm. No request is sent when the order is null.
        allotOrderData?.let { orderData ->
            MyRetrofit.create
                .updateAllot(
                    AllotUpdateOrderReq(
                        orderData.deliverer,
                        orderData.delivererId,
                        orderData.deliveryInfo,
                        orderData.deliveryType,
                        orderData.id,
                        orderData.version,
                        orderData.skuOutputRealNumAoList,
                        orderData.waybillPrinterAo
                    )
                )
                .compose(RxSchedulers.compose())
                .`as`(AutoDispose.autoDisposable(scopeProvider))
                .subscribe({
                    // The checkbox state is saved only after a successful update, under the same
                    // key that initView reads to restore it.
                    SpUtils.saveBoolean(mContext, "KEY_ALLOT_PRINT", findViewById<CheckBox>(R.id.cb_print).isChecked)
                    hideLoadingDialog()
                    //调拨单详情刷新
                    EventBus.getDefault().post(AllotDetailRefreshEvent())
                    if (findViewById<CheckBox>(R.id.cb_print).isChecked) {
                        //打印小票
                        EventBus.getDefault().post(AllotPrintEvent(allotOrderData?.id, false))
                    }
                    finish()
                }, {
                    // On failure the screen stays open with the entered quantities, so the user
                    // can try again.
                    hideLoadingDialog()
                    ToastUtils.showToast(it.message)
                })
        }
    }

    /**
     * 处理sku数据，将每个商品的所有sku 展开
     */
    private fun dealSkuData(listBeans: List<ProductBeanNew>?) {
        // One row per SKU, with the parent's name, picture and manufacturer code copied in. For
        // example, two goods with 3 and 2 SKUs give 5 rows. goodsId holds the SKU's detailId,
        // which confirm sends back as detailId.
        val allShowList: MutableList<ProductBeanNew> = ArrayList()
        listBeans?.let {
            it.forEach { parent ->
                parent.skuList?.forEach { bean ->
                    val itemBean = ProductBeanNew()
                    itemBean.goodsName = parent.goodsName
                    itemBean.picUrl = parent.picUrl
                    itemBean.manufacturerCode = parent.manufacturerCode
                    itemBean.color = bean.color ?: ""
                    itemBean.size = bean.size ?: ""
                    itemBean.num = bean.applyNum
                    itemBean.inputNum = bean.applyNum.toString()
                    itemBean.goodsId = bean.detailId ?: ""
                    allShowList.add(itemBean)
                }
            }
        }

        adapter?.setEmptyView(View.inflate(mContext, R.layout.mps_page_empty, null))
        adapter?.setNewData(allShowList)

        // The planned and actual totals start out equal, because each inputNum was prefilled with
        // applyNum.
        var expeNum = 0
        adapter?.data?.forEach {
            expeNum += it.num
        }
        findViewById<TextView>(R.id.tv_expect_num).text = "计划出库：$expeNum"
        findViewById<TextView>(R.id.tv_real_num).text = "实际出库：$expeNum"
    }

    //商品列表
    private fun initAdapter() {
        findViewById<RecyclerView>(R.id.recyclerview).layoutManager = LinearLayoutManager(mContext)
        adapter = AllotOutProAdapter()
        findViewById<RecyclerView>(R.id.recyclerview).adapter = adapter
        // Runs after each quantity edit in the list, so the actual-outbound total stays current.
        adapter?.setDeliverNumChangeCallBack {
            dealInputNum()
        }
    }

    private fun dealInputNum() {
        //实际出库 显示
        var outNum = 0
        // Sums every row's entered quantity, counting a null entry as 0.
        adapter?.data?.forEach {
            outNum += (it.inputNum ?: "0").toInt()
        }
        findViewById<TextView>(R.id.tv_real_num).text = "实际出库：$outNum"
    }

    /**
     * 调拨单详情刷新时关闭当前界面
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventFinish(event: AllotDetailRefreshEvent) {
        // Closing here also covers the refresh event posted by requestUpdateAllot after its own
        // successful submission.
        finish()
    }
}
