/*
 * Builds the system settings screen: a fixed set of menu entries, each shown or hidden by the
 * current user's role permissions, plus a nested list of product attribute categories. initView
 * attaches click handlers first, then the outer adapter, then the permission-based visibility, so
 * every menu gets a handler whether or not it ends up visible. Menu clicks open either a native
 * screen or an H5 page under the factory H5 base URL. Tapping an attribute in the nested list
 * opens the product configuration screen in modify mode for that attribute.
 */
package com.peltafen.main.more

import android.content.Intent
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peltafen.common.base.BaseActivity
import com.peltafen.main.R
import com.peltafen.main.more.initdata.InitDataActivity
import com.peltafen.main.more.manager.role.RoleManagerActivity
import com.peltafen.main.more.settleconfig.AddorModifySettleConfigActivity
import com.peltafen.main.product.configmanager.ProductConfigManagerActivity
import com.peltafen.res.MenuTextView
import com.peltafen.res.NewMenuTextView
import com.peltafen.view.view.NestRecyclerView
import com.syvolio.core.MpsUrlConstants
import com.syvolio.core.RolePermission
import com.syvolio.core.data.CategoryBean
import com.syvolio.core.data.ProductAttributeBean
import com.syvolio.core.utils.JumpUtil
import com.syvolio.core.utils.MUserManager
import com.syvolio.core.utils.MpsUtils

class SystemSettingActivity : BaseActivity(){

     /**
      * Outer adapter of category rows; each row builds its own inner adapter for that category's
      * attributes.
      */
     private lateinit var adaper:CategoryAttributeAdaper
     private  var superEmployee = false
    override fun getLayoutId(): Int {
        return R.layout.activity_system_setting
    }

    override fun initView() {
        super.initView()
        initListener()
        initAdapter()
        dealPermission()
        superEmployee = intent.getBooleanExtra("superEmployee",false)
    }

    /**
     * Each entry's visibility is set in both branches, so the result depends only on the current
     * permission checks and not on the layout's default visibility.
     */
    private fun dealPermission() {
        if (MpsUtils.hasPermissionCheck(RolePermission.STAFF_MANAGER)) {
            //员工管理
            findViewById<NewMenuTextView>(R.id.menu_staff).visibility = View.VISIBLE
        } else {
            findViewById<NewMenuTextView>(R.id.menu_staff).visibility = View.GONE
        }
        if (MpsUtils.hasPermissionCheck(RolePermission.SETTLEMENT_CONFIG, false)) {
            //收款账户
            findViewById<NewMenuTextView>(R.id.menu_settlement).visibility = View.VISIBLE
        } else {
            findViewById<NewMenuTextView>(R.id.menu_settlement).visibility = View.GONE
        }
        if (MpsUtils.hasPermissionCheck(RolePermission.ROLE_PERMISSION, false)) {
            //角色配置
            findViewById<NewMenuTextView>(R.id.menu_role).visibility = View.VISIBLE
        } else {
            findViewById<NewMenuTextView>(R.id.menu_role).visibility = View.GONE
        }
        // The process setting entry needs both conditions: produce type must equal the string "1"
        // and the permission must be granted; if either fails, the entry is hidden.
        if (MUserManager.getProduceType() == "1" && MpsUtils.hasPermissionCheck(RolePermission.ROLE_GX_SET)) {
            //工序设置
            findViewById<NewMenuTextView>(R.id.menu_gx_set).visibility = View.VISIBLE
        } else {
            findViewById<NewMenuTextView>(R.id.menu_gx_set).visibility = View.GONE
        }
        // Besides toggling the delivery warning entry, this sets the divider on the process
        // setting entry, drawing it only when delivery warning is visible.
        if (MpsUtils.hasPermissionCheck(RolePermission.DELIVER_RISK, false)) {
            //超时预警设置
            findViewById<NewMenuTextView>(R.id.menu_gx_set).setIsShowLine(true)
            findViewById<NewMenuTextView>(R.id.menu_deliver_risk).visibility =
                View.VISIBLE
        } else {
            findViewById<NewMenuTextView>(R.id.menu_gx_set).setIsShowLine(false)
            findViewById<NewMenuTextView>(R.id.menu_deliver_risk).visibility = View.GONE
        }
    }

