/*
 * Home screen that shows pending task counts for three categories and opens the task list for the
 * one tapped. onStart requests the permissions in mPermissions and asks NoticeNumModel for counts
 * using the stored user name and token. onSuccess writes each count into its label and puts the
 * total into the title bar's badge. A "finish" extra, checked in initData and again in
 * onNewIntent, closes the screen; LoginActivity's back handling sends it.
 */
package com.garsarel.qujiang.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.garsarel.qujiang.R;
import com.garsarel.qujiang.bean.NoticeNumber;
import com.garsarel.qujiang.bean.TaskBean;
import com.garsarel.qujiang.model.NoticeNumModel;
import com.garsarel.qujiang.model.NoticeNumModelImpl;
import com.garsarel.qujiang.view.BadgeView;
import com.garsarel.qujiang.view.TitleBar;

import java.util.HashMap;
import java.util.List;

public class MainActivity extends BaseActivity implements NoticeNumModel.OnNoticeNumListener{

    private View smokeButtRevolutionView;
    private View wcRevolutionView;
    private View securityManageView;
    private TextView smokeNum;
    private TextView wcNum;
    private TextView securityNum;

    private TitleBar mTitleBar;
    private BadgeView badgeView;

    private NoticeNumModel mNoticeNumModel;

    /**
     * A double-brace initializer: an anonymous HashMap subclass filled in its instance
     * initializer, mapping each permission to the label passed with it to mPermissionManager.
     */
    private HashMap<String, String> mPermissions = new HashMap<String, String>() {
        {
            put(Manifest.permission.READ_PHONE_STATE, "电话权限");
            put(Manifest.permission.ACCESS_FINE_LOCATION, "位置权限");
            put(Manifest.permission.READ_EXTERNAL_STORAGE, "存储权限");
        }
    };
    
    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_main);
        mNoticeNumModel = new NoticeNumModelImpl();
     }

    @Override
    protected void initView() {
        initTitleBar();
        smokeButtRevolutionView = findViewById(R.id.smoke_butt_revolution);
        wcRevolutionView = findViewById(R.id.wc_revolution);
        securityManageView = findViewById(R.id.security_manage);

        smokeNum = (TextView) findViewById(R.id.smoke_num);
        wcNum = (TextView) findViewById(R.id.wc_num);
        securityNum = (TextView) findViewById(R.id.security_num);
    }

    private void initTitleBar() {
        mTitleBar = (TitleBar) findViewById(R.id.titleBar);
        mTitleBar.setTitle("title");

        badgeView = new BadgeView(this);
        badgeView.setBgImage(R.mipmap.icon_myself_p);
        // The badge view is the left title action, so tapping it opens UserInfoActivity.
        mTitleBar.addLeftAction(new TitleBar.ViewAction(badgeView) {
            @Override
            public void performAction(View view) {
                startActivity(new Intent(MainActivity.this,UserInfoActivity.class));
            }
        });

    }

    @Override
    protected void initListener() {
        smokeButtRevolutionView.setOnClickListener(this);
        wcRevolutionView.setOnClickListener(this);
        securityManageView.setOnClickListener(this);

        mNoticeNumModel.setOnNoticeNumListener(this);
    }

    @Override
    protected void initData() {
        boolean isFinish = getIntent().getBooleanExtra("finish", false);
        if (isFinish) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent replaces the stored intent, so initData reads the new extras rather than those
        // from the first launch.
        setIntent(intent);
        initData();
    }

    @Override
    protected void bindClick(int viewId) {
        // The type values tell TaskListActivity which of the three categories to show.
        Intent taskListIntent = new Intent(MainActivity.this, TaskListActivity.class);
        switch (viewId) {
            case R.id.smoke_butt_revolution :
                taskListIntent.putExtra("type", TaskBean.TASK_TYPE_SMOKE);
                startActivity(taskListIntent);
                break;
            case R.id.wc_revolution :
                taskListIntent.putExtra("type", TaskBean.TASK_TYPE_WC);
                startActivity(taskListIntent);
                break;
            case R.id.security_manage :
                taskListIntent.putExtra("type", TaskBean.TASK_TYPE_SECURITY);
                startActivity(taskListIntent);
                break;
            default:
                break;

        }

    }

    @Override
    protected void errorResponse() {

    }

    @Override
    protected void onStart() {
        super.onStart();
        mPermissionManager.requestPermissions(mPermissions);
        // Counts are fetched on every onStart, so coming back from a task list refreshes them.
        mNoticeNumModel.getNoticeNumber(mSpUtil.getUserName(),mSpUtil.getToken());
    }

    @Override
    public void onSuccess(NoticeNumber data) {
        int smoke = 0, wc = 0,security = 0,reported  = 0;
        List<Integer> task_num = data.task_num;
        // Counts are used only when exactly three arrive, in the order smoke, wc, security. Any
        // other result leaves all four values at zero, reported included. For example, [2, 0, 1]
        // with reported 4 shows labels 2, hidden and 1, and a badge of 7.
        if (task_num != null && task_num.size() == 3) {
            reported = data.reported_num;
            smoke = task_num.get(0);
            wc = task_num.get(1);
            security = task_num.get(2);
        }
        setMessageNum(smokeNum,smoke);
        setMessageNum(wcNum,wc);
        setMessageNum(securityNum,security);
        badgeView.setMessage(smoke+wc+security+reported);
    }

    private void setMessageNum(TextView textView , int number){
        // A zero or negative count hides the label instead of showing 0.
        if (number > 0) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(String.valueOf(number));
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onError(int errCode) {
        // Uses the two-argument networkError with false, while the other screens call the
        // one-argument form.
        networkError(errCode,false);
    }
}
