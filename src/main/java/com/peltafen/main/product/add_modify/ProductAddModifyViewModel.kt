/*
 * Drives a product add or edit screen. setIntent picks a mode from the launching intent and starts
 * the loads for that mode, and each load posts its result to LiveData that the screen observes.
 * The screen pushes its choices back through setters: category, supplier, SKUs, cost price, stock
 * total and warehouse name. That private state is read later when the form is submitted.
 * Submission runs in a fixed order: checkInfo validates, upLoadImg uploads any local picture files
 * on an IO thread, and submitData sends one ProductAddAO as an add or modify request depending on
 * type.
 */
package com.peltafen.main.product.add_modify

import android.content.Intent
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.peltafen.common.GlobalApplication
import com.peltafen.common.base.mvvm.BaseViewModel
import com.peltafen.common.downupload.OssUploadManager
import com.peltafen.common.http.RxSchedulers
import com.peltafen.main.MyRetrofit
import com.peltafen.main.data.CheckCodeRepeatReq
import com.peltafen.main.data.ClassifyBean
import com.peltafen.main.data.ProductAddAO
import com.peltafen.utils.utils.ToastUtils
import com.peltafen.utils.utils.Validator
import com.syvolio.core.data.EventRefreshProductDetail
import com.syvolio.core.data.EventRefreshProlist
import com.syvolio.core.data.PriceTypeItem
import com.syvolio.core.data.ProductAttributeBean
import com.syvolio.core.data.ProductBeanNew
import com.syvolio.core.data.ProductPicBean
import com.syvolio.core.data.ProductSkuAos
import com.syvolio.core.data.StorehouseBean
import com.syvolio.core.data.SupplierBean
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import org.greenrobot.eventbus.EventBus

class ProductAddModifyViewModel(private val dataSource: ProductDataSource) : BaseViewModel() {
    /**
     * Mode flag, 0 (TYPE_ADD) unless the intent sets it; it decides which loads setIntent starts,
     * whether submitData adds or modifies, and whether isNeedShowDialog can return true.
     */
    var type: Int = 0
    val title = MutableLiveData<String>()
    /**
     * Set true before each request and set false in both the success and error callbacks, so the
     * indicator clears on failure too.
     */
    val showloading = MutableLiveData<Boolean>()
    /**
     * Posted true only in TYPE_ADD mode; edit and TYPE_WAREHOUSE_NEW hide the warehouse choice.
     */
    val showStore = MutableLiveData<Boolean>()
    //完成
    val isFinish = MutableLiveData<Boolean>()

    //商品定价数据
    val priceList = MutableLiveData<List<PriceTypeItem>>()

    //商品属性
    val goodsAttributes = MutableLiveData<ArrayList<ProductAttributeBean>>()

    //商品规格
    private var selectedStores: ArrayList<ProductSkuAos>? = null

    //商品总库存
    val storeNum = MutableLiveData<Int>()

    //修改商品数据
    val modifyData = MutableLiveData<ProductBeanNew>()

    //商品类别
    private var classifyBean: ClassifyBean? = null

    //供应商
    private var supplierBean: SupplierBean? = null

    // 成本价
    private var costPrice: String? = null

    //商品id
    private var productId: String? = null

    //关联品类ID
    private var saleCategoryId: String? = null

    //添加商品返回数据
    val addSuccess = MutableLiveData<HashMap<String, String>>()

    //默认供应商名字
    val defaultSupplierName = MutableLiveData<String>()

    //修改的sku
    private var modifySkuAos: ArrayList<ProductSkuAos>? = null

    //删除的sku
    private var deletedSkuIds: ArrayList<String>? = null

    //默认入库仓
    val storageData = MutableLiveData<StorehouseBean>()

    //仓库ID
    var storageId: String? = null

    //仓库名称
    private var storageName: String? = null

    //库存数量
    private var storeTotal = 0

    private var storageDatas: ArrayList<StorehouseBean>? = null

    //商品编码是否重复
    val isCodeRepeat = MutableLiveData<Boolean>()

