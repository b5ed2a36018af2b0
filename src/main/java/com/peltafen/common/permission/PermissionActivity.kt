/*
 * Asks the system for a set of runtime permissions and shows a usage note for each still-denied
 * permission group, then passes the outcome to a caller's PermissionCallback. Callers go through
 * request(), which keeps the callback and a special code in companion fields shared by all
 * instances and starts this activity with the permission array as an extra. onCreate sends the
 * system request and fills the list. The result comes back through onRequestPermissionsResult,
 * which reports each denial, reports success only when every permission was granted, and then
 * finishes. onDestroy clears the stored callback only if no later request has replaced it.
 */
package com.peltafen.common.permission

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.peltafen.common.R
import com.peltafen.common.utils.StatusBarUtil

class PermissionActivity : Activity() {

    companion object {
        /**
         * Only one callback is held at a time. A second request() made before the first activity
         * returns replaces it, so every later report goes to the newer callback.
         */
        private var CALLBACK: PermissionCallback? = null
        private const val RC_REQUEST_PERMISSION = 100
        /**
         * onActivityResult compares its request code with this value. When they match and the
         * result is OK, it reports a grant with the code -1.
         */
        @JvmField
        var SPECIAL_WRITE = 1
        /**
         * The value handed to onPermissionGranted when every permission in a request is granted.
         */
        private var SPECIAL: Int = 0

        const val KEY_PERMISSIONS = "permissions"

        //请求权限
        @JvmStatic
        fun request(context: Context, permissions: Array<String>?, callback: PermissionCallback?, special: Int) {
            // These fields must be set before startActivity, because the new instance copies
            // CALLBACK into ownCallback when it is constructed.
            this.CALLBACK = callback
            this.SPECIAL = special
            val intent = Intent(context, PermissionActivity::class.java)
            // If permissions is null, getStringArrayExtra returns null in onCreate, and the
            // activity finishes without asking for anything.
            intent.putExtra(KEY_PERMISSIONS, permissions)
            //在Activity之外的context必须添加
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }

    }

