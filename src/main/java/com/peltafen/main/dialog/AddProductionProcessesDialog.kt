/*
 * Lets the user add or edit one production process node. It inflates a form, fills it from a
 * NodeBean, and on save writes the name and price back into that same bean before handing it to a
 * BackListener with the add/edit flag and list position. Call initDialog first, because it sets
 * the content view that setFactory and showDialog look up; then call setNode and setFactory, then
 * showDialog. For any node type other than "2", a spinner of processing factories is shown, and
 * choosing one writes that factory's id into the bean.
 */
package com.peltafen.main.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.TextView

import com.peltafen.main.R
import com.peltafen.main.data.NodeBean
import com.peltafen.main.more.adapter.LimitPopupHeightSpinner
import com.peltafen.utils.utils.ToastUtils
import com.syvolio.core.data.ProcessingFactoryBean
import com.syvolio.core.spinner.BaseArrayAdapter
import com.syvolio.core.utils.MpsUtils

class AddProductionProcessesDialog(val mContext: Context) : Dialog(mContext) {
    private val mView: View
    /**
     * This default bean is used when adding. setNode replaces it, and saving edits whichever bean
     * is held, so an edited bean is changed in place.
     */
    var nodeBean = NodeBean(nodeType = "1")
    var isAdd = true
    /**
     * The list is kept by reference, so the placeholder that showDialog may insert at its front
     * also appears in the caller's list.
     */
    var processingFactorys: java.util.ArrayList<ProcessingFactoryBean>? = null

    init {
        mView = View.inflate(mContext, R.layout.dialog_add_production_processes, null)
    }

    var listener: BackListener? = null
    fun initDialog(): AddProductionProcessesDialog {
        setContentView(mView)
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.tv_save).setOnClickListener {
            // An empty name shows a toast and returns without dismissing, so the form stays open
            // for correction.
            if (findViewById<EditText>(R.id.et_name).text.toString().length == 0) {
                ToastUtils.showToast("请输入工序名称")
                return@setOnClickListener
            }
            nodeBean.name = findViewById<EditText>(R.id.et_name).text.toString()
            // The price is read even when its field is hidden for type "2" nodes.
            nodeBean.price = findViewById<EditText>(R.id.et_price).text.toString()
            // The listener receives the held bean itself, not a copy.
            listener?.back(isAdd, position, nodeBean)
            dismiss()

        }
        return this
    }

    fun setBackListener(listener: BackListener): AddProductionProcessesDialog {
        this.listener = listener
        return this
    }

    var position: Int? = null

    fun setNode(
        position: Int? = null,
        nodeBean: NodeBean
    ): AddProductionProcessesDialog {
        this.nodeBean = nodeBean
        this.position = position
        return this
    }

    fun setFactory(processingFactorys: ArrayList<ProcessingFactoryBean>?): AddProductionProcessesDialog {
        this.processingFactorys=processingFactorys
        // The count passed is taken before any placeholder is added, and is 0 when the list is
        // null.
        findViewById<LimitPopupHeightSpinner>(R.id.spinner).setSpinnerItem(processingFactorys?.size?:0)
        return this
    }

    fun showDialog(isAdd: Boolean = true): AddProductionProcessesDialog {
        this.isAdd = isAdd
        findViewById<TextView>(R.id.tv_title).text = if (isAdd) "新增工序" else "编辑工序"
        // Only type "2" hides the factory and price fields; every other type, including the
        // default "1", shows them.
        if (nodeBean.nodeType == "2") {
            findViewById<TextView>(R.id.spinner_n).visibility = View.GONE
            findViewById<LimitPopupHeightSpinner>(R.id.spinner).visibility = View.GONE
            findViewById<TextView>(R.id.et_price_n).visibility = View.GONE
            findViewById<EditText>(R.id.et_price).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.spinner_n).visibility = View.VISIBLE
            findViewById<LimitPopupHeightSpinner>(R.id.spinner).visibility = View.VISIBLE
            findViewById<TextView>(R.id.et_price_n).visibility = View.VISIBLE
            findViewById<EditText>(R.id.et_price).visibility = View.VISIBLE
            if (!processingFactorys.isNullOrEmpty()) {
                processingFactorys?.let {
                    // Prepend the "please select" placeholder once
                    if (it.size < 1 || it[0].name != "请选择") {
                        it.add(0, ProcessingFactoryBean(name = "请选择"))
                    }
                    val spinner = findViewById<LimitPopupHeightSpinner>(R.id.spinner)
                    val adapter = BaseArrayAdapter(
                        mContext,
                        spinner,
                        it,
                        { bean: ProcessingFactoryBean ->
                            bean.name
                        },
                        { position: Int ->
                            nodeBean.processProviderId = processingFactorys!![position].id
                        })
                    adapter.setGravity(Gravity.CENTER_VERTICAL);
                    spinner.adapter = adapter
                    // The selection is applied after the spinner has taken its new adapter. If
                    // several factories share the bean's id, the last match wins.
                    findViewById<LimitPopupHeightSpinner>(R.id.spinner).post() {
                        processingFactorys?.forEachIndexed { index, o: ProcessingFactoryBean ->
                            if (o.id == nodeBean.processProviderId) {
                                spinner.setSelection(index)
                            }
                        }
                    }
                }
            }
        }

        // The name is always overwritten, but the price only when non-empty, so an empty price
        // leaves any earlier text in that field.
        findViewById<EditText>(R.id.et_name).setText(nodeBean.name)
        if (!nodeBean.price.isNullOrEmpty()) {
            findViewById<EditText>(R.id.et_price).setText(MpsUtils.changeValue(nodeBean.price))
        }
        show()
        // These window settings are applied after show(), and the width is set to the full display
        // width.
        window?.let {
            it.setWindowAnimations(R.style.Animation_Bottom_Dialog_New)
            it.setBackgroundDrawable(null)
            val lp = it.attributes
            lp.gravity = Gravity.CENTER
            val dm = it.windowManager.defaultDisplay
            lp.width = dm.width
            it.attributes = lp
        }
        return this
    }

    interface BackListener {
        fun back(isAdd: Boolean = true, position: Int? = null, nodeBean: NodeBean)
    }
}
