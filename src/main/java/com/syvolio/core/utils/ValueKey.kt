/*
 * Holds string keys for the cutting-bed node, person, date, quantity, order number and document
 * status, plus one comma-separated string that pairs each key with its name.
 */
package com.syvolio.core.utils

object ValueKey
{


	// 键与名称对照，逗号分隔
	val valueJsonStr = "app_Produce_2000_001:同步裁床数节点,app_Produce_2000_002:裁床人,app_Produce_2000_003:裁床日期,app_Produce_2000_004:裁床数量,app_Produce_2000_005:裁床单号,app_Produce_1000_008:单据状态"

	// 同步裁床数节点:
	val appProduce2000_001 = "app_Produce_2000_001"

	// 裁床人:
	val appProduce2000_002 = "app_Produce_2000_002"

	// 裁床日期:
	val appProduce2000_003 = "app_Produce_2000_003"

	// 裁床数量:
	val appProduce2000_004 = "app_Produce_2000_004"

	// 裁床单号:
	val appProduce2000_005 = "app_Produce_2000_005"

	// 单据状态:
	val appProduce1000_008 = "app_Produce_1000_008"

}
