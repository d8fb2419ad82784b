/*
 * Robolectric tests for the inspection flow: main screen counts, the task list, filling and
 * submitting the form, the stored record, and the image and video previews. Each test starts
 * logged in through ServerRule with all four permissions the app asks for granted, so no
 * permission dialog interrupts. StreetGeocoder replaces the geocoder so any position resolves to
 * STREET. Tests that need a position first give the location manager a GPS fix. takeWithCamera
 * plays the camera's part, and server queries read back what the app stored.
 */
package com.garsarel.qujiang;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.VideoView;

import com.garsarel.qujiang.activity.CameraActivity;
import com.garsarel.qujiang.activity.ImagePreviewActivity;
import com.garsarel.qujiang.activity.MainActivity;
import com.garsarel.qujiang.activity.RecordInfoActivity;
import com.garsarel.qujiang.activity.RecordListActivity;
import com.garsarel.qujiang.activity.TaskInfoActivity;
import com.garsarel.qujiang.activity.TaskListActivity;
import com.garsarel.qujiang.activity.UserInfoActivity;
import com.garsarel.qujiang.activity.VideoPreviewActivity;
import com.garsarel.qujiang.bean.TaskBean;
import com.garsarel.qujiang.utils.LocationUtil;
import com.garsarel.qujiang.view.QuestionView;
import com.amap.api.location.AMapLocation;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import static com.garsarel.qujiang.ServerRule.started;
import static com.garsarel.qujiang.ServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = InspectionTest.StreetGeocoder.class)
public class InspectionTest {

    private static final String PHONE = "13800000001";
    private static final String STREET = "曲江新区雁塔南路";

    @Rule
    public ServerRule server = new ServerRule();

    private final Application app = RuntimeEnvironment.getApplication();
    private String token;

