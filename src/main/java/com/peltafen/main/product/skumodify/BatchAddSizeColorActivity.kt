/*
 * Lets the user tick colors and sizes from two server-loaded lists, optionally narrowed by keyword
 * searches, and returns every color-by-size pair to the calling activity as a ProductSkuAos list.
 * initView sets up four adapters: a full list for each side, plus a search list for each side that
 * replaces the full list while its EditText holds text. Selection lives in each bean's selected
 * flag. A tick made in a search list is copied onto the full-list bean with the same id, and
 * search results take their initial ticks from the full list, so checkInfo only has to read the
 * full lists. Each side is capped at 15 ticks, and the tv_select_* labels are rebuilt from the
 * full lists after each change.
 */
package com.peltafen.main.product.skumodify

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.text.Editable
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peltafen.common.GlobalApplication
import com.peltafen.common.base.BaseActivity
import com.peltafen.common.http.RxSchedulers
import com.peltafen.main.MyRetrofit
import com.peltafen.main.R
import com.peltafen.main.view.AddManagerDialog
import com.peltafen.utils.utils.AppUtils
import com.peltafen.utils.utils.ToastUtils
import com.peltafen.utils.utils.UIUtils
import com.peltafen.view.impl.SimpleTextWatcher
import com.uber.autodispose.autoDispose
import com.syvolio.core.data.ColorBean
import com.syvolio.core.data.ProductSkuAos
import com.syvolio.core.data.SizeBean
import kotlinx.android.synthetic.main.activity_batch_add.*
import kotlinx.android.synthetic.main.empty_search_color.view.*

class BatchAddSizeColorActivity : BaseActivity(),View.OnClickListener {
    // These are the full lists. Their data is what checkInfo, the tick counters and the selection
    // labels read, so ticks made in a search list only count once they are mirrored here.
    private var sizeAdapter : ItemSizeAdapter? = null
    private var colorAdapter : ItemColorAdapter? = null
    // Reusable buffers for the joined names shown in tv_select_color and tv_select_size; each one
    // is cleared at the start of every rebuild.
    private val selectColors : StringBuilder = StringBuilder()
    private val selectSizes : StringBuilder = StringBuilder()
    // Filled fresh by checkInfo from the ticked beans of the full lists.
    private val selectColorBeans = java.util.ArrayList<ColorBean>()
    private val selectSizeBeans = java.util.ArrayList<SizeBean>()
    // These show server search results. Their beans are separate objects from the full-list beans
    // and are linked to them only by id.
    private var searchSizeAdapter : ItemSizeAdapter? = null
    private var searchColorAdapter : ItemColorAdapter? = null
    // Holds the cross product of the selected colors and sizes, which is returned as the skuData
    // extra.
    private val skuData = java.util.ArrayList<ProductSkuAos>()
    private val REQUEST_CODE_ADD = 11
    override fun onClick(v: View?) {
        when(v?.id){
            R.id.tv_right -> { //保存 SKU
                AppUtils.hindSoftInputWindow(this@BatchAddSizeColorActivity)
                checkInfo()
            }
            // Clearing the text triggers the watcher's empty branch, which hides the search list
            // and brings back the full list.
            R.id.iv_delete_color ->{
                et_color.setText("")
            }
            R.id.iv_delete_size ->{
                et_size.setText("")
            }
        }
    }

