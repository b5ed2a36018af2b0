/*
 * Supplies ShopBean store names to a spinner. It uses one layout for the closed selection and
 * another for the drop-down rows. Both views read from the data list passed to the constructor,
 * and setNewData replaces that list's contents in place before notifying the spinner.
 */
package com.peltafen.main.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.SpinnerAdapter
import android.widget.TextView
import com.peltafen.main.R
import com.syvolio.core.data.ShopBean

class ChangeIntegralStoreAdapter(
    private val mContext: Context,
    private val data: ArrayList<ShopBean>,
) :

    BaseAdapter(), SpinnerAdapter {


    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // A fresh view is inflated on every call, and convertView is not reused.
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_sppiner_right, null)
        view.findViewById<TextView>(R.id.text1).text = getItem(position).storeName
        return view
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_spinner_text, null)
        view.findViewById<TextView>(R.id.text1).text = getItem(position).storeName

        return view
    }

    override fun getItem(position: Int): ShopBean {
        return data[position]
    }

    override fun getItemId(position: Int): Long {
        // Row ids are just positions, so they refer to different stores after setNewData changes
        // the list.
        return position.toLong()
    }

    override fun getCount(): Int {
        return data.size
    }

    fun setNewData(list: ArrayList<ShopBean>) {
        data.clear()
        data.addAll(list)
        notifyDataSetChanged()
    }

}
