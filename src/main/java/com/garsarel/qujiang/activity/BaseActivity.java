package com.garsarel.qujiang.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.garsarel.qujiang.MainApplication;
import com.garsarel.qujiang.network.NetworkUtils;
import com.garsarel.qujiang.utils.PermissionManager;
import com.garsarel.qujiang.utils.SharePreferenceUtil;

/**
 * The base of every screen: onCreate runs initContentView, initView, initListener and initData in
 * that order, and every click this listener gets is handed on to bindClick by view id.
 */
public abstract class BaseActivity extends Activity implements View.OnClickListener {

    private static final String SHARED_FILE_NAME = "qujiang";

    protected MainApplication mApplication;
    protected SharePreferenceUtil mSpUtil;
    protected PermissionManager mPermissionManager;

    private Toast mToast;
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mApplication = MainApplication.getInstance();
        mSpUtil = new SharePreferenceUtil(this, SHARED_FILE_NAME);
        mPermissionManager = new PermissionManager(this);
        initContentView(savedInstanceState);
        initView();
        initListener();
        initData();
    }

    protected abstract void initContentView(Bundle savedInstanceState);

    protected abstract void initView();

    protected abstract void initListener();

    protected abstract void initData();

    protected abstract void bindClick(int viewId);

    /**
     * Called after networkError has handled a failed request.
     */
    protected abstract void errorResponse();

    @Override
    public void onClick(View v) {
        bindClick(v.getId());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        mPermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    protected void networkError(int errCode) {
        networkError(errCode, true);
    }

    /**
     * -1 is a request that failed. A refused token is cleared, and the user is sent back to log in
     * whether or not failures are shown; any other code is shown as a short message.
     */
    protected void networkError(int errCode, boolean showError) {
        if (errCode == NetworkUtils.ERRCODE_TOKEN_INVALID) {
            mSpUtil.setToken(null);
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("networkError", true);
            startActivity(intent);
        } else if (showError) {
            showToast(errCode == -1 ? "网络连接失败，请稍后重试" : "请求失败（错误码" + errCode + "）");
        }
        errorResponse();
    }

    protected void showToast(String text) {
        if (mToast != null) {
            mToast.cancel();
        }
        mToast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
        mToast.show();
    }

    protected void showProgressDialog(String message) {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setCancelable(false);
        }
        mProgressDialog.setMessage(message);
        mProgressDialog.show();
    }

    protected void closeProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }
}
