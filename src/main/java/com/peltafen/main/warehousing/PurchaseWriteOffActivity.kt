/*
 * Shows a supplier's purchase orders in one of two modes chosen by the "isWaitWriteOff" extra: a
 * paged history of settled write-offs, or a single unpaged, checkable list of orders not yet
 * written off. initView reads the extras, sets up the list and click handlers, then calls
 * resetData, which calls getData. getData posts a filter map built from the mode, page number,
 * date range and supplier. In pending mode, the confirm button returns the previously selected
 * orders plus the newly checked ones as the activity result.
 */
package com.peltafen.main.warehousing

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.peltafen.common.GlobalApplication
import com.peltafen.common.base.BaseActivity
import com.peltafen.common.http.RxSchedulers
import com.peltafen.main.MyRetrofit
import com.peltafen.main.R
import com.peltafen.utils.utils.MDateUtils
import com.peltafen.utils.utils.ToastUtils
import com.peltafen.utils.utils.UIUtils
import com.peltafen.view.view.datePicker.CustomDatePicker
import com.peltafen.view.view.recycler.DefaultSpaceItemDecoration
import com.syvolio.core.data.PurchaseWriteOffBean
import com.syvolio.core.utils.Constants
import com.syvolio.core.utils.JumpUtil

import kotlinx.android.synthetic.main.activity_purchase_write_off.*

import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import com.alibaba.android.arouter.facade.annotation.Route

/**
 * 申请入库---核销记录
 */
@Route(path = "/warehousing/PurchaseWriteOffActivity")
class PurchaseWriteOffActivity : BaseActivity() {

