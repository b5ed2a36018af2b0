/*
 * Builds an AlertDialog that shows StoresList entries as a multi-select list. One mutable list,
 * shopList, is shared by the row click handler, the adapter and the OK handler; a row tap flips
 * its isCheck, and the entry whose id equals allShopId acts as a select-all row. OK hands the
 * chosen names and ids to BtnStringListener.onBtnClick, and either button then dismisses. show()
 * creates the AlertDialog lazily and reuses it, so dismiss and cancel do nothing until show has
 * run once.
 */
package com.syvolio.order.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.view.View

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peltafen.common.GlobalApplication
import com.syvolio.core.data.StoresList
import com.syvolio.order.R

import kotlinx.android.extensions.CacheImplementation
import kotlinx.android.extensions.ContainerOptions
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.dialog_shop_check.*

@SuppressLint("InflateParams", "SetTextI18n")
@ContainerOptions(cache = CacheImplementation.SPARSE_ARRAY)
class ShopCheckDialog(context: Context) : AlertDialog.Builder(context), View.OnClickListener, LayoutContainer {

    // Synthetic view accessors such as btn_ok look views up inside this container, cached in a
    // SparseArray as set by ContainerOptions.
    override val containerView: View?
        get() = mView;


    /**
     * 初始化全部item选择  list 第一个Id 保存的值
     */
    val allShopId:String="0"
    // Declared above the init block so it is assigned before init touches btn_left, btn_ok and
    // rv_list, which resolve through containerView.
    private val mView: View = View.inflate(context,R.layout.dialog_shop_check, null)
    private var alertDialog: AlertDialog? = null
    var btnOkListener: BtnStringListener? = null
    val mAdapter=ShopListAdapter()
    // Starts empty; notifyDataSetChanged swaps in the caller's list, which the adapter then holds
    // as the same object.
    var shopList= mutableListOf<StoresList>()
    init {
        setView(mView)
        btn_left.setOnClickListener(this)
        btn_ok.setOnClickListener(this)
        rv_list.layoutManager =
            LinearLayoutManager(GlobalApplication.getContext())
        rv_list.addItemDecoration(
            DividerItemDecoration(
                GlobalApplication.getContext(),
                DividerItemDecoration.VERTICAL
            )
        );
        rv_list.adapter=mAdapter
        mAdapter.setNewData(shopList)
        // Tapping the select-all row copies its new state to every entry.
        mAdapter.setOnItemClickListener{_,_,pos->
            shopList[pos].isCheck=!shopList[pos].isCheck
            if (shopList[pos].id==allShopId){
                shopList.forEach {
                    it.isCheck=shopList[pos].isCheck
                }
            }
            // Example with [all(id "0"), A, B] all checked: tapping A unchecks A, and since the
            // first row is the checked select-all row and A is now off, the select-all row is
            // cleared too, leaving only B checked.
            if (shopList[0]?.id==allShopId&& shopList[0].isCheck&&!shopList[pos].isCheck){
                shopList[0]?.isCheck=false
            }
            mAdapter.notifyDataSetChanged()
        }
    }



    class ShopListAdapter : BaseQuickAdapter<StoresList, BaseViewHolder>(R.layout.item_dialog_check,null){
        override fun convert(holder: BaseViewHolder, item: StoresList) {
            holder.setVisible(R.id.iv_is_click,item.isCheck)
            holder.setText(R.id.tv_shop_name,item.name)
            // tv_enable depends on the checked field, which is separate from isCheck that drives
            // the tick icon.
            holder.setGone(R.id.tv_enable,item.checked)
        }
    }
    fun setBtnListener(btnOkListener: BtnStringListener): ShopCheckDialog {
        this.btnOkListener = btnOkListener
        return this
    }

    fun setTitle(text: String) {
        tv_title.text = text
    }

    fun dismiss() {
        // alertDialog exists only after show(), so before that the null check makes this a no-op.
        if (this.alertDialog != null&&this.alertDialog?.isShowing!!) {
            this.alertDialog?.dismiss()
        }
    }

    fun cancel() {
        if (this.alertDialog != null&&this.alertDialog?.isShowing!!) {
            this.alertDialog?.cancel()
        }
    }



    // Keeps a single AlertDialog across calls so dismiss and cancel act on the dialog the user
    // sees.
    override fun show(): AlertDialog {
        if (alertDialog == null) {
            alertDialog = create()
        }
        if (!alertDialog!!.isShowing) {
            alertDialog!!.show()
        }
        alertDialog?.window?.setBackgroundDrawableResource(com.peltafen.view.R.drawable.transparent)
        return alertDialog as AlertDialog
    }

     // The caller's list itself becomes shopList, so row taps change isCheck on the caller's
     // objects.
     fun notifyDataSetChanged(shopLists:MutableList<StoresList>){
       shopList=shopLists
         mAdapter.setNewData(shopLists)
         mAdapter.notifyDataSetChanged()
    }

    override fun onClick(v: View) {
        if (v.id == R.id.btn_ok) {
            if (btnOkListener != null) {
                var currentNames=""
                var currentIds= mutableListOf<String>()
                // When the select-all row is checked, only its name and allShopId are returned;
                // otherwise checked entries are joined, e.g. A and C checked give "A,C" with their
                // ids, and an entry with a null id adds its name but no id.
                if (shopList.isNotEmpty()&&shopList[0].isCheck&&shopList[0].id==allShopId){
                    shopList[0].id?.let { currentIds.add(it) }
                    currentNames=shopList[0].name
                }else{
                    shopList.forEach {
                        if (it.isCheck) {
                            if (TextUtils.isEmpty(currentNames)){
                                currentNames=  it.name
                            }else{
                                currentNames+=(","+it.name)
                            }
                            it.id?.let { id -> currentIds.add(id) }
                        }
                    }
                }
                btnOkListener!!.onBtnClick(currentNames, currentIds)
            }
        }
        // Runs for both buttons, including OK when no listener is set.
        dismiss()
    }


    interface BtnStringListener {
        fun loadMoreData(mAdapter: ShopCheckDialog.ShopListAdapter)
        fun onBtnClick(name:String,storeIds: MutableList<String>)
    }



}
