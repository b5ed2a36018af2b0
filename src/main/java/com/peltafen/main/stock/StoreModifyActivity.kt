/*
 * Shows one goods item's picture, code and name from the intent extras, then loads the storehouse
 * list and builds one tab and pager page per storehouse. Edits are handed back through the public
 * methods putModifyData, changeRemark and notifyTabNum, which keep one StockEditBean per storageId
 * in moidfyStockData and set a count badge on the matching tab. On confirm, submitData flattens
 * that map into post beans and sends them to the materials or goods endpoint chosen by pageType.
 * On success it posts EventStorageRefresh and closes; on error code 800001 it drops every edit and
 * reloads the storehouses.
 */
package com.peltafen.main.stock

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.collection.ArrayMap
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.peltafen.common.base.BaseActivity
import com.peltafen.common.http.RxSchedulers
import com.peltafen.common.http.exception.DealException
import com.peltafen.main.MyRetrofit
import com.peltafen.main.R
import com.peltafen.main.data.ColorStockDetail
import com.peltafen.main.data.ResultData
import com.peltafen.main.data.StockEditBean
import com.peltafen.main.data.StockEditPostBean
import com.peltafen.main.data.StockModifyAos
import com.peltafen.utils.utils.MKImage
import com.peltafen.utils.utils.ToastUtils
import com.uber.autodispose.AutoDispose
import com.syvolio.core.data.StorehouseBean

import io.reactivex.functions.Consumer

import org.greenrobot.eventbus.EventBus

//库存修改
class StoreModifyActivity:BaseActivity(){

    private var picUrl:String?=null
    private var goodsName: String?=null
    private var manufacturerCode: String?=null

    private var goodsId:String?=null

    private var storageId:String?=""
    //pageType：materials 表示是物料，否者默认为 商品管理
    private var pageType:String?=null

    override fun getLayoutId(): Int {
        return R.layout.activity_store_modify
    }

    override fun initView() {
        super.initView()

        // Every extra is read with getStringExtra, so a missing key leaves its field null.
        intent?.let {
            goodsName=intent.getStringExtra("goodsName")
            goodsId=intent.getStringExtra("goodsId")
            manufacturerCode=intent.getStringExtra("manufacturerCode")
            picUrl=intent.getStringExtra("picUrl")
            storageId=intent.getStringExtra("storageId")
            pageType=intent.getStringExtra("pageType")
        }

        // This must run after the extras are read, because dealHead uses picUrl, manufacturerCode
        // and goodsName.
        dealHead()

        initListener()

        // The tabs are built later, asynchronously, once the storehouse request succeeds.
        requestStorageData()
    }

