/*
 * Edits the color and size rows of one warehouse product passed in through the intent, then posts
 * the edited product back over EventBus and closes. The list starts as a single row built from the
 * product's own fields. Rows can be added blank, merged from a batch selection screen, or replaced
 * outright by it. Each row's color or size is picked in a dialog loaded from the server, and the
 * dialog rejects a color and size pair that another row already has. The color and size search
 * boxes each debounce typing with their own last time, last term and Handler, and onDestroy clears
 * both Handlers.
 */
package com.peltafen.main.warehousing.skuedit

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jakewharton.rxbinding2.view.RxView
import com.peltafen.common.GlobalApplication
import com.peltafen.common.base.BaseActivity
import com.peltafen.common.http.RxSchedulers
import com.peltafen.main.MyRetrofit
import com.peltafen.main.R
import com.peltafen.main.data.ResultData
import com.peltafen.main.view.SelectColorDialog
import com.peltafen.main.view.SelectSizeDialog
import com.peltafen.utils.utils.AppUtils
import com.peltafen.utils.utils.ToastUtils
import com.peltafen.utils.utils.Validator
import com.uber.autodispose.AutoDispose
import com.syvolio.core.RolePermission
import com.syvolio.core.data.ColorBean
import com.syvolio.core.data.ProductBeanNew
import com.syvolio.core.data.ProductSkuAos
import com.syvolio.core.data.SizeBean
import com.syvolio.core.data.WareHouseSkuEditEvent
import com.syvolio.core.utils.Constants
import org.greenrobot.eventbus.EventBus
import java.util.concurrent.TimeUnit

class WareHouseSkuEditActivity : BaseActivity() {
    /**
     * Request codes for the batch selection screen: onActivityResult merges its result for
     * REQUEST_ADD and replaces the whole list for REQUEST_MODIFY.
     */
    private val REQUEST_ADD = 111
    private val REQUEST_MODIFY = 222

    private val adapter: WareHouseModifySkuAdapter by lazy { WareHouseModifySkuAdapter() }
    private var productData: ProductBeanNew? = null
    /**
     * Footer views; they stay null when no footer is added, which is why they are only reached
     * through safe calls.
     */
    private var tv_modify: TextView? = null
    private var ll_content: LinearLayout? = null
    /**
     * Index read from the intent (0 when absent) and sent back unchanged in the
     * WareHouseSkuEditEvent.
     */
    private var position = 0
    override fun getLayoutId(): Int {
        return R.layout.activity_warehouse_sku_edit
    }

    override fun initTitle() {
        super.initTitle()
        val tv_title = findViewById<TextView>(R.id.tv_title)
        tv_title.setText("编辑")
    }

    override fun initView() {
        super.initView()
        // When the extra is missing, productData stays null and the seeded row gets null color,
        // size and ids, with stock 0.
        productData = intent.getSerializableExtra("productBean") as ProductBeanNew?
        position = intent.getIntExtra("position",0)
        findViewById<EditText>(R.id.et_name).setText(productData?.goodsName)
        findViewById<EditText>(R.id.et_code).setText(productData?.manufacturerCode)
        initAdapter()
        initListener()
    }

    private fun initListener() {
        // throttleFirst keeps only the first tap in each one-second window, so a double tap cannot
        // post the event twice; errors are ignored.
        RxView.clicks(findViewById<Button>(R.id.btn_confirm)).throttleFirst(1, TimeUnit.SECONDS).`as`(AutoDispose.autoDisposable(scopeProvider)).subscribe({
            checkInfo()
        },{})
    }

