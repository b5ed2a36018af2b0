/*
 * Builds one ViewPager page per color SKU in skuList. Each page is a RecyclerView whose
 * SizeAdapter lists that color's sizes below a header with a batch-quantity field. Typing into the
 * header checks the number and writes it to the SKU's afterNum. Through together, it then copies
 * that value onto every size's afterNum and refreshes the size rows, so one header sets all sizes
 * of a color at once. Negative entries are limited by type and by the oversell system config, with
 * calcMinStock supplying the stock bound; executeSub and executeAdd apply the same rules to steps
 * of one.
 */
package com.peltafen.main.warehousing.adapter

import android.app.Activity
import android.text.Editable
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.peltafen.common.GlobalApplication
import com.peltafen.main.R
import com.peltafen.main.warehousing.KeyBoardUtil
import com.peltafen.utils.utils.ToastUtils
import com.peltafen.view.impl.SimpleTextWatcher
import com.syvolio.core.data.SizeStock
import com.syvolio.core.data.SkuProductStock
import com.syvolio.core.utils.Constants
import com.syvolio.core.utils.MpsUtils

class ColorPagerAdapter(
    var mContext: Activity,
    var mViewPager: ViewPager,
    var skuList: List<SkuProductStock>,
    var mTabLayout: TabLayout,
    var changeBack: SizeAdapter.ColorChangeBack,
    var type: Int
) : PagerAdapter() {

    /**
     * Each call builds a fresh page; the returned RelativeLayout is the object that
     * isViewFromObject compares by identity and destroyItem removes.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val skuProductStock = skuList[position]     // 颜色列表
        val sizeList = skuProductStock.sizeStockList     // 尺码列表
        val recyclerView = RecyclerView(mContext)
        recyclerView.layoutManager = LinearLayoutManager(mContext)
        // The size adapter gets the whole color list and this page's position, not only the sizes,
        // plus the shared changeBack callback and type.
        val adapter = SizeAdapter(
            skuList,
            mTabLayout,
            position,
            changeBack,
            type,
            mContext
        )
        adapter.setNewData(sizeList)

        // 1. 创建Header视图
        val itemView: View = View.inflate(GlobalApplication.context, R.layout.item_batch, null)
        val et_num = itemView.findViewById<EditText>(R.id.et_num)

        // 如果 afterNum 为空，默认显示 "0"
        if (skuProductStock.afterNum != null) {
            et_num.setText(skuProductStock.afterNum.toString())
        } else {
            et_num.setText("0")
        }

        // Puts the cursor after the existing digits so typing appends to them.
        et_num.setSelection(et_num.text.length)
        adapter.addHeaderView(itemView)

        // --- FocusChangeListener ---
        et_num.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                // A field showing "0" is emptied and the keyboard opened on focus, so the user
                // types over the zero instead of after it.
                if (et_num.text.toString() == "0") {
                    // Clearing fires the watcher with empty text, which returns early, so the
                    // SKU's afterNum keeps its old value until digits are typed.
                    et_num.setText("")
                    KeyBoardUtil().showInputMethod(mContext, et_num)
                }
            } else {
                if (et_num.text.toString() == "") {
                    et_num.setText("0")
                }
            }
        }

        // --- TextWatcher 逻辑 ---
        val textWatcher = et_num.tag
        // Any watcher kept in the tag is removed before a new one is added, so this code leaves at
        // most one of its watchers on the field.
        if (textWatcher is SimpleTextWatcher) {
            et_num.removeTextChangedListener(textWatcher)
        }

        val textWatcher1 = object : SimpleTextWatcher() {
            var tempStr = ""

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                // Snapshot of the text before each edit, used to roll back rejected input.
                tempStr = p0.toString()
            }

            override fun afterTextChanged(s: Editable?) {
                super.afterTextChanged(s)
                if (s == null || TextUtils.isEmpty(s.toString())) return
                try {
                    var str = s.toString().trim()
                    // A full-width minus is swapped for an ASCII "-"; the setText runs this
                    // watcher again on the new text.
                    if (str == "－") {
                        et_num.setText("-")
                        et_num.setSelection(et_num.text.length)
                        return
                    }
                    // Text that MpsUtils.isInteger rejects is undone by restoring tempStr; the
                    // nested setText calls beforeTextChanged first, so tempStr then holds the
                    // rejected text while the restored text is checked by the nested pass.
                    if (!MpsUtils.isInteger(str)) {
                        et_num.setText(tempStr)
                        et_num.setSelection(et_num.text.length)
                        return
                    }
                    if (MpsUtils.checkPriceResetZero(str)) str = "0"

                    // The smallest stockNum among this color's sizes bounds a negative batch
                    // value: with stocks 5, 3 and 8 the bound is 3.
                    val realMinStock = calcMinStock(sizeList)
                    val afterNum = Integer.valueOf(str)

                    // For WAREHOUSING_RESERVE_COMING no negative is allowed; the text becomes "0",
                    // and that replacement re-enters this watcher, which stores 0 and copies it to
                    // the sizes.
                    if (type == Constants.WAREHOUSING_RESERVE_COMING && (afterNum < 0 || str.startsWith("-"))) {
                        skuProductStock.afterNum = 0
                        s.replace(0, s.length, skuProductStock.afterNum.toString())
                        return
                    } else if (!MpsUtils.configIsEnable(Constants.systemConfigMap[Constants.SYSTEM_SALE_OVERSELL] as String?)
                        && Integer.valueOf(str) < 0 && Math.abs(afterNum) > realMinStock
                    ) {
                        // Reached when oversell is disabled and a negative value is larger than
                        // the bound, e.g. -4 against 3; the previous text is restored and a
                        // stock-shortage toast shown, while -3 would pass.
                        et_num.setText(tempStr)
                        ToastUtils.showToast(GlobalApplication.context, "库存不足")
                        return
                    }
                    // Only accepted values get here; the SKU and every size end up with the same
                    // afterNum.
                    skuProductStock.afterNum = Integer.valueOf(str)
                    together(sizeList, skuProductStock.afterNum ?: 0)
                    // The count is data size plus one to cover the header row; the list is passed
                    // as payload.
                    adapter.notifyItemRangeChanged(0, adapter.data.size + 1, adapter.data)
                    et_num.setSelection(et_num.text.length)
                } catch (e: NumberFormatException) {
                    // A value Integer.valueOf cannot parse, such as one beyond Int range, is only
                    // logged; text and model stay unchanged.
                    e.printStackTrace()
                }
            }
        }

        et_num.addTextChangedListener(textWatcher1)
        et_num.tag = textWatcher1
        recyclerView.adapter = adapter
        recyclerView.layoutParams = ViewGroup.LayoutParams(-1, -2)
        val rootRel = RelativeLayout(mContext)
        rootRel.layoutParams = ViewGroup.LayoutParams(-1, -1);
        rootRel.addView(recyclerView)
        container.addView(rootRel)
        return rootRel
    }


    // 处理按钮状态
    private fun dealButton(afterNum: Int, mStock: Int, btnSub: Button, btnAdd: Button) {
        // The add background is always the enabled one, and the sub background is enabled whenever
        // afterNum is non-zero; mStock does not affect the result.
        dealBtn(true, afterNum != 0, btnSub, btnAdd)
    }

    private fun dealBtn(canAdd: Boolean, canSub: Boolean, btnSub: Button, btnAdd: Button) {
        btnAdd.setBackgroundResource(if (canAdd) R.mipmap.icon_add_clik else R.mipmap.icon_add_noclik)
        btnSub.setBackgroundResource(if (canSub) R.mipmap.icon_sub_clik else R.mipmap.icon_sub_nocli)
    }

    /**
     * Returns 0 for an empty list, otherwise the lowest stockNum found by a linear scan.
     */
    fun calcMinStock(allUpdateStockList: List<SizeStock>): Int {
        if (allUpdateStockList.isEmpty()) return 0
        var realMinStock = allUpdateStockList[0].stockNum
        for (sizeStock in allUpdateStockList) {
            if (realMinStock > sizeStock.stockNum) realMinStock = sizeStock.stockNum
        }
        return realMinStock
    }

    /**
     * Overwrites afterNum on every size with num, so any separate per-size values are lost.
     */
    fun together(sizeStocks: List<SizeStock>, num: Int) {
        for (sizeStock in sizeStocks) sizeStock.afterNum = num
    }

    private fun executeSub(
        mEtNum: EditText,
        productSkuBean: SkuProductStock,
        mStock: Int,
    ) {
        val listSize = productSkuBean.sizeStockList
        try {
            val str = mEtNum.text.toString()
            // An empty field or a lone "-" counts as 0 before stepping.
            val calNum = if (TextUtils.isEmpty(str) || str == "-") 0 else Integer.valueOf(str)
            // For WAREHOUSING_RESERVE_COMING, stepping down from 0 or below is refused with a
            // toast and nothing changes.
            if (type == Constants.WAREHOUSING_RESERVE_COMING && calNum <= 0) {
                ToastUtils.showToast("不能再少了")
            } else {
                val afterSubNum = calNum - 1
                // With oversell disabled, stepping from -3 to -4 is refused when mStock is 3;
                // results of zero or more are never checked.
                if (!MpsUtils.configIsEnable(Constants.systemConfigMap[Constants.SYSTEM_SALE_OVERSELL] as String?)
                    && afterSubNum < 0 && Math.abs(afterSubNum) > mStock
                ) {
                    ToastUtils.showToast(GlobalApplication.context, "库存不足")
                    return
                }
                productSkuBean.afterNum = afterSubNum
                together(listSize, productSkuBean.afterNum ?: 0)
                mEtNum.setText(productSkuBean.afterNum.toString())
            }
        } catch (e: NumberFormatException) {
            e.printStackTrace()
        }
    }

    private fun executeAdd(
        mEtNum: EditText,
        productSkuBean: SkuProductStock,
        mStock: Int,
    ) {
        val listSize = productSkuBean.sizeStockList
        try {
            val str = mEtNum.text.toString()
            // Adds one with no upper bound; an empty field or "-" becomes 1.
            val i = (if (TextUtils.isEmpty(str) || str == "-") 0 else Integer.valueOf(str)) + 1
            productSkuBean.afterNum = i
            together(listSize, productSkuBean.afterNum ?: 0)
            mEtNum.setText(productSkuBean.afterNum.toString())
        } catch (e: NumberFormatException) {
            e.printStackTrace()
        }
    }

    override fun isViewFromObject(view: View, any: Any): Boolean {
        return view === any
    }

    override fun getCount(): Int { return skuList.size }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        if (`object` is View) container.removeView(`object`)
    }
    /**
     * POSITION_NONE makes ViewPager rebuild every page on notifyDataSetChanged, so changed skuList
     * data is redrawn.
     */
    override fun getItemPosition(obj: Any): Int { return POSITION_NONE }
}
