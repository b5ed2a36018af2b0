/*
 * Binds each cut-bed record to one row of a list that uses the quick-adapter library, filling
 * label texts, a thumbnail, order and quantity fields, and a status badge. The thumbnail opens a
 * picture dialog, the print button opens a web page for that record, and tapping the cutter's name
 * shows it in a popup. Each row is rebound on every convert call, so every view state set here is
 * set again for each item.
 */
package com.peltafen.main.cutbed

import android.view.Gravity
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peltafen.common.GlobalApplication
import com.peltafen.main.R
import com.peltafen.main.dialog.TextPopupWin
import com.peltafen.res.TimeUtil
import com.peltafen.utils.utils.MKImage
import com.peltafen.utils.utils.UIUtils
import com.syvolio.core.MpsUrlConstants
import com.syvolio.core.data.CutBedDetailBean
import com.syvolio.core.data.ProductPicBean
import com.syvolio.core.dialog.PicDialog
import com.syvolio.core.utils.JumpUtil
import com.syvolio.core.utils.MpsUtils
import com.syvolio.core.utils.ValueKey

//裁床单列表
class CutBedListAdapter : BaseQuickAdapter<CutBedDetailBean, BaseViewHolder>(R.layout.item_cut_bed_list) {

    /**
     * Field captions are filled from value keys on each bind rather than fixed in the layout.
     */
    override fun convert(helper: BaseViewHolder, item: CutBedDetailBean) {
        MpsUtils.setTextViewValue(helper.getView(R.id.tv_people_n), ValueKey.appProduce2000_002)
        MpsUtils.setTextViewValue(helper.getView(R.id.tv_time_n), ValueKey.appProduce2000_003)
        MpsUtils.setTextViewValue(helper.getView(R.id.tv_cut_num_n), ValueKey.appProduce2000_004)
        val tv_people = helper.getView(R.id.tv_people) as TextView
        val iv_pic = helper.getView(R.id.iv_pic) as ImageView
        val img = item.goodsImgs ?: ""
        img.let {
            // split always returns at least one element, so a null or empty goodsImgs becomes one
            // empty URL.
            val imgs:List<String> = it.split(",")
            var imgList = arrayListOf<ProductPicBean>()
            imgs.mapTo(imgList){
                ProductPicBean(picUrl = it)
            }
            if (imgs.isNotEmpty()){
                // Only the first picture is shown as the thumbnail, with a corner radius of 10.
                MKImage.loadRoundImageView(mContext,imgList[0].picUrl,iv_pic,10)
            }else{
                MKImage.loadRoundImageView(mContext,"",iv_pic,10)
            }
            iv_pic.setOnClickListener {
                // The dialog receives the whole picture list, not only the thumbnail.
                PicDialog(mContext, picUrls = imgList).setName(item.goodsName ?: "").show()

            }
        }
        //打印裁床单
        helper.getView<TextView>(R.id.tv_print_package).setOnClickListener {
           // The page is keyed by the record id passed as orderCutBedId.
           JumpUtil.jumpH5MakeTitleActivity(MpsUrlConstants.API_SERVER_URL_H5_FACTORY + "/produce/package-code-printing?orderCutBedId=" +item.id)


        }
        tv_people.text = item.cutBedUserName
        tv_people.setOnClickListener{
            var winPop = TextPopupWin(mContext)
            // The popup shows the full name text, which may be too long for the cell.
            winPop.setText(tv_people.text.toString())
            winPop.showAsDropDown(tv_people,-110,-40, Gravity.CENTER)
        }
        helper.setText(R.id.tv_code,item.goodsCode)
        helper.setText(R.id.tv_name,item.goodsName)
        helper.setText(R.id.tv_all_num,item.cutBedTotalPackage)
        helper.setText(R.id.tv_time, TimeUtil.strToStr(item.cutBedDate, TimeUtil.simpleDateFormatAll, TimeUtil.sdfYMD1))
        helper.setText(R.id.tv_cut_num, MpsUtils.changeValue(v = item.cutBedTotalNum))
        // The separator appears only when both parts are non-empty, so "A1" and "B2" give "A1  |
        // B2", while only "B2" gives "B2".
        helper.setText(R.id.tv_order_no, (item.orderCustomerOrderNum ?: "") + (if (item.orderCustomerOrderNum.isNullOrEmpty() || item.orderCode.isNullOrEmpty()) "" else "  |  ") + (item.orderCode ?: ""))

        var tv_state = helper.getView<TextView>(R.id.tv_state)
        // Status 2 marks a voided record, and every other value is shown as effective.
        when (item.status) {
            2 -> {
                tv_state.text = "已作废"
                tv_state.setTextColor(UIUtils.getColor(GlobalApplication.getContext(), R.color.color_999999))
                tv_state.setBackgroundResource(R.drawable.shape_4radius_e8e7e6)
                // The print button is hidden for voided records and shown again in the other
                // branch, so a recycled row never keeps the old visibility.
                helper.setGone(R.id.tv_print_package,false)
            }
            else -> {
                tv_state.text = "已生效"
                tv_state.setTextColor(UIUtils.getColor(GlobalApplication.getContext(), R.color.color_35be51))
                tv_state.setBackgroundResource(R.drawable.shape_4radius_eaf8ed)
                helper.setGone(R.id.tv_print_package,true)
            }
        }
    }
}
