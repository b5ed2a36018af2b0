/*
 * Lets the user pick a single staff member from a list and hands that choice back to the calling
 * screen. initView reads an optional storeId and the previous choice from the intent, sets up the
 * list, then loads enabled staff for that store. When the list arrives, the previous choice is
 * marked as checked. Tapping a row moves the single check mark and updates seletStaff, which the
 * confirm button returns as the result.
 */
package com.peltafen.main.recharge

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.peltafen.common.GlobalApplication
import com.peltafen.common.base.BaseActivity
import com.peltafen.common.http.RxSchedulers
import com.peltafen.main.MyRetrofit
import com.peltafen.main.R
import com.peltafen.main.data.StaffBean
import com.peltafen.utils.utils.ToastUtils
import com.uber.autodispose.AutoDispose
import java.util.HashMap

/**
 * 选择员工
 */
class StaffSingleChoiceActivity : BaseActivity() {

    private val adapter = SingleStaffAdapter()

    private var storeId : String? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_select_role
    }

    override fun initTitle() {
        super.initTitle()
        findViewById<TextView>(R.id.tv_title).text = "选择员工"
    }

    override fun initView() {
        super.initView()
        findViewById<Button>(R.id.btn_confirm).text = "确认"

        // storeId may be missing; requestData then omits the store filter and asks for staff
        // across all stores.
        storeId = intent.getStringExtra("storeId")
        // The previous choice may be null; in that case no row starts checked and confirm returns
        // null unless a row is tapped.
        seletStaff = intent.getSerializableExtra("seletStaff") as StaffBean?
        initAdapter()
        requestData()
        // Confirm returns whatever seletStaff holds at that moment, whether it came from the
        // intent or from a tap.
        findViewById<Button>(R.id.btn_confirm).setOnClickListener {
            val intent = Intent()
            intent.putExtra("seletStaff",seletStaff)
            setResult(Activity.RESULT_OK,intent)
            finish()
        }
    }

    private fun requestData() {
        val map = HashMap<String,Any>()
        // A blank storeId such as "  " is treated the same as null, so the key is simply left out.
        if (!storeId.isNullOrBlank()) {
        map["storeId"] = storeId!!
        }
        map["isEnable"] = true
        // Only one request is sent, so at most 1000 enabled staff can appear in the list.
        map["pageSize"] = 1000
        showLoadingDialog()
        MyRetrofit.create.getStaffDatas(map)
            .compose(RxSchedulers.compose())
            .`as`(
                AutoDispose.autoDisposable(
                    scopeProvider
                )
            ).subscribe({
                hideLoadingDialog()
                // The previous choice is matched by id, so it does not need to be the same object
                // as the entries in the response.
                it.list?.forEach { staffbean ->
                    if (seletStaff?.id == staffbean.id) {
                        staffbean.isChecked = true
                    }
                }
                // The empty view is set before the data, so a null or empty list shows the empty
                // page.
                adapter.setEmptyView(View.inflate(mContext,R.layout.mps_page_empty, null))
                adapter.setNewData(it.list)
            }, {
                // On failure only the message is shown, and the list stays as it was.
                ToastUtils.showToast(GlobalApplication.getContext(), it.message)
                hideLoadingDialog()
            })
    }

    private fun initAdapter() {
        findViewById<RecyclerView>(R.id.recyclerview).layoutManager = LinearLayoutManager(mContext)
        findViewById<RecyclerView>(R.id.recyclerview).adapter = adapter
        adapter.setOnItemClickListener { adapter, view, position ->
            val list = adapter.data as ArrayList<StaffBean>

            val checkBean = list[position]
            // Tapping the row that is already checked does nothing, so a selection can be moved
            // but never cleared.
            if (checkBean.isChecked) {
                return@setOnItemClickListener
            }

            // Clearing every flag before setting the tapped one keeps at most one row checked.
            list.forEach {
                it.isChecked = false
            }

            checkBean!!.isChecked = true
            seletStaff = checkBean
            // A full refresh is needed because the row that was checked before could be anywhere
            // in the list.
            adapter.notifyDataSetChanged()
        }
    }

    private var seletStaff : StaffBean? = null
}
