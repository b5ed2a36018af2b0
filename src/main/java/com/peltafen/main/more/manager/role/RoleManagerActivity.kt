/*
 * Lists roles with their permissions and offers add, edit and enable/disable. Add and edit both
 * open AddorModifyRoleActivity for a result, with type 0 or 1, and a RESULT_OK return calls
 * requestData. Enable/disable posts the flipped status. After each successful change the whole
 * list is reloaded from the server rather than patching one row.
 */
package com.peltafen.main.more.manager.role

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.peltafen.common.GlobalApplication
import com.peltafen.common.base.BaseActivity
import com.peltafen.common.http.RxSchedulers
import com.peltafen.main.MyRetrofit
import com.peltafen.main.R
import com.peltafen.main.data.RolePermissionBean
import com.peltafen.utils.utils.ToastUtils
import com.uber.autodispose.AutoDispose

/**
 * 角色配置
 */
@Route(path = "/main/RoleManagerActivity")
class RoleManagerActivity : BaseActivity() {
    /**
     * One request code serves both add and edit, so a single check in onActivityResult handles
     * both returns.
     */
    private val REQUEST_MODIFY = 12
    private val adapter = RolePermissionListAdapter()

    override fun getLayoutId(): Int = R.layout.activity_role_manager

    override fun initTitle() {
        super.initTitle()
        findViewById<TextView>(R.id.tv_title).text = "角色配置"
        findViewById<TextView>(R.id.tv_right).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_right).text = "新增角色"
        findViewById<TextView>(R.id.tv_right).setOnClickListener {
            // type 0 means add, and no roleId is passed.
            startActivityForResult(Intent(mContext, AddorModifyRoleActivity::class.java).putExtra("type", 0), REQUEST_MODIFY)
        }
    }

    override fun initView() {
        super.initView()
        findViewById<RecyclerView>(R.id.recyclerview).layoutManager = LinearLayoutManager(mContext)
        findViewById<RecyclerView>(R.id.recyclerview).adapter = adapter
        adapter.setOnItemChildClickListener { _, view, position ->
            val bean = adapter.data[position]
            if (view.id == R.id.tv_modify) {
                // type 1 means edit, carrying the role's id and current name.
                startActivityForResult(Intent(mContext, AddorModifyRoleActivity::class.java)
                    .putExtra("type", 1).putExtra("roleId", bean.id).putExtra("name", bean.roleName), REQUEST_MODIFY)
            } else if (view.id == R.id.tv_enable) {
                changeStatus(bean)
            }
        }
        requestData()
    }

    private fun requestData() {
        showLoadingDialog()
        MyRetrofit.create.getRolePermissionList().compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                hideLoadingDialog()
                adapter.setNewData(it)
            }, {
                hideLoadingDialog()
                ToastUtils.showToast(GlobalApplication.getContext(), it.message)
            })
    }

    private fun changeStatus(bean: RolePermissionBean) {
        val params = HashMap<String, String>()
        // A null id is sent as an empty string.
        params["roleId"] = bean.id ?: ""
        // The status flips: 1 becomes "0", and any other value, including null, becomes "1".
        params["roleStatus"] = if (bean.roleStatus == 1) "0" else "1"
        showLoadingDialog()
        MyRetrofit.create.changeRoleStatus(params).compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                hideLoadingDialog()
                requestData()
            }, {
                hideLoadingDialog()
                ToastUtils.showToast(GlobalApplication.getContext(), it.message)
            })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled or failed return leaves the list unchanged.
        if (requestCode == REQUEST_MODIFY && resultCode == Activity.RESULT_OK) requestData()
    }
}
