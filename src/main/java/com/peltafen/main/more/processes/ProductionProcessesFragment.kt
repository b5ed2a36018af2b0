/*
 * Shows a paged, pull-to-refresh list of production process nodes filtered by a node type supplied
 * from outside, and lets the user edit, enable or disable each node. Paging runs through
 * requestData, which resets or advances pageNo, fills the shared form, and then either replaces or
 * appends the adapter data. Edit and stop taps both fetch the full node by id through
 * processGetById or mergeNodeGetById, picked by nodeType, and then open either the edit dialog or
 * a confirm dialog. The edit dialog's callback leads to requestUpdate or mergeNodeUpdate, and each
 * of these reloads page one on success. The edit dialog needs processingFactorys, which is fetched
 * first whenever that list is empty.
 */
package com.peltafen.main.more.processes

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.peltafen.common.base.BaseFragment
import com.peltafen.common.http.RxSchedulers
import com.peltafen.main.MyRetrofit
import com.peltafen.main.R
import com.peltafen.main.data.NodeBean
import com.peltafen.main.dialog.AddProductionProcessesDialog
import com.peltafen.main.form.ProductionForm
import com.peltafen.main.more.adapter.ProductionProcessesAdapter
import com.peltafen.utils.utils.ToastUtils
import com.uber.autodispose.AutoDispose
import com.syvolio.core.data.ProcessingFactoryBean
import com.syvolio.core.dialog.PSMsgDialog

class ProductionProcessesFragment: BaseFragment() {

    /**
     * Read on each requestData call, so a value set after a load only takes effect from the next
     * request.
     */
    var mNodeType : String? = null //type 1成品工序 2成品合并工序

    /**
     * A value of 1 when a response arrives means the response replaces the list and installs the
     * empty view; any higher value means the items are appended.
     */
    var pageNo = 1

    var adapter = ProductionProcessesAdapter()

    val form = ProductionForm()
    /**
     * Handed to the edit dialog; setFactory replaces the reference, while listProcessProviderById
     * refills it in place.
     */
    var processingFactorys= arrayListOf<ProcessingFactoryBean>()

    override fun getLayoutId(): Int {
        return R.layout.fragment_production_processes
    }

    override fun initLazy() {
        requestData()
    }
    fun setNodeType(nodeType: String){
        mNodeType = nodeType
    }


    override fun initView(view: View) {
        super.initView(view)
        form.enable = "1" //默认查已启用的
        initAdapter()
        requireView().findViewById<SwipeRefreshLayout>(R.id.swiper).setOnRefreshListener {
            requestData(true)
        }
    }
    fun setFactory(processingFactorys: ArrayList<ProcessingFactoryBean>){
        this.processingFactorys = processingFactorys
    }
    /**
     * Returns the same instance that requestData mutates, so filters a caller sets are sent on the
     * next request; pageNumber, pageSize and nodeType are overwritten each time.
     */
    fun getProductionForm(): ProductionForm {
        return form
    }

    private fun initAdapter() {
        requireView().findViewById<RecyclerView>(R.id.rv_list).layoutManager =
            LinearLayoutManager(mContext)
        requireView().findViewById<RecyclerView>(R.id.rv_list).adapter = adapter
        // Passes false so requestData advances pageNo instead of resetting it to 1.
        adapter.setOnLoadMoreListener(
            {
                requestData(false)
            }, requireView().findViewById(R.id.rv_list)
        )
        adapter.setOnItemChildClickListener { adapter, view, position ->

            val bean = adapter.data[position] as NodeBean
            when (view.id) {
                R.id.tv_edit -> {
                    // Only a null id blocks editing; the fetch itself uses nodeId, which the !!
                    // asserts is non-null.
                    if (bean.id == null) return@setOnItemChildClickListener
                    // Only "1" uses the process endpoint; any other value, including null, goes to
                    // the merged-node endpoint.
                    if (bean.nodeType == "1") {
                        processGetById(bean.nodeId!!, position)
                    } else {
                        mergeNodeGetById(bean.nodeId!!, position)
                    }
                }
                // Both branches end in stopNode; only disabling an enabled node goes through the
                // server pre-check, which may show a warning first.
                R.id.tv_stop -> {
                    //未启用时
                    if (bean.enable==0) stopNode(bean.nodeId, bean.nodeType, position)
                    //去停用 先验证
                    else checkBeforeChangeEnable(bean.nodeId, bean.nodeType, position)
                }

            }
        }
    }

