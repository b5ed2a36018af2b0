/*
 * Declares the Retrofit endpoints for login, SMS codes, password change, registration, platform
 * config, WeChat login, the function menu tree, tenant choice, account cancellation and device cid
 * binding. Each call returns an RxJava Flowable that emits the converted response. Most bodies are
 * untyped maps, so key names are not checked by the compiler. Paths start with a slash, so
 * Retrofit resolves them from the host of the base URL and drops any path part the base URL
 * carries. Instances come from MyRetrofit.create.
 */
package com.peltafen.login

import android.util.ArrayMap
import com.peltafen.login.data.RegisterAo
import com.peltafen.login.data.WXReposData
import com.syvolio.core.base.HttpPSResponse
import com.syvolio.core.data.HomeFunctionBean
import com.syvolio.core.data.LoginFactoryResultBean
import com.syvolio.core.data.LoginResultBean
import com.syvolio.core.data.UserInfoBean
import io.reactivex.Flowable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Query
import retrofit2.http.QueryMap

/**
 * The two login calls differ in shape. loginFactory takes Any values and its Flowable is typed to
 * allow a null LoginFactoryResultBean, while login takes only String values. The cancellation
 * calls accept null map values. loginGetSmsCode wraps its result in HttpPSResponse, whereas
 * getSmsCode emits a bare String.
 */
interface LoginApi {

    /**
     * 根据账号密码登陆
     */
    @Headers("Content-Type:application/json")
    @POST("/factory/mobile/userManager/login")
    fun loginFactory(@Body aos: HashMap<String, Any>): Flowable<LoginFactoryResultBean?>

    /**
     * 根据账号密码登陆
     */
    @Headers("Content-Type:application/json")
    @POST("/factory/mobile/employee/login")
    fun login(@Body aos: HashMap<String, String>): Flowable<LoginResultBean>


    /**
     * 登陆的时候获取验证码--不需要判断手机号注册
     */
    @Headers("Content-Type:application/json")
    @POST("/login/v1/sms")
    fun loginGetSmsCode(@Body aos: HashMap<String, String>): Flowable<HttpPSResponse<String>>

    /**
     * 忘记密码获取验证码
     */
    @GET("/ams/pad/smsCode")
    fun getSmsCode(@Query("smsType") smsType: String, @Query("phone") phone: String): Flowable<String>

    /**
     * 修改密码
     */
    @PUT("/ams/pad/accounts?method=updatePassword")
    @Headers("Content-Type:application/json")
    fun modifyPwd(@Body ao: HashMap<String, String>): Flowable<String>


    /**
     * 通过密码及账号进行注册
     */
    @Headers("Content-Type:application/json")
    @POST("/base/v1/userRegisterApplyRecords")
    fun register(@Body aos: HashMap<String, String>): Flowable<String>

    /**
     * This overload posts to the same path as the map-based register but takes a typed RegisterAo.
     * Kotlin picks between the two by argument type.
     */
    @Headers("Content-Type:application/json")
    @POST("/base/v1/userRegisterApplyRecords")
    fun register(@Body ao: RegisterAo): Flowable<String>

    /**
     * Same body type as register, but it goes to the operation service prefix instead of base.
     */
    @Headers("Content-Type:application/json")
    @POST("/operation/v1/userRegisterApplyRecords")
    fun registerShop(@Body aos: HashMap<String, String>): Flowable<String>

    /**
     * 平台配置信息
     */
    @GET("/base/v1/platformConfig/getPlatformConfigMap")
    fun getPlatformConfig(): Flowable<androidx.collection.ArrayMap<String, String>>

    /**
     * 微信登录
     */
    @Headers("Content-Type:application/json")
    @POST("/ams/app/login/wechat")
    fun wxLogin(@Body bo: HashMap<String, String>): Flowable<WXReposData>


    /**
     * 获取拥有的功能（一级二级菜单 三级功能）
     */
    @GET("/factory/mobile/resource/employee/tree")
    fun getUserFunctionDatas(): Flowable<ArrayList<HomeFunctionBean>>


    /**
     * 选择门店
     * 通过密码获取的门店页面选择门店
     */
    @GET("/ams/pad/chooseTenant")
    fun pwdChooseShop(@QueryMap aos: HashMap<String, String>): Flowable<UserInfoBean>

    /**
     * 注销账号
     */
    @POST("/factory/mobile/employee/enable")
    fun cancelAccount(@Body aos: HashMap<String, Any?>): Flowable<HttpPSResponse<String>>

    /**
     * 注销：登陆的时候获取验证码--不需要判断手机号注册
     */
    @POST("/factory/mobile/employee/enableSendCode")
    fun cancelGetSmsCode(@Body aos: HashMap<String, Any?>): Flowable<HttpPSResponse<String>>


    /**
     * 注销：短信校验
     */
    @POST("/factory/mobile/employee/checkEnableSendCode")
    fun cancelSmsCheck(@Body aos: HashMap<String, Any?>): Flowable<HttpPSResponse<String>>

    /**
     * Posts to the login sub-path, while chooseWxShop posts to /ams/app/chooseTenant. Both emit a
     * UserInfoBean.
     */
    @Headers("Content-Type:application/json")
    @POST("/ams/app/login/chooseTenant")
    fun chooseWxHouseShop(@Body ao: HashMap<String, String>): Flowable<UserInfoBean>

    /**
     * 微信登陆选择门店信息
     */
    @Headers("Content-Type:application/json")
    @POST("/ams/app/chooseTenant")
    fun chooseWxShop(@Body ao: HashMap<String, String>): Flowable<UserInfoBean>

    /**
     * Uses GET on the same path that chooseWxShop uses with POST. Each map entry is sent as a
     * query parameter rather than a body.
     */
    @GET("/ams/app/chooseTenant")
    fun chooseShopHouse(@QueryMap aos: HashMap<String, String>): Flowable<UserInfoBean>

    /**
     * 设备cid绑定
     */
    @POST("/user/gt/bindingCid")
    fun bindCID(@Body map: ArrayMap<String,Any>): Flowable<String>

    /**
     * 设备cid解绑
     */
    @POST("/user/gt/unBindingCid")
    fun unBindCID(@Body map: ArrayMap<String,Any>): Flowable<String>

}