    /**
     * Validation runs in order and stops with a toast at the first failure: at least one row, then
     * every row has both size and color, then name and code contain no emoji. The event is posted
     * and the screen finished only after all checks pass.
     */
    private fun checkInfo() {
        val list = adapter.data as ArrayList<ProductSkuAos>
        if(list.isEmpty()){
            ToastUtils.showToast(GlobalApplication.getContext(),"请添加商品规格")
            return
        }
        for (aos in list) {
            if(TextUtils.isEmpty(aos?.size) || TextUtils.isEmpty(aos?.color)){
                ToastUtils.showToast(GlobalApplication.getContext(),"还有颜色或者尺码未选择，请检查")
                return
            }
        }
        AppUtils.hindSoftInputWindow(mContext as Activity)
        // The adapter's rows are stored on the product here, before the name and code checks run.
        productData?.skuList = list
        val goodNumber = findViewById<EditText>(R.id.et_code).text.toString().trim()
        val goodName = findViewById<EditText>(R.id.et_name).text.toString().trim()
        // Values are trimmed first; an empty name or code skips the emoji check and is passed on
        // as empty.
        if(!TextUtils.isEmpty(goodName) && Validator.containsEmoji(goodName)){
            ToastUtils.showToast(GlobalApplication.getContext(),"商品名称不能含有表情符号，请检查")
            return
        }
        if(!TextUtils.isEmpty(goodNumber) && Validator.containsEmoji(goodNumber)){
            ToastUtils.showToast("商品货号不能含有表情符号，请检查")
            return
        }
        // The receiver gets the product with its edited rows, plus the entered name and code as
        // separate values; productData's own name fields are not changed here.
        val data = WareHouseSkuEditEvent(productData,position,goodName,goodNumber)
        EventBus.getDefault().post(data)
        finish()
    }

    private fun initAdapter() {
        findViewById<RecyclerView>(R.id.recyclerview).layoutManager = LinearLayoutManager(mContext)
        // The footer with the add, batch add and modify actions appears only for roles holding
        // NEW_SKU; without it, existing rows can only be edited.
        if (Constants.rolePermissionData.contains(RolePermission.NEW_SKU)) {
            adapter.setFooterView(getFootView())
        }
        // Deletion starts disabled and is enabled once a batch result has been merged or applied.
        adapter.isCanDelete(false)
        findViewById<RecyclerView>(R.id.recyclerview).adapter = adapter
        // The list is reset to one seeded row, whatever skuList the incoming product carried.
        productData?.skuList = getSkuData()
        adapter.setNewData(productData?.skuList)
        // Child clicks are routed by view id: delete removes the row, while color and size load
        // their options and open a picker for that row.
        adapter.setOnItemChildClickListener { baseQuickAdapter, view, i ->
            val list = baseQuickAdapter.data as ArrayList<ProductSkuAos>
            val bean = list[i]
            when (view.id) {
                R.id.btn_delete -> {
                    baseQuickAdapter.remove(i)
                }
                R.id.tv_color -> {
                    //颜色
                    requestColors(bean, i)
                }
                R.id.tv_size -> {
                    //尺码
                    requsetSizes(bean, i)
                }
                else -> {}

            }

        }
    }

    /**
     * Builds a one-row list from the product's own color, size, code and id fields; a null realNum
     * gives stock 0.
     */
    private fun getSkuData(): ArrayList<ProductSkuAos> {
        val list = ArrayList<ProductSkuAos>()
        val aos = ProductSkuAos()
        aos.color = productData?.color
        aos.colorId = productData?.colorId
        aos.size = productData?.size
        aos.sizeId = productData?.sizeId
        aos.skuCode = productData?.skuCode
        aos.skuId = productData?.skuId
        aos.stockNum = productData?.realNum?:0
        list.add(aos)
        return list
    }


    private fun getFootView(): View {
        val view = View.inflate(mContext, R.layout.footview_warehouse_sku_add, null);
        val tv_sku_add = view.findViewById<TextView>(R.id.tv_sku_add)
        tv_modify = view.findViewById(R.id.tv_modify)
        val tv_sku_batchadd = view.findViewById<TextView>(R.id.tv_sku_batchadd)
        ll_content = view.findViewById(R.id.ll_content)
        tv_sku_add.setOnClickListener {
            // Appends a blank row; checkInfo blocks confirming until that row has a color and a
            // size.
            val list = adapter.data as ArrayList<ProductSkuAos>
            list.add(ProductSkuAos())
            adapter.notifyDataSetChanged()
        }
        tv_modify?.setOnClickListener {
            jumpToBatchAddSku(REQUEST_MODIFY)
        }
        tv_sku_batchadd?.setOnClickListener {
            jumpToBatchAddSku(REQUEST_ADD)
        }
        return view
    }

    private fun jumpToBatchAddSku(requestCode: Int) {
        startActivityForResult(Intent(mContext,WareHouseSkuSelectActivity::class.java),requestCode)
    }

