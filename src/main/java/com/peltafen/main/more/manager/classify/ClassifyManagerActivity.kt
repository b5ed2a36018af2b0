/*
 * Shows a category tree in a RecyclerView and lets the user add, rename, delete and fold
 * categories through dialogs that call the server. initView wires the listeners, builds the
 * adapter and then loads the list. Adding a category reloads the whole list. Renaming and deleting
 * instead patch the bean or the adapter in place. Each successful change posts
 * EventRefreshClassify, and receiving that event reloads the list again. Every request shows the
 * loading dialog first and hides it in both the success and the error callback.
 */
package com.peltafen.main.more.manager.classify

import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.peltafen.common.base.BaseActivity
import com.peltafen.common.http.RxSchedulers
import com.peltafen.main.MyRetrofit
import com.peltafen.main.R
import com.peltafen.main.data.ClassifyBean
import com.peltafen.main.view.AddManagerDialog
import com.peltafen.utils.utils.ToastUtils
import com.uber.autodispose.AutoDispose
import com.syvolio.core.dialog.BtnMsgOkListener
import com.syvolio.core.dialog.PSMsgDialog
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 分类管理
 */
class ClassifyManagerActivity : BaseActivity(), View.OnClickListener {

    override fun getLayoutId(): Int {
        return R.layout.activity_classify_manager
    }

    override fun initTitle() {
        super.initTitle()
        findViewById<TextView>(R.id.tv_title).setText("分类管理")
    }

    override fun initView() {
        super.initView()
        initListener()
        initAdapter()
        // The adapter is created before this call, because the load callback fills it through the
        // nullable field.
        requestData()
    }

    /**
     * Stays null until initAdapter runs, which is why every use goes through a safe call.
     */
    private var adapter: ClassifyManagerAdapter? = null

    private fun initAdapter() {
        adapter = ClassifyManagerAdapter()
        findViewById<RecyclerView>(R.id.recyclerview).layoutManager = LinearLayoutManager(mContext)
        findViewById<RecyclerView>(R.id.recyclerview).adapter = adapter


        adapter?.setOnItemClickListener { adapter, view, position ->
            var classifyBean = adapter.data[position] as ClassifyBean
            var children = classifyBean.children
            // A row with a null or empty children list has nothing to expand, so the click is
            // ignored and fold stays unchanged.
            if (null == children || children.isEmpty()) {
                return@setOnItemClickListener
            }
            classifyBean.fold = !classifyBean.fold
            adapter.notifyItemChanged(position)
        }
        adapter?.setOnItemChildClickListener { adapter, view, position ->
            var classifyBean = adapter.data[position] as ClassifyBean
            if (view.id == R.id.iv_modify) {
                var addManagerDialog = AddManagerDialog(mContext)
                // The dialog opens with the current name already filled in, so the user edits it
                // rather than retyping it.
                addManagerDialog.setContent(classifyBean.name)
                addManagerDialog.showDialog(title = "编辑分类") { name ->
                    requestModifyName(adapter, classifyBean, name, position)
                }
            } else if (view.id == R.id.iv_delete) {
                var MsgDialog = PSMsgDialog(mContext)
                    .setTitle("删除确认")
                    .setMsg("请确认是否继续删除")
                    .setBtnOkListener_2(object : BtnMsgOkListener {
                        override fun onBtnOkClick() {
                            // The row index is passed as both the removal position and the parent
                            // position, so the -1 check passes and this row index is refreshed on
                            // the activity's adapter after the removal.
                            requestDeleteClassify(adapter, classifyBean, position, position)
                        }

                        override fun onBtnCancelClick() {
                        }
                    }).setCancelable(false)
                MsgDialog.show()
            } else if (view.id == R.id.iv_tree) {
                // The tapped row's id becomes parentId, so the new category is created under this
                // row.
                AddManagerDialog(mContext).showDialog(title = "新增分类") { name ->
                    requestAddClassify(name, classifyBean.id)
                }
            }
        }
        // Child rows live in their own adapter, so their actions arrive here with that inner
        // adapter and are sent to the same request methods as top-level rows.
        adapter?.setChildrenCallback(object : ChildrenCallBack {
            override fun childModify(
                adapter: BaseQuickAdapter<Any, BaseViewHolder>,
                classifyBean: ClassifyBean,
                name: String,
                position: Int
            ) {
                requestModifyName(adapter as BaseQuickAdapter<Any, BaseViewHolder>, classifyBean, name, position)
            }

            override fun childDelete(
                adapter: BaseQuickAdapter<Any, BaseViewHolder>,
                classifyBean: ClassifyBean,
                position: Int,
                layoutPosition: Int
            ) {
                // layoutPosition becomes parentPosition, so the child is removed from the inner
                // adapter and then the outer parent row is redrawn.
                requestDeleteClassify(adapter, classifyBean, position, layoutPosition)
            }

        })

    }

