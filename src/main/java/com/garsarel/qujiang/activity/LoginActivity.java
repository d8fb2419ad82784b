/*
 * Signs the user in with a phone number and an SMS code, or goes straight to the main screen when
 * a token is already stored. With a token, initData sets the JPush alias and opens MainActivity.
 * Without one, it clears the alias, fills in a saved user name and prepares a 60-second countdown.
 * Tapping the code button checks the number, asks VerifyCodeModel for a code and locks the button
 * while TimeCount runs. Tapping login sends the phone and password fields to LoginModel, whose
 * success callback saves the token and user name and opens MainActivity.
 */
package com.garsarel.qujiang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.garsarel.qujiang.R;
import com.garsarel.qujiang.bean.AccountLogin;
import com.garsarel.qujiang.bean.NetworkVerifyCode;
import com.garsarel.qujiang.model.LoginModel;
import com.garsarel.qujiang.model.LoginModelImpl;
import com.garsarel.qujiang.model.VerifyCodeModel;
import com.garsarel.qujiang.model.VerifyCodeModelImpl;
import com.garsarel.qujiang.view.TitleBar;

public class LoginActivity extends BaseActivity {

    /**
     * The first number shown on the button; it matches the 60000 ms total given to TimeCount.
     */
    private static final int TIME_CNT = 60;
    private TextView code;
    private EditText phone;
    private EditText password;
    private View login;
    private TitleBar mTitleBar;

