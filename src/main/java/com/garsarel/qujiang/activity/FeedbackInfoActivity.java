/*
 * Each init step runs the RecordInfoActivity step first, then adds the confirm button and the
 * sign-complete model on top. A click on confirm posts the task's fb_taskid, with the stored user
 * name and token, behind a progress dialog. The listener closes the dialog and then either
 * finishes the screen or hands the error code to networkError.
 */
package com.garsarel.qujiang.activity;

import android.os.Bundle;
import android.view.View;

import com.garsarel.qujiang.R;
import com.garsarel.qujiang.bean.TaskBean;
import com.garsarel.qujiang.model.SignCompleteModel;
import com.garsarel.qujiang.model.SignCompleteModelImpl;

/**
 * An inspection of a spot one manages, shown as RecordInfoActivity shows a record, with a button
 * that confirms it while it is unconfirmed.
 */
public class FeedbackInfoActivity extends RecordInfoActivity {

    private SignCompleteModel mSignCompleteModel;
    private View confirm;
    private TaskBean mFeedback;

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        super.initContentView(savedInstanceState);
        // Made here so it exists before initListener registers the listener on it.
        mSignCompleteModel = new SignCompleteModelImpl();
    }

    @Override
    protected void initView() {
        super.initView();
        confirm = findViewById(R.id.confirm);
    }

    @Override
    protected void initListener() {
        super.initListener();
        confirm.setOnClickListener(this);
        mSignCompleteModel.setOnSignCompleteListener(mOnSignCompleteListener);
    }

    @Override
    protected void initData() {
        super.initData();
        mFeedback = (TaskBean) getIntent().getSerializableExtra("task");
        // A missing task, or any status other than 0, leaves the button as the layout sets it.
        if (mFeedback != null && mFeedback.status == 0) {
            confirm.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void bindClick(int viewId) {
        if (viewId == R.id.confirm) {
            showProgressDialog("正在提交");
            mSignCompleteModel.postSignComplete(mSpUtil.getUserName(), mSpUtil.getToken(), mFeedback.fb_taskid);
        } else {
            // Other ids go to RecordInfoActivity's own click handling.
            super.bindClick(viewId);
        }
    }

    private SignCompleteModel.OnSignCompleteListener mOnSignCompleteListener = new SignCompleteModel.OnSignCompleteListener() {
        @Override
        public void onSuccess() {
            closeProgressDialog();
            showToast("确认成功");
            finish();
        }

        @Override
        public void onError(int errCode) {
            closeProgressDialog();
            networkError(errCode);
        }
    };
}
