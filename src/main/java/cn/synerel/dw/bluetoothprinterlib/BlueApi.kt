/*
 * Declares a Retrofit POST call that sends a string-keyed map as its request body and returns
 * BluetoothPrintData as a Flowable.
 */
package cn.synerel.dw.bluetoothprinterlib

import com.syvolio.core.data.BluetoothPrintData

import io.reactivex.Flowable

import java.util.HashMap

import retrofit2.http.Body
import retrofit2.http.POST

interface BlueApi {
    @POST("/base/v2/blueToothTemplates/manage/getByStore")
    fun getByStore(
        @Body aos:HashMap<String,Any>
    ) : Flowable<BluetoothPrintData>
}
