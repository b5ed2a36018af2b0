/*
 * Shows the active roles fetched from the server as checkboxes, pre-checks those whose ids the
 * caller passed in, and returns the checked ones. initView reads roleIds, wires the confirm and
 * "add role" buttons, and loads data; deal applies the preselection before handing the list to
 * RoleAdapter. RoleAdapter writes user ticks straight into the beans, so confirm reads the
 * selection back from the adapter data. Adding a role opens the role editor for a result, and a
 * successful return refetches the list.
 */
package com.peltafen.main.more.manager.staff

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peltafen.common.GlobalApplication
import com.peltafen.common.base.BaseActivity
import com.peltafen.common.http.RxSchedulers
import com.peltafen.main.MyRetrofit
import com.peltafen.main.R
import com.peltafen.main.data.RolePermissionBean
import com.peltafen.main.more.manager.role.AddorModifyRoleActivity
import com.peltafen.utils.utils.ToastUtils
import com.uber.autodispose.AutoDispose

class SelectRoleActivity : BaseActivity(), View.OnClickListener {
    /**
     * Request code for the role editor; onActivityResult reloads only when this code comes back
     * with RESULT_OK.
     */
    private val REQUEST_MODIFY = 11

    private var adapter:RoleAdapter? = null

    /**
     * Ids of roles already held, from the "roleIds" extra; when it is null every role starts
     * unchecked.
     */
    private var roleIds:ArrayList<String>? = null
    private val selectRoles = ArrayList<RolePermissionBean>()

    override fun getLayoutId(): Int {
        return R.layout.activity_select_role
    }

    override fun initView() {
        super.initView()


        val intent = intent
        if(intent != null) {
            roleIds = intent.getSerializableExtra("roleIds") as ArrayList<String>?
        }

        findViewById<Button>(R.id.btn_confirm).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_right).setOnClickListener(this)

        findViewById<RecyclerView>(R.id.recyclerview).layoutManager = LinearLayoutManager(mContext)
        adapter = RoleAdapter()
        findViewById<RecyclerView>(R.id.recyclerview).adapter = adapter

        //网络请求数据
        requestData()
    }

    /**
     * 网络请求获取数据
     */
    private fun requestData(){
        showLoadingDialog()
        val paramsMap = HashMap<String, String>()
        // The query is fixed: the app code and status "1", the same on every reload.
        paramsMap["appCode"] = "saas_app"
        paramsMap["status"] = "1"
        MyRetrofit.create.getRoleData(paramsMap)
                .compose(RxSchedulers.compose())
                .`as`(AutoDispose.autoDisposable(scopeProvider))
                .subscribe({
                    hideLoadingDialog()
                    deal(it)
                },{
                    // Errors only close the dialog; the list keeps its previous contents and no
                    // message is shown.
                    hideLoadingDialog()
                })
    }

    private fun deal(list: ArrayList<RolePermissionBean>?) {
        if(null != list && !list.isEmpty()){
            // Marks a role checked when any incoming id equals its roleId; TextUtils.equals also
            // treats two nulls as equal. Checks are only set here, never cleared.
            if(roleIds != null && !roleIds.isNullOrEmpty()){
                list.forEach {
                    roleIds!!.forEach { roleId ->
                        if(TextUtils.equals(roleId, it.roleId)) it.isChecked = true
                    }
                }
            }
        }
        // Null or empty results still reach setNewData, so the list is replaced either way.
        adapter?.setNewData(list)
    }

    override fun initTitle() {
        super.initTitle()
        findViewById<TextView>(R.id.tv_title).text = "选择角色"
        findViewById<TextView>(R.id.tv_right).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_right).text = "新增角色"
    }

    override fun onClick(v: View?) {
        when(v?.id) {
            R.id.btn_confirm -> {
                val baseData = adapter?.data as ArrayList<RolePermissionBean>
                // With no rows loaded, the button does nothing at all, not even a toast.
                if (!baseData.isEmpty()) {
                    selectRoles.clear()
                    for (bean in baseData) {
                        if (bean.isChecked) {
                            selectRoles.add(bean)
                        }
                    }

                    // At least one role must be ticked before a result is returned.
                    if(selectRoles.isEmpty()) {
                        ToastUtils.showToast(GlobalApplication.getContext(), "请选择角色")
                    } else {
                        val intent = Intent()
                        intent.putExtra("selectRoles", selectRoles)
                        setResult(Activity.RESULT_OK, intent)
                        finish()
                    }
                }
            }
            R.id.tv_right -> {
                val intent = Intent(mContext, AddorModifyRoleActivity::class.java)
                // Type 0 is passed to the editor; what it selects is decided there.
                intent.putExtra("type", 0)
                startActivityForResult(intent, REQUEST_MODIFY)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                REQUEST_MODIFY -> {
                    //刷新数据
                    requestData()
                }
            }
        }
    }

    class RoleAdapter : BaseQuickAdapter<RolePermissionBean, BaseViewHolder>(R.layout.item_select_role) {

        override fun convert(holder: BaseViewHolder, bean: RolePermissionBean) {
            val checkBox = holder.getView<CheckBox>(R.id.checkbox)
            checkBox.isChecked = bean.isChecked
            checkBox.text = bean.roleName
            // The listener being replaced may belong to a recycled row's previous bean, and
            // setting isChecked above would fire it; the isPressed check lets only real user taps
            // write to a bean.
            checkBox.setOnCheckedChangeListener { buttonView, isChecked ->
                if (buttonView.isPressed) {
                    bean.isChecked = isChecked
                }
            }
        }
    }
}