    private fun initViewPager(skulist: ArrayList<StorehouseBean>) {

        // The tab layout is linked before the adapter is assigned, so the tabs are created as soon
        // as the adapter is set.
        findViewById<TabLayout>(R.id.tablayout).setupWithViewPager(findViewById<ViewPager>(R.id.viewPager))

        val adapter =StoreModifyViewPagerAdapter(supportFragmentManager,skulist,goodsId,pageType)

        findViewById<ViewPager>(R.id.viewPager).adapter = adapter
        // This runs after the adapter is set, because the tabs only exist then; before that,
        // getTabAt returns null and no custom view would be applied.
        fillColorView(skulist)

        findViewById<ViewPager>(R.id.viewPager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {

                // isOperation is nullable and is compared to false, so only an explicit false
                // shows the warning; null shows nothing.
                if (skulist[position].isOperation == false) {
                    ToastUtils.showToast("当前仓库无权限调整")
                }

            }

        })
    }

    /**
     * Tab i gets the storageName of skulist[i]. The indexes line up because the pager adapter
     * makes one page per list entry.
     */
    private fun fillColorView(skulist: List<StorehouseBean>) {
        for (i in 0 until skulist.size) {
            val v = View.inflate(mContext,R.layout.tab_stock_modify,null)

            v.findViewById<TextView>(R.id.tv_color).text=skulist[i].storageName

            val tab =findViewById<TabLayout>(R.id.tablayout).getTabAt(i)
            tab?.let {
                it.customView=v
            }

        }
    }

    /**
     * This asks for page 1 with pageSize 1000, so at most 1000 storehouses become tabs. It also
     * runs again after an 800001 submit error.
     */
    private fun requestStorageData() {
        showLoadingDialog()

        val queryMap = HashMap<String,Any>()
        queryMap["pageNo"] = 1
        queryMap["pageSize"] = "1000"

        val modifyObservable = MyRetrofit.create.getStorehouseManagerData(queryMap).compose(RxSchedulers.compose())
        // The subscription is tied to the activity's scopeProvider, so it is disposed with the
        // screen's lifecycle.
        modifyObservable.`as`(AutoDispose.autoDisposable(scopeProvider))
                .subscribe( Consumer<ResultData<StorehouseBean>> {
                        hideLoadingDialog()
                        val skulist = it.list
                        // A null or empty list builds no pager and shows no message, which leaves
                        // the screen with no tabs.
                        if (skulist != null && skulist.isNotEmpty()) {
                            initViewPager(skulist)
                        }
                },Consumer<Throwable> {
                    hideLoadingDialog()
                    ToastUtils.showToast(it.message)
                    // Besides the toast, the screen switches to an error view titled with the page
                    // title.
                    showErrowWithTitle("库存修正")
                })
    }

    private fun dealHead() {
        MKImage.loadImageView(mContext, picUrl, findViewById<ImageView>(R.id.iv_pic))
        findViewById<TextView>(R.id.tv_code)?.let {
            it.text = manufacturerCode
        }
        findViewById<TextView>(R.id.tv_name)?.let {
            it.text = goodsName
        }
    }

    private fun initListener() {
        findViewById<Button>(R.id.btn_confirm).setOnClickListener {
            submitData()
        }
    }

    /**
     * Only storehouses that have an entry in moidfyStockData are sent, one StockEditPostBean each.
     * The nested colour lists are flattened into a single aos list. For example, a storehouse with
     * two colours holding 3 and 2 SKUs produces 5 StockModifyAos. An empty map posts an empty
     * list.
     */
    private fun submitData() {

        val  bos= ArrayList<StockEditPostBean>()
        for (item in moidfyStockData) {
            val bo = StockEditPostBean()
            bo.remark=item.value.remark
            bo.storageId=item.value.storageId
            val aos=ArrayList<StockModifyAos>()
            val colorAoslist = item.value.list
            colorAoslist?.forEach {
                it.list?.forEach {
                    val ao=StockModifyAos()
                    ao.afterStockNum=it.afterStockNum
                    ao.realStockNum=it.realStockNum
                    ao.skuId=it.skuId
                    aos.add(ao)
                }
            }
            bo.list=aos
            bos.add(bo)
        }

        val url: String
        // This is a substring check, so any pageType containing "materials" picks the material
        // endpoint, and a null pageType picks the goods endpoint.
        if (pageType != null && pageType!!.contains("materials")) {
            //物料
             url = "/stock/v1/material/updateSkuStockList"
        } else {
            //商品
            url = "/stock/v1/updateSkuStockList"
        }

        showLoadingDialog()
        val modifyObservable=MyRetrofit.create.modifySkuStock(url,bos).compose(RxSchedulers.compose())
          modifyObservable.`as`(AutoDispose.autoDisposable(scopeProvider))
                  .subscribe({
                      hideLoadingDialog()
                      ToastUtils.showToast("修改成功")
                      // Listeners are told to refresh before the activity finishes.
                      EventBus.getDefault().post(EventStorageRefresh())
                      finish()
                  },{
                      hideLoadingDialog()

                      // Only DealException code 800001 clears the edits and reloads the tabs.
                      // Every error, including this one, still shows its message.
                      if (it is DealException) {
                          if (it.code == "800001") {
                              moidfyStockData.clear()
                              requestStorageData()
                          }
                      }
                      ToastUtils.showToast(it.message)
                  })


    }

    override fun initTitle() {
        super.initTitle()
        findViewById<TextView>(R.id.tv_title).text = "库存修正"
    }

    //用来保存所有界面编辑后的数据
    val moidfyStockData = ArrayMap<String?,StockEditBean>()

    /**
     * Each call builds a new StockEditBean and overwrites any entry for the same storageId. This
     * discards a remark set earlier for that storehouse. A null storageId is kept as its own key.
     */
    fun putModifyData(storageId: String?,it: ArrayList<ColorStockDetail>) {

        val packet = StockEditBean()
        packet.list=it
        packet.storageId=storageId
        moidfyStockData[storageId]=packet

    }

    /**
     * This only updates an entry that already exists. A remark set before putModifyData has run
     * for that storageId is dropped.
     */
    fun changeRemark(storageId: String?, result: String) {

        val packet = moidfyStockData[storageId]
        packet?.let {
            it.remark = result
        }

    }

    /**
     * The count only appears on tabs that carry the custom view set by fillColorView. It does
     * nothing if the tab or its badge view is missing.
     */
    fun notifyTabNum(position: Int, num:Int) {

        findViewById<TabLayout>(R.id.tablayout).getTabAt(position)?.let {
            it.customView?.let {
                it.findViewById<TextView>(R.id.tv_color_num)?.run {
                    this.visibility = View.VISIBLE
                    this.text=num.toString()
                }
            }
        }
    }
}
