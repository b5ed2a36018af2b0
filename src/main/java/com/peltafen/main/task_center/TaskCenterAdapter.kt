/*
 * Binds each export task in the task-center list to one row, turning its status into an icon, a
 * coloured status text and an action button. Downloading, deleting, viewing and checking for a
 * local copy are all handed out through the nullable callbacks. If a callback is left null, its
 * button does nothing, and a finished export never shows as downloaded.
 */
package com.peltafen.main.task_center

import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peltafen.main.R
import com.peltafen.main.data.TaskCenterBean

class TaskCenterAdapter : BaseQuickAdapter<TaskCenterBean, BaseViewHolder>(R.layout.item_task_center) {

    // 下载回调
    var onDownloadListener: ((bean: TaskCenterBean) -> Unit)? = null
    /**
     * Receives the id of a failed export; a missing id is passed as an empty string.
     */
    var onDeleteListener: ((id: String) -> Unit)? = null

    // 查看该下载是否存在回调
    var onCheckHasDownLoad: ((bean: TaskCenterBean) -> Boolean)? = null
    var onLookListener: ((bean: TaskCenterBean) -> Unit)? = null

    override fun convert(helper: BaseViewHolder, item: TaskCenterBean) {
        helper.setText(R.id.tv_task_item_title, item.exportName ?: "")

        val icon = helper.getView<ImageView>(R.id.tv_task_item_icon)
        val status = helper.getView<TextView>(R.id.tv_task_item_status)
        val action = helper.getView<TextView>(R.id.tv_task_item_actions)

        // Branches are tested top down. Status 1 reaches the first branch only when
        // onCheckHasDownLoad returns true. An unset callback yields null, which fails the == true
        // test and falls through to the download branch.
        when {
            // 勾：下载完成
            item.status == 1 && onCheckHasDownLoad?.invoke(item) == true -> {
                icon.setImageResource(R.mipmap.ic_checked_green)
                // Rows are recycled, so every branch resets the icon animation and the click
                // listener. Without this, a reused row would keep a previous spinner or button
                // handler.
                icon.clearAnimation()

                status.text = "下载成功"
                status.setTextColor(ContextCompat.getColor(mContext, R.color.color_00B42B))

                action.text = "立即查看"
                action.setTextColor(ContextCompat.getColor(mContext, R.color.color_7468F2))
                action.setOnClickListener { onLookListener?.invoke(item) }
            }
            // 感叹号：下载
            item.status == 1 -> {
                icon.setImageResource(R.mipmap.ic_sigh_blue)
                icon.clearAnimation()

                status.text = "导出完成"
                status.setTextColor(ContextCompat.getColor(mContext, R.color.color_037bff))

                action.text = "立即下载"
                action.setTextColor(ContextCompat.getColor(mContext, R.color.color_7468F2))
                action.setOnClickListener { onDownloadListener?.invoke(item) }
            }
            // 叉：删除
            item.status == 2 -> {
                icon.setImageResource(R.mipmap.ic_close_red)
                icon.clearAnimation()

                status.text = "导出失败"
                status.setTextColor(ContextCompat.getColor(mContext, R.color.color_F53F3F))

                action.text = "删除"
                action.setTextColor(ContextCompat.getColor(mContext, R.color.color_999999))
                action.setOnClickListener { onDeleteListener?.invoke(item.id ?: "") }
            }
            // 其他都是加载状态
            else -> {
                icon.setImageResource(R.mipmap.ic_loading_new_anim)
                rotateAnim(icon)

                status.text = "导出中（文件可能较大，预计等待1-60秒）"
                status.setTextColor(ContextCompat.getColor(mContext, R.color.color_999999))

                action.text = ""
                // The empty listener replaces the handler a recycled row may still hold, so
                // tapping the blank action does nothing.
                action.setOnClickListener { }
            }
        }
    }

    /**
     * Builds a new animation on every bind. startAnimation replaces any animation already on the
     * view, so rebinding a loading row restarts the spin rather than adding a second one.
     */
    private fun rotateAnim(iconImageView: ImageView) {
        // 设置动画（旋转模式，中心坐标都在中心点）
        val rotateAnimation = RotateAnimation(
            0.0f, 360.0f,
            Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f
        )
        // 旋转时长，单位为毫秒
        rotateAnimation.duration = 1000
        // 重复，始终从头执行
        rotateAnimation.repeatMode = -1
        // 设置重复次数为无限次
        rotateAnimation.repeatCount = -1
        // 设置匀速
        rotateAnimation.interpolator = LinearInterpolator()
        // 开启动画
        iconImageView.startAnimation(rotateAnimation)
    }
}
