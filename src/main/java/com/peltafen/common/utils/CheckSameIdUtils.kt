/*
 * Walks an activity's view tree, gathers the resource entry names of view ids, and logs each name
 * that occurs more than once, followed by a separator line. listName is state shared by the
 * methods: init clears it, getViewName appends to it recursively, and findDuplicates reads it.
 * filterDuplicateIds stands apart and removes Data items that repeat an id, keeping the first item
 * for each id.
 */
package com.peltafen.common.utils

import android.app.Activity
import android.view.View
import android.view.ViewGroup

class CheckSameIdUtils {
    var listName = ArrayList<String>()

    fun init(activity:Activity){
        // Clearing first stops names from an earlier init call from counting as duplicates on this
        // call.
        listName.clear()
        val decorView = activity.window.decorView
        getViewName(decorView)

        findDuplicates(listName).forEach {
            LogUtil.d("重复id名："+it)
        }

        LogUtil.d("重复id名："+"____________________________________")
    }

    fun findDuplicates(list: ArrayList<String>): ArrayList<String> {
        val set = HashSet<String>()
        val duplicates = ArrayList<String>()
        for (item in list) {
            // set.add returns false for the second and later sightings of a name. For example, [a,
            // b, a, a] gives [a], and action_mode_bar_stub is never reported.
            if (!set.add(item)) { // 如果item已经存在于set中
                // 如果item不在duplicates中，则添加
                if (!duplicates.contains(item) && item!="action_mode_bar_stub") { // 检查是否已存在于duplicates中
                    duplicates.add(item)
                }
            }
        }
        return duplicates
    }


    /**
     * 过滤重复数据
     */
    fun filterDuplicateIds(items: List<Data>): ArrayList<Data> {
        val tempItems = ArrayList<Data>()
        val existingIds = LinkedHashSet<Int>()
        for (data in items) {
            // The first occurrence of each id wins and input order is kept. For example, items
            // with ids 1, 2, 1 give the first two items.
            if (!existingIds.contains(data.id)) {
                tempItems.add(data)
                existingIds.add(data.id)
            }
        }
        return tempItems
    }


    fun  getViewName(view: View){
        if (view is ViewGroup) {
            // Views with no id, or with an id that has no resource name, make getResourceEntryName
            // throw. The catch drops that view's name, and the walk still descends into the
            // children below.
            try {
                val name = view.resources.getResourceEntryName(view.id)
                if(!name.isNullOrEmpty()){
                    listName.add(name)
                }


            }catch (e:Exception){

            }

            val viewGroup = view as ViewGroup
            val childCount = viewGroup.childCount
            for (i in 0 until childCount) {
                val childView = viewGroup.getChildAt(i)
                getViewName(childView)
            }
        }else{
            try {
                val name = view.resources.getResourceEntryName(view.id)
                if(!name.isNullOrEmpty()){
                    listName.add(name)
                }
            }catch (e:Exception){

            }

        }

    }



    data class Data(var id: Int = -1, var name:String?=null)

}
