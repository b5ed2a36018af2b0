/*
 * Lets the user pick suppliers from a list and save them as housekeeper settings. initData loads
 * the suppliers into ShopManagerChoseAdapter, and both the row checkboxes and the select-all
 * checkbox write the items' selected flags. The confirm button gathers the ids of the selected
 * items and posts them, closing the screen on success.
 */
package com.peltafen.main.more

import android.widget.Button
import android.widget.CheckBox
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.peltafen.common.GlobalApplication
import com.peltafen.common.base.BaseActivity
import com.peltafen.common.http.RxSchedulers
import com.peltafen.main.MyRetrofit
import com.peltafen.main.R
import com.peltafen.utils.utils.ToastUtils
import com.peltafen.utils.utils.UIUtils
import com.peltafen.view.view.recycler.DefaultSpaceItemDecoration
import com.uber.autodispose.AutoDispose
import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/main/ShopManagerSetActivity")
class ShopManagerSetActivity : BaseActivity() {

    var choseAll = false

    var mAdapter = ShopManagerChoseAdapter()

    override fun getLayoutId(): Int {
        return R.layout.activity_function_shop_manager

    }

    override fun initView() {
        super.initView()
        initRecyclerView()
        findViewById<CheckBox>(R.id.cb_select).setOnCheckedChangeListener { buttonView, isChecked ->
            // 判断是否点击过
            if (!buttonView.isPressed()) {
                // Only user taps pass the isPressed check, so a programmatic change to this box
                // does not reset every row.
                return@setOnCheckedChangeListener
            }
            choseAll = isChecked
            // Every loaded item takes the new state, and the whole list is redrawn so the row
            // checkboxes show it.
            mAdapter.data.map {
                it.selected = isChecked
            }
            mAdapter.notifyDataSetChanged()
        }
        findViewById<Button>(R.id.btn_ok).setOnClickListener {
            // Only ids of items whose selected flag is true are collected. For example, with rows
            // A, B and C where B and C are ticked, the list [B.id, C.id] is sent under
            // supplierIds.
            var selectList = ArrayList<Any?>()
            mAdapter.data.map {
                if (it.selected) {
                    selectList.add(it.id)
                }
            }
            // When nothing is selected, no request is made and a prompt toast is shown instead.
            if (selectList.isNotEmpty()) {

                var params: HashMap<String, Any> = HashMap()
                params.put("supplierIds", selectList)
                showLoadingDialog()
                // The request is bound to scopeProvider, so it is disposed with the activity. On
                // success the dialog is hidden, a confirmation is shown and the screen closes; on
                // error the message is toasted and the screen stays open.
                MyRetrofit.create.setHousekeeperSetting(params)
                    .compose(RxSchedulers.compose())
                    .`as`(AutoDispose.autoDisposable(scopeProvider))
                    .subscribe(
                        {
                            hideLoadingDialog()
                            ToastUtils.showToast("设置成功")
                            finish()
                        }
                    ) { e ->
                        hideLoadingDialog()
                        ToastUtils.showToast(e?.message)
                    }
            } else {
                ToastUtils.showToast("请选择供应商")
            }
        }
    }

    private fun initRecyclerView() {
        var deco = DefaultSpaceItemDecoration(
            UIUtils.getDimens(
                GlobalApplication.getContext(),
                R.dimen.dp_1
            )
        )
        findViewById<RecyclerView>(R.id.rv_list).addItemDecoration(deco)
        // The layout manager and empty view are set before the adapter is attached. The empty
        // layout is shown while the supplier list has no items.
        findViewById<RecyclerView>(R.id.rv_list).setLayoutManager(LinearLayoutManager(mContext))
        mAdapter.setEmptyView(R.layout.mps_page_empty, findViewById<RecyclerView>(R.id.rv_list))

        findViewById<RecyclerView>(R.id.rv_list).adapter = mAdapter
    }


    override fun initData() {
        super.initData()
        MyRetrofit.create.getHousekeeperSuppliers()
            .compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(
                { list ->
                    hideLoadingDialog()
                    // setNewData replaces the whole list, so each row starts from the selected
                    // flag carried by the loaded items. A failed load only hides the dialog and
                    // leaves the empty view showing.
                    mAdapter.setNewData(list)
                }
            ) { e ->
                hideLoadingDialog()
            }
    }
}
