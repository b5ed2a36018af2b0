/*
 * Lets the user pick one factory from the employees of the LoginResultBean passed under
 * "userInfo", then returns the pick to the caller. The selection lives in each item's isSelect
 * flag. A tap on a name clears every flag, sets the tapped one and redraws the list. The confirm
 * button returns the first selected item under "userinfo", along with the incoming type, as
 * RESULT_OK.
 */
package com.peltafen.login.login

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.peltafen.common.base.BaseActivity
import com.peltafen.login.R
import com.peltafen.utils.utils.ToastUtils
import com.syvolio.core.data.LoginResultBean
import kotlinx.android.synthetic.main.activity_select_login_shop.*
import com.alibaba.android.arouter.facade.annotation.Route

/**
 * Registered with ARouter under this path so that other modules can open the screen by path.
 */
@Route(path = "/login/SelectLoginShopActivity")
class SelectLoginShopActivity : BaseActivity() {
    private var selectAdapter: SelecLoginShopAdapter? = null
    private var type : Int = 0
    override fun getLayoutId(): Int {
        return R.layout.activity_select_login_shop
    }

    override fun initTitle() {
        super.initTitle()
        tv_title.text = "选择工厂"
    }
    private var bean : LoginResultBean? = null
    override fun initView() {
        super.initView()
        recyclerview.layoutManager = LinearLayoutManager(mContext)
        selectAdapter = SelecLoginShopAdapter()
        recyclerview.adapter = selectAdapter
        val intent = intent
        if (intent != null) {
            // A missing extra casts to null, so setNewData receives null employees.
            bean = intent.getSerializableExtra("userInfo") as LoginResultBean?
            type = intent.getIntExtra("type",0)
            selectAdapter?.setNewData(bean?.employees)
        }
        selectAdapter?.setOnItemChildClickListener { adapter, view, position ->
            val data = selectAdapter?.data?.get(position)
            if (data != null) {
                if (view.id == R.id.tv_name) {
                    // Clearing every flag first keeps the selection to exactly one item.
                    selectAdapter?.data?.forEach {
                        it.isSelect = false
                    }
                    data.isSelect = true
                    selectAdapter?.notifyDataSetChanged()
                    // Reveals the confirm button after a name has been picked.
                    btn_confirm.visibility = View.VISIBLE
                }
            }

        }
        btn_confirm.setOnClickListener {
            // firstOrNull returns the single flagged item; the toast covers the case where nothing
            // is flagged.
            val info = selectAdapter?.data?.firstOrNull { it.isSelect }
            if (info == null) {
                ToastUtils.showToast("请选择工厂")
            }else{
                val intent = Intent()
                intent.putExtra("userinfo",info)
                intent.putExtra("type",type)
                setResult(RESULT_OK,intent)
                finish()
            }
        }
    }

    override fun finish() {
        super.finish()
        // The transition is applied after super.finish, so it replaces the default close animation
        // on every exit path, including the confirm result.
        overridePendingTransition(R.anim.activity_open, R.anim.activity_close);
    }
}
