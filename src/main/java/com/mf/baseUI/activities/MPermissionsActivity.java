/*
 * Runtime-permission helper that subclasses drive through requestPermission and the
 * permissionSuccess and permissionFail hooks. A request stores its code and reports success at
 * once when every permission is already granted or the device predates Android M; otherwise it
 * asks the system for the missing ones. onRequestPermissionsResult matches that stored code,
 * reports success only when every result is granted, and on any denial reports failure and shows a
 * dialog that leads to the app settings or finishes the activity. The activity's base context is
 * also wrapped with a preferred locale when one is set.
 */
package com.mf.baseUI.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.mf.col.MyApplication;
import com.mf.col.R;
import com.mf.utils.LanContextWrapper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MPermissionsActivity extends AppCompatActivity {

    private final String TAG = "MPermissions";
    /**
     * Request code matched by onRequestPermissionsResult; each requestPermission call overwrites
     * it, so only results for the latest request reach permissionSuccess or permissionFail.
     */
    public int REQUEST_CODE_PERMISSION = 0x99;

    /**
     * 从请求权限列表中 选择 未授权权限
     */
    private List<String> getDeniedPermissions(String[] permissions) {
        List<String> result = new ArrayList<>();
        for (String permission : permissions) {
            // A permission is included when it is not granted, or when the rationale check returns
            // true.
            if (ContextCompat.checkSelfPermission(this, permission)
                    != PackageManager.PERMISSION_GRANTED || ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                result.add(permission);
            }
        }
        return result;
    }

    /**
     * 转入需要申请的权限
     *
     * @param permissions
     * @param requestCode 标识 权限申请 请求码
     */
    public void requestPermission(String[] permissions, int requestCode) {
        this.REQUEST_CODE_PERMISSION = requestCode;
        // When everything is already granted, or below Android M, success is reported at once
        // without a system dialog.
        if (checkPermissions(permissions)) {
            permissionSuccess(REQUEST_CODE_PERMISSION);
        } else {
            List<String> needPermissions = getDeniedPermissions(permissions);
            ActivityCompat.requestPermissions(this, needPermissions.toArray(new String[needPermissions.size()]), REQUEST_CODE_PERMISSION);
        }
    }

    /**
     * 检测权限组是否全部授权
     */
    protected boolean checkPermissions(String[] permissions) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission)
                    != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 获取请求权限的回调结果
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Results for other request codes skip the success and failure hooks but still reach the
        // superclass.
        if (requestCode == REQUEST_CODE_PERMISSION) {
            if (verifyPermissions(grantResults)) {
                permissionSuccess(REQUEST_CODE_PERMISSION);
            } else {
                permissionFail(REQUEST_CODE_PERMISSION);
                // After any denial, the dialog lets the user open the app's settings page or
                // finish the activity.
                showTipsDialog();
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 确认所有的权限是否都已授权
     */
    private boolean verifyPermissions(int[] grantResults) {
        // An empty result array, as from a cancelled request, grants nothing.
        if (grantResults.length == 0) {
            return false;
        }
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 显示提示对话框
     */
    private void showTipsDialog() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.warn_tip)
                .setMessage(R.string.update_permission_setting_for_it)
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startAppSettings();
                    }
                }).show();
    }

    /**
     * 启动应用的设置
     */
    private void startAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package: URI points the settings screen at this app's own details page.
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivityForResult(intent, 4131);
    }

    /**
     * 权限申请通过
     */
    public void permissionSuccess(int requestCode) {
        // Hook for subclasses; the default implementation only logs the request code.
        Log.e("print", "get permission success +=" + requestCode);
    }

    /**
     * 权限申请拒绝
     */
    public void permissionFail(int requestCode) {
        Log.e("print", "get permission fail +=" + requestCode);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // When a preferred locale is returned, the base context is wrapped for it before
        // attaching, so resources resolve in that language; null attaches the context unchanged.
        Locale locale = MyApplication.getPreferredLan(newBase,-1);
        if(locale != null) {
            super.attachBaseContext(LanContextWrapper.wrap(newBase, locale));
        }else{
            super.attachBaseContext(newBase);
        }
    }
}
