/*
 * Wraps two MainApi report queries. Each applies RxSchedulers.compose() to the returned Flowable.
 */
package com.peltafen.main.report

import com.peltafen.common.http.RxSchedulers
import com.peltafen.main.MainApi
import com.peltafen.main.data.SaleDetailBean

import io.reactivex.Flowable

import java.util.HashMap

class SaleDetailDataSource(private val mainApi: MainApi) {
    fun getCustomSellData(aos: HashMap<String, String?>): Flowable<SaleDetailBean> {
        // The generic cast is unchecked at runtime, so null values pass through unchanged.
        return mainApi.getCustomSellData(aos as HashMap<String, String>).compose(RxSchedulers.compose())
    }

    // 员工业绩
    fun getStaffPerformDetail(aos: HashMap<String, String?>): Flowable<SaleDetailBean> {
        return mainApi.getStaffPerformDetail(aos as HashMap<String, String>).compose(RxSchedulers.compose())
    }
}
