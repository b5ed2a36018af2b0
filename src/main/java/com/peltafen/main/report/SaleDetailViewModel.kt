/*
 * Drives a paged sales-detail screen: setIntent copies the query parameters from the launching
 * Intent, posts the title and starts the first load, and later loadMoreData fetches further pages
 * of the same query. The shared type field picks both the data-source call and the query keys, and
 * pageNo carries the page number between the two request methods. Results reach the screen only
 * through the LiveData fields, always via postValue, so the Rx callbacks may run on any thread.
 */
package com.peltafen.main.report

import android.content.Intent
import androidx.lifecycle.MutableLiveData
import com.peltafen.common.base.mvvm.BaseViewModel
import com.peltafen.main.data.SaleDetailBean
import com.peltafen.main.data.SaleDetailItemBean
import com.uber.autodispose.AutoDispose

class SaleDetailViewModel(private val dataSource: SaleDetailDataSource) :
    BaseViewModel() {

    /**
     * Query parameters taken from the Intent; any of them may be null when the extra is absent.
     */
    private var customerId: String? = null
    private var customerName: String? = null
    private var month: String? = null
    private var startTime: String? = null
    private var endTime: String? = null
    private var productId: String? = null
    private var employeeId: String? = null
    /**
     * Picks the request branch; the default of 1 matches TYPE_CUSTOM, and a value outside 1 to 5
     * makes both request methods send nothing.
     */
    private var type = 1
    /**
     * Page number shared by both request methods: requestData resets it to 1 and loadMoreData
     * increments it before each request.
     */
    private var pageNo = 1
    private val TYPE_CUSTOM = 1
    private val TYPE_PRODUCT = 2
    private val TYPE_STAFF = 3
    private val TYPE_OPERATION_STATE = 4
    private val TYPE_SKU = 5

    val title = MutableLiveData<String>()
    val showloading = MutableLiveData<Boolean>()
    val errorTitle = MutableLiveData<String?>()
    /**
     * data holds the first page of a query, while moreData holds only the rows of later pages for
     * the screen to append.
     */
    val data = MutableLiveData<SaleDetailBean>()
    val moreData = MutableLiveData<List<SaleDetailItemBean>>()
    /**
     * Set to true when a later page comes back empty, null or with an error, marking the end of
     * paging.
     */
    val loadEnd = MutableLiveData<Boolean>()
    /**
     * A null Intent leaves every field unchanged and starts no request; otherwise all extras are
     * re-read, so later calls overwrite earlier values.
     */
    fun setIntent(intent: Intent?) {
        intent?.let {
            customerId = intent.getStringExtra("customerId")
            month = intent.getStringExtra("month")

            customerName = intent.getStringExtra("customerName")
            productId = intent.getStringExtra("productId")
            employeeId = intent.getStringExtra("employeeId")
            startTime = intent.getStringExtra("startTime")
            endTime = intent.getStringExtra("endTime")
            type = intent.getIntExtra("type", 1)
            // The title is posted only when customerName is present, and the request uses the
            // fields that were just assigned.
            setTitle(customerName)
            requestData()
        }
    }

    /**
     * Starts a fresh query from page 1 and reports the whole SaleDetailBean through data; any
     * failure clears the loading flag and posts customerName, which may be null, to errorTitle.
     */
    fun requestData() {
        showloading.postValue(true)
        pageNo = 1
        val maps = HashMap<String, String?>()
        when (type) {
            // Customer, product and SKU queries share getCustomSellData with month and differ only
            // in the id key, so productId is sent as "skuId" for TYPE_SKU.
            TYPE_CUSTOM -> {
                maps["customerId"] = customerId
                maps["month"] = month
                maps["pageNum"] = pageNo.toString()
                maps["pageSize"] = "20"
                dataSource.getCustomSellData(maps)
                    .`as`(AutoDispose.autoDisposable(this))
                    .subscribe({
                        showloading.postValue(false)
                        data.postValue(it)
                    }, {
                        showloading.postValue(false)
                        errorTitle.postValue(customerName)
                    })
            }
            TYPE_PRODUCT -> {
                maps["productId"] = productId
                maps["month"] = month
                maps["pageNum"] = pageNo.toString()
                maps["pageSize"] = "20"
                dataSource.getCustomSellData(maps)
                    .`as`(AutoDispose.autoDisposable(this))

                    .subscribe({
                        showloading.postValue(false)
                        data.postValue(it)
                    }, {
                        showloading.postValue(false)
                        errorTitle.postValue(customerName)
                    })
            }
            TYPE_SKU -> {
                maps["skuId"] = productId
                maps["month"] = month
                maps["pageNum"] = pageNo.toString()
                maps["pageSize"] = "20"
                dataSource.getCustomSellData(maps)
                    .`as`(AutoDispose.autoDisposable(this))

                    .subscribe({
                        showloading.postValue(false)
                        data.postValue(it)
                    }, {
                        showloading.postValue(false)
                        errorTitle.postValue(customerName)
                    })
            }
            // Staff and operation-state queries go to getStaffPerformDetail with a time range
            // instead of a month.
            TYPE_STAFF -> {
                maps["pageNum"] = pageNo.toString()
                maps["pageSize"] = "20"
                maps["employeeId"] = employeeId
                maps["startTime"] = startTime
                // Here endTime is put even when null, whereas TYPE_OPERATION_STATE leaves the key
                // out entirely when it is null.
                maps["endTime"] = endTime

                dataSource.getStaffPerformDetail(maps)
                    .`as`(AutoDispose.autoDisposable(this))
                    .subscribe({
                        showloading.postValue(false)
                        data.postValue(it)
                    }, {
                        showloading.postValue(false)
                        errorTitle.postValue(customerName)
                    })
            }
            TYPE_OPERATION_STATE -> {
                maps["pageNum"] = pageNo.toString()
                maps["pageSize"] = "20"
                maps["startTime"] = startTime
                endTime?.let {
                    maps["endTime"] = endTime
                }
                dataSource.getStaffPerformDetail(maps)
                    .`as`(AutoDispose.autoDisposable(this))
                    .subscribe({
                        showloading.postValue(false)
                        data.postValue(it)
                    }, {
                        showloading.postValue(false)
                        errorTitle.postValue(customerName)
                    })
            }
        }

    }

    /**
     * Requests the next page with the same parameters; after requestData set pageNo to 1, the
     * first call sends pageNum "2", the next "3".
     */
    fun loadMoreData() {
        pageNo++
        val maps = HashMap<String, String?>()
        when (type) {
            TYPE_CUSTOM -> {
                maps["customerId"] = customerId
                maps["month"] = month
                maps["pageNum"] = pageNo.toString()
                maps["pageSize"] = "20"
                dataSource.getCustomSellData(maps)
                    .`as`(AutoDispose.autoDisposable(this))

                    .subscribe({
                        // A null response, null pageModel or empty list all count as the last
                        // page, so only non-empty lists reach moreData.
                        if (it?.pageModel?.list.isNullOrEmpty()) {
                            loadEnd.postValue(true)
                        } else {
                            moreData.postValue(it?.pageModel?.list)
                        }

                    }, {
                        // A failed page also ends paging; no error message is posted here, unlike
                        // requestData.
                        loadEnd.postValue(true)
                    })
            }
            TYPE_PRODUCT -> {
                maps["productId"] = productId
                maps["month"] = month
                maps["pageNum"] = pageNo.toString()
                maps["pageSize"] = "20"
                dataSource.getCustomSellData(maps)
                    .`as`(AutoDispose.autoDisposable(this))

                    .subscribe({
                        if (it?.pageModel?.list.isNullOrEmpty()) {
                            loadEnd.postValue(true)
                        } else {
                            moreData.postValue(it?.pageModel?.list)
                        }

                    }, {
                        loadEnd.postValue(true)
                    })
            }
            TYPE_SKU -> {
                maps["skuId"] = productId
                maps["month"] = month
                maps["pageNum"] = pageNo.toString()
                maps["pageSize"] = "20"
                dataSource.getCustomSellData(maps)
                    .`as`(AutoDispose.autoDisposable(this))

                    .subscribe({
                        if (it?.pageModel?.list.isNullOrEmpty()) {
                            loadEnd.postValue(true)
                        } else {
                            moreData.postValue(it?.pageModel?.list)
                        }

                    }, {
                        loadEnd.postValue(true)
                    })
            }
            TYPE_STAFF -> {
                maps["pageNum"] = pageNo.toString()
                maps["pageSize"] = "20"
                maps["employeeId"] = employeeId
                maps["startTime"] = startTime
                maps["endTime"] = endTime
                dataSource.getStaffPerformDetail(maps)
                    .`as`(AutoDispose.autoDisposable(this))

                    .subscribe({
                        if (it?.pageModel?.list.isNullOrEmpty()) {
                            loadEnd.postValue(true)
                        } else {
                            moreData.postValue(it?.pageModel?.list)
                        }
                    }, {
                        loadEnd.postValue(true)
                    })
            }
            // Same keys as the first-page request, so each page asks for 20 rows and pageNum alone
            // changes.
            TYPE_OPERATION_STATE -> {
                maps["pageNum"] = pageNo.toString()
                maps["pageSize"] = "20"
                maps["startTime"] = startTime
                endTime?.let {
                    maps["endTime"] = endTime
                }
                dataSource.getStaffPerformDetail(maps)
                    .`as`(AutoDispose.autoDisposable(this))

                    .subscribe({
                        if (it?.pageModel?.list.isNullOrEmpty()) {
                            loadEnd.postValue(true)
                        } else {
                            moreData.postValue(it?.pageModel?.list)
                        }
                    }, {
                        loadEnd.postValue(true)
                    })
            }
        }

    }


    /**
     * Posts the given name followed by a fixed suffix; a null name posts nothing, so title keeps
     * its previous value.
     */
    private fun setTitle(customerName: String?) {
        customerName?.let {
            title.postValue(customerName + "实销详情")
        }

    }
}
