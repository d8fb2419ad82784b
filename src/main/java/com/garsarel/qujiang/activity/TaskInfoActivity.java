/*
 * Builds and submits one inspection record: the user picks a checkpoint, answers the fetched
 * questions, adds up to six photos and one video from CameraActivity, and the device location is
 * attached. The checkpoint comes either from a TaskBean passed in the intent or from a dropdown
 * popup filled by the scenic list request. Three models do the network work and report back
 * through the listener fields, and LocationUtil reports fixes through onLocation. submitTask
 * checks the checkpoint, the answers and the location in turn, fills the shared params map
 * (checkAnswer writes the answer string into it) and hands it to the submit model with the
 * captured files. initListener registers callbacks on the models and popup that initContentView
 * and initView create, so those must run first.
 */
package com.garsarel.qujiang.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.garsarel.qujiang.R;
import com.garsarel.qujiang.bean.Question;
import com.garsarel.qujiang.bean.ScenicBean;
import com.garsarel.qujiang.bean.TaskBean;
import com.garsarel.qujiang.model.QuestionModel;
import com.garsarel.qujiang.model.QuestionModelImpl;
import com.garsarel.qujiang.model.ScenicListModel;
import com.garsarel.qujiang.model.ScenicListModelImpl;
import com.garsarel.qujiang.model.SubmitModel;
import com.garsarel.qujiang.model.SubmitModelImpl;
import com.garsarel.qujiang.utils.DensityUtil;
import com.garsarel.qujiang.utils.LocationUtil;
import com.garsarel.qujiang.view.CustomDialog;
import com.garsarel.qujiang.view.ImagesView;
import com.garsarel.qujiang.view.MyScrollView;
import com.garsarel.qujiang.view.QuestionView;
import com.garsarel.qujiang.view.ScenicListPop3;
import com.garsarel.qujiang.view.TitleBar;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 获取任务／新建任务
 */
