/*
 * Hands a File from the "saveFile" extra to AndroidFileShare.shareWechatFriend with request code
 * 51. It finishes when that request's result returns, when the ll_all area is tapped, or at once
 * with a toast if the file is null or missing.
 */
package com.peltafen.main.client.detail

import android.content.Intent
import android.widget.LinearLayout

import com.peltafen.common.base.BaseActivity
import com.peltafen.main.R
import com.peltafen.utils.utils.ToastUtils

import java.io.File

class TransparentPdfActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_transparent
    }

    val SHARE_PDF_CODE = 51

    override fun initView() {
        super.initView()
        findViewById<LinearLayout>(R.id.ll_all).setOnClickListener {
            finish()
        }
        val saveFile = intent.getSerializableExtra("saveFile") as File?
        if (saveFile != null && saveFile.exists())
            AndroidFileShare.shareWechatFriend(this, saveFile, SHARE_PDF_CODE)
        else {
            ToastUtils.showToast("文件不存在")
            finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == SHARE_PDF_CODE)
            finish()
    }
}
