/*
 * Collects a free-text feedback message and posts it as the content field of one request. A
 * watcher keeps a remaining-characters counter current, and the title-bar right view acts as the
 * submit button.
 */
package com.peltafen.main.more

import android.text.Editable
import android.widget.EditText
import android.widget.TextView
import com.peltafen.common.base.BaseActivity
import com.peltafen.common.http.RxSchedulers
import com.peltafen.main.MyRetrofit
import com.peltafen.main.R
import com.peltafen.utils.utils.ToastUtils
import com.peltafen.view.impl.SimpleTextWatcher
import com.uber.autodispose.AutoDispose

class FeedbackActivity: BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_feedback
    }

    override fun initView() {
        super.initView()
        findViewById<EditText>(R.id.et_desc).addTextChangedListener(object : SimpleTextWatcher(){
            override fun afterTextChanged(p0: Editable) {
                super.afterTextChanged(p0)
                // The label counts down from 200, so after 35 characters it reads 165 followed by
                // the character unit.
                findViewById<TextView>(R.id.tv_max_length).text = "${200 - p0.length}字"
            }

        })

        findViewById<TextView>(R.id.tv_right).setOnClickListener {
            // Empty text is refused with a prompt, and no request is sent.
            if (findViewById<EditText>(R.id.et_desc).text.isNullOrEmpty()) {
                ToastUtils.showToast("请输入后提交")
                return@setOnClickListener
            }

            requestData(findViewById<EditText>(R.id.et_desc).text.toString())
        }
    }

    private fun requestData(content: String) {
        showLoadingDialog()
        val params = hashMapOf<String, Any>()
        params["content"] = content
        // On success the server message is toasted and the screen closes. On failure the screen
        // stays open, so the same text can be sent again.
        MyRetrofit.create.feedbackSub(params).compose(RxSchedulers.compose()).`as`(AutoDispose.autoDisposable(scopeProvider)).subscribe({
            hideLoadingDialog()
            ToastUtils.showToast(it.msg)
            finish()
        }, {
            hideLoadingDialog()
            ToastUtils.showToast(it.message)
        })
    }


}
