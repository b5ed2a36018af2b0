/*
 * Lets the user create a role or edit an existing role's permissions. initView reads the type,
 * roleId and name extras and prefills the name field. requestData then fetches the permission
 * trees, and dealPageAdapter shows one tab per RoleStatistics entry through RolePageAdapter. On
 * confirm, the selected nodes found in the adapter's data are gathered into one
 * AppCodeResourceBean per entry. checkData rejects an empty name, and submitData calls the add or
 * modify endpoint by type, closing with RESULT_OK on success. The confirm handler reads adapter
 * state, so it sends empty resource lists until the fetch has set adapter.
 */
package com.peltafen.main.more.manager.role

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter

import com.peltafen.common.GlobalApplication
import com.peltafen.common.base.BaseActivity
import com.peltafen.common.http.RxSchedulers
import com.peltafen.main.MyRetrofit
import com.peltafen.main.R
import com.peltafen.main.data.AppCodeResourceBean
import com.peltafen.main.data.RoleResourcesBean
import com.peltafen.main.data.RoleStatistics
import com.peltafen.utils.utils.ToastUtils
import com.uber.autodispose.AutoDispose
import com.syvolio.core.utils.MUserManager
import kotlinx.android.synthetic.main.activity_addmodify_role.*
import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/main/AddorModifyRoleActivity")
class AddorModifyRoleActivity : BaseActivity() {
    private var adapter: RolePageAdapter? = null
    /**
     * Read from the "type" extra and defaults to 0 (add) when missing; only 0 and 1 trigger a
     * request in submitData.
     */
    private var type: Int = 0 //0 添加   1 修改角色
    private var TYPE_ADD: Int = 0
    private val TYPE_MODIFY: Int = 1
    /**
     * roleId and name come from the launching intent and stay null when the extras are absent.
     */
    private var roleId: String? = null
    private var name: String? = null
    override fun getLayoutId(): Int {
        return R.layout.activity_addmodify_role
    }

    override fun initView() {
        super.initView()
        val intent: Intent? = intent
        if (intent != null) {
            type = intent.getIntExtra("type", 0)
            roleId = intent.getStringExtra("roleId")
            name = intent.getStringExtra("name")
        }
        if(!TextUtils.isEmpty(name)){
            et_name.setText(name)
        }
        requestData()
        // Walks three levels: RoleStatistics, then top-level resource, then second-level twoRes,
        // then third-level threeRes. Top-level nodes are never added by their own id, only as the
        // parentId of a submitted twoRes.
        tv_confirm.setOnClickListener {
            val appCodeResourceList = ArrayList<AppCodeResourceBean>()
            if (adapter != null) {
                val data: ArrayList<RoleStatistics>? = adapter!!.data
                if (data != null) {
                    for (statistics: RoleStatistics in data) {
                        val resources = ArrayList<String>()
                        val resourcesBeans = statistics.resources
                        if (resourcesBeans != null) {
                        for(resourcesBean: RoleResourcesBean in resourcesBeans){
                            val children = resourcesBean.children
                            if(children!=null){
                                for(twoRes: RoleResourcesBean in children){
                                    // Tracks whether any third-level child is selected, so twoRes
                                    // is submitted when it or any of its children is selected,
                                    // even if twoRes.selected is false.
                                    var secondSele=false
                                    val twoChildren = twoRes.children
                                    if(twoChildren!=null){
                                        for(threeRes: RoleResourcesBean in twoChildren){
                                            if(threeRes.selected){
                                                // A selected leaf adds its own id and its parentId;
                                                // the parent id can then also be added by the twoRes
                                                // step below, and the set further down removes the
                                                // repeat.
                                                threeRes.id?.let { resources.add(it) }
                                                threeRes.parentId?.let { resources.add(it) }
                                                secondSele=true
                                            }
                                        }
                                    }
                                    if(!twoRes.selected && !secondSele){
                                        continue
                                    } else {
                                        // Adding parentId pulls in the top-level ancestor.
                                        // Example: selecting only leaf C under B under A gives C,
                                        // B from the leaf plus B, A here, which becomes {A, B, C}
                                        // after dedup.
                                        twoRes.id?.let { resources.add(it) }
                                        twoRes.parentId?.let { resources.add(it) }
                                    }
                                }
                            }
                        }
                        }
                        //去重
                        val set = HashSet<String>(resources)
                        // Dedup through a HashSet drops the insertion order; an entry with nothing
                        // selected still gets an AppCodeResourceBean with an empty list.
                        resources.clear()
                        resources.addAll(set)
                        appCodeResourceList.add(AppCodeResourceBean(statistics.code,resources))
                    }
                }
            }
            // The name is trimmed first, so a whitespace-only name counts as empty in checkData.
            checkData(appCodeResourceList,et_name.text.toString().trim())

        }
    }


    /**
     * Shows a toast and returns without submitting when the trimmed name is empty; otherwise it
     * passes straight to submitData.
     */
    private fun checkData(
        appCodeResourceList: java.util.ArrayList<AppCodeResourceBean>,
        trim: String
    ) {
        if(TextUtils.isEmpty(trim)){
            ToastUtils.showToast(GlobalApplication.getContext(),"请输入角色名称")
            return
        }
        submitData(appCodeResourceList,trim)
    }

