/*
 * Spinner adapter over a fixed list of PosType that shows each name. The closed spinner uses one
 * row layout and the drop-down list uses another. Each call inflates a fresh view and sets only
 * the name text. The position doubles as the item id.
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
import com.peltafen.main.data.PosType

/** POS 型号下拉 */
class PosTypeAdapter(
    private val mContext: Context,
    private val data: ArrayList<PosType>,
) : BaseAdapter(), SpinnerAdapter {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_sppiner_right, null)
        view.findViewById<TextView>(R.id.text1).text = getItem(position).name
        return view
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_spinner_text, null)
        view.findViewById<TextView>(R.id.text1).text = getItem(position).name
        return view
    }

    /**
     * Indexes the backing list directly, so positions must be below getCount.
     */
    override fun getItem(position: Int): PosType = data[position]

    /**
     * The position is used as the id, so ids follow list order rather than the PosType itself.
     */
    override fun getItemId(position: Int): Long = position.toLong()

    override fun getCount(): Int = data.size
}
