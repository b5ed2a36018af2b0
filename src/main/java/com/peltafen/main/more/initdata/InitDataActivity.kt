/*
 * Wipes chosen business data. It loads the clearable items along with the admin's name and phone,
 * lets the user tick items, and sends a code to the admin on request. Submit checks the ids and
 * the code with checkInitData, and only after that succeeds sends the same map to submitInitData
 * and closes. Every request goes through call, which shows a loading dialog and turns any error
 * into a toast.
 */
package com.peltafen.main.more.initdata

import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.peltafen.common.base.BaseActivity
import com.peltafen.common.http.RxSchedulers
import com.peltafen.main.MyRetrofit
import com.peltafen.main.R
import com.peltafen.utils.utils.ToastUtils
import com.uber.autodispose.AutoDispose
import io.reactivex.Flowable

/**
 * 数据初始化：勾选要清除的数据，管理员短信验证后清除
 */
class InitDataActivity : BaseActivity() {

    private val adapter = InitDataListAdapter()

    override fun getLayoutId(): Int = R.layout.activity_init_data

    override fun initTitle() {
        super.initTitle()
        findViewById<TextView>(R.id.tv_title).text = "数据初始化"
        findViewById<TextView>(R.id.tv_right).text = "清除记录"
        findViewById<TextView>(R.id.tv_right).setOnClickListener {
            startActivity(Intent(mContext, InitDataLogActivity::class.java))
        }
    }

    override fun initView() {
        super.initView()
        findViewById<RecyclerView>(R.id.recyclerview).layoutManager = LinearLayoutManager(mContext)
        findViewById<RecyclerView>(R.id.recyclerview).adapter = adapter
        findViewById<TextView>(R.id.tv_get_code).setOnClickListener {
            call(MyRetrofit.create.getInitDataCode()) { ToastUtils.showToast("验证码已发送至管理员手机") }
        }
        findViewById<TextView>(R.id.btn_submit).setOnClickListener { submit() }
        call(MyRetrofit.create.getInitData()) {
            adapter.setNewData(it.buttonList)
            findViewById<TextView>(R.id.tv_admin).text = "管理员：${it.adminName} ${it.adminMobile}"
        }
    }

    private fun submit() {
        // Ids of the checked items; the same map goes to both the check request and the submit
        // request.
        val ids = adapter.data.filter { it.isChecked }.map { it.id }
        val code = findViewById<EditText>(R.id.et_code).text.toString().trim()
        // The selection is checked before the code, so when neither is given only the selection
        // prompt appears.
        when {
            ids.isEmpty() -> ToastUtils.showToast("请选择要清除的数据")
            code.isEmpty() -> ToastUtils.showToast("请输入验证码")
            else -> {
                val map = hashMapOf<String, Any>("ids" to ids, "code" to code)
                call(MyRetrofit.create.checkInitData(map)) {
                    // Nested inside the check's success, so clearing never runs when the check
                    // fails.
                    call(MyRetrofit.create.submitInitData(map)) {
                        ToastUtils.showToast("数据已清除")
                        finish()
                    }
                }
            }
        }
    }

    /**
     * On error the success callback is skipped, which also stops any follow-up request nested
     * inside it.
     */
    private fun <T : Any> call(flowable: Flowable<T>, success: (T) -> Unit) {
        showLoadingDialog()
        flowable.compose(RxSchedulers.compose()).`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                hideLoadingDialog()
                success(it)
            }, {
                hideLoadingDialog()
                ToastUtils.showToast(it.message)
            })
    }
}
