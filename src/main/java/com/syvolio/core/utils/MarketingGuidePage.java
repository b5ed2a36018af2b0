/*
 * Records, per marketing guide page, whether its guide has been marked as seen, each in its own
 * boolean preference. Each page has a getter that reads its flag and a setter that can only store
 * true, so through this class a flag can be set but never cleared. The keys are fixed constants
 * shared by every account on the device.
 */
package com.syvolio.core.utils;

import com.peltafen.common.GlobalApplication;
import com.peltafen.utils.utils.SpUtils;

/**
 * 营销相关引导页
 * 引导页逻辑
 */
public class MarketingGuidePage {

    //营销首页
    final static String home = "MarketingGuidePageHome";
    //赠送人群发布
    final static String give = "MarketingGuidePageGive";
    //优惠券列表
    final static String CouponList = "MarketingGuidePageCouponList";
    //分享
    final static String share = "MarketingGuidePageShare";
    //主界面
    final static String main = "MarketingGuidePageMain";

    /**
     * Before setHome has run, the result is whatever SpUtils returns for an absent key.
     */
    public static boolean getHome(){
        return SpUtils.getBoolean(GlobalApplication.getContext(), home);
    }

    public static void setHome() {
        SpUtils.saveBoolean(GlobalApplication.getContext(), home, true);
    }

    public static boolean getGive(){
        return SpUtils.getBoolean(GlobalApplication.getContext(), give);
    }

    public static void setGive() {
        SpUtils.saveBoolean(GlobalApplication.getContext(), give, true);
    }

    public static boolean getCouponList(){
        return SpUtils.getBoolean(GlobalApplication.getContext(), CouponList);
    }

    public static void setCouponList() {
        SpUtils.saveBoolean(GlobalApplication.getContext(), CouponList, true);
    }

    public static boolean getShare(){
        return SpUtils.getBoolean(GlobalApplication.getContext(), share);
    }

    public static void setShare() {
        SpUtils.saveBoolean(GlobalApplication.getContext(), share, true);
    }

    public static boolean getMain(){
        return SpUtils.getBoolean(GlobalApplication.getContext(), main);
    }

    public static void setMain() {
        SpUtils.saveBoolean(GlobalApplication.getContext(), main, true);
    }
}
