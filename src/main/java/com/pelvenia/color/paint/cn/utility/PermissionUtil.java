/*
 * Checks and requests the phone-state permission for an Activity through a shared static list,
 * which each call clears and refills. Results of a request arrive in the Activity's
 * onRequestPermissionsResult under request code 101.
 */
package com.pelvenia.color.paint.cn.utility;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtil {

    public static List<String> permissionList = new ArrayList<>();

    /**
     * 缺失权限请求码
     */
    public static final int PERMISSIONS_REQUEST_CODE = 101;
    private static final String PERMISSION_PHONE_STATE = Manifest.permission.READ_PHONE_STATE;


    /**
     * 判断是否有被拒绝的权限
     */
    public static boolean isHaveDeniedPermissions(Activity activity) {
        // The list is rebuilt on each call, so afterwards it holds exactly the denied permissions,
        // here at most READ_PHONE_STATE.
        permissionList.clear();
        //READ_PHONE_STATE
        if (ContextCompat.checkSelfPermission(activity, PERMISSION_PHONE_STATE) == PackageManager.PERMISSION_DENIED) {
            permissionList.add(PERMISSION_PHONE_STATE);
        }

        return permissionList.size() > 0;
    }

    /**
     * 直接申请读取手机状态权限，在Activity的onRequestPermissionsResult回调中，
     * 处理用户选择的结果。
     *
     * @param activity 上下文
     */
    public static void requestPermissions(Activity activity) {
        permissionList.clear();
        // The phone-state permission is added whatever its current grant state.
        permissionList.add(PERMISSION_PHONE_STATE);

        if (permissionList.size() > 0) {
            //申请权限
            ActivityCompat.requestPermissions(activity, permissionList.toArray(new String[permissionList.size()]), PERMISSIONS_REQUEST_CODE);
        }

    }

    /**
     * Builds a prompt from a fixed template; any permission other than READ_PHONE_STATE leaves the
     * name part empty, so the template is returned with nothing substituted.
     */
    public static String getMappingText(String permission) {
        String resultString = "";
        switch (permission) {
            case Manifest.permission.READ_PHONE_STATE:
                resultString = "读取手机状态权限";
                break;
        }
        return String.format("需要%s才可以继续哦", resultString);
    }
}
