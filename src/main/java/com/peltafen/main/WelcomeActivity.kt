/*
 * Serves as the launch screen: it gets the user's consent once, starts the update check and the X5
 * web core, and then hands off to the login or main screen. If no consent flag is stored, an
 * agreement dialog appears, and accepting it stores the flag and initialises third-party
 * libraries. On SDK above 26, the update check starts at once and X5 is only initialised. On SDK
 * 26 and below, the update check waits until the X5 core is ready, or until a locally downloaded
 * core fails to install. Every update-check outcome ends in jumpToMain, which finishes this
 * activity.
 */
package com.peltafen.main

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.os.Build
import android.os.Process
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.peltafen.common.GlobalApplication
import com.peltafen.common.base.BaseActivity
import com.syvolio.core.MpsUrlConstants as UrlConstants
import com.peltafen.common.http.RxSchedulers
import com.peltafen.common.utils.AppManager
import com.peltafen.main.utils.LibInitUtils
import com.peltafen.utils.utils.SpUtils
import com.peltafen.utils.utils.ThreadUtils
import com.peltafen.utils.utils.ToastUtils
import com.peltafen.utils.utils.UIUtils
import com.peltafen.view.view.dialog.MessageDialog
import com.tencent.smtt.sdk.QbSdk
import com.tencent.smtt.sdk.TbsListener
import com.uber.autodispose.AutoDispose
import com.syvolio.core.MpsUrlConstants
import com.syvolio.core.data.UpdataBean
import com.syvolio.core.dialog.PSMsgDialog
import com.syvolio.core.download.DownLoadX5
import com.syvolio.core.update.UpdateMsgDialog
import com.syvolio.core.utils.Constants
import com.syvolio.core.utils.JumpUtil
import com.syvolio.core.utils.MUserManager
import java.io.File

class WelcomeActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_welcome
    }

    override fun initData() {
        super.initData()

        // Empties the shared config map so each pass through this screen starts with no entries.
        Constants.systemConfigMap.clear()

        val type = SpUtils.getCacheString(this, Constants.KEY_TYPE_SQ)
        // A missing or empty flag means the agreement was never accepted, so the dialog must run
        // before anything else starts.
        if (type == null || type.isEmpty()) {
            showSqDialog()
        } else {
            // This uses the same cutoff as initTbs, which skips requestUpdata above 26, so each
            // launch path makes a single update request.
            if (Build.VERSION.SDK_INT > 26) {
                requestUpdata()
            }
            initTbs()
        }
    }

    /**
     * Runs only from the dialog's accept button, after the consent flag has been saved.
     */
    private fun initThirdLibs() {
        LibInitUtils.initThirdLibs()
        if (Build.VERSION.SDK_INT > 26) {
            requestUpdata()
        }
        initTbs()
    }

    private fun showSqDialog() {
        val dialog = MessageDialog(mContext)
        val tv_link = dialog.tv_link
        setTextLinkClick(tv_link)
        // Cancelable is false, so the user must pick a button. Left exits the app. Right stores
        // "true", which makes the next launch take the else branch in initData.
        dialog.setTitle("云e宝工厂版平台用户协议与隐私政策").setMsg("您的信任对我们非常重要，我们深知个人信息对您的重要性，我们将按法律法规要求，采取相应安全保护措施，尽力保护您的个人信息安全可控。鉴此，云e宝工厂版服务提供者（或简称“我们”）制定本《法律声明及隐私权政策》（下称“本政策/本隐私权政策”）并提醒您仔细阅读如下协议内容").setMsgGrivaty(Gravity.LEFT).setLeft("取消").setRight("同意").setBtnLeftListener { AppManager.getAppManager().AppExit(mContext) }.setBtnRightListener {
            SpUtils.saveCacheString(this, Constants.KEY_TYPE_SQ, "true")
            initThirdLibs()
        }.setCancelable(false).show()
    }

    private fun setTextLinkClick(textView: TextView) {
        // ClickableSpan clicks only fire when the TextView uses a link movement method.
        textView.movementMethod = LinkMovementMethod.getInstance()
        val spannableString = SpannableStringBuilder("《用户协议》和《隐私政策》")
        // Range 0 to 6 covers the first bracketed title, which is six characters. The joining
        // character at index 6 stays plain. Range 7 to 13 covers the second title, so editing the
        // text means recalculating both ranges.
        spannableString.setSpan(object : ClickableSpan() {
            override fun onClick(view: View) {
                JumpUtil.jumpH5MakeTitleActivity(MpsUrlConstants.API_SERVER_URL_H5_SPECIAL + "/agreement/license.html")
            }

            override fun updateDrawState(ds: TextPaint) {
                // super keeps the default link styling, such as the underline, and only the colour
                // is replaced afterwards.
                super.updateDrawState(ds)
                ds.color = UIUtils.getColor(GlobalApplication.getContext(), R.color.color_2f5cb2)
            }
        }, 0, 6, 0)
        spannableString.setSpan(object : ClickableSpan() {
            override fun onClick(view: View) {
                JumpUtil.jumpH5MakeTitleActivity(MpsUrlConstants.API_SERVER_URL_H5_SPECIAL + "/agreement/privacy.html")
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = UIUtils.getColor(GlobalApplication.getContext(), R.color.color_2f5cb2)
            }
        }, 7, 13, 0)
        textView.setText(spannableString, TextView.BufferType.SPANNABLE)
        textView.visibility = View.VISIBLE
    }


    /**
     * An updateSwitch of 0 goes straight on; any other value shows the update dialog. On error the
     * app still moves on and then toasts the message. AutoDispose ties the subscription to
     * scopeProvider.
     */
    internal fun requestUpdata() {
        MyRetrofit.create
                .getUpdataInfo("1")
                .compose(RxSchedulers.compose())
                .`as`(AutoDispose.autoDisposable(scopeProvider))
                .subscribe({ updataBean ->
                    if (updataBean.updateSwitch == 0) {
                        jumpToMain()
                    } else {
                        showUpdateMsgDialog(updataBean)
                    }
                }, { throwable ->
                    jumpToMain()
                    ToastUtils.showToast(throwable.message)
                })
    }

    private fun showUpdateMsgDialog(updataBean: UpdataBean) {
        // The dialog's callback is the only route from here to the next screen.
        val dialog = UpdateMsgDialog(this) {
            jumpToMain()
        }
        dialog.initDialog(updataBean).showDialog()
    }

    val TAG = "X5内核加载"

    private fun initTbs() {
        if (!QbSdk.isTbsCoreInited()) {// 设置X5初始化完成的回调接口
            //预初始化结果回调接口
            Log.e(TAG, "开始初始化")
            QbSdk.initX5Environment(GlobalApplication.getContext(), object : QbSdk.PreInitCallback {
                override fun onViewInitFinished(b: Boolean) {
                    Log.e(TAG, "加载内核是否成功:$b")
                    // Above 26, the update check has already started from initData or
                    // initThirdLibs, so returning here prevents a second request.
                    if (Build.VERSION.SDK_INT > 26) {
                        return
                    }
                    // A failed core load on older SDKs starts the manual download-and-install flow
                    // instead of the update check.
                    if (!b) {
                        Log.e(TAG, "加载本地x5内核")
                        showTbsDialog()
                    } else {
                        requestUpdata()
                    }
                }

                override fun onCoreInitFinished() {
                    Log.e(TAG, "初始化完成")
                }
            })
        } else {
            // If the core is already initialised, older SDKs continue straight to the update
            // check; newer ones have already started it.
            if (Build.VERSION.SDK_INT <= 26) {
                Log.e(TAG, "已经初始化")
                requestUpdata()
            }
        }
    }

    private fun showTbsDialog() {
        val dialog = PSMsgDialog(mContext).setTitle("温馨提示")
        dialog.setMsg("正在下载x5内核，请耐心等待")
        dialog.setSingle("预计30秒")
        dialog.show()
        dialog.setNotDismiss(false)
        // Download callbacks update the dialog through runOnUiThread. The retry button reuses the
        // same downloader instance through reload.
        val x = DownLoadX5()
        x.downloadApk({ progress ->
            ThreadUtils.runOnUiThread { dialog.setMsg("正在下载x5内核，请耐心等待\n当前进度$progress%") }
        }, { success, s ->
            if (!success) {
                ThreadUtils.runOnUiThread {
                    dialog.setMsg("内核下载失败，请检查网络情况")
                    dialog.setSingle("点击重试")
                    dialog.setBtnSingleListener_2 {
                        x.reload()
                    }
                }
            } else {
                ThreadUtils.runOnUiThread { dialog.setMsg("内核下载完成，正在安装\n请耐心等待...") }
                // Installation starts only when the callback gives a non-empty path to an existing
                // file.
                if (!s.isNullOrEmpty() && File(s).exists()) {

                    QbSdk.reset(GlobalApplication.getContext())
                    QbSdk.installLocalTbsCore(GlobalApplication.getContext(), 46248, s)
                    QbSdk.setTbsListener(object : TbsListener {
                        override fun onDownloadFinish(i: Int) {
                            Log.d(TAG, "load$i")
                        }

                        override fun onInstallFinish(i: Int) {
                            Log.d(TAG, "finish$i")
                            ThreadUtils.runOnUiThread {
                                // An install code of 200 is handled as success and offers a
                                // restart. Any other code lets the user continue to the update
                                // check.
                                if (i == 200) {
                                    dialog.setMsg("安装成功！请重启应用")
                                    dialog.setSingle("重启应用")
                                    dialog.setBtnSingleListener_2 {
                                        dialog.dismiss()
                                        restartApp()
                                    }
                                } else {
                                    dialog.setMsg("安装失败！可能无法正常使用")
                                    dialog.setSingle("确定")
                                    dialog.setBtnSingleListener_2 {
                                        dialog.dismiss()
                                        requestUpdata()
                                    }
                                }
                            }
                        }

                        override fun onDownloadProgress(i: Int) {
                            Log.d(TAG, "progress$i")
                        }
                    })
                }
            }
        })

    }


    /**
     * Schedules the launch intent one second ahead with a one-shot PendingIntent and then kills
     * the current process. The alarm relaunches the app with the REBOOT extra. If no launch intent
     * is found, putExtra is skipped.
     */
    fun restartApp() {
        val intent = baseContext.packageManager
                .getLaunchIntentForPackage(baseContext.packageName)
        intent?.putExtra("REBOOT", "reboot")
        val restartIntent = PendingIntent.getActivity(
                applicationContext, 0, intent,
                PendingIntent.FLAG_ONE_SHOT
        )
        val mgr = getSystemService(Context.ALARM_SERVICE) as AlarmManager
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, restartIntent)
        Process.killProcess(Process.myPid())
    }

    /**
     * 跳转到MainActivity页或登录页
     */
    private fun jumpToMain() {
        // Only the presence of a stored version is checked, so a value saved by any version counts
        // as a previous start. On first start the user is set as logged out and sent to login.
        if (TextUtils.isEmpty(SpUtils.getString(GlobalApplication.getContext(), "appVersion"))) {
            //本地没有保存版本号，就是第一次启动
            MUserManager.setLogin(false)//设为非登录状态
            SpUtils.saveString(GlobalApplication.getContext(), "appVersion", UrlConstants.VERSION_NAME)//保存本地的版本号

            ARouter.getInstance().build("/login/LoginActivity").navigation()
        } else {
            if (MUserManager.isLogin()) {
                ARouter.getInstance().build("/main/main").navigation()
            } else {
                ARouter.getInstance().build("/login/LoginActivity").navigation()
            }
        }
        // Finishing removes this screen from the back stack, so back from the next screen does not
        // return here.
        finish()
    }

}
