package com.garsarel.qujiang.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import java.util.List;

public class SystemUtils {

    /**
     * @param context     上下文
     * @param packageName 程序包名
     * @return 程序是否在运行中
     */
    public static boolean isAppAlive(Context context, String packageName) {
        ActivityManager activityManager = (ActivityManager)
                context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfos = activityManager
                .getRunningAppProcesses();
        // Matches the process name exactly, so a process named like pkg:remote does not count.
        for (int i = 0; i < processInfos.size(); i++) {
            if (processInfos.get(i).processName.equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * @param context     上下文
     * @param packageName 程序包名
     * @return 程序是否在前台
     */
    public static boolean isTopTask(Context context, String packageName) {
        ActivityManager activityManager = (ActivityManager)
                context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfos = activityManager
                .getRunningAppProcesses();
        // On top means the named process runs with foreground importance. A null list, or one
        // without the process, counts as not on top.
        if (processInfos != null) {
            for (ActivityManager.RunningAppProcessInfo info : processInfos) {
                if (info.processName.equals(packageName)) {
                    return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        return false;
    }

    /**
     * @param context Context
     * @param intent  Intent
     * @return 判断指定Acitivity是否已经存在于Task里
     */
    public static boolean activityIsStart(Context context, Intent intent) {
        // Resolves the intent to its component; an intent with no matching activity returns false.
        ComponentName cmpName = intent.resolveActivity(context.getPackageManager());
        if (cmpName != null) {
            ActivityManager am = (ActivityManager) context.
                    getSystemService(Context.ACTIVITY_SERVICE);
            // On recent Android releases this returns only the calling app's own tasks.
            List<ActivityManager.RunningTaskInfo> taskInfoList =
                    am.getRunningTasks(10);

            //获取最近10个运行的 task
            for (ActivityManager.RunningTaskInfo taskInfo : taskInfoList) {
                // True only if the activity is the root of one of the ten most recent tasks, not
                // merely somewhere inside one.
                if (taskInfo.baseActivity.equals(cmpName)) {
                    return true;
                }
            }
        }
        return false;
    }

}
