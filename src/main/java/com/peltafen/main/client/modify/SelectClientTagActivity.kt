/*
 * Lets the user pick several client tags from the server list, shown in a three-column grid.
 * Tapping a tag toggles its checked flag, and a long press asks before deleting the tag on the
 * server. The tags passed in as "selectTags" only decide which ids start checked each time the
 * list loads. Because every load rebuilds the checks from selectTags, addTag copies the current
 * checks into selectTags before it reloads. The confirm button returns every checked tag under
 * "tags" with RESULT_OK, and a successful delete posts EventDeleteTag with the tag's id.
 */
package com.peltafen.main.client.modify

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.peltafen.common.base.BaseActivity
import com.peltafen.common.http.RxSchedulers
import com.peltafen.main.MyRetrofit
import com.peltafen.main.R
import com.peltafen.main.client.list.ClientTagAdapter
import com.peltafen.main.data.ClientTagBean
import com.peltafen.main.data.EventDeleteTag
import com.peltafen.utils.utils.ToastUtils
import com.syvolio.core.dialog.BtnMsgOkListener
import com.syvolio.core.dialog.PSMsgDialog
import com.uber.autodispose.AutoDispose
import org.greenrobot.eventbus.EventBus

/**
 * 选择客户标签（多选），可新建标签、长按删除标签；确定时把选中的标签以 "tags" 带回
 */
class SelectClientTagActivity : BaseActivity() {
    private val adapter = ClientTagAdapter()
    /**
     * Ids to pre-check on the next load; null means nothing starts checked. addTag replaces it so
     * that a reload keeps the user's current choices.
     */
    private var selectTags: ArrayList<ClientTagBean>? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_select_client_tag
    }

    override fun initTitle() {
        super.initTitle()
        findViewById<TextView>(R.id.tv_title).text = "选择标签"
        findViewById<TextView>(R.id.tv_right).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_right).text = "确定"
    }

    override fun initView() {
        super.initView()
        // Unchecked cast; an intent without this extra leaves it null.
        selectTags = intent.getSerializableExtra("selectTags") as ArrayList<ClientTagBean>?
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerview)
        recyclerView.layoutManager = GridLayoutManager(mContext, 3)
        recyclerView.adapter = adapter
        // Only this item's flag flips, so several tags can be checked at once.
        adapter.setOnItemClickListener { _, _, position ->
            adapter.data[position].isChecked = !adapter.data[position].isChecked
            adapter.notifyDataSetChanged()
        }
        adapter.setOnItemLongClickListener { _, _, position ->
            PSMsgDialog(mContext)
                .setTitle("温馨提示")
                .setMsg("是否确认删除该标签？")
                .setBtnOkListener(object : BtnMsgOkListener {
                    override fun onBtnOkClick() {
                        // Uses the position captured at long-press time and reads the item only
                        // when the user confirms.
                        deleteTag(adapter.data[position])
                    }

                    override fun onBtnCancelClick() {
                    }
                }).show()
            true
        }
        findViewById<TextView>(R.id.tv_add).setOnClickListener { addTag() }
        findViewById<TextView>(R.id.tv_right).setOnClickListener {
            // Copied into an ArrayList so the extra is Serializable. With nothing checked, an
            // empty list is still returned with RESULT_OK.
            val tags = ArrayList(adapter.data.filter { it.isChecked })
            setResult(Activity.RESULT_OK, Intent().putExtra("tags", tags))
            finish()
        }
        requestData()
    }

    private fun requestData() {
        MyRetrofit.create.getClientTags()
            .compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({ data ->
                data.forEach { tag -> tag.isChecked = selectTags?.any { it.id == tag.id } == true }
                // Each load replaces the whole list, with checks taken from matching ids in
                // selectTags; for example, selectTags holding id 5 checks only the tag whose id is
                // 5.
                adapter.setNewData(data)
            }, {
                ToastUtils.showToast(it.message)
            })
    }

    private fun addTag() {
        val name = findViewById<EditText>(R.id.et_tag).text.toString().trim()
        // A name of only spaces is trimmed to empty and rejected here, before any request is sent.
        if (name.isEmpty()) {
            ToastUtils.showToast("请输入标签名称")
            return
        }
        val map = HashMap<String, String>()
        map["name"] = name
        showLoadingDialog()
        MyRetrofit.create.addClientTag(map)
            .compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                hideLoadingDialog()
                findViewById<EditText>(R.id.et_tag).setText("")
                // Saves the current checks first, because requestData resets every flag from
                // selectTags. The new tag arrives unchecked, since its id is not among them.
                selectTags = ArrayList(adapter.data.filter { it.isChecked })
                requestData()
            }, {
                hideLoadingDialog()
                ToastUtils.showToast(it.message)
            })
    }

    private fun deleteTag(tag: ClientTagBean) {
        showLoadingDialog()
        MyRetrofit.create.deleteClientTag(tag.id)
            .compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                hideLoadingDialog()
                // Removes the tag locally instead of reloading, so the other tags keep their
                // checks.
                adapter.data.remove(tag)
                adapter.notifyDataSetChanged()
                // Posted on the default bus so that any subscriber can drop this tag by its id.
                EventBus.getDefault().post(EventDeleteTag(tag.id))
            }, {
                hideLoadingDialog()
                ToastUtils.showToast(it.message)
            })
    }
}
