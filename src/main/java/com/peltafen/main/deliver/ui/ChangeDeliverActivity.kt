/*
 * Lets the user change the delivered quantity of each item in one delivery and submit the new
 * quantities. initView reads the delivery bean from the intent and passes its detail list to the
 * adapter. The confirm button in the title and request() later read nowChangeNum from that same
 * list. Confirming totals the quantities, asks the user to confirm, builds a ChangeDeliverForm and
 * posts it through modifyDeliver. Tapping an item's picture fetches its images through searchPic
 * and shows them in a PicDialog.
 */
package com.peltafen.main.deliver.ui

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.peltafen.common.GlobalApplication
import com.peltafen.common.base.BaseActivity
import com.peltafen.common.http.RxSchedulers
import com.peltafen.main.MyRetrofit
import com.peltafen.main.R
import com.peltafen.main.deliver.adapter.ChangeDeliverAdapter
import com.peltafen.main.deliver.form.ChangeDeliverForm
import com.peltafen.main.deliver.form.DetailAOList
import com.peltafen.utils.utils.ToastUtils
import com.peltafen.utils.utils.UIUtils
import com.uber.autodispose.AutoDispose
import com.syvolio.core.data.OrderDeliverDetailBean
import com.syvolio.core.data.ProductBeanNew
import com.syvolio.core.dialog.BtnMsgOkListener
import com.syvolio.core.dialog.PSMsgDialog
import com.syvolio.core.dialog.PicDialog

class ChangeDeliverActivity : BaseActivity() {

    /**
     * Null when the intent carries no such extra; every later read goes through safe calls.
     */
    var orderDeliverDetailBean:OrderDeliverDetailBean? = null
    var mAdapter: ChangeDeliverAdapter? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_change_deliver
    }

    override fun initView() {
        super.initView()
        // A missing extra gives null here, so the list stays empty and the confirm total below
        // stays zero.
        orderDeliverDetailBean = intent.getSerializableExtra("orderDeliverDetailBean") as OrderDeliverDetailBean?
        initAdapter()
    }
    override fun initTitle() {
        super.initTitle()
        findViewById<TextView>(R.id.tv_title).text = "修改发货数量"
        findViewById<TextView>(R.id.tv_right).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_right).text = "确定"

        findViewById<View>(R.id.title_line).visibility = View.GONE
        findViewById<TextView>(R.id.tv_right).setTextColor(UIUtils.getColor(GlobalApplication.getContext(), R.color.color_7468F2))
        // The click handler reads the quantities when tapped, not when the title is set up, so it
        // sees any edits made in the list.
        findViewById<TextView>(R.id.tv_right).setOnClickListener {
            // Totals nowChangeNum over all detail lines; for example, lines holding 2 and 0 give 2
            // and pass the check, while all zeros give 0 and are refused.
            var nowNum = 0
            orderDeliverDetailBean?.let { r->
                r.deliverDetailList?.forEach { o->
                    nowNum += o.nowChangeNum
                }
            }
            if (nowNum == 0) {
                ToastUtils.showToast("至少要一件商品发货")
                return@setOnClickListener
            }
            PSMsgDialog(mContext)
                .setTitle("温馨提示")
                .setMsg("您确定修改发货数量吗")
                .setBtnOkListener(object : BtnMsgOkListener {
                    override fun onBtnOkClick() {
                        // The OK result is set as soon as the user confirms, before the request is
                        // sent, and is delivered when the activity finishes.
                        setResult(Activity.RESULT_OK)
                        request()
                    }

                    override fun onBtnCancelClick() {}
                })
                .show()
        }
    }

    private fun initAdapter(){
        mAdapter = ChangeDeliverAdapter()
        findViewById<RecyclerView>(R.id.rv_list).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_list).adapter = mAdapter
        mAdapter?.setNewData(orderDeliverDetailBean?.deliverDetailList)

        // Only the picture view of a row is handled; clicks on any other child view are ignored.
        mAdapter?.setOnItemChildClickListener { baseQuickAdapter, view, i ->
            when (view.id) {
                R.id.iv_pic -> {
                    val bean  = (baseQuickAdapter!!.data[i] as ProductBeanNew)
                    // goodsId goes into a string template because searchPic takes a String id.
                    searchPic("${bean.goodsId}", bean.goodsName, bean.manufacturerCode)
                }
            }
        }
    }

    internal fun request() {
        var formAOList: ChangeDeliverForm = ChangeDeliverForm()
        // The form's id is the delivery's id, and each DetailAOList pairs a deliverDetailId and
        // skuId with its new quantity as text.
        formAOList.id = orderDeliverDetailBean?.id
        val list: MutableList<DetailAOList> = ArrayList()
        // Every detail line is sent, including lines whose quantity is zero.
        orderDeliverDetailBean?.let { r->
            r.deliverDetailList?.forEach { o->
                val detailAOList = DetailAOList(o.deliverDetailId, "${o.nowChangeNum}",o.skuId)
                list.add(detailAOList)
            }
        }
        formAOList.detailAOList = list
        // The loading dialog is hidden only on the error path; on success the activity finishes
        // instead.
        showLoadingDialog()
        MyRetrofit.create
            .modifyDeliver(formAOList)
            .compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                ToastUtils.showToast("修改成功")
                finish()
            },{ error->
                hideLoadingDialog()
                ToastUtils.showToast(error.message)
            }
            )
    }
    fun searchPic(goodsId:String,goodsName:String,manufacturerCode:String) {
        // The images come back as a collection, which is copied into an ArrayList for PicDialog.
        showLoadingDialog()
        MyRetrofit.create
            .searchPic(goodsId)
            .compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({ result ->
                hideLoadingDialog()
                PicDialog(mContext, picUrls = ArrayList(result))
                    .setName(goodsName)
                    .setCode(manufacturerCode)
                    .show()
            },{ error ->
                hideLoadingDialog()
                ToastUtils.showToast(GlobalApplication.getContext(),error.message)
            })
    }
}
