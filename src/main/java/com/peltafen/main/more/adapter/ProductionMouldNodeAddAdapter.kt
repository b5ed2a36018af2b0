/*
 * Binds each NodeForm row of the production template editor: a node spinner, a reminder-person
 * spinner, a reminder-days field and a query-previous switch, each writing the user's choice
 * straight back into that row's NodeForm. The caller supplies the node list, the person list and
 * the template's existing nodes through the setters before rows are bound. Both spinner lists are
 * shared by every row and get a "请选择" placeholder at index 0. On the first row, convert resets a
 * queryPrevious of "1" to "2".
 */
package com.peltafen.main.more.adapter

import android.text.Editable
import android.view.Gravity
import android.widget.EditText
import android.widget.Switch

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peltafen.main.R
import com.peltafen.main.data.NodeBean
import com.peltafen.utils.utils.ToastUtils
import com.peltafen.view.impl.SimpleTextWatcher
import com.syvolio.core.data.CustBean
import com.syvolio.core.data.NodeForm
import com.syvolio.core.spinner.BaseArrayAdapter

/**
 * 编辑修改生产模板界面添加生产节点的Adapter */
class ProductionMouldNodeAddAdapter : BaseQuickAdapter<NodeForm, BaseViewHolder>(R.layout.item_production_mould_node_edit) {
    //当前模版节点信息
    var nodeForms: ArrayList<NodeForm>? = null
    //节点列表
    var nodelist: ArrayList<NodeBean>? = null
    //提醒人列表
    var peopleList: ArrayList<CustBean>? = null


    /**
     * When true, turning the switch on in the first row shows a toast and turns it back off; in
     * either case the first row's listener never writes queryPrevious.
     */
    var checkFirst = true

    override fun convert(helper: BaseViewHolder, item: NodeForm) {
        helper.addOnClickListener(R.id.tv_delete)
        val spName = helper.getView<LimitPopupHeightSpinner>(R.id.sp_name)
        val spPeople = helper.getView<LimitPopupHeightSpinner>(R.id.sp_people)
        val etDay = helper.getView<EditText>(R.id.et_day)
        val switchDefault = helper.getView<Switch>(R.id.switch_default)
        // Setting a new listener replaces the one a recycled view held for an earlier item, so the
        // isChecked assignment at the end of convert fires only this row's listener. For rows
        // after the first, "1" means on and "2" means off.
        switchDefault.setOnCheckedChangeListener { buttonView, isChecked ->
            if (helper.getAdapterPosition() == 0) {
                if (switchDefault.isChecked && checkFirst) {
                    ToastUtils.showToast("第一个节点不可以选择查前")
                    switchDefault.isChecked = false
                }
            } else {
                if (isChecked) {
                    item.queryPrevious = "1"
                } else {
                    item.queryPrevious = "2"
                }
            }
        }


        if (nodelist != null) {
            // The list is shared by every row and by the caller, so the placeholder is added only
            // when index 0 is not already it; binding a later row finds it there and adds nothing.
            if (nodelist!!.size < 1 || nodelist!![0].name != "请选择") {
                nodelist?.add(0, NodeBean(name = "请选择"))
            }
            val adapter = BaseArrayAdapter<NodeBean>(mContext, spName, nodelist!!,
                { name -> name.name + "" }, select@{ position ->
                    // 其他条目已选中同一节点时还原为上次的选择
                    for (i in 0 until data.size) {
                        // This row's own entry is skipped; if another row already holds the same
                        // node id, the pick is rejected and the spinner goes back to this row's
                        // last accepted position.
                        if (data[i].mergeNodeId != null && i != helper.position) {
                            if (data[i].mergeNodeId == nodelist!![position].id) {
                                ToastUtils.showToast("不要选择重复的生产节点")
                                spName.setSelection(item.lastPosition)
                                return@select
                            }
                        }
                    }

                    // Picking a node that is already in the template's existing nodes is rejected
                    // in the same way.
                    if (nodeForms?.any { it.mergeNodeId == nodelist!![position].id } == true) {
                        ToastUtils.showToast("不要选择重复的生产节点")
                        spName.setSelection(item.lastPosition)
                        return@select
                    }

                    item.mergeNodeId = nodelist!![position].id
                    item.mergeNodeName = nodelist!![position].name
                    item.nodeType = nodelist!![position].nodeType
                    // Saved so that a later rejected pick can roll back to this position.
                    item.lastPosition = position
                })
            spName.setSelection(0)
            adapter.setTvNameBold(true)
            adapter.setGravity(Gravity.CENTER_VERTICAL)
            spName.adapter = adapter
            if (item.mergeNodeId != null) {
                nodelist?.let {
                    for (index in it.withIndex()) {
                        // A match on either id or nodeId counts; with several matches, the last
                        // index in the list is the one selected.
                        if (index.value.id == item.mergeNodeId || index.value.nodeId == item.mergeNodeId) {
                            spName.setSelection(index.index)
                        }
                    }
                }
            } else {
                spName.setSelection(0)
            }
            spName.setSpinnerItem(nodelist?.size ?: 0)

        }
        if (peopleList != null) {
            // Same placeholder rule as the node list.
            if (peopleList!!.size < 1 || peopleList!![0].name != "请选择") {
                peopleList?.add(0, CustBean(name = "请选择"))
            }

            val adapter = BaseArrayAdapter<CustBean>(
                mContext, spPeople, peopleList!!,
                { it.name }, {
                    // There is no duplicate check here, so several rows may share the same
                    // reminder.
                    item.reminderId = peopleList!![it].id
                    item.reminderName = peopleList!![it].name
                })
            spPeople.setSelection(0)
            spPeople.adapter = adapter
            if (item.reminderId != null) {
                peopleList?.let {
                    for (index in it.withIndex()) {
                        if (index.value.id == item.reminderId) {
                            spPeople.setSelection(index.index)
                        }
                    }
                }
            } else {
                spPeople.setSelection(0)
            }
            spPeople.setSpinnerItem(peopleList?.size ?: 0)
        }

        // The watcher from the view's previous binding is kept in the tag and removed first;
        // otherwise setText and later typing would also write into the earlier item's
        // reminderDays.
        if (etDay.tag is SimpleTextWatcher) {
            etDay.removeTextChangedListener(etDay.tag as SimpleTextWatcher)
        }
        etDay.setText(item.reminderDays ?: "")
        val etWatcher = object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                super.afterTextChanged(s)
                // The text is stored trimmed, so " 3 " becomes "3", and an empty field stores an
                // empty string.
                val ssString = "$s".trim()
                item.reminderDays = ssString
            }
        }
        etDay.addTextChangedListener(etWatcher)
        etDay.tag = etWatcher
        if(helper.position==0 && item.queryPrevious=="1"){
            item.queryPrevious="2"
            ToastUtils.showToast("第一个节点不可以查前")
        }
        // This fires the listener set above; for rows after the first, it writes the same value
        // back to queryPrevious.
        switchDefault.isChecked = item.queryPrevious == "1"

    }

    /**
    设置当前模版纯节点信息
     * */
    fun setNoUpdateOrderNodeList(nodeForms: ArrayList<NodeForm>?) {
        this.nodeForms = nodeForms
    }

    fun setNodeList(nodes: ArrayList<NodeBean>?) {
        nodelist = nodes
    }

    fun setPeopleLists(peoples: ArrayList<CustBean>?) {
        peopleList = peoples
    }

    fun isCheckFirst(checkFirst: Boolean) {
        this.checkFirst = checkFirst
    }
}
