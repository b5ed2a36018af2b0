/*
 * Lists an order's products in a spaced vertical list without a header or an empty view. The list
 * passed to setAdapterData is kept in orderDetailList and given to the adapter. That adapter
 * exists only after initView, so data set before then is kept but not shown. Tapping a product's
 * picture loads its pictures with searchPic and shows them in a PicDialog.
 */
package com.peltafen.main.deliver.ui

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.peltafen.common.GlobalApplication
import com.peltafen.common.base.BaseFragment
import com.peltafen.common.http.RxSchedulers
import com.peltafen.main.MyRetrofit
import com.peltafen.main.R
import com.peltafen.main.deliver.adapter.GoodsDetailAdapter
import com.peltafen.utils.utils.ToastUtils
import com.peltafen.utils.utils.UIUtils
import com.peltafen.view.view.recycler.DefaultSpaceItemDecoration
import com.uber.autodispose.AutoDispose
import com.syvolio.core.data.ProductBeanNew
import com.syvolio.core.dialog.PicDialog

import kotlinx.android.synthetic.main.fragment_goods_detail.*

import java.util.ArrayList

class GoodsDetailFragment : BaseFragment() {
    /**
     * Stays null until initView, so every safe call on it before then is skipped.
     */
    var adapter: GoodsDetailAdapter? = null
    /**
     * Holds the most recent list passed to setAdapterData and is the same instance the adapter
     * received.
     */
    var orderDetailList = ArrayList<ProductBeanNew>()

    override fun getLayoutId(): Int {
        return R.layout.fragment_goods_detail
    }

    override fun initView(view: View?) {
        super.initView(view)
        initAdapter()
    }

    private fun initAdapter() {
        adapter = GoodsDetailAdapter()
        rv_list.layoutManager = LinearLayoutManager(activity)
        // Adds a gap of the dp_10 dimension between rows.
        rv_list.addItemDecoration(
            DefaultSpaceItemDecoration(
                UIUtils.getDimens(
                    activity, com.syvolio.core.R.dimen.dp_10
                )
            )
        )
        rv_list.adapter = adapter
        // Only clicks on the iv_pic child start a picture lookup.
        adapter?.setOnItemChildClickListener { _, view, position ->
            //点击图片
            if (view.id == R.id.iv_pic) {
                // The cast expects every item to be a ProductBeanNew, and the id is turned into
                // text for the request.
                val data = adapter!!.data[position] as ProductBeanNew
                searchPic(
                    data.goodsId.toString(),
                    data.goodsName,
                    data.manufacturerCode
                )
            }
        }
    }

    fun setAdapterData(orderDetailList: ArrayList<ProductBeanNew>) {
        // The field is replaced, not copied, so later changes to the caller's list also show up
        // here.
        this.orderDetailList = orderDetailList
        adapter?.setNewData(orderDetailList)
    }

    fun searchPic(goodsId: String, goodsName: String, manufacturerCode: String) {
        // The loading dialog opens first, and both callbacks close it.
        showLoadingDialog()
        MyRetrofit.create.searchPic(goodsId)
            .compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                hideLoadingDialog()
                // The result is copied into a new ArrayList with an empty string as the second
                // argument, and the name and code are set before the dialog is shown.
                var picDialog = PicDialog(mContext, "", ArrayList(it))
                picDialog.setName(goodsName)
                    .setCode(manufacturerCode)
                    .show()
            }, {
                hideLoadingDialog()
                // The failure is reported as a toast with the error's message on the application
                // context.
                ToastUtils.showToast((GlobalApplication.getContext()), it.message)
            })
    }
}
