/*
 * Shows a secondary menu screen that displays the app version and links to the about page, the
 * version log, hosted agreement, privacy and feedback pages, and account cancellation. Tapping the
 * version row asks the server for update info through MyRetrofit. The request is scheduled by
 * RxSchedulers and bound to the activity's scope through AutoDispose. The result either gives a
 * toast saying the app is up to date or opens the update dialog. The log-upload row confirms
 * through a dialog before uploading the diagnostic log.
 */
package com.peltafen.main.more

import android.content.Intent
import android.widget.TextView
import com.alibaba.ha.adapter.service.tlog.TLogService
import com.peltafen.common.base.BaseActivity
import com.syvolio.core.MpsUrlConstants as UrlConstants
import com.peltafen.common.http.RxSchedulers
import com.peltafen.main.MyRetrofit
import com.peltafen.main.R
import com.peltafen.res.MenuTextView
import com.peltafen.utils.utils.ToastUtils
import com.uber.autodispose.AutoDispose
import com.syvolio.core.MpsUrlConstants
import com.syvolio.core.data.UpdataBean
import com.syvolio.core.dialog.BtnMsgOkListener
import com.syvolio.core.dialog.PSMsgDialog
import com.syvolio.core.update.UpdateMsgDialog
import com.syvolio.core.utils.JumpUtil
import com.syvolio.core.utils.MUserManager
import io.reactivex.functions.Consumer

class MoreSecondActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_more_second
    override fun initTitle() {
        super.initTitle()
        findViewById<TextView>(R.id.tv_title).text = "其他"
    }

    override fun initView() {
        super.initView()
        // The label is built from VERSION_NAME, so a value of 2.3.0 shows as 当前版本V2.3.0.
        findViewById<MenuTextView>(R.id.menu_version).setText("当前版本V${UrlConstants.VERSION_NAME}")
        findViewById<MenuTextView>(R.id.menu_about).setOnClickListener {
            startActivity(Intent(mContext, AboutActivity::class.java))
        }
        findViewById<MenuTextView>(R.id.menu_version).setOnClickListener {
            requestUpdata()
        }
        findViewById<MenuTextView>(R.id.menu_version_log).setOnClickListener {
            startActivity(Intent(mContext, VersionUpdateLogActivity::class.java))
        }

        //服务协议
        findViewById<MenuTextView>(R.id.menu_agreement).setOnClickListener {
            // The agreement and privacy pages are built on the special H5 base, while the feedback
            // page uses the general H5 base.
            JumpUtil.jumpH5MakeTitleActivity(MpsUrlConstants.API_SERVER_URL_H5_SPECIAL + "/agreement/license.html")
        }
        //隐私政策
        findViewById<MenuTextView>(R.id.menu_yszc).setOnClickListener {
            JumpUtil.jumpH5MakeTitleActivity(MpsUrlConstants.API_SERVER_URL_H5_SPECIAL + "/agreement/privacy.html")
        }
        //意见反馈
        findViewById<MenuTextView>(R.id.menu_feedback).setOnClickListener {
            JumpUtil.jumpH5MakeTitleActivity(MpsUrlConstants.API_SERVER_URL_H5 + "/app/feedback.html")
        }
        findViewById<MenuTextView>(R.id.menu_cancel).setOnClickListener {
            JumpUtil.jumpToCancelAccount()
        }

        // 上传日志
        findViewById<MenuTextView>(R.id.menu_log).setOnClickListener {
            PSMsgDialog(mContext)
                .setTitle("是否上传日志")
                .setMsg("")
                .setBtnOkListener_2(object : BtnMsgOkListener {
                    override fun onBtnOkClick() {
                        // The log is tagged with the current login name. The success toast appears
                        // right after this call returns and does not check any result.
                        TLogService.positiveUploadTlog(MUserManager.getLoginName())
                        ToastUtils.showToast("上传成功")
                    }

                    override fun onBtnCancelClick() {
                    }
                })
                .show()
        }
    }

    private fun requestUpdata() {
        showLoadingDialog()
        // autoDisposable ties the subscription to this activity's scope provider, so neither
        // callback runs after that scope ends.
        MyRetrofit.create.getUpdataInfo("1").compose(RxSchedulers.compose()).`as`(AutoDispose.autoDisposable(this.scopeProvider)).subscribe(
            Consumer<UpdataBean> {
                // The loading dialog is hidden in both the success and the error callback, before
                // any toast or dialog appears.
                hideLoadingDialog()
                // Only an updateSwitch of 0 counts as up to date, and any other value opens the
                // update dialog.
                if (it.updateSwitch == 0) {
                    ToastUtils.showToast("当前版本已为最新，无需更新")
                } else {
                    showUpdateMsgDialog(it)
                }
            }, Consumer<Throwable> {
                hideLoadingDialog()
                // A failure is reported by showing the throwable's message as a toast.
                ToastUtils.showToast(it.message)
            })
    }

    /**
     * 弹该版本提示框
     */
    private fun showUpdateMsgDialog(updataBean: UpdataBean) {
        // The dialog is built from the full server response so that it can show the returned
        // update details.
        UpdateMsgDialog(this).initDialog(updataBean).showDialog()
    }
}
