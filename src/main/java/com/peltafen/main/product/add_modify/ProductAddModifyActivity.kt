/*
 * Runs the screen for creating or editing a product: it collects name, code, up to nine pictures,
 * a cost price, a list of dependent selling prices, classification, stock, storage location,
 * supplier and extra attributes, and hands them to ProductAddModifyViewModel for checking and
 * saving. Views are wired first, then the view model's observable fields are subscribed and pushed
 * into the form through bindViewModel and refreshUI. Pickers for stock, classification, storage,
 * attributes, photos and camera are other activities whose results come back through
 * onActivityResult under the REQUEST_ codes. Price edits ripple through dealPriceChange to every
 * price whose baseTypeId points at the changed one.
 */
package com.peltafen.main.product.add_modify

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.Spanned
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jakewharton.rxbinding2.view.RxView
import com.peltafen.common.GlobalApplication
import com.peltafen.common.base.mvvm.InjectionActivity
import com.peltafen.common.extensions.toReactiveStream
import com.peltafen.common.http.RxSchedulers
import com.peltafen.common.permission.Permission
import com.peltafen.main.MyRetrofit
import com.peltafen.main.R
import com.peltafen.main.data.ClassifyBean
import com.peltafen.main.data.ProductConfigManagerBean
import com.peltafen.main.more.manager.EventRefreshSupplier
import com.peltafen.view.view.recycler.GridSpacingItemDecoration
import com.peltafen.main.product.PriceListAdapter
import com.peltafen.main.product.ProductAddSuccessActivity
import com.peltafen.main.product.ProductAttributesAdapter
import com.peltafen.main.product.ProductPicAdapter
import com.peltafen.main.product.classify.SelectClassifyActivity
import com.peltafen.main.product.configmanager.ProductConfigManagerActivity
import com.peltafen.main.product.selectStorage.SelectStorageActivity
import com.peltafen.main.product.skumodify.ProductSkuModifyActivity
import com.peltafen.main.view.AddManagerSupplierDialog
import com.peltafen.utils.utils.AppUtils
import com.peltafen.utils.utils.Arith
import com.peltafen.utils.utils.FileUtils
import com.peltafen.utils.utils.KeyboardUtil
import com.peltafen.utils.utils.ToastUtils
import com.peltafen.utils.utils.UIUtils
import com.peltafen.view.imagechose.ImageSelector
import com.peltafen.view.view.ActionSheetDialog
import com.uber.autodispose.AutoDispose
import com.syvolio.core.MpsUrlConstants
import com.syvolio.core.RolePermission
import com.syvolio.core.data.PriceTypeItem
import com.syvolio.core.data.ProductAttributeBean
import com.syvolio.core.data.ProductBeanNew
import com.syvolio.core.data.ProductPicBean
import com.syvolio.core.data.ProductSkuAos
import com.syvolio.core.data.StorehouseBean
import com.syvolio.core.data.SupplierBean
import com.syvolio.core.dialog.SupplierChoseDialog
import com.syvolio.core.utils.Constants
import com.syvolio.core.utils.JumpUtil
import com.syvolio.core.utils.MpsUtils
import java.io.File
import java.io.Serializable
import java.util.Collections
import java.util.concurrent.TimeUnit
import kotlinx.android.synthetic.main.activity_add_modify_product.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.kodein.di.Kodein
import org.kodein.di.generic.instance
import com.alibaba.android.arouter.facade.annotation.Route

/**
 * Description: 新增/编辑商品页面
 */
@Route(path = "/product/AddOrModifyProductActivity")
class ProductAddModifyActivity : InjectionActivity(), View.OnClickListener {

    /**
     * The module is imported lazily, so the view model bound at viewModel is only resolved on
     * first access, after the activity exists.
     */
    override val kodein: Kodein = Kodein.lazy {
        import(productAddModifyKodeinModule)
    }

    // 金额的小数精度配置
    private val amountPrecision =
        Constants.systemConfigMap[Constants.SYSTEM_PRICE_PRECISION]?.contains("no_decimal")

    /**
     * The picture adapter shows one more cell than its data holds: the add button sits at index
     * data.size, which the click and drag handlers rely on.
     */
    private var imgAddAdapter: ProductPicAdapter? = null
    private var priceAdapter: PriceListAdapter? = null
    private var attributesAdapter: ProductAttributesAdapter? = null

    /**
     * Request codes tell the picker results apart in onActivityResult; each one must stay distinct
     * from the others.
     */
    private val REQUEST_CAPTURE = 100
    private val REQUEST_PICK = 101
    private val REQUEST_SUPPLIER = 11
    private val REQUEST_CLASSIFY = 44
    private val REQUEST_STORE = 99
    private val REQUEST_STORAGE = 55
    private val REQUEST_ATTRIBUTE = 222

