/*
 * Keeps the signed-in user's session and profile as separate preference entries through SpUtils,
 * each under a fixed string key, behind static getters and setters. setLogin switches the session:
 * it stores the flag, mirrors it into MpsUrlConstants.isLogin, and then either broadcasts login
 * success or runs the logout sequence that clears the config map and tokens. saveUser and
 * saveUseInfo both go through setLogin(true). The selected storehouse is stored per tenant and per
 * account, so saveTenantId and the phone or login name must be saved before it.
 */
package com.syvolio.core.utils;

import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.peltafen.common.GlobalApplication;
import com.peltafen.common.config.AppConfig;
import com.syvolio.core.MpsUrlConstants;
import com.peltafen.utils.utils.SpUtils;
import com.syvolio.core.data.HomeFunctionBean;
import com.syvolio.core.data.StorehouseBean;
import com.syvolio.core.data.UserInfoBean;

import java.util.ArrayList;
import java.util.List;

public class MUserManager {

    /**
     * Uses the stored phone number and falls back to the login name when the phone is empty; the
     * result identifies the account in the storehouse key.
     */
    public static String getPhoneNumberFinal() {
        String phone = "";
        if (getPhoneNumber().isEmpty()) {
            phone = getLoginName();
        } else {
            phone = getPhoneNumber();
        }
        return phone;
    }

    /**
     * Uses the user id as the unique key, so it reflects whatever saveUserID last stored.
     */
    public static String getOnlyKey() {
        return getUserID();
    }

    public static void savePhoneNumber(String phone) {
        SpUtils.saveString(GlobalApplication.getContext(), "phone_number", phone);
    }

    public static String getPhoneNumber() {
        return SpUtils.getString(GlobalApplication.getContext(), "phone_number");
    }

    public static String getLoginName() {
        return SpUtils.getString(GlobalApplication.getContext(), "login_name");
    }

    public static void saveLoginName(String loginName) {
        SpUtils.saveString(GlobalApplication.getContext(), "login_name", loginName);
    }

    //用户ID
    public static void saveUserID(String id) {
        SpUtils.saveString(GlobalApplication.getContext(), "userid", id);
    }

    public static String getUserID() {
        return SpUtils.getString(GlobalApplication.getContext(), "userid");
    }

    public static void saveExpireTime(String id) {
        SpUtils.saveString(GlobalApplication.getContext(), "Expire_Time", id);
    }

    public static String getExpireTime() {
        return SpUtils.getString(GlobalApplication.getContext(), "Expire_Time");
    }

    //是否是管理员
    public static void saveUserIsAdmin(Boolean adminRole) {
        SpUtils.saveBoolean(GlobalApplication.getContext(), "adminRole", adminRole);
    }

    public static Boolean getUserIsAdmin() {
        return SpUtils.getBoolean(GlobalApplication.getContext(), "adminRole");
    }

    public static void saveProduceType(String adminRole) {
        SpUtils.saveString(GlobalApplication.getContext(), "ProduceType", adminRole);
    }

    public static String getProduceType() {
        return SpUtils.getString(GlobalApplication.getContext(), "ProduceType");
    }

    /**
     * 保存线上线下 当前选择的仓库
     */
    public static void saveStorehouse(StorehouseBean storehouse) {
        // Without a tenant id nothing is saved, and getStorehouse returns null for the same
        // reason.
        if (TextUtils.isEmpty(getTenantId())) {
            return;
        }
        String info = JSONObject.toJSONString(storehouse);
        // The key joins the tenant id, the word storage and the account, e.g. tenant t1 and phone
        // 138 give t1storage138, so each tenant and account keeps its own choice.
        SpUtils.saveString(GlobalApplication.getContext(), getTenantId() + "storage" + getPhoneNumberFinal(), info);
    }

