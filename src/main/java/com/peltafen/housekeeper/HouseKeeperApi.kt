/*
 * Retrofit service interface for the housekeeper backend: each method maps to one HTTP endpoint
 * and returns an RxJava Flowable that emits the parsed response body. The calls cover login and
 * logout, the user's resource tree, password and profile changes, and searches of warehouses and
 * stock transactions whose results come wrapped in ResultData. Request bodies are maps serialized
 * by the converter set on the Retrofit instance.
 */
package com.peltafen.housekeeper

import android.util.ArrayMap

import com.peltafen.housekeeper.data.KeeperStaffBean
import com.peltafen.housekeeper.data.ResultData
import com.peltafen.housekeeper.data.StoreListBean
import com.syvolio.core.data.StorehouseBean
import com.syvolio.core.data.HomeFunctionBean
import com.syvolio.core.data.LoginResultBean

import io.reactivex.Flowable

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.PUT

interface HouseKeeperApi {
    // 管家登录
    @POST("/login/v1/tokensCutover")
    fun houseKeeperLogin(@Body body: ArrayMap<String, Any?>): Flowable<LoginResultBean>

    /**
     * 用户资源tree
     */
    @GET("/uaa/v1/resources/tree")
    fun getUserFunctionDatas(): Flowable<ArrayList<HomeFunctionBean>>

    /**
     * 修改密码
     */
    @Headers("Content-Type:application/json")
    @POST("/user/v1/employees/change/password")
    fun changePassWord(@Body body: HashMap<String, String>): Flowable<String>

    /**
     * 查询个人信息
     */
    @GET("/user/v1/employees/personalInfo")
    fun getMeInfo(): Flowable<KeeperStaffBean>

    /**
     * Deletes the login token; the response is read as a loose map, not a typed bean.
     */
    @DELETE("/login/v1/tokens")
    fun logout(): Flowable<Map<String, Any>>


    /**
     * A second logout endpoint, reached by GET, whose body is read as a plain String.
     */
    @GET("/ams/app/logout")
    fun loginOut(): Flowable<String>

    /**
     * 修改个人信息
     */
    @Headers("Content-Type:application/json")
    @PUT("/user/v1/employees/single")
    fun modifyMeinfo(@Body body: HashMap<String, String>): Flowable<String>


    /**
     * 查询仓库列表
     */
    @Headers("Content-Type:application/json")
    @POST("/base/storage/search")
    fun getStorehouseManagerData(@Body body: HashMap<String, Any>): Flowable<ResultData<StorehouseBean>>

    /**
     * 获取 库存交易列表 展示
     */
    @Headers("Content-Type:application/json")
    @POST("/stock/v1/search")
    fun getStorageListData(@Body body: HashMap<String, Any?>): Flowable<ResultData<StoreListBean>>

}
