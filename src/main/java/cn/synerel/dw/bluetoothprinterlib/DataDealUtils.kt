/*
 * Builds one printed row: a left-aligned label followed by a right-aligned value, with the value's
 * field widened so the row spans the chosen paper width.
 */
package cn.synerel.dw.bluetoothprinterlib

import cn.synerel.dw.bluetoothprinterlib.velocity.RowTool

import com.syvolio.core.utils.MpsUtils
import com.syvolio.core.utils.PrintSetUtils

import kotlin.math.max

object DataDealUtils {
    /**
     *  type
     *  -1 使用默认打印纸宽度
     *  其他值使用入出仓打印纸宽度
     */
     fun formatValue(rowTool: RowTool, dataLeft:String, dataRight:String, isBig:Boolean = false, type : Int = -1) :String{
        return rowTool.format("",
            dataLeft,MpsUtils.getChineseLength(dataLeft).toString(),"0","left",
            dataRight,max(MpsUtils.getChineseLength(dataRight),
                if(isBig){
                    if(type == -1){
                        PrintSetUtils.getPageChineseBigSize()-MpsUtils.getChineseLength(dataLeft) // 打印纸宽度-加粗-左边文字的长度
                    } else{
                        PrintSetUtils.getWarehousePageChineseBigSize()-MpsUtils.getChineseLength(dataLeft)
                    }
                }else{
                    if(type == -1){
                        PrintSetUtils.getPageChineseSize()-MpsUtils.getChineseLength(dataLeft) // 打印纸宽度-左边文字的长度
                    } else{
                        PrintSetUtils.getWarehousePageChineseSize()-MpsUtils.getChineseLength(dataLeft)
                    }
                }).toString(),"0","right")
    }
}
