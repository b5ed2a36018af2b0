/*
 * Replaces only AddManagerDialog's character filter with an emoji filter, keeping the same layout,
 * length limit and confirm flow.
 */
package com.peltafen.main.view

import android.content.Context
import android.text.InputFilter
import com.peltafen.res.EditFilterUtils

/** 同 AddManagerDialog, 但名称可含特殊符号(如成分 "棉95%"), 只过滤表情 */
class AddManagerSpecialDialog(context: Context) : AddManagerDialog(context) {
    override fun inputFilters(maxLength: Int): Array<InputFilter> =
        arrayOf(EditFilterUtils.setEmojiInputFilter(), InputFilter.LengthFilter(maxLength))
}
