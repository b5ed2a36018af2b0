/*
 * ArrayAdapter that feeds both the closed and the drop-down views of a spinner through one bind
 * step. That step sets the text, an optional gravity and a bold face. The constructor also
 * attaches the spinner's selection listener.
 */
package com.syvolio.core.spinner

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner
import android.widget.TextView

/** Spinner adapter: shows [toText] of each item and reports the chosen position to [onSelect]. */
class BaseArrayAdapter<T> @JvmOverloads constructor(
    context: Context,
    spinner: Spinner,
    data: List<T>,
    private val toText: (T) -> String? = { it.toString() },
    onSelect: (Int) -> Unit = {}
) : ArrayAdapter<T>(context, android.R.layout.simple_spinner_item, data) {

    private var gravity: Int? = null
    private var tvNameBold = false

    init {
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        // This replaces the spinner's previous selection listener. onSelect receives only the
        // position, and a cleared selection reports nothing.
        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) = onSelect(position)
            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
    }

    fun setGravity(gravity: Int) {
        this.gravity = gravity
        // setGravity and setTvNameBold redraw all rows at once through notifyDataSetChanged.
        notifyDataSetChanged()
    }

    fun setTvNameBold(bold: Boolean) {
        tvNameBold = bold
        notifyDataSetChanged()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View =
        bind(super.getView(position, convertView, parent), position)

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View =
        bind(super.getDropDownView(position, convertView, parent), position)

    private fun bind(view: View, position: Int): View {
        (view as? TextView)?.let { tv ->
            getItem(position)?.let { tv.text = toText(it) ?: "" }
            // With no gravity set, the layout's own gravity stays.
            gravity?.let { tv.gravity = it }
            if (tvNameBold) tv.typeface = android.graphics.Typeface.DEFAULT_BOLD
        }
        return view
    }
}
