/*
 * Shows the details of one inspection record passed in under the "task" intent extra. It requests
 * the task info from the model using the stored user name and token plus the task's two ids.
 * onSuccess then fills the scenic name, comment, location, images, video, question list and, for
 * WC tasks, the manager block. Images and the video open preview activities, the manager phone
 * opens the dialer, and focus_up scrolls to the top. Pull-to-refresh repeats the request until the
 * first successful load, which disables it.
 */
package com.garsarel.qujiang.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.garsarel.qujiang.R;
import com.garsarel.qujiang.bean.Question;
import com.garsarel.qujiang.bean.TaskBean;
import com.garsarel.qujiang.bean.TaskInfo;
import com.garsarel.qujiang.model.TaskInfoModel;
import com.garsarel.qujiang.model.TaskInfoModelImpl;
import com.garsarel.qujiang.view.ImagesView;
import com.garsarel.qujiang.view.QuestionView;
import com.garsarel.qujiang.view.TitleBar;

import java.util.ArrayList;
import java.util.List;

public class RecordInfoActivity extends BaseActivity
        implements TaskInfoModel.OnTaskInfoListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Created in initContentView; initListener registers this activity as its listener, so every
     * getTaskInfo result comes back through onSuccess or onError.
     */
    private TaskInfoModel mTaskInfoModel;
    private SwipeRefreshLayout mRefreshLayout;
    private TextView tvManagerName;
    private TextView tvManagerPhone;
    private RelativeLayout managerLayout;
    private TextView tvTaskName;
    private TextView tvScenic;
    private View imageLayout;
    private ImagesView mImageView;
    private TextView address;
    private TextView details;
    private View detailsLayout;
    private View videoLayout;
    private ImagesView mVideoView;
    private LinearLayout questions;
    private final static String TAG = "RecordInfoActivity";
    /**
     * Replaced from each successful response; the video click handler starts the preview only when
     * this is non-null.
     */
    private String videoPath;

    private ScrollView mScrollView;
    private View focusUp;
    private TaskBean taskBean;
    /**
     * Cleared and refilled on each success, then handed whole to the preview screen together with
     * the clicked index.
     */
    private ArrayList<String> imagePaths = new ArrayList<>();
    /**
     * Copied from the task in initData; only TASK_TYPE_WC makes onSuccess fill the manager block.
     */
    private int type;
    private TitleBar mTitleBar;

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_record_info);
        mTaskInfoModel = new TaskInfoModelImpl();
    }

    @Override
    protected void initView() {
        initTitleBar();
        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        tvManagerName = (TextView) findViewById(R.id.manager_name);
        tvManagerPhone = (TextView) findViewById(R.id.manager_phone);
        tvTaskName = (TextView) findViewById(R.id.task_name);
        managerLayout = (RelativeLayout) findViewById(R.id.manager_layout);
        tvScenic = (TextView) findViewById(R.id.scenic);
        detailsLayout = findViewById(R.id.details_layout);
        details = (TextView) findViewById(R.id.details);
        imageLayout = findViewById(R.id.image_layout);
        mImageView = (ImagesView) findViewById(R.id.images_view);
        // The image strip holds at most three images, and the video strip below holds one cover.
        mImageView.setMaxImageCount(3);
        mImageView.setType(ImagesView.TYPE_IMAGE);
        videoLayout = findViewById(R.id.video_layout);
        mVideoView = (ImagesView) findViewById(R.id.video_view);
        mVideoView.setMaxImageCount(1);
        mVideoView.setType(ImagesView.TYPE_VIDEO);
        questions = (LinearLayout) findViewById(R.id.questions);
        address = (TextView) findViewById(R.id.address);

        mScrollView = (ScrollView) findViewById(R.id.scrollView);
        focusUp = findViewById(R.id.focus_up);
    }

    private void initTitleBar() {
        mTitleBar = (TitleBar) findViewById(R.id.titleBar);
        mTitleBar.addLeftAction(new TitleBar.ImageAction(R.drawable.action_bar_back_select) {
            @Override
            public void performAction(View view) {
                finish();
            }
        });
        mTitleBar.setTitle("检查记录");
    }

    @Override
    protected void initListener() {
        // These views use the activity as their click listener, and their ids are handled in
        // bindClick.
        focusUp.setOnClickListener(this);
        mTaskInfoModel.setOnTaskInfoListener(this);
        mImageView.setOnImageClickListener(new ImagesView.OnImageClickListener() {
            @Override
            public void onImageClick(int index) {
                // Ignores clicks whose index has no loaded path, for example index 2 when only two
                // paths arrived.
                if (imagePaths.size() > index) {
                    Intent intent = new Intent(RecordInfoActivity.this, ImagePreviewActivity.class);
                    intent.putExtra("image_paths", imagePaths);
                    intent.putExtra("position", index);
                    startActivity(intent);
                }
            }
        });
        mVideoView.setOnImageClickListener(new ImagesView.OnImageClickListener() {
            @Override
            public void onImageClick(int index) {
                if (videoPath != null) {
                    Intent intent = new Intent(RecordInfoActivity.this, VideoPreviewActivity.class);
                    intent.putExtra("video_path", videoPath);
                    startActivity(intent);
                }
            }
        });
        mRefreshLayout.setOnRefreshListener(this);
        tvManagerPhone.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Without a task extra the screen closes before any request is sent.
        taskBean = (TaskBean) getIntent().getSerializableExtra("task");
        if (taskBean == null) {
            finish();
        } else {
            type = taskBean.type;
            // The spinner is turned on by hand because setting it programmatically does not call
            // onRefresh.
            mRefreshLayout.setRefreshing(true);
            getTaskInfo();
        }
    }

    private void getTaskInfo() {
        // The request is keyed by the user name and token from mSpUtil and by both task ids.
        mTaskInfoModel.getTaskInfo(mSpUtil.getUserName(), mSpUtil.getToken(), taskBean.taskid, taskBean.fb_taskid);
    }

    /**
     * Appends one QuestionView per question in list order, then scrolls back to the top so the
     * page opens at its first field.
     */
    private void setQuestion(List<Question> questionList) {
        for (Question info : questionList) {
            QuestionView qv = new QuestionView(this);
            qv.setQuestion(info);
            questions.addView(qv);
        }
        mScrollView.scrollTo(0, 0);
    }

    /**
     * A null or empty manager name hides the block; otherwise it is shown and its three texts are
     * set, with the scenic name passed in as the task name.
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

    @Override
    protected void bindClick(int viewId) {
        switch (viewId) {
            case R.id.manager_phone:
                // Dials whatever text the phone view holds; ACTION_DIAL only prefills the dialer
                // and places no call.
                startTel(tvManagerPhone.getText());
                break;
            case R.id.focus_up:
                mScrollView.fullScroll(ScrollView.FOCUS_UP);
                break;
        }
    }

    private void startTel(CharSequence phone) {
        if (phone != null) {
            Intent dialIntent = new Intent(Intent.ACTION_DIAL,
                    Uri.parse("tel:" + phone));
            startActivity(dialIntent);
        }
    }

    @Override
    protected void errorResponse() {

    }

    @Override
    public void onSuccess(TaskInfo data) {
        mRefreshLayout.setRefreshing(false);
        // After the first successful load pull-to-refresh is switched off, so the page cannot be
        // reloaded by pulling again.
        mRefreshLayout.setEnabled(false);
        mScrollView.setVisibility(View.VISIBLE);
        imagePaths.clear();
        mTitleBar.setTitle(data.scenic_name);
        tvScenic.setText(data.scenic_name);
        String comment = data.comment;
        // A comment of only whitespace counts as absent and hides the details section.
        if (comment == null || comment.trim().isEmpty()) {
            detailsLayout.setVisibility(View.GONE);
        } else {
            detailsLayout.setVisibility(View.VISIBLE);
            details.setText(comment);
        }
        address.setText(data.location);
        // Only a null list hides the image section; an empty list still shows it, with no images.
        if (data.images != null) {
            imagePaths.addAll(data.images);
            imageLayout.setVisibility(View.VISIBLE);
            mImageView.setImageList(imagePaths);
        } else {
            imageLayout.setVisibility(View.GONE);
        }
        videoPath = data.video;
        // The video section needs a non-empty path, and video_cover is shown as its thumbnail.
        if (videoPath != null && !videoPath.isEmpty()) {
            videoLayout.setVisibility(View.VISIBLE);
            mVideoView.setImageVideo(data.video_cover);
        } else {
            videoLayout.setVisibility(View.GONE);
        }
        setQuestion(data.questions);
        // The manager block is filled only for WC tasks; for any other type it keeps its
        // layout state.
        if (type == TaskBean.TASK_TYPE_WC) {
            setManager(data.scenic_name, data.manage_name, data.manage_phone);
        }
    }

    @Override
    public void onError(int errCode) {
        // Refresh stays enabled after an error, so the user can pull to retry.
        mRefreshLayout.setRefreshing(false);
        networkError(errCode);
    }

    @Override
    public void onRefresh() {
        getTaskInfo();
    }

}
