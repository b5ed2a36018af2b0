/*
 * Requests a print template for a bill type, store and type, passes it to
 * PrintSetUtils.dealPrintData and caches it as JSON under "shop_print" through SpUtils. If the
 * request fails, it uses the cached copy instead. Finish is the only exit: finish() runs once
 * template data has been handled, and error() runs only when there is no cache.
 */
package cn.synerel.dw.bluetoothprinterlib

import android.content.Context
import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.peltafen.common.http.RxSchedulers
import com.peltafen.utils.utils.SpUtils
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.lifecycle.LifecycleScopeProvider
import com.syvolio.core.base.MPMPSRest
import com.syvolio.core.data.BluetoothPrintData
import com.syvolio.core.utils.PrintSetUtils

object PrintByShop {


    fun getByShop(
        context: Context,
        scopeProvider: LifecycleScopeProvider<*>,
        billType: String,
        storeId: String?,
        type: String,
        finish: Finish
    ) {
        var params: MutableMap<String, String?> =  HashMap()
        params["billType"] = billType
        params["storeId"] = storeId
        params["type"] = type
        // AutoDispose ties the subscription to scopeProvider, so neither callback runs once that
        // lifecycle scope has ended.
        MPMPSRest.getInstance().create(BlueApi::class.java)
            .getByStore(params as HashMap<String, Any>)
            .compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                val dataList = ArrayList<BluetoothPrintData>()
                dataList.add(it)
                PrintSetUtils.dealPrintData(dataList)

                // The error branch reads this JSON back, so both branches must use the same key
                // and the same BluetoothPrintData type.
                val data= Gson().toJson(it)
                SpUtils.saveString(context,"shop_print",data)
                finish.finish()
            }, {




                var s=SpUtils.getString(context,"shop_print")
                // With no cached template there is no fallback: the throwable's message is
                // reported, or a fixed text if the message is empty.
                if(TextUtils.isEmpty(s)){
                    if(TextUtils.isEmpty(it.message)){
                        finish.error("获取打印模板失败")
                    }else{
                        finish.error(it.message!!)
                    }
                }else{

                    val typeToken = object : TypeToken<BluetoothPrintData>() {}.type
                    val data: BluetoothPrintData = Gson().fromJson(s, typeToken)
                    val dataList = ArrayList<BluetoothPrintData>()
                    dataList.add(data)
                    PrintSetUtils.dealPrintData(dataList)
                    finish.finish()
                }
            })
    }

    interface Finish{
        fun finish()
        fun error(msg:String)
    }

}
