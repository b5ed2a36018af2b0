/*
 * Submits a delivery order for products chosen on an earlier screen. initView reads the product
 * list and order id from the fragment arguments and wires the deliver button to submitData.
 * submitData posts the remark, the order id, a fixed deliverStatus and the products. On success it
 * shows a toast, finishes the hosting activity and posts EventOrderRefresh for order lists to
 * reload. On failure it shows the error message.
 */
package com.syvolio.order.deliver

import android.view.View
import android.widget.Button
import android.widget.EditText
import com.peltafen.common.http.RxSchedulers
import com.peltafen.utils.utils.ToastUtils
import com.uber.autodispose.AutoDispose
import com.syvolio.core.base.BaseUMengFragment
import com.syvolio.core.data.ProductBeanNew
import com.syvolio.order.MyRetrofit
import com.syvolio.order.R
import com.syvolio.order.data.EventOrderRefresh
import io.reactivex.functions.Consumer
import org.greenrobot.eventbus.EventBus

class DeliverSelfRaisingFragment : BaseUMengFragment() {
    var deliverData: ArrayList<ProductBeanNew>? = null
    var orderId: String? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_self_raising
    }

    override fun initView(view: View) {
        super.initView(view)

        val arguments = arguments
        // A missing argument yields null, which is then sent as is. A value of another type throws
        // ClassCastException here.
        deliverData = arguments?.getSerializable("deliverData") as ArrayList<ProductBeanNew>?
        orderId = arguments?.getString("orderId")
        requireView().findViewById<Button>(R.id.btn_deliver).setOnClickListener { submitData() }
    }

    private fun submitData() {
        val params = HashMap<String, Any?>()
        // Trimmed text, so a blank remark is sent as an empty string.
        params["remark"] =
            requireView().findViewById<EditText>(R.id.et_remark).text.toString().trim()
        params["orderId"] = orderId
        // The same status value is sent on every submission from this fragment.
        params["deliverStatus"] = "1"
        params["addDeliverOrderDetailList"] = deliverData

        showLoadingDialog()
        MyRetrofit.create.submitDeliverOrder(params)
            .compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(Consumer { load: String? ->
                hideLoadingDialog()
                ToastUtils.showToast("发货成功")
                // finish only schedules closing, so the refresh event below is still posted in
                // this callback.
                activity?.finish()
                EventBus.getDefault().post(EventOrderRefresh(null))
            }, Consumer { throwable: Throwable ->
                hideLoadingDialog()
                ToastUtils.showToast(throwable.message)
            })
    }

    /**
     * Nothing loads lazily, since all data comes from the arguments.
     */
    override fun onStartLoad() {}
}