    var addDialog: AddManagerSupplierDialog? = null
    /**
     * Created on the first supplier search result and then reused, so its listener and search box
     * survive later refreshes.
     */
    var supplierChoseDialog: SupplierChoseDialog? = null

    private val viewModel by instance<ProductAddModifyViewModel>()

    override fun getLayoutId(): Int {
        return R.layout.activity_add_modify_product
    }

    /**
     * amountPrecision is a nullable Boolean, so a missing price-precision config falls to the
     * decimal-allowed branch just like false.
     */
    override fun initView() {
        // ADJUST_PAN keeps the layout size fixed while the keyboard is up, which the
        // keyboard-height check in initListener depends on.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        super.initView()
        if (amountPrecision == true) {
            et_price.inputType = InputType.TYPE_CLASS_NUMBER//限制输入小数点
        } else {
            et_price.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL//不限制输入小数点
        }

        // Listeners, subscriptions and adapters are all set up before viewModel.setIntent, so
        // whatever the view model publishes in response finds the views and priceAdapter ready.
        initListener()
        bindViewModel()
        initAdapter()
        viewModel.setIntent(intent)

        //商品编码查重
        initCodeEditText()

        // The cost-price row needs both the edit permission and the cost-price sensitive setting;
        // either missing hides it.
        if (Constants.rolePermissionData.contains(RolePermission.EDIT_COST_PRICE) && Constants.sensitiveList.contains(Constants.SENSITIVE_COST_PRICE)) {
            ll_cost_price.visibility = View.VISIBLE
        } else {
            ll_cost_price.visibility = View.GONE
        }
    }

    /**
     * The back arrow follows the same rule as the hardware back key in onKeyDown, asking for
     * confirmation only when needShowDialog says the form has content.
     */
    override fun dealCommon() {
        super.dealCommon()
        back.setOnClickListener {
            AppUtils.hindSoftInputWindow(this)
            if (needShowDialog()) {
                showDissDialog()
            } else {
                finish()
            }
        }
    }