    /**
     * With a null intent, type keeps its current value and productId, saleCategoryId and storageId
     * stay null, so add mode then loads attributes for a null category. A type of 2
     * (TYPE_FROM_WAREHOUSE) matches no branch, so nothing is posted or loaded for it.
     */
    fun setIntent(intent: Intent?) {
        if (intent != null) {
            type = intent.getIntExtra("type", TYPE_ADD)
            productId = intent.getStringExtra("id")
            saleCategoryId = intent.getStringExtra("saleCategoryId")
            storageId = intent.getStringExtra("storageId")
        }
        when (type) {
            TYPE_MODIFY -> {
                title.postValue("编辑商品")
                requestModifyData()
                showStore.postValue(false)
            }
            // Only this mode also loads the default supplier and the default warehouse;
            // TYPE_WAREHOUSE_NEW skips both.
            TYPE_ADD -> {
                showStore.postValue(true)
                title.postValue("新增商品")
                requestPriceList()
                getDefaultSupplier()
                getProductAttributes(saleCategoryId)
                requestDefaultStock()
                requestDefaultColorSize()
            }
            TYPE_WAREHOUSE_NEW -> {
                showStore.postValue(false)
                title.postValue("新增商品")
                requestPriceList()
                getProductAttributes(saleCategoryId)
                requestDefaultColorSize()
            }
        }

    }

    /**
     * 获取默认供应商
     */
    private fun getDefaultSupplier() {
        // Every supplier flagged default goes through setSupplier in turn, so if several are
        // flagged, the last one stays selected. Errors show the throwable message as a toast.
        dataSource.defaultSupplier
            .autoDispose().subscribe({ it ->
                if (!it.isNullOrEmpty()) {
                    it.forEach {
                        if (it.isDefault) {
                            setSupplier(it.id, it.name)
                            defaultSupplierName.postValue(it.name)
                        }
                    }
                }
            })
            { throwable -> ToastUtils.showToast(throwable.message) }
    }


    /**
     * 获取默认规格
     */
    private fun requestDefaultColorSize() {
        // The default SKU list becomes selectedStores directly. Errors are ignored, which leaves
        // selectedStores as it was.
        val flowable = MyRetrofit.create.getDefaultSkuList()
            .compose(RxSchedulers.compose())
        flowable.autoDispose()
            .subscribe({
                selectedStores = it
                var a = 0
                // map is used only for its side effect of adding up stockNum; for example, SKUs
                // with stock 3 and 5 give a total of 8, which is posted as storeNum.
                it?.map {
                    a = a.plus(it.stockNum)
                }
                // An empty or null list posts no total. storeTotal is not touched here; it changes
                // only through setStoreTotal.
                if (!selectedStores.isNullOrEmpty()) {
                    storeNum.postValue(a)
                }
            }) {}
    }

    /**
     * 获取默认入库仓
     */
    private fun requestDefaultStock() {
        val params = HashMap<String, Any>()
        // Requests page 1 with a page size of 1000, so only warehouses in that first page are
        // searched for the default; pageSize is sent as a string while pageNo is an Int.
        params["pageNo"] = 1
        params["pageSize"] = "1000"
        MyRetrofit.create.getStorehouseManagerData(params)
            .compose(RxSchedulers.compose()).autoDispose()
            .subscribe({
                it.list.also {
                    it?.forEach {
                        // If several warehouses are flagged default, each overwrites storageId and
                        // storageName, and the last one wins.
                        if (it.isDefault) {
                            storageId = it.id
                            setStorageName(it.storageName)
                            storageData.postValue(it)
                        }
                    }
                }
            }, { ToastUtils.showToast(it.message) })
    }

    /**
     * 获取商品属性数据
     */
    private fun getProductAttributes(saleCategoryId: String?) {
        // Errors are swallowed here, so goodsAttributes stays unset when this request fails.
        val flowable = MyRetrofit.create.getGoodsAttributes(saleCategoryId)
            .compose(RxSchedulers.compose())
        flowable.autoDispose()
            .subscribe({
                goodsAttributes.postValue(it)
            }) {}
    }

    /**
     * 获取商品定价标准列表
     */
    private fun requestPriceList() {
        showloading.postValue(true)
        dataSource.priceTypeData
            .autoDispose()
            .subscribe({
                showloading.postValue(false)
                // An empty or null result posts nothing, so priceList keeps its previous value.
                if (!it.isNullOrEmpty()) {
                    priceList.postValue(it)
                }
            }) {
                showloading.postValue(false)
            }
    }

