/*
 * Holds named server environments: API host, IM, socket, H5 page hosts, image resource host and
 * storage bucket names. A static initializer fills one shared static list through
 * loadConfigurations when the class loads; the name array, id lookup and index lookup all read
 * that list. Entry 0 copies the current MpsUrlConstants and Constants values. Entry 1 is a manual
 * environment parsed from JSON saved in shared preferences, falling back to the same constants
 * when nothing is saved. The remaining entries, ids 2 to 6, are hard-coded. Instances are
 * Serializable, so one can be passed to another screen as an extra.
 */
package com.syvolio.core.utils;

import android.text.TextUtils;

import com.peltafen.common.GlobalApplication;
import com.peltafen.utils.utils.SpUtils;
import com.syvolio.core.MpsUrlConstants;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

// @Description: 多网关配置
public class Configuration implements Serializable {
    /**
     * Order is insertion order; ids match list positions only while the id 1 entry exists. If the
     * saved JSON fails to parse, index 1 holds the entry with id 2.
     */
    static ArrayList<Configuration> mConfigurations;

    /**
     * Lookup key for getConfigurationById and the value DebugUtils.setSelectServer compares.
     */
    public int    id;
    public String name;

    public String serverHostUrl;
    public String serverIM;
    public String serverSocket;
    public String serverResourceUrlH5;
    public String severH5Special;
    public String serverH5Factory;
    public String serverResourceUrlImg;
    public String bucketName;
    public String bucketVideo;

    static {
        // Runs once at class load and reads shared preferences, so GlobalApplication's context
        // must be ready before this class is first touched.
        loadConfigurations();
    }

    /**
     * Rebuilds the list from scratch; clearing first keeps repeated calls from duplicating
     * entries.
     */
    static void loadConfigurations() {
        if (mConfigurations == null) {
            mConfigurations = new ArrayList<>();
        }
        if (mConfigurations != null)
            mConfigurations.clear();

        // Takes a snapshot of the global constants at call time, so if DebugUtils.init rewrote
        // them earlier, a later reload captures the rewritten values.
        mConfigurations.add(new Configuration
                (
                        0,
                        "默认环境",
                        MpsUrlConstants.domain,
                        MpsUrlConstants.API_SERVER_IM,
                        MpsUrlConstants.API_SERVER_SOCKET,
                        MpsUrlConstants.API_SERVER_URL_H5,
                        MpsUrlConstants.API_SERVER_URL_H5_SPECIAL,
                        MpsUrlConstants.API_SERVER_URL_H5_FACTORY,
                        MpsUrlConstants.imgDomain,
                        Constants.bucketName,
                        Constants.bucketNameVIDEO
                ));


        //有保存值用保存值
        String selectHost = SpUtils.getString(GlobalApplication.getContext(), "sp_key_select_host");
        // A null or empty saved value means no manual configuration was stored, so the else branch
        // copies the defaults instead.
        if (!TextUtils.isEmpty(selectHost)) {


            try {
                // optString yields an empty string for a missing key, so absent fields become ""
                // rather than null. Bucket names always come from Constants, never from the JSON.
                JSONObject json = new JSONObject(selectHost);
                mConfigurations.add(new Configuration(
                        1,
                        "手动配置",
                        json.optString("serverHostUrl"),
                        json.optString("serverIM"),
                        json.optString("serverSocket"),
                        json.optString("serverResourceUrlH5"),
                        json.optString("serverH5Special"),
                        json.optString("serverH5Factory"),
                        json.optString("serverResourceUrlImg"),
                        Constants.bucketName,
                        Constants.bucketNameVIDEO

                ));

            } catch (JSONException e) {
                // A parse failure is only logged, and no entry with id 1 is added.
                e.printStackTrace();
            }

        } else {
            // With nothing saved, the manual entry starts as a copy of entry 0.
            mConfigurations.add(new Configuration(
                    1,
                    "手动配置",
                    MpsUrlConstants.domain,
                    MpsUrlConstants.API_SERVER_IM,
                    MpsUrlConstants.API_SERVER_SOCKET,
                    MpsUrlConstants.API_SERVER_URL_H5,
                    MpsUrlConstants.API_SERVER_URL_H5_SPECIAL,
                    MpsUrlConstants.API_SERVER_URL_H5_FACTORY,
                    MpsUrlConstants.imgDomain,
                    Constants.bucketName,
                    Constants.bucketNameVIDEO
            ));
        }
        //测试
        mConfigurations.add(new Configuration(
                2,
                "测试环境",
                "http://192.168.4.172",
                "http://192.168.4.72:18080",
                "http://192.168.4.173:12345",
                "http://192.168.4.74",
                "http://192.168.4.73",
                "http://192.168.4.74/yeb-factory-h5/#",
                "https://files-test.example/",
                "panshi-ceshi",
                "mps-video-test"
        ));
        //开发
        mConfigurations.add(new Configuration(
                3,
                "开发环境",
                "http://192.168.4.164",
                "http://192.168.4.164:18080",
                "http://192.168.4.164:12345",
                "http://192.168.4.164",
                "http://192.168.4.73",
                "http://192.168.4.20/yeb-factory-h5/#",
                "https://files-test.example/",
                "panshi-ceshi",
                "mps-video-test"
        ));
        //预发布
        mConfigurations.add(new Configuration
                (
                        4,
                        "预发布环境",
                        "https://pre-api.service.example",
                        "",
                        "",
                        "https://pre-h5-app.service.example",
                        "https://pre-h5-share.service.example",
                        "https://pre-h5-factory.service.example",
                        "https://files-online.example/",
                        "panshi-on",
                        "mps-video-online"
                ));
        // The pre-release entry just above leaves IM and socket empty; this one fills every field.
        mConfigurations.add(new Configuration(
                5,
                "线上环境",
                "https://api.service.example",
                "https://im.service.example",
                "https://im.service.example:12345",
                "https://h5-app.service.example",
                "https://h5-share.service.example",
                "https://h5-factory.service.example",
                "https://files-online.example/",
                "panshi-on",
                "mps-video-online"
        ));
        //测试2
        mConfigurations.add(new Configuration(
                6,
                "测试环境2",
                "http://192.168.4.24:18080",
                "http://192.168.4.72:18080",
                "http://192.168.4.173:12345",
                "http://192.168.4.24",
                "http://192.168.4.24",
                "http://192.168.4.24/yeb-factory-h5/#",
                "https://files-test.example/",
                "panshi-ceshi",
                "mps-video-test"
        ));

    }