    // Collects the ticked beans from the full lists and requires at least one color and one size.
    // It then builds one SKU per pair in color-major order; for example, 2 colors and 3 sizes give
    // 6 entries. On success the activity finishes with RESULT_OK. If either side is empty it only
    // shows a toast and stays open.
    private fun checkInfo() {
        selectColorBeans.clear()
        selectSizeBeans.clear()
        val colors = colorAdapter?.data as ArrayList<ColorBean>
        if(colors.isNotEmpty()){
            for (bean in colors) {
                if(bean.selected){
                    selectColorBeans.add(bean)
                }
            }
        }
        val sizes = sizeAdapter?.data as ArrayList<SizeBean>
        if(sizes.isNotEmpty()){
            for (bean in sizes) {
                if(bean.selected){
                    selectSizeBeans.add(bean)
                }
            }
        }
        if(selectColorBeans.isEmpty()){
            ToastUtils.showToast(GlobalApplication.getContext(),"请选择颜色")
            return
        }
        if(selectSizeBeans.isEmpty()){
            ToastUtils.showToast(GlobalApplication.getContext(),"请选择尺码")
            return
        }
        // Cleared before filling so the result never carries entries left over from an earlier
        // call.
        skuData.clear()
        for (bean in selectColorBeans) {
            for (sizeBean in selectSizeBeans) {
                val sku = ProductSkuAos()
                sku.size = sizeBean.name
                sku.sizeId = sizeBean.id
                sku.color = bean.name
                sku.colorId = bean.id
                skuData.add(sku)
            }
        }
        val intent = Intent()
        // skuData is a java.util.ArrayList, which is Serializable, so it can be passed as a
        // Serializable extra.
        intent.putExtra("skuData", skuData as java.io.Serializable?)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_batch_add
    }

    // The adapters must exist before the requests start, because the request callbacks call
    // setNewData on them. The listeners are attached last.
    override fun initView() {
        super.initView()
        initAdapter()
        requestSizes()
        requestColors()
        initListener()
    }

    private fun initListener() {
        tv_right.setOnClickListener(this)
        iv_delete_color.setOnClickListener(this)
        iv_delete_size.setOnClickListener(this)
        // Runs on every edit. If the trimmed text is empty, the view swaps back to the full list
        // and refreshes it so ticks made during the search are shown. Any other text hides the
        // full list and starts a new search on each keystroke.
        et_color.addTextChangedListener(object : SimpleTextWatcher(){
            override fun afterTextChanged(s: Editable?) {
                super.afterTextChanged(s)
                val keyword = s.toString().trim()
                if(TextUtils.isEmpty(keyword)){
                    rv_color_search.visibility = View.GONE
                    iv_delete_color.visibility = View.GONE
                    rv_color.visibility = View.VISIBLE
                    colorAdapter?.notifyDataSetChanged()
                    AppUtils.hindSoftInputWindow(this@BatchAddSizeColorActivity)
                }else{
                    rv_color_search.visibility = View.VISIBLE
                    iv_delete_color.visibility = View.VISIBLE
                    rv_color.visibility = View.GONE
                    requestSearchColor(keyword)
                }
            }
        })
        // Same swap between the full list and the search list as the color field, applied to
        // sizes.
        et_size.addTextChangedListener(object : SimpleTextWatcher(){
            override fun afterTextChanged(s: Editable?) {
                super.afterTextChanged(s)
                val keyword = s.toString().trim()
                if(TextUtils.isEmpty(keyword)){
                    rv_size_search.visibility = View.GONE
                    iv_delete_size.visibility = View.GONE
                    rv_size.visibility = View.VISIBLE
                    sizeAdapter?.notifyDataSetChanged()
                    AppUtils.hindSoftInputWindow(this@BatchAddSizeColorActivity)
                }else{
                    rv_size_search.visibility = View.VISIBLE
                    iv_delete_size.visibility = View.VISIBLE
                    rv_size.visibility = View.GONE
                    requsetSearchSize(keyword)
                }
            }

        })

    }

