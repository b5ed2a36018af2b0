/*
 * Shows push notifications and routes a tapped push to its screen. showNotification posts a system
 * notification whose tap sends a broadcast carrying the PushData to NotificationClickReceiver,
 * which calls dealNews. dealNews chooses by newsType. Type 1 loads sale categories, picks one
 * automatically or through a dialog, then fetches the warehouse order and opens the stocking
 * screen. Types 2 and 3 open H5 detail pages, and type 4 opens the news center. showTopView builds
 * an in-app top banner from a Toast whose window parameters are changed by reflection, and it
 * reuses one shared view.
 */
package com.syvolio.getui.service

import android.app.Notification
import android.app.PendingIntent
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Build
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import android.widget.Toast
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.peltafen.common.GlobalApplication
import com.peltafen.common.base.BaseActivity
import com.peltafen.common.http.RxSchedulers
import com.peltafen.common.utils.AppManager
import com.peltafen.utils.utils.ToastUtils
import com.syvolio.core.MpsUrlConstants
import com.syvolio.core.data.WarehouseOrderData
import com.syvolio.core.dialog.CategoryChoseDialog
import com.syvolio.core.utils.JumpUtil
import com.syvolio.getui.R

/**
 * description：顶部Toast
 */
object NotificationToast {
    /**
     * The view is inflated once with the application context and shared by every banner.
     * showTopView uses its parent to tell whether it is still on screen.
     */
    private val view: View? = View.inflate(GlobalApplication.getContext(), R.layout.view_notification_toast, null)

    fun showNotification(pushData: PushData) {
        //发送通知
        val notificationId = (System.currentTimeMillis()/1000).toInt()
        val pushIntent = Intent(GlobalApplication.getContext(), NotificationClickReceiver::class.java)
        pushIntent.putExtra("pushData", pushData)
        // From Android 12 every PendingIntent must declare mutability, so it is immutable there.
        // Older versions use FLAG_UPDATE_CURRENT, which replaces the extras of a matching pending
        // intent.
        val pendingIntent: PendingIntent? = if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.S) {
            PendingIntent.getBroadcast(
                GlobalApplication.getContext(), notificationId, pushIntent, PendingIntent.FLAG_IMMUTABLE)
        }else{
            PendingIntent.getBroadcast(
                GlobalApplication.getContext(), notificationId, pushIntent, PendingIntent.FLAG_UPDATE_CURRENT)
        }
        // The notification is posted to channel id "message".
        val notification = NotificationCompat.Builder(GlobalApplication.getContext(), "message")
            .setSmallIcon(R.mipmap.ic_mps_factory_launcher) // 设置通知图标
            .setLargeIcon(
                BitmapFactory.decodeResource(
                    GlobalApplication.getContext().resources,
                    R.mipmap.ic_mps_factory_launcher
                )
            )
            .setContentTitle(pushData.title)
            .setContentText(pushData.content)
            .setChannelId("message")
            .setAutoCancel(true) // 设置是否点击自动取消通知
            .setOngoing(false) // 设置是否持续显示通知
            .setPriority(NotificationCompat.PRIORITY_MAX) // 设置通知的优先级
            .setDefaults(Notification.DEFAULT_ALL)
            .setContentIntent(pendingIntent)
            .build()