    //========================================== 编辑工序 ==========================================>

    /**
     * 工序停用操作前校验
     * promptText字段如果有值提示。没有值直接停用
     */
    private fun checkBeforeChangeEnable(
        nodeId: String?,
        nodeType: String?,
        position: Int?,
    ) {
        // An empty or null promptText proceeds straight to stopNode; otherwise a non-cancelable
        // warning is shown, and its OK listener is a closure built from the response, this
        // fragment and the ids.
        MyRetrofit.create.checkBeforeChangeEnable(nodeId)
            .compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(
                { bean ->
                    if (bean.promptText.isNullOrEmpty())

                        stopNode(nodeId, nodeType, position)
                    else
                        PSMsgDialog(mContext).setTitle("温馨提示")
                            .setMsg(bean.promptText.toString())
                            .setBtnOkListener_2(
                                ProductionProcessesFragmentCheckBeforeChangeEnableStopConfirmClosure(
                                    bean,
                                    this,
                                    nodeId,
                                    nodeType,
                                    position
                                )
                            ).setCancelable(false).show()

                }, { e ->
                    endRefresh()
                    // endRefresh is called here even though this method never calls startRefresh.
                    ToastUtils.showToast(e.message)
                }
            )
    }


    //点击停用之后获取接口数据
    fun stopNode(nodeId: String?, nodeType: String?, position: Int?) {
        // Reuses the edit fetchers with isStop set, so the fetched node opens the stop dialog
        // instead of the edit dialog; a null nodeId throws at the !!.
        if (nodeType == "1")
            processGetById(nodeId!!, position, true)
        else mergeNodeGetById(nodeId!!, position, true)
    }

    override fun startRefresh() {
        super.startRefresh()
        requireView().findViewById<SwipeRefreshLayout>(R.id.swiper)?.isRefreshing = true
    }

    override fun endRefresh() {
        super.endRefresh()
        requireView().findViewById<SwipeRefreshLayout>(R.id.swiper)?.isRefreshing = false
    }

    /**
     * Only an explicit true resets to page 1; false or null advance. For example, after pages 1
     * and 2 have loaded, a load-more sets pageNo to 3 and sends pageNumber "3".
     */
    fun requestData(isFirst:Boolean? = true) {
        if (isFirst == true) {
            pageNo = 1
        } else pageNo++
        form.pageNumber = pageNo.toString()
        form.pageSize = "20"
        form.nodeType = mNodeType// 1 成品工序 2 合并工序
        startRefresh()

        // One paging endpoint serves both node types; the filter is form.nodeType.
        MyRetrofit.create.mergeNodePage(form)
            .compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(
                { data ->
                    endRefresh()
                    // pageNo is read when the response arrives, not when the request was sent.
                    if (pageNo == 1) {
                        adapter.setEmptyView(View.inflate(mContext, R.layout.mps_page_empty, null))
                        adapter.setNewData(data.list)
                    }
                    else data.list?.let { adapter.addData(it) }

                    // Fewer than 20 items, the page size set above, ends paging. Exactly 20 allows
                    // another load-more: with 20 total items, page 2 returns an empty list and
                    // ends paging there.
                    if (data.list.isNullOrEmpty() || data.list!!.size < 20) {
                        adapter.loadMoreEnd()
                    } else adapter.loadMoreComplete()
                }, { e ->
                    endRefresh()
                    // On failure, load-more is marked as ended and pageNo keeps its advanced
                    // value.
                    adapter.loadMoreEnd()
                    ToastUtils.showToast(e.message)
                }
            )
    }