    // Loads the sizes that match the keyword. Before showing them, it copies the selected flag
    // from each full-list bean onto the result bean with the same id, so sizes that are already
    // ticked appear ticked. The empty view is rebuilt for each keyword so its add button offers
    // that keyword as the new name. On error the search list is simply emptied.
    private fun requsetSearchSize(result: String) {
        MyRetrofit.create.getSearchSizes("1","1000", result)
                .compose(RxSchedulers.compose())
                .autoDispose(scopeProvider)
                .subscribe({
                    //将原有尺码选择情况刷进来
                    val sizes = sizeAdapter?.data as ArrayList<SizeBean>
                    // If the full list has not loaded yet, the results keep whatever selected
                    // value they arrived with.
                    if(sizes.isNotEmpty()){
                        val searchResults = it.list
                        if(!searchResults.isNullOrEmpty()){
                            for (bean in sizes) {
                                for (searchBean in it.list!!) {
                                    if(TextUtils.equals(bean.id,searchBean.id)){
                                        searchBean.selected = bean.selected
                                    }
                                }
                            }

                        }
                    }
                    searchSizeAdapter?.setEmptyView(creatSizeEmpty(result))
                    // Set before setNewData so that convert highlights the keyword when the new
                    // rows bind.
                    searchSizeAdapter?.setSearchStr(result)
                    searchSizeAdapter?.setNewData(it.list)
                },{
                    searchSizeAdapter?.setNewData(null)
                })
    }

    // Color counterpart of requsetSearchSize. On error it also installs the add-color empty view
    // for the keyword before clearing the list.
    private fun requestSearchColor(result : String) {
        MyRetrofit.create.getSearchColor("1","1000", result)
                .compose(RxSchedulers.compose())
                .autoDispose(scopeProvider)
                .subscribe({
                    //将原有颜色选择情况刷进来
                    val colors = colorAdapter?.data as List<ColorBean>
                    if(colors.isNotEmpty()){
                        val searchResults = it.list
                        if(!searchResults.isNullOrEmpty()){
                            for (bean in colors) {
                                for (searchBean in it.list!!) {
                                    if(TextUtils.equals(bean.id,searchBean.id)){
                                        searchBean.selected = bean.selected
                                    }
                                }
                            }

                        }
                    }
                    searchColorAdapter?.setEmptyView(creatColorEmpty(result))
                    searchColorAdapter?.setSearchStr(result)
                    searchColorAdapter?.setNewData(it.list)
                },{
                    searchColorAdapter?.setEmptyView(creatColorEmpty(result))
                    searchColorAdapter?.setNewData(null)
                })
    }

    // Fills the full color list. It runs alongside requestSizes and calls hideLoadingDialog on
    // both success and failure. On failure the list stays empty and no message is shown.
    private fun requestColors() {
        val hashMap = HashMap<String, Any>()
        hashMap["pageNo"] = 1
        hashMap["pageSize"] = "1000"
        hashMap["isEnable"] = true
        MyRetrofit.create.getColorManagerData(hashMap)
                .compose(RxSchedulers.compose())
                .autoDispose(scopeProvider)
                .subscribe({
                    hideLoadingDialog()
                    colorAdapter?.setNewData(it.list)
                },{
                    hideLoadingDialog()
                })
    }
    private fun requestSizes() {
        // The dialog is shown once here, before both initial loads start.
        showLoadingDialog()
        val hashMap = HashMap<String, Any>()
        hashMap["pageNo"] = 1
        hashMap["pageSize"] = "1000"
        hashMap["isEnable"] = true
        MyRetrofit.create.getSizeManagerData(hashMap)
                .compose(RxSchedulers.compose())
                .autoDispose(scopeProvider)
                .subscribe({
                    hideLoadingDialog()
                    sizeAdapter?.setNewData(it.list)
                },{
                    hideLoadingDialog()
                })
    }