    private LoginModel mLoginModel;
    private VerifyCodeModel mVerifyCodeModel;
    /**
     * Read from the launching intent; when true, leaving with back also tells MainActivity to
     * finish.
     */
    private boolean networkError;
    private String codeNum;//验证码

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_login);
        mLoginModel = new LoginModelImpl();
        mVerifyCodeModel = new VerifyCodeModelImpl();
    }

    private boolean isLogin() {
        String token = mSpUtil.getToken();
        // A token made only of spaces counts as logged out.
        return token != null && !token.trim().isEmpty();
    }

    @Override
    protected void initView() {
        initTitleBar();
        code = (TextView) findViewById(R.id.code);
        phone = (EditText) findViewById(R.id.phone);
        password = (EditText) findViewById(R.id.password);
        login = findViewById(R.id.login);
    }

    private void initTitleBar() {
        mTitleBar = (TitleBar) findViewById(R.id.titleBar);
        mTitleBar.setTitle("登录");
    }

    @Override
    protected void initListener() {
        code.setOnClickListener(this);
        login.setOnClickListener(this);

        phone.addTextChangedListener(textWatcher);
        password.addTextChangedListener(textWatcher);

        mLoginModel.setOnLoginListener(mLoginListener);
        mVerifyCodeModel.setOnVerifyCodeListener(mVerifyCodeListener);
    }

    @Override
    protected void initData() {
        networkError = getIntent().getBooleanExtra("networkError", false);
        if (isLogin()) {
            // Registers the stored user name as the JPush alias before moving on.
            JPushInterface.setAlias(getApplicationContext(), mApplication.getSequence(), mSpUtil.getUserName());
            startMainActivity();
            finish();
        } else {
            // While logged out, the alias is removed from this device.
            JPushInterface.deleteAlias(getApplicationContext(),mApplication.getSequence());
            String username = mSpUtil.getUserName();
            // With a saved name, the code button starts enabled and grey and the cursor moves to
            // the end of the filled-in number. Otherwise the button starts disabled with white
            // text.
            if (username != null && !username.isEmpty()) {
                code.setEnabled(true);
                code.setTextColor(0xFF919191);
                phone.setText(username);
                phone.setSelection(phone.getText().length());
            } else {
                code.setEnabled(false);
                code.setTextColor(0xFFFFFFFF);
            }
            // The timer ticks once per second for 60 s and is created only on the logged-out path.
            mTimeCnt = new TimeCount(60000, 1000);
        }
    }

    @Override
    protected void bindClick(int viewId) {
        switch (viewId){
            case R.id.code:
                getSmsCode();
                break;

            case R.id.login:
                login();
                break;

            default:
                break;
        }
    }

    @Override
    protected void errorResponse() {

    }
    private void login() {
        String user = phone.getText().toString().trim();
        String pwd = password.getText().toString().trim();
        // The account is checked before the code, so when both are empty only the account message
        // is shown.
        if (TextUtils.isEmpty(user)) {
            showToast(getResources().getString(R.string.tip_account_error));
        } else if (TextUtils.isEmpty(pwd)) {
            showToast(getResources().getString(R.string.tip_code_error));
        }else{
            showProgressDialog("正在登陆");
            mLoginModel.login(user, pwd);
        }
    }

    private void getSmsCode() {
        String user = phone.getText().toString().trim();

        // Accepts only an 11-character string that starts with '1'. For example, "12345678901"
        // passes, while "1234567890" (10 characters) fails.
        if (TextUtils.isEmpty(user) || user.length() != 11 || user.charAt(0) != '1'){
            showToast(getResources().getString(R.string.tip_account_error));
            return;
        }
        // The request is sent before the button is locked. If it fails,
        // mVerifyCodeListener.onError cancels the countdown and unlocks the button.
        mVerifyCodeModel.getVerifyCode(user);

        String str = getResources().getString(R.string.mobile_verify_resend);
        code.setText(String.format(str, TIME_CNT));
        //监听倒计时
        code.setClickable(false);
        code.setEnabled(false);
        code.setTextColor(0xFF9B9B9B);
        mTimeCnt.start();
    }

    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {
            // Restores the button to the same state that the verify-code error callback sets.
            code.setText(getResources().getString(R.string.phone_code_hint));
            code.setEnabled(true);
            code.setTextColor(0xFF919191);
            code.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            String str = getResources().getString(R.string.mobile_verify_resend);
            // Shows whole seconds left, rounded down: 59400 ms shows 59.
            code.setText(String.format(str, millisUntilFinished / 1000));
        }
    }
    private TimeCount mTimeCnt;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a running countdown, so it no longer updates this finished screen.
        if (mTimeCnt != null) {
            mTimeCnt.cancel();
        }
    }

    private void startMainActivity() {
        startActivity(new Intent(this, MainActivity.class));

    }
    /**
     * Starts MainActivity with the "finish" extra; MainActivity's initData finishes itself when
     * that flag is set.
     */
    private void finishMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("finish", true);
        startActivity(intent);
    }

    private VerifyCodeModel.OnVerifyCodeListener mVerifyCodeListener = new VerifyCodeModel.OnVerifyCodeListener() {
        @Override
        public void onSuccess(NetworkVerifyCode data) {
            // Keeps the code returned by the server in codeNum.
            codeNum = data.code;
            showToast("验证码发送成功");
        }

        @Override
        public void onError(int errCode) {
            networkError(errCode);
            // Cancelling means onFinish won't run, so the button is reset by hand here.
            mTimeCnt.cancel();
            code.setText(getResources().getString(R.string.phone_code_hint));
            code.setEnabled(true);
            code.setTextColor(0xFF919191);
            code.setClickable(true);
        }
    };

    private LoginModel.OnLoginListener mLoginListener = new LoginModel.OnLoginListener() {
        @Override
        public void onSuccess(AccountLogin data) {
            closeProgressDialog();
            showToast("登陆成功");
            // The token and user name are saved before the alias is set, so the alias uses the new
            // name and a later isLogin check finds the token.
            mSpUtil.setToken(data.token);
            mSpUtil.setUserName(data.username);
            JPushInterface.setAlias(getApplicationContext(), mApplication.getSequence(), mSpUtil.getUserName());
            startMainActivity();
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

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Typing changes the code button only while no countdown runs. The button is enabled
            // and grey when the trimmed phone text is not empty, and disabled and white otherwise.
            if (code.isClickable()) {
                if (checkCodeButtonValidity()) {
                    code.setEnabled(true);
                    code.setTextColor(0xFF919191);
                } else {
                    code.setEnabled(false);
                    code.setTextColor(0xffffffff);
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private boolean checkCodeButtonValidity() {
        String user = phone.getText().toString().trim();
        return user.length() > 0;
    }

    @Override
    public void onBackPressed() {
        // After super handles back, MainActivity is sent the finish flag if this screen was opened
        // for a network error.
        super.onBackPressed();
        if (networkError) {
            finishMainActivity();
        }
    }
}
