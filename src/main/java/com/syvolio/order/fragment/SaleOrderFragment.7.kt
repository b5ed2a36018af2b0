package com.syvolio.order.fragment

import android.text.Html
import android.view.View
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.peltafen.common.GlobalApplication
import com.peltafen.utils.utils.Arith
import com.peltafen.utils.utils.SpUtils
import com.peltafen.view.view.recycler.DefaultSpaceItemDecoration
import com.syvolio.core.base.MpsBaseMvpFragment
import com.syvolio.core.data.ProductBeanNew
import com.syvolio.core.dialog.BtnMsgOkListener
import com.syvolio.core.dialog.PSMsgDialog
import com.syvolio.core.refresh.ClassicsHeader
import com.syvolio.core.utils.HtmlUtils
import com.syvolio.core.utils.MUserManager
import com.syvolio.core.utils.MpsUtils
import com.syvolio.order.R
import com.syvolio.order.adapter.SellListAdapterNew
import com.syvolio.order.adapter.SimpOrderCouponListAdapter
import com.syvolio.order.adapter.SimpOrderHxListAdapter
import com.syvolio.order.data.CustCouponResponse
import com.syvolio.order.data.OrderDetailBeanNew
import com.syvolio.order.data.SaleOrderPresenter
import kotlinx.android.synthetic.main.fragment_sale_order.*

class SaleOrderFragment<T> : MpsBaseMvpFragment<SaleOrderPresenter<T>>(), View.OnClickListener, OrderInterface {

    lateinit var mProductListAdapter: SellListAdapterNew
    lateinit var mHxAdapter: SimpOrderHxListAdapter
    lateinit var mCouponAdapter: SimpOrderCouponListAdapter

    private lateinit var orderDetail: OrderDetailBeanNew

