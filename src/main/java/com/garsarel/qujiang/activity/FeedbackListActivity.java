/*
 * Shows the current user's feedback tasks in a pull-to-refresh list and opens a detail screen for
 * a tapped task. onStart and each swipe call getFeedbackList, which passes the stored user name
 * and token to the model. The model answers through onSuccess or onError, which initListener
 * registers. onSuccess keeps the returned list, hands it to the adapter and shows the empty-state
 * view when there are no items, and item taps index into that kept list.
 */
package com.garsarel.qujiang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ListView;

import com.garsarel.qujiang.R;
import com.garsarel.qujiang.adapter.FeedbackListAdapter;
import com.garsarel.qujiang.bean.TaskBean;
import com.garsarel.qujiang.model.FeedbackListModel;
import com.garsarel.qujiang.model.FeedbackListModelImpl;
import com.garsarel.qujiang.view.TitleBar;

import java.util.List;

public class FeedbackListActivity extends BaseActivity implements
        SwipeRefreshLayout.OnRefreshListener,FeedbackListModel.OnFeedbackListListener,
        AdapterView.OnItemClickListener{

    private static final String TAG = "FeedbackListActivity";
    private SwipeRefreshLayout mRefreshLayout;
    private ListView lvTaskList;
    private View notFeedback;

    private FeedbackListModel mFeedbackListModel;
    private FeedbackListAdapter mAdapter;
    private TitleBar mTitleBar;
    /**
     * Holds the last list from onSuccess, so item clicks read the same data the adapter was given.
     */
    private List<TaskBean> mTaskBeanList;

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_feedback_list);
        mFeedbackListModel = new FeedbackListModelImpl();
    }

    @Override
    protected void initView() {
        initTitleBar();
        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        lvTaskList = (ListView) findViewById(R.id.lv_task_list);
        notFeedback = findViewById(R.id.not_feedback);
        // The empty ViewStub header shifts every task row down by one position, which is why
        // onItemClick subtracts one; a tap on the header gives -1 and is ignored.
        lvTaskList.addHeaderView(new ViewStub(this));
        mAdapter = new FeedbackListAdapter(this);
        lvTaskList.setAdapter(mAdapter);
    }

    private void initTitleBar() {
        mTitleBar = (TitleBar) findViewById(R.id.titleBar);
        mTitleBar.setTitle("被检查反馈");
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
        mFeedbackListModel.setOnFeedbackListListener(this);
        lvTaskList.setOnItemClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void bindClick(int viewId) {

    }

    @Override
    protected void errorResponse() {

    }

    @Override
    protected void onStart() {
        super.onStart();
        // The spinner is shown before the request; onSuccess and onError turn it off again.
        mRefreshLayout.setRefreshing(true);
        getFeedbackList();
    }

    private void getFeedbackList(){
        mFeedbackListModel.getFeedbackList(mSpUtil.getUserName(),mSpUtil.getToken());
    }

    @Override
    public void onRefresh() {
        getFeedbackList();
    }

    @Override
    public void onSuccess(List<TaskBean> data) {
        mTaskBeanList = data;
        mRefreshLayout.setRefreshing(false);
        mAdapter.update(data);
        // A null result and an empty one both count as no feedback. For example, 0 items makes
        // not_feedback VISIBLE and 3 items makes it GONE.
        if (data != null && data.size() > 0) {
            notFeedback.setVisibility(View.GONE);
        } else {
            notFeedback.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onError(int errCode) {
        mRefreshLayout.setRefreshing(false);
        networkError(errCode);
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 1, the first task row under the header, becomes index 0 of mTaskBeanList.
        int taskPosition = position-1;
        if (taskPosition >= 0){
            Intent intent = new Intent(this,FeedbackInfoActivity.class);
            // The chosen TaskBean is passed under the "task" key for FeedbackInfoActivity.
            intent.putExtra("task",mTaskBeanList.get(taskPosition));
            startActivity(intent);
        }
    }
}
