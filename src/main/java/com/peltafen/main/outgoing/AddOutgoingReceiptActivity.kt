/*
 * Builds an outgoing-processing inbound receipt: choose a processing factory and a target storage,
 * add goods through SectionNumberActivity, then settle in PayCenterOutActivity. The goods are held
 * in the static TemporaryConstants.pendStockRequestDTO list. This screen reads that list, deletes
 * from it and reposts it to the adapter, and an AddOutRefreshEvent makes it redraw after changes
 * made elsewhere. Header choices live in form, which arrives as an extra when editing and is
 * passed on at settle. A FinishCommitEvent closes the screen.
 */
package com.peltafen.main.outgoing

import android.app.AlertDialog
import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.peltafen.common.base.BaseActivity
import com.peltafen.common.http.RxSchedulers
import com.peltafen.main.MyRetrofit
import com.peltafen.main.R
import com.peltafen.utils.utils.Arith
import com.peltafen.utils.utils.ToastUtils
import com.syvolio.core.data.AddOutRefreshEvent
import com.syvolio.core.data.AddOutgoingReceiptForm
import com.syvolio.core.data.FinishCommitEvent
import com.syvolio.core.data.OutboundInStorageGoodsInfoList
import com.syvolio.core.utils.MpsUtils
import com.syvolio.core.utils.TemporaryConstants
import com.uber.autodispose.AutoDispose
import kotlinx.android.synthetic.main.activity_add_outgoing_receipt.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 新增(type 0)/修改(type 1)出库加工入库单：加工厂、入库仓库、货品（来自 TemporaryConstants），再去结算
 */
@Route(path = "/main/AddOutgoingReceiptActivity")
class AddOutgoingReceiptActivity : BaseActivity() {

    private var type = 0
    private var form = AddOutgoingReceiptForm()
    /**
     * When isSize is true, one colour/size line is removed, and the goods entry goes too if that
     * was its last line. When isSize is false, the whole goods entry is removed. For example, a
     * goods entry with two sizes survives the first delete but not the second.
     */
    private val adapter = OutReceiptAdapter(0) { isSize, position, sizePosition ->
        val data = TemporaryConstants.pendStockRequestDTO
        if (isSize) {
            data[position].pendStockResponseDTOList.removeAt(sizePosition)
            if (data[position].pendStockResponseDTOList.isEmpty()) data.removeAt(position)
        } else {
            data.removeAt(position)
        }
        refreshGoods()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_add_outgoing_receipt
    }

    override fun initView() {
        super.initView()
        type = intent.getIntExtra("type", 0)
        // A missing form extra gives an empty form, so type 1 without a form starts blank.
        form = intent.getSerializableExtra("AddOutgoingReceiptForm") as AddOutgoingReceiptForm? ?: AddOutgoingReceiptForm()
        // Only a new receipt clears the shared goods list; edit mode keeps whatever is already in
        // it.
        if (type == 0) TemporaryConstants.pendStockRequestDTO = arrayListOf()
        tv_title.text = if (type == 0) "新增出库加工入库单" else "修改出库加工入库单"
        rv_list.layoutManager = LinearLayoutManager(mContext)
        rv_list.adapter = adapter
        refreshForm()
        refreshGoods()
        tv_provider.setOnClickListener { chooseProvider() }
        tv_storage.setOnClickListener {
            StorageDialog(mContext) {
                form.storageId = it.id
                form.storageName = it.storageName
                refreshForm()
            }.initDialog(scopeProvider).show()
        }
        tv_add_goods.setOnClickListener {
            // The factory must be chosen first because its id is passed to the goods picker as
            // factoryId.
            if (form.processProviderId.isNullOrEmpty()) {
                ToastUtils.showToast("请选择加工厂")
                return@setOnClickListener
            }
            startActivity(
                Intent(mContext, SectionNumberActivity::class.java)
                    .putExtra("factoryId", form.processProviderId)
                    .putExtra("type", type)
                    .putExtra("inStorageId", form.inStorageId)
            )
        }
        btn_settle.setOnClickListener { settle() }
    }

    private fun chooseProvider() {
        val map = HashMap<String, Any>()
        // Only the first page of up to 1000 enabled suppliers is offered.
        map["pageNo"] = "1"
        map["pageSize"] = "1000"
        map["isEnable"] = true
        MyRetrofit.create.getSuppliers(map)
            .compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({ data ->
                val list = data.list ?: arrayListOf()
                AlertDialog.Builder(mContext)
                    .setItems(list.map { it.name ?: "" }.toTypedArray()) { _, which ->
                        form.processProviderId = list[which].id
                        form.processProviderName = list[which].name
                        refreshForm()
                    }.show()
            }, { ToastUtils.showToast(it.message) })
    }

    private fun refreshForm() {
        tv_provider.text = form.processProviderName ?: "请选择加工厂"
        tv_storage.text = form.storageName ?: "请选择入库仓库"
    }

    private fun refreshGoods() {
        // The shared list itself is posted, so the adapter and this screen work on the same
        // objects.
        adapter.setNewData(TemporaryConstants.pendStockRequestDTO)
        var num = 0
        // The total adds the inbound count of every size line in every goods entry. For example,
        // lines of "3" and "5" show 8 pieces.
        TemporaryConstants.pendStockRequestDTO.forEach { goods ->
            goods.pendStockResponseDTOList.forEach { num += MpsUtils.toInt(it.theInStorageNum) }
        }
        tv_total_num.text = "合计数量：${num}件"
    }

    private fun settle() {
        if (form.processProviderId.isNullOrEmpty()) {
            ToastUtils.showToast("请选择加工厂")
            return
        }
        if (form.storageId.isNullOrEmpty()) {
            ToastUtils.showToast("请选择入库仓库")
            return
        }
        // The checks run in order (factory, storage, goods), and only the first one missing is
        // reported.
        if (TemporaryConstants.pendStockRequestDTO.isEmpty()) {
            ToastUtils.showToast("请选择货品")
            return
        }
        // Flattens goods and their size lines into one entry per size line, copying goods-level
        // fields such as code and name onto each entry.
        val outList = ArrayList<OutboundInStorageGoodsInfoList>()
        var money = 0.0
        for (goods in TemporaryConstants.pendStockRequestDTO) {
            for (sku in goods.pendStockResponseDTOList) {
                // allMoney sums each line's thePriceNum with Arith.add; quantity is not multiplied
                // in here.
                money = Arith.add(money, MpsUtils.toDouble(sku.thePriceNum)).toDouble()
                outList.add(
                    OutboundInStorageGoodsInfoList(
                        sku.colorId, sku.colour ?: "", sku.goodsAttributeId ?: "", goods.goodsCode, goods.goodsId,
                        goods.goodsImgs, goods.goodsName, sku.placeOrderTime ?: "", sku.thePriceNum ?: "",
                        sku.size ?: "", sku.sizeId, MpsUtils.toInt(sku.theInStorageNum)
                    )
                )
            }
        }
        form.outboundInStorageGoodsInfoList = outList
        form.allMoney = money
        // The form is passed on as a Serializable extra along with type. This screen stays open
        // until a FinishCommitEvent arrives.
        startActivity(Intent(mContext, PayCenterOutActivity::class.java).putExtra("form", form).putExtra("type", type))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAddOutRefreshEvent(event: AddOutRefreshEvent) {
        refreshGoods()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFinishCommitEvent(event: FinishCommitEvent) {
        finish()
    }
}
