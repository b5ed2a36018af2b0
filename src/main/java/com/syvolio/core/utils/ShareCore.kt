/*
 * Shares delivery-order data as a mini program card through WxShareUtil, using ShareData's path
 * and title.
 */
package com.syvolio.core.utils

import android.graphics.Bitmap

import com.syvolio.core.data.ShareData

object ShareCore {

    fun deliverOrderShare(shareData: ShareData, bitmap: Bitmap) {
        WxShareUtil.shareWxMiniProgram(shareData.path, shareData.title, "详情", bitmap)
    }
}