    private fun initListener() {
        btn_confirm.setOnClickListener(this@ProductAddModifyActivity)

        // throttleFirst drops repeat taps within one second so only one supplier request or picker
        // screen is opened; AutoDispose ends each subscription with scopeProvider.
        RxView.clicks(ll_supplier)//1. 点击防抖
            .throttleFirst(1, TimeUnit.SECONDS)
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({ requestSupplierData() }) {
            }

        RxView.clicks(ll_store)//1. 点击防抖
            .throttleFirst(1, TimeUnit.SECONDS)
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                val intent = Intent(mContext, ProductSkuModifyActivity::class.java)
                intent.putExtra("type", getIntent().getIntExtra("type", 0))
                // Both the current stock selection and the edit-mode SKU list are passed so the
                // SKU screen can show and change them; its answer arrives under REQUEST_STORE.
                intent.putExtra("selectedStores", viewModel.getSelectSkuAos() as Serializable)
                intent.putExtra(
                    "modifySkuAos",
                    viewModel.getModifySkuAos() as Serializable
                )
                startActivityForResult(intent, REQUEST_STORE)
            }) {
            }

        RxView.clicks(ll_classify)//1. 点击防抖
            .throttleFirst(1, TimeUnit.SECONDS)
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                val intent = Intent(mContext, SelectClassifyActivity::class.java)
                intent.putExtra("id", viewModel.getClassify()?.id)
                startActivityForResult(intent, REQUEST_CLASSIFY)
            }) {
            }

        RxView.clicks(ll_storage)//1. 点击防抖
            .throttleFirst(1, TimeUnit.SECONDS)
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                val intent = Intent(mContext, SelectStorageActivity::class.java)
                // An empty string stands in for a storage not yet chosen, so the extra is never
                // null.
                intent.putExtra(
                    "storageId",
                    if (viewModel.storageId == null) "" else viewModel.storageId
                )
                startActivityForResult(intent, REQUEST_STORAGE)
            }) {
            }
        et_price.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
        // Only losing focus commits the cost price; the empty TextWatcher above does nothing per
        // keystroke.
        et_price.setOnFocusChangeListener { v, hasFocus ->
            if (!hasFocus) {
                val purchasePrice = et_price.text.toString().trim()
                // The cost price is wrapped as a price item with priceTypeId "-1", so
                // dealPriceChange updates every price whose baseTypeId is "-1", meaning prices
                // derived from cost.
                var bean = PriceTypeItem()
                bean.priceTypeId = "-1"
                bean.price = purchasePrice
                dealPriceChange(bean)
                priceAdapter?.setPurchasePrice(et_price.text.toString().trim())
                priceAdapter?.apply {
                    // The price list is passed as the change payload, so rows rebind with the new
                    // values instead of being fully recreated.
                    notifyItemRangeChanged(0, data.size, priceAdapter?.data)
                }
            }
        }

        // Hiding the keyboard does not move focus by itself; clearing focus here fires the focus
        // listener above, so closing the keyboard also commits and spreads the cost price.
        et_price.viewTreeObserver.addOnGlobalLayoutListener {
            val r = Rect()
            et_price.getWindowVisibleDisplayFrame(r)
            val screenHeight: Int = et_price.rootView.height
            // r.bottom是键盘顶部到屏幕顶部的距离，减去键盘的高度，这样，当键盘弹起的时候，heightDifference大于200，键盘隐藏的时候，heightDifference小于等于200
            val heightDifference = screenHeight - r.bottom
            if (heightDifference <= 200) { //说明键盘已经隐藏
                if (et_price.hasFocus()) { //如果EditText仍然持有焦点，则清除焦点以便EditText下次使用
                    et_price.clearFocus()
                }
            }
        }

    }

    private fun initAdapter() {
        // Five columns with 8 dp spacing; with nine pictures the add cell makes ten items, exactly
        // two rows.
        rcl_pics.layoutManager = GridLayoutManager(mContext, 5)
        imgAddAdapter = ProductPicAdapter()
        rcl_pics.adapter = imgAddAdapter
        rcl_pics.addItemDecoration(
            GridSpacingItemDecoration(
                5,
                UIUtils.dip2px(GlobalApplication.getContext(), 8),
                true
            )
        )
        // Only the trailing add cell reacts to item clicks; its position equals the picture count,
        // which also tells the pickers how many slots are taken.
        imgAddAdapter?.setOnItemClickListener { adapter, view, position ->
            val dataSize: Int = imgAddAdapter?.getData()!!.size
            if (position == dataSize) {//添加按钮被点击
                showPicselctorDialog(dataSize)
            }
        }
        // After a delete the counter text is rebuilt from the adapter's remaining data, e.g. 4
        // pictures minus one gives "商品图片(3/9)".
        imgAddAdapter?.setOnItemChildClickListener(BaseQuickAdapter.OnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.im_delet) {
                adapter.remove(position)
                tv_pic.text = "商品图片(" + adapter.data.size + "/9)"
            }
        })

        // Lets pictures be reordered by dragging in any direction while swiping stays disabled.
        val callback = object : ItemTouchHelper.Callback() {
            override fun getMovementFlags(
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder
            ): Int {
                val dragFlags = ItemTouchHelper.DOWN or ItemTouchHelper.UP or
                        ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT
                // View type 1 is treated as the add button and gets no movement flags, so it
                // cannot be picked up.
                if (viewHolder.itemViewType == 1) {//按钮禁止拖拽
                    return ItemTouchHelper.Callback.makeMovementFlags(0, 0)
                }
                return ItemTouchHelper.Callback.makeMovementFlags(dragFlags, 0)
            }

            override fun onMove(
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder,
                target: RecyclerView.ViewHolder
            ): Boolean {
                // Adapter positions are read per callback because earlier moves in the same drag
                // have already shifted them.
                val fromPosition: Int = viewHolder.getAdapterPosition()
                val toPosition: Int = target.getAdapterPosition()
                // A drop onto the add cell is reported as handled but leaves the data and views
                // unchanged, so the button stays last.
                if (toPosition >= imgAddAdapter!!.data.size) return true//替换的是添加按钮
                // Adjacent swaps shift the item one step at a time; moving 0 to 2 in [A,B,C] swaps
                // (0,1) then (1,2), giving [B,C,A].
                if (fromPosition < toPosition) {
                    for (i in fromPosition until toPosition) {
                        Collections.swap(imgAddAdapter!!.data, i, i + 1)
                    }
                } else {
                    for (i in fromPosition downTo toPosition + 1) {
                        Collections.swap(imgAddAdapter!!.data, i, i - 1)
                    }
                }
                // The data is already reordered, so only the move animation is announced rather
                // than a full refresh.
                imgAddAdapter?.notifyItemMoved(fromPosition, toPosition)
                return true
            }

            override fun onSwiped(
                viewHolder: RecyclerView.ViewHolder,
                direction: Int
            ) {
            }
        }
        val itemTouchHelper = ItemTouchHelper(callback)
        itemTouchHelper.attachToRecyclerView(rcl_pics)

        recyclerview_price.layoutManager = LinearLayoutManager(mContext)
        priceAdapter = PriceListAdapter()
        priceAdapter?.bindToRecyclerView(recyclerview_price)
        // Edits made inside a price row run the same cascade as cost price, then the redraw is
        // posted so it does not happen while the RecyclerView may still be handling input or
        // layout.
        priceAdapter?.setPriceChangeListener { bean, position ->
            dealPriceChange(bean)
            recyclerview_price.post {
                priceAdapter?.apply {
                    notifyItemRangeChanged(0, priceAdapter!!.data.size, priceAdapter!!.data)
                }
            }
        }

        recycle_config.layoutManager = LinearLayoutManager(mContext)
        attributesAdapter = ProductAttributesAdapter()
        recycle_config.adapter = attributesAdapter
        // Tapping an attribute's value opens the config manager in select mode; the row position
        // travels with the request and returns with the result, which is how REQUEST_ATTRIBUTE
        // finds the row to update.
        attributesAdapter?.setOnItemChildClickListener(BaseQuickAdapter.OnItemChildClickListener { adapter, view, position ->
            var bean: ProductAttributeBean = adapter.getData()[position] as ProductAttributeBean
            if (view?.id == R.id.tv_text) {
                val intent = Intent(mContext, ProductConfigManagerActivity::class.java)
                intent.putExtra("type", ProductConfigManagerActivity.TYPE_SELECT)
                intent.putExtra("id", bean.attributeId)
                intent.putExtra("title", bean.attributeName)
                intent.putExtra("selectedName", bean.attributeValue)
                intent.putExtra("position", position)
                startActivityForResult(intent, REQUEST_ATTRIBUTE)
            }
        })
    }

    /**
     * isPressed separates the item the user edited, which only gets the no-decimal conversion when
     * required, from derived items reached by recursion, which go through
     * MpsUtils.changeLastPriceItem.
     */
    private fun dealPriceChange(bean: PriceTypeItem, isPressed: Boolean = true) {
        if (isPressed) {
            if (amountPrecision == true) {
                bean.price = MpsUtils.changeValueNoDecimal(bean.price)
            }
        } else {
            MpsUtils.changeLastPriceItem(bean, amountPrecision)
        }

        // 更新以当前价格为基准计算的价格
        for (it in priceAdapter?.data ?: mutableListOf<PriceTypeItem>()) {
            if (it.baseTypeId == bean.priceTypeId) {
                // A blank or non-numeric base price clears every dependent price instead of
                // computing from it.
                if (bean.price?.toDoubleOrNull() == null) {
                    it.price = ""
                } else {
                    // Items without computeExpression keep their old price but still cascade
                    // below.
                    it.computeExpression?.let { computeExpression ->
                        var a1 = Arith.div(computeExpression.toDouble(), 100.0)
                        var a2 = bean.price.toDouble()
                        var result = Arith.mul(a2, a1)
                        // In no-decimal mode the result is rounded to a whole number, e.g. 60.4
                        // becomes "60"; otherwise MpsUtils.changeValue formats it.
                        if (amountPrecision == true) {
                            it.price = Math.round(result).toString()
                        } else {
                            it.price = MpsUtils.changeValue(result)
                        }
                    }
                }
                // Recursing on the updated item carries the change down chains of prices that
                // depend on prices that depend on cost.
                dealPriceChange(it, false)
            }
        }
    }

    /**
     * Every view-model field is turned into a stream tied to scopeProvider, so no subscription
     * outlives the activity's lifecycle scope.
     */
    private fun bindViewModel() {
        viewModel.title.toReactiveStream().`as`(AutoDispose.autoDisposable(scopeProvider)).subscribe {
            tv_title.text = it
        }

        viewModel.showloading.toReactiveStream().`as`(AutoDispose.autoDisposable(scopeProvider)).subscribe {
            if (it) showLoadingDialog() else hideLoadingDialog()
        }
        // The visibility flag is set per item before the list reaches the adapter, so rows can
        // hide cost or margin values the user may not view.
        viewModel.priceList.toReactiveStream().`as`(AutoDispose.autoDisposable(scopeProvider)).subscribe {
            //设置是否有权限查看成本或利润率
            for (item in it) {
                item.isHavePower = MpsUtils.configSensitiveIsEnable(item.priceTypeId)
            }
            priceAdapter?.setNewData(it)
        }
        viewModel.modifyData.toReactiveStream().`as`(AutoDispose.autoDisposable(scopeProvider)).subscribe {
            refreshUI(it)
        }
        // Stock totals arriving from the view model and from REQUEST_STORE both write this same
        // label.
        viewModel.storeNum.toReactiveStream().`as`(AutoDispose.autoDisposable(scopeProvider)).subscribe {
            tv_store.text = "库存：" + it + "件"
        }
        viewModel.isFinish.toReactiveStream().`as`(AutoDispose.autoDisposable(scopeProvider)).subscribe {
            finish()
        }
        viewModel.storageData.toReactiveStream().`as`(AutoDispose.autoDisposable(scopeProvider)).subscribe {
            ll_storage.visibility = View.VISIBLE
            tv_storage.text = it.storageName
        }

        viewModel.defaultSupplierName.toReactiveStream().`as`(AutoDispose.autoDisposable(scopeProvider)).subscribe {
            tv_supplier.text = it
        }

        viewModel.goodsAttributes.toReactiveStream().`as`(AutoDispose.autoDisposable(scopeProvider)).subscribe {
            attributesAdapter?.setNewData(it)
        }

        // The success screen gets the saved product's fields from the map; missing keys pass null
        // extras.
        viewModel.addSuccess.toReactiveStream().`as`(AutoDispose.autoDisposable(scopeProvider)).subscribe {
            val intent = Intent(mContext, ProductAddSuccessActivity::class.java)
            intent.putExtra("name", it["name"])
            intent.putExtra("code", it["code"])
            intent.putExtra("id", it["id"])
            intent.putExtra("storeTotal", it["storeTotal"])
            intent.putExtra("storageName", it["storageName"])
            intent.putExtra("type", getIntent().getIntExtra("type", 0))
            startActivity(intent)
        }
        // This can hide the storage row even though storageData above makes it visible, so the
        // last emission decides.
        viewModel.showStore.toReactiveStream().`as`(AutoDispose.autoDisposable(scopeProvider)).subscribe {
            if (it) ll_storage.visibility = View.VISIBLE else ll_storage.visibility = View.GONE
        }
        viewModel.isCodeRepeat.toReactiveStream().`as`(AutoDispose.autoDisposable(scopeProvider)).subscribe {
            setCodeRepeatView(it)
        }
    }

    /**
     * The sheet cannot be dismissed by tapping outside; lastPosition is the current picture count,
     * passed on to limit how many more the gallery may return.
     */
    private fun showPicselctorDialog(lastPosition: Int) {
        ActionSheetDialog(this)
            .builder()
            .setCancelable(false)
            .setCanceledOnTouchOutside(false)
            .addSheetItem(
                "拍照",
                ActionSheetDialog.SheetItemColor.Red
            ) { which -> takePic() }
            .addSheetItem(
                "从手机相册选择",
                ActionSheetDialog.SheetItemColor.Red
            ) { which -> gotoPhoto(lastPosition) }
            .show()
    }

    /**
     * The annotation lists permissions with one refusal message per entry, in the same order.
     */
    @Permission(
        permissions = [Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE],
        rejects = [
            "app需请求相机权限提供拍照服务",
            "app需请求读写权限提供选择图片服务",
            "app需请求读写权限提供选择图片服务"
        ]
    )
    fun gotoPhoto(lastPosition: Int) {//跳转到相册页面，进行图片的多选
        // With three pictures already in place, up to 9 − 3 = 6 more can be picked; results come
        // back under REQUEST_PICK.
        ImageSelector.builder()
            .setViewImage(false)//是否点击放大图片
            .setCrop(true)//是否裁剪
            .setMaxSelectCount(9 - lastPosition)//图片的最大选择数量
            .start(this, REQUEST_PICK)
    }

    @Permission(
        permissions = [Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE],
        rejects = [
            "app需请求相机权限提供拍照服务",
            "app需请求读写权限提供选择图片服务",
            "app需请求读写权限提供选择图片服务"
        ]
    )
    /**
     * The temp file must be created first, because the camera writes into it and the
     * REQUEST_CAPTURE branch reads tempFile for the new picture's path.
     */
    fun takePic() {
        createCameraTempFile()
        gotoCarema(tempFile)
    }

    /**
     * Holds the last planned photo path between launching the camera and receiving its result.
     */
    var tempFile: File? = null
    private fun createCameraTempFile() {
        val filePath =
            FileUtils.checkDirPath(Environment.getExternalStorageDirectory().path + "/image/")
        // A millisecond timestamp names each photo, so successive shots do not overwrite each
        // other.
        tempFile = File(filePath, System.currentTimeMillis().toString() + ".jpg")
    }

    fun gotoCarema(tempFile: File?) {//调用系统相机进行拍照
        val intent =
            Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // EXTRA_OUTPUT makes the camera write the full image to the given Uri instead of returning
        // a thumbnail.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, getUri(tempFile!!))
        startActivityForResult(intent, REQUEST_CAPTURE)
    }

    //7.0 调用相机需要共享文件
    private fun getUri(tempFile: File): Uri {
        val uriForFile: Uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { //判断Android版本是否是Android7.0或者以上
            FileProvider.getUriForFile(
                this,
                GlobalApplication.getContext().packageName + ".provider",
                tempFile
            ) //通过FileProvider创建一个content类型的Uri
        } else
            Uri.fromFile(tempFile)
        return uriForFile
    }

    /**
     * Fills the form from a loaded product when editing; a null product leaves every field
     * untouched.
     */
    private fun refreshUI(it: ProductBeanNew?) {
        it?.let {
            et_name.setText(it.goodsName)
            et_code.setText(it.manufacturerCode)
            tv_supplier.text = it.supplier
            // An empty SKU list is ignored, leaving the view model's stock selection and label as
            // they were.
            it.skuList?.let { skuList ->
                if (skuList.isNotEmpty()) {
                    viewModel.setSelectStores(skuList)
                    viewModel.setModifySkuAos(skuList)
                    tv_store.text = "库存：" + viewModel.getStoreNum(skuList) + "件"
                }
            }
            tv_storage.text = it.inStorageName
            viewModel.storageId = it.inStorageId
            viewModel.setStorageName(it.inStorageName)
            // The picture counter is only rewritten when picUrls is non-null.
            imgAddAdapter?.setNewData(it.picUrls)
            it.picUrls?.let {
                tv_pic.text = "商品图片(" + it.size + "/9)"
            }

            tv_classify.text = it.categoryName
            // Classification and supplier are sent to the view model only when their ids are
            // present, so blank ids do not overwrite its state.
            if (!it.categoryId.isNullOrEmpty())
                viewModel.setClassify(it.categoryId, it.categoryName)
            if (!TextUtils.isEmpty(it.supplierId))
                viewModel.setSupplier(it.supplierId, it.supplier)

            // The cost price is normalised first so the field, the view model and any
            // dependent-price math all see the same no-decimal value.
            if (amountPrecision == true) {
                if (!it.costPrice.isNullOrEmpty()) {
                    it.costPrice = MpsUtils.changeValueNoDecimal(it.costPrice)
                }
            }

            if (it.costPrice.isNullOrEmpty()) {
                et_price.setText("")
            } else {
                et_price.setText(MpsUtils.changeValue(it.costPrice))
            }
            // A null cost price is stored as an empty string, matching what the cleared field
            // holds.
            viewModel.setCostPrice(it.costPrice ?: "")

            // Each loaded price is normalised and given its visibility flag before the adapter
            // shows it, mirroring the priceList subscription in bindViewModel.
            if (!it.priceList.isNullOrEmpty()) {
                for (item in it.priceList) {
                    if (amountPrecision == true) {
                        if (!item.price.isNullOrEmpty()) {
                            item.price = MpsUtils.changeValueNoDecimal(item.price)
                        }
                    }
                    //设置是否有权限查看成本或利润率
                    item.isHavePower = MpsUtils.configSensitiveIsEnable(item.priceTypeId)
                }
                priceAdapter?.setNewData(it.priceList)
            }
            attributesAdapter?.setNewData(it.extendsAttributeList)
        }
    }

    /**
     * Only the confirm button is routed through this handler; other views use their own listeners.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_confirm -> {
                checkInfo()
            }
        }
    }

    /**
     * Reads the form and hands everything to the view model for validation and saving.
     */
    private fun checkInfo() {
        var name = et_name.text.toString().trim()
        var code = et_code.text.toString().trim()
        var pics = imgAddAdapter?.data as ArrayList<ProductPicBean>
        var priceList = priceAdapter?.data as ArrayList<PriceTypeItem>
        var configs = attributesAdapter?.data as ArrayList<ProductAttributeBean>
        // The cost field only reaches the view model on focus loss, so it is pushed again here in
        // case the user taps confirm while still typing in it.
        viewModel.setCostPrice(et_price.text.toString().trim())
        viewModel.checkInfo(name, code, pics, priceList, configs)
    }

    /**
     * The decision uses only name and code from the screen; whatever else counts is up to the view
     * model.
     */
    private fun needShowDialog(): Boolean {
        var name = et_name.text.toString().trim()
        var code = et_code.text.toString().trim()
        return viewModel.isNeedShowDialog(name, code)
    }

    /**
     * Returning true consumes the back key so the confirmation dialog stays up instead of closing
     * the screen.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (needShowDialog()) {
                showDissDialog()
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Confirms leaving the screen with a full-screen dialog over a transparent background.
     */
    private fun showDissDialog() {
        val builder = AlertDialog.Builder(mContext)
        val view = View.inflate(mContext, R.layout.dialog_addproduct_diss, null)
        builder.setView(view)
        builder.setCancelable(true)
        val dialog = builder.create()
        val window = dialog.getWindow()
        window?.setBackgroundDrawable(
            ColorDrawable(
                UIUtils.getColor(
                    GlobalApplication.getContext(),
                    R.color.color_00000000
                )
            )
        )
        window?.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.MATCH_PARENT
        )
        // Buttons are wired after show so the dialog exists when they are tapped; confirm hides
        // the keyboard and finishes, cancel only closes the dialog.
        dialog.show()
        var tv_sure = view.findViewById<TextView>(R.id.tv_sure)
        var tv_cancel = view.findViewById<TextView>(R.id.tv_cancel)
        tv_sure.setOnClickListener {
            dialog.dismiss()
            KeyboardUtil.hindSoftInputWindow(this)
            finish()
        }
        tv_cancel.setOnClickListener { dialog.dismiss() }
    }

    /**
     * Every branch ignores results that are not RESULT_OK, so a cancelled picker changes nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Takes the supplier chosen elsewhere and shows its name next to the id stored in the view
        // model.
        if (requestCode == REQUEST_SUPPLIER) {
            if (resultCode != Activity.RESULT_OK) return
            data?.let {
                var bean = it.getSerializableExtra("supplierbean") as ProductConfigManagerBean
                viewModel.setSupplier(bean.id, bean.name)
                tv_supplier.text = bean.name
            }
        } else if (requestCode == REQUEST_PICK) {//通知相册图片选择的结果---多选
            // Each returned path becomes a picture bean appended after the existing ones, and the
            // counter is recomputed from the adapter.
            if (resultCode != Activity.RESULT_OK) return
            val picName: java.util.ArrayList<String>? =
                data?.getStringArrayListExtra("select_result")
            var list = ArrayList<ProductPicBean>()
            picName?.let {
                it.forEach {
                    var bean = ProductPicBean()
                    bean.picUrl = it
                    list.add(bean)
                }
            }
            imgAddAdapter?.addData(list)
            imgAddAdapter?.notifyDataSetChanged()
            tv_pic.text = "商品图片(" + imgAddAdapter?.getData()?.size + "/9)"
        } else if (requestCode == REQUEST_CAPTURE) {//通知系统相机拍照结果
            if (resultCode != Activity.RESULT_OK) return
            var bean = ProductPicBean()
            // The path comes from tempFile, set before the camera launched, not from the returned
            // intent.
            bean.picUrl = tempFile.toString()
            imgAddAdapter?.addData(bean)
            imgAddAdapter?.notifyDataSetChanged()
            tv_pic.text = "商品图片(" + imgAddAdapter?.getData()?.size + "/9)"
        } else if (requestCode == REQUEST_CLASSIFY) {
            if (resultCode != Activity.RESULT_OK) return
            // An OK result without data clears the classification in both the view model and the
            // label.
            if (data == null) {
                viewModel.setClassify("", "")
                tv_classify.text = ""
            }
            data?.let {
                var bean = it.getSerializableExtra("classify") as ClassifyBean
                viewModel.setClassify(bean.id, bean.name)
                tv_classify.text = bean.name
            }
        } else if (requestCode == REQUEST_STORE) {//库存管理
            if (resultCode != Activity.RESULT_OK) return
            data?.let {
                // The stock screen returns the selected SKUs, the ids of removed SKUs and the new
                // total; all three go to the view model.
                var selectedStores = it.getSerializableExtra("proSkuAo") as ArrayList<ProductSkuAos>?
                viewModel.setSelectStores(selectedStores)

                var oldskuIds = it.getSerializableExtra("deletedSkuIds") as ArrayList<String>?
                viewModel.setDeletedSkuIds(oldskuIds)

                var total = it.getIntExtra("total", 0)
                viewModel.setStoreTotal(total)

                // Once stock exists and no storage has been chosen, the storage label switches to
                // "必填" to show it is now required.
                if (total > 0) {
                    if (viewModel.storageId == null) {//当用户选择过库存之后，默认仓位的显示就应该发生变化
                        tv_storage.text = "必填"
                    }
                }
                tv_store.text = "库存：" + total + "件"
            }
        } else if (requestCode == REQUEST_ATTRIBUTE) {
            if (resultCode != Activity.RESULT_OK) return
            data?.let {
                //接收新增回调
                val name = it.getStringExtra("name")
                // The position sent with the request selects the attribute row; a missing extra
                // falls back to row 0.
                val position = it.getIntExtra("position", 0)
                var bean = attributesAdapter?.data!!.get(position) as ProductAttributeBean
                bean.attributeValue = name
                attributesAdapter?.notifyItemChanged(position)
            }
        } else if (requestCode == REQUEST_STORAGE) {
            if (resultCode != Activity.RESULT_OK) return
            data?.let {
                // The storage name and id are set together, so a null bean clears both.
                var storehouseBean = it.getSerializableExtra("storeBean") as StorehouseBean?
                viewModel.setStorageName(storehouseBean?.storageName)
                viewModel.storageId = storehouseBean?.id
                tv_storage.text = storehouseBean?.storageName
            }
        }
    }

    /**
     * Delivered on the main thread, so the supplier label can be set directly; events missing an
     * id or a name are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshSupplierEvent(event: EventRefreshSupplier) {
        if (!TextUtils.isEmpty(event?.id) && !TextUtils.isEmpty(event?.name)) {
            viewModel.setSupplier(event?.id, event?.name)
            tv_supplier.text = event?.name
        }
    }

    private fun initCodeEditText() {
        // Rejects the whole inserted chunk if any of its characters falls in the CJK unified
        // ideograph range; returning null keeps the input as typed.
        val chineseFilter = object : InputFilter {
            override fun filter(
                source: CharSequence,
                start: Int,
                end: Int,
                dest: Spanned,
                dstart: Int,
                dend: Int
            ): CharSequence? {
                // 过滤中文字符
                for (i in start until end) {
                    if (source[i] in '\u4e00'..'\u9fa5') return ""
                }
                return null
            }
        }
        // The length filter caps the code at 20 characters after the character filter has run.
        et_code.filters = arrayOf(chineseFilter, InputFilter.LengthFilter(20))
        // A duplicate check runs only when the field loses focus with text in it; gaining focus or
        // leaving it empty clears the warning.
        et_code.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            if (!hasFocus && et_code.text.toString().length > 0) {
                checkCodeRepeat(et_code.text.toString())
            } else {
                setCodeRepeatView(false)
            }
        }
    }

    private fun checkCodeRepeat(codeString: String) {
        viewModel.checkCodeRepeat(codeString)
    }

    /**
     * Null is treated like false, so a missing result shows the normal colour and no warning.
     */
    private fun setCodeRepeatView(it: Boolean?) {
        if (it == true) {
            tv_code_repeat.visibility = View.VISIBLE
            et_code.setTextColor(resources.getColor(R.color.color_FF0000))
        } else {
            tv_code_repeat.visibility = View.GONE
            et_code.setTextColor(resources.getColor(R.color.color_333333))
        }
    }

    // 供应商选择
    fun showSupplerSearchPop(list: List<SupplierBean>) {
        // The first call builds the dialog and its listener; later calls only replace its list and
        // show it again.
        if (null == supplierChoseDialog) {
            supplierChoseDialog = SupplierChoseDialog(mContext, list)
                .setBtnOkListener(object : SupplierChoseDialog.BtnListener {
                    override fun onBtnOkClick(item: SupplierBean) {
                        viewModel.setSupplier(item.id, item.name)
                        tv_supplier.text = item.name
                    }

                    // Adding a supplier opens a web page rather than using requestAddAttribute.
                    override fun addClick() {
                        JumpUtil.jumpH5MakeTitleActivity(MpsUrlConstants.API_SERVER_URL_H5_FACTORY+"/supplier-add")
                    }

                    // A search sends a new request whose result comes back here and refreshes the
                    // existing dialog's list.
                    override fun onSearch(data: String) {
                        requestSupplierData(data)
                    }
                })
            supplierChoseDialog!!.show()

        } else {
            supplierChoseDialog?.let {
                it.setNewData(list)
            }
            supplierChoseDialog?.show()
        }
    }

    /**
     * Requests page 1 with up to 1000 enabled suppliers, adding searchWord only when it is
     * non-empty.
     */
    private fun requestSupplierData(searchWord: String? = null) {
        startRefresh()
        val map = HashMap<String, Any>()
        map["isEnable"] = true
        map["pageNo"] = 1
        map["pageSize"] = 1000
        if (!TextUtils.isEmpty(searchWord)) map["searchWord"] = searchWord.toString()
        MyRetrofit.create
            .getSuppliers(map)
            .compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider)).subscribe({
                // The refresh indicator is ended on success and on error alike, so it never stays
                // on.
                endRefresh()
                //显示供应商结果列表
                showSupplerSearchPop(it.list!! as List<SupplierBean>)
            }, {
                endRefresh()
            })
    }

    // 新增供应商
    private fun requestAddAttribute(name: String) {
        // Creates an enabled supplier with the given name; on success it becomes the selected
        // supplier and the chooser dialog closes.
        var bean = SupplierBean()
        bean.name = name
        bean.enable = true
        showLoadingDialog()
        MyRetrofit.create
            .addSupplier(bean)
            .compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider)).subscribe({
                hideLoadingDialog()
                ToastUtils.showToast("新增成功")

                //将新增的供应商显示到输入框中
                viewModel.setSupplier(it.id, it.name)
                tv_supplier.text = it.name;
                supplierChoseDialog?.dismiss()
            }, {
                // On failure the loading dialog is hidden and the error message is shown as a
                // toast.
                hideLoadingDialog()
                ToastUtils.showToast(it.message)
            })
    }
}
