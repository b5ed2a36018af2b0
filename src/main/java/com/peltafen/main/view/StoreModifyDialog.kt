/*
 * Shows a full-screen dialog for editing the stock of each SKU row of one product and returns the
 * edited rows on confirm. showDialog builds the view, stores the callback and product id, and
 * fills a new StoreModifyAdapter with the given rows. The buttons are wired only there, so onClick
 * runs only after showDialog. On confirm, onClick maps each adapter row to a StoreModifySkuAos
 * carrying old and new stock, passes the list to the callback and dismisses. Cancel dismisses
 * without calling back.
 */
package com.peltafen.main.view

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.peltafen.common.GlobalApplication
import com.peltafen.main.R
import com.peltafen.main.data.StockBean
import com.peltafen.main.data.StoreModifyBean
import com.peltafen.main.data.StoreModifySkuAos
import com.peltafen.utils.utils.MKImage
import com.peltafen.utils.utils.UIUtils

class StoreModifyDialog(context: Context) : AlertDialog(context), View.OnClickListener {

    private var mContext: Context = context

    private var adapter: StoreModifyAdapter? = null
    /**
     * Set by showDialog and invoked only from the confirm branch of onClick.
     */
    private var listener: ((ArrayList<StoreModifySkuAos>) -> Unit)? = null
    /**
     * Copied into every StoreModifySkuAos; stays null when showDialog receives a null stockBean.
     */
    private var productId: String? = ""

    override fun onClick(v: View?) {

        val id = v?.id
        val btnCancel = R.id.btn_cancel
        val btnConfirm = R.id.btn_confirm
        if (id == btnCancel) {
            dismiss()
        } else if (id == btnConfirm) {
            // Reads whatever rows the adapter holds at the moment confirm is pressed.
            val list = adapter?.data as ArrayList<StoreModifyBean>
            val listData = ArrayList<StoreModifySkuAos>()
            for (item in list) {
                var skuAos = StoreModifySkuAos()
                skuAos.color = item.color
                skuAos.newStock = item.newStock
                // The row's current stock becomes oldStock, so the callback sees both old and new
                // values for each SKU.
                skuAos.oldStock = item.stock
                skuAos.productId = productId
                skuAos.size = item.size
                skuAos.skuId = item.skuId
                listData.add(skuAos)
            }
            // One entry per adapter row, in row order; with no rows the callback gets an empty
            // list.
            listener?.invoke(listData)
            dismiss()
        }
    }

    fun showDialog(
        title: String,
        stockBean: StockBean?,
        list: ArrayList<StoreModifyBean>?,
        listener: ((ArrayList<StoreModifySkuAos>) -> Unit)
    ) {

        this.listener = listener
        this.productId = stockBean?.goodsId
        // The view is inflated on each call, so calling again replaces the content, the adapter
        // and the stored callback.
        val mView = View.inflate(mContext, R.layout.dialog_modify_store, null)
        setView(mView)
        setCancelable(true)
        // A transparent window background and a full-screen size leave only the layout's own
        // drawing visible.
        window?.setBackgroundDrawable(
            ColorDrawable(
                UIUtils.getColor(
                    GlobalApplication.getContext(), R.color.color_00000000
                )
            )
        )
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        show()
        val ivPic = mView.findViewById<ImageView>(R.id.iv_pic)
        val tvName = mView.findViewById<TextView>(R.id.tv_name)
        val tvCode = mView.findViewById<TextView>(R.id.tv_code)
        val tvTitle = mView.findViewById<TextView>(R.id.tv_title)
        val recyclerview = mView.findViewById<RecyclerView>(R.id.recyclerview)
        val btnCancel = mView.findViewById<Button>(R.id.btn_cancel)
        val btnConfirm = mView.findViewById<Button>(R.id.btn_confirm)
        btnCancel.setOnClickListener(this)
        btnConfirm.setOnClickListener(this)
        if (stockBean != null) {
            MKImage.loadImageView(mContext, stockBean.picUrl, ivPic)
            tvName.text = stockBean.goodsName
            tvCode.text = stockBean.manufacturerCode
        }
        // The caller's title is appended after a fixed prefix.
        tvTitle.text = "修改库存-$title"

        adapter = StoreModifyAdapter()
        recyclerview.layoutManager = LinearLayoutManager(mContext)
        recyclerview.adapter = adapter
        // A null list leaves the adapter empty, so confirm would pass an empty list.
        if (list != null) {
            adapter?.setNewData(list)
        }
    }
}
