package com.syvolio.core.data

/**
 *@类描述：通知刷新裁床单数据
 *
 */
data class EventRefreshCutBedList(var cutBedBean: CutBedDetailBean?)
