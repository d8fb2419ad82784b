/*
 * Shows a list of tasks for one task type and opens TaskInfoActivity either for a chosen task or
 * for a new submission. The type comes from the "type" extra in initData. Every onStart and every
 * swipe asks TaskListModel for the list, using the stored user name and token. The model calls
 * back onSuccess or onError, and both stop the refresh spinner. The loaded list is kept so that
 * list positions can be mapped back to beans, with one header row offsetting them. initView must
 * run before initListener and initData, because both use the views and title bar it looks up.
 */
package com.garsarel.qujiang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garsarel.qujiang.R;
import com.garsarel.qujiang.adapter.TaskListAdapter;
import com.garsarel.qujiang.bean.TaskBean;
import com.garsarel.qujiang.model.TaskListModel;
import com.garsarel.qujiang.model.TaskListModelImpl;
import com.garsarel.qujiang.utils.DensityUtil;
import com.garsarel.qujiang.view.TaskListFootView;
import com.garsarel.qujiang.view.TitleBar;

import java.util.List;

public class TaskListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
        TaskListModel.OnTaskListListener, AdapterView.OnItemClickListener {

    private static final String TAG = "TaskListActivity";

    private TitleBar mTitleBar;
    private TaskListAdapter mAdapter;
    private SwipeRefreshLayout mRefreshLayout;

    private TaskListModel mTaskListModel;

    private ListView lvTaskList;
    private TaskListFootView footView;

    private TextView submit;
    private TextView notTask;

    /**
     * Task type from the launching Intent. It is 0 when the extra is absent, as when
     * UserInfoActivity starts this screen; that keeps the default title and selects the notTask
     * branch in onSuccess.
     */
    private int type = 0;
    /**
     * The same list last handed to the adapter. onItemClick indexes into it, and it stays null
     * until the first successful load.
     */
    private List<TaskBean> mTaskBeanList;


    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_task_list);
        mTaskListModel = new TaskListModelImpl();
    }

    @Override
    protected void initView() {
        initTitleBar();
        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        submit = (TextView) findViewById(R.id.submit);
        notTask = (TextView) findViewById(R.id.not_task);

        lvTaskList = (ListView) findViewById(R.id.lv_task_list);
        // placeholder header; item positions are shifted by one
        ViewStub stub = new ViewStub(this);
        lvTaskList.addHeaderView(stub);

        mAdapter = new TaskListAdapter(this);
        lvTaskList.setAdapter(mAdapter);

        footView = new TaskListFootView(this);
        // Wrapping footView in a LinearLayout lets it use LinearLayout.LayoutParams with a fixed
        // height of 128dp converted to pixels. The footer starts hidden until onSuccess finds
        // tasks for a non-zero type.
        LinearLayout.LayoutParams footViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                DensityUtil.dip2px(128));
        LinearLayout footerParent = new LinearLayout(this);
        footerParent.addView(footView, footViewParams);
        lvTaskList.addFooterView(footerParent);
        footView.setVisibility(View.GONE);


    }

    private void initTitleBar() {
        mTitleBar = (TitleBar) findViewById(R.id.titleBar);
        mTitleBar.setTitle("检查任务");
        mTitleBar.addLeftAction(new TitleBar.ImageAction(R.drawable.action_bar_back_select) {
            @Override
            public void performAction(View view) {
                finish();
            }
        });
    }

    @Override
    protected void initListener() {
        mRefreshLayout.setOnRefreshListener(this);
        mTaskListModel.setOnTaskListListener(this);
        lvTaskList.setOnItemClickListener(this);
        submit.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        type = intent.getIntExtra("type", 0);
        setTitleText(type);
    }

    private void getTaskList() {
        // Credentials are read from mSpUtil on each call, so a changed token is used on the next
        // refresh.
        mTaskListModel.getTaskList(mSpUtil.getUserName(), mSpUtil.getToken(), type);
    }

    private void setTitleText(int type) {
        // Types other than the three TaskBean constants, such as 0, match no case and keep the
        // title set in initTitleBar.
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
    protected void bindClick(int viewId) {
        switch (viewId) {
            case R.id.submit:
                // The submit button starts TaskInfoActivity with only the type, whereas item
                // clicks pass a whole TaskBean.
                Intent intent = new Intent(this, TaskInfoActivity.class);
                intent.putExtra("type", type);
                startActivity(intent);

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
        // A load started from code does not show the SwipeRefreshLayout spinner by itself, so it
        // is turned on here. Because this runs in onStart, the list reloads whenever the screen
        // comes back from TaskInfoActivity.
        mRefreshLayout.setRefreshing(true);
        getTaskList();
    }

    @Override
    public void onRefresh() {
        getTaskList();
    }

    @Override
    public void onSuccess(List<TaskBean> data) {
        mTaskBeanList = data;
        mRefreshLayout.setRefreshing(false);
        mAdapter.update(data);
        // For type 0 only the empty-state text reacts to the result. For other types a non-empty
        // list shows the footer and hides the submit button, and an empty list does the opposite.
        if (type == 0) {
            if (data != null && data.size() > 0) {
                notTask.setVisibility(View.GONE);
            } else {
                notTask.setVisibility(View.VISIBLE);
            }

        } else {
            if (data != null && data.size() > 0) {
                footView.setVisibility(View.VISIBLE);
                submit.setVisibility(View.GONE);
            } else {
                footView.setVisibility(View.GONE);
                submit.setVisibility(View.VISIBLE);
            }
        }


    }

    @Override
    public void onError(int errCode) {
        mRefreshLayout.setRefreshing(false);
        networkError(errCode);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Subtract the header row. With three tasks, position 1 maps to index 0 and position 3 to
        // index 2. Position 4, the footer, maps to index 3, which equals the size and takes the
        // else branch. Position 0, the header, gives -1 and is ignored.
        int index = position - 1;
        if (index < 0) {
            return;
        }
        // Before the first successful load there is nothing to map positions to.
        if (mTaskBeanList == null) {
            return;
        }
        Intent intent = new Intent(this, TaskInfoActivity.class);
        if (index < mTaskBeanList.size()) {
            TaskBean info = mTaskBeanList.get(index);
            intent.putExtra("task", info);
            startActivity(intent);
        } else {
            intent.putExtra("type", type);
            startActivity(intent);
        }
    }
}
