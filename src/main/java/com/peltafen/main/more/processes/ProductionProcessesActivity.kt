/*
 * Manages production process nodes on one tabbed screen whose only page is a
 * ProductionProcessesFragment. Search text and filter choices are written into every fragment's
 * form, and each fragment is then asked to reload. At startup the screen loads the processing
 * factory list into processingFactorys, which both the add/edit dialog and the fragments read. The
 * dialog needs that list, so when the list is empty the dialog first loads it and then reopens
 * itself. A confirmed add is posted through mergeNodeAdd, and after that every fragment reloads.
 */
package com.peltafen.main.more.processes

import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.peltafen.common.GlobalApplication
import com.peltafen.common.base.BaseActivity
import com.peltafen.common.http.RxSchedulers
import com.peltafen.main.MyRetrofit
import com.peltafen.main.R
import com.peltafen.main.data.NodeBean
import com.peltafen.main.dialog.AddProductionProcessesDialog
import com.peltafen.utils.utils.ToastUtils
import com.peltafen.utils.utils.UIUtils
import com.uber.autodispose.AutoDispose
import com.syvolio.core.data.ProcessingFactoryBean
import com.syvolio.core.filter.BaseFilterDataBean
import com.syvolio.core.filter.BaseFilterListDialog
import com.syvolio.core.filter.dataPicker.FilterDatePicker
import com.syvolio.core.utils.SearchUtil
import com.syvolio.core.utils.ViewUtil
import com.syvolio.core.viewpager.FragmentAdapter

class ProductionProcessesActivity : BaseActivity() {
    private var fragmentAdapter: FragmentAdapter? = null
    /**
     * Every element is cast to ProductionProcessesFragment in the search, filter and reload
     * callbacks, so adding any other Fragment type here would throw ClassCastException.
     */
    private val fragments: MutableList<Fragment> = ArrayList()
    lateinit var filterDatePicker: FilterDatePicker
    var dialog: BaseFilterListDialog? = null

    /**
     * This list is cleared and refilled in place, so the dialogs and fragments that received it
     * share the same object.
     */
    var processingFactorys: ArrayList<ProcessingFactoryBean> = arrayListOf()


    override fun getLayoutId(): Int {
        return R.layout.activity_production_processes
    }

    override fun initTitle() {
        super.initTitle()
        findViewById<TextView>(R.id.tv_title).text = "工序配置"
        findViewById<TextView>(R.id.tv_right).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_right).text = "新增"
        findViewById<View>(R.id.title_line).visibility = View.GONE

        ViewUtil.setLeftDraw(findViewById(R.id.tv_right), R.mipmap.ic_blue_add,2)
        findViewById<TextView>(R.id.tv_right).setTextColor(UIUtils.getColor(GlobalApplication.getContext(), R.color.color_7468F2))

