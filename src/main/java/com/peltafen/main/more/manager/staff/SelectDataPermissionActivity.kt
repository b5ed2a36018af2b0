/*
 * Lets the user pick data permissions from a server list and returns the ticked ones to the
 * calling screen. initView reads the already granted ids from the intent, sets up the adapter,
 * then starts the request, whose response marks matching entries checked and fills the list. Taps
 * toggle entries in dataPermission, with two named entries kept in step. The confirm button
 * collects the checked rows into the result intent.
 */
package com.peltafen.main.more.manager.staff

import android.app.Activity
import android.content.Intent
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peltafen.common.base.BaseActivity
import com.peltafen.common.http.RxSchedulers
import com.peltafen.common.utils.UIUtils
import com.peltafen.main.MyRetrofit
import com.peltafen.main.R
import com.peltafen.main.data.DataPermission
import com.peltafen.utils.utils.ToastUtils
import com.uber.autodispose.AutoDispose

/**
 * 选择数据权限
 */
class SelectDataPermissionActivity : BaseActivity() {
    private val selectPermssions = ArrayList<DataPermission>()
    private var adapter:SelectPermissionAdapter? = null
    /**
     * Ids passed in by the caller under "dataResourceIds"; when the extra is absent this stays
     * null and nothing starts checked.
     */
    private var dataResourceIds:ArrayList<String>? = null
    /**
     * Holds the fetched list, the one handed to setNewData; row clicks index into it by adapter
     * position, so both must keep the same order.
     */
    private var dataPermission:ArrayList<DataPermission> = arrayListOf()

    override fun getLayoutId(): Int {
        return  R.layout.activity_select_role
    }

    override fun initTitle() {
        super.initTitle()
        findViewById<TextView>(R.id.tv_title).text = "数据权限"
    }

    override fun initView() {
        super.initView()
        val intent = intent
        if(intent != null){
            dataResourceIds = intent.getSerializableExtra("dataResourceIds") as ArrayList<String>?
        }

        findViewById<Button>(R.id.btn_confirm).setOnClickListener { v ->
            selectPermssions.clear()
            // Every checked row is returned, and an empty selection is returned as well.
            adapter?.data?.forEach {
                if (it.isChecked) {
                    selectPermssions.add(it)
                }
            }
            val intent = Intent()
            intent.putExtra("selectPermssions", selectPermssions)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }

        initAdapter()
        requestData()
    }

    private fun requestData() {
        showLoadingDialog()
        MyRetrofit.create.getDataPermission()
                .compose(RxSchedulers.compose())
                .`as`(AutoDispose.autoDisposable(scopeProvider))
                .subscribe({
                    hideLoadingDialog()
                    dataPermission = it
                    // Each fetched entry is compared with every incoming id; for example, ids "3"
                    // and "7" check the entries whose id is "3" or "7" and leave the rest as they
                    // came.
                    it.forEach {
                        dataResourceIds?.forEach {resourceId ->
                            if(resourceId == it.id){
                                it.isChecked = true
                            }
                        }
                    }

                    adapter?.setNewData(dataPermission)
                }, {
                    // On failure the list keeps its previous contents and the error message is
                    // shown.
                    hideLoadingDialog()
                    ToastUtils.showToast(it.message)
                })
    }

    private fun initAdapter() {
        findViewById<RecyclerView>(R.id.recyclerview).layoutManager = LinearLayoutManager(mContext)
        adapter = SelectPermissionAdapter()
        findViewById<RecyclerView>(R.id.recyclerview).adapter = adapter
        adapter?.setOnItemChildClickListener { _, _, position ->
            dataPermission[position].isChecked = !dataPermission[position].isChecked
            // These two entries are linked: toggling either one sets both to the tapped entry's
            // new state, so they are selected or cleared together.
            if (dataPermission[position].name == "销售订单流水" || dataPermission[position].name == "客户列表") {
                val checked = dataPermission[position].isChecked
                dataPermission.forEach {
                    if (it.name == "销售订单流水" || it.name == "客户列表") {
                        it.isChecked = checked
                    }
                }

            }
            // A full refresh is needed because the linked toggle can change a row other than the
            // tapped one.
            adapter?.notifyDataSetChanged()
        }
    }

    class SelectPermissionAdapter() : BaseQuickAdapter<DataPermission, BaseViewHolder>(R.layout.item_check_box) {

        /**
         * Only the trailing drawable shows the checked state; the tap on tv_check is routed to the
         * item-child listener set in initAdapter.
         */
        override fun convert(holder: BaseViewHolder, bean: DataPermission) {
            holder.getView<TextView>(R.id.tv_check).text = bean.name

            if (bean.isChecked) {
                holder.getView<TextView>(R.id.tv_check).setCompoundDrawablesWithIntrinsicBounds(null, null, UIUtils.getResources().getDrawable(R.mipmap.icon_blue_checked), null)
            } else {
                holder.getView<TextView>(R.id.tv_check).setCompoundDrawablesWithIntrinsicBounds(null, null, UIUtils.getResources().getDrawable(R.mipmap.icon_blue_unchecked), null)
            }
            holder.addOnClickListener(R.id.tv_check)
        }
    }
}