    // Creates the four lists. The two full-list callbacks enforce the cap and then rebuild the
    // label. The two search-list callbacks enforce the cap, mirror the tick by id into the full
    // list, and then rebuild the label.
    private fun initAdapter() {
        rv_color.layoutManager = LinearLayoutManager(mContext)
        colorAdapter = ItemColorAdapter()
        rv_color.adapter = colorAdapter
        // The checkbox has already written the new state into the bean, so the count includes this
        // tick. A count of 16 means the tick went past the cap, and it is undone without
        // rebuilding the label.
        colorAdapter?.setOnCheckedChange(object : ColorCallback{
            override fun checkChange(bean: ColorBean) {
                if(checkSelectColorNum(bean))return
                dealAllColors()
            }
        })

        rv_size.layoutManager = LinearLayoutManager(mContext)
        sizeAdapter = ItemSizeAdapter()
        rv_size.adapter = sizeAdapter
        sizeAdapter?.setOnCheckedChange(object : SizeCallback{
            override fun checkChange(sizeBean: SizeBean) {
                if(checkSizeSelectNum(sizeBean))return
                dealAllSizes()
            }
        })
        rv_color_search.layoutManager = LinearLayoutManager(mContext)
        searchColorAdapter = ItemColorAdapter()
        rv_color_search.adapter = searchColorAdapter
        searchColorAdapter?.setOnCheckedChange(object : ColorCallback{
            override fun checkChange(colorBean: ColorBean) {
                // Here the count comes from the full list before this tick is mirrored. A count of
                // exactly 15 therefore means the cap is already reached, and the new tick is
                // reverted.
                if(colorBean.selected && getColorSelectNum() == 15 ){
                    colorBean.selected = false
                    searchColorAdapter?.notifyDataSetChanged()
                    ToastUtils.showToast(GlobalApplication.getContext(),"选择颜色不能超过15个")
                    return
                }
                val colors = colorAdapter?.data as List<ColorBean>
                // If the full list is empty, nothing is mirrored, and the tick stays only on the
                // search bean where checkInfo does not look.
                if(colors.isNotEmpty()){
                    for (bean in colors) {
                        if(TextUtils.equals(bean.id,colorBean.id)){
                            bean.selected = colorBean.selected

                        }
                    }
                    dealAllColors()
                }
            }
        })

        rv_size_search.layoutManager = LinearLayoutManager(mContext)
        searchSizeAdapter = ItemSizeAdapter()
        rv_size_search.adapter = searchSizeAdapter
        searchSizeAdapter?.setOnCheckedChange(object : SizeCallback{
            override fun checkChange(sizeBean: SizeBean) {
                if(sizeBean.selected && getSizeSeleNum() == 15 ){
                    sizeBean.selected = false
                    searchSizeAdapter?.notifyDataSetChanged()
                    ToastUtils.showToast(GlobalApplication.getContext(),"选择尺码不能超过15个")
                    return
                }
                val sizes = sizeAdapter?.data as List<SizeBean>
                if(sizes.isNotEmpty()){
                    for (bean in sizes) {
                        if(TextUtils.equals(bean.id,sizeBean.id)){
                            bean.selected = sizeBean.selected
                        }
                    }
                    dealAllSizes()
                }

            }
        })
    }

    // Returns true after undoing a tick that pushed the count above 15. notifyDataSetChanged
    // re-binds the rows so the checkbox shows as unchecked again. Unticking never triggers this
    // check.
    private fun checkSizeSelectNum(sizeBean: SizeBean) : Boolean{
        if(sizeBean.selected && getSizeSeleNum() > 15 ){
            sizeBean.selected = false
            sizeAdapter?.notifyDataSetChanged()
            ToastUtils.showToast(GlobalApplication.getContext(),"选择尺码不能超过15个")
            return true
        }
        return false
    }

    // Counts ticks in the full size list only; ticks from the search list are counted once they
    // have been mirrored.
    private fun getSizeSeleNum(): Int {
        val sizes = sizeAdapter?.data as List<SizeBean>
        var selectNum = 0
        for (bean in sizes) {
            if (bean.selected) {
                selectNum++
            }
        }
        return selectNum
    }

    private fun checkSelectColorNum(bean: ColorBean) : Boolean{
        if(bean.selected && getColorSelectNum() > 15 ){
            bean.selected = false
            colorAdapter?.notifyDataSetChanged()
            ToastUtils.showToast(GlobalApplication.getContext(),"选择颜色不能超过15个")
            return true
        }
        return false
    }

    private fun getColorSelectNum(): Int {
        val colors = colorAdapter?.data as List<ColorBean>
        var selectNum = 0
        for (bean in colors) {
            if (bean.selected) {
                selectNum++
            }
        }
        return selectNum
    }