public class TaskInfoActivity extends BaseActivity
        implements LocationUtil.OnLocationListener, ScenicListPop3.OnItemClickListener {

    private static final String TAG = "TaskInfoActivity";

    /**
     * Request code for photo capture; onActivityResult uses it to tell a photo result from a video
     * result.
     */
    private static final int START_ACTIVITY_RESULT_CODE_IMAGE = 100;
    private static final int START_ACTIVITY_RESULT_CODE_VIDEO = 200;

    /**
     * The same value sizes imagePaths and caps the photo ImagesView, so slot indexes and stored
     * paths stay aligned.
     */
    private static final int IMAGE_COUNT = 6;

    private TitleBar mTitleBar;

    private ImagesView mImageView;
    private ImagesView mVideoView;
    private TextView submit;
    private LinearLayout questions;
    private EditText details;

    private TextView tvScenic;
    private TextView address;
    private TextView questionHint;
    private TextView addressError;
    private TextView detailsCount;
    private MyScrollView mScrollView;
    private View focusUp;
    private View dropUpClose;
    private View dropDownOpen;
    private View scenicLayout;

    private TextView tvTaskName;
    private TextView tvManagerName;
    private TextView tvManagerPhone;

    private RelativeLayout managerLayout;

    /**
     * Built on first use in showFinishDialog and reused afterwards.
     */
    private CustomDialog finishDialog;

    private TaskBean taskBean;

    /**
     * One intent object serves both photo and video capture; the "state" extra is overwritten
     * before each launch so the mode always matches the request.
     */
    private Intent mCameraIntent;

    private ScenicListPop3 scenicListPop;

    private AMapLocation mAMapLocation;

    /**
     * Photos to upload, keyed by a file name made from the capture time and passed whole to the
     * submit model.
     */
    private HashMap<String, File> images;
    /**
     * Slot index of the last tapped photo, set before the camera opens and read in
     * onActivityResult to store the returned path in that slot.
     */
    private int mImageCurrentIndex;
    /**
     * Path per photo slot; a null or empty entry means the slot is free and a tap opens the camera
     * instead of the preview.
     */
    private String[] imagePaths;

    private SubmitModel mSubmitModel;
    private QuestionModel mQuestionModel;
    private ScenicListModel mScenicListModel;

    /**
     * Request parameters, reused across submits; submitTask clears it first and checkAnswer adds
     * the answer entry.
     */
    private HashMap<String, String> params = new HashMap<>();

    private LocationUtil mLocationUtil;

    /**
     * -1 means no checkpoint has been chosen, and submitTask refuses to send in that state.
     */
    private int scenicId = -1;
    /**
     * Task type from the intent extra, or from the TaskBean when one is passed; -1 when neither
     * supplies one.
     */
    private int type;

    private File videoFile;
    private File videoImageFile;
    /**
     * Null until a video with its thumbnail has come back from the camera; the video slot uses
     * this to choose between capturing and previewing.
     */
    private String videoPath;

    /**
     * Maps each requested permission to the label handed to the permission manager in initData.
     */
    private HashMap<String, String> mPermissions = new HashMap<String, String>() {
        {
            put(Manifest.permission.READ_PHONE_STATE, "电话权限");
            put(Manifest.permission.ACCESS_FINE_LOCATION, "位置权限");
        }
    };

    /**
     * Creates the path array, upload map, models and location helper that the later setup steps
     * and listeners rely on.
     */
    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_task_info);
        images = new HashMap<>();
        imagePaths = new String[IMAGE_COUNT];

        mSubmitModel = new SubmitModelImpl();
        mQuestionModel = new QuestionModelImpl();
        mScenicListModel = new ScenicListModelImpl();

        mLocationUtil = new LocationUtil(this);
    }

    /**
     * Finds the views and caps the photo grid at IMAGE_COUNT slots and the video grid at a single
     * slot.
     */
    @Override
    protected void initView() {

        initTitleBar();
        initPopWin();

        tvScenic = (TextView) findViewById(R.id.scenic);
        scenicLayout = findViewById(R.id.scenic_layout);

        dropUpClose = findViewById(R.id.drop_up_close);
        dropDownOpen = findViewById(R.id.drop_down_open);

        tvManagerName = (TextView) findViewById(R.id.manager_name);
        tvManagerPhone = (TextView) findViewById(R.id.manager_phone);
        tvTaskName = (TextView) findViewById(R.id.task_name);

        managerLayout = (RelativeLayout) findViewById(R.id.manager_layout);

        mImageView = (ImagesView) findViewById(R.id.images_view);
        mImageView.setMaxImageCount(IMAGE_COUNT);
        mImageView.setType(ImagesView.TYPE_IMAGE);

        mVideoView = (ImagesView) findViewById(R.id.video_view);
        mVideoView.setMaxImageCount(1);
        mVideoView.setType(ImagesView.TYPE_VIDEO);

        submit = (TextView) findViewById(R.id.submit);
        questions = (LinearLayout) findViewById(R.id.questions);
        questionHint = (TextView) findViewById(R.id.question_hint);
        address = (TextView) findViewById(R.id.address);
        addressError = (TextView) findViewById(R.id.address_error);
        details = (EditText) findViewById(R.id.details);
        detailsCount = (TextView) findViewById(R.id.details_count);
        mScrollView = (MyScrollView) findViewById(R.id.scrollView);
        focusUp = findViewById(R.id.focus_up);
    }

    private void initPopWin() {
        scenicListPop = new ScenicListPop3(this);
    }

    /**
     * Closing the popup restores the down arrow and unlocks scrolling; popWinShow locks the scroll
     * view so the page cannot move under the open dropdown.
     */
    private void popWinDismiss() {
        dropDownOpen.setVisibility(View.VISIBLE);
        dropUpClose.setVisibility(View.GONE);
        scenicListPop.dismiss();
        mScrollView.setScrollable(true);
    }

    private void popWinShow() {
        mScrollView.setScrollable(false);
        dropDownOpen.setVisibility(View.GONE);
        dropUpClose.setVisibility(View.VISIBLE);
        scenicListPop.showAsDropDown(scenicLayout, 0, 0);
    }

    /**
     * The back action goes through the same exit confirmation as onBackPressed.
     */
    private void initTitleBar() {
        mTitleBar = (TitleBar) findViewById(R.id.titleBar);
        mTitleBar.setTitle("新建任务");
        mTitleBar.addLeftAction(new TitleBar.ImageAction(R.drawable.action_bar_back_select) {
            @Override
            public void performAction(View view) {
                showFinishDialog();
            }
        });
    }

    private void showFinishDialog() {
        if (finishDialog == null) {
            finishDialog = new CustomDialog.Builder(this)
                    .setTitle("提示")
                    .setMessage("确定要退出？")
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).setPositiveButton("退出", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finish();
                        }
                    }).create();
        }
        finishDialog.show();
    }

    @Override
    protected void initListener() {
        // The activity itself receives these clicks; the matching actions are listed in bindClick
        // by view id.
        submit.setOnClickListener(this);
        focusUp.setOnClickListener(this);
        scenicLayout.setOnClickListener(this);
        addressError.setOnClickListener(this);
        tvScenic.setOnClickListener(this);
        questionHint.setOnClickListener(this);
        scenicListPop.setOnItemClickListener(this);

        // mImageCurrentIndex is set before the camera opens so the result lands in the tapped
        // slot; filled slots open the preview with all paths and the tapped position.
        mImageView.setOnImageClickListener(new ImagesView.OnImageClickListener() {
            @Override
            public void onImageClick(int index) {
                hideSoftInput();
                mImageCurrentIndex = index;

                String url = imagePaths[index];
                if (url == null || url.isEmpty()) {
                    startCameraActivityForImage();
                } else {
                    Intent intent = new Intent(TaskInfoActivity.this, ImagePreviewActivity.class);
                    intent.putExtra("image_paths", imagePaths);
                    intent.putExtra("position", index);
                    startActivity(intent);
                }
            }
        });

        // Only one video is kept: with no stored path a tap records one, otherwise it opens the
        // preview of the stored video.
        mVideoView.setOnImageClickListener(new ImagesView.OnImageClickListener() {
            @Override
            public void onImageClick(int index) {
                hideSoftInput();

                if (videoPath == null) {
                    startCameraActivityForVideo();
                } else {
                    Intent intent = new Intent(TaskInfoActivity.this, VideoPreviewActivity.class);
                    intent.putExtra("video_path", videoPath);
                    startActivity(intent);
                }
            }
        });

        mSubmitModel.setOnSubmitListener(mOnSubmitListener);
        mQuestionModel.setOnQuestionListener(mOnQuestionListener);
        mScenicListModel.setOnScenicListListener(mOnScenicListListener);
        mLocationUtil.setOnLocationListener(this);
        details.addTextChangedListener(textWatcher);
        tvManagerPhone.setOnClickListener(this);
    }

    /**
     * Hides the keyboard using the details field's window token; nothing happens if the input
     * service is unavailable.
     */
    private void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(details.getWindowToken(), 0);
        }
    }

    private void startCameraActivityForImage() {
        if (mCameraIntent == null) {
            mCameraIntent = new Intent(this, CameraActivity.class);
        }
        // The two state values differ between photo and video launches so CameraActivity opens in
        // the matching mode.
        mCameraIntent.putExtra("state", 0x101);
        startActivityForResult(mCameraIntent, START_ACTIVITY_RESULT_CODE_IMAGE);
    }

    private void startCameraActivityForVideo() {
        if (mCameraIntent == null) {
            mCameraIntent = new Intent(this, CameraActivity.class);
        }
        mCameraIntent.putExtra("state", 0x102);
        startActivityForResult(mCameraIntent, START_ACTIVITY_RESULT_CODE_VIDEO);
    }

    /**
     * Only RESULT_OK results are used; a cancelled capture leaves every slot and file unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            if (requestCode == START_ACTIVITY_RESULT_CODE_IMAGE) {
                final String imagePath = data.getStringExtra("image");
                if (imagePath != null) {
                    File image = new File(imagePath);
                    mImageView.setImage(image);
                    imagePaths[mImageCurrentIndex] = imagePath;
                    // The key is the current time plus ".jpg", so a capture at time 12345 is
                    // stored as "12345.jpg".
                    images.put(System.currentTimeMillis() + ".jpg", image);
                }
            } else if (requestCode == START_ACTIVITY_RESULT_CODE_VIDEO) {
                final String imagePath = data.getStringExtra("image");
                final String videoPath = data.getStringExtra("video");

                // A video result is kept only when both the video and its thumbnail path came
                // back; the thumbnail is what the video slot shows.
                if (videoPath != null && imagePath != null) {
                    this.videoPath = videoPath;
                    videoFile = new File(videoPath);
                    videoImageFile = new File(imagePath);
                    mVideoView.setImage(videoImageFile);
                }
            }
        }
    }

    /**
     * Three cases: with no task and no type nothing is fetched; with a type only, the checkpoint
     * list and questions load; with a task, its checkpoint, title and, for the WC type, manager
     * details are preset and only questions load. Location starts in every case.
     */
    @Override
    protected void initData() {

        mPermissionManager.requestPermissions(mPermissions);

        // The dropdown stays disabled until the checkpoint list arrives and its success callback
        // enables it.
        scenicLayout.setClickable(false);

        taskBean = (TaskBean) getIntent().getSerializableExtra("task");

        type = getIntent().getIntExtra("type", -1);

        if (taskBean == null) {
            if (type != -1) {
                getScenicList();
                getQuestion();
            }
        } else {
            tvScenic.setText(taskBean.scenic_name);
            // Its click listener made it clickable; the task's spot is not chosen again.
            tvScenic.setClickable(false);
            scenicId = taskBean.sid;
            type = taskBean.type;
            setTitleText(taskBean.type);
            if (taskBean.type == TaskBean.TASK_TYPE_WC) {
                setManager(taskBean.scenic_name, taskBean.manage_name, taskBean.manage_phone);
            }
            getQuestion();
        }

        mLocationUtil.startAMapLocation();
    }

    /**
     * A null or empty manager name hides the manager block; otherwise the block is shown and
     * filled. The phone number is not checked here.
     */
    private void setManager(String name, String managerName, String managerPhone) {
        if (managerName == null || managerName.isEmpty()) {
            if (managerLayout.getVisibility() == View.VISIBLE) {
                managerLayout.setVisibility(View.GONE);
            }
        } else {
            if (managerLayout.getVisibility() != View.VISIBLE) {
                managerLayout.setVisibility(View.VISIBLE);
            }

            tvTaskName.setText(name);
            tvManagerName.setText(managerName);
            tvManagerPhone.setText(managerPhone);
        }
    }

    /**
     * On success the dropdown becomes usable and the popup gets the list; on failure tvScenic
     * turns into a retry button, whose click calls getScenicList again.
     */
    private ScenicListModel.OnScenicListListener mOnScenicListListener = new ScenicListModel.OnScenicListListener() {
        @Override
        public void onSuccess(ArrayList<ScenicBean> data) {
            tvScenic.setText("请选择检查点");
            tvScenic.setTextColor(0xff666666);
            scenicLayout.setClickable(true);
            dropDownOpen.setVisibility(View.VISIBLE);
            setData(data);
        }

        @Override
        public void onError(int errCode) {
            tvScenic.setClickable(true);
            tvScenic.setText("检查列表获取失败，点击重试");
            tvScenic.setTextColor(0xfff74908);
            networkError(errCode);
        }
    };

    /**
     * On failure the hint becomes a retry button that calls getQuestion again; on success the hint
     * is hidden and the question views are built.
     */
    private QuestionModel.OnQuestionListener mOnQuestionListener = new QuestionModel.OnQuestionListener() {
        @Override
        public void onSuccess(List<Question> data) {
            questionHint.setVisibility(View.GONE);
            setQuestion(data);
        }

        @Override
        public void onError(int errCode) {
            questionHint.setClickable(true);
            questionHint.setText("获取题目失败，点击重试");
            questionHint.setTextColor(0xfff74908);
            networkError(errCode);
        }
    };

    /**
     * Both outcomes close the progress dialog opened in submitTask; success opens the record list
     * and closes this screen.
     */
    private SubmitModel.OnSubmitListener mOnSubmitListener = new SubmitModel.OnSubmitListener() {
        @Override
        public void onSuccess() {
            closeProgressDialog();
            showToast("提交成功");
            startActivity(new Intent(TaskInfoActivity.this, RecordListActivity.class));
            finish();
        }

        @Override
        public void onError(int errCode) {
            closeProgressDialog();
            networkError(errCode);
        }
    };

    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        // Reads the length from the field itself and shows it against 500; at 500 or more a toast
        // warns, and the text is not cut here.
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            int length = details.getText().length();
            detailsCount.setText(length + "/500");
            if (length >= 500) {
                showToast("已超出字数限制");
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * tvScenic is made unclickable while the request runs, so repeated taps send nothing more;
     * only the error callback makes it clickable again.
     */
    private void getScenicList() {
        tvScenic.setClickable(false);
        tvScenic.setText("正在获取检查列表...");
        tvScenic.setTextColor(0xff666666);
        mScenicListModel.getScenicList(mSpUtil.getUserName(), mSpUtil.getToken(), type);
    }

    /**
     * Same pattern as getScenicList: the retry hint is disabled during the request and enabled
     * again only on failure.
     */
    private void getQuestion() {
        questionHint.setClickable(false);
        questionHint.setText("正在获取题目...");
        questionHint.setTextColor(0xff666666);
        mQuestionModel.getQuestion(type);
    }

    /**
     * Type values other than the three listed leave the title as set in initTitleBar.
     */
    private void setTitleText(int type) {
        switch (type) {
            case TaskBean.TASK_TYPE_SMOKE:
                mTitleBar.setTitle("烟头革命");
                break;
            case TaskBean.TASK_TYPE_WC:
                mTitleBar.setTitle("厕所革命");
                break;
            case TaskBean.TASK_TYPE_SECURITY:
                mTitleBar.setTitle("旅游安全管理");
                break;
        }
    }

    @Override
    protected void errorResponse() {
    }

    /**
     * Replaces any previous questions with one QuestionView per question, in list order;
     * checkAnswer later reads them back from this container.
     */
    private void setQuestion(List<Question> questionList) {
        questions.removeAllViews();
        QuestionView qv;
        for (Question info : questionList) {
            qv = new QuestionView(this);
            qv.setQuestion(info);
            questions.addView(qv);
        }

        // 使题目多的页面， 不会自动定位到焦点
        mScrollView.scrollTo(0, 0);
    }

    /**
     * Tapping the checkpoint layout toggles the popup, while tapping tvScenic refetches the list;
     * that tap only has effect after a failed fetch made it clickable.
     */
    @Override
    protected void bindClick(int viewId) {
        switch (viewId) {
            case R.id.scenic_layout:
                if (scenicListPop.isShowing()) {
                    popWinDismiss();
                } else {
                    popWinShow();
                }
                break;
            case R.id.scenic:
                getScenicList();
                break;
            case R.id.submit:
                submitTask();
                break;
            case R.id.focus_up:
                mScrollView.fullScroll(ScrollView.FOCUS_UP);
                break;
            case R.id.manager_phone:
                startTel(tvManagerPhone.getText());
                break;
            case R.id.question_hint:
                getQuestion();
                break;
            case R.id.address_error:
                restartLocation();
                break;
        }
    }

    /**
     * With GPS off, the location settings screen opens and nothing restarts; with GPS on, the
     * address line replaces the error view and a new fix is requested.
     */
    private void restartLocation() {
        if (!LocationUtil.isGpsEnabled(this)) {
            showToast(getResources().getString(R.string.open_gps));
            Intent callGPSSettingIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            startActivity(callGPSSettingIntent);
        } else {
            address.setVisibility(View.VISIBLE);
            addressError.setVisibility(View.GONE);

            mLocationUtil.startAMapLocation();
        }
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in; the user still places the call.
     */
    private void startTel(CharSequence phone) {
        if (phone != null) {
            Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
            startActivity(dialIntent);
        }
    }

    /**
     * Checks run in order: checkpoint, answers, then a successful location fix. Each failure shows
     * a toast and stops, and any entries already added are cleared by the next call.
     */
    private void submitTask() {

        params.clear();

        if (scenicId == -1) {
            showToast("请选择检查点");
        } else {
            params.put("scenic_id", String.valueOf(scenicId));

            if (checkAnswer()) {
                if (mAMapLocation != null && mAMapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                    params.put("location", LocationUtil.getAddress(mAMapLocation));

                    String detailsText = details.getText().toString().trim();
                    if (!detailsText.isEmpty()) {
                        params.put("comment", detailsText);
                    }

                    params.put("username", mSpUtil.getUserName());
                    params.put("token", mSpUtil.getToken());

                    // A new task sends task_id 0; a preset task sends its own id.
                    if (taskBean != null) {
                        params.put("task_id", String.valueOf(taskBean.taskid));
                    } else {
                        params.put("task_id", String.valueOf(0));
                    }

                    showProgressDialog("正在提交");
                    mSubmitModel.submit(images, videoFile, videoImageFile, params);
                } else {
                    showToast("位置信息有误");
                }
            }
        }
    }

    /**
     * Builds a JSON-style object of question id to chosen answer. For qid 3 answered 1 and qid 7
     * answered 0 it yields {"3":1,"7":0}. The first unanswered question (answer -1) stops the
     * check with a toast, and params gets no answer. With no questions the result is "{}".
     */
    private boolean checkAnswer() {
        int count = questions.getChildCount();
        Question question;
        String answer = "{";
        for (int i = 0; i < count; i++) {
            question = ((QuestionView) questions.getChildAt(i)).getAnswer();
            if (question.answer == -1) {
                showToast("您还有题目未答");
                return false;
            } else {
                answer = answer + "\"" + question.qid + "\":" + question.answer + ",";
            }
        }
        // drop the trailing comma, if any
        if (answer.endsWith(",")) {
            answer = answer.substring(0, answer.length() - 1);
        }
        answer = answer + "}";
        params.put("answer", answer);
        return true;
    }

    /**
     * Stops location updates so no callbacks reach this screen after it is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mLocationUtil != null) {
            mLocationUtil.stopAMapLocation();
        }
    }

    /**
     * An open checkpoint popup is closed first; only with no popup showing does back ask to exit.
     */
    @Override
    public void onBackPressed() {
        if (scenicListPop == null || !scenicListPop.isShowing()) {
            showFinishDialog();
        } else {
            popWinDismiss();
        }
    }

    /**
     * Only a successful fix replaces mAMapLocation, so after a failure the last good fix, if any,
     * is still what submitTask sends. A failure shows addressError, whose click calls
     * restartLocation.
     */
    @Override
    public void onLocation(AMapLocation amapLocation) {
        if (amapLocation != null) {
            if (amapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {

                mAMapLocation = amapLocation;

                address.setText(LocationUtil.getAddress(amapLocation));

                // The icon needs explicit bounds because setCompoundDrawables, unlike the
                // intrinsic-bounds variant, draws nothing without them.
                Drawable drawable = getResources().getDrawable(R.mipmap.icon_location);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());

                address.setCompoundDrawables(drawable, null, null, null);
                address.setCompoundDrawablePadding(DensityUtil.dip2px(8));

            } else {
                address.setVisibility(View.GONE);
                addressError.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Stores the chosen checkpoint id for submitTask and closes the popup. For the WC type the
     * manager block is refreshed or hidden, matching what initData does for a preset task.
     */
    @Override
    public void onItemClick(ScenicBean info) {
        scenicId = info.sid;
        tvScenic.setText(info.scenic_name);

        // Only the WC type shows manager details, the same rule initData applies to a preset task.
        if (type == TaskBean.TASK_TYPE_WC) {
            setManager(info.scenic_name, info.manage_name, info.manage_phone);
        }

        popWinDismiss();
    }

    /**
     * Hands the fetched checkpoints to the popup, which shows them the next time it opens.
     */
    private void setData(ArrayList<ScenicBean> data) {
        scenicListPop.update(data);
    }
}
