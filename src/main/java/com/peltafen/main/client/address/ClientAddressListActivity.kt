/*
 * Edits a customer's delivery address list held entirely in memory. The list is read from the
 * addressData extra, changed through adapter callbacks and through results from the add/modify
 * page, and sent back as addressData whenever the page finishes. Add and modify go out through
 * JumpUtil with the request codes below, and the returned addressBean is merged in
 * onActivityResult. Only one address stays marked as default, because the other flags are cleared
 * first.
 */
package com.peltafen.main.client.address

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peltafen.common.base.BaseActivity
import com.peltafen.main.R
import com.syvolio.core.data.AddressBean
import com.syvolio.core.dialog.BtnMsgOkListener
import com.syvolio.core.dialog.PSMsgDialog
import com.syvolio.core.utils.JumpUtil

/**
 * 新建/编辑客户时的收货地址列表：在本地增、改、删、设默认，返回时把整份地址带回（随客户一起保存）
 */
class ClientAddressListActivity : BaseActivity() {
    /**
     * Request codes that tell add results apart from modify results in onActivityResult.
     */
    private val REQUEST_ADD = 111
    private val REQUEST_MODIFY = 222
    private var addressData: ArrayList<AddressBean> = ArrayList()
    private val adapter = AddressAdapter()

    override fun getLayoutId(): Int {
        return R.layout.activity_address_list
    }

    override fun initTitle() {
        super.initTitle()
        findViewById<TextView>(R.id.tv_title).text = "收货地址"
        findViewById<TextView>(R.id.tv_right).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_right).text = "新建地址"
    }

    override fun initView() {
        // A missing extra keeps the empty list.
        super.initView()
        (intent.getSerializableExtra("addressData") as ArrayList<AddressBean>?)?.let { addressData = it }
        findViewById<TextView>(R.id.tv_right).setOnClickListener {
            JumpUtil.jumpAddOrModifyAddress(this, 0, 0, null, REQUEST_ADD)
        }
        val recyclerView = findViewById<RecyclerView>(R.id.rv_list)
        recyclerView.layoutManager = LinearLayoutManager(mContext)
        recyclerView.adapter = adapter
        adapter.setNewData(addressData)
        adapter.setOnItemChildClickListener { _, view, position ->
            val addressBean = addressData[position]
            if (view.id == R.id.tv_modify) {
                // The position goes out with the request and comes back as the position extra,
                // which picks the entry to replace.
                JumpUtil.jumpAddOrModifyAddress(this, 1, position, addressBean, REQUEST_MODIFY)
            } else if (view.id == R.id.tv_default) {
                // Clears every flag before setting this one, so exactly one address ends up as
                // default.
                addressData.forEach { it.isDefault = false }
                addressBean.isDefault = true
                adapter.notifyDataSetChanged()
            }
        }
        // A long press asks for confirmation before removing the row; returning true consumes the
        // press.
        adapter.setOnItemLongClickListener { _, _, position ->
            PSMsgDialog(mContext)
                .setTitle("温馨提示")
                .setMsg("是否确认删除？")
                .setBtnOkListener_2(object : BtnMsgOkListener {
                    override fun onBtnOkClick() {
                        adapter.remove(position)
                    }

                    override fun onBtnCancelClick() {
                    }
                }).show()
            true
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled page or a result without data leaves the list unchanged.
        if (resultCode != Activity.RESULT_OK || data == null) return
        val addressBean = data.getSerializableExtra("addressBean") as AddressBean? ?: return
        // Clearing happens before the returned entry is inserted, so that entry keeps its own
        // default flag.
        if (addressBean.isDefault) addressData.forEach { it.isDefault = false }
        if (requestCode == REQUEST_ADD) {
            addressData.add(addressBean)
        } else if (requestCode == REQUEST_MODIFY) {
            // A missing position extra falls back to index 0.
            addressData[data.getIntExtra("position", 0)] = addressBean
        }
        adapter.notifyDataSetChanged()
    }

    override fun finish() {
        // Because finish is overridden, both the back key and explicit finishing return RESULT_OK
        // with the current list.
        setResult(Activity.RESULT_OK, Intent().putExtra("addressData", addressData))
        super.finish()
    }

    class AddressAdapter : BaseQuickAdapter<AddressBean, BaseViewHolder>(R.layout.item_address) {
        override fun convert(helper: BaseViewHolder, item: AddressBean) {
            helper.addOnClickListener(R.id.tv_modify)
            helper.addOnClickListener(R.id.tv_default)
            helper.setText(R.id.tv_name, "收件人：" + item.receiver)
            helper.setText(R.id.tv_phone, "手机号码：" + item.phone)
            // The parts are joined with no separator between province, city, area and detail.
            helper.setText(R.id.tv_address, "收件地址：" + item.province + item.city + item.area + item.address)
            helper.setText(R.id.tv_default, if (item.isDefault) "默认地址" else "设为默认")
        }
    }
}
