/*
 * Lets the user tick colors and sizes from server-loaded lists, then returns every color-by-size
 * pair as SKU records to the calling screen. Each attribute has a main list and a search list, and
 * they hold different bean objects, so ticks made in search results are copied by id onto the main
 * list's beans. The main lists are what the 6-item limit, the "已选" summary text and the final save
 * read from. A search or add response can only use the main adapters after initView has created
 * them. Saving builds the cross product and finishes with RESULT_OK.
 */
package com.peltafen.main.warehousing.skuedit

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.text.Editable
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peltafen.common.GlobalApplication
import com.peltafen.common.base.BaseActivity
import com.peltafen.common.http.RxSchedulers
import com.peltafen.main.MyRetrofit
import com.peltafen.main.R
import com.peltafen.main.data.ResultData
import com.peltafen.main.view.AddManagerDialog
import com.peltafen.utils.utils.AppUtils
import com.peltafen.utils.utils.ToastUtils
import com.peltafen.utils.utils.UIUtils
import com.peltafen.view.impl.SimpleTextWatcher
import com.uber.autodispose.AutoDispose
import com.syvolio.core.data.ColorBean
import com.syvolio.core.data.ProductSkuAos
import com.syvolio.core.data.SizeBean
import java.io.Serializable

//仓库入库选择颜色尺码生成SKU
class WareHouseSkuSelectActivity : BaseActivity(), View.OnClickListener {
    private var colorAdapter: ItemColorAdapter? = null
    private var sizeAdapter: ItemSizeAdapter? = null
    /**
     * Reused buffer for the color summary text; dealAllColors clears and refills it each time.
     */
    private val selectColors = StringBuilder()
    private val selectSizes = StringBuilder()
    /**
     * Rebuilt from the main color list on every save attempt, so selections from an earlier failed
     * attempt never carry over.
     */
    private val selectColorBeans: ArrayList<ColorBean> = java.util.ArrayList()
    private val selectSizeBeans: ArrayList<SizeBean> = java.util.ArrayList()
    /**
     * Result payload, cleared before each build and put into the result intent under "skuData".
     */
    private val skuData: ArrayList<ProductSkuAos> = java.util.ArrayList()
    private var searchSizeAdapter: ItemSizeAdapter? = null
    private var searchColorAdapter: ItemColorAdapter? = null

    /**
     * Handles the save button and the two clear icons. The watchers then react to the cleared
     * field text.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_right -> {
                // Hides the keyboard before validating, so an error toast is not covered by it.
                AppUtils.hindSoftInputWindow(this)
                checkInfo()
            }
            R.id.iv_delete_color -> {
                // Clearing the text fires the color watcher's empty branch, which switches back to
                // the main list.
                findViewById<EditText>(R.id.et_color).setText("")
            }
            R.id.iv_delete_size -> {
                findViewById<EditText>(R.id.et_size).setText("")
            }
        }
    }

    /**
     * Reads selection state only from the main adapters, because search ticks have already been
     * copied onto them.
     */
    private fun checkInfo() {
        selectColorBeans.clear()
        selectSizeBeans.clear()

        // Collects every checked color in list order. That order sets the order of the generated
        // SKUs.
        val list: MutableList<ColorBean> = colorAdapter?.data as ArrayList<ColorBean>
        if (list.isNotEmpty()) {
            for (bean in list) {
                if (bean.selected) {
                    selectColorBeans.add(bean)
                }
            }
        }
        val list2: MutableList<SizeBean> = sizeAdapter?.data as ArrayList<SizeBean>
        if (list2.isNotEmpty()) {
            for (bean in list2) {
                if (bean.selected) {
                    selectSizeBeans.add(bean)
                }
            }
        }

        // Returns early with a toast when either side has no pick, so the result never holds an
        // empty product.
        if (selectColorBeans.isEmpty()) {
            ToastUtils.showToast(GlobalApplication.getContext(), "请选择颜色")
            return
        }
        if (selectSizeBeans.isEmpty()) {
            ToastUtils.showToast(GlobalApplication.getContext(), "请选择尺码")
            return
        }

        skuData.clear()

        // Builds one SKU per color and size pair, colors outer. For example, colors Red, Blue and
        // sizes S, M, L give 6 records: Red/S, Red/M, Red/L, Blue/S, Blue/M, Blue/L. At most 6 of
        // each can be ticked, so the most is 36.
        for (colorBean in selectColorBeans) {
            for (sizeBean in selectSizeBeans) {
                val productSkuAos = ProductSkuAos()
                productSkuAos.size = sizeBean.name
                productSkuAos.sizeId = sizeBean.id
                productSkuAos.color = colorBean.name
                productSkuAos.colorId = colorBean.id

                skuData.add(productSkuAos)
            }
        }
        val intent = Intent()
        // The list is sent as a Serializable extra, so the caller must read it back under the same
        // key.
        intent.putExtra("skuData", skuData as Serializable)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_batch_add
    }

