/*
 * Screen for creating a product category, optionally nested under a parent. Tapping the classify
 * menu fetches the category tree and opens SelectClassifyDialog, whose callback stores the chosen
 * parent in selectId and updates the menu label. The confirm button validates the typed name, then
 * posts it with the optional parentId to addClassify. On success it closes the screen and
 * broadcasts EventRefreshClassify so listening screens reload.
 */
package com.peltafen.main.product.classify

import android.widget.Button
import android.widget.TextView
import com.peltafen.common.base.BaseActivity
import com.peltafen.common.http.RxSchedulers
import com.peltafen.main.MyRetrofit
import com.peltafen.main.R
import com.peltafen.main.data.ClassifyBean
import com.peltafen.main.more.manager.classify.EventRefreshClassify
import com.peltafen.main.view.SelectClassifyDialog
import com.peltafen.res.MenuEditTextView
import com.peltafen.res.MenuTextView
import com.peltafen.utils.utils.ToastUtils
import com.peltafen.utils.utils.Validator
import com.uber.autodispose.AutoDispose
import com.syvolio.core.utils.MpsUtils
import android.text.TextUtils
import org.greenrobot.eventbus.EventBus

class ClassifyAddActivity : BaseActivity() {
    /**
     * Parent category id picked in the dialog; it is null until a choice is made and becomes an
     * empty string when the dialog returns no bean, and TextUtils.isEmpty treats both cases alike,
     * so parentId is left out of the request.
     */
    var selectId: String? = null
    override fun getLayoutId() = R.layout.activity_add_classify

    override fun initView() {
        super.initView()
        findViewById<MenuTextView>(R.id.menu_classify).setOnClickListener {
            requestData()
        }
        findViewById<Button>(R.id.btn_confirm).setOnClickListener {
            var name =  findViewById<MenuEditTextView>(R.id.et_name).getText().toString()
            // Checks run in this order and each failure shows a toast and returns before any
            // request: empty name, then special characters, then emoji.
            if (name.length == 0){
                ToastUtils.showToast("请输入分类名称")
                return@setOnClickListener
            }
            if (MpsUtils.containsSpecialChar(name)) {
                ToastUtils.showToast("输入内容不能包含特殊符号，请检查")
                return@setOnClickListener
            }
            if (Validator.containsEmoji(name)) {
                ToastUtils.showToast("输入内容不能包含表情符号，请检查")
                return@setOnClickListener
            }
            val map = HashMap<String, String>()
            map["name"] = name
            if (!TextUtils.isEmpty(selectId)) {
                map["parentId"] = selectId!!
            }
            // The loading dialog is hidden in both the success and error branches, so every
            // outcome of the request closes it.
            showLoadingDialog()
            MyRetrofit.create.addClassify(map)
                .compose(RxSchedulers.compose())
                .`as`(AutoDispose.autoDisposable(scopeProvider))
                .subscribe({
                    hideLoadingDialog()
                    ToastUtils.showToast("新增成功")
                    finish()
                    // Posted after finish(); SelectClassifyActivity handles this event by
                    // reloading its category list.
                    EventBus.getDefault().post(EventRefreshClassify())
                }, {
                    hideLoadingDialog()
                    ToastUtils.showToast(it.message)
                })
        }
    }

    override fun initTitle() {
        super.initTitle()
        findViewById<TextView>(R.id.tv_title).text = "新增分类"
    }

    /*
    * 拉去分类数据
    * */
    private fun requestData() {
        showLoadingDialog()
        MyRetrofit.create.getClassifyData()
            .compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe ({
                hideLoadingDialog()
                SelectClassifyDialog(mContext).showDialog(
                    selectId,
                    it
                ) { bean: ClassifyBean? ->
                    if (bean == null){
                        findViewById<MenuTextView>(R.id.menu_classify).text = "请选择"
                        selectId = ""
                    }else{
                        findViewById<MenuTextView>(R.id.menu_classify).text = bean.name
                        selectId = bean.id
                    }
                }
            },{
                ToastUtils.showToast(it.message)
                hideLoadingDialog()
            })
    }
}