    private fun mergeNodeGetById(nodeId: String, position: Int? = null, isStop: Boolean = false) {
        startRefresh()
        MyRetrofit.create.mergeNodeGetById(nodeId)
            .compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(
                { bean ->
                    endRefresh()
                    // The node is tagged "2" locally so the dialog callback and the stop closure
                    // can route it to the merged-node update.
                    bean.nodeType = "2"
                    if (isStop)
                        showStopDialog(bean)
                    else showProductionDialog(false, position, bean)
                }, { e ->
                    endRefresh()
                    ToastUtils.showToast(e.message)
                }
            )
    }

    private fun processGetById(nodeId: String, position: Int? = null, isStop: Boolean = false) {
        startRefresh()
        MyRetrofit.create.processGetById(nodeId)
            .compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(
                { bean ->
                    endRefresh()
                    // The node is tagged "1" locally so later updates go to processNodeUpdate.
                    bean.nodeType="1"
                    if (isStop) showStopDialog(bean)
                    else showProductionDialog(false, position, bean)

                }, { e ->
                    endRefresh()
                    ToastUtils.showToast(e.message)
                }
            )

    }

    /**
     * On success, reloads from page 1 so the list shows the saved change.
     */
    internal fun mergeNodeUpdate(node: NodeBean) {
        startRefresh()
        MyRetrofit.create.mergeNodeUpdate(node)
            .compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(
                { bean ->
                    endRefresh()
                    ToastUtils.showToast("修改成功")
                    requestData()

                }, { e ->
                    endRefresh()
                    ToastUtils.showToast(e.message)
                }
            )
    }

    /**
     * The prompt wording comes from item.enable: 0 asks to enable (启用); any other value asks to
     * disable (停用).
     */
    private fun showStopDialog(item: NodeBean) {
        PSMsgDialog(mContext).setTitle("温馨提示：")
            .setMsg("是否${if (item.enable == 0) "启用" else "停用"}该工序")
            .setBtnOkListener_2(ProductionProcessesFragmentShowStopDialogClosure(item, this))
            .setCancelable(false).show()
    }

    internal fun requestUpdate(node: NodeBean) {
        startRefresh()
        MyRetrofit.create.processNodeUpdate(node)
            .compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(
                { bean ->
                    endRefresh()
                    ToastUtils.showToast("修改成功")
                    requestData()
                }, { e ->
                    endRefresh()
                    ToastUtils.showToast(e.message)
                }
            )
    }

    //弹窗
    private fun showProductionDialog(
        isAdd: Boolean = true,
        position: Int? = null,
        item: NodeBean? = null,
        isShow: Boolean = false
    ) {
        val dialog = AddProductionProcessesDialog(mContext)
        // With no factories loaded, this fetches them and re-enters with isShow true. That flag
        // makes the retry open the dialog even if the fetched list is empty, so it cannot loop.
        if (processingFactorys.isNullOrEmpty() && !isShow) {
            listProcessProviderById(
                true,
                isAdd,
                position,
                item
            )
            return
        }
        dialog.initDialog()
            .setFactory(processingFactorys).setBackListener(object : AddProductionProcessesDialog.BackListener {
                override fun back(isAdd: Boolean, position: Int?, nodeBean: NodeBean) {
                    // Results in add mode are ignored by this callback; only edits are sent,
                    // routed by the nodeType tagged after the fetch.
                    if (!isAdd){
                    //修改 1 成品工序 2 合并工序
                        if (nodeBean.nodeType=="1"){
                            requestUpdate(nodeBean)
                        }else{
                            mergeNodeUpdate(nodeBean)
                        }
                    }
                }

            })
        // Pre-fills the dialog with the fetched node and its list position, only in edit mode.
        if (!isAdd && item != null) dialog.setNode(position, item)
        dialog.showDialog(isAdd)
    }

    private fun listProcessProviderById(
        isShow: Boolean = false,
        isAdd: Boolean = true,
        position: Int? = null,
        item: NodeBean? = null
    ) {
        // On failure only a toast is shown, and the dialog that was waiting for the list is not
        // opened.
        MyRetrofit.create.listProcessProviderById()
            .compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(
                { list ->
                    processingFactorys.clear()
                    processingFactorys.addAll(list)
                    if (isShow) showProductionDialog(isAdd, position, item, true)
                }, { e ->
                    ToastUtils.showToast(e.message)
                }
            )
    }


}
