/*
 * Downloads an APK from a URL while a non-cancelable progress dialog is shown, then hands the
 * saved file to the system installer. showDownloadDialog stores the URL, builds and shows the
 * dialog, then calls downloadApk. downloadApk calls initParam to derive the target file, then
 * starts the download; the listener drives the progress bar and calls installApk on success. The
 * Cancel button dismisses the dialog, cancels the download and notifies the UpdateCallback. The
 * shared fields a_url, mSavePath and apkFile are set in that order, so installApk depends on
 * initParam having run for the same URL.
 */
package com.syvolio.core.update;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.view.View;
import android.widget.ProgressBar;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.peltafen.common.GlobalApplication;
import com.peltafen.common.downupload.DownLoadManager;
import com.peltafen.common.downupload.OnDownloadListener;
import com.peltafen.common.utils.LogUtil;
import com.peltafen.utils.utils.FileUtils;
import com.peltafen.utils.utils.ThreadUtils;
import com.peltafen.utils.utils.ToastUtils;
import com.peltafen.utils.utils.UIUtils;
import com.syvolio.core.R;

import java.io.File;

// @Description: 下载最新版本APK
public class UpdateManager {
    /* 下载 */
    private Dialog mDownloadDialog;
    /**
     * Used for the dialog builder, package name, package manager and startActivity; on Android
     * 8.0+ without install permission it is cast to Activity, so there it must be an Activity.
     */
    private Context mContext;
    private ProgressBar mProgress;
    private int                   progress;
    private DownLoadManager       mDownLoadManager;
   /**
    * Set by showDownloadDialog; initParam and installApk each derive the file name from it, so it
    * must not change between download and install.
    */
   String                        a_url;
    private Uri                   apkUri;
    private File                  apkFile;
    //保存安装包的路径
    private String mSavePath;
private UpdateCallback callback;
    public UpdateManager(Context context) {
        mContext = context;
    }

    /**
     * The download starts right after the dialog is shown; update may be null, and then Cancel
     * only dismisses the dialog and stops the download.
     */
    public void showDownloadDialog(String a_url, UpdateCallback update) {
        this.a_url=a_url;
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("正在更新");
        // 给下载对话框增加进度条
        View view = UIUtils.inflate(GlobalApplication.getContext(), R.layout.softupdate_progress);
        mProgress = (ProgressBar) view.findViewById(R.id.update_progress);

        builder.setView(view);
        // Back press and outside touches do not close the dialog, so the Cancel button is the
        // user's only way out.
        builder.setCancelable(false);
        builder.setNegativeButton("取消", (dialog, which) -> {
            dialog.dismiss();
            // 取消 下载

            if (mDownLoadManager != null) {
                mDownLoadManager.cancelDownLoad();
            }
            if (update != null) {
                update.cancelUpdate();
            }
        });
        mDownloadDialog = builder.create();
        mDownloadDialog.show();
        // 下载apk
        downloadApk(update);
    }

    /**
     * Places the APK in the app-specific external Downloads directory, named after the last part
     * of the URL. Any exception is swallowed, leaving mSavePath and apkFile as they were (null on
     * the first call).
     */
    private void initParam() {
        try {
            //APP的保存路径
            mSavePath = GlobalApplication.getContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getPath();

            //保存到本地名称
            apkFile = new File(mSavePath, FileUtils.getNameFromUrl(a_url));

        } catch (Exception e) {


        }
    }

    // 下载APP

    private void downloadApk(UpdateCallback callback) {
        // Must run first, because the download target below is apkFile's path.
        initParam();
        // One manager is created lazily and reused across later downloads on this instance.
        if (mDownLoadManager == null) {
            mDownLoadManager = new DownLoadManager();
        }
        mDownLoadManager.download(a_url, apkFile.getPath(), new OnDownloadListener() {
           // 失败
           @Override
           public void onDownloadFailed() {
               LogUtil.d("下载失败");

               LogUtil.d("线程id= " + Thread.currentThread().getName());
               // The toast is posted to the UI thread, whatever thread delivers the failure
               // callback.
               ThreadUtils.runOnUiThread(()->{
                   ToastUtils.showToast("下载失败，请到应用市场下载安装");
               });

           }

           @Override
           public void onDownloadSuccess() {
               LogUtil.d("下载成功");

               LogUtil.d("线程id= " + Thread.currentThread().getName());
               // installApk runs directly on the thread that delivers the success callback.
               installApk();

           }

           @Override
           public void onDownloading(long current, long total, boolean isDownloading) {

               // Float math gives the percentage; for example, current 2,500,000 of total
               // 10,000,000 gives 250,000,000 / 10,000,000 = 25.
               progress = (int) ((current * 100f) / total);
               mProgress.setProgress(progress);
           }


       });
    }

    private void installApk() {

        // Re-derives the path from a_url rather than reading apkFile; if the file is absent,
        // nothing is installed.
        if (!new File(mSavePath, FileUtils.getNameFromUrl(a_url)).exists()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { //大于等于版本7.0
            //获取uri
            String authority = mContext.getPackageName() + ".provider";    //参数二:清单文件中provider节点里面的authorities
            apkUri = FileProvider.getUriForFile(mContext, authority, apkFile);

            // setFlags replaces all flags, so this branch grants only read access and does not add
            // FLAG_ACTIVITY_NEW_TASK.
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); //对目标应用临时授权该Uri所代表的文件读权限
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            // On 8.0+ it checks whether unknown-source installs are allowed and, if not, requests
            // the permission. The installer intent is still started below either way.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { //适配8.0代码
                //先判断是否有安装未知来源应用的权限
                boolean haveInstallPermission = mContext.getPackageManager().canRequestPackageInstalls();
                if (!haveInstallPermission) {
                    //没有权限

                    //请求安装未知应用来源的权限
                    ActivityCompat.requestPermissions((Activity) mContext, new String[]{Manifest.permission.REQUEST_INSTALL_PACKAGES}, 6666);
                }

            }
        } else {//小于版本7.0
            // Before 7.0 a plain file URI is accepted, and NEW_TASK allows starting from a
            // non-Activity context.
            intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Starts the installer only if some activity resolves the intent, which avoids
        // ActivityNotFoundException.
        if (mContext.getPackageManager().queryIntentActivities(intent, 0).size() > 0) {


            //弹出是否安装界面
            mContext.startActivity(intent);
        }
    }

    /**
     * Invoked only when the user taps Cancel in the progress dialog.
     */
    public interface UpdateCallback {
        void cancelUpdate();
    }


    /**
     * Opens the system screen for allowing installs from unknown sources, an API from Android 8.0;
     * NEW_TASK lets it start from any context.
     */
    private void startInstallPermissionSettingActivity() {
        //注意这个是8.0新API
        Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }


}