    /**
     * 初始化列表
     */
    private fun initRecycler() {
        srl_list.apply {
            setRefreshHeader(ClassicsHeader(mContext))
            var hasAlreadyShow = SpUtils.getBoolean(GlobalApplication.getContext(),MUserManager.getLoginName() + "SOF_SRL_REFRESH"  )
            if (!hasAlreadyShow) {
                this.autoRefresh()
                srl_list.postDelayed({
                    srl_list.finishRefresh()
                    hasAlreadyShow = true
                    SpUtils.saveBoolean(GlobalApplication.getContext(),MUserManager.getLoginName() + "SOF_SRL_REFRESH",true)
                    initSrlListRefresh()
                }, 2000)
            } else {
                initSrlListRefresh()
            }
        }

        rv_list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                if (cl_hx.visibility == View.VISIBLE) {
                    val layoutManager = rv_list.layoutManager as LinearLayoutManager
                    val pos = layoutManager.findFirstCompletelyVisibleItemPosition()
                    if (pos == 2) { //表示第三个即 列表数据的 第一条
                        var currY = cl_hx.translationY - dy

                        if (currY < -cl_hx.height) {  //当前的y偏移超出视图的高度，则限制为负的视图高度
                            currY = -cl_hx.height.toFloat()
                        } else if (currY > 0) { //防止出现dy为负数的情况
                            currY = 0f
                        }
                        cl_hx.translationY = currY

                    } else if (pos == 0) { //显示头部，则头部不移动
                        cl_hx.translationY = 0f
                    }
                }
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)

            }
        })

        rv_list.addItemDecoration(DefaultSpaceItemDecoration(2))
        rv_list.layoutManager = LinearLayoutManager(mContext)

        getHeadView()

        mProductListAdapter.setEmptyView(R.layout.mps_page_empty, rv_list)
        mProductListAdapter.isHeaderAndEmpty = true

        mProductListAdapter.setOnItemChildClickListener { adapter, view, position ->
            val data = adapter.data[position] as ProductBeanNew
            when (view.id) {
                R.id.tv_sub -> {  //减少
                    data.num = data.num - 1
                    data.transMoney = Arith.mul(data.unitPrice.toDouble(), data.num.toDouble()).toString()
                }
                R.id.tv_add -> {
                    data.num = data.num + 1
                    data.transMoney = Arith.mul(data.unitPrice.toDouble(), data.num.toDouble()).toString()
                }
                R.id.fl_shade  -> {  //左滑删除才需要写下面
                    adapter.remove(position)
                    mPresenter.resetTotalPrice(orderDetail)
                }

            }
            mPresenter.resetTotalPrice(orderDetail)
        }
        mProductListAdapter.setOnItemLongClickListener(SaleOrderFragmentInitRecyclerClosure4(this))
        rv_list.adapter = mProductListAdapter


    }


    private fun setHxListVisible() {
        if (rl_hx.visibility == View.VISIBLE) {
            rl_hx.visibility = View.GONE
        } else {
            rl_hx.visibility = View.VISIBLE
            rv_list.scrollToPosition(0)
        }
    }

    //打开 优惠券列表
    private fun setCouponListVisible() {
        if (rl_coupon.visibility == View.VISIBLE) {
            rl_coupon.visibility = View.GONE
        } else {
            rl_coupon.visibility = View.VISIBLE
        }
    }

    private fun getHeadView() {
        mHxAdapter.setOnItemChildClickListener(SaleOrderFragmentGetHeadViewClosure(this))
        iv_coupon_desc.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                setCouponListVisible()
            }
        })
        tv_coupon_no.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                setCouponListVisible()
            }
        })

        rl_hx.addItemDecoration(
                DividerItemDecoration(GlobalApplication.getContext(), DividerItemDecoration.VERTICAL)
        )
        rl_hx.layoutManager = LinearLayoutManager(mContext)
        rl_hx.adapter = mHxAdapter

        rl_coupon.addItemDecoration(
                DividerItemDecoration(GlobalApplication.getContext(), DividerItemDecoration.VERTICAL)
        )
        rl_coupon.layoutManager = LinearLayoutManager(mContext)
        rl_coupon.adapter = mCouponAdapter

        mCouponAdapter.setCheckedChangeListener { i ->  //同时只能选择一张同种优惠券
            val item = mCouponAdapter.data[i]

            if (item.isChecked!!) {
                val chosedCoupons = mCouponAdapter.data
                for (chosedCoupon in chosedCoupons) {
                    if (chosedCoupon.isChecked!!) {
                        if (chosedCoupon.couponId == item.couponId && chosedCoupon.receiveId != item.receiveId) {   //同种优惠券
                            chosedCoupon.isChecked = false
                            mCouponAdapter.notifyDataSetChanged()
                            return@setCheckedChangeListener
                        }

                    }
                }
            }

            orderDetail.hasChoseCouponByOwn = true   //手动选择了优惠卷
            mPresenter.getCustomerCoupon(orderDetail)
        }
    }



    //展示优惠券数量
    fun setCouponData(couponData: CustCouponResponse) {

        if (!couponData.orderCouponVOList.isNullOrEmpty()) {  //如果有优惠券才显示
            showCouponTitle()
            tv_coupon_desc.text = Html.fromHtml("优惠券：已选" + couponData.checkNumber + "张 " + HtmlUtils.formatPrimary("减¥" + MpsUtils.changeValue(couponData.couponAmount)) + "")
            tv_coupon_no.text = "总数:"+couponData.sumNumber+" 丨 可用:"+couponData.ableNumber
        } else {
            hideCouponTitle()
        }
        //上一次选择的优惠券
        orderDetail.customerCouponList = couponData.orderCouponVOList
        val intercept_price: String? = couponData.couponAmount
        orderDetail.couponAmount = intercept_price ?: ""

        mCouponAdapter.setNewData(orderDetail.customerCouponList)
        setBottomTotalValue()
    }


    /**
     * 删除商品 确认弹窗
     */
    internal fun showProductItemRemoveDialog(adapter: SellListAdapterNew, position: Int) {
        PSMsgDialog(mContext).run {
            setTitle("温馨提示")
                    .setMsg("是否确认删除？")
                    .setBtnOkListener_2(object : BtnMsgOkListener {
                        override fun onBtnOkClick() {
                            adapter.remove(position)
                            mPresenter.resetTotalPrice(orderDetail)
                        }

                        override fun onBtnCancelClick() {}
                    }).show()
        }
    }

}