    private fun initAdapter(){
        findViewById<NestRecyclerView>(R.id.recyclerview).layoutManager=LinearLayoutManager(mContext)
        adaper= CategoryAttributeAdaper()
        findViewById<NestRecyclerView>(R.id.recyclerview).adapter=adaper
    }

    private  fun initListener(){
        // Settlement and role open native activities; staff, process setting and delivery warning
        // append their path to the H5 factory base URL, e.g. base + "/staff-list".
        findViewById<NewMenuTextView>(R.id.menu_settlement).setOnClickListener {
            startActivity(Intent(mContext,AddorModifySettleConfigActivity::class.java))
        }
        findViewById<NewMenuTextView>(R.id.menu_staff).setOnClickListener{
            JumpUtil.jumpH5MakeTitleActivity(MpsUrlConstants.API_SERVER_URL_H5_FACTORY + "/staff-list")
        }
        findViewById<NewMenuTextView>(R.id.menu_role).setOnClickListener{
            startActivity(Intent(mContext,RoleManagerActivity::class.java))
        }
        findViewById<NewMenuTextView>(R.id.menu_gx_set).setOnClickListener{
            JumpUtil.jumpH5MakeTitleActivity(MpsUrlConstants.API_SERVER_URL_H5_FACTORY + "/setting-process")
        }
        findViewById<NewMenuTextView>(R.id.menu_deliver_risk).setOnClickListener{
            JumpUtil.jumpH5MakeTitleActivity(MpsUrlConstants.API_SERVER_URL_H5_FACTORY + "/delivery-warn")
        }
        // dealPermission never hides the data initialization entry, so every user who reaches this
        // screen can open it.
        findViewById<NewMenuTextView>(R.id.menu_init_data).setOnClickListener{
            startActivity(Intent(mContext,InitDataActivity::class.java))
        }


    }

    /**
     * Sets the fixed screen title and hides the divider under the title bar.
     */
    override fun initTitle() {
        super.initTitle()
        findViewById<TextView>(R.id.tv_title).text = "系统设置"
        findViewById<View>(R.id.title_line).visibility = View.GONE
    }

    /**
     * Binds one category per row: its name plus a nested vertical list of its attributes.
     */
    class  CategoryAttributeAdaper : BaseQuickAdapter<CategoryBean, BaseViewHolder>(R.layout.item_setting_attribute){


        override fun convert(helper: BaseViewHolder, item: CategoryBean) {
            helper.getView<TextView>(R.id.tv_name).text=item.saleCategoryName
            // A fresh layout manager and inner adapter are created on every bind, so a recycled
            // row never keeps the previous category's attributes or click handler.
            helper.getView<NestRecyclerView>(R.id.recyclerview).layoutManager=LinearLayoutManager(mContext)
            var itemadapter=ItemAttributeAdapter()
            helper.getView<NestRecyclerView>(R.id.recyclerview).adapter=itemadapter
            itemadapter.setNewData(item.list)
            // The position comes from the inner adapter, so it indexes this row's item.list; the
            // attribute's id and name go out as the id and title extras alongside TYPE_MODIFY.
            itemadapter.setOnItemClickListener { adapter, view, position ->
                var bean=itemadapter.data[position] as ProductAttributeBean
                var intent= Intent(mContext,ProductConfigManagerActivity::class.java).apply {
                    putExtra("type",ProductConfigManagerActivity.TYPE_MODIFY)
                    putExtra("id",bean.attributeId)
                    putExtra("title",bean.attributeName)
                }
                mContext.startActivity(intent)
            }
        }
    }
    /**
     * Renders one attribute by setting its name as the menu title; clicks are handled by the
     * listener the parent row installs.
     */
    class  ItemAttributeAdapter : BaseQuickAdapter<ProductAttributeBean, BaseViewHolder>(R.layout.item_setting_item_attribute){


        override fun convert(helper: BaseViewHolder, item: ProductAttributeBean) {
            helper.getView<MenuTextView>(R.id.menu_text).setMenuTitle(item.attributeName)
        }
    }



}
