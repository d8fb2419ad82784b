/*
 * Lists the user's inspection records and opens RecordInfoActivity for the tapped one. The list is
 * requested in onStart, so it reloads each time the screen becomes visible, and again on each
 * pull-to-refresh. A ViewStub header takes list position 0, which shifts every row position up by
 * one. A null or empty result shows the not_record placeholder.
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
import com.garsarel.qujiang.adapter.RecordListAdapter;
import com.garsarel.qujiang.bean.TaskBean;
import com.garsarel.qujiang.model.RecordListModel;
import com.garsarel.qujiang.model.RecordListModelImpl;
import com.garsarel.qujiang.view.TitleBar;

import java.util.List;

public class RecordListActivity extends BaseActivity
        implements SwipeRefreshLayout.OnRefreshListener, RecordListModel.OnRecordListListener,
        AdapterView.OnItemClickListener {

    private static final String TAG = "RecordListActivity";
    private SwipeRefreshLayout mRefreshLayout;
    private ListView lvTaskList;
    private View notRecord;
    private RecordListAdapter mAdapter;
    private RecordListModelImpl mRecordListModel;
    /**
     * Holds the last successful result, which onItemClick uses to map a tapped row to its bean; it
     * stays null until the first success.
     */
    private List<TaskBean> mTaskBeanList;
    private TitleBar mTitleBar;
    private int type;

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_record_list);
        mRecordListModel = new RecordListModelImpl();
    }

    @Override
    protected void initView() {
        initTitleBar();
        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        lvTaskList = (ListView) findViewById(R.id.lv_task_list);
        notRecord = findViewById(R.id.not_record);
        // This header occupies position 0, which is why onItemClick subtracts one from the
        // position.
        lvTaskList.addHeaderView(new ViewStub(this));
        mAdapter = new RecordListAdapter(this);
        lvTaskList.setAdapter(mAdapter);
    }

    private void initTitleBar() {
        mTitleBar = (TitleBar) findViewById(R.id.titleBar);
        mTitleBar.setTitle("检查记录");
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
        mRecordListModel.setOnRecordListListener(this);
        lvTaskList.setOnItemClickListener(this);
    }

    @Override
    protected void initData() {

    }

    private void getRecordList() {
        mRecordListModel.getRecordList(mSpUtil.getUserName(), mSpUtil.getToken());
    }

    @Override
    protected void bindClick(int viewId) {
        switch (viewId) {
            case R.id.submit:
                Intent intent = new Intent(RecordListActivity.this, TaskInfoActivity.class);
                intent.putExtra("type", type);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void errorResponse() {

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reloads on every start, including the return from a record's detail screen; the spinner
        // is set by hand because it does not trigger onRefresh.
        mRefreshLayout.setRefreshing(true);
        getRecordList();
    }

    @Override
    public void onRefresh() {
        getRecordList();
    }

    @Override
    public void onSuccess(List<TaskBean> data) {
        // The same list feeds the adapter and the click lookup, so row indexes and bean indexes
        // line up.
        mTaskBeanList = data;
        mRefreshLayout.setRefreshing(false);
        mAdapter.update(data);
        if (data != null && data.size() > 0) {
            notRecord.setVisibility(View.GONE);
        } else {
            notRecord.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onError(int errCode) {
        // On error the previous list and placeholder state are left as they were.
        mRefreshLayout.setRefreshing(false);
        networkError(errCode);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the header and gives index -1, which is ignored; position 3 gives index 2,
        // the third bean.
        int index = position - 1;
        if (index >= 0 && mTaskBeanList != null && mTaskBeanList.size() > index) {
            Intent intent = new Intent(RecordListActivity.this, RecordInfoActivity.class);
            // The bean is sent as a Serializable under "task", the key RecordInfoActivity reads in
            // initData.
            intent.putExtra("task", mTaskBeanList.get(index));
            startActivity(intent);
        }
    }
}