    /**
     * 请求颜色管理数据
     */
    private fun requestColors(bean: ProductSkuAos, position: Int) {
        // Loads the first page of up to 1000 enabled colors, then opens the picker for the tapped
        // row; the loading dialog is hidden on both success and error.
        showLoadingDialog()
        val params: HashMap<String, Any> = HashMap()
        params["pageNo"] = 1
        params["pageSize"] = "1000"
        params["isEnable"] = true
        MyRetrofit.create.getColorManagerData(params).compose(RxSchedulers.compose()).`as`(AutoDispose.autoDisposable(scopeProvider)).subscribe({ it ->
            hideLoadingDialog()
            showSelectColorDialog(bean, it, position)
        }, {
            hideLoadingDialog()
        })
    }

    private fun showSelectColorDialog(
        bean: ProductSkuAos,
        it: ResultData<ColorBean>,
        position: Int,
    ) {
        val dialog = SelectColorDialog(mContext)
        dialog.showDialog(bean, it.list, object : SelectColorDialog.ColorDialogCallback {
            override fun getColorBean(color: ColorBean) {
                val list = adapter.data as ArrayList<ProductSkuAos>
                // The duplicate check runs only when the row already has a size and the picked
                // color differs from its current color; picking the same color again just
                // reassigns it. Example: with rows (red,M) and (blue,M), picking red on the blue
                // row is rejected, while picking blue is accepted.
                if(!list.isEmpty() && !TextUtils.isEmpty(bean?.size) && !TextUtils.equals(color?.name,bean?.color)){
                    for (aos in list) {
                        if(TextUtils.equals(color?.name,aos?.color) && TextUtils.equals(bean.size,aos?.size)){
                            ToastUtils.showToast(GlobalApplication.getContext(),"对应颜色和尺码的sku已经存在，请重新选择")
                            return
                        }
                    }
                }
                bean.colorId = color?.id
                bean.color = color?.name
                // 局部刷新当前条目 item
                adapter.notifyItemChanged(position)
                dialog.dismiss()
            }
        }, null
        ) { result ->
            val time = System.currentTimeMillis()
            // If the last search went out 501 to 999 ms ago, search at once. Otherwise cancel any
            // pending search and schedule one 500 ms later, which is sent only if the text differs
            // from the last searched term. Example: last search at t=1000; typing at t=1700 gives
            // a gap of 700 and searches immediately, while typing at t=1200 gives 200 and waits
            // until about t=1700.
            if (time - lastSearchTime in 501..999) {
                colorHandler.removeCallbacksAndMessages(null)
                requsetSearchColor(result,dialog)
            } else {
                colorHandler.removeCallbacksAndMessages(null)
                colorHandler.postDelayed(Runnable {
                    if (lastSearchData != result) {
                        requsetSearchColor(result,dialog)
                    }
                }, 500)
            }
        }
    }

    private fun requsetSearchColor(result: String,dialog: SelectColorDialog) {
        // Term and time are recorded before the request, so the next keystroke's debounce decision
        // sees this search even while it is still in flight.
        lastSearchData = result
        lastSearchTime = System.currentTimeMillis()
        MyRetrofit.create.getSearchColor("1", "500", result)
            .compose(RxSchedulers.compose()).`as`(AutoDispose.autoDisposable(scopeProvider)).subscribe({
                // Results replace the dialog's list; a failure only shows the error message.
                dialog.refreshUI(it.list!!)
            }, { ToastUtils.showToast(it.message)})
    }


    private fun requsetSizes(bean: ProductSkuAos, position: Int) {
        // Same flow as requestColors, but for sizes.
        val params: HashMap<String, Any> = HashMap()
        params["pageNo"] = 1
        params["pageSize"] = "1000"
        params["isEnable"] = true
        showLoadingDialog()
        MyRetrofit.create.getSizeManagerData(params).compose(RxSchedulers.compose()).`as`(AutoDispose.autoDisposable(scopeProvider)).subscribe({
            hideLoadingDialog()
            showSelectSizeDialog(bean, it.list!!, position)
        }, { hideLoadingDialog() })
    }

