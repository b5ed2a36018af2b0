/*
 * Binds a TargetBean to a rank row by setting the name and score text and animating a disabled
 * seekbar from zero to the score. Values are scaled by 1000, so fractional scores become integer
 * progress. A rebind cancels the running animation before starting a new one.
 */
package com.peltafen.main.performance.ranklist

import android.animation.ValueAnimator
import android.view.View

import com.peltafen.common.base.BaseHolder
import com.peltafen.main.data.TargetBean

import kotlinx.android.extensions.CacheImplementation
import kotlinx.android.extensions.ContainerOptions
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_rank.view.*

@ContainerOptions(cache = CacheImplementation.SPARSE_ARRAY)
class RankListHolder(val view: View) : BaseHolder<TargetBean>(view), LayoutContainer {

    override val containerView: View
        get() = view

    private var progressAnimator: ValueAnimator? = null

    override fun refreshView(bean: TargetBean) {
        super.refreshView(bean)
        // Cancelling first stops the previous bean's animation from overwriting this row after the
        // holder is reused.
        progressAnimator?.cancel()

        try {
            val max = bean.fullmark.toInt() * 1000
            val progress = bean.score.toFloat() * 1000


            containerView.seekbar.max = max
            containerView.seekbar.isEnabled = false

            val animator = ValueAnimator.ofInt(0, progress.toInt())
            progressAnimator = animator
            // Duration scales with the score's share of fullmark: a score of 45 out of 90 gives
            // 45000*2000/90000 = 1000 ms.
            animator.duration = (progress * 2000 / max).toLong()

            animator.addUpdateListener { valueAnimator ->
                val currentPlayTime = valueAnimator.animatedValue as Int
                containerView.seekbar?.apply {
                    this.progress = currentPlayTime
                }
            }
            animator.start()
        }catch (e: Exception) {
            // An unparsable fullmark or score skips only the animation, and the texts below are
            // still set.
            e.printStackTrace()
        }

        containerView.tv_name.text = bean.name
        containerView.tv_score.text = bean.score
    }

}
