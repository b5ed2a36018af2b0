/*
 * Shows a two-column grid of attribute values or suppliers, and the "type" extra decides whether a
 * tapped item goes back to the caller or the list can be edited. initView reads the extras, sets
 * the header, wires listeners and the adapter, then requestDate loads the data for that mode. In
 * edit mode, deletions are only queued in deleteData, while copyData keeps a backup of the last
 * loaded or saved list. Cancel restores that backup, and Save sends the queued ids to the server.
 * Adding an entry goes through a dialog and then either returns the new item to the caller or
 * reloads the list.
 */
package com.peltafen.main.product.configmanager

import android.content.Intent
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.peltafen.common.GlobalApplication
import com.peltafen.common.base.BaseActivity
import com.peltafen.common.http.RxSchedulers
import com.peltafen.main.MyRetrofit
import com.peltafen.main.R
import com.peltafen.main.data.ProductConfigManagerBean
import com.peltafen.view.view.recycler.GridSpacingItemDecoration
import com.peltafen.main.view.AddManagerSpecialDialog
import com.peltafen.utils.utils.ToastUtils
import com.peltafen.utils.utils.UIUtils
import com.uber.autodispose.AutoDispose
import com.syvolio.core.data.SupplierBean
import kotlinx.android.synthetic.main.activity_product_config_manager.*
import java.io.Serializable

/**
 * 商品管理规格页
 */
class ProductConfigManagerActivity : BaseActivity(), View.OnClickListener {

    /**
     * Assigned in initAdapter, which initView runs before any request, so the request callbacks
     * always find it set.
     */
    private lateinit var adapter: ProductConfigAdapter
    /**
     * Holds one of the companion constants. It picks which request runs, whether the edit button
     * shows, and what a tap or an add returns.
     */
    private var type: Int = 0
    /**
     * Never changed here. It is sent back as the "position" result extra so the caller can match
     * the choice to its own row.
     */
    private var selectPosition:Int =0
    private var title: String? = null
    /**
     * In the attribute modes, this is the attribute whose values are loaded and added to. In
     * supplier mode, it is compared with each supplier id to mark the current supplier.
     */
    private var attributeId: String? = null
    /**
     * If null or empty, no value is pre-marked.
     */
    private var selectedName: String? = null
    /**
     * Backup of the list as last loaded or saved. Cancel and a failed delete restore the adapter
     * from it.
     */
    private val copyData = arrayListOf<ProductConfigManagerBean>()
    /**
     * Items removed in edit mode that have not been sent to the server yet.
     */
    private var deleteData = arrayListOf<ProductConfigManagerBean>()


    override fun getLayoutId() = R.layout.activity_product_config_manager

    override fun initView() {
        super.initView()
        intent?.apply {
            // The qualifier is needed because inside intent.apply a bare `type` would resolve to
            // the Intent's own type property. A missing extra falls back to TYPE_SELECT.
            this@ProductConfigManagerActivity.type = getIntExtra("type", TYPE_SELECT)
            selectPosition = getIntExtra("position", 0);
            attributeId = getStringExtra("id")
            title = getStringExtra("title")
            selectedName = getStringExtra("selectedName")

        }
        tv_title.text = title
        // Only TYPE_MODIFY offers the edit button. The other modes hide it.
        if (type == TYPE_MODIFY) {
            tv_right.visibility = View.VISIBLE
            tv_right.text = "编辑"
            tv_right.setTextColor(
                UIUtils.getColor(
                    GlobalApplication.getContext(), R.color.color_7468F2
                )
            )
        } else {
            tv_right.visibility = View.GONE
        }
        // The adapter must exist before requestDate, because the response handlers write into it.
        initListener()
        initAdapter()
        requestDate()
    }

    private fun requestDate() {
        // TYPE_MODIFY and TYPE_SELECT load the same values. Any other type loads nothing.
        when (type) {
            TYPE_SUPPLIER -> requestSupplierData()
            TYPE_MODIFY -> requestProductConfigData()
            TYPE_SELECT -> requestProductConfigData()
        }
    }