    private fun requestModifyData() {
        showloading.postValue(true)
        // Uses the productId read from the intent; the product is posted to modifyData for the
        // screen to fill the form.
        dataSource.getModifyProductData(productId)
            .autoDispose()
            .subscribe({
                showloading.postValue(false)
                modifyData.postValue(it)
            }) {
                showloading.postValue(false)
                ToastUtils.showToast(GlobalApplication.getContext(), it.message)
            }
    }

    fun setModifySkuAos(productSkuList: ArrayList<ProductSkuAos>) {
        modifySkuAos = productSkuList
    }

    fun getModifySkuAos(): ArrayList<ProductSkuAos>? {
        return modifySkuAos
    }

    /**
     * This list is sent unchanged as deletedSkuIds in the next submission.
     */
    fun setDeletedSkuIds(deletedSkuIds: ArrayList<String>?) {
        this.deletedSkuIds = deletedSkuIds
    }

    /**
     * Always builds a new bean; a null id or name becomes an empty string, so after any call the
     * category is non-null.
     */
    fun setClassify(categoryId: String?, categoryName: String?) {
        classifyBean = ClassifyBean()
        classifyBean!!.id = categoryId ?: ""
        classifyBean!!.name = categoryName ?: ""
    }

    fun getClassify(): ClassifyBean? {
        return classifyBean
    }

    /**
     * Always builds a new bean, so supplierBean is non-null afterwards even if both arguments are
     * null, and that satisfies the supplier check in checkInfo.
     */
    fun setSupplier(supplierId: String?, supplier: String?) {
        supplierBean = SupplierBean()
        supplierBean!!.id = supplierId
        supplierBean!!.name = supplier
    }

    fun getSupplier(): SupplierBean? {
        return supplierBean
    }

    /**
     * In the two add modes this returns true as soon as any of name, code, supplier or SKUs is
     * present. In TYPE_ADD, a default supplier or a non-empty default SKU list loaded at start
     * already makes it true for an untouched form. Edit mode always returns false.
     */
    fun isNeedShowDialog(name: String, code: String): Boolean {
        return if (type == TYPE_ADD || type == TYPE_WAREHOUSE_NEW) {
            if (TextUtils.isEmpty(name) && TextUtils.isEmpty(code) && supplierBean == null && selectedStores.isNullOrEmpty()) {
                false
            } else {
                true
            }
        } else {
            return false
        }
    }

    /**
     * 检查信息是否完善
     */
    fun checkInfo(
        name: String,
        code: String,
        picData: ArrayList<ProductPicBean>?,
        priceData: ArrayList<PriceTypeItem>,
        attributeData: ArrayList<ProductAttributeBean>
    ) {
        // Checks run in this order and each one returns at the first failure, so the user sees
        // only one message per attempt.
        if (name.isEmpty()) {
            ToastUtils.showToast(GlobalApplication.getContext(), "请输入商品名称")
            return
        }
        if (Validator.containsEmoji(name)) {
            ToastUtils.showToast(
                GlobalApplication.getContext(), "商品名称不能含有表情符号，请检查"
            )
            return
        }
        // The code is optional; it is checked for emoji only when it is non-empty.
        if (!TextUtils.isEmpty(code) && Validator.containsEmoji(code)) {
            ToastUtils.showToast("商品货号不能输入表情符号")
            return
        }
        if (supplierBean == null) {
            ToastUtils.showToast(GlobalApplication.getContext(), "请选择供应商")
            return
        }
        // Only price items flagged default must have a price; other items may be left blank.
        if (priceData.isNotEmpty()) {
            priceData.forEach {
                if (it.isDefault) {
                    if (TextUtils.isEmpty(it.price)) {
                        ToastUtils.showToast(
                            GlobalApplication.getContext(), "${it.name}" + "为必填，请检查"
                        )
                        return
                    }
                }
            }
        }
        if (selectedStores.isNullOrEmpty()) {
            ToastUtils.showToast("请选择商品规格")
            return
        }
        // The limit is inclusive: 225 SKUs pass and 226 are rejected.
        if (!selectedStores.isNullOrEmpty() && selectedStores!!.size > 225) {
            ToastUtils.showToast(GlobalApplication.getContext(), "商品规格数量不能超过225个，请重新编辑")
            return
        }
        // A warehouse is required only in TYPE_ADD and only when setStoreTotal gave a positive
        // total. storageId may come from the intent, the default warehouse or the screen.
        if (type == TYPE_ADD && storeTotal > 0 && storageId == null) {
            ToastUtils.showToast("请选择入库仓")
            return
        }
        // Each attribute flagged required must have a non-empty attributeValue.
        attributeData.forEach {
            if (it.isRequired) {
                if (TextUtils.isEmpty(it.attributeValue)) {
                    ToastUtils.showToast("${it.attributeName}" + "为必填，请检查")
                    return
                }
            }
        }
        upLoadImg(name, code, picData, priceData, attributeData)
    }