    @Before
    public void logIn() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // The token is kept for the direct server queries that check what the form submitted.
        token = server.login(PHONE);
    }

    private void giveTheDeviceAFix() {
        // A fix stamped with the current time.
        // withoutALocationTheFormSaysSoAndBackAsksBeforeLeaving skips this call and gets no
        // address.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(34.2);
        fix.setLongitude(108.9);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /**
     * The device's geocoder, which knows the street at every position.
     */
    @Implements(Geocoder.class)
    public static class StreetGeocoder {
        @Implementation
        protected static boolean isPresent() {
            // Geocoder.isPresent must report true, or a caller checking it would never ask for an
            // address.
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.CHINA);
            address.setAddressLine(0, STREET);
            return Collections.singletonList(address);
        }
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Plays the camera app's part: CameraActivity is started as TaskInfoActivity started it, the
     * capture is written where it asked, and its result goes back to the form.
     */
    private void takeWithCamera(Activity form, View slot, boolean video) throws Exception {
        slot.performClick();
        // CameraActivity is built from the exact intent the form sent.
        Intent cameraIntent = started(form, CameraActivity.class);
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, cameraIntent).setup().get();
        // CameraActivity in turn starts a system capture. Its EXTRA_OUTPUT URI is where the file
        // must be written.
        Intent capture = shadowOf(camera).getNextStartedActivityForResult().intent;
        assertEquals(video ? MediaStore.ACTION_VIDEO_CAPTURE : MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // An 8x8 frame. A photo is written as a JPEG at quality 90. A video file gets a few bytes,
        // and the frame is registered as its image at time 0 so a cover can be read from it.
        Bitmap frame = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        try (OutputStream out = app.getContentResolver().openOutputStream(output)) {
            if (video) {
                out.write("mp4 bytes".getBytes());
            } else {
                frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
        if (video) {
            // ShadowMediaMetadataRetriever matches frames by path. The path is rebuilt as
            // files/camera plus the URI's last segment, which must be where the output URI points.
            String path = new File(new File(app.getFilesDir(), "camera"), output.getLastPathSegment()).getPath();
            ShadowMediaMetadataRetriever.addFrame(path, 0, frame);
        }
        // CameraActivity gets the capture result and finishes. Its own result code and intent are
        // then passed back to the form.
        shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, new Intent());
        assertTrue(camera.isFinishing());
        shadowOf(form).receiveResult(cameraIntent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
    }

    /**
     * Option ids are answer numbers: option 1 here is read back from the server as answer 1, and
     * the record shows it as RadioButton id 1.
     */
    private static void answerAll(Activity form, int option) {
        ViewGroup questions = form.findViewById(R.id.questions);
        for (int i = 0; i < questions.getChildCount(); i++) {
            ((RadioGroup) questions.getChildAt(i).findViewById(R.id.option)).check(option);
        }
    }

    private static View firstInRow(Activity activity, int imagesView) {
        // The first view in the first row of an image block's content.
        ViewGroup row = (ViewGroup) ((ViewGroup) activity.findViewById(imagesView).findViewById(R.id.content)).getChildAt(0);
        return row.getChildAt(0);
    }

    /**
     * The form's slots hold the image under its icon.
     */
    private static View firstSlot(Activity form, int imagesView) {
        return ((ViewGroup) firstInRow(form, imagesView)).getChildAt(0);
    }

    /**
     * Screen coordinates let blocks in different parents be compared.
     */
    private static int left(Activity activity, int id) {
        int[] location = new int[2];
        activity.findViewById(id).getLocationOnScreen(location);
        return location[0];
    }

    @Test
    public void mainScreenShowsTheCountsAndOpensTheLists() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView smoke = main.findViewById(R.id.smoke_num);
        // The counts arrive asynchronously, so the test waits for the first one to show.
        waitFor(smoke::isShown);
        assertEquals("2", smoke.getText().toString());
        assertEquals("1", ((TextView) main.findViewById(R.id.wc_num)).getText().toString());
        assertFalse(main.findViewById(R.id.security_num).isShown());
        assertEquals("3", ((TextView) main.findViewById(R.id.message)).getText().toString());

        main.findViewById(R.id.wc_revolution).performClick();
        // wc_revolution opens the task list with type 2.
        assertEquals(2, started(main, TaskListActivity.class).getIntExtra("type", 0));
        ((View) main.findViewById(R.id.bg_text).getParent()).performClick();
        started(main, UserInfoActivity.class);
    }

    @Test
    public void taskListShowsTheDispatchedTasksAndOpensThem() {
        TaskListActivity list = Robolectric.buildActivity(TaskListActivity.class,
                new Intent(app, TaskListActivity.class).putExtra("type", 1)).setup().get();
        ListView rows = list.findViewById(R.id.lv_task_list);
        // Type 1 loads four tasks, and with them listed the submit button stays hidden.
        waitFor(() -> rows.getAdapter().getCount() == 4);
        assertFalse(list.findViewById(R.id.submit).isShown());

        // Opening a row passes its TaskBean under task and the list's type under type.
        rows.performItemClick(null, 2, 0);
        TaskBean task = (TaskBean) started(list, TaskInfoActivity.class).getSerializableExtra("task");
        assertEquals("南广场玄奘像", task.scenic_name);
        rows.performItemClick(null, 3, 0);
        assertEquals(1, started(list, TaskInfoActivity.class).getIntExtra("type", 0));

        // The refresh must end with the spinner stopped once the reload finishes.
        list.onRefresh();
        waitFor(() -> !((android.support.v4.widget.SwipeRefreshLayout) list.findViewById(R.id.refresh_layout)).isRefreshing());

        TaskListActivity none = Robolectric.buildActivity(TaskListActivity.class,
                new Intent(app, TaskListActivity.class).putExtra("type", 3)).setup().get();
        // For type 3 the submit button shows, and it opens a new form carrying type 3.
        waitFor(() -> none.findViewById(R.id.submit).isShown());
        none.findViewById(R.id.submit).performClick();
        assertEquals(3, started(none, TaskInfoActivity.class).getIntExtra("type", 0));
    }

    @Test
    public void aNewInspectionIsCheckedSubmittedAndShownAsARecord() throws Exception {
        giveTheDeviceAFix();
        TaskInfoActivity form = Robolectric.buildActivity(TaskInfoActivity.class,
                new Intent(app, TaskInfoActivity.class).putExtra("type", 1)).setup().get();
        TextView scenic = form.findViewById(R.id.scenic);
        ViewGroup questions = form.findViewById(R.id.questions);
        // The form is ready when the checkpoint label still asks for a choice and three questions
        // have loaded. The address then fills from the geocoder.
        waitFor(() -> "请选择检查点".equals(scenic.getText().toString()) && questions.getChildCount() == 3);
        waitFor(() -> ((TextView) form.findViewById(R.id.address)).getText().toString().equals(STREET));

        form.findViewById(R.id.submit).performClick();
        // Checks run in order: the checkpoint first, then unanswered questions. Each failure only
        // toasts and leaves the form open.
        assertEquals("请选择检查点", toast());

        // The checkpoint: 大雁塔景区 > 北广场 > 北广场音乐喷泉.
        form.findViewById(R.id.scenic_layout).performClick();
        ListView tree = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.treeview);
        assertTrue(shadowOf(app).getLatestPopupWindow().isShowing());
        // The first two clicks open the parent levels. The third picks the leaf at row 2, which
        // sets the label and closes the popup.
        tree.performItemClick(null, 0, 0);
        tree.performItemClick(null, 1, 0);
        tree.performItemClick(null, 2, 0);
        assertEquals("北广场音乐喷泉", scenic.getText().toString());
        assertFalse(shadowOf(app).getLatestPopupWindow().isShowing());

        form.findViewById(R.id.submit).performClick();
        assertEquals("您还有题目未答", toast());
        answerAll(form, 1);

        takeWithCamera(form, firstSlot(form, R.id.images_view), false);
        takeWithCamera(form, firstSlot(form, R.id.video_view), true);
        ((EditText) form.findViewById(R.id.details)).setText("地面有烟头");
        // The counter reads length over limit: the five characters of the text give 5/500.
        assertEquals("5/500", ((TextView) form.findViewById(R.id.details_count)).getText().toString());

        form.findViewById(R.id.submit).performClick();
        // A successful submit finishes the form and opens the record list.
        waitFor(form::isFinishing);
        Intent records = started(form, RecordListActivity.class);

        // The stored task is read back from the server with taskid 1 and fb_taskid 0.
        JsonObject info = server.get("task/info?username=" + PHONE + "&token=" + token + "&taskid=1&fb_taskid=0")
                .getAsJsonObject("task_info");
        assertEquals(1, info.get("sid").getAsInt());
        assertEquals("地面有烟头", info.get("comment").getAsString());
        assertEquals(STREET, info.get("location").getAsString());
        assertEquals(1, info.getAsJsonArray("images").size());
        assertFalse(info.get("video_cover").getAsString().isEmpty());
        // Question index 2 is the third answer, and answerAll gave every question option 1.
        assertEquals(1, info.getAsJsonArray("questions").get(2).getAsJsonObject().get("answer").getAsInt());

        RecordListActivity list = Robolectric.buildActivity(RecordListActivity.class, records).setup().get();
        ListView rows = list.findViewById(R.id.lv_task_list);
        // Two records once loaded, and row 1 is the one just submitted.
        waitFor(() -> rows.getAdapter().getCount() == 2);
        rows.performItemClick(null, 1, 0);
        RecordInfoActivity record = Robolectric.buildActivity(RecordInfoActivity.class,
                started(list, RecordInfoActivity.class)).setup().get();
        waitFor(() -> record.findViewById(R.id.scrollView).isShown());
        assertEquals("北广场音乐喷泉", ((TextView) record.findViewById(R.id.scenic)).getText().toString());
        assertEquals("地面有烟头", ((TextView) record.findViewById(R.id.details)).getText().toString());
        assertEquals(STREET, ((TextView) record.findViewById(R.id.address)).getText().toString());
        assertTrue(record.findViewById(R.id.video_layout).isShown());
        // Each block is indented once, as far as the blocks beside it.
        assertEquals(left(record, R.id.address), left(record, R.id.details));
        assertEquals(left(record, R.id.questions), left(record, R.id.images_view));
        // The saved answer is shown on the first question: its RadioButton with id 1 is checked
        // but disabled.
        QuestionView answered = (QuestionView) ((ViewGroup) record.findViewById(R.id.questions)).getChildAt(0);
        RadioButton chosen = answered.findViewById(1);
        assertTrue(chosen.isChecked());
        assertFalse(chosen.isEnabled());
        firstInRow(record, R.id.images_view).performClick();
        Intent preview = started(record, ImagePreviewActivity.class);
        // Record images are passed to the preview as http URLs.
        assertTrue(preview.getStringArrayListExtra("image_paths").get(0).startsWith("http"));
    }

    @Test
    public void aDispatchedTaskIsSubmittedAndMarkedDone() throws Exception {
        giveTheDeviceAFix();
        // Built by hand with a scenic id and manager fields. The form shows the manager row and
        // does not let the checkpoint be changed.
        TaskBean task = new TaskBean();
        task.taskid = 3;
        task.type = 2;
        task.sid = 5;
        task.scenic_name = "步行街公厕";
        task.manage_name = "钱七";
        task.manage_phone = "13900000005";
        TaskInfoActivity form = Robolectric.buildActivity(TaskInfoActivity.class,
                new Intent(app, TaskInfoActivity.class).putExtra("task", task)).setup().get();
        assertTrue(form.findViewById(R.id.manager_layout).isShown());
        assertFalse(form.findViewById(R.id.scenic).isClickable());
        form.findViewById(R.id.manager_phone).performClick();
        // Tapping the manager's phone starts an intent with a tel: URI.
        assertEquals("tel:13900000005", shadowOf(form).getNextStartedActivity().getData().toString());

        ViewGroup questions = form.findViewById(R.id.questions);
        // This scenic has two questions.
        waitFor(() -> questions.getChildCount() == 2);
        waitFor(() -> ((TextView) form.findViewById(R.id.address)).getText().toString().equals(STREET));
        answerAll(form, 0);
        form.findViewById(R.id.submit).performClick();
        waitFor(form::isFinishing);

        // A stopped LocationUtil locates again when started again.
        LocationUtil locator = new LocationUtil(form);
        List<AMapLocation> fixes = new ArrayList<>();
        // Each start should deliver one more fix to the listener. The second wait shows that
        // stopAMapLocation did not prevent a restart.
        locator.setOnLocationListener(fixes::add);
        locator.startAMapLocation();
        waitFor(() -> fixes.size() == 1);
        locator.stopAMapLocation();
        locator.startAMapLocation();
        waitFor(() -> fixes.size() == 2);

        // The dispatched task is read back from the type-2 list with status 1.
        JsonArray tasks = server.get("task/list?username=" + PHONE + "&token=" + token + "&type=2").getAsJsonArray("tasklist");
        assertEquals(1, tasks.get(0).getAsJsonObject().get("status").getAsInt());
    }

    @Test
    public void withoutALocationTheFormSaysSoAndBackAsksBeforeLeaving() {
        TaskInfoActivity form = Robolectric.buildActivity(TaskInfoActivity.class,
                new Intent(app, TaskInfoActivity.class).putExtra("type", 3)).setup().get();
        // With no fix given, the form shows the address error. The checkpoint still becomes
        // clickable once the questions load.
        waitFor(() -> form.findViewById(R.id.address_error).isShown());
        waitFor(() -> ((ViewGroup) form.findViewById(R.id.questions)).getChildCount() == 2
                && form.findViewById(R.id.scenic_layout).isClickable());
        form.findViewById(R.id.scenic_layout).performClick();
        ListView tree = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.treeview);
        // Two clicks are enough to pick a checkpoint here.
        tree.performItemClick(null, 0, 0);
        tree.performItemClick(null, 1, 0);
        answerAll(form, 0);
        form.findViewById(R.id.submit).performClick();
        // The checkpoint is set and every question answered, so only the missing location blocks
        // the submit.
        assertEquals("位置信息有误", toast());

        // Back shows a dialog first, and the form stays open until its positive button is pressed.
        form.onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(form.isFinishing());
        ShadowDialog.getLatestDialog().findViewById(R.id.positive).performClick();
        assertTrue(form.isFinishing());
    }

    @Test
    public void previewsShowTheirPathsAndATapReturnsThePosition() {
        Intent intent = new Intent(app, ImagePreviewActivity.class)
                .putExtra("image_paths", new String[]{null, "/data/a.jpg", "http://127.0.0.1:18080/files/b.jpg"})
                .putExtra("position", 1);
        ImagePreviewActivity images = Robolectric.buildActivity(ImagePreviewActivity.class, intent).setup().get();
        ViewPager pager = images.findViewById(R.id.banner);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        // Tapping a page closes the preview and returns that page's index as position.
        pager.getChildAt(0).performClick();
        assertTrue(images.isFinishing());
        assertEquals(0, shadowOf(images).getResultIntent().getIntExtra("position", -1));

        VideoPreviewActivity video = Robolectric.buildActivity(VideoPreviewActivity.class,
                new Intent(app, VideoPreviewActivity.class).putExtra("video_path", "/data/v.mp4")).setup().get();
        VideoView player = video.findViewById(R.id.video_view);
        // The path reaches the VideoView unchanged.
        assertEquals("/data/v.mp4", shadowOf(player).getVideoURIString());
    }
}
