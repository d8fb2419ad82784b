/*
 * Handles taps on push notifications. It clears the notification bar, reads the push's JSON extra
 * as a TaskBean, and opens the task or feedback screen chosen by its jpush_step. If the main
 * screen already sits at the base of a recent task, only the detail screen opens; otherwise the
 * main screen starts first with the detail screen above it. Broadcasts with any other action are
 * ignored.
 */
package com.garsarel.qujiang.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.garsarel.qujiang.activity.FeedbackInfoActivity;
import com.garsarel.qujiang.activity.MainActivity;
import com.garsarel.qujiang.activity.TaskInfoActivity;
import com.garsarel.qujiang.bean.TaskBean;
import com.garsarel.qujiang.utils.LogUtils;
import com.garsarel.qujiang.utils.SystemUtils;

public class JPushReceiver extends BroadcastReceiver {

    private static final String TAG = "JPushReceiver";
    private static Gson gson = new Gson();

    @Override
    public void onReceive(Context context, Intent intent) {

        // Any exception stops handling and is logged, and then no screen is opened.
        try {

            final Bundle bundle = intent.getExtras();

            String action = intent.getAction();

            if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(action)) {

                //清除通知栏信息
                JPushInterface.clearAllNotifications(context);

                Intent mainIntent = new Intent(context, MainActivity.class);

                // When startActivities is called from a receiver's context, the first intent needs
                // FLAG_ACTIVITY_NEW_TASK, and by default this intent comes first.
                mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                String jpushJson = bundle.getString("cn.jpush.android.EXTRA");

                Intent jPushIntent = null;

                TaskBean task = gson.fromJson(jpushJson, TaskBean.class);

                // jpush_step picks the detail screen; only the task and feedback steps have a
                // case.
                switch (task.jpush_step) {
                    case TaskBean.JPUSH_STEP_TASK:
                        jPushIntent = new Intent(context, TaskInfoActivity.class);
                        break;
                    case TaskBean.JPUSH_STEP_FEEDBACK:
                        jPushIntent = new Intent(context, FeedbackInfoActivity.class);
                        break;
                }

                // The parsed TaskBean reaches the chosen screen under the extra key task.
                jPushIntent.putExtra("task", task);

                // The default order places the main screen beneath the detail screen, so Back from
                // the detail screen leads to it.
                Intent[] intents = {mainIntent, jPushIntent};

                if (SystemUtils.isAppAlive(context, "com.garsarel.qujiang")
                        && SystemUtils.activityIsStart(context, mainIntent)) {

                    // In this case the detail screen comes first in the array, so it takes the
                    // new-task flag itself.
                    jPushIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    intents = new Intent[]{jPushIntent};
                }

                context.startActivities(intents);

            }

        } catch (Exception e) {
            LogUtils.d(TAG, "notification not opened: " + e);
        }
    }

}
