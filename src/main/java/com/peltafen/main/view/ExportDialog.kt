/*
 * Shows a full-screen export dialog in which the user picks a statement type with radio buttons,
 * ticks shops in a list and may tick a remark box. The radio group writes the chosen type into a
 * field. Each shop checkbox writes its state back into the ShopBean it shows. On confirm, the
 * dialog reads those beans and the checkbox, hands type, remark flag and checked shop ids to the
 * caller's listener, and then dismisses. The listener is never called while no type is chosen.
 */
package com.peltafen.main.view

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.RadioGroup
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peltafen.common.GlobalApplication
import com.peltafen.main.R
import com.peltafen.utils.utils.ToastUtils
import com.peltafen.utils.utils.UIUtils
import com.syvolio.core.data.ShopBean
import java.util.ArrayList
import kotlinx.android.extensions.CacheImplementation
import kotlinx.android.extensions.ContainerOptions

@ContainerOptions(cache = CacheImplementation.SPARSE_ARRAY)
class ExportDialog(context: Context, shops: List<ShopBean>) : AlertDialog(context) {

    private val mContext: Context = context
    var shops: List<ShopBean> = shops
    /**
     * Stays 0 until a radio button is chosen; 1, 2 and 3 map to rb_batch, rb_detail and
     * rb_detail_summary.
     */
    private var type: Int = 0
    private var isRemark: Boolean = false


    fun showDialog(listener: (type: Int, isRemark: Boolean, shopIds: ArrayList<String>) -> Unit) {
        val contentView: View = View.inflate(mContext, R.layout.dialog_export, null)
        setView(contentView)
        setCancelable(true)
        val dialogWindow: Window? = window
        dialogWindow?.setBackgroundDrawable(ColorDrawable(UIUtils.getColor(GlobalApplication.getContext(), R.color.color_00000000)))
        dialogWindow?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)

        // The dialog's findViewById lookups below are made after show(), once setView's content
        // has been installed.
        show()

        // Passes the same bean list that confirm later reads, so ticks made in the list are
        // visible there.
        initRecycler(shops)

        findViewById<RadioGroup>(R.id.radio)!!.setOnCheckedChangeListener { radioGroup: RadioGroup, id: Int ->
            if (id == R.id.rb_batch){
                type = 1
            }else if (id == R.id.rb_detail){
                type = 2
            }else if (id == R.id.rb_detail_summary){
                type = 3
            }
        }

        findViewById<Button>(R.id.btn_cancel)!!.setOnClickListener {
            dismiss()
        }

        findViewById<Button>(R.id.btn_confirm)!!.setOnClickListener {
            // Confirm does nothing but show a toast until a type has been chosen.
            if (type == 0){
                ToastUtils.showToast("请选择对账单类型")
                return@setOnClickListener
            }
            var shopIds: ArrayList<String> = ArrayList()
            shops.forEach{
                // A checked shop with a null id is added as an empty string, so the list still has
                // one entry per checked shop.
                if (it.isChecked) shopIds.add(it.id ?: "")
            }
            // The remark flag is read from the checkbox here, not from the isRemark field.
            listener(type, findViewById<CheckBox>(R.id.checkbox)!!.isChecked, shopIds)
            dismiss()
        }
    }

    private fun initRecycler(shops: List<ShopBean>) {
        findViewById<RecyclerView>(R.id.rv_list)!!.layoutManager = LinearLayoutManager(GlobalApplication.getContext())
        findViewById<RecyclerView>(R.id.rv_list)!!.adapter = ShopListAdapter(shops)
    }

    class ShopListAdapter(shops: List<ShopBean>) : BaseQuickAdapter<ShopBean, BaseViewHolder>(R.layout.item_checkbox, shops) {

        override fun convert(helper: BaseViewHolder, item: ShopBean) {
            val checkbox: CheckBox = helper.getView<CheckBox>(R.id.cb_select)
            // Each shop row's checkbox is labelled with the store name plus a fixed suffix.
            checkbox.setText(item.storeName + "收款账号")
            checkbox.isChecked = item.isChecked
            // Only presses update the bean: the isChecked assignment above, when a recycled row is
            // rebound, may fire the listener left from its previous item, and the isPressed check
            // keeps that from writing into the wrong bean.
            checkbox.setOnCheckedChangeListener { buttonView: CompoundButton, isChecked: Boolean ->
                if (buttonView.isPressed) item.isChecked = isChecked
            }
        }
    }
}