        NotificationManagerCompat.from(GlobalApplication.getContext()) // 发送通知
            .notify(notificationId, notification)
    }

    private fun showTopView(pushData: PushData) {
        // Shows a banner only if the view inflated and is not already attached to a window.
        if (view != null && view.parent == null) {
            try {
                val tvTitle = view.findViewById<TextView>(R.id.tv_title)
                val tvContent = view.findViewById<TextView>(R.id.tv_content)
                tvTitle.text = pushData.title
                tvContent.text = pushData.content
                //通过反射修改Toast的显示参数
                val toast = Toast.makeText(GlobalApplication.getContext(), "", Toast.LENGTH_LONG)
                // Reaches Toast's internal mTN and its mParams by reflection. If a field is
                // missing, the catch below prints the error and no banner appears.
                val mTNField = toast.javaClass.getDeclaredField("mTN")
                mTNField.isAccessible = true
                val mTnObj = mTNField[toast]
                val mParamsField = mTnObj.javaClass.getDeclaredField("mParams")
                mParamsField.isAccessible = true
                val mParamsValue = mParamsField[mTnObj] as WindowManager.LayoutParams
                //修改动画
                mParamsValue.windowAnimations = R.style.Notification_Toast
                //超大
                mParamsValue.width = WindowManager.LayoutParams.MATCH_PARENT
                mParamsValue.height = WindowManager.LayoutParams.WRAP_CONTENT
                // Assigns the flags instead of adding to them, so every default flag of the toast
                // window is replaced by this one.
                mParamsValue.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                //添加点击事件在此处
                view.setOnClickListener {
                    // Hides the banner through mTN before routing, so it does not stay up over the
                    // opened screen.
                    hideToast(mTnObj)
                    dealNews(pushData)
                }
                toast.setView(view)
                toast.setGravity(
                    Gravity.TOP, 0,
                    0
                )
                toast.show()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun dealNews(pushData: PushData) {
        // Any newsType not listed here, such as 5 or 101, does nothing when tapped.
        when (pushData.newsType) {
            1 -> {//扫码入库通知
                showSelectCategoryDialog(pushData.thirdId)
            }
            2 -> {//用户留言
                // thirdId becomes the id query parameter. For example, thirdId "42" opens the H5
                // base plus "/app/message-detail.html?id=42" with the push title as the page
                // title.
                JumpUtil.jumpH5WithTitleActivity(MpsUrlConstants.API_SERVER_URL_H5 + "/app/message-detail.html?id=" + pushData.thirdId, pushData.title)
            }
            3 -> {//系统公告
                JumpUtil.jumpH5WithTitleActivity(MpsUrlConstants.API_SERVER_URL_H5 + "/app/notice-detail.html?id=" + pushData.thirdId, pushData.title)
            }
            4 -> {//消息中心
                JumpUtil.jumpNewsCenter()
            }
        }
    }

    private fun showSelectCategoryDialog(thirdId: String) {
        // If the current activity is not a BaseActivity, this cast throws. If there is none,
        // loading dialogs are skipped.
        val topActivity = AppManager.getAppManager()
            .currentActivity() as BaseActivity?
        if (topActivity != null) {
            topActivity.showLoadingDialog()
        }
        MyRetrofit.create
            .getCategoryData()
            .compose(RxSchedulers.compose())
            .subscribe({ categoryData ->
                if (topActivity != null) {
                    topActivity.hideLoadingDialog()
                }
                // With exactly one category, its id is used without a dialog. With none or
                // several, the dialog opens, but only if an activity is present. Otherwise nothing
                // more happens.
                if (!categoryData.isNullOrEmpty() && categoryData!!.size == 1) {
                    requestScanImportData(topActivity, thirdId, categoryData[0].saleCategoryId)
                } else topActivity?.apply {
                    CategoryChoseDialog(this, categoryData)
                        .setBtnOkListener_2(object : CategoryChoseDialog.BtnListener {
                            override fun onBtnOkClick(choseCategoryId: String) {
                                // this@apply is the top activity, which hosts the loading dialog
                                // for the order request.
                                requestScanImportData(this@apply, thirdId, choseCategoryId)
                            }
                        }).show()
                }
            }) { e: Throwable ->
                if (topActivity != null) {
                    topActivity.hideLoadingDialog()
                }
                // On failure the loading dialog is closed and the throwable's message is shown as
                // a toast.
                ToastUtils.showToast(e.message)
            }
    }

    /**
     * 扫码入库，获取订单信息
     */
    private fun requestScanImportData(
        topActivity: BaseActivity?,
        thirdId: String,
        choseCategoryId: String
    ) {
        topActivity?.showLoadingDialog()
        // thirdId is sent as the configId query parameter.
        MyRetrofit.create.qrWarehousingGetData(thirdId)
            .compose(RxSchedulers.compose())
            .subscribe({ data: WarehouseOrderData ->
                topActivity?.hideLoadingDialog()
                // The chosen category overwrites the one returned with the order before the
                // stocking screen opens.
                data.saleCategoryId = choseCategoryId
                JumpUtil.WarehousingStockActivity(data)
            }) { e: Throwable ->
                topActivity?.hideLoadingDialog()
                ToastUtils.showToast(e.message)
            }
    }


    /**
     *
     * 通过反射调用mTN里面的handleHide方法
     * @param mTnObj
     */
    private fun hideToast(mTnObj: Any) {
        try {
            // Calls Toast's hidden handleHide on mTN. A failure is only printed, and the banner
            // then stays until the toast times out.
            val handleHideMethod = mTnObj.javaClass.getDeclaredMethod("handleHide")
            handleHideMethod.isAccessible = true
            handleHideMethod.invoke(mTnObj)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
