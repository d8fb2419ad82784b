/*
 * Reports that a feedback task's sign-in is finished by POSTing a hand-built JSON object to
 * NetworkUtils.FEEDBACK_TASK_DONE. Gson serialises only the username and token, so any quotes or
 * backslashes in them are escaped, while the task id is concatenated as a bare number. The
 * listener registered beforehand tags the request and receives onSuccess with no payload on
 * errcode 0, the server errcode otherwise, and -1 on library errors or a null reply.
 */
package com.garsarel.qujiang.model;

import com.google.gson.Gson;
import com.garsarel.qujiang.bean.Network;
import com.garsarel.qujiang.network.GsonCallBack;
import com.garsarel.qujiang.network.NetworkUtils;
import com.garsarel.qujiang.utils.LogUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;
import okhttp3.MediaType;

/**
 * 签到完成的Model
 */

public class SignCompleteModelImpl implements SignCompleteModel {
    private static final String TAG = "SignCompleteModelImpl";
    /**
     * Shared Gson instance used only to turn each string into a JSON literal; a null username or
     * token becomes the bare literal null.
     */
    private static final Gson gson = new Gson();

    private OnSignCompleteListener mOnSignCompleteListener;

    @Override
    public void setOnSignCompleteListener(OnSignCompleteListener onSignCompleteListener) {
        this.mOnSignCompleteListener = onSignCompleteListener;
    }

    @Override
    public void postSignComplete(String username, String token, int fb_taskid) {
        // This endpoint is called with a POST carrying a JSON body.
        String url = NetworkUtils.FEEDBACK_TASK_DONE;
        // fb_taskid is written as a JSON number and the others as escaped strings, e.g. user "u",
        // token "t", id 5 gives {"username":"u", "token":"t","fb_taskid":5}.
        String content = "{ \"username\":" + gson.toJson(username)
                + ", \"token\":" + gson.toJson(token)
                + ",\"fb_taskid\":" + fb_taskid
                + "}";
        // The log copy quotes the username by hand without escaping and prints *** for the token,
        // so it can differ from the body actually sent.
        LogUtils.d(TAG, "content = { \"username\":\"" + username
                + "\", \"token\":\"***\",\"fb_taskid\":" + fb_taskid
                + "}");
        // The application/json media type tells the server how to read the string body.
        OkHttpUtils.postString()
                .mediaType(MediaType.parse("application/json"))
                .url(url)
                .tag(mOnSignCompleteListener)
                .content(content)
                .build()
                .execute(new GsonCallBack<Network>(Network.class) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (mOnSignCompleteListener != null) {
                            mOnSignCompleteListener.onError(-1);
                        }
                    }

                    @Override
                    public void onResponse(Network response, int id) {
                        if (mOnSignCompleteListener != null) {
                            if (response != null) {
                                if (response.errcode == 0) {
                                    mOnSignCompleteListener.onSuccess();
                                } else {
                                    mOnSignCompleteListener.onError(response.errcode);
                                }
                            } else {
                                mOnSignCompleteListener.onError(-1);
                            }
                        }
                    }
                });
    }
}
