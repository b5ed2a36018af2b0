/*
 * Applies a chosen Configuration to the app's global endpoint settings and opens a debug screen to
 * choose one. init copies each endpoint and bucket field into the static MpsUrlConstants and
 * Constants fields. setSelectServer only swaps the remembered configuration and leaves those
 * globals untouched.
 */
package com.syvolio.core.utils;

import android.content.Context;

import com.alibaba.android.arouter.launcher.ARouter;
import com.peltafen.utils.utils.ImageLoadManager;
import com.syvolio.core.MpsUrlConstants;

// @Description: 多网关配置工具类
public class DebugUtils {
    public static final String DEBUG_PASSWORD = "12345";
    private static      Configuration mCurrentConfiguration;



    public static void init(Configuration configuration) {
        mCurrentConfiguration = configuration;
        MpsUrlConstants.domain = mCurrentConfiguration.serverHostUrl;
        MpsUrlConstants.API_SERVER_IM = mCurrentConfiguration.serverIM;
        MpsUrlConstants.API_SERVER_SOCKET = mCurrentConfiguration.serverSocket;
        MpsUrlConstants.imgDomain = mCurrentConfiguration.serverResourceUrlImg;

        MpsUrlConstants.API_SERVER_URL_H5 = mCurrentConfiguration.serverResourceUrlH5;
        MpsUrlConstants.API_SERVER_URL_H5_SPECIAL = mCurrentConfiguration.severH5Special;
        MpsUrlConstants.API_SERVER_URL_H5_FACTORY = mCurrentConfiguration.serverH5Factory;
        Constants.bucketName = mCurrentConfiguration.bucketName;
        Constants.bucketNameVIDEO = mCurrentConfiguration.bucketVideo;
        // Runs after imgDomain is assigned, so the image loader picks up the new host.
        ImageLoadManager.init(MpsUrlConstants.imgDomain);

    }





    public static void showDebugDialog(Context activity) {
        // Passes the current configuration as a Serializable extra named "configuration"; before
        // init runs, it is null.
        ARouter.getInstance().build("/debug/DebugUtilActivity").withSerializable("configuration", mCurrentConfiguration).navigation();

    }

    public static void setSelectServer(Configuration configuration) {


        // Compares by id and dereferences the current configuration, so init must have run first.
        if (configuration.id != mCurrentConfiguration.id) {
            mCurrentConfiguration = configuration;
        }
    }

    public static boolean checkHiddenDoor(Context activity, String pw) {
        // Returns false for every input; both parameters are ignored.
        return false;
    }


}
