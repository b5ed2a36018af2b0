/*
 * Edits the user's name. initData fills the field from the "realName" extra and keeps the "phone"
 * extra. The confirm button sends the typed name, that phone and the current user ID to the
 * server. On success the name is handed back to the caller under "name" with RESULT_OK and the
 * screen closes; on failure it stays open and shows the error.
 */
package com.peltafen.main.more.me

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import com.peltafen.common.base.BaseActivity
import com.peltafen.common.http.RxSchedulers
import com.peltafen.main.MyRetrofit
import com.peltafen.main.R
import com.peltafen.res.MenuEditTextView
import com.peltafen.utils.utils.ToastUtils
import com.uber.autodispose.AutoDispose
import com.syvolio.core.utils.MUserManager

class SetNameActivity : BaseActivity() {
    /**
     * Read from the launching intent in initData and sent back unchanged with each update; it is
     * null when the caller passed no "phone" extra.
     */
    var phone: String? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_set_name
    }

    override fun initTitle() {
        super.initTitle()
        findViewById<TextView>(R.id.tv_title).setText("姓名")

    }

    override fun initData() {
        super.initData()
        phone = intent.getStringExtra("phone")
        val realName = intent.getStringExtra("realName")
        findViewById<MenuEditTextView>(R.id.menu_name).setText(realName)


    }

    override fun initView() {
        super.initView()
        findViewById<TextView>(R.id.btn_confirm).setOnClickListener(View.OnClickListener {
            // Unlike the password screen, this value is not trimmed, so a name made only of spaces
            // passes the empty check and is sent as typed.
            val et_name = findViewById<MenuEditTextView>(R.id.menu_name).getText().toString()
            if (TextUtils.isEmpty(et_name)) {
                ToastUtils.showToast("请输入姓名")
                return@OnClickListener
            }
            val hashMap = HashMap<String, String?>()
            hashMap["username"] = et_name
            hashMap["phone"] = phone
            hashMap["id"] = MUserManager.getUserID()

            showLoadingDialog()
            MyRetrofit.create.modifyMeinfoFactory(hashMap as HashMap<String, String>)
                .compose(RxSchedulers.compose())
                .`as`(AutoDispose.autoDisposable(scopeProvider))
                .subscribe({
                    hideLoadingDialog()
                    val intent = Intent()
                    intent.putExtra("name", et_name)
                    // The caller gets the new name through its activity-result handling and can
                    // show it without reloading the profile.
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                },
                    {
                        hideLoadingDialog()
                        ToastUtils.showToast(it.message)

                    })

        })
    }
}