    // Joins the ticked size names with 、 in list order, drops the trailing separator, and shows
    // the result after the 已选 prefix; for example, S and M give 已选：S、M. With no ticks the label is
    // hidden. If the full list is empty, the label is left unchanged.
    private fun dealAllSizes() {
        val sizes = sizeAdapter?.data as ArrayList<SizeBean>
        if(sizes.isNotEmpty()){
            selectSizes.clear()
            for (bean in sizes) {
                if(bean.selected){
                    selectSizes.append(bean.name).append("、")
                }
            }
            if(selectSizes.isNotEmpty()){
                tv_select_size.visibility = View.VISIBLE
                tv_select_size.text = "已选：${selectSizes.deleteCharAt(selectSizes.length -1)}"
            }else{
                tv_select_size.visibility = View.GONE
            }

        }
    }

    // Color counterpart of dealAllSizes, writing to tv_select_color.
    private fun dealAllColors() {
        val colors = colorAdapter?.data as List<ColorBean>
        if(colors.isNotEmpty()){
           selectColors.clear()
           for (bean in colors) {
               if(bean.selected){
                   selectColors.append(bean.name).append("、")
               }
           }
           if(selectColors.isNotEmpty()){
               tv_select_color.visibility = View.VISIBLE
               tv_select_color.text = "已选：${selectColors.deleteCharAt(selectColors.length -1)}"
           }else{
               tv_select_color.visibility = View.GONE
           }
        }

    }

    // Turns tv_right into the save button that onClick handles.
    override fun initTitle() {
        super.initTitle()
        tv_title.text = "批量设置颜色尺码"
        tv_right.visibility = View.VISIBLE
        tv_right.text = "保存"
        tv_right.setTextColor(UIUtils.getColor(GlobalApplication.getContext(),R.color.color_7468F2))

    }

    // Builds the no-results view for a color search. The keyword is shown highlighted inside the
    // message. The add button opens an AddManagerDialog prefilled with the keyword, and the
    // dialog's callback passes the entered name to requestAddColor.
    fun creatColorEmpty(s : String) : View{
        val view = View.inflate(mContext, R.layout.empty_search_color, null)
        view.findViewById<TextView>(R.id.tv_desc).text =
                Html.fromHtml("您输入的<font color='#7468F2'>$s</font>没有查询到")
        view.tv_add.setOnClickListener {
            val addColorDialog =
                    AddManagerDialog(mContext)
            addColorDialog.setContent(s)
            addColorDialog.showDialog(6, "新增颜色") {
                requestAddColor(it)
            }
        }
        return view

    }

    // Creates the color on the server and inserts the returned bean at the top of the full list.
    // The bean is pre-ticked only while fewer than 15 colors are ticked. Clearing et_color
    // switches the view back to the full list, where the new entry is visible. On failure it only
    // shows the error message as a toast.
    private fun requestAddColor(colorName: String?) {
        showLoadingDialog()
        val hashMap = HashMap<String, Any?>()
        hashMap["name"] = colorName
        MyRetrofit.create.addColorName(hashMap as HashMap<String, String>)
                .compose(RxSchedulers.compose())
                .autoDispose(scopeProvider)
                .subscribe ({
                    hideLoadingDialog()
                    if(getColorSelectNum() < 15 ){
                        it.selected = true
                    }
                    et_color.setText("")
                    colorAdapter?.addData(0,it)
                },{
                    hideLoadingDialog()
                    ToastUtils.showToast(it.message)
                })

    }


    // Same as creatColorEmpty, but it relabels the shared layout's add button for sizes and calls
    // requestAddSize.
    private fun creatSizeEmpty(result: String) :View{
        val view = View.inflate(mContext, R.layout.empty_search_color, null)
        view.findViewById<TextView>(R.id.tv_desc).text =
                Html.fromHtml("您输入的<font color='#7468F2'>$result</font>没有查询到")
        val add = view.findViewById<TextView>(R.id.tv_add)
        add.text = "新增尺码"
        add.setOnClickListener {
            val addSizeDialog =
                    AddManagerDialog(mContext)
            addSizeDialog.setContent(result)
            addSizeDialog.showDialog(6, "新增尺码") {
                requestAddSize(it)
            }
        }
        return view

    }

