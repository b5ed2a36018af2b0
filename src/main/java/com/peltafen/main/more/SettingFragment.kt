/*
 * The "Me" tab: shows the current user's name, phone, company and expiry from MUserManager and
 * opens the settings screens. The system-settings entry appears only when hasPermissionCheck
 * passes for SYSTEM_SETTING, and it sends the admin flag as superEmployee. The user fields are
 * read again on every onResume and whenever the fragment is unhidden, so changes made elsewhere
 * show on return.
 */
package com.peltafen.main.more

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.peltafen.common.base.BaseFragment
import com.peltafen.main.R
import com.peltafen.main.more.help.HelpCenterActivity
import com.peltafen.main.more.me.MeInfoActivity
import com.syvolio.core.RolePermission
import com.syvolio.core.utils.JumpUtil
import com.syvolio.core.utils.MUserManager
import com.syvolio.core.utils.MpsUtils

/**
 * 我的：账号信息与设置入口
 */
class SettingFragment : BaseFragment() {

    override fun getLayoutId(): Int = R.layout.fragment_setting

    override fun initView(view: View?) {
        super.initView(view)
        val root = requireView()
        // Visibility is decided once, when the view is built, and is not rechecked on resume.
        root.findViewById<View>(R.id.menu_system).visibility =
            if (MpsUtils.hasPermissionCheck(RolePermission.SYSTEM_SETTING, false)) View.VISIBLE else View.GONE
        root.findViewById<View>(R.id.ll_user).setOnClickListener {
            open(MeInfoActivity::class.java)
        }
        root.findViewById<View>(R.id.menu_system).setOnClickListener {
            startActivity(Intent(mContext, SystemSettingActivity::class.java).putExtra("superEmployee", MUserManager.getUserIsAdmin()))
        }
        root.findViewById<View>(R.id.menu_print).setOnClickListener { JumpUtil.jumpPrintManager() }
        root.findViewById<View>(R.id.menu_plug).setOnClickListener { open(FunctionPlugActivity::class.java) }
        root.findViewById<View>(R.id.menu_days).setOnClickListener { open(DaysRemainingActivity::class.java) }
        root.findViewById<View>(R.id.menu_help).setOnClickListener { open(HelpCenterActivity::class.java) }
        root.findViewById<View>(R.id.menu_feedback).setOnClickListener { open(FeedbackActivity::class.java) }
        root.findViewById<View>(R.id.menu_invite).setOnClickListener { open(ShareInviteWindowActivity::class.java) }
        root.findViewById<View>(R.id.menu_more).setOnClickListener { open(MoreSecondActivity::class.java) }
    }

    override fun onResume() {
        super.onResume()
        refreshUser()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) refreshUser()
    }

    private fun refreshUser() {
        // view is null before the view is created and after it is destroyed; in that case nothing
        // is refreshed.
        val root = view ?: return
        root.findViewById<TextView>(R.id.tv_name).text = MUserManager.getUserName()
        root.findViewById<TextView>(R.id.tv_phone).text = MUserManager.getPhoneNumber()
        root.findViewById<TextView>(R.id.tv_company).text = MUserManager.getProviderName()
        // With no expiry time the line is empty, so the 有效期至 prefix is not shown alone.
        root.findViewById<TextView>(R.id.tv_expire).text = MUserManager.getExpireTime()?.let { "有效期至 $it" } ?: ""
    }

    /**
     * Starts the given activity with a plain intent and no extras.
     */
    private fun open(cls: Class<*>) = startActivity(Intent(mContext, cls))

    companion object {
        val TAG = "SettingFragment"
    }
}
