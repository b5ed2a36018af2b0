/*
 * Builds an alert dialog that lists categories as checkboxes, where at most one can be ticked, and
 * passes the ticked category's saleCategoryId to a listener when OK is pressed. The constructor
 * inflates the layout, gives it to the builder, wires both buttons and fills the list. show()
 * creates the AlertDialog once and reuses it, and dismiss() and cancel() act only on that instance
 * while it is showing. The adapter writes each selection into the shared CategoryBean objects, and
 * onClick later scans those same objects.
 */
package com.syvolio.core.dialog

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.CheckBox
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peltafen.common.GlobalApplication
import com.peltafen.utils.utils.ToastUtils
import com.syvolio.core.R
import com.syvolio.core.data.CategoryBean
import kotlinx.android.extensions.CacheImplementation
import kotlinx.android.extensions.ContainerOptions
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.dialog_category_chose.*

@ContainerOptions(CacheImplementation.SPARSE_ARRAY) // opt-in to SparseArray Cache
class CategoryChoseDialog(context: Context, categoryList: List<CategoryBean>) : AlertDialog.Builder(context),
    View.OnClickListener, LayoutContainer {
    private var alertDialog: AlertDialog? = null
    private val mView: View = View.inflate(context, R.layout.dialog_category_chose, null)
    var categoryList: List<CategoryBean> = arrayListOf()
    var btnOkListener: BtnListener? = null //ok按钮
    private var dealDismissByUser: Boolean = false//自己处理消除事件

    init {
        setView(mView)
        // The synthetic view lookups go through containerView, which is mView; mView is already
        // inflated because its property initializer runs before this block.
        btn_left.setOnClickListener(this)
        btn_ok.setOnClickListener(this)
        // This must come before initRecycler(), which builds the adapter from this field;
        // otherwise the list would stay the empty default.
        this.categoryList = categoryList
        initRecycler()
    }

    override val containerView: View?
        get() = mView

    private fun initRecycler() {
        rv_list.layoutManager = LinearLayoutManager(GlobalApplication.getContext())
        // A divider is added only when there are at least two rows; a single category gets none.
        if (categoryList.size > 1) {
            val divider =
                DividerItemDecoration(GlobalApplication.getContext(), DividerItemDecoration.VERTICAL)
            rv_list.addItemDecoration(divider)
        }
        val adapter = RemarksListAdapter(categoryList)
        rv_list.adapter = adapter


    }

    fun setBtnOkListener_2(btnOkListener: BtnListener): CategoryChoseDialog {
        this.btnOkListener = btnOkListener
        return this
    }

    fun dismiss() {
        if (alertDialog != null && alertDialog!!.isShowing) {
            alertDialog!!.dismiss()
        }
    }

    fun cancel() {
        if (alertDialog != null && alertDialog!!.isShowing) {
            alertDialog!!.cancel()
        }
    }

    // Repeated calls return the same dialog without showing it twice. The transparent background
    // is reapplied on every call, after the window exists.
    override fun show(): AlertDialog {
        if (alertDialog == null) {
            alertDialog = create()
        }
        if (!alertDialog!!.isShowing) {
            alertDialog!!.show()
        }
        alertDialog?.window?.setBackgroundDrawableResource(R.drawable.transparent)
        return alertDialog!!
    }

    override fun onClick(v: View) {
        val imm =
            context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        if (imm != null) {
            imm.hideSoftInputFromWindow(
                alertDialog?.currentFocus?.windowToken,
                InputMethodManager.HIDE_NOT_ALWAYS
            )
        }
        // With a listener set, OK takes the first selected bean, dismisses, then reports it. If
        // nothing is ticked, the dialog stays open and a toast asks the user to choose a category.
        // Without a listener, OK does nothing at all. Any other clicked view, such as btn_left,
        // just dismisses.
        when (v.id) {
            R.id.btn_ok -> {
                if (btnOkListener != null) {
                    for (bean in categoryList){
                        if (bean.isSelected){
                            dismiss()
                            if (btnOkListener != null) btnOkListener!!.onBtnOkClick(bean.saleCategoryId)
                            return
                        }
                    }
                    ToastUtils.showToast("请选择品类")
                }
            }
            else -> dismiss()
        }
    }


    /**
     * 设置自己处理消除事件
     */
    fun dealDismissOwn(): CategoryChoseDialog {
        dealDismissByUser = true
        return this
    }

    interface BtnListener {
        fun onBtnOkClick(data: String)

    }

    class RemarksListAdapter(devices: List<CategoryBean>) :
        BaseQuickAdapter<CategoryBean, BaseViewHolder>(R.layout.item_checkbox, devices) {
        override fun convert(baseViewHolder: BaseViewHolder, item: CategoryBean) {

            val checkbox = baseViewHolder.getView<CheckBox>(R.id.cb_select)
            checkbox.text = item.saleCategoryName
            checkbox.isChecked = item.isSelected
            checkbox.setOnCheckedChangeListener { buttonView, isChecked ->
                kotlin.run {
                    if (buttonView.isPressed) {

                        for (bean in data){
                            bean.isSelected = false
                        }
                        item.isSelected = isChecked
                        notifyDataSetChanged()
                    }
                }

            }
        }


    }
}