    private fun upLoadImg(
        name: String, code: String, picData: ArrayList<ProductPicBean>?, priceData: ArrayList<PriceTypeItem>, attributeData: ArrayList<ProductAttributeBean>
    ) {
        // Uploading is skipped when there are no pictures or when no picUrl names an existing
        // file; such entries go to submitData as they are.
        if (picData.isNullOrEmpty() || !isExistsFile(picData!!)) {
            submitData(name, code, picData, priceData, attributeData)
        } else {
            showloading.postValue(true)
            // The uploads run synchronously inside create on an IO thread and the result is
            // observed on the main thread. Any exception thrown there reaches the error callback,
            // which shows a retry toast and does not submit.
            Observable.create<ArrayList<ProductPicBean>> { emitter: ObservableEmitter<ArrayList<ProductPicBean>> ->
                emitter.onNext(upLoadImage(picData!!))
            }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .autoDispose()
                .subscribe({
                    showloading.postValue(false)
                    submitData(name, code, it, priceData, attributeData)
                }) {
                    showloading.postValue(false)
                    ToastUtils.showToast(GlobalApplication.getContext(), "上传图片失败，请重试")
                }
        }
    }

    /**
     * Works on the list in place. Each picUrl that names an existing file is replaced by the value
     * OssUploadManager.uploadImage returns, and null or non-file entries are left alone. This
     * blocks the calling thread, so upLoadImg calls it off the main thread.
     */
    fun upLoadImage(picData: ArrayList<ProductPicBean>): ArrayList<ProductPicBean> {
        for (i in picData.indices) {
            val picPath = picData[i].picUrl
            picPath?.let {
                val file = File(it)
                if (file.exists()) {
                    picData[i].picUrl = OssUploadManager.uploadImage(picPath)
                }
            }
        }
        return picData
    }

    /**
     * 判断是否存在本地文件
     */
    private fun isExistsFile(picData: ArrayList<ProductPicBean>): Boolean {
        // True if at least one entry names an existing file; for example, one local path among
        // remote URLs is enough.
        val no = picData.filter {
            val picUrl = it.picUrl
            picUrl != null && File(picUrl).exists()
        }
        return no.isNotEmpty()
    }