    /**
     * Keeps the callback that was current when this instance was created, so onDestroy can tell
     * whether a newer request has replaced it.
     */
    private val ownCallback: PermissionCallback? = CALLBACK

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_permission)
        //初始化
        try {
            StatusBarUtil.transparencyBar(this)
            StatusBarUtil.StatusBarLightMode(this)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        //获取数据后调用函数申请权限
        if (!intent.hasExtra(KEY_PERMISSIONS)) {
            // Returns without sending a request and without finishing, so the activity stays open
            // with the layout's default view states.
            return
        }

        //获取传递过来的值
        val permissions = intent.getStringArrayExtra(KEY_PERMISSIONS) ?: run {
            finish()
            return
        }

        //申请权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Below API 23 no request is sent, so no permission result comes back to this
            // activity.
            requestPermissions(permissions, RC_REQUEST_PERMISSION)
        }


        // The list is built while the system request is still pending, so checkSelfPermission
        // still reports as denied every permission that has not been granted yet.
        val list = dealPermissionInfo(permissions)

        val rvList = findViewById<RecyclerView>(R.id.rv_list)!!
        val viewBg = findViewById<View>(R.id.view_bg)!!
        if (list.isNotEmpty()) {
            rvList.visibility = View.VISIBLE
            viewBg.visibility = View.VISIBLE
            val recyclerViewAdapter = PermissionInfoAdapter()
            rvList.layoutManager = LinearLayoutManager(this)
            rvList.adapter = recyclerViewAdapter
            recyclerViewAdapter.setNewData(list)
        } else {
            rvList.visibility = View.GONE
            viewBg.visibility = View.GONE
        }
    }

    /**
     * Adds at most one note per group, checked by title, in the order each group first appears.
     * For example, if fine and coarse location are both denied, the list gets one location entry.
     * Permissions that are already granted, or that match no listed case, add nothing.
     */
    private fun dealPermissionInfo(permissions: Array<String>) :ArrayList<PermissionInfoData>{
        val list = ArrayList<PermissionInfoData>()
        permissions.forEach { item ->
            if (ContextCompat.checkSelfPermission(this, item) !=  PackageManager.PERMISSION_GRANTED){
                //不允许权限就添加
                when (item) {
                    Manifest.permission.POST_NOTIFICATIONS -> {
                        if (list.firstOrNull { it.title == "发布通知权限使用说明" } == null) {
                            list.add(PermissionInfoData("发布通知权限使用说明", "用于为您推送消息服务"))
                        }
                    }

                    Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION -> {
                        if (list.firstOrNull { it.title == "定位/GPS权限使用说明" } == null) {
                            list.add(PermissionInfoData("定位/GPS权限使用说明", "用于蓝牙搜索服务、蓝牙连接、访问地图、访问位置等相关功能"))
                        }
                    }

                    // The three Bluetooth permissions share a single entry.
                    Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_ADVERTISE,
                    Manifest.permission.BLUETOOTH_SCAN -> {
                        if (list.firstOrNull { it.title == "蓝牙权限使用说明" } == null) {
                            list.add(PermissionInfoData("蓝牙权限使用说明", "用于蓝牙搜索、蓝牙连接、蓝牙打印等相关功能"))
                        }
                    }

                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_MEDIA_IMAGES,
                    Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_VIDEO,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE -> {
                        if (list.firstOrNull { it.title == "读写权限使用说明" } == null) {
                            list.add(PermissionInfoData("读写权限使用说明", "用于访问相册、相机拍照、保存图片、分享微信等功能使用时的相关功能"))
                        }
                    }

                    Manifest.permission.CALL_PHONE -> {
                        if (list.firstOrNull { it.title == "拨打电话权限使用说明" } == null) {
                            list.add(PermissionInfoData("拨打电话权限使用说明", "用于为您提供拨打电话服务"))
                        }
                    }

                    Manifest.permission.CAMERA -> {
                        if (list.firstOrNull { it.title == "相机权限使用说明" } == null) {
                            list.add(PermissionInfoData("相机权限使用说明", "用于帮助您完成音视频信息发布时需要使用该权限的相关功能"))
                        }
                    }

                    Manifest.permission.RECORD_AUDIO -> {
                        if (list.firstOrNull { it.title == "录制音频权限使用说明" } == null) {
                            list.add(PermissionInfoData("录制音频权限使用说明", "用于帮助您完成录制音频时需要使用该权限的相关功能"))
                        }
                    }
                }
            }
        }

        return list
    }

    /**
     * 权限申请回调
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Results for any other request code are ignored, and in that case the activity does not
        // finish.
        if (requestCode != RC_REQUEST_PERMISSION) {
            return
        }

        //映射shouldShowRequestPermissionRationale的值
        val shouldShowRequestPermissionRationale = BooleanArray(permissions.size)
        // Rationale flags are read right after the result arrives. The second method uses them to
        // tell a denial that can be asked again from one that cannot.
        for (i in shouldShowRequestPermissionRationale.indices) {
            shouldShowRequestPermissionRationale[i] = shouldShowRequestPermissionRationale(permissions[i])
        }

        onRequestPermissionsResult(permissions, grantResults, shouldShowRequestPermissionRationale
        )
    }

    /**
     * Assumes grantResults and the flags array line up with permissions by index. For example, if
     * three permissions come back and one is denied, that one triggers shouldShowRational or
     * onPermissionReject, granted ends at 2 out of 3, and no success is reported. Empty arrays
     * produce no callbacks at all.
     */
    fun onRequestPermissionsResult(permissions: Array<String>, grantResults: IntArray, shouldShowRequestPermissionRationale: BooleanArray) {
        var length = permissions.size
        var granted = 0

        for (i in 0 until length) {
            //拒绝
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                if (CALLBACK != null) {
                    if (shouldShowRequestPermissionRationale[i]) {
                        if (CALLBACK != null) {
                            CALLBACK!!.shouldShowRational(permissions[i])
                        }
                    } else {
                        if (CALLBACK != null) {
                            CALLBACK!!.onPermissionReject(permissions[i])
                        }
                    }
                }
            } else {
                granted++
            }
        }

        //全部同意后调用Success方法
        if (length > 0 && granted == length) {
            if (CALLBACK != null) {
                if (CALLBACK != null) {
                    CALLBACK!!.onPermissionGranted(SPECIAL)
                }
            }
        }
        // Every result that reaches this method closes the activity, whatever the outcome.
        finish()
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result other than OK shows the settings hint, whatever the request code.
        if (resultCode == RESULT_OK) {
            if (requestCode == SPECIAL_WRITE) {
                if (CALLBACK != null) {
                    CALLBACK!!.onPermissionGranted(-1)
                }
            }
        } else {
            Toast.makeText(this, "请您前往系统设置进行开启", Toast.LENGTH_SHORT).show()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The check uses reference identity, so a callback stored by a later request() stays in
        // place.
        if (CALLBACK === ownCallback) {
            CALLBACK = null
        }
    }
}
