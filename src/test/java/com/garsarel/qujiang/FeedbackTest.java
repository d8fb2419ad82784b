/*
 * Robolectric tests for the personal page, a manager confirming feedback, opened push
 * notifications and the refused-permission dialog. Each test runs against the server provided by
 * ServerRule and logs in through it as an inspector or a manager. Tests then drive activities and
 * use waitFor to hold each check until the asynchronous loads are done. Launches are read back as
 * recorded intents through started, and those intents build the next screen the way the system
 * would.
 */
package com.garsarel.qujiang;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garsarel.qujiang.activity.FeedbackInfoActivity;
import com.garsarel.qujiang.activity.FeedbackListActivity;
import com.garsarel.qujiang.activity.MainActivity;
import com.garsarel.qujiang.activity.RecordListActivity;
import com.garsarel.qujiang.activity.TaskInfoActivity;
import com.garsarel.qujiang.activity.TaskListActivity;
import com.garsarel.qujiang.activity.UserInfoActivity;
import com.garsarel.qujiang.bean.TaskBean;
import com.garsarel.qujiang.utils.SystemUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import static com.garsarel.qujiang.ServerRule.started;
import static com.garsarel.qujiang.ServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    /**
     * The first account acts as the inspector who submits. The second is the manager who receives
     * that feedback.
     */
    private static final String INSPECTOR = "13800000001";
    private static final String MANAGER = "13800000002";

    @Rule
    public ServerRule server = new ServerRule();

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Casts the found view, so the id must belong to a TextView.
     */
    private static String textOf(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void myPageShowsTheCountsAndOpensTheLists() throws Exception {
        server.login(INSPECTOR);
        UserInfoActivity mine = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        // Counts load asynchronously, so the test waits for the task count to show. The
        // inspector's feedback count stays hidden.
        waitFor(() -> mine.findViewById(R.id.task_num).isShown());
        assertEquals("3", textOf(mine, R.id.task_num));
        assertFalse(mine.findViewById(R.id.feedback_num).isShown());

        mine.findViewById(R.id.task).performClick();
        // The task entry opens the task list with no type extra.
        assertFalse(started(mine, TaskListActivity.class).hasExtra("type"));
        mine.findViewById(R.id.record).performClick();
        started(mine, RecordListActivity.class);
        mine.findViewById(R.id.feedback).performClick();
        started(mine, FeedbackListActivity.class);
    }

    @Test
    public void aManagerConfirmsTheInspectionOfTheirSpot() throws Exception {
        String inspectorToken = server.login(INSPECTOR);
        // The inspection is posted straight to task/submit, outside the app. This gives the
        // manager one feedback to count and confirm, with the comment checked later on the detail
        // screen.
        FormBody inspection = new FormBody.Builder().add("scenic_id", "4").add("task_id", "0").add("answer", "{\"4\":0,\"5\":1}")
                .add("location", "东门").add("comment", "缺少洗手液").add("username", INSPECTOR).add("token", inspectorToken).build();
        new OkHttpClient().newCall(new Request.Builder().url(app.getString(R.string.server_address) + "task/submit")
                .post(inspection).build()).execute().close();

        server.login(MANAGER);
        ActivityController<UserInfoActivity> mineScreen = Robolectric.buildActivity(UserInfoActivity.class).setup();
        UserInfoActivity mine = mineScreen.get();
        waitFor(() -> mine.findViewById(R.id.feedback_num).isShown());
        assertEquals("1", textOf(mine, R.id.feedback_num));

        FeedbackListActivity list = Robolectric.buildActivity(FeedbackListActivity.class).setup().get();
        ListView rows = list.findViewById(R.id.lv_task_list);
        // Two rows once loaded. Row 1 is the inspection just posted, as its details show.
        waitFor(() -> rows.getAdapter().getCount() == 2);
        rows.performItemClick(null, 1, 0);
        FeedbackInfoActivity feedback = Robolectric.buildActivity(FeedbackInfoActivity.class,
                started(list, FeedbackInfoActivity.class)).setup().get();
        waitFor(() -> feedback.findViewById(R.id.scrollView).isShown());
        assertEquals("缺少洗手液", textOf(feedback, R.id.details));
        assertEquals("东门公厕", textOf(feedback, R.id.scenic));
        // The posted inspection has no images, so the image block stays hidden.
        assertFalse(feedback.findViewById(R.id.image_layout).isShown());

        feedback.findViewById(R.id.confirm).performClick();
        waitFor(feedback::isFinishing);
        assertEquals("确认成功", ShadowToast.getTextOfLatestToast());
        // Pausing, stopping and restarting the page makes it load its counts again. After the
        // confirmation, the feedback count is hidden again.
        mineScreen.pause().stop().restart();
        waitFor(() -> !mine.findViewById(R.id.feedback_num).isShown());
    }

    private static Intent notification(int step) {
        // The JSON extra carries the task id, type, scenic id, feedback task id and jpush_step.
        // jpush_step decides which screen opens.
        return new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED")
                .putExtra("cn.jpush.android.EXTRA", "{\"taskid\":2,\"type\":1,\"sid\":2,\"fb_taskid\":7,\"jpush_step\":" + step + "}");
    }

    @Test
    public void anOpenedNotificationOpensTheTaskOrTheFeedback() {
        app.sendBroadcast(notification(TaskBean.JPUSH_STEP_TASK));
        waitFor(() -> true);
        // Newest first: the task, then MainActivity beneath it.
        TaskBean task = (TaskBean) started(app, TaskInfoActivity.class).getSerializableExtra("task");
        assertEquals(2, task.taskid);
        // The flag is required: Android needs FLAG_ACTIVITY_NEW_TASK when an activity is started
        // from outside an activity.
        assertTrue((started(app, MainActivity.class).getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // With MainActivity running, only the feedback opens, on top of it.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.processName = app.getPackageName();
        ActivityManager.RunningTaskInfo running = new ActivityManager.RunningTaskInfo();
        running.baseActivity = new ComponentName(app, MainActivity.class);
        ActivityManager manager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(manager).setProcesses(Collections.singletonList(process));
        shadowOf(manager).setTasks(Collections.singletonList(running));
        app.sendBroadcast(notification(TaskBean.JPUSH_STEP_FEEDBACK));
        waitFor(() -> true);
        assertEquals(7, ((TaskBean) started(app, FeedbackInfoActivity.class).getSerializableExtra("task")).fb_taskid);
        // Nothing else was started, so MainActivity was not launched a second time.
        assertNull(shadowOf(app).getNextStartedActivity());

        // Running in the background is not on top.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        // Only the importance changed, with the same process and task lists, yet isTopTask now
        // returns false.
        assertFalse(SystemUtils.isTopTask(app, app.getPackageName()));
    }

    @Test
    public void refusedPermissionsAreNamedAndTheDialogLeadsToSettingsOrCloses() throws Exception {
        server.login(INSPECTOR);
        // From Android 13 on, READ_EXTERNAL_STORAGE is never granted to an app that targets 33 or later.
        assertTrue(app.getApplicationInfo().targetSdkVersion < 33);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        String[] asked = shadowOf(main).getLastRequestedPermission().requestedPermissions;
        // MainActivity asks for three permissions in one request.
        assertEquals(3, asked.length);

        // Every permission comes back refused, under request code 1.
        int[] denied = new int[asked.length];
        java.util.Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        main.onRequestPermissionsResult(1, asked, denied);
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.message);
        assertTrue(message.getText().toString().contains("\"位置权限\""));
        waitFor(() -> true);
        // The dialog content is 280 dp wide. At density 1.5 that is 420 px, and the tolerance of 1
        // absorbs rounding.
        assertEquals(280 * app.getResources().getDisplayMetrics().density, ((View) message.getParent()).getWidth(), 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.positive).performClick();
        // The positive button opens this app's detail page in system settings through a package:
        // URI, and MainActivity keeps running.
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
        assertFalse(main.isFinishing());

        // With the other two granted, the same refusal leaves only location. The message must then
        // equal the template filled with that single name.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE);
        main.onRequestPermissionsResult(1, asked, denied);
        message = ShadowDialog.getLatestDialog().findViewById(R.id.message);
        assertEquals(app.getString(R.string.permission_dialog_message, "\"位置权限\""), message.getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.negative).performClick();
        // The negative button closes MainActivity.
        assertTrue(main.isFinishing());
    }
}
