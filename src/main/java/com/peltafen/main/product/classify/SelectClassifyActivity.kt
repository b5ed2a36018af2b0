/*
 * Category picker with two modes chosen by the "type" extra. In the default mode a tap toggles the
 * category's selection and finishes with RESULT_OK, carrying the bean as "classify" only when it
 * ended up selected. In TYPE_BATCH mode the tap instead sends goodsIds and the chosen category to
 * batchClassify and, on success, posts EventRefreshProlist. The list comes from getClassifyData
 * with the category matching the "id" extra pre-marked, and it is reloaded whenever
 * EventRefreshClassify arrives, for example after ClassifyAddActivity creates a category.
 */
package com.peltafen.main.product.classify

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jakewharton.rxbinding2.view.RxView
import com.peltafen.common.base.BaseActivity
import com.peltafen.common.http.RxSchedulers
import com.peltafen.main.MyRetrofit
import com.peltafen.main.R
import com.peltafen.main.data.ClassifyBean
import com.peltafen.main.more.manager.classify.EventRefreshClassify
import com.peltafen.utils.utils.ToastUtils
import com.uber.autodispose.AutoDispose
import com.syvolio.core.data.EventRefreshProlist
import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.TimeUnit
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/product/SelectClassifyActivity")
class SelectClassifyActivity : BaseActivity() {
    private var adapter: ClassifyAdapter? = null
    /**
     * Id of the currently assigned category, from the "id" extra; requestData marks the matching
     * top-level or child bean as selected.
     */
    private var id_2: String? = null
    /**
     * Product ids to recategorize; they must be supplied when type is TYPE_BATCH, because
     * requestBatchClassify dereferences this with !!.
     */
    private var goodsIds: ArrayList<String>?= null
    /**
     * 0 means single selection and TYPE_BATCH (1) means batch assignment; read from the "type"
     * extra, with 0 as the default.
     */
    private var type = 0
    private val REQUET_ADD = 11
    val TYPE_BATCH = 1
    override fun getLayoutId() = R.layout.activity_select_classify

    override fun initView() {
        super.initView()
        intent?.apply {
            id_2 = getStringExtra("id")
            goodsIds = getStringArrayListExtra("goodsIds")
            this@SelectClassifyActivity.type = getIntExtra("type", 0)
        }
        initAdapter()
        requestData()
        // throttleFirst passes the first click and drops others within one second, so a quick
        // double tap opens only one ClassifyAddActivity; AutoDispose ends the subscription with
        // the activity's scope.
        RxView.clicks(findViewById<TextView>(R.id.tv_right))
            .throttleFirst(1, TimeUnit.SECONDS)
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                startActivityForResult(
                    Intent(mContext,ClassifyAddActivity::class.java),
                    REQUET_ADD
                )
            },{})
    }

    private fun initAdapter() {
        findViewById<RecyclerView>(R.id.recyclerview).layoutManager = LinearLayoutManager(mContext)
        // This callback handed to ClassifyAdapter and the constraint_title child click below run
        // identical mode logic, so a change to one must be mirrored in the other.
        adapter = ClassifyAdapter(object : ClassifySelcteCallback {
            override fun getSelectClssify(classifyBean: ClassifyBean) {
                if (type == TYPE_BATCH){
                    requestBatchClassify(classifyBean)
                }else{
                    // Because this toggles, tapping the already marked category deselects it:
                    // opened with id "5", tapping category 5 flips isSelect to false and the
                    // result carries no "classify" extra.
                    classifyBean.isSelect = !classifyBean.isSelect
                    if (classifyBean.isSelect){
                        val intent = Intent()
                        intent.putExtra("classify",classifyBean)
                        setResult(Activity.RESULT_OK,intent)
                    }else{
                        setResult(Activity.RESULT_OK)
                    }
                    finish()
                }
            }
        })
        findViewById<RecyclerView>(R.id.recyclerview).adapter = adapter
        adapter?.setOnItemChildClickListener { a, view, i ->
            val bean = a.data[i] as ClassifyBean
            when(view.id){
                R.id.iv_arrow ->{
                    // Only the arrow toggles expansion; notifyItemChanged redraws just that row so
                    // the new fold state shows.
                    bean.fold = !bean.fold
                    a.notifyItemChanged(i)
                }
                R.id.constraint_title ->{
                    if (type == TYPE_BATCH){
                        requestBatchClassify(bean)
                    }else{
                        bean.isSelect = !bean.isSelect
                        if (bean.isSelect){
                            val intent = Intent()
                            intent.putExtra("classify",bean)
                            setResult(Activity.RESULT_OK,intent)
                        }else{
                            setResult(Activity.RESULT_OK)
                        }
                        finish()
                    }

                }
            }
        }
    }

    /*
    * 批量设置分类
    * */
    private fun requestBatchClassify(bean: ClassifyBean) {
        showLoadingDialog()
        // Request body: the product ids plus both the id and the name of the target category.
        val map = HashMap<String,Any>()
        map["goodsIds"] = goodsIds!!
        map["newCategoryId"] = bean.id
        map["newCategoryName"] = bean.name
        MyRetrofit.create.batchClassify(
            map
        )
            .compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                hideLoadingDialog()
                finish()
                ToastUtils.showToast("批量设置成功")
                // EventRefreshProlist lets product list screens reload after the batch change.
                EventBus.getDefault().post(EventRefreshProlist())
            },{
                hideLoadingDialog()
                ToastUtils.showToast(it.message)
            })
    }

    override fun initTitle() {
        super.initTitle()
        findViewById<TextView>(R.id.tv_title).text = "选择分类"
        findViewById<TextView>(R.id.tv_right).apply {
            visibility = View.VISIBLE
            text = "新增"
        }

    }

    /*
  * 拉去分类数据
  * */
    private fun requestData() {
        showLoadingDialog()
        MyRetrofit.create.getClassifyData()
            .compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                hideLoadingDialog()
                // Marking covers top-level categories and their direct children only;
                // TextUtils.equals compares the ids null-safely.
                it?.forEach {
                    if (TextUtils.equals(id_2,it.id)){
                        it.isSelect = true
                    }
                    it.children?.forEach {
                        if (TextUtils.equals(id_2,it.id)){
                            it.isSelect = true
                        }
                    }
                }
                adapter?.setNewData(it)
            },{
                // On failure only the loading dialog closes; no toast is shown and the adapter
                // keeps its previous data.
                hideLoadingDialog()
            })
    }

    /**
     * Runs on the main thread while the activity is registered with EventBus; each
     * EventRefreshClassify triggers a full reload, which also re-applies the id_2 marking.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventRefreh(event: EventRefreshClassify) {
        requestData()
    }
}