    // Size counterpart of requestAddColor, inserting the new bean into the full size list and
    // clearing et_size.
    private fun requestAddSize(sizeName: String?) {
        showLoadingDialog()
        val hashMap = HashMap<String, Any?>()
        hashMap["name"] = sizeName
        MyRetrofit.create.addSizeName(hashMap as HashMap<String, String>)
                .compose(RxSchedulers.compose())
                .autoDispose(scopeProvider)
                .subscribe ({
                    hideLoadingDialog()
                    if(getSizeSeleNum() < 15 ){
                        it.selected = true
                    }
                    et_size.setText("")
                    sizeAdapter?.addData(0,it)
                },{
                    hideLoadingDialog()
                    ToastUtils.showToast(it.message)
                })
    }

    // Binds each SizeBean to a checkbox row. When a search keyword is set, the label is the name
    // with the keyword highlighted. Otherwise the label is numbered from 1 by position, for
    // example 3.XL.
    class ItemSizeAdapter : BaseQuickAdapter<SizeBean, BaseViewHolder>(R.layout.item_checked_size_color) {

        private var callback: SizeCallback? = null
        private var searchParams : String = ""
        fun setOnCheckedChange(callback: SizeCallback) {
            this.callback = callback
        }


        override fun convert(holder: BaseViewHolder, bean: SizeBean) {
            val checkBox = holder.getView<CheckBox>(R.id.checkbox)
            if(!TextUtils.isEmpty(searchParams)){
                // The search branch requires a non-null name, because of the !! operator.
                val matcherSearchTitle =AppUtils.matcherSearchTitle(Color.parseColor("#7468F2"), bean.name!!,searchParams)
                checkBox.text =matcherSearchTitle
            }else{
                checkBox.text = "${holder.layoutPosition+1}.${bean.name}"
            }
            // Rows are recycled, so the old listener is removed before isChecked is set. Otherwise
            // it would fire for the previously bound bean, overwrite that bean's flag, and call
            // the callback.
            checkBox.setOnCheckedChangeListener(null)
            checkBox.isChecked = bean.selected
            // A user toggle writes to the bean first and only then notifies, so callbacks always
            // see the new state.
            checkBox.setOnCheckedChangeListener { _, isChecked ->
                bean.selected = isChecked
                callback?.checkChange(bean)
            }

        }


        fun setSearchStr(result: String) {
            this.searchParams = result

        }

    }

    // Same binding as ItemSizeAdapter, applied to ColorBean rows.
    class ItemColorAdapter : BaseQuickAdapter<ColorBean, BaseViewHolder>(R.layout.item_checked_size_color) {

        private var callback: ColorCallback? = null
        private var searchParams : String = ""
        fun setOnCheckedChange(callback: ColorCallback) {
            this.callback = callback
        }


        override fun convert(holder: BaseViewHolder, bean: ColorBean) {
          val checkBox = holder.getView<CheckBox>(R.id.checkbox)
            if(!TextUtils.isEmpty(searchParams)){
                val matcherSearchTitle =AppUtils.matcherSearchTitle(Color.parseColor("#7468F2"), bean.name!!,searchParams)
                checkBox.text =matcherSearchTitle
            }else{
                checkBox.text = "${holder.layoutPosition+1}.${bean.name}"
            }
            checkBox.setOnCheckedChangeListener(null)
            checkBox.isChecked = bean.selected
            checkBox.setOnCheckedChangeListener { _, isChecked ->
                bean.selected = isChecked
                callback?.checkChange(bean)
            }

        }


        fun setSearchStr(result: String) {
            this.searchParams = result

        }

    }

    // Called after the adapter has already stored the toggled state in the bean; the
    // implementations may revert it.
    interface ColorCallback{
        fun checkChange(colorBean: ColorBean)
    }
    interface SizeCallback{
        fun checkChange(sizeBean: SizeBean)
    }
}