    private fun showSelectSizeDialog(
        bean: ProductSkuAos,
        it: ArrayList<SizeBean>,
        position: Int,
    ) {
        val dialog = SelectSizeDialog(mContext)
        dialog.showDialog(bean, it, object : SelectSizeDialog.SizeDialogCallback {
            override fun getSize(sizeBean: SizeBean?) {
                val list = adapter.data as ArrayList<ProductSkuAos>
                // Mirrors the color check with color and size swapped: it applies only when the
                // row has a color and the size actually changes.
                if(!list.isEmpty() && !TextUtils.isEmpty(bean?.color) && !TextUtils.equals(sizeBean?.name,bean?.size)){
                    for (aos in list) {
                        if(TextUtils.equals(sizeBean?.name,aos?.size) && TextUtils.equals(bean.color,aos?.color)){
                            ToastUtils.showToast(GlobalApplication.getContext(),"对应颜色和尺码的sku已经存在，请重新选择")
                            return
                        }
                    }
                }

                bean.sizeId = sizeBean?.id
                bean.size = sizeBean?.name
                // 局部刷新当前条目 item
                adapter.notifyItemChanged(position)
                dialog.dismiss()
            }
        }, null
        ) { result ->
            val time = System.currentTimeMillis()
            // Size search keeps its own time, term and handler, so color and size searches never
            // cancel each other.
            if (time - lastSizeSearchTime in 501..999) {
                sizeHandler.removeCallbacksAndMessages(null)
                requestSearchSize(result,dialog)
            } else {
                sizeHandler.removeCallbacksAndMessages(null)
                sizeHandler.postDelayed(Runnable {
                    if (lastSizeSearchData != result) {
                        requestSearchSize(result,dialog)
                    }
                }, 500)
            }
        }
    }

    private fun requestSearchSize(result: String,dialog: SelectSizeDialog) {
        lastSizeSearchData = result
        lastSizeSearchTime = System.currentTimeMillis()
        MyRetrofit.create.getSearchSizes("1", "500", result)
            .compose(RxSchedulers.compose()).`as`(AutoDispose.autoDisposable(scopeProvider)).subscribe({
                dialog.refreshUI(it.list!!)
            }, { ToastUtils.showToast(it.message)})
    }

    /**
     * Debounce state. Because the time starts at 0, the first keystroke's gap is far above 999 ms,
     * so it always takes the delayed path.
     */
    var lastSearchTime = 0L
    var lastSearchData: String = ""
    /**
     * Handler() binds to the looper of the thread that builds the activity, so delayed searches
     * run on that thread.
     */
    var colorHandler = Handler()
    var lastSizeSearchTime = 0L
    var lastSizeSearchData: String = ""
    var sizeHandler = Handler()
    override fun onDestroy() {
        super.onDestroy()
        // Drops pending delayed searches so none start after the activity is destroyed.
        colorHandler.removeCallbacksAndMessages(null)
        sizeHandler.removeCallbacksAndMessages(null)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results other than RESULT_OK, such as a cancelled selection, leave the list untouched.
        if(resultCode == Activity.RESULT_OK){
            if(requestCode == REQUEST_ADD){
                // Both request codes reveal ll_content and hide tv_modify.
                ll_content?.visibility = View.VISIBLE
                tv_modify?.visibility = View.GONE
                data?.let {
                    // A missing extra yields null, which dealSkuData ignores.
                    val skuData = it.getSerializableExtra("skuData") as ArrayList<ProductSkuAos>?
                    dealSkuData(skuData)
                }
            } else if(requestCode == REQUEST_MODIFY){
                ll_content?.visibility = View.VISIBLE
                tv_modify?.visibility = View.GONE
                data?.let {
                    val skuData = it.getSerializableExtra("skuData") as ArrayList<ProductSkuAos>?
                    adapter.isCanDelete(true)
                    // Modify replaces every current row, including the seeded one, with the
                    // returned list, and enables deletion.
                    adapter.setNewData(skuData)
                }
            }

        }

    }

    /**
     * Merges batch-selected rows. Into an empty list they are all added as they are; otherwise
     * each new row is added only if no current row has the same color and size. Example: with
     * current (red,M), adding (red,M) and (blue,L) appends only (blue,L). Null or empty input adds
     * nothing but still enables deletion.
     */
    private fun dealSkuData(addSkuData: ArrayList<ProductSkuAos>?) {
        adapter.isCanDelete(true)
        val list = adapter.data as ArrayList<ProductSkuAos>
        if(list.isEmpty()){
            if(addSkuData != null && !addSkuData.isEmpty()){
                adapter.addData(addSkuData)
            }

        }else{
            //进行去重添加
            if(addSkuData != null && !addSkuData.isEmpty()){
                for (aos in addSkuData) {
                    var isContain = false
                    for (skuBean in list) {
                        if(TextUtils.equals(aos?.color,skuBean?.color) && TextUtils.equals(aos?.size,skuBean?.size)){
                            // 包含
                            isContain = true
                            break
                        }
                    }
                    if(!isContain){
                        adapter.addData(aos)
                    }
                }
            }

        }
    }

}
