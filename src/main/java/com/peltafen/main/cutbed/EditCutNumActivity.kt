/*
 * This screen edits how many cut pieces go into each package, per size, for one goods colour. On
 * start, the flat size list from the intent is grouped by sizeToPack into one row per
 * goodsAttributeId, each holding a list of PackageBean packs. The top grid picks a size, and the
 * lower list edits that size's packs. Each edit goes through changeEtNum, which stores the adapter
 * list back on the selected size, renumbers the new packs and refreshes the totals. On next, empty
 * packs are dropped and the packs renumbered. The list is then flattened again by packToSize,
 * posted as RefreshGoodsColorBean on EventBus, and the screen closes.
 */
package com.peltafen.main.cutbed

import android.text.Html
import android.view.View
import android.widget.TextView

import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.peltafen.common.base.BaseActivity
import com.peltafen.main.R
import com.peltafen.res.DrawableCenterTextView
import com.peltafen.utils.utils.ToastUtils
import com.syvolio.core.data.GoodsColorBean
import com.syvolio.core.data.OrderCutBedDetailList
import com.syvolio.core.data.PackageBean
import com.syvolio.core.data.RefreshGoodsColorBean
import com.syvolio.core.dialog.PSMsgDialog
import com.syvolio.core.utils.DeepCopyUtils
import com.syvolio.core.utils.MpsUtils

import org.greenrobot.eventbus.EventBus

class EditCutNumActivity : BaseActivity() {
    /**
     * Read from the "type" extra; 1 hides the clear button and makes new package numbers continue
     * after the packs that already have an id.
     */
    var type: Int = 0
    var goodsColorBean: GoodsColorBean? = null
    var cutNumAdapter: CutPackageAdapter? = null
    var editCutNumAdapter: EditCutNumAdapter? = null


    override fun getLayoutId(): Int = R.layout.activity_edit_cut_num

    override fun initTitle() {
        super.initTitle()
        findViewById<TextView>(R.id.tv_title).text = "填写包号数量"
        findViewById<View>(R.id.title_line).visibility = View.GONE
    }

    override fun initData() {
        super.initData()
        type = intent.getIntExtra("type", 0)
        // From here until tv_next, sizeList stays in grouped form, with one row per
        // goodsAttributeId and its packs.
        goodsColorBean = intent.getSerializableExtra("GoodsColorBean") as GoodsColorBean?
        goodsColorBean?.sizeList = sizeToPack(goodsColorBean?.sizeList)
        if (type == 1) {
            findViewById<TextView>(R.id.tv_clean).visibility = View.GONE
        }
    }

    /**
     * Makes sure one size is selected, marking the first if none is, before loading its packs into
     * the editor; an empty or null list just leaves the grid empty and the totals at zero.
     */
    private fun refrashUi() {
        findViewById<TextView>(R.id.tv_color_name).text = goodsColorBean?.color
        if (!goodsColorBean?.sizeList.isNullOrEmpty()) {
            val size = goodsColorBean?.sizeList?.size ?: 0
            if (size > 0) {
                val isNoSelect = goodsColorBean?.sizeList?.firstOrNull { it.isSelect } == null
                if (isNoSelect) {
                    goodsColorBean?.sizeList?.get(0)?.isSelect = true
                }
                setEtNumList()
            }
        }
        cutNumAdapter?.setNewData(goodsColorBean?.sizeList)
        setTotalNum()
    }


    override fun initView() {
        super.initView()
        // initAdapter must come first, because refrashUi feeds both adapters through null-safe
        // calls that would otherwise do nothing.
        initAdapter()
        refrashUi()
        initListener()
    }

    private fun initListener() {
        findViewById<TextView>(R.id.tv_clean).setOnClickListener {
            PSMsgDialog(mContext)
                .setTitle("温馨提示")
                .setMsg("是否清空所有数据？")
                .setBtnOkListener_2(ClearCutDataListener(this))
                .show()
        }

        findViewById<TextView>(R.id.tv_next).setOnClickListener {
            // The order matters: zero packs are dropped first, so the renumbering leaves no gaps,
            // and only then is the list flattened for the receiver.
            cleanNullNum()
            resetPackageNum()
            goodsColorBean?.sizeList = packToSize(goodsColorBean?.sizeList)
            EventBus.getDefault().post(RefreshGoodsColorBean(goodsColorBean))
            finish()
        }

        findViewById<DrawableCenterTextView>(R.id.tv_add).setOnClickListener {
            // The blank pack is added to the adapter, and changeEtNum then copies that list onto
            // the selected size; the scroll is posted so it runs after the new row is laid out.
            editCutNumAdapter?.addData(PackageBean())
            changeEtNum()
            findViewById<NestedScrollView>(R.id.scrollView).post {
                findViewById<NestedScrollView>(R.id.scrollView).fullScroll(View.FOCUS_DOWN)
            }
        }
    }

