/*
 * Lists the products of one order that can be delivered, lets the user enter quantities, and hands
 * the chosen products to OrderDeliverActivity. initView reads the order, customer and store ids
 * from the launching intent. It then builds the adapter with a header view and fetches that
 * order's products into it. The deliver button keeps only the rows with a quantity above zero. If
 * none remain it shows a toast; otherwise it forwards the rows and the three ids, sets RESULT_OK
 * and closes this screen.
 */
package com.syvolio.order.deliver

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.peltafen.common.base.BaseActivity
import com.peltafen.common.http.RxSchedulers
import com.peltafen.utils.utils.ToastUtils
import com.uber.autodispose.AutoDispose
import com.syvolio.core.data.ProductBeanNew
import com.syvolio.order.MyRetrofit
import com.syvolio.order.R
import io.reactivex.functions.Consumer
import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/order/DeliverProductActivity")
class DeliverProductActivity : BaseActivity() {
    /**
     * Null when the intent lacks the extra. orderId chooses which products are fetched, and all
     * three ids are forwarded unchanged to OrderDeliverActivity.
     */
    private var orderId: String? = null
    private var customerId: String? = null
    private var storeId: String? = null

    /**
     * Created in initAdapter before the click listener is attached, so the adapter!! in checkInfo
     * finds it set.
     */
    private var adapter: DeliverProductAdapter? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_deliver_product
    }

    override fun initTitle() {
        super.initTitle()
        findViewById<TextView>(R.id.tv_title).text = "发货"
    }

    override fun initView() {
        super.initView()

        val intent = intent
        if (intent != null) {
            orderId = intent.getStringExtra("orderId")
            customerId = intent.getStringExtra("customerId")
            storeId = intent.getStringExtra("storeId")

            // Optional caption for the deliver button; a missing or empty value keeps the layout's
            // own text.
            val tvNext = intent.getStringExtra("tvNext")
            if (!TextUtils.isEmpty(tvNext)) {
                findViewById<Button>(R.id.btn_deliver).text = tvNext
            }
        }

        initAdapter()
        requestData()

        findViewById<Button>(R.id.btn_deliver).setOnClickListener { checkInfo() }
    }

    private fun checkInfo() {
        val deliverData = adapter!!.data
        val searchBeans = ArrayList<ProductBeanNew>()

        // Filters by the quantity each row holds. For example, quantities 0, 2, 0 and 5 forward
        // two products.
        for (searchBean in deliverData) {
            if (searchBean.num > 0) {
                searchBeans.add(searchBean)
            }
        }
        if (searchBeans.isEmpty()) {
            ToastUtils.showToast("请输入发货数量")
        } else {
            val intent = Intent(mContext, OrderDeliverActivity::class.java)
            intent.putExtra("deliverData", searchBeans)
            intent.putExtra("orderId", orderId)
            intent.putExtra("customerId", customerId)
            intent.putExtra("storeId", storeId)

            // The next screen starts before this one finishes. RESULT_OK is only seen by a caller
            // that launched this screen for a result.
            startActivity(intent)
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    private fun requestData() {
        showLoadingDialog()
        // A missing orderId is sent as an empty string. The loading dialog shown above is hidden
        // on both the success path and the error path.
        MyRetrofit.create.deliverProductData(orderId ?: "")
            .compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(Consumer { searchBeans: ArrayList<ProductBeanNew> ->
                hideLoadingDialog()
                // Replaces the whole list with the response.
                adapter?.setNewData(searchBeans)
            }, Consumer { throwable: Throwable ->
                hideLoadingDialog()
                // On failure only the message is shown, and the list keeps its previous contents.
                ToastUtils.showToast(throwable.message)
            })
    }

    private fun initAdapter() {
        findViewById<RecyclerView>(R.id.recyclerview).layoutManager = LinearLayoutManager(mContext)
        adapter = DeliverProductAdapter()
        adapter!!.setHeaderView(headView)

        findViewById<RecyclerView>(R.id.recyclerview).adapter = adapter
    }

    /**
     * Each read inflates a new header view with no parent.
     */
    private val headView: View
        get() {
            return View.inflate(mContext, R.layout.layout_head_deliver_pro, null)
        }
}
