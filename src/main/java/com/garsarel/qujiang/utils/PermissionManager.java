/*
 * Requests runtime permissions for an Activity and reports when all of them are held.
 * requestPermissions takes a map from each permission to the label shown to the user, asks the
 * system only for those not yet granted, and calls onHasPermission at once when none are missing.
 * The Activity must forward its onRequestPermissionsResult here. If any requested permission is
 * still denied, a dialog names the denied ones and offers the app settings page or closing the
 * Activity.
 */
package com.garsarel.qujiang.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.garsarel.qujiang.R;
import com.garsarel.qujiang.view.CustomDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * 运行时权限请求
 */
public class PermissionManager {

    /**
     * Results with any other request code are ignored, so the Activity can route all of its
     * results here.
     */
    private static final int REQUEST_CODE = 1;

    private OnPermissionlistener mOnPermissionlistener;

    private HashMap<String, String> mPermissions;

    private CustomDialog mPermissionDialog;

    /**
     * Cleared on each result, so it holds only the permissions denied in the latest round.
     */
    private List<String> deniedPermissions = new ArrayList<>();

    private Activity activity;

    public PermissionManager(Activity context) {
        activity = context;
    }

    public void requestPermissions(HashMap<String, String> permissions) {

        // A null map is ignored: no request is made and the listener is not called.
        if (permissions != null) {

            mPermissions = permissions;

            // Closes any dialog left from an earlier denied round before asking again.
            if (mPermissionDialog != null) {
                if (mPermissionDialog.isShowing()) {
                    mPermissionDialog.dismiss();
                }
            }

            String[] permissionsArray = initPermission();

            if (permissionsArray != null) {
                ActivityCompat.requestPermissions(activity, permissionsArray, REQUEST_CODE);
            } else {
                if (mOnPermissionlistener != null) {
                    mOnPermissionlistener.onHasPermission();
                }
            }
        }

    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // An interrupted request delivers empty arrays and counts as neither granted nor denied.
        if (requestCode == REQUEST_CODE && permissions.length > 0) {

            deniedPermissions.clear();

            for (String permission : permissions) {

                // Denial is judged from the current grant state, not from grantResults, for each
                // permission in the system's result.
                if (ContextCompat.checkSelfPermission(activity, permission)
                        != PackageManager.PERMISSION_GRANTED) {

                    deniedPermissions.add(permission);

                }
            }

            if (deniedPermissions.size() > 0) {

                String errorMessage = getMessage();

                showPermissionDialog(errorMessage);

            } else {

                if (mOnPermissionlistener != null) {
                    mOnPermissionlistener.onHasPermission();
                }
            }
        }

    }


    //获取权限提示语
    private String getMessage() {

        String message = "";

        String line = "\"%s\"、";

        for (String permission : deniedPermissions) {

            String name = mPermissions.get(permission);

            // Each label is quoted and followed by 、, so labels A and B give "A"、"B"、 at this
            // point.
            message += String.format(line, name);
        }

        // Drops the trailing 、 to give "A"、"B". This runs only when at least one permission was
        // denied, so the message is never empty here.
        message = message.substring(0, message.length() - 1);

        return activity.getString(R.string.permission_dialog_message, message);
    }

    private String[] initPermission() {

        List<String> list;

        // The order of the HashMap's keys decides the order in which permissions are requested.
        Set<String> keys = mPermissions.keySet();

        list = new ArrayList<>();

        for (String key : keys) {
            if (ContextCompat.checkSelfPermission(activity, key)
                    != PackageManager.PERMISSION_GRANTED) {
                list.add(key);
            }
        }

        // Stays null when everything is already granted, and that tells requestPermissions to skip
        // the system request.
        String[] permissions = null;

        if (list.size() > 0) {

            permissions = new String[list.size()];

            for (int i = 0; i < list.size(); i++) {
                permissions[i] = list.get(i);
            }
        }

        return permissions;
    }

    private DialogInterface.OnClickListener negative = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            // Refusing in the dialog closes the Activity.
            activity.finish();
        }
    };

    private DialogInterface.OnClickListener positive = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Opens this app's system settings page. Nothing here checks the permissions again
            // afterwards, so requestPermissions has to be called again.
            startAppSettings();
            dialog.dismiss();
        }
    };

    private void startAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + activity.getPackageName()));
        activity.startActivity(intent);
    }

    private void showPermissionDialog(String message) {

        mPermissionDialog = new CustomDialog.Builder(activity)
                .setTitle(activity.getString(R.string.permission_dialog_title))
                .setMessage(message)
                .setNegativeButton(activity.getString(R.string.permission_dialog_negative), negative)
                .setPositiveButton(activity.getString(R.string.permission_dialog_positive), positive)
                .create();
        // Because the dialog is non-cancelable, Back or a tap outside does not dismiss it; the
        // user must pick a button.
        mPermissionDialog.setCancelable(false);
        mPermissionDialog.show();

    }

    public void setOnPermissionlistener(OnPermissionlistener listener) {
        mOnPermissionlistener = listener;
    }

    /**
     * 权限请求结果
     */
    public interface OnPermissionlistener {

        void onHasPermission();

    }
}
