/*
 * Edits a process-step template, a list of NodeForm rows, in one of three modes chosen by the
 * "witchJump" extra. The default mode creates (type 1) or edits a named template and saves it to
 * the server. "H5Edit" posts the adjusted template as JSON over EventBus. "H5Change" loads an
 * order's nodes, shows the ones that cannot change in a fixed list, and saves only the editable
 * ones. setInitData reads the extras and getEmployeeDataAndNode loads the employee and node
 * lookups; then the template or order nodes are fetched, or the screen is refreshed directly. The
 * confirm button validates and renumbers the adapter's rows before choosing the save path, while
 * sorting is done in ProductionSortActivity and comes back through onActivityResult.
 */
package com.peltafen.main.more.manager.mould

import android.app.Activity
import android.content.Intent
import android.text.InputFilter
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.peltafen.common.GlobalApplication
import com.peltafen.common.base.BaseActivity
import com.peltafen.common.http.RxSchedulers
import com.peltafen.main.MyRetrofit
import com.peltafen.main.R
import com.peltafen.main.data.NodeBean
import com.peltafen.main.more.adapter.FixedNodeAdapter
import com.peltafen.main.more.adapter.ProductionMouldNodeAddAdapter
import com.peltafen.main.warehousing.WarehousingApi
import com.peltafen.res.DrawableCenterTextView
import com.peltafen.utils.utils.ToastUtils
import com.peltafen.utils.utils.UIUtils
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.ScopeProvider
import com.syvolio.core.data.CustBean
import com.syvolio.core.data.DroductionHybrid
import com.syvolio.core.data.MouldBean
import com.syvolio.core.data.NodeForm
import com.syvolio.core.data.OrderNodeListBean
import com.syvolio.core.dialog.PSMsgDialog
import com.syvolio.core.utils.Constants
import com.syvolio.core.utils.JumpUtil
import com.syvolio.core.utils.ViewUtil
import io.reactivex.Flowable
import java.io.Serializable
import org.greenrobot.eventbus.EventBus
import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/main/ProductionMouldAddActivity")
class ProductionMouldAddActivity : BaseActivity() {

    /**
     * Read from the "type" extra and defaults to 1. A value of 1 gives the "new" title, appends
     * one blank row after the lookups load and saves through saveMould. Any other value takes the
     * edit path, and 2 with a mouldId fetches the template first.
     */
    var type = 1  //编辑 新建 工序模板

    var adapter: ProductionMouldNodeAddAdapter? = null
    /**
     * Created only in H5Change mode and stays null otherwise, so its row count reads as 0 in
     * setAddBottom and refreshUI.
     */
    var mAdapterFixed: FixedNodeAdapter? = null  // 进行中的工序的

    /**
     * Filled from the mergeNodePage response inside the zip and handed to the adapter in
     * refreshUI.
     */
    var nodelist: ArrayList<NodeBean>? = null
    /**
     * The template being edited. It is replaced by the "mouldBean" extra, by the getById response,
     * or gets the order's editable list in H5Change mode, and on confirm it receives the adapter's
     * row list.
     */
    var form = MouldBean()
    /**
     * In H5Change mode this id is sent to listOrderNodeByOrderIdForUpdate and copied into each
     * row's orderId before saving.
     */
    var mouldId: String? = null

    var mainApi: WarehousingApi = MyRetrofit.createWarehouse
    /**
     * One request map written by both getNodeAos and getEmployeesAos and returned by each.
     */
    var aos = HashMap<String, Any>()
    /**
     * Request code for the sort screen, matched in onActivityResult.
     */
    val SORT_CODE = 0x1cd

    var peopleList: ArrayList<CustBean>? = null

    /**
     * "H5Change" and "H5Edit" select those modes; any other value, null included, selects the
     * default template mode.
     */
    var witchJump: String? = null
    /**
     * Set only by listOrderNodeByOrderIdForUpdate. Its editable list is overwritten with the
     * adapter rows and the whole object is sent on save.
     */
    var orderNodeListBean: OrderNodeListBean? = null  //进行中的工序列表