    /**
     * 提交数据
     */
    private fun submitData(
        name: String, code: String, imgurls: ArrayList<ProductPicBean>?, priceData: ArrayList<PriceTypeItem>?, attributeData: ArrayList<ProductAttributeBean>?
    ) {
        // Inside apply, an unqualified costPrice, deletedSkuIds or saleCategoryId would resolve to
        // ProductAddAO's own property, so the view model's values need the this@ label.
        val parameter = ProductAddAO().apply {
            categoryId = classifyBean?.id
            categoryName = classifyBean?.name
            this.costPrice = this@ProductAddModifyViewModel.costPrice
            goodsName = name
            inStorageId = storageId
            manufacturerCode = code
            picUrls = imgurls
            priceList = priceData
            skuList = selectedStores
            supplier = supplierBean?.name
            supplierId = supplierBean?.id
            deletedSkuIds = this@ProductAddModifyViewModel.deletedSkuIds
            saleCategoryId = this@ProductAddModifyViewModel.saleCategoryId
            extendsAttributeList = attributeData
        }
        showloading.postValue(true)
        // Modes 0 and 3 add a product; every other type, 2 included, takes the modify path.
        if (type == TYPE_ADD || type == TYPE_WAREHOUSE_NEW) {

            val flowable = MyRetrofit.create.addProduct(parameter)
                .compose(RxSchedulers.compose())
            flowable.autoDispose()
                .subscribe({
                    showloading.postValue(false)
                    // Order matters: the list refresh event and the success data are sent before
                    // isFinish tells the screen to close.
                    EventBus.getDefault().post(EventRefreshProlist())
                    ToastUtils.showToast(GlobalApplication.getContext(), "操作成功")
                    jumpToAddSuccess(name, code, it)
                    isFinish.postValue(true)
                }) {
                    showloading.postValue(false)
                    ToastUtils.showToast(GlobalApplication.getContext(), it.message)
                }
        } else {
            // The id is set only for modify, so add requests carry no id; the request JSON is also
            // printed to standard output.
            parameter.id = productId
            val toJson1 = Gson().toJson(parameter)
            println(toJson1)
            val flowable = MyRetrofit.create.modifyProduct(parameter)
                .compose(RxSchedulers.compose())
            flowable.autoDispose()
                .subscribe({
                    showloading.postValue(false)
                    EventBus.getDefault().post(EventRefreshProductDetail())
                    isFinish.postValue(true)
                    ToastUtils.showToast(GlobalApplication.getContext(), "操作成功")
                }) {
                    showloading.postValue(false)
                    ToastUtils.showToast(GlobalApplication.getContext(), it.message)
                }
        }
    }

    /**
     * 跳转添加成功
     */
    private fun jumpToAddSuccess(name: String, code: String, id: String) {
        // The server-returned id and the form values go to the success screen. For example, a
        // storeTotal of 12 is sent as "12", and a null or empty storageName is sent as an empty
        // string.
        val extras = HashMap<String, String>()
        extras["name"] = name
        extras["code"] = code
        extras["id"] = id
        extras["storeTotal"] = storeTotal.toString()
        extras["storageName"] = if (TextUtils.isEmpty(storageName)) "" else storageName!!
        addSuccess.postValue(extras)
    }

    /**
     * 获取已选规格数据
     */
    fun getSelectSkuAos(): ArrayList<ProductSkuAos>? {
        return selectedStores
    }

    /**
     * 赋值规格
     */
    fun setSelectStores(selectedStores: ArrayList<ProductSkuAos>?) {
        this.selectedStores = selectedStores
    }

    /**
     * Adds up stockNum without touching view model state; for example, stocks of 2, 0 and 7 give
     * 9, and an empty list gives 0.
     */
    fun getStoreNum(productSkuList: ArrayList<ProductSkuAos>): Int {
        var stocknum = 0
        productSkuList.forEach {
            stocknum += it.stockNum
        }
        return stocknum
    }

    /**
     * 设置成本价
     */
    fun setCostPrice(costPrice: String) {
        this.costPrice = costPrice
    }

    fun setStoreTotal(total: Int) {
        storeTotal = total
    }

    fun setStorageName(storageName: String?) {
        this.storageName = storageName
    }

    /**
     * 判断商品货号是否存在
     */
    fun checkCodeRepeat(codeString: String) {
        // goodsId is sent only when productId is non-empty, so a new product's check carries just
        // the code.
        val params = CheckCodeRepeatReq()
        if (!productId.isNullOrEmpty()) {
            params.goodsId = productId
        }
        params.manufacturerCode = codeString
        MyRetrofit.create.checkCodeOrNameRepeat(params)
            .compose(RxSchedulers.compose()).autoDispose()
            .subscribe({
                // A null data field posts nothing, so isCodeRepeat keeps its last value; errors
                // show a toast.
                if (it.data != null) {
                    isCodeRepeat.postValue(it.data)
                }
            }, {
                ToastUtils.showToast(GlobalApplication.getContext(), it.message)
            })
    }

    /**
     * Values compared against the intent's "type" extra; when that extra is absent, setIntent
     * reads TYPE_ADD.
     */
    companion object {
        //type
        val TYPE_MODIFY = 1
        val TYPE_ADD = 0
        val TYPE_FROM_WAREHOUSE = 2
        val TYPE_WAREHOUSE_NEW = 3
    }

}