    private fun initAdapter() {
        cutNumAdapter = CutPackageAdapter()
        findViewById<RecyclerView>(R.id.rv_list_package).layoutManager = GridLayoutManager(mContext, 3)
        findViewById<RecyclerView>(R.id.rv_list_package).addItemDecoration(CutNumItemDecoration())
        findViewById<RecyclerView>(R.id.rv_list_package).adapter = cutNumAdapter
        cutNumAdapter?.setOnItemClickListener { adapter, view, position ->
            val orderCutBedDetailList = adapter.data[position] as OrderCutBedDetailList
            // Tapping the size that is already selected does nothing, so its editor rows are not
            // reloaded.
            if (orderCutBedDetailList.isSelect) return@setOnItemClickListener
            // 设置当前选中
            goodsColorBean?.sizeList?.forEach { it.isSelect = false }
            // The position indexes sizeList directly, because the grid was given that same list
            // through setNewData.
            goodsColorBean?.sizeList?.get(position)?.isSelect = true
            setEtNumList()
            setTotalNum()
            cutNumAdapter?.notifyDataSetChanged()
        }

        // The callback runs changeEtNum, so every edit in a row is written back to the selected
        // size and the totals.
        editCutNumAdapter = EditCutNumAdapter(type) { changeEtNum() }
        findViewById<RecyclerView>(R.id.rv_list).layoutManager = GridLayoutManager(mContext, 1)
        findViewById<RecyclerView>(R.id.rv_list).adapter = editCutNumAdapter
        editCutNumAdapter?.setOnItemChildClickListener { adapter, view, position ->
            val dataList = (adapter.data as ArrayList<PackageBean>)
            val data = adapter.data[position] as PackageBean
            when (view.id) {
                R.id.iv_delete -> {
                    // Each size keeps at least one pack row.
                    if (dataList.size == 1) {
                        ToastUtils.showToast("最后一包不允许删除")
                        return@setOnItemChildClickListener
                    }
                    PSMsgDialog(mContext)
                        .setTitle("温馨提示")
                        .setMsg("是否删除该数据？")
                        .setBtnOkListener_2(DeleteCutNumListener(adapter, position, this))
                        .show()
                }

                // This confirmation cannot be dismissed by cancelling, and its listener receives
                // the whole list, the adapter and the tapped row.
                R.id.tv_batch_edit -> {
                    PSMsgDialog(mContext)
                        .setTitle("温馨提示")
                        .setMsg("是否确认批量填充裁床数")
                        .setBtnOkListener_2(BatchFillCutNumListener(dataList, adapter, this, data))
                        .setCancelable(false)
                        .show()
                }
            }
        }
    }

    /**
     * 解析包
     */
    fun packToSize(sizeList: ArrayList<OrderCutBedDetailList>?): ArrayList<OrderCutBedDetailList> {
        // Makes one deep copy of the size row per pack, with the pack's fields written over it. It
        // runs two passes, so every pack with an id comes before every new one. Example: S has
        // packs (id a, 5) and (new, 3), and M has (new, 2); the result is S/a/5, then S/new/3,
        // then M/new/2.
        val newSizeList = ArrayList<OrderCutBedDetailList>()
        sizeList?.forEach { size ->
            size.packs.forEach { pack ->
                if (!pack.id.isNullOrEmpty()) {
                    val sizeD = DeepCopyUtils.copy(size)
                    sizeD.cutBedNum = MpsUtils.toString(pack.num)
                    sizeD.id = pack.id
                    sizeD.scanReport = pack.scanReport
                    sizeD.packageNumber = pack.packageNumber
                    sizeD.print = pack.print
                    sizeD.isEdit = pack.isEdit
                    newSizeList.add(sizeD)
                }
            }
        }
        sizeList?.forEach { size ->
            size.packs.forEach { pack ->
                if (pack.id.isNullOrEmpty()) {
                    val sizeD = DeepCopyUtils.copy(size)
                    sizeD.cutBedNum = MpsUtils.toString(pack.num)
                    sizeD.id = pack.id
                    sizeD.scanReport = pack.scanReport
                    sizeD.packageNumber = pack.packageNumber
                    sizeD.print = pack.print
                    sizeD.isEdit = pack.isEdit
                    newSizeList.add(sizeD)
                }
            }
        }
        return newSizeList

    }