    /**
     * Adapters must exist before the requests start, because the response handlers write into
     * them.
     */
    override fun initView() {
        super.initView()

        initAdapter()

        // Sizes are requested first because requestSizes is the one that shows the loading dialog.
        // Whichever response arrives first calls hideLoadingDialog.
        requestSizes()
        requestColors()

        initListener()
    }

    /**
     * Wires the buttons and the two search fields. Each field swaps between its main and search
     * RecyclerView based on whether the trimmed text is empty.
     */
    private fun initListener() {
        findViewById<TextView>(R.id.tv_right).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_delete_color).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_delete_size).setOnClickListener(this)

        findViewById<EditText>(R.id.et_color).addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                super.afterTextChanged(s)
                // Whitespace-only input counts as empty, so it shows the main list and sends no
                // search.
                val trim = s.toString().trim()
                if (TextUtils.isEmpty(trim)) {
                    findViewById<RecyclerView>(R.id.rv_color_search).visibility = View.GONE
                    findViewById<ImageView>(R.id.iv_delete_color).visibility = View.GONE
                    findViewById<RecyclerView>(R.id.rv_color).visibility = View.VISIBLE
                    // Redraws the main list so ticks copied from search results become visible.
                    colorAdapter?.notifyDataSetChanged()
                    AppUtils.hindSoftInputWindow(this@WareHouseSkuSelectActivity)
                } else {
                    findViewById<RecyclerView>(R.id.rv_color_search).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.iv_delete_color).visibility = View.VISIBLE
                    findViewById<RecyclerView>(R.id.rv_color).visibility = View.GONE
                    // Each non-empty text change sends a new search request with the trimmed text.
                    requestSearchColor(trim)
                }
            }
        })
        findViewById<EditText>(R.id.et_size).addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                super.afterTextChanged(s)
                val trim = s.toString().trim()
                if (TextUtils.isEmpty(trim)) {
                    findViewById<RecyclerView>(R.id.rv_size_search).visibility = View.GONE
                    findViewById<ImageView>(R.id.iv_delete_size).visibility = View.GONE
                    findViewById<RecyclerView>(R.id.rv_size).visibility = View.VISIBLE
                    sizeAdapter?.notifyDataSetChanged()
                    AppUtils.hindSoftInputWindow(this@WareHouseSkuSelectActivity)
                } else {
                    findViewById<RecyclerView>(R.id.rv_size_search).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.iv_delete_size).visibility = View.VISIBLE
                    findViewById<RecyclerView>(R.id.rv_size).visibility = View.GONE
                    requsetSearchSize(trim)
                }
            }
        })
    }

    /**
     * Searches sizes by name, first page, page size 1000. Before display, each result's selected
     * flag is copied from the main list bean with the same id, so the search checkboxes match
     * current picks.
     */
    private fun requsetSearchSize(result: String) {
        MyRetrofit.create.getSearchSizes("1", "1000", result)
                .compose(RxSchedulers.compose())
                .`as`(AutoDispose.autoDisposable(scopeProvider))
                .subscribe({ resultData: ResultData<SizeBean> ->
                    val beans: ArrayList<SizeBean> = sizeAdapter?.data as ArrayList<SizeBean>
                    // The id copy runs only when both lists are non-empty. Otherwise results keep
                    // the selected value they arrived with.
                    if (beans.isNotEmpty()) {
                        if (resultData.list != null && resultData.list!!.isNotEmpty()) {
                            for (bean in beans) {
                                for (sizeBean in resultData.list!!) {
                                    if (TextUtils.equals(bean.id, sizeBean.id)) {
                                        sizeBean.selected = bean.selected
                                    }
                                }
                            }
                        }
                    }

                    // The empty view is set before the data, so an empty result shows the "not
                    // found" view with the add button for this query.
                    searchSizeAdapter?.setEmptyView(creatSizeEmpty(result))
                    // The query string switches the adapter's labels to highlighted matches
                    // instead of numbered names.
                    searchSizeAdapter?.setSearchStr(result)
                    searchSizeAdapter?.setNewData(resultData.list)
                }, { t: Throwable ->
                    searchSizeAdapter?.setNewData(null)
                })
    }

    /**
     * Same flow as the size search, for colors. On error it also installs the empty view, so the
     * add option still appears.
     */
    private fun requestSearchColor(result: String) {
        MyRetrofit.create.getSearchColor("1", "1000", result)
                .compose(RxSchedulers.compose())
                .`as`(AutoDispose.autoDisposable(scopeProvider))
                .subscribe({ resultData: ResultData<ColorBean> ->
                    val beans: MutableList<ColorBean> = colorAdapter?.data!!
                    if (beans.isNotEmpty()) {
                        if (resultData.list != null && resultData.list!!.isNotEmpty()) {
                            for (bean in beans) {
                                for (colorBean in resultData.list!!) {
                                    if (TextUtils.equals(bean.id, colorBean.id)) {
                                        colorBean.selected = bean.selected
                                    }
                                }
                            }
                        }
                    }

                    searchColorAdapter?.setEmptyView(creatColorEmpty(result))
                    searchColorAdapter?.setSearchStr(result)
                    searchColorAdapter?.setNewData(resultData.list)
                }, { t: Throwable ->
                    searchColorAdapter?.setEmptyView(creatColorEmpty(result))
                    searchColorAdapter?.setNewData(null)
                })
    }

    /**
     * Loads the main color list: first page, page size 1000, isEnable true. Replaces any existing
     * adapter data.
     */
    private fun requestColors() {
        val map: HashMap<String, Any> = HashMap()
        map["pageNo"] = 1
        map["pageSize"] = "1000"
        map["isEnable"] = true
        MyRetrofit.create.getColorManagerData(map)
                .compose(RxSchedulers.compose())
                .`as`(
                        AutoDispose.autoDisposable(scopeProvider)
                )
                .subscribe({ resultData: ResultData<ColorBean> ->
                    hideLoadingDialog()
                    colorAdapter?.setNewData(resultData.list)
                }, { throwable: Throwable ->
                    hideLoadingDialog()
                })
    }

    /**
     * Loads the main size list with the same parameters. It shows the loading dialog that either
     * load may hide.
     */
    private fun requestSizes() {
        showLoadingDialog()
        val map: HashMap<String, Any> = HashMap()
        map["pageNo"] = 1
        map["pageSize"] = "1000"
        map["isEnable"] = true
        MyRetrofit.create.getSizeManagerData(map)
                .compose(RxSchedulers.compose())
                .`as`(
                        AutoDispose.autoDisposable(scopeProvider)
                )
                .subscribe({ resultData: ResultData<SizeBean> ->
                    hideLoadingDialog()
                    sizeAdapter?.setNewData(resultData.list)
                }, { throwable: Throwable ->
                    hideLoadingDialog()
                })
    }

    //初始化Adapter
    private fun initAdapter() {
        findViewById<RecyclerView>(R.id.rv_color).layoutManager = LinearLayoutManager(mContext)
        colorAdapter = ItemColorAdapter()
        findViewById<RecyclerView>(R.id.rv_color).adapter = colorAdapter
        // The adapter has already stored the new checked state on the bean when this runs. If the
        // limit check rejects it, the summary is left unchanged.
        colorAdapter?.setOnCheckedChange(object : ColorCallback {
            override fun checkChange(bean: ColorBean) {
                if (checkSelectColorNum(bean)) {
                    return
                }
                dealAllColors()
            }
        })

        findViewById<RecyclerView>(R.id.rv_size).layoutManager = LinearLayoutManager(mContext)
        sizeAdapter = ItemSizeAdapter()
        findViewById<RecyclerView>(R.id.rv_size).adapter = sizeAdapter
        sizeAdapter?.setOnCheckedChange(object : SizeCallback {
            override fun checkChange(sizeBean: SizeBean) {
                if (checkSizeSelectNum(sizeBean)) {
                    return
                }
                dealAllSizes()
            }
        })

        findViewById<RecyclerView>(R.id.rv_color_search).layoutManager = LinearLayoutManager(mContext)
        searchColorAdapter = ItemColorAdapter()
        findViewById<RecyclerView>(R.id.rv_color_search).adapter = searchColorAdapter
        // A search tick is checked against the main list count. The main list does not yet include
        // this bean, so a count of exactly 6 means this would be the seventh.
        searchColorAdapter?.setOnCheckedChange(object : ColorCallback {
            override fun checkChange(colorBean: ColorBean) {
                if (colorBean.selected) {
                    if (getColorSelectNum() == 6) {
                        colorBean.selected = false
                        // The bean is reset and the search list redrawn so the checkbox visibly
                        // unticks.
                        searchColorAdapter?.notifyDataSetChanged()
                        ToastUtils.showToast(GlobalApplication.getContext(), "选择颜色不能超过6个")
                        return
                    }
                }

                // Copies the new state onto the main list bean with the same id, since the search
                // and main lists hold separate objects. If the main list is empty, nothing is
                // synced or summarized.
                val colors = colorAdapter?.data!!
                if (colors.isNotEmpty()) {
                    for (bean in colors) {
                        if (TextUtils.equals(bean.id, colorBean.id)) {
                            bean.selected = colorBean.selected
                        }
                    }
                    dealAllColors()
                }
            }
        })

        findViewById<RecyclerView>(R.id.rv_size_search).layoutManager = LinearLayoutManager(mContext)
        searchSizeAdapter = ItemSizeAdapter()
        findViewById<RecyclerView>(R.id.rv_size_search).adapter = searchSizeAdapter
        searchSizeAdapter?.setOnCheckedChange(object : SizeCallback {
            override fun checkChange(sizeBean: SizeBean) {
                if (sizeBean.selected) {
                    if (getSizeSeleNum() == 6) {
                        sizeBean.selected = false
                        searchSizeAdapter?.notifyDataSetChanged()
                        ToastUtils.showToast(GlobalApplication.getContext(), "选择尺码不能超过6个")
                        return
                    }
                }
                val sizes = sizeAdapter?.data!!
                if (sizes.isNotEmpty()) {
                    for (bean in sizes) {
                        if (TextUtils.equals(bean.id, sizeBean.id)) {
                            bean.selected = sizeBean.selected
                        }
                    }
                    dealAllSizes()
                }
            }
        })
    }

    //超过6个颜色时取消勾选并提示
    private fun checkSelectColorNum(bean: ColorBean): Boolean {
        if (bean.selected && getColorSelectNum() > 6) {
            bean.selected = false
            colorAdapter?.notifyDataSetChanged()
            ToastUtils.showToast(GlobalApplication.getContext(), "选择颜色不能超过6个")
            return true
        }
        return false
    }

    /**
     * Counts ticks in the main color list only, which is where all selections end up.
     */
    private fun getColorSelectNum(): Int {
        val list: MutableList<ColorBean> = colorAdapter?.data!!
        var selectNum = 0
        for (bean in list) {
            if (bean.selected) selectNum++
        }
        return selectNum
    }

    //超过6个尺码时取消勾选并提示
    private fun checkSizeSelectNum(sizeBean: SizeBean): Boolean {
        if (sizeBean.selected && getSizeSeleNum() > 6) {
            sizeBean.selected = false
            sizeAdapter?.notifyDataSetChanged()
            ToastUtils.showToast(GlobalApplication.getContext(), "选择尺码不能超过6个")
            return true
        }
        return false
    }

    private fun getSizeSeleNum(): Int {
        val list: MutableList<SizeBean> = sizeAdapter?.data!!
        var selectNum = 0
        for (bean in list) {
            if (bean.selected) selectNum++
        }
        return selectNum
    }

    //处理尺码
    private fun dealAllSizes() {
        val list: MutableList<SizeBean> = sizeAdapter?.data as ArrayList<SizeBean>
        if (list.isNotEmpty()) {
            selectSizes.clear()
            for (bean in list) {
                if (bean.selected) {
                    selectSizes.append(bean.name).append("、")
                }
            }
            if (selectSizes.isNotEmpty()) {
                findViewById<TextView>(R.id.tv_select_size).visibility = View.VISIBLE
                // deleteCharAt changes the buffer in place and returns it, so it is safe only
                // because the buffer was checked non-empty just above.
                findViewById<TextView>(R.id.tv_select_size).text = "已选：" + selectSizes.deleteCharAt(selectSizes.length - 1)
            } else {
                findViewById<TextView>(R.id.tv_select_size).visibility = View.GONE
            }
        }
    }

    /**
     * Color version of the summary rebuild, with the same separator handling.
     */
    private fun dealAllColors() {
        val list: MutableList<ColorBean> = colorAdapter?.data!!
        if (list.isNotEmpty()) {
            selectColors.clear()
            for (bean in list) {
                if (bean.selected) {
                    selectColors.append(bean.name).append("、")
                }
            }
            if (selectColors.isNotEmpty()) {
                findViewById<TextView>(R.id.tv_select_color).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_select_color).text = "已选：" + selectColors.deleteCharAt(selectColors.length - 1)
            } else {
                findViewById<TextView>(R.id.tv_select_color).visibility = View.GONE
            }
        }
    }

    /**
     * Shows the right-hand title button as the save action that onClick routes to checkInfo.
     */
    override fun initTitle() {
        super.initTitle()
        findViewById<TextView>(R.id.tv_title).text = "选择规格"
        findViewById<TextView>(R.id.tv_right).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_right).text = "保存"
        findViewById<TextView>(R.id.tv_right).setTextColor(UIUtils.getColor(GlobalApplication.getContext(), R.color.color_7468F2))
    }

    //颜色列表
    class ItemColorAdapter : BaseQuickAdapter<ColorBean, BaseViewHolder>(R.layout.item_checked_size_color) {
        private var callback: ColorCallback? = null
        private var searchParams: String = ""

        fun setOnCheckedChange(callback: ColorCallback) {
            this.callback = callback
        }

        override fun convert(holder: BaseViewHolder, bean: ColorBean) {
            val checkBox = holder.getView<CheckBox>(R.id.checkbox)
            if (searchParams.isNotEmpty()) {
                // With an active search, the label is the name with the query highlighted in the
                // theme color. Otherwise it is the 1-based position and name, such as "3.Red".
                checkBox.text = AppUtils.matcherSearchTitle(Color.parseColor("#7468F2"), bean.name!!, searchParams)
            } else {
                checkBox.text = "${holder.layoutPosition + 1}.${bean.name}"
            }
            // Removes the recycled row's old listener first. Otherwise setting isChecked would
            // fire it and write this state onto the previous bean.
            checkBox.setOnCheckedChangeListener(null)
            checkBox.isChecked = bean.selected
            checkBox.setOnCheckedChangeListener { _: CompoundButton?, isChecked: Boolean ->
                bean.selected = isChecked
                callback?.checkChange(bean)
            }
        }

        fun setSearchStr(result: String) {
            this.searchParams = result
        }
    }

    //尺码列表
    class ItemSizeAdapter : BaseQuickAdapter<SizeBean, BaseViewHolder>(R.layout.item_checked_size_color) {
        private var callback: SizeCallback? = null
        private var searchParams: String = ""

        fun setOnCheckedChange(callback: SizeCallback) {
            this.callback = callback
        }

        override fun convert(holder: BaseViewHolder, bean: SizeBean) {
            val checkBox = holder.getView<CheckBox>(R.id.checkbox)
            if (searchParams.isNotEmpty()) {
                checkBox.text = AppUtils.matcherSearchTitle(Color.parseColor("#7468F2"), bean.name!!, searchParams)
            } else {
                checkBox.text = "${holder.layoutPosition + 1}.${bean.name}"
            }
            // Clears the old listener before binding, for the same recycled-row reason as in the
            // color adapter.
            checkBox.setOnCheckedChangeListener(null)
            checkBox.isChecked = bean.selected
            checkBox.setOnCheckedChangeListener { _: CompoundButton?, isChecked: Boolean ->
                bean.selected = isChecked
                callback?.checkChange(bean)
            }
        }

        fun setSearchStr(result: String) {
            this.searchParams = result
        }
    }

    //颜色回调
    interface ColorCallback {
        fun checkChange(colorBean: ColorBean)
    }

    //尺码回调
    interface SizeCallback {
        fun checkChange(sizeBean: SizeBean)
    }

    /**
     * Builds the empty view shown when a color search finds nothing. It repeats the query in the
     * theme color, and its add button opens a dialog prefilled with the query, handing the
     * activity to a confirm closure.
     */
    fun creatColorEmpty(s: String): View {
        val inflate: View = View.inflate(mContext, R.layout.empty_search_color, null)
        inflate.findViewById<TextView>(R.id.tv_desc).text = Html
                .fromHtml("您输入的<font color='#7468F2'>$s</font>没有查询到")
        inflate.findViewById<TextView>(R.id.tv_add).setOnClickListener {
            val dialog = AddManagerDialog(mContext)
            dialog.setContent(s)
            dialog.showDialog(6, "新增颜色", WareHouseSkuSelectActivityCreatColorEmptyAddConfirmClosure(this@WareHouseSkuSelectActivity))
        }
        return inflate
    }

    /**
     * Creates a color on the server. The returned bean is auto-ticked only while fewer than 6 are
     * ticked, so adding never goes past the limit.
     */
    internal fun requestAddColor(name: String) {
        showLoadingDialog()
        val map: HashMap<String, String> = HashMap()
        map["name"] = name
        MyRetrofit.create.addColorName(map)
                .compose(RxSchedulers.compose())
                .`as`(
                        AutoDispose.autoDisposable(scopeProvider)
                )
                .subscribe({ colorBean: ColorBean ->
                    hideLoadingDialog()
                    if (getColorSelectNum() < 6) {
                        colorBean.selected = true
                    }
                    // Clearing the search text runs the watcher's empty branch, which switches
                    // back to the main list before the new item is inserted.
                    findViewById<EditText>(R.id.et_color).setText("")
                    // Inserting at index 0 puts the new color first in the main list, so it also
                    // comes first in the generated SKUs if ticked.
                    colorAdapter?.addData(0, colorBean)
                    dealAllColors()
                }, { throwable: Throwable ->
                    hideLoadingDialog()
                    // On failure, shows the error message and leaves the lists unchanged.
                    ToastUtils.showToast(throwable.message)
                })
    }

    /**
     * Size version of the empty view, with the add button relabelled "新增尺码" so it opens the
     * add-size dialog.
     */
    private fun creatSizeEmpty(result: String): View {
        val inflate: View = View.inflate(mContext, R.layout.empty_search_color, null)
        inflate.findViewById<TextView>(R.id.tv_desc).text = Html
                .fromHtml("您输入的<font color='#7468F2'>$result</font>没有查询到")
        val tvAdd = inflate.findViewById<TextView>(R.id.tv_add)
        tvAdd.text = "新增尺码"
        tvAdd.setOnClickListener {
            val dialog = AddManagerDialog(mContext)
            dialog.setContent(result)
            dialog.showDialog(6, "新增尺码", WareHouseSkuSelectActivityCreatSizeEmptyAddConfirmClosure(this@WareHouseSkuSelectActivity))
        }
        return inflate
    }

    /**
     * Creates a size on the server. It follows the same auto-tick limit, field clearing,
     * insert-at-top and summary refresh order as requestAddColor.
     */
    internal fun requestAddSize(name: String) {
        showLoadingDialog()
        val map: HashMap<String, String> = HashMap()
        map["name"] = name
        MyRetrofit.create.addSizeName(map)
                .compose(RxSchedulers.compose())
                .`as`(
                        AutoDispose.autoDisposable(scopeProvider)
                )
                .subscribe({ sizeBean: SizeBean ->
                    hideLoadingDialog()
                    if (getSizeSeleNum() < 6) {
                        sizeBean.selected = true
                    }
                    findViewById<EditText>(R.id.et_size).setText("")
                    sizeAdapter?.addData(0, sizeBean)
                    dealAllSizes()
                }, { throwable: Throwable ->
                    hideLoadingDialog()
                    ToastUtils.showToast(throwable.message)
                })
    }
}