    /**
     * roleId is put into the map even when null, as in the add case; the resource list goes in as
     * a nested list value.
     */
    private fun submitData(
        appCodeResourceList: ArrayList<AppCodeResourceBean>,
        trim: String
    ) {
        val params = HashMap<String, Any?>()
        params["roleName"] = trim
        params["roleId"] = roleId
        params["userId"] = MUserManager.getUserID()
        params["providerId"] = MUserManager.getProviderId()

        params["appCodeResourceList"] = appCodeResourceList
        // Both branches behave alike: on success they set RESULT_OK and finish so the caller can
        // react; on error the screen stays open and the message is toasted.
        if (type == TYPE_ADD) {
            showLoadingDialog()
            MyRetrofit.create.addRolePermission(
                params
            )
                .compose(RxSchedulers.compose())
                .`as`(AutoDispose.autoDisposable(scopeProvider))
                .subscribe({
                    hideLoadingDialog()
                    setResult(Activity.RESULT_OK)
                    finish()
                }, {
                    hideLoadingDialog()
                    ToastUtils.showToast(GlobalApplication.getContext(),it.message)
                })

        } else if (type == TYPE_MODIFY) {
            params["roleId"] = roleId
            showLoadingDialog()
            MyRetrofit.create.modifyRolePermission(
                params
            )
                .compose(RxSchedulers.compose())
                .`as`(AutoDispose.autoDisposable(scopeProvider))
                .subscribe({
                    hideLoadingDialog()
                    setResult(Activity.RESULT_OK)
                    finish()
                }, {
                    hideLoadingDialog()
                    ToastUtils.showToast(GlobalApplication.getContext(),it.message)
                })

        }
    }

    /**
     * roleId is sent only when non-empty and providerId always. On failure an error view is shown
     * and adapter stays null.
     */
    private fun requestData() {
        showLoadingDialog()
        val params = HashMap<String, String>()
        if(!TextUtils.isEmpty(roleId)){
            params["roleId"] = roleId!!
        }
        params["providerId"] = MUserManager.getProviderId()
        MyRetrofit.create.getRoleManagerData(params).compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                hideLoadingDialog()
                dealPageAdapter(it)
            }, {
                ToastUtils.showToast(GlobalApplication.getContext(),it.message)
                hideLoadingDialog()
                showErrowWithTitle("角色权限")
            })
    }

    /**
     * Creates a new adapter on each call. The offscreen limit is set to the entry count, so with 3
     * entries all 3 page views are kept alive and their state stays in data. A null list leaves
     * the limit unchanged and gives a pager with zero pages.
     */
    private fun dealPageAdapter(it: java.util.ArrayList<RoleStatistics>?) {
        tablayout.setupWithViewPager(viewPager);
        adapter = RolePageAdapter(mContext, it)
        it?.size?.let { it1 -> viewPager!!.offscreenPageLimit = it1 }
        viewPager!!.adapter = adapter
    }

    /**
     * Builds one page per RoleStatistics entry. Each page is a RecyclerView created on demand, and
     * that view is also the key object, which isViewFromObject and destroyItem rely on.
     */
    class RolePageAdapter(
        private val mContext: Context,
        val data: ArrayList<RoleStatistics>?
    ) : PagerAdapter() {
        override fun getCount(): Int {
            return if (data == null || data.isEmpty()) {
                0
            } else {
                data.size
            }
        }

        /**
         * The page lists only the top-level resources whose display flag is true. The filtered
         * list holds the same bean instances as data, not copies. When resources is null the
         * adapter gets null and shows the empty layout.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            if (data == null || data.isEmpty()) {
                return super.instantiateItem(container, position)
            }
            val recyclerView = RecyclerView(mContext)
            recyclerView.layoutManager = LinearLayoutManager(mContext)
            val adapter = ConfigAdapterTitle()
            recyclerView.adapter = adapter

            val sublList = data[position].resources
            val subList: ArrayList<RoleResourcesBean>?
            if (sublList != null) {
                val dealList = java.util.ArrayList<RoleResourcesBean>()
                for(innSubl in sublList){
                    if(innSubl.display){
                        dealList.add(innSubl)
                    }
                }
                subList=dealList
            } else {
                subList=null
            }
            var emptyView = View.inflate(mContext, R.layout.mps_page_empty, null)
            adapter.setEmptyView(emptyView)
            adapter.setNewData(subList)
            container.addView(recyclerView)
            return recyclerView
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view == `object`
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(`object` as RecyclerView)
        }

        /**
         * Tab titles come from simpleName, which the TabLayout reads through setupWithViewPager.
         */
        override fun getPageTitle(position: Int): CharSequence? {
            if (data == null || data.isEmpty()) {
                return super.getPageTitle(position)
            }
            return data[position].simpleName
        }
    }

    /**
     * The title text is fixed, and the right-hand title button is hidden on this screen.
     */
    override fun initTitle() {
        super.initTitle()
        tv_title.text = "角色权限"
        tv_right.visibility=View.GONE
    }

}