    /**
     * 保存包
     */
    fun sizeToPack(sizeList: ArrayList<OrderCutBedDetailList>?): ArrayList<OrderCutBedDetailList> {
        // Groups rows by goodsAttributeId. The first row of each group is reused as the group row,
        // and every row, that one included, adds one pack built from its own id, cutBedNum and
        // flags. Example: S/id1/5, M/id2/4 and S/id3/6 give S with packs id1/5 and id3/6, and M
        // with id2/4. Fields on later rows other than the pack fields are not kept.
        val newSizeList = ArrayList<OrderCutBedDetailList>()
        sizeList?.forEach { size ->
            val size1 = newSizeList.firstOrNull { it.goodsAttributeId == size.goodsAttributeId }
            if (size1 == null) {
                // Any packs already on the incoming row are replaced, so only the row's own fields
                // become its first pack.
                size.packs = arrayListOf()
                val pack = PackageBean()
                pack.id = size.id
                pack.num = MpsUtils.toInt(size.cutBedNum)
                pack.scanReport = size.scanReport
                pack.packageNumber = size.packageNumber
                pack.print = size.print
                pack.isEdit = size.isEdit
                size.packs.add(pack)
                newSizeList.add(size)
            } else {
                val pack = PackageBean()
                pack.id = size.id
                pack.scanReport = size.scanReport
                pack.packageNumber = size.packageNumber
                pack.num = MpsUtils.toInt(size.cutBedNum)
                pack.print = size.print
                pack.isEdit = size.isEdit
                size1.packs.add(pack)
            }
        }
        return newSizeList
    }

    private fun cleanNullNum() {
        goodsColorBean?.sizeList?.forEach { size ->
            val arr = arrayListOf<PackageBean>()
            size.packs.forEach {
                // A pack survives if it is marked isEdit or its num converts to more than zero;
                // the filter runs over every size, not just the selected one.
                if (it.isEdit || MpsUtils.toInt(it.num) > 0) {
                    arr.add(it)
                }
            }
            size.packs = arr
        }
    }

    fun setEtNumList() {
        // All sizes are cleaned first. The editor then gets a deep copy of the selected size's
        // packs, so typing does not touch sizeList until changeEtNum assigns the adapter list
        // back.
        cleanNullNum()
        var data: List<PackageBean> = arrayListOf()
        val size = goodsColorBean?.sizeList?.firstOrNull { it.isSelect }
        if (size != null) {
            data = DeepCopyUtils.copy(size.packs)
        }
        resetPackageNum()
        editCutNumAdapter?.setNewData(data)
        // If the selected size has no packs, one blank row is added and stored, so the editor
        // always shows at least one pack.
        if (data.isEmpty()) {
            editCutNumAdapter?.addData(PackageBean())
            changeEtNum()
        }
    }

    fun changeEtNum() {
        goodsColorBean?.sizeList?.forEachIndexed { index, size ->
            if (size.isSelect) {
                // The selected size now shares the adapter's own list object, and the method
                // returns after the first selected size.
                size.packs = editCutNumAdapter?.data as ArrayList<PackageBean>
                resetPackageNum()
                cutNumAdapter?.notifyItemChanged(index)
                setTotalNum()
                return
            }
        }
    }

    /**
     * 包号名称转换
     */
    private fun resetPackageNum() {
        // Only packs without an id are renumbered, consecutively across all sizes in list order.
        // Example: with type 1, three packs with ids and two new packs, the new ones get "4" and
        // "5"; with any other type they get "1" and "2".
        var number = 1
        // type 为 1 时，新包号排在已有 id 的包之后
        if (type == 1) {
            goodsColorBean?.sizeList?.forEach { size ->
                size.packs.forEach { pack ->
                    if (!pack.id.isNullOrEmpty()) number++
                }
            }
        }
        goodsColorBean?.sizeList?.forEach { size ->
            size.packs.forEach { pack ->
                if (pack.id.isNullOrEmpty()) {
                    pack.packageNumber = "$number"
                    number++
                }
            }
        }
    }

    fun setTotalNum() {
        // The totals cover every size, not only the selected one: the count of packs and the sum
        // of their num values.
        var allPackageNum = 0
        var allNum = 0
        goodsColorBean?.sizeList?.let {
            it.forEach { list1 ->
                allPackageNum += list1.packs?.size ?: 0
                list1.packs?.let { packs ->
                    packs.forEach { list2 ->
                        allNum += MpsUtils.toInt(list2.num)
                    }
                }
            }
        }
        // The figures are wrapped in HTML so they show bold and in the accent colour after the
        // labels.
        findViewById<TextView>(R.id.tv_all_package_num).text = Html.fromHtml("总包数<font color='#7468F2'> <strong>${allPackageNum}</strong> </font>")
        findViewById<TextView>(R.id.tv_all_cut_num).text = Html.fromHtml("裁床数<font color='#7468F2'> <strong>${allNum}</strong> </font>")
    }


}
