/*
 * Hosts the main screen, where a radio group of bottom tabs picks the fragment shown in
 * fl_content. Each tab's fragment is created on first use, stored under its tag, and later only
 * hidden or shown. Main-thread EventBus subscribers let other code switch tabs, show the update
 * dialog, send print data to PrintCustomCodeUtils, toggle the floating task-center dialog, or open
 * TaskCenterActivity. Each resume refills role permissions and system config when they are empty,
 * then reloads the default value map and requests the remaining valid days. Exiting takes two back
 * presses within 2 seconds.
 */
package com.peltafen.main

import android.Manifest
import android.content.Intent
import android.os.Build
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import cn.synerel.dw.bluetoothprinterlib.PrintCustomCodeUtils
import com.peltafen.common.GlobalApplication
import com.peltafen.common.base.BaseActivity
import com.peltafen.common.http.RxSchedulers
import com.peltafen.common.permission.Permission
import com.peltafen.common.utils.AppManager
import com.peltafen.main.home.HomeFragment
import com.peltafen.main.home.HomeModuleFragment
import com.peltafen.main.more.SettingFragment
import com.peltafen.main.task_center.TaskCenterActivity
import com.peltafen.main.task_center.TaskCenterFloatDialog
import com.peltafen.utils.utils.SpUtils
import com.peltafen.utils.utils.ToastUtils
import com.umeng.analytics.MobclickAgent
import com.syvolio.core.MpsUrlConstants
import com.syvolio.core.RolePermission
import com.syvolio.core.data.EventPrintData
import com.syvolio.core.data.EventRefreshUpdate
import com.syvolio.core.data.EventStartTaskCenter
import com.syvolio.core.data.EventTaskCenterFloat
import com.syvolio.core.data.StartOrderPageEvent
import com.syvolio.core.data.UpdataBean
import com.syvolio.core.dialog.ExpireTipsDialog
import com.syvolio.core.update.UpdateMsgDialog
import cn.synerel.dw.bluetoothprinterlib.buletooth.BtUtil
import com.syvolio.core.utils.Constants
import com.syvolio.core.utils.JumpUtil
import com.syvolio.core.utils.MUserManager
import com.syvolio.core.utils.MpsUtils
import com.syvolio.core.utils.ValueKey
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.alibaba.android.arouter.facade.annotation.Route

/**
 * 主页
 */
@Route(path = "/main/main")
class MpsMainActivity : BaseActivity() {

    /**
     * Time of the last back press that showed the exit toast; starting at 0 makes the first press
     * always show it.
     */
    private var mExitTime: Long = 0

    /**
     * Created on the first EventTaskCenterFloat event and reused afterwards, so this activity
     * keeps a single floating dialog.
     */
    private var taskCenterFloatDialog: TaskCenterFloatDialog? = null

    /**
     * Fragment now visible in fl_content; null until the first tab is selected, and hidden by
     * switchFragment before the next one is shown.
     */
    private var preContent: Fragment? = null

    private val mainApi = MyRetrofit.create


    /**
     * Read once at construction; decides whether the home tab is an H5 page and, with
     * fastHasBusiness, whether the performance tab appears.
     */
    val isFastVersion = MUserManager.isFastVersion()

    val fastHasBusiness = SpUtils.getBoolean(GlobalApplication.getContext(), "key_fastVersionIsHaveAddBusiness")

    override fun getLayoutId(): Int {
        return R.layout.activity_mpsmain
    }

    /**
     * Parses ValueKey.valueJsonStr as comma-separated key:value pairs, so "a:1,b:2" puts a→1 and
     * b→2 into Constants.valueMap; clearing first makes each call replace the map, and a repeated
     * key keeps its last value.
     */
    private fun initDefData() {
        val jsonStr: String = ValueKey.valueJsonStr
        val split = jsonStr.split(",")
        Constants.valueMap.clear()
        for (s: String in split) {
            val arr = s.split(":")
            Constants.valueMap.put(arr[0], arr[1])
        }

        getSelectEffectDays()
    }

    override fun initView() {
        super.initView()


        // Registered before rb_home is checked below, so that check runs checkChange and shows the
        // first fragment.
        findViewById<RadioGroup>(R.id.rg_main).setOnCheckedChangeListener { _: RadioGroup, i: Int ->
            checkChange(i)
        }


        // The performance tab is hidden only for a fast version with no added business; in every
        // other case it is shown.
        if (isFastVersion && !fastHasBusiness) {
            findViewById<RadioButton>(R.id.rb_performance).visibility = View.GONE
        } else {
            findViewById<RadioButton>(R.id.rb_performance).visibility = View.VISIBLE
        }

        findViewById<RadioButton>(R.id.rb_home).isChecked = true

        checkNotificationsPermission()

        // The tv_simulate banner is visible only during a simulated login.
        if (MUserManager.isSimulateLogin()){
            findViewById<TextView>(R.id.tv_simulate).visibility=View.VISIBLE
        }else{
            findViewById<TextView>(R.id.tv_simulate).visibility=View.GONE
        }
    }