    fun requestAddClassify(name: String, string: String) {
        var hashMap = hashMapOf<String, String>(
            Pair("name", name)
        )
        // parentId is sent only for a non-empty id. The add button passes an empty string, which
        // creates a top-level category.
        if (!TextUtils.isEmpty(string)) {
            hashMap.put("parentId", string)
        }
        showLoadingDialog()
        MyRetrofit.create
            .addClassify(hashMap)
            .compose(RxSchedulers.compose<ClassifyBean>())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                hideLoadingDialog()
                ToastUtils.showToast("新增成功")
                // A new item's place in the tree is not known locally, so the whole list is
                // fetched again.
                requestData()
                EventBus.getDefault().post(EventRefreshClassify())
            },
                { e ->
                    hideLoadingDialog()
                    ToastUtils.showToast(e.message)
                })
    }

    fun requestDeleteClassify(
        classfiyAdapter: BaseQuickAdapter<Any, BaseViewHolder>,
        classifyBean: ClassifyBean,
        position: Int,
        parentPosition: Int
    ) {
        showLoadingDialog()
        MyRetrofit.create
            .deleteClassify(classifyBean.id)
            .compose(RxSchedulers.compose<String>())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(
                {
                    ToastUtils.showToast("删除成功")
                    hideLoadingDialog()
                    // Removal is done locally with no refetch. position indexes classfiyAdapter,
                    // which may be a child adapter rather than the activity's own.
                    classfiyAdapter.remove(position)
                    // -1 means there is no parent row to redraw.
                    if (parentPosition != -1) {
                        adapter?.notifyItemChanged(parentPosition)
                    }

                    EventBus.getDefault().post(EventRefreshClassify())
                },
                { e ->
                    ToastUtils.showToast(e.message)
                    hideLoadingDialog()
                })
    }

    fun requestModifyName(
        adapter: BaseQuickAdapter<Any, BaseViewHolder>,
        bean: ClassifyBean,
        name: String,
        position: Int
    ) {
        var hashMap = hashMapOf(
            Pair("id", bean.id),
            Pair("name", name)
        )
        showLoadingDialog();
        MyRetrofit.create
            .modifyClassifyName(hashMap)
            .compose(RxSchedulers.compose<ClassifyBean>())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({ t ->
                hideLoadingDialog()
                ToastUtils.showToast("编辑成功")
                bean.name = name
                // The id is replaced with the one the server returns, so later edits and deletes
                // use the server's id.
                bean.id = t.id
                // Only this row is redrawn, because the bean was changed in place.
                adapter.notifyItemChanged(position)
                EventBus.getDefault().post(EventRefreshClassify())
            }, {e->
                hideLoadingDialog()
                ToastUtils.showToast(e.message)
            })
    }

    private fun requestData() {
        showLoadingDialog();
        MyRetrofit.create
            .getClassifyData()
            .compose(RxSchedulers.compose<List<ClassifyBean>>())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({ t: List<ClassifyBean> ->
                hideLoadingDialog()
                // setNewData replaces the whole list with a mutable copy of the result. On failure
                // the current list stays as it was.
                adapter?.setNewData(t.toMutableList())
            }, {
                hideLoadingDialog()
            })

    }

    private fun initListener() {
        findViewById<Button>(R.id.btn_add).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // A null view is ignored.
        if (v != null) {
            when (v.id) {
                R.id.btn_add -> {
                    var addManagerDialog = AddManagerDialog(mContext)
                    addManagerDialog.showDialog(title = "新增分类") { name ->
                        requestAddClassify(name, "")
                    }

                }
            }
        }
    }

    /**
     * Runs on the main thread because requestData shows a dialog and updates the adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun eventRefreh(event: EventRefreshClassify) {
        requestData()
    }
}
