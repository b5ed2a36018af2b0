/*
 * Shows use-part records in three tabs and lets the user search them and add new ones. Each tab is
 * a UsePartFragment inside a ViewPager, and the fragments list is the shared state the activity's
 * methods work on. Typing in the search box pushes the text into every fragment and reloads it.
 * The add button opens a dialog, posts the new name to the server and, on success, reloads every
 * tab.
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
import com.peltafen.main.data.UsePartBean
import com.peltafen.main.form.ProductionForm
import com.peltafen.main.more.adapter.ProductionProcessesAdapter
import com.peltafen.utils.utils.ToastUtils
import com.peltafen.utils.utils.UIUtils
import com.uber.autodispose.AutoDispose
import com.syvolio.core.dialog.PSEditDialog
import com.syvolio.core.utils.SearchUtil
import com.syvolio.core.utils.ViewUtil
import com.syvolio.core.viewpager.FragmentAdapter
import java.util.ArrayList

/**
 * 使用部位
 */
class UsePartListActivity : BaseActivity() {
    var pageNo = 1
    var adapter = ProductionProcessesAdapter()
    val form = ProductionForm()
    override fun getLayoutId(): Int {
        return R.layout.activity_production_processes
    }

    override fun initTitle() {
        super.initTitle()
        // The tv_right view set up here is the add button; initListener attaches its click
        // handler.
        findViewById<TextView>(R.id.tv_title).text = "使用部位配置"
        findViewById<TextView>(R.id.tv_right).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_right).text = "新增"
        findViewById<View>(R.id.title_line).visibility = View.GONE
        ViewUtil.setLeftDraw(
            findViewById(R.id.tv_right),
            R.mipmap.ic_blue_add,
            2
        )
        findViewById<TextView>(R.id.tv_right)
            .setTextColor(UIUtils.getColor(GlobalApplication.getContext(),
                R.color.color_7468F2))
        findViewById<EditText>(R.id.et_search).hint = "请输入使用部位名称"
        findViewById<TextView>(R.id.tv_filter).visibility = View.GONE
    }

    override fun initView() {
        super.initView()
        // Tabs must be built before the search callback is registered, because that callback walks
        // the fragments list.
        initListener()
        tabLayout()
        SearchUtil().addTextChange(this,
            findViewById(R.id.et_search),
            findViewById(R.id.action_clean),
            object : SearchUtil.SearchBack {
                override fun onSearchBack(editData: String) {
                    // Each tab gets the same query text, so switching tabs keeps the filter. Each
                    // fragment reloads with requestData(true).
                    fragments.forEach {
                        // The cast holds because tabLayout only adds UsePartFragment instances;
                        // any other fragment type added to the list would throw ClassCastException
                        // here.
                        val fragment = it as UsePartFragment
                        fragment.getUsePartForm().queryParameters = editData
                        fragment.requestData(true)
                    }
                }

            })
    }

    private fun initListener() {
        findViewById<TextView>(R.id.tv_right).setOnClickListener {
            showProductionDialog()
        }
    }

    private var fragmentAdapter: FragmentAdapter? = null

    /**
     * 顶部Tab
     */
    private fun tabLayout() {
        findViewById<TabLayout>(R.id.tab_layout).addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                UIUtils.updateTabView(tab, true)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                UIUtils.updateTabView(tab, false)
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
            }
        })
        // Titles and fragments are added in matching order, so tabList[i] labels fragments[i]:
        // index 0 is passed setEnable(null), 1 is passed 1 and 2 is passed 0.
        val tabList: MutableList<String> = mutableListOf()
        tabList.add("全部")
        findViewById<TabLayout>(R.id.tab_layout)
            .addTab(findViewById<TabLayout>(R.id.tab_layout).newTab().setText(tabList[0]))
        fragments.add(UsePartFragment().apply {
            setEnable(null)
        })

        tabList.add("已启用")
        findViewById<TabLayout>(R.id.tab_layout)
            .addTab(findViewById<TabLayout>(R.id.tab_layout).newTab().setText(tabList[1]))
        fragments.add(UsePartFragment().apply {
            setEnable(1)
        })


        tabList.add("已停用")
        findViewById<TabLayout>(R.id.tab_layout)
            .addTab(findViewById<TabLayout>(R.id.tab_layout).newTab().setText(tabList[2]))
        fragments.add(UsePartFragment().apply {
            setEnable(0)
        })


        fragmentAdapter =
            FragmentAdapter(supportFragmentManager, fragments, tabList)
        // With a limit of 3 and only three pages, the pager keeps every fragment attached rather
        // than recreating it when tabs are switched.
        findViewById<ViewPager>(R.id.view_pager).offscreenPageLimit = 3
        findViewById<ViewPager>(R.id.view_pager).adapter = fragmentAdapter
        // setupWithViewPager removes the tabs added above and rebuilds them from the adapter's
        // pages.
        findViewById<TabLayout>(R.id.tab_layout).setupWithViewPager(findViewById<ViewPager>(R.id.view_pager))
    }

    /**
     * This is initialized when the activity is constructed, so it already exists when initView
     * runs tabLayout, even though it is declared further down.
     */
    private val fragments: MutableList<Fragment> = ArrayList()

    fun showProductionDialog() {
        // The dialog cannot be dismissed by tapping outside it, and it caps the entered name at 10
        // characters. Only the entered text is used; the useInt flag is ignored.
        PSEditDialog(mContext)
            .setTitle("新增使用部位")
            .setTvDataLeftValue("使用部位")
            .setHint("请输入")
            .setEditMaxLength(10)
            .setBtnOkListener_2(object : PSEditDialog.BtnListener {
                override fun onBtnOkClick(data: String, useInt: Boolean) {
                    usePartAdd(
                        UsePartBean(name = data)
                    )
                }
            })
            .setCancelable(false)
            .show()
    }

    private fun usePartAdd(form: UsePartBean) {
        // Both the success and the error path call endRefresh, which balances this call.
        startRefresh()
        MyRetrofit.create.usePartAdd(form)
            .compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                endRefresh()
                // All tabs are reloaded, not just the visible one.
                refreshPage()
            }, { e ->
                endRefresh()
                ToastUtils.showToast(e.message)
            })
    }

    /**
     * Reloads every tab with requestData(true), keeping whatever query text each fragment already
     * holds.
     */
    fun refreshPage() {
        fragments.forEach {
            val fragment = it as UsePartFragment
            fragment.requestData(true)
        }
    }
}
