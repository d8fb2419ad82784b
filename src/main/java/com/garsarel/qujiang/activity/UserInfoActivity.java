/*
 * Shows the user's menu with entries for tasks, records and feedback, each opening its own list
 * screen, plus badges with pending counts. Every onStart asks NoticeNumModel for counts, using the
 * stored user name and token. onSuccess turns the reply into badge text and visibility. onError
 * hands the code to networkError with false as the second argument.
 */
package com.garsarel.qujiang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.garsarel.qujiang.R;
import com.garsarel.qujiang.bean.NoticeNumber;
import com.garsarel.qujiang.model.NoticeNumModel;
import com.garsarel.qujiang.model.NoticeNumModelImpl;
import com.garsarel.qujiang.view.TitleBar;

import java.util.List;

public class UserInfoActivity extends BaseActivity implements NoticeNumModel.OnNoticeNumListener {

    private static final String TAG = "UserInfoActivity";

    private TitleBar mTitleBar;
    private NoticeNumModel mNoticeNumModel;
    private View task;
    private View record;
    private View feedback;
    private TextView taskNum;
    private TextView feedbackNum;
    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_user_info);
        mNoticeNumModel = new NoticeNumModelImpl();
    }

    @Override
    protected void initView() {
        initTitleBar();
        task = findViewById(R.id.task);
        record = findViewById(R.id.record);
        feedback = findViewById(R.id.feedback);
        taskNum = (TextView) findViewById(R.id.task_num);
        feedbackNum = (TextView) findViewById(R.id.feedback_num);
    }

    private void initTitleBar() {
        mTitleBar = (TitleBar) findViewById(R.id.titleBar);
        mTitleBar.setTitle("我的");
        mTitleBar.addLeftAction(new TitleBar.ImageAction(R.drawable.action_bar_back_select) {
            @Override
            public void performAction(View view) {
                finish();
            }
        });
    }

    @Override
    protected void initListener() {
        // The activity itself is the click listener for the three entries, and bindClick branches
        // on their view ids.
        task.setOnClickListener(this);
        record.setOnClickListener(this);
        feedback.setOnClickListener(this);
        mNoticeNumModel.setOnNoticeNumListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void bindClick(int viewId) {
        switch (viewId) {
            case R.id.task:
                // No "type" extra is sent, so TaskListActivity runs with type 0.
                startActivity(new Intent(this, TaskListActivity.class));
                break;
            case R.id.record:
                startActivity(new Intent(this, RecordListActivity.class));
                break;
            case R.id.feedback:
                startActivity(new Intent(this, FeedbackListActivity.class));
                break;
        }
    }

    @Override
    protected void errorResponse() {

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Requested on each onStart, so the badges update after returning from the list screens.
        mNoticeNumModel.getNoticeNumber(mSpUtil.getUserName(), mSpUtil.getToken());
    }

    @Override
    public void onSuccess(NoticeNumber data) {
        int rNum = data.reported_num;
        int tNum = 0;
        List<Integer> arr = data.task_num;
        // The task count is summed only when the list has exactly three entries: [2, 0, 1] gives
        // 3. A null list, or a list of any other length, leaves the count at 0 and hides the
        // badge.
        if (arr != null && arr.size() == 3) {
            tNum = arr.get(0) + arr.get(1) + arr.get(2);
        }
        // Each badge is shown only for a positive count, so zero or negative values hide it.
        if (tNum > 0) {
            taskNum.setVisibility(View.VISIBLE);
            taskNum.setText(String.valueOf(tNum));
        } else {
            taskNum.setVisibility(View.GONE);
        }

        if (rNum > 0) {
            feedbackNum.setVisibility(View.VISIBLE);
            feedbackNum.setText(String.valueOf(rNum));
        } else {
            feedbackNum.setVisibility(View.GONE);
        }
    }

    @Override
    public void onError(int errCode) {
        networkError(errCode, false);
    }
}
