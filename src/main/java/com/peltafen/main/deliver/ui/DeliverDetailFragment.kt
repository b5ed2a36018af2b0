/*
 * Shows the delivered products of one OrderDeliverDetailBean in a spaced vertical list, with a
 * header row holding its num field. initView builds the adapter, and setAdapterData later fills
 * the list and header, so calls made before initView have no effect. Tapping a row's picture sends
 * its goods id to searchPic, which fetches the pictures and opens them in a PicDialog under a
 * loading dialog.
 */
package com.peltafen.main.deliver.ui

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.peltafen.common.GlobalApplication
import com.peltafen.common.base.BaseFragment
import com.peltafen.common.http.RxSchedulers
import com.peltafen.main.MyRetrofit
import com.peltafen.main.R
import com.peltafen.main.deliver.adapter.DeliverRecordProAdapter
import com.peltafen.utils.utils.ToastUtils
import com.peltafen.utils.utils.UIUtils
import com.peltafen.view.view.recycler.DefaultSpaceItemDecoration
import com.uber.autodispose.AutoDispose
import com.syvolio.core.data.OrderDeliverDetailBean
import com.syvolio.core.data.ProductBeanNew
import com.syvolio.core.dialog.PicDialog

import kotlinx.android.synthetic.main.fragment_goods_detail.*
import kotlinx.android.synthetic.main.item_head_deliver_detail.view.*

class DeliverDetailFragment : BaseFragment() {
    // Stays null until initAdapter runs, so every safe call on it before then is skipped.
    var adapter: DeliverRecordProAdapter? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_goods_detail
    }

    override fun initView(view: View?) {
        super.initView(view)
        // Creates and attaches the adapter once the base view setup has finished.
        initAdapter()
    }

    private fun initAdapter() {
        adapter = DeliverRecordProAdapter(false)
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
        // The lambda's adapter parameter shadows the field, so the adapter!! below reads the
        // adapter that reported the click.
        adapter?.setOnItemChildClickListener { adapter, view, position ->
            //点击图片
            if (view.id == R.id.iv_pic) {
                // The cast expects every list item to be a ProductBeanNew, and goodsId is turned
                // into text for the request.
                val data = adapter!!.data[position] as ProductBeanNew
                searchPic(
                    data.goodsId.toString(),
                    data.goodsName,
                    data.manufacturerCode
                )
            }
        }
    }

    fun setAdapterData(datas: OrderDeliverDetailBean?) {
        // The empty view is shown when the detail list has no items.
        adapter?.setEmptyView(View.inflate(mContext, R.layout.mps_page_empty, null))
        // Each call builds a new header from the given bean.
        adapter?.setHeaderView(getHeadView(datas))
        adapter?.setNewData(datas?.deliverDetailList)
    }

    private fun getHeadView(data: OrderDeliverDetailBean?): View? {
        val view = View.inflate(mContext, R.layout.item_head_deliver_detail, null)
        // A num of 5 shows "5", and a null bean shows the text "null" because Kotlin's toString on
        // null returns it.
        view.tv_num.text = data?.num.toString()
        return view
    }

    fun searchPic(goodsId: String, goodsName: String, manufacturerCode: String) {
        // The loading dialog opens before the request, and both the success and the error
        // callbacks close it.
        showLoadingDialog()
        MyRetrofit.create.searchPic(goodsId)
            .compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                hideLoadingDialog()
                // The result is copied into a new ArrayList for the dialog, with an empty string
                // as the second argument.
                var picDialog = PicDialog(mContext, "", ArrayList(it))
                picDialog.setName(goodsName)
                    .setCode(manufacturerCode)
                    .show()
            }, {
                hideLoadingDialog()
                // The toast uses the application context and shows the error's message.
                ToastUtils.showToast((GlobalApplication.getContext()), it.message)
            })
    }
}