    /**
     * Returns names in list order, so position i matches getConfigurationByIndex(i) but not
     * necessarily id i.
     */
    public static String[] getServerNames() {
        String[] serverNames = new String[mConfigurations.size()];
        for (int i = 0; i < mConfigurations.size(); i++)
            serverNames[i] = mConfigurations.get(i).name;
        return serverNames;
    }

    public Configuration(int id, String name, String serverHostUrl, String serverIM, String serverSocket,
                         String serverResourceUrlH5, String severH5Special, String serverH5Factory, String serverResourceUrlImg,
                         String bucketName, String bucketVideo) {
        this.id = id;
        this.name = name;
        this.serverHostUrl = serverHostUrl;
        this.serverIM = serverIM;
        this.serverSocket = serverSocket;
        this.serverResourceUrlH5 = serverResourceUrlH5;
        this.severH5Special = severH5Special;
        this.serverH5Factory = serverH5Factory;
        this.serverResourceUrlImg = serverResourceUrlImg;
        this.bucketName = bucketName;
        this.bucketVideo = bucketVideo;
    }

    /**
     * Linear scan that returns the first entry with a matching id, or null if none matches.
     */
    public static Configuration getConfigurationById(int id) {
        for (Configuration c : mConfigurations) {
            if (c.id == id)
                return c;
        }
        return null;
    }


    @Override
    public String toString() {
        // No entry built in loadConfigurations has id -1, so every one of them displays its name.
        if (id == -1) {
            return serverHostUrl;
        } else {
            return name;
        }
    }

    /**
     * Throws IndexOutOfBoundsException for an index outside 0 to size minus 1.
     */
    public static Configuration getConfigurationByIndex(int index) {

        return mConfigurations.get(index);
    }


}