        findViewById<EditText>(R.id.et_search).hint="请输入工序名称"
    }

    override fun initView() {
        super.initView()
        // tabLayout runs before listProcessProviderById, so the fragments list is already filled
        // when the asynchronous success callback passes the factories to each fragment.
        initListener()
        tabLayout()
        listProcessProviderById()
        val searchUtil = SearchUtil()
        searchUtil.addTextChange(this, findViewById(R.id.et_search), findViewById(R.id.action_clean), object : SearchUtil.SearchBack {
            override fun onSearchBack(editData: String) {

                // The text is stored as queryParameters on each fragment's form, and
                // requestData(true) then reloads with that query.
                fragments.forEach {
                    (it as ProductionProcessesFragment).apply {
                        this.getProductionForm().let {
                            it.queryParameters = editData
                        }
                        requestData(true)
                    }
                }
            }
        })
    }


    private fun tabLayout() {
        //添加tab切换监听
        findViewById<TabLayout>(R.id.tab_layout).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                UIUtils.updateTabView(tab, true);
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                UIUtils.updateTabView(tab, false);
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
            }
        })
        val titles: ArrayList<String> = ArrayList()
        titles.add("工序类型")

        findViewById<TabLayout>(R.id.tab_layout).addTab(findViewById<TabLayout>(R.id.tab_layout).newTab().setText(titles[0]))
        // The loop runs once, so i is 0 and the node type becomes (0 + 1).toString() + "", which
        // is "1".
        for (i in 0 until 1) {
            val mFragment = ProductionProcessesFragment().apply {
                setNodeType((i + 1).toString() + "")
            }

            fragments.add(mFragment)
        }

        fragmentAdapter = FragmentAdapter(supportFragmentManager, fragments, titles)
        findViewById<ViewPager>(R.id.view_pager).offscreenPageLimit = 3
        findViewById<ViewPager>(R.id.view_pager).adapter = fragmentAdapter
        findViewById<TabLayout>(R.id.tab_layout).setupWithViewPager(findViewById<ViewPager>(R.id.view_pager))
    }

    private fun initListener() {
        findViewById<TextView>(R.id.tv_filter).setOnClickListener {
            showDialog()
        }
        findViewById<TextView>(R.id.tv_right).setOnClickListener {
            showProductionDialog(true)
        }
    }

    /**
     * isShow marks a call made after a factory load attempt. For example, a first tap with an
     * empty list calls with isShow false, which starts a load and returns. The load callback then
     * calls again with isShow true, so the dialog opens even if the load failed and the list is
     * still empty, instead of starting another load.
     */
    fun showProductionDialog(isAdd: Boolean = true, position: Int?=null, item: NodeBean?=null, isShow: Boolean? = false) {
        val dialog = AddProductionProcessesDialog(this@ProductionProcessesActivity)

        if (processingFactorys.isEmpty() && isShow==false){
            listProcessProviderById(true, isAdd, position, item)
            return
        }
        dialog.initDialog().setFactory(processingFactorys).setBackListener(object : AddProductionProcessesDialog.BackListener{
            // Only results with isAdd true are posted; a result with isAdd false does nothing in
            // this listener.
            override fun back(isAdd: Boolean, position: Int?, item: NodeBean) {
                if(isAdd){
                    mergeNodeAdd(item)
                }
            }
        })
        // The existing node and its position are filled in only in edit mode and only when an item
        // was given.
        if (!isAdd && item!=null){
            dialog.setNode(position,item)
        }
        dialog.showDialog(isAdd)
    }

    /**
     * setFilterData builds the filter dialog only on the first call, so later calls reopen that
     * same instance.
     */
    fun showDialog() {
        setFilterData()
        dialog?.showDialog()
    }

    /**
     * 新增/编辑工序
     */
    private fun mergeNodeAdd(item: NodeBean) {
        // The refresh indicator is started here and ended in both the success and the error
        // callback. AutoDispose ties the subscription to scopeProvider.
        startRefresh()
        MyRetrofit.create.mergeNodeAdd(item).compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider)).subscribe({
                endRefresh()
                // A successful save reloads every fragment with requestData(true).
                fragments.forEach {
                    (it as ProductionProcessesFragment).requestData(true)
                }
            },{
                endRefresh()
                ToastUtils.showToast(it.message)
            })
    }

    /**
     * 创建筛选器
     */
    private fun setFilterData() {
        if (dialog == null) {
            dialog = BaseFilterListDialog(this).initDialog()
                .showTimeSelect(false, "创建日期")
                .setMouldStatus(false)
                .setItemClick(object : BaseFilterListDialog.FilterDialogCallback {
                    // s and s2 become the creation date range on every fragment's form. Among the
                    // selected entries, only those whose parentId equals "8826" set enable from
                    // childId. If several match, the last one wins; if none match, enable keeps
                    // its previous value.
                    override fun getFilter(s: String, s2: String, backList: MutableList<BaseFilterDataBean>) {
                        fragments.forEach {
                            (it as ProductionProcessesFragment).apply {
                                this.getProductionForm().let {
                                    it.createStartDate = s
                                    it.createEndDate = s2
                                    backList.forEach {
                                        if(it.parentId == "8826"){
                                            this.getProductionForm().enable = it.childId
                                        }
                                    }
                                }
                                requestData(true)
                            }
                        }
                    }

                    override fun selectTime(startTime: String, endTime: String) {
                        initDatePicker(startTime, endTime)
                    }

                })
        }
    }

    private fun initDatePicker(startTime: String?, endTime: String?) {
    }

    /**
     * 查询加工厂列表
     */
    private fun listProcessProviderById(isShow: Boolean = false, isAdd: Boolean = true, position: Int?=null, item: NodeBean?=null) {
        MyRetrofit.create.listProcessProviderById().compose(RxSchedulers.compose()).`as`(
            AutoDispose.autoDisposable(
                scopeProvider
            )
        ).subscribe({
            // The list is cleared and refilled rather than replaced, so holders of the old
            // reference see the new data.
            processingFactorys.clear()
            processingFactorys.addAll(it)
            // This reopens the dialog that triggered the load, passing the original mode, position
            // and item through.
            if(isShow){
                showProductionDialog(isAdd, position,item,true)
            }
            // Fragments receive the factories only when the load succeeds.
            fragments.forEachIndexed { index, fragment ->
                (fragment as ProductionProcessesFragment).setFactory(processingFactorys)
            }
        },{
            ToastUtils.showToast(it.message)
            // A failed load still opens the dialog with isShow true, so the dialog shows the
            // current, possibly empty, list rather than starting another load.
            if(isShow){
                showProductionDialog(isAdd, position,item,true)
            }
        })
    }

}
