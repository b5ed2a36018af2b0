/*
 * Shows two tabbed customer lists for one coupon, each a CustomerFragment, and keeps both filtered
 * by the same search word and two dialog-chosen ids. Text edits, the clear button and the filter
 * dialog all update the shared fields searchWord, supportSendId and customerTypeId, then push all
 * three to every fragment through changeCustomerType. Customer types are fetched once at startup
 * into data, which the filter dialog reads when it is first built. The dialog is built lazily on
 * the first showDialog call, so types loaded after that do not appear in it.
 */
package com.syvolio.order.marketing.activity

import android.os.Handler
import android.text.Editable
import android.view.View
import androidx.fragment.app.Fragment
import com.peltafen.common.base.BaseActivity
import com.peltafen.common.http.RxSchedulers
import com.peltafen.utils.utils.ToastUtils
import com.peltafen.view.impl.SimpleTextWatcher
import com.uber.autodispose.AutoDispose
import com.syvolio.core.data.CustomTypeBean
import com.syvolio.core.filter.BaseFilterDataBean
import com.syvolio.core.filter.BaseFilterListDialog
import com.syvolio.core.viewpager.FragmentAdapter
import com.syvolio.order.MyRetrofit
import com.syvolio.order.R
import kotlinx.android.synthetic.main.activity_customer_list.*

class CustomerListActivity : BaseActivity() {
    // Filled only by tabLayout; every element is cast to CustomerFragment, so adding any other
    // fragment type would throw at those casts.
    private val fragments: MutableList<Fragment> = ArrayList()
    private var fragmentAdapter: FragmentAdapter? = null

    var dialog: BaseFilterListDialog? = null
    var data = mutableListOf<CustomTypeBean>()
    // Compared against the current time to choose between an immediate search and a delayed one.
    var lastSearchTime: Long = 0//最后搜索时间
    var customerTypeId = ""
    var supportSendId = ""
    var searchWord = ""

    // When false, the next text change skips searching and resets this flag to true.
    var needSearch = true
    var handler = Handler()
    // Last word actually sent by the delayed search, so repeating the same word does not reload
    // the fragments.
    var lastSearchData: String = ""//最近搜索数据

    var couponId = ""

    override fun getLayoutId(): Int {
        return R.layout.activity_customer_list
    }

    override fun initTitle() {
        super.initTitle()
        tv_title.text = "指定客户发送"
    }

    override fun initView() {
        super.initView()
        customerList()
        tv_type.setOnClickListener {
            showDialog()
        }
    }

    override fun initData() {
        super.initData()
        // Read before tabLayout because both fragments are constructed with this coupon id; empty
        // string when the extra is absent.
        couponId = intent.getStringExtra("couponId") ?: ""
        tabLayout()
    }

