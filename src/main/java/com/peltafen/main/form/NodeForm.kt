/*
 * Holds one follow-up node's parameters as a Serializable form, mostly nullable strings plus a
 * position and an init flag, so it can be written with Java serialization.
 */
package com.peltafen.main.form

import java.io.Serializable

/**
 * Describe: 探客和招商需提交的form表单参数
 */
class NodeForm : Serializable {
    var queryPrevious: String = "2"     //默认为2，需要查询上一级，0为不需要
    var templateId: String? = null      //阶段id
    var gmtCreate: String? = null       //创建时间
    var gmtModified: String? = null     //修改时间
    var reminderId: String? = null
    var reminderDays: String? = null
    var id: String? = null
    var sort: String? = null
    private var isDeleted: String? = null
    var gmtDeleted: String? = null
    var reminderName: String? = null    //几天联系一次
    var nodeType: String? = null        //节点类型：上门，打电话
    var providerId: String? = null      //供货商ID
    var mergeNodeId: String? = null     //合并节点的ID
    var mergeNodeName: String? = null   //合并节点的名称（顾客 + 含货款金额）
    var lastPosition: Int = 0
    var isInit: Boolean = false         //默认创建跟进计划
    /**
     * The private isDeleted field is exposed through a getter and setter pair; the getter returns
     * the raw string, not a boolean.
     */
    fun isDeleted(): String? {
        return isDeleted
    }

    fun setDeleted(deleted: String?) {
        isDeleted = deleted
    }


}