    /**
     * Chosen once in initView; decides the page size, the orderStatus filter, load-more, the
     * header and footer views and the adapter's checkboxes.
     */
    var mIsWaitWriteOff = false //是否是待核销
    private lateinit var mSupplierId: String
    /**
     * Assigned only in pending mode, and getData reads it only under the same condition.
     */
    private lateinit var mPurchaseId: String
    private lateinit var mSupplierName: String
    /**
     * Reset to 1 by resetData so the next response replaces the list; incremented only after a
     * full history page.
     */
    var mPageNo: Int = 1
    /**
     * Date part "yyyy-MM-dd" of a picked value, or empty to leave the filter out of the request.
     */
    var mStartTime = ""
    var mEndTime = ""
    /**
     * Formats the picker bounds; the picker's result is cut back to its date part before use.
     */
    var simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)
    var mIsSelectAll = false
    var mAdapter = PurchaseWriteOffAdapter()
    /**
     * Orders chosen on an earlier screen, passed in the intent; they are always placed ahead of
     * the newly checked orders in the result.
     */
    var mSelectData = arrayListOf<PurchaseWriteOffBean>() //已经选中的数据
    var comeFromMaterial = false //得到从原材料模块来

    override fun getLayoutId(): Int {
        return R.layout.activity_purchase_write_off
    }

    override fun initTitle() {
        super.initTitle()
        if (mIsWaitWriteOff) {
            findViewById<TextView>(R.id.tv_title).text = "核销"
            tv_title_right.visibility = View.VISIBLE
            ll_bottom.visibility = View.VISIBLE
            rl_top.visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.tv_title).text = "核销记录"
            tv_title_right.visibility = View.GONE
            ll_bottom.visibility = View.GONE
            rl_top.visibility = View.GONE
        }
    }

    override fun initView() {
        super.initView()
        comeFromMaterial = intent.getBooleanExtra("comeFromMaterial", false) /**是否来自原材料模块*/
        mIsWaitWriteOff = intent.getBooleanExtra("isWaitWriteOff", false)
        mSupplierId = intent.getStringExtra("supplierId") ?: ""
        mSupplierName = intent.getStringExtra("supplierName") ?: ""
        if (mIsWaitWriteOff) {//待核销才有已经选中的数据
            // Read only in pending mode; in history mode the list stays empty.
            mSelectData =
                intent.getSerializableExtra("selectList") as ArrayList<PurchaseWriteOffBean>
            mPurchaseId = intent.getStringExtra("purchaseId") ?: ""
        }

        //供货商
        findViewById<TextView>(R.id.tv_supplier).text = mSupplierName

        // initRecycler runs after the extras are read so the adapter gets the right mode, and
        // before resetData so the first response has an adapter to fill.
        initRecycler()
        initClick()
        resetData()
    }

    private fun initClick() {
        tv_start_time?.setOnClickListener {
            val nowTime = Calendar.getInstance()
            // The start date can go back at most three years from today.
            nowTime.add(Calendar.YEAR, -3)
            val now = simpleDateFormat.format(Date())
            // The picked value keeps only the text before its first space, e.g. "yyyy-MM-dd HH:mm"
            // becomes "yyyy-MM-dd". Choosing a start date does not reload; the reload happens once
            // an end date is picked.
            val customDatePicker = CustomDatePicker(mContext, { ymd ->
                mStartTime = ymd.split(" ")[0]
                tv_start_time?.text = mStartTime
            }, simpleDateFormat.format(nowTime.time), now)
            customDatePicker.setCanShowPreciseTime(false)
            customDatePicker.show(now)
        }

        tv_end_time?.setOnClickListener {
            // The end picker's lower bound comes from the start date, so a start date is required
            // first.
            if (TextUtils.isEmpty(mStartTime)) {
                ToastUtils.showToast(getString(R.string.select_start_time))
                return@setOnClickListener
            }

            val nowTime = Calendar.getInstance()
            nowTime.time = MDateUtils.stringToDate(mStartTime)
            val now = simpleDateFormat.format(Date())
            val start = simpleDateFormat.format(nowTime.time)
            val customDatePicker = CustomDatePicker(mContext, { ymd ->
                mEndTime = ymd.split(" ")[0]
                tv_end_time?.text = mEndTime
                resetData()
            }, start, now)
            customDatePicker.setCanShowPreciseTime(false)
            customDatePicker.show(start)
        }

        tv_clear?.setOnClickListener {
            // Nothing to clear, so the reload is skipped.
            if (TextUtils.isEmpty(mStartTime) && TextUtils.isEmpty(mEndTime))
                return@setOnClickListener
            mStartTime = ""
            mEndTime = ""

            tv_start_time?.text = mStartTime
            tv_end_time?.text = mEndTime
            resetData()
        }

        btn_ok.setOnClickListener {
            // With no loaded orders the button does nothing and no result is set.
            if (mAdapter.data.size > 0) {
                val writeOffData = arrayListOf<PurchaseWriteOffBean>()
                for (data in mAdapter.data) {
                    if (data.isChecked) {
                        writeOffData.add(data)
                    }
                }

                // Inserting at index 0 from last to first keeps the original order: earlier picks
                // [A, B] and checked [C] give [B, C], then [A, B, C].
                for (index in mSelectData.size - 1 downTo 0) {
                    val data = mSelectData[index]
                    writeOffData.add(0, data)
                }

                val intent = Intent()
                // The caller reads the combined list under "WRITE_OFF".
                intent.putExtra("WRITE_OFF", writeOffData as Serializable)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }

        cb_select.setOnCheckedChangeListener { buttonView, isChecked ->
            if (buttonView.isPressed) {
                mIsSelectAll = isChecked
                for (data in mAdapter.data) {
                    data.isChecked = isChecked
                }
                mAdapter.notifyDataSetChanged()
            }
        }
        tv_title_right.setOnClickListener {
            JumpUtil.jumpPurchaseWriteOffActivity(
                mContext as Activity,
                mSupplierId,
                mSupplierName,
                comeFromMaterial
            )
        }
    }

    private fun resetData() {
        mPageNo = 1
        getData()
    }

    private fun initRecycler() {
        rv_list.addItemDecoration(
            DefaultSpaceItemDecoration(
                UIUtils.getDimens(
                    GlobalApplication.getContext(),
                    R.dimen.dp_10
                )
            )
        )
        rv_list.layoutManager = LinearLayoutManager(mContext)
        mAdapter.setEmptyView(R.layout.mps_page_empty, rv_list)
        mAdapter.setOnLoadMoreListener({
            getData()
        }, rv_list)
        // This must follow initView's read of the extra, or every row would bind in history mode.
        mAdapter.mIsWaitWriteOff = mIsWaitWriteOff //顺便告知adapter
        rv_list.adapter = mAdapter
        // tv_write_off opens the order given by verifyPurchaseId and tv_record the one given by
        // purchaseId, using the raw-material detail screen when comeFromMaterial is set.
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            if (R.id.tv_write_off == view.id) {
                //跳去对应的核销单详情
                if (comeFromMaterial) {
                    JumpUtil.jumpMaterialWarehouseDetail(mAdapter.data[position].verifyPurchaseId)
                } else {
                    JumpUtil.jumpWarehouseDetail(mAdapter.data[position].verifyPurchaseId)
                }
            } else if (R.id.tv_record == view.id) {
                //跳去对应的入库单详情
                if (comeFromMaterial) {
                    JumpUtil.jumpMaterialWarehouseDetail(mAdapter.data[position].purchaseId)
                } else {
                    JumpUtil.jumpWarehouseDetail(mAdapter.data[position].purchaseId)
                }
            }
        }
    }

    fun getData() {
        showLoadingDialog()
        val map = HashMap<String, Any>()

        if (mIsWaitWriteOff) {
            // Pending mode asks for everything in one page, so earlier selections can be matched
            // against the full list.
            map["pageSize"] = Int.MAX_VALUE
            if (!TextUtils.isEmpty(mPurchaseId)) {
                map["purchaseId"] = mPurchaseId
            }
        } else {
            map["pageSize"] = Constants.pageSize
        }
        map["pageNo"] = mPageNo
        if (!TextUtils.isEmpty(mStartTime)) {
            map["startTime"] = mStartTime
        }
        if (!TextUtils.isEmpty(mEndTime)) {
            map["endTime"] = mEndTime
        }
        // 1 fetches orders not yet written off, 2 fetches written-off ones.
        map["orderStatus"] =
            if (mIsWaitWriteOff) 1 else 2 //1未核销/2已核销
        map["supplierId"] = mSupplierId

        // comeFromMaterial switches between the raw-material and the regular purchase endpoints;
        // the parameters are the same.
        val url: String = if (comeFromMaterial) { /**请求原材料模块路径*/
            "/order/material/purchase/supplierVerifyPage"
        } else {
            "/order/purchase/supplierVerifyPage"
        }

        rxManager.subscribe(
            MyRetrofit.createWarehouse.getWriteOffList(url, map)
                .compose(RxSchedulers.compose())
                .subscribe({ it ->
                    hideLoadingDialog()

                    //待核销时，把已经选中的数据标记为选中
                    if (mIsWaitWriteOff) {
                        // Each returned order whose id matches an earlier selection is
                        // pre-checked, so a reopened screen shows those picks as checked.
                        if (mSelectData.isNotEmpty()) {
                            for (selectData in mSelectData.size - 1 downTo 0) {//从最后一位开始
                                val data = mSelectData[selectData]
                                it.list?.let { list ->
                                    for (writeOffData in list) {
                                        if (writeOffData.id == data.id) {
                                            writeOffData.isChecked = true
                                            mSelectData.remove(writeOffData)
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Page 1 replaces the rows (after a filter change too); later pages append.
                    if (mPageNo == 1) {
                        mAdapter.setNewData(it.list)
                    } else {
                        mAdapter.addData(it.list!!)
                    }

                    if (!mIsWaitWriteOff) {
                        // A full page may mean more rows remain, so paging stays on; a short page
                        // ends it.
                        if (it.list!!.size >= Constants.pageSize) {
                            mAdapter.loadMoreComplete()
                            mPageNo++
                        } else {
                            mAdapter.setEnableLoadMore(false)
                        }
                    } else {
                        //待核销时会一次性把未核销完全加载出来，不能有分页加载更多
                        mAdapter.setEnableLoadMore(false)
                    }
                }, { _ ->
                    hideLoadingDialog()
                })
        )
    }
}