    private fun tabLayout() {
        val titles: MutableList<String> = ArrayList()
        titles.add("未发送")
        titles.add("已发送")
        tab_layout.addTab(tab_layout.newTab().setText(titles[0]))
        // Tab order and fragment order must match, since the adapter pairs fragments[i] with
        // titles[i].
        fragments.add(CustomerFragment("1", couponId))
        tab_layout.addTab(tab_layout.newTab().setText(titles[1]))
        fragments.add(CustomerFragment("2", couponId))
        fragmentAdapter = FragmentAdapter(supportFragmentManager, fragments, titles)
        view_pager.offscreenPageLimit = 1
        view_pager.adapter = fragmentAdapter
        tab_layout.setupWithViewPager(view_pager)
        et_search.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                // The clear button is visible exactly while the box holds text.
                if (s.isNullOrEmpty()) action_clean.visibility = View.GONE else action_clean.visibility = View.VISIBLE
                // Edits made without focus, or while needSearch is false, do not search.
                if (et_search.hasFocus() && needSearch) {
                    searchWord = s.toString().trim()
                    //进行搜索操作的方法
                    //当前时间
                    val currentTime = System.currentTimeMillis()
                    //判断两次输入的时间间隔
                    if (501 <= currentTime - lastSearchTime && currentTime - lastSearchTime < 1000) {
                        fragments.forEach {
                            (it as CustomerFragment).changeCustomerType(supportSendId, customerTypeId, searchWord)
                        }
                    } else {
                        // Cancels any pending delayed search so only the last edit within 500 ms
                        // runs.
                        handler.removeCallbacksAndMessages(null)
                        handler.postDelayed({
                            // Checked when the delay fires, so typing then restoring the same word
                            // does not trigger a reload.
                            if (lastSearchData != searchWord) {
                                lastSearchData = searchWord
                                fragments.forEach {
                                    (it as CustomerFragment).changeCustomerType(supportSendId, customerTypeId, searchWord)
                                }
                            }
                        }, 500)
                    }
                } else {
                    needSearch = true
                }
            }
        })
        // Resets the word and reloads both lists immediately, bypassing the delay.
        action_clean.setOnClickListener {
            searchWord = ""
            et_search.setText("")
            action_clean.visibility = View.GONE
            fragments.forEach {
                (it as CustomerFragment).changeCustomerType(supportSendId, customerTypeId, searchWord)
            }
        }
    }

    fun refresh() {
        fragments.forEach {
            (it as CustomerFragment).refresh()
        }
    }

    fun showDialog() {
        setFilterData()
        dialog?.showDialog()
    }

    var mDataSupport: MutableList<BaseFilterDataBean> = mutableListOf()
    var mDataVipType: MutableList<BaseFilterDataBean> = mutableListOf()
    // Passing isSetData = true rebuilds the dialog even when one already exists.
    fun setFilterData(isSetData: Boolean = false) {
        if (dialog == null || isSetData) {
            // Appends to the two option lists; the member-type list gets one entry per loaded type
            // after the "all" entry, or only "all" if data is still empty.
            initDialogData()
            dialog = BaseFilterListDialog(this)
                .initDialog()
                .setCustomize("支持发送方式", "341", mDataSupport)
                .setCustomize("会员类型", "343", mDataVipType)
                .setItemClick(object : BaseFilterListDialog.FilterDialogCallback {
                    override fun getFilter(startTimeS: String, endTimeS: String, backList: MutableList<BaseFilterDataBean>) {
                        backList.forEach {
                            // Matches each returned item by the parent id given to setCustomize; a
                            // later item in backList overrides an earlier one from the same group,
                            // and a group with no item keeps its previous id.
                            if (it.parentId == "341") {
                                supportSendId = it.childId
                            } else if (it.parentId == "343") {
                                customerTypeId = it.childId
                            }
                        }
                        fragments.forEach {
                            (it as CustomerFragment).changeCustomerType(supportSendId, customerTypeId, searchWord)
                        }
                    }

                    override fun selectTime(startTime: String, endTime: String) {
                    }

                })
        }
    }

    private fun initDialogData() {
        mDataSupport.add(BaseFilterDataBean(0, "全部", "341", "", true))
        // The last argument marks the default selection; only the "all" entries start selected.
        mDataSupport.add(BaseFilterDataBean(1, "短信通知", "341", "1", false))
        mDataSupport.add(BaseFilterDataBean(2, "微信通知", "341", "2", false))

        mDataVipType.add(BaseFilterDataBean(0, "全部", "343", "", true))
        // Indices start at 1 because 0 is taken by the "all" entry added above.
        data.forEachIndexed { index: Int, customTypeBean: CustomTypeBean ->
            mDataVipType.add(BaseFilterDataBean(index + 1, customTypeBean.name, "343", customTypeBean.id, false))
        }
    }

    private fun customerList() {
        MyRetrofit.create.getCustomerTypeSelectList()
            .compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({ result ->
                endRefresh()
                // Replaces the types rather than appending, so a repeated load does not duplicate
                // them.
                data.clear()
                data.addAll(result)
                tv_member.text = "全部"
            }) { throwable: Throwable ->
                endRefresh()
                hideLoadingDialog()
                // Failures show the error text as a toast, and data keeps its previous contents.
                ToastUtils.showToast(throwable.message)
            }
    }
}
