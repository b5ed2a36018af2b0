/*
 * Gates camera, image and file-storage work behind Android permissions and then runs a callback
 * passed in by the caller. The public entry points pick a private method by SDK level, and those
 * private methods only invoke the callback, so any permission prompt rests on the @Permission
 * declarations they carry. On SDK 30 and up, storage instead checks all-files access directly and,
 * when it is missing, opens the system settings screen without running the callback.
 */
package com.syvolio.core.utils

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Environment
import android.provider.Settings

import com.peltafen.common.permission.Permission

class PermissionUtils {

    companion object {
        fun getCamera(linear: () -> Unit) {
            // The highest threshold is tested first so that each SDK matches exactly one branch;
            // for example, SDK 31 fails the 33 check and passes the 30 check, reaching
            // cameraAndImgMore30.
            if (Build.VERSION.SDK_INT >= 33) {
                cameraAndImgMore33(linear)
            } else if (Build.VERSION.SDK_INT >= 30) {
                cameraAndImgMore30(linear)
            } else {
                cameraAndImgLess30(linear)
            }

        }

        /**
         * 获取拍照相机和读取文件权限
         */
        @Permission(
            permissions = [
                Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ],
            rejects = [
                "app需请求相机权限提供拍照服务",
                "app需请求读写权限提供选择图片服务",
                "app需请求读写权限提供选择图片服务",
            ]
        )
        private fun cameraAndImgLess30(linear: () -> Unit) {
            linear.invoke()
        }

        /**
         * 获取拍照相机和读取文件权限（30以上）
         */
        @Permission(
            permissions = [
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
            ],
            rejects = [
                "app需请求相机权限提供拍照服务",
                "app需请求读写权限提供选择图片服务",
                "app需请求读写权限提供选择图片服务",
            ]
        )
        private fun cameraAndImgMore30(linear: () -> Unit) {
            linear.invoke()
        }

        /**
         * 获取拍照相机和图片权限（33以上）
         */
        @Permission(
            permissions = [
                Manifest.permission.CAMERA,
                Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
            ],
            rejects = [
                "app需请求相机权限提供拍照服务",
                "app需请求读写权限提供选择图片服务",
                "app需请求读写权限提供选择图片服务",
            ]
        )
        /**
         * From SDK 33, image reading is declared with READ_MEDIA_IMAGES rather than
         * READ_EXTERNAL_STORAGE.
         */
        private fun cameraAndImgMore33(linear: () -> Unit) {
            linear.invoke()
        }

        /**
         * 读取本地文件
         */
        fun readAndWrite(context: Context, linear: () -> Unit) {

            if (Build.VERSION.SDK_INT >= 30) {
                checkStorageManagerPermission(context, linear)
            } else {
                writeLess30(linear)
            }
        }

        /**
         * 安卓30以上直接执行回调
         */
        @SuppressLint("SdCardPath")
        private fun writeMore30(linear: () -> Unit) {
            linear.invoke()
        }

        /**
         * 安卓30以上管理所有文件权限
         */
        fun checkStorageManagerPermission(context: Context, linear: () -> Unit) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // When access is missing, the callback is not run, so the caller has to call again
                // after the user returns from settings.
                if (!Environment.isExternalStorageManager()) {
                    val intent =
                        Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION)
                    // Starting an activity from a context that is not an Activity, such as an
                    // application context, requires this flag.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    context.startActivity(intent)
                } else {
                    linear.invoke()
                }
            } else {
                // Below SDK 30 there is no all-files access to check, so the callback runs at
                // once; readAndWrite never reaches this branch.
                linear.invoke()
            }
        }

        /**
         * 读写权限
         */
        @Permission(
            permissions = [Manifest.permission.WRITE_EXTERNAL_STORAGE],
            rejects = [
                "app需请求读写权限提供选择图片服务",
                "app需请求读写权限提供选择图片服务"
            ]
        )
        /**
         * Used by readAndWrite below SDK 30, where the write storage permission is declared
         * instead of all-files access.
         */
        private fun writeLess30(linear: () -> Unit) {

            linear.invoke()
        }
    }


}