    /**
     * 获取规格值
     */
    private fun requestProductConfigData() {
        showLoadingDialog()
        MyRetrofit.create.getProductAttributeValueData(attributeId)
            .compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(this.scopeProvider))
            .subscribe({
                hideLoadingDialog()
                adapter.setEmptyView(View.inflate(mContext, R.layout.mps_page_empty, null))
               // Every value whose name equals selectedName is marked, so duplicate names are all
               // marked.
               if (!TextUtils.isEmpty(selectedName)){
                  it.forEach {value->
                      if (TextUtils.equals(value.name,selectedName)){
                          value.isSelected=true
                      }
                  }
               }
                adapter.setNewData(it)
                // With no values there is nothing to edit, so the edit button is hidden.
                if (it.isNullOrEmpty()) tv_right.visibility = View.GONE
                // The backup is taken after setNewData, so Cancel restores exactly what the server
                // returned.
                resetCopyData(adapter.data as ArrayList<ProductConfigManagerBean>)
            }, {
                hideLoadingDialog()
            })
    }

    /**
     * 备份数据
     */
    private fun resetCopyData(data: ArrayList<ProductConfigManagerBean>) {
        // copyData keeps its own list, so later removals from the adapter's list do not shrink the
        // backup.
        copyData.clear()
        copyData.addAll(data)
    }

    /**
     * 获取供应商
     */
    private fun requestSupplierData() {
        showLoadingDialog()
        // Asks for a single page of up to 1000 enabled suppliers, so the grid shows them all at
        // once.
        val params = hashMapOf<String, Any>().apply {
            put("pageNo", "1")
            put("pageSize", "1000")
            put("isEnable", true)
        }
        MyRetrofit.create.getSelectSuppliers(params)
            .compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(this.scopeProvider))
            .subscribe({
                hideLoadingDialog()
                // A null list skips the marking step.
                it.list?.apply {
                    forEach { supplierBean ->
                        if (TextUtils.equals(attributeId, supplierBean.id)) {
                            supplierBean.isSelected = true
                        }
                    }
                }
                adapter.setEmptyView(View.inflate(mContext, R.layout.mps_page_empty, null))
                adapter.setNewData(it.list)

            }, {
                hideLoadingDialog()
                ToastUtils.showToast(it.message)
            })
    }

    private fun initListener() {
        tv_right.setOnClickListener(this)
        btn_cancel.setOnClickListener(this)
        btn_add.setOnClickListener(this)
        btn_confirm.setOnClickListener(this)

    }

    private fun initAdapter() {
        // Two columns, matching the span count of 2 given to the spacing decoration below, with
        // 8dp gaps.
        recyclerview.layoutManager = GridLayoutManager(mContext, 2)
        adapter = ProductConfigAdapter()
        recyclerview.adapter = adapter
        // Tapping the delete icon queues the item in deleteData and removes it from the grid at
        // once. The server is only contacted on Save.
        adapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.iv_delete -> {
                    val item = adapter.data[position] as ProductConfigManagerBean
                    deleteData.apply {
                        add(item)
                    }
                    adapter.remove(position)
                }
            }

        }
        recyclerview.addItemDecoration(
            GridSpacingItemDecoration(
                2, UIUtils.dip2px(GlobalApplication.getContext(), 8), true
            )
        )
        // In TYPE_MODIFY a tap does nothing. Supplier mode returns the whole bean, while select
        // mode returns the name plus selectPosition. -1 is Activity.RESULT_OK.
        adapter.setOnItemClickListener { adapter, view, position ->

            val value = adapter.data[position] as ProductConfigManagerBean

            val intent = Intent()
            when (type) {
                TYPE_SUPPLIER -> {
                    intent.putExtra("supplierbean", value as Serializable)
                    setResult(-1, intent)
                    finish()
                }
                TYPE_SELECT -> {
                    intent.putExtra("name", value.name)
                    intent.putExtra("position", selectPosition);
                    setResult(-1, intent)
                    finish()
                }
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            //编辑
            R.id.tv_right -> {
                // Entering edit mode hides the edit button, redraws the items with modify set, and
                // swaps the add bar for the cancel/save bar.
                tv_right.visibility = View.GONE
                adapter.modify = true
                adapter.notifyDataSetChanged()
                ll_add.visibility = View.GONE
                ll_modify.visibility = View.VISIBLE
            }

            //取消
            R.id.btn_cancel -> {
                // Puts the backup back into the adapter and drops the queued deletions, which
                // undoes every removal made since editing began.
                adapter.modify = false
                adapter.data.clear()
                adapter.data.addAll(copyData)
                adapter.notifyDataSetChanged()
                ll_modify.visibility = View.GONE
                ll_add.visibility = View.VISIBLE
                tv_right.visibility = View.VISIBLE
                deleteData.clear()
            }

            //新增
            R.id.btn_add -> {
                // The name entered in the dialog is passed to requestAddAttribute.
                AddManagerSpecialDialog(mContext).showDialog(50, "新增${title}") { name ->
                    requestAddAttribute(name)
                }
            }

            //保存
            R.id.btn_confirm -> {
                // Edit mode ends before the request is sent, so the grid is redrawn in normal mode
                // whatever the result.
                adapter.modify = false
                adapter.notifyDataSetChanged()
                requestDeleteData()
            }

        }
    }

    /**
     * 删除
     */
    private fun requestDeleteData() {
        // Collects the ids of the queued items. If nothing was removed, an empty list is sent.
        val list = deleteData.map {
            it.id
        } as ArrayList
        showLoadingDialog()

        MyRetrofit.create.deleteProductAttribute(list)
            .compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(this.scopeProvider))
            .subscribe({
                hideLoadingDialog()
                ToastUtils.showToast("保存成功")
                // On success, the current adapter list becomes the new backup, so a later Cancel
                // returns to this saved state.
                deleteData.clear()
                copyData.apply {
                   clear()
                   addAll(adapter.data)
                }
            }, {
                // On failure, the adapter is reset to the backup, undoing the removals. deleteData
                // still holds the queued items.
                hideLoadingDialog()
                ToastUtils.showToast(it.message)
                // 使用副本，避免适配器数据与备份共用同一列表
                adapter.setNewData(ArrayList(copyData))
            })
    }

    /**
     * 新增
     */
    private fun requestAddAttribute(str: String) {
        // Supplier mode creates the supplier and returns it to the caller at once, as a
        // ProductConfigManagerBean carrying the new id and name.
        if (type == TYPE_SUPPLIER) {
            val params = SupplierBean().apply {
                name = str
                enable = true
            }
            showLoadingDialog()
            MyRetrofit.create.addSupplier(params)
                .compose(RxSchedulers.compose())
                .`as`(AutoDispose.autoDisposable(this.scopeProvider))
                .subscribe({
                    hideLoadingDialog()
                    ToastUtils.showToast("新增成功")
                    val intent = Intent()
                    val bean = ProductConfigManagerBean().apply {
                        // A null id or name leaves that field at the bean's default.
                        it.id?.apply {
                            id = this
                        }
                        it.name?.apply {
                            name = this
                        }
                    }
                    intent.putExtra("supplierbean", bean as Serializable)
                    setResult(-1, intent)
                    finish()
                }, {
                    hideLoadingDialog()
                    ToastUtils.showToast(it.message)
                })
        } else {
            // The other modes add a value under attributeId. Select mode returns the new name with
            // selectPosition, and edit mode reloads through requestDate, which also refreshes the
            // backup.
            val params = hashMapOf<String, Any?>().apply {
                put("attributeId", attributeId)
                put("attributeValue", str)
            }
            showLoadingDialog()
            MyRetrofit.create.addProductAttributeValue(params)
                .compose(RxSchedulers.compose())
                .`as`(AutoDispose.autoDisposable(this.scopeProvider))
                .subscribe({
                    hideLoadingDialog()
                    ToastUtils.showToast("新增成功")
                    if (type==TYPE_SELECT){
                        val intent = Intent()
                        intent.putExtra("name", it.name)
                        intent.putExtra("position", selectPosition);
                        setResult(-1,intent)
                        finish()
                    }else{
                        requestDate()
                    }

                }, {
                    hideLoadingDialog()
                    ToastUtils.showToast(it.message)
                })
        }

    }

    /**
     * Compared against the "type" extra. A value matching none of these loads no data and gives
     * taps no action.
     */
    companion object {
        /**
         * 选中
         */
        val TYPE_SELECT = 1

        /**
         * 修改
         */
        val TYPE_MODIFY = 2

        /**
         * 供应商
         */
        val TYPE_SUPPLIER = 3
    }
}