    //通知权限
    private fun checkNotificationsPermission() {
        // POST_NOTIFICATIONS is a runtime permission only from API 33, so older versions skip the
        // check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (!BtUtil.checkPermission(Manifest.permission.POST_NOTIFICATIONS)) {
                getNotificationsPermission()
            }
        }
    }

    @Permission(permissions = [Manifest.permission.POST_NOTIFICATIONS], rejects = ["app需请求通知权限"])
    private fun getNotificationsPermission() {
    }

    /**
     * Ids not listed here do nothing. The statistics tab falls back to the no-permission tab when
     * the role lacks KEY_STATISTICS.
     */
    private fun checkChange(i: Int) {
        if (i == R.id.rb_home) {
            switchFragment(HomeFragment.TAG)
            MobclickAgent.onEvent(mContext, "0001");
        } else if (i == R.id.rb_statistics) {
            if (MpsUtils.hasPermissionCheck(RolePermission.KEY_STATISTICS)) {
                switchFragment(Constants.TAB_STATS_TAG)
            } else {
                switchFragment(Constants.TAB_NO_PERMISSION_TAG)
            }
        } else if (i == R.id.rb_performance) {
            switchFragment(HomeModuleFragment.TAG)
        } else if (i == R.id.rb_setting) {
            switchFragment(SettingFragment.TAG)
        }
    }

    /**
     * Does nothing when the tag resolves to the fragment already shown. Otherwise the previous
     * fragment is hidden if there is one, and the new one is shown if already added or added under
     * its tag if not. commitAllowingStateLoss lets a switch started by an event run even after
     * state is saved.
     */
    private fun switchFragment(tag: String) {
        val fragment = getFragment(tag)
        if (fragment != null && fragment != preContent) {
            val transaction = fm.beginTransaction()
            val pre = preContent
            if (fragment.isAdded && pre != null) {
                transaction.hide(pre).show(fragment).commitAllowingStateLoss()
            } else {
                if (pre == null) {
                    if (fragment.isAdded) {
                        transaction.show(fragment).commitAllowingStateLoss()
                    } else {
                        transaction.add(R.id.fl_content, fragment, tag).commitAllowingStateLoss()
                    }
                } else {
                    transaction.hide(pre).add(R.id.fl_content, fragment, tag).commitAllowingStateLoss()
                }
            }
            // Recorded after the commit so the next switch knows what to hide.
            preContent = fragment
        }
    }

    /**
     * Reuses the instance already registered under the tag, so a tab keeps its state across
     * switches instead of being recreated.
     */
    private fun getFragment(tag: String): Fragment {
        val fragment = fm.findFragmentByTag(tag)
        return fragment ?: getFragmentByTag(tag)
    }

    /**
     * Builds a fresh fragment for a tag. In the fast version home is an H5 page, statistics is
     * always an H5 dashboard, and an unknown tag falls back to HomeFragment.
     */
    private fun getFragmentByTag(tag: String): Fragment {
        if (TextUtils.equals(HomeFragment.TAG, tag)) {
            if (isFastVersion) {
                return JumpUtil.getH5Fragment(MpsUrlConstants.API_SERVER_URL_H5_FACTORY + "/association/process-plant/quick", false, true)
            }
            return HomeFragment()
        } else if (TextUtils.equals(Constants.TAB_STATS_TAG, tag)) {
            return JumpUtil.getH5Fragment(MpsUrlConstants.API_SERVER_URL_H5_FACTORY + "/data-board/dashboard")
        } else if (TextUtils.equals(HomeModuleFragment.TAG, tag)) {
            return HomeModuleFragment()
        } else if (TextUtils.equals(SettingFragment.TAG, tag)) {
            return SettingFragment()
        } else if (TextUtils.equals(Constants.TAB_NO_PERMISSION_TAG, tag)) {
            return NoPermissionFragment()
        }
        return HomeFragment()
    }

    /**
     * Toggling the radio button goes through the same listener and permission check as a tap;
     * RadioButton.toggle does nothing when the button is already checked.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onOrderResetEvent(event: StartOrderPageEvent) {
        if (event.tag == Constants.TAB_STATS_TAG) {
            Constants.CURRENT_ORDER_TYPE = event.tag;
            findViewById<RadioButton>(R.id.rb_statistics).toggle()
        } else if (event.tag == Constants.TAB_STORE_TAG) {
            findViewById<RadioButton>(R.id.rb_performance).toggle()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateResetEvent(event: EventRefreshUpdate) {
        // Equal version codes do nothing; only a strictly newer appCode shows the dialog.
        if (event.data.appCode > MpsUrlConstants.VERSION_CODE) {
            showUpdateMsgDialog(event.data)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateResetEvent(event: EventPrintData) {
        val printData = event.data
        // Null or empty print data is dropped before reaching the printer utility.
        if (printData.isNullOrEmpty()) {
            return
        }
        PrintCustomCodeUtils.printProductCodeBean(event.data, null, 3)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCreateFloatEvent(event: EventTaskCenterFloat) {
        if (taskCenterFloatDialog == null) {
            taskCenterFloatDialog = TaskCenterFloatDialog(this)
        }

        // Shows only if not already showing and dismisses only if showing, so a repeated event
        // with the same flag has no further effect.
        if (event.isShow && taskCenterFloatDialog != null && !taskCenterFloatDialog!!.isShow()) {
            taskCenterFloatDialog?.show()
        }
        if (!event.isShow && taskCenterFloatDialog != null && taskCenterFloatDialog!!.isShow()) {
            taskCenterFloatDialog?.dismiss()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventStartTaskCenter(event: EventStartTaskCenter) {
        startActivity(Intent(mContext, TaskCenterActivity::class.java))
    }

    /**
     * Uses the top activity from AppManager so the dialog appears above any screen opened over
     * this one, falling back to this activity.
     */
    private fun showUpdateMsgDialog(data: UpdataBean) {
        var activity = AppManager.getAppManager().currentActivity()
        if (activity == null) {
            activity = this
        }
        val dialog = UpdateMsgDialog(activity)
        dialog.initDialog(data).showDialog()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Presses at 10000 ms and 11500 ms differ by 1500, which is not above 2000, so the
            // second press exits; any longer gap only shows the toast again and resets the time.
            if ((System.currentTimeMillis() - mExitTime) > 2000) { //两次按键小于2秒时，退出应用
                ToastUtils.showToast(GlobalApplication.getContext(), "再按一次退出程序")
                mExitTime = System.currentTimeMillis()
            } else {
                finish()
                // Analytics exceptions are swallowed so the exit still proceeds.
                try {
                    MobclickAgent.onKillProcess(this)
                } catch (e: Exception) {
                }

                System.exit(0)
            }

            // Consuming the back key stops the default handler from finishing the activity on the
            // first press.
            return true
        }

        return super.onKeyDown(keyCode, event)
    }

    override fun onResume() {
        super.onResume()

        var refresh = false
        // Permissions are first rebuilt from local data, and only if still empty fetched from the
        // server. refresh marks that the default data must be reloaded.
        if (Constants.rolePermissionData == null || Constants.rolePermissionData!!.isEmpty()) {
            MpsUtils.dealUserPermission()
            if (Constants.rolePermissionData == null || Constants.rolePermissionData!!.isEmpty()) {
                getUserPermissionTree()
            }
            refresh = true
        }

        // Config is fetched asynchronously, so initDefData runs right away rather than after the
        // response. A resume with both permissions and config already filled makes no requests.
        if (Constants.systemConfigMap.isNullOrEmpty()) {
            getSystemConfig()
            initDefData()
        } else {
            if(refresh){
                initDefData()
            }
        }
    }

    private fun getSelectEffectDays() {
        rxManager.subscribe(
            MyRetrofit.create.getSelectEffectDays().compose(RxSchedulers.compose()),
            scopeProvider, { days ->
                val expireTime = days.effectEndTime?.split(" ")?.get(0)
                MUserManager.saveExpireTime(expireTime)
                if (MpsUtils.toInt(days.residueDays) <= 7) {
                    ExpireTipsDialog(mContext).setText(days.residueDays, days.managerPhone).show()
                }
            }, {
                hideLoadingDialog()
            })
    }

    private fun getUserPermissionTree() {
        // On success the tree goes both to permission handling and to MUserManager storage.
        rxManager.subscribe(MyRetrofit.create.getUserFunctionData().compose(RxSchedulers.compose()), scopeProvider, {
            hideLoadingDialog()
            MpsUtils.dealUserPermission(it)
            MUserManager.saveAuthDataTree(it)
        }, {
            hideLoadingDialog()
        })
    }


    /**
     * Rebuilds systemConfigMap as skey→svalue, with a later duplicate skey winning. Errors are
     * ignored, leaving the map empty so the next onResume asks again.
     */
    fun getSystemConfig() {
        rxManager.subscribe(mainApi.getSystemConfig().compose(RxSchedulers.compose()), scopeProvider, {
            Constants.systemConfigMap.clear()
            it.forEach {
                Constants.systemConfigMap[it.skey] = it.svalue
            }
        }, {
        })
    }
}