    override fun getLayoutId(): Int = R.layout.activity_production_mould_add

    /**
     * The title depends on witchJump first, then on type. The right-hand title button is reused as
     * the entry to the sort screen.
     */
    override fun initTitle() {
        super.initTitle()
        if (witchJump == "H5Change") {
            findViewById<TextView>(R.id.tv_title).text = "更改生产工序"
        } else if (witchJump == "H5Edit") {
            findViewById<TextView>(R.id.tv_title).text = "选择工序模板"
        } else {
            if (type == 1)
                findViewById<TextView>(R.id.tv_title).text = "新增工序模板"
            else
                findViewById<TextView>(R.id.tv_title).text = "编辑工序模板"
        }

        findViewById<TextView>(R.id.tv_right).visibility = View.VISIBLE
        findViewById<View>(R.id.title_line).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_right).text = "排序"
        findViewById<TextView>(R.id.tv_right).setTextColor(UIUtils.getColor(GlobalApplication.getContext(), com.syvolio.core.R.color.color_7468F2))
        ViewUtil.setLeftDraw(findViewById<TextView>(R.id.tv_right), R.mipmap.icon_sort_blue, 4)
    }

    override fun initData() {
        super.initData()
        setInitData(intent)
    }

    /**
     * A new intent reruns setInitData, so mode, form and lookups are reloaded for the relaunched
     * screen.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)

        intent?.let {
            setInitData(it)
        }
    }

    /**
     * Only H5Edit shows the change-template button, only the default mode shows the name row, and
     * only H5Change shows the fixed list.
     */
    fun setInitData(intent: Intent) {
        type = intent.getIntExtra("type", 1)
        mouldId = intent.getStringExtra("mouldId")
        witchJump = intent.getStringExtra("witchJump")

        if (witchJump == "H5Edit") {
            findViewById<TextView>(R.id.tv_change_mould).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_name).visibility = View.GONE

            findViewById<RecyclerView>(R.id.rv_list_fixed).visibility = View.GONE
        } else if (witchJump == "H5Change") {
            findViewById<TextView>(R.id.tv_change_mould).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_name).visibility = View.GONE

            findViewById<RecyclerView>(R.id.rv_list_fixed).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.tv_change_mould).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_name).visibility = View.VISIBLE

            findViewById<RecyclerView>(R.id.rv_list_fixed).visibility = View.GONE
        }

        // A missing extra yields a fresh MouldBean, so form is never null after this.
        form = intent.getSerializableExtra("mouldBean") as MouldBean? ?: MouldBean()
        // Starts the load chain that ends in refreshUI, either directly or through requestData or
        // listOrderNodeByOrderIdForUpdate.
        getEmployeeDataAndNode()
    }

    override fun initView() {
        super.initView()
        initAdapter()
        initListener()

        //输入框输入空格换行不了
        val et = findViewById<EditText>(R.id.tv_name)
        // Blocks typed spaces and line breaks in the template name.
        setEditTextInputSpace(et)
    }

    private fun initListener() {
        findViewById<TextView>(R.id.btn_confirm).setOnClickListener {

            val list = adapter?.data as ArrayList<NodeForm>
            if (list.size == 0) {
                ToastUtils.showToast("请选择相应节点")
                return@setOnClickListener
            }
            // The first row must carry queryPrevious "2"; otherwise the save is refused.
            if (list[0].queryPrevious != "2") {
                ToastUtils.showToast("第一个节点不能设置查前")
                return@setOnClickListener
            }

            // Any row with no node chosen blocks the save.
            val isHasNodeName = list.any {
                TextUtils.isEmpty(it.mergeNodeId)
            }

            if (isHasNodeName) {
                ToastUtils.showToast("请先选择生产节点")
                return@setOnClickListener
            }

            // form now holds the same list instance as the adapter, so the renumbering below also
            // changes the displayed rows.
            form.templateNodeList = list
            form.name = findViewById<EditText>(R.id.tv_name).text.toString()
            form.enable = 1

            // Sort is the 1-based position, so three rows get "1", "2", "3". A row with only one
            // of reminderId and reminderDays aborts the save, and rows before it have already been
            // renumbered.
            for ((i, nodeForm) in form.templateNodeList.withIndex()) {
                nodeForm.sort = (i + 1).toString()

                if ((TextUtils.isEmpty(nodeForm.reminderId) && !TextUtils.isEmpty(nodeForm.reminderDays))
                        || (!TextUtils.isEmpty(nodeForm.reminderId) && TextUtils.isEmpty(nodeForm.reminderDays))) {
                    ToastUtils.showToast("提醒人和预计天数必须同时输入")
                    return@setOnClickListener
                }
            }

            if (witchJump == "H5Change") {
                saveAndUpdateOrderNodeList()
            } else if (witchJump == "H5Edit") {

                if (form.enable != 1) {
                    ToastUtils.showToast("该模板已停用")
                    return@setOnClickListener
                }

                // H5Edit makes no server call: it sends the form as JSON inside a DroductionHybrid
                // event and closes.
                EventBus.getDefault().post(DroductionHybrid(Gson().toJson(form)))
                finish()
            } else {
                // The name is required only in the default mode, where the name row is visible.
                if (TextUtils.isEmpty(findViewById<EditText>(R.id.tv_name).text.toString())) {
                    ToastUtils.showToast("请输入模板名称")
                    return@setOnClickListener
                }
                if (type == 1)
                    saveMould()
                else
                    updateMould()
            }
        }

        findViewById<TextView>(R.id.tv_right).setOnClickListener {

            // Unlike the confirm handler, this tolerates a missing adapter by falling back to an
            // empty list.
            val list = (adapter?.data as ArrayList<NodeForm>?) ?: ArrayList()
            if (list.isEmpty()) {
                ToastUtils.showToast("请先添加节点")
                return@setOnClickListener
            }

            // Only the last row is checked for a chosen node before sorting.
            if (list[list.size - 1].mergeNodeId.isNullOrEmpty()) {
                ToastUtils.showToast("请先选择节点")
                return@setOnClickListener
            }

            // Sorting needs at least two rows.
            if (list.size <= 1) {
                ToastUtils.showToast("暂无可排序的工序")
                return@setOnClickListener
            }

            // The rows go out under "mNodeBean", and the sorted list comes back under the same
            // key.
            startActivityForResult(Intent().putExtra("mNodeBean", list as Serializable)
                    .setClass(this, ProductionSortActivity::class.java), SORT_CODE)
        }

        findViewById<DrawableCenterTextView>(R.id.tv_add).setOnClickListener {

            //判断是不是还有没有选择生产节点的数据行
            val isHasNodeName = adapter?.data?.any {
                TextUtils.isEmpty(it.mergeNodeId)
            } ?: false

            if (!isHasNodeName) {
                adapter?.apply {
                    this.data.add(NodeForm())
                    this.notifyDataSetChanged()
                }
                // Scrolls to the new last row, then rechecks the 15-row cap and the list height.
                findViewById<RecyclerView>(R.id.rv_list).scrollToPosition((adapter?.itemCount ?: 0) - 1)
                setAddBottom()
                setRvListHeight()
            } else {
                ToastUtils.showToast("请先选择生产节点")
            }
        }

        findViewById<TextView>(R.id.tv_change_mould).setOnClickListener {
            // Opens the template list in H5Edit mode with its own request code.
            JumpUtil.jumpProductionMouldListActivity(this, "H5Edit", 0x00068)
        }
    }

    /**
     * Whether the fixed-node adapter exists depends on witchJump at the moment this runs.
     */
    private fun initAdapter() {

        if (witchJump == "H5Change") {
            mAdapterFixed = FixedNodeAdapter()
            findViewById<RecyclerView>(R.id.rv_list_fixed).layoutManager = LinearLayoutManager(this)
            findViewById<RecyclerView>(R.id.rv_list_fixed).adapter = mAdapterFixed
        }

        adapter = ProductionMouldNodeAddAdapter()
        findViewById<RecyclerView>(R.id.rv_list).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_list).adapter = adapter
        // Keeps up to 20 off-screen row views without rebinding them.
        findViewById<RecyclerView>(R.id.rv_list).setItemViewCacheSize(20)

        // This decoration overrides nothing, so it adds no offsets or drawing.
        findViewById<RecyclerView>(R.id.rv_list).addItemDecoration(object : RecyclerView.ItemDecoration() {
        })

        adapter?.run {
            setOnItemChildClickListener { adapter, view, position ->

                val list = this@ProductionMouldAddActivity.adapter?.data as ArrayList<NodeForm>
                when (view.id) {
                    R.id.tv_delete -> {
                        PSMsgDialog(this@ProductionMouldAddActivity.mContext).setTitle("温馨提示")
                                .setMsg("确认删除该工生产节点吗？")
                                .setBtnOkListener {
                                    // Removes the row at the position captured at click time, once
                                    // the dialog is confirmed, then rechecks the cap and the
                                    // height.
                                    list.removeAt(position)
                                    this.notifyDataSetChanged()

                                    setAddBottom()
                                    setRvListHeight()
                                }.show()
                    }
                }
            }
        }
    }

    /**
     * Hides the add button once fixed and editable rows together reach 15. For example, 10 fixed
     * and 4 editable rows keep it visible, and adding a 5th row hides it.
     */
    fun setAddBottom() {
        val size = this.adapter?.data?.size ?: 0  //正在编辑的节点
        val sizeFixed = mAdapterFixed?.data?.size ?: 0  //已经生产的节点

        if (size + sizeFixed < 15) {
            findViewById<DrawableCenterTextView>(R.id.tv_add).visibility = View.VISIBLE
        } else {
            findViewById<DrawableCenterTextView>(R.id.tv_add).visibility = View.GONE
        }
    }

    /**
     * Replaces form wholesale with the server copy of the template identified by mouldId.
     */
    private fun requestData() {

        showLoadingDialog()
        val flowable = mainApi.getById(mouldId)
                .compose(RxSchedulers.compose())
        flowable.`as`(AutoDispose.autoDisposable(scopeProvider as ScopeProvider)).subscribe({
            hideLoadingDialog()

            form = it
            refreshUI()
        }, {
            hideLoadingDialog()
            ToastUtils.showToast(GlobalApplication.getContext(), it?.message)
        }).also { rxManager.subscribe(it) }
    }

    /**
     * 请求进行中的核心数据
     */
    private fun listOrderNodeByOrderIdForUpdate() {
        // mouldId serves as the order id here.
        showLoadingDialog()
        val flowable = mainApi.listOrderNodeByOrderIdForUpdate(mouldId)
                .compose(RxSchedulers.compose())
        flowable.`as`(AutoDispose.autoDisposable(scopeProvider as ScopeProvider)).subscribe({
            hideLoadingDialog()

            //进行中的节点
            orderNodeListBean = it
            // Rows in noUpdateOrderNodeList are shown read-only in the fixed list.
            mAdapterFixed?.setNewData(it.noUpdateOrderNodeList)

            //可修改的节点数据
            val updateOrderNodeList = it.updateOrderNodeList
            // A null editable list becomes empty. Any blank row added earlier is dropped because
            // templateNodeList is replaced.
            val data = updateOrderNodeList ?: ArrayList()
            form.templateNodeList = data
            refreshUI()
        }, {
            hideLoadingDialog()
            ToastUtils.showToast(GlobalApplication.getContext(), it?.message)
        }).also { rxManager.subscribe(it) }
    }

    /**
     * The lookups are given to the adapter before setNewData, so the rows bind with them
     * available.
     */
    fun refreshUI() {
        findViewById<EditText>(R.id.tv_name).setText(form.name)
        adapter?.setNoUpdateOrderNodeList(orderNodeListBean?.noUpdateOrderNodeList)
        adapter?.setNodeList(nodelist)
        adapter?.setPeopleLists(peopleList)

        adapter?.setNewData(form.templateNodeList)

        if (adapter != null) {
            // isCheckFirst is true only when there are no fixed nodes above the editable list.
            val isCheckFirst = (mAdapterFixed?.data?.size ?: 0) == 0
            adapter?.isCheckFirst(isCheckFirst)
        }

        setAddBottom()
        setRvListHeight()
    }

    /**
     * Adds the node-lookup paging keys to the shared aos map and returns that map.
     */
    fun getNodeAos(): HashMap<String, Any> {
        aos.put("enable", "1")
        aos.put("pageNumber", "1")
        aos.put("pageSize", "1000")
        return aos
    }

    /**
     * Uses the same aos map as getNodeAos, so both requests are given one map object.
     */
    fun getEmployeesAos(): HashMap<String, Any> {
        aos.put("pageNo", "1")
        aos.put("pageSize", "1000")
        aos.put("isEnable", true)
        return aos
    }

    private fun getEmployeeDataAndNode() {

        showLoadingDialog()
        // Both requests are built here, and zip waits for both responses.
        val flowableEmployee = MyRetrofit.createWarehouse.employeesSearch(getEmployeesAos())
        val flowableNode = mainApi.mergeNodePage(getNodeAos())

        // The zipper stores both results in fields and returns Unit. The subscriber below then
        // reads those fields rather than its argument.
        val flowable = Flowable.zip(flowableEmployee, flowableNode) { employee, node ->

            peopleList = employee as ArrayList<CustBean>
            nodelist = node.list

        }.compose(RxSchedulers.compose())

        flowable.`as`(AutoDispose.autoDisposable(scopeProvider as ScopeProvider)).subscribe({
            hideLoadingDialog()

            // In type 1 one blank row is appended to whatever form holds, whether from the intent
            // or new.
            if (type == 1) form.templateNodeList.add(NodeForm())

            // An empty node list gives a toast, while a null list gives none.
            if (nodelist?.size == 0) {
                ToastUtils.showToast("暂无节点")
            }

            if (witchJump == "H5Change") {
                listOrderNodeByOrderIdForUpdate()  //进行中工序
            } else {
                // Type 2 with a non-empty mouldId fetches the template; otherwise the current
                // form, such as one passed by intent, is shown as is.
                if (type == 2 && !mouldId.isNullOrEmpty() && witchJump != "H5Change") {
                    requestData()
                } else {
                    refreshUI()
                }
            }
        }, {
            hideLoadingDialog()
            ToastUtils.showToast(it?.message)
        }).also { rxManager.subscribe(it) }
    }

    /**
     * On success returns RESULT_OK to the caller and closes; on failure the screen stays open with
     * the server message.
     */
    private fun saveMould() {
        showLoadingDialog()
        val flowable = MyRetrofit.createWarehouse.saveMould(form)
                .compose(RxSchedulers.compose())
        flowable.`as`(AutoDispose.autoDisposable(scopeProvider as ScopeProvider)).subscribe({
            hideLoadingDialog()
            ToastUtils.showToast("添加成功")

            setResult(Activity.RESULT_OK)
            finish()
        }, {
            hideLoadingDialog()
            ToastUtils.showToast(GlobalApplication.getContext(), it?.message)
        }).also { rxManager.subscribe(it) }
    }

    /**
     * Mirrors saveMould but calls updateMould for an existing template.
     */
    private fun updateMould() {
        showLoadingDialog()
        val flowable = MyRetrofit.createWarehouse.updateMould(form)
                .compose(RxSchedulers.compose())
        flowable.`as`(AutoDispose.autoDisposable(scopeProvider as ScopeProvider)).subscribe({
            hideLoadingDialog()
            ToastUtils.showToast("修改成功")

            setResult(Activity.RESULT_OK)
            finish()
        }, {
            hideLoadingDialog()
            ToastUtils.showToast(GlobalApplication.getContext(), it?.message)
        }).also { rxManager.subscribe(it) }
    }

    /**
     * 保存修改
     */
    private fun saveAndUpdateOrderNodeList() {

        // Renumbers sort from 1 and copies the chosen node id and name into nodeId and nodeName,
        // with mouldId as orderId, for every editable row.
        val list = this.adapter?.data as ArrayList<NodeForm>
        list.forEachIndexed { index, nodeForm ->
            nodeForm.sort = (index + 1).toString()
            nodeForm.nodeId = nodeForm.mergeNodeId
            nodeForm.nodeName = nodeForm.mergeNodeName
            nodeForm.orderId = this.mouldId
        }
        // If the order data never loaded, the safe call skips this assignment.
        orderNodeListBean?.updateOrderNodeList = list

        showLoadingDialog()
        val flowable = mainApi.saveAndUpdateOrderNodeList(orderNodeListBean)
                .compose(RxSchedulers.compose())
        flowable.`as`(AutoDispose.autoDisposable(scopeProvider as ScopeProvider)).subscribe({
            hideLoadingDialog()
            ToastUtils.showToast("保存成功")

            // The flag is set before closing the screen.
            Constants.NEED_REFRESH_H5PAGE = true  //在重新回去后需要刷新h5 页面
            finish()
        }, {
            hideLoadingDialog()
            ToastUtils.showToast(GlobalApplication.getContext(), it?.message)
        }).also { rxManager.subscribe(it) }
    }

    /**
     * Only input that is exactly a single space or a single newline is replaced by an empty
     * string. Returning null keeps the input, so a pasted string containing spaces passes
     * unchanged.
     */
    private fun setEditTextInputSpace(editText: EditText) {

        val filter = InputFilter { source, _, _, _, _, _ ->
            //过滤空格及换行符
            if (source == " " || source.toString().contentEquals("\n")) "" else null
        }

        // Assigning the array replaces every filter already set on the field.
        editText.filters = arrayOf(filter)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only the sort result is handled here; other request codes are ignored.
        when (requestCode) {
            SORT_CODE -> {
                if (resultCode == Activity.RESULT_OK) {

                    // The sorted list replaces the adapter data. form.templateNodeList is not
                    // updated, but confirm reads the adapter data anyway.
                    val mLDataBean = data?.getSerializableExtra("mNodeBean") as ArrayList<NodeForm>?
                    adapter?.setNewData(mLDataBean)
                    setRvListHeight()
                }
            }
        }
    }

    /**
     * Uses measured heights from the last layout pass. The list wraps its content when it is
     * shorter than the scroll area minus the add button, or when either view measures 50 or less,
     * provided it has fewer than 4 rows. Otherwise it gets a fixed height; for example, a 1200
     * scroll area with a 100 add button gives 1100.
     */
    private fun setRvListHeight () {

        val params = findViewById<RecyclerView>(R.id.rv_list).layoutParams

        //当rv 的高度小于可滑动高度，把高度 wrap_content
        if (findViewById<RecyclerView>(R.id.rv_list).measuredHeight < (findViewById<NestedScrollView>(R.id.scrollView).measuredHeight
                        - findViewById<DrawableCenterTextView>(R.id.tv_add).measuredHeight)
                || findViewById<RecyclerView>(R.id.rv_list).measuredHeight <= 50
                || findViewById<NestedScrollView>(R.id.scrollView).measuredHeight <= 50) {
            val size = adapter?.data?.size ?: 0  //正在编辑的节点
            if ( size < 4) {
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT
            } else { //当列表元素不少于四个时，不管高度多少，都设置固定高度
                params.height = findViewById<NestedScrollView>(R.id.scrollView).measuredHeight - findViewById<DrawableCenterTextView>(R.id.tv_add).measuredHeight
            }
        } else {
            params.height = findViewById<NestedScrollView>(R.id.scrollView).measuredHeight - findViewById<DrawableCenterTextView>(R.id.tv_add).measuredHeight
        }
        findViewById<RecyclerView>(R.id.rv_list).layoutParams = params
    }
}