    //取仓库
    public static StorehouseBean getStorehouse() {
        if (TextUtils.isEmpty(getTenantId())) {
            return null;
        }

        String storehouse = SpUtils.getString(GlobalApplication.getContext(), getTenantId() + "storage" + getPhoneNumberFinal());
        // An empty entry returns null; malformed JSON is printed and also yields null.
        if (TextUtils.isEmpty(storehouse)) return null;
        StorehouseBean storehouseBean = null;
        try {
            storehouseBean = JSONObject.parseObject(storehouse, StorehouseBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return storehouseBean;
    }

    /**
     * The refresh token comes first in the arguments but the access token is written first;
     * callers must keep the argument order.
     */
    public static void refreshTokenInfo(String refresh, String token) {
        SpUtils.saveString(GlobalApplication.getContext(), "sp_key_suppertoken", token);
        SpUtils.saveString(GlobalApplication.getContext(), "sp_key_refreshtoken", refresh);
    }

    public static boolean isLogin() {
        return SpUtils.getBoolean(GlobalApplication.getContext(), "sp_key_islogin");
    }

    public static void setLogin(boolean isLogin) {
        // The preference is written before the in-memory flag and the broadcast, so receivers that
        // read isLogin() see the new value.
        SpUtils.saveBoolean(GlobalApplication.getContext(), "sp_key_islogin", isLogin);
        MpsUrlConstants.isLogin = isLogin;
        if (isLogin) {
            loginSuccess();
        } else {
            logout();
        }
    }

    private static void loginSuccess() {
        AppConfig.sendBroadcast(new Intent("ACTION_LOGIN_LOGIN_SUCCESS"));
    }

    private static void logout() {
        // Logout clears the shared system config map and empties both tokens before the logout
        // broadcast, and only then cleans local data.
        com.syvolio.core.utils.Constants.Companion.getSystemConfigMap().clear();
        clearToken();
        AppConfig.sendBroadcast(new Intent("ACTION_LOGIN_LOGIN_OUT"));
        MpsUtils.Companion.cleanLocalData();
    }

    public static String getToken() {
        return SpUtils.getString(GlobalApplication.getContext(), "sp_key_suppertoken");
    }

    public static String getRefreshToken() {
        return SpUtils.getString(GlobalApplication.getContext(), "sp_key_refreshtoken");
    }

    public static String getSp(String key) {
        return SpUtils.getString(GlobalApplication.getContext(), key);
    }

    public static void setSp(String key, String value) {
        SpUtils.saveString(GlobalApplication.getContext(), key, value);
    }

    private static void clearToken() {
        // Writes empty strings instead of removing the keys, so the token entries remain with
        // empty values.
        refreshTokenInfo("", "");
    }

    public static void saveHeadPic(String headPic) {
        SpUtils.saveString(GlobalApplication.getContext(), "sp_key_head_pic", headPic);
    }

    public static String getHeadPic() {
        return SpUtils.getString(GlobalApplication.getContext(), "sp_key_head_pic");
    }

    public static void saveUser(String phone, String key, String loginType) {
        // setLogin(true) comes last, so the phone, login key and login type are stored before the
        // success broadcast goes out.
        MUserManager.savePhoneNumber(phone);
        setSp("login_key", key);
        setSp("login_type", loginType);
        setLogin(true);

    }

    //刷新token时间
    public static void saveRefreshTime(Long time) {
        SpUtils.saveLong(GlobalApplication.getContext(), "REFRESH_TIME", time);
    }

    public static Long getRefreshTime() {
        return SpUtils.getLong(GlobalApplication.getContext(), "REFRESH_TIME");
    }

    public static void saveUseInfo(UserInfoBean userInfo) {
        // Unlike saveUser, this switches to logged in first, so the success broadcast is sent
        // before the user id, tenant and other fields below are stored.
        setLogin(true);
        saveUserID(userInfo.getUserId());
        saveUserName(userInfo.getUserName());
        MUserManager.saveTenantId(userInfo.getTenantId());
        MUserManager.saveHeadPic(userInfo.getHeadImg());
        // Boolean.TRUE.equals treats a null flag from the bean as false instead of failing on
        // unboxing.
        MUserManager.saveSuperEmployee(Boolean.TRUE.equals(userInfo.getSuperEmployee()));
        MUserManager.saveProviderId(userInfo.getProviderId());
        MUserManager.saveProviderName(userInfo.getProviderName());
        MUserManager.saveProduceType(userInfo.getProduceType());
        // The whole bean is also kept as Gson JSON under key_user_info and read back through
        // getUseInfoVO; the storehouse uses fastjson instead.
        MUserManager.saveUseInfoVO(new Gson().toJson(userInfo));
        MUserManager.saveSimulateLogin(Boolean.TRUE.equals(userInfo.getSimulateLogin()));
        MUserManager.saveIsFastVersion(Boolean.TRUE.equals(userInfo.isFastVersion()));
        SpUtils.saveBoolean(GlobalApplication.getContext(), "key_fastVersionIsHaveAddBusiness", Boolean.TRUE.equals(userInfo.getFastVersionIsHaveAddBusiness()));
    }

    private static void saveUseInfoVO(String userInfo) {
        SpUtils.saveString(GlobalApplication.getContext(), "key_user_info", userInfo);
    }

    public static String getUseInfoVO() {
        return SpUtils.getString(GlobalApplication.getContext(), "key_user_info");
    }

    private static void saveSuperEmployee(boolean isSuperEmployee) {
        SpUtils.saveBoolean(GlobalApplication.getContext(), "KEY_SUPPER_EMPLOYEE", isSuperEmployee);
    }

    public static boolean isSuperEmployee() {
        return SpUtils.getBoolean(GlobalApplication.getContext(), "KEY_SUPPER_EMPLOYEE");
    }

    private static void saveSimulateLogin(boolean simulateLogin) {
        SpUtils.saveBoolean(GlobalApplication.getContext(), "KEY_SIMULATE_LOGIN", simulateLogin);
    }

    public static boolean isSimulateLogin() {
        return SpUtils.getBoolean(GlobalApplication.getContext(), "KEY_SIMULATE_LOGIN");
    }

    private static void saveIsFastVersion(boolean isFastVersion) {
        SpUtils.saveBoolean(GlobalApplication.getContext(), "key_isfastversion", isFastVersion);
    }

    public static boolean isFastVersion() {
        return SpUtils.getBoolean(GlobalApplication.getContext(), "key_isfastversion");
    }

    private static void saveUserName(String userName) {
        SpUtils.saveString(GlobalApplication.getContext(), "key_user_name", userName);
    }

    public static String getUserName() {
        return SpUtils.getString(GlobalApplication.getContext(), "key_user_name");
    }

    public static void saveProviderId(String id) {
        SpUtils.saveString(GlobalApplication.getContext(), "key_factory_id", id);
    }

    public static String getProviderId() {
        return SpUtils.getString(GlobalApplication.getContext(), "key_factory_id");
    }

    public static void saveProviderName(String name) {
        SpUtils.saveString(GlobalApplication.getContext(), "key_factory_name", name);
    }

    public static String getProviderName() {
        return SpUtils.getString(GlobalApplication.getContext(), "key_factory_name");
    }

    //工作台 角色权限
    public static void saveAuthDataTree(ArrayList<HomeFunctionBean> authDataTree) {
        SpUtils.putList(GlobalApplication.getContext(), "authDataTree", authDataTree);
    }

    public static List<HomeFunctionBean> getAuthDataTree() {
        // Returns the role permission tree saved by saveAuthDataTree, as the list SpUtils.getList
        // rebuilds from the same key.
        return SpUtils.getList(GlobalApplication.getContext(), "authDataTree");
    }

    public static void saveTenantId(String tenantId) {
        SpUtils.saveString(GlobalApplication.getContext(), "KEY_TENANTID", tenantId);
    }

    public static String getTenantId() {
        return SpUtils.getString(GlobalApplication.getContext(), "KEY_TENANTID");
    }

    public static long getCrashTime() {
        return SpUtils.getLong(GlobalApplication.getContext(), "CRASH_TIME");
    }

    public static void setCrashTime(long time) {
        SpUtils.saveLong(GlobalApplication.getContext(), "CRASH_TIME", time);
    }

    //店管家模式
    public static void saveHouseStatus(boolean isHouse) {
        SpUtils.saveBoolean(GlobalApplication.getContext(), "key_house_status", isHouse);
    }

    //店管家登录的门店信息
    public static void saveShopInfo(UserInfoBean shopInfo) {
        // The shop bean is stored as Gson JSON under its own key, separate from the user info
        // bean.
        SpUtils.saveString(GlobalApplication.getContext(), "key_shop_info", new Gson().toJson(shopInfo));
    }
}
