/*
 * Fetches the feedback task list with a GET request whose query carries the encoded username and
 * token, then turns the parsed reply into at most one listener call. setOnFeedbackListListener has
 * to run before getFeedbackList, because the listener held at request time becomes the request
 * tag, while the callbacks read the field again when the reply arrives. Errcode 0 delivers
 * feedbacklist, any other errcode is forwarded unchanged, and library errors or a null reply
 * become -1.
 */
package com.garsarel.qujiang.model;

import com.garsarel.qujiang.bean.NetworkFeedbackList;
import com.garsarel.qujiang.network.GsonCallBack;
import com.garsarel.qujiang.network.NetworkUtils;
import com.garsarel.qujiang.utils.LogUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;

/**
 * 反馈任务列表Model
 */

public class FeedbackListModelImpl implements FeedbackListModel {
    private static final String TAG = "FeedbackListModelImpl";

    /**
     * Replacing this after a request is sent redirects that request's result, and setting it to
     * null drops the result silently.
     */
    private OnFeedbackListListener mOnFeedbackListListener;

    @Override
    public void setOnFeedbackListListener(OnFeedbackListListener onFeedbackListListener) {
        this.mOnFeedbackListListener = onFeedbackListListener;
    }

    @Override
    public void getFeedbackList(String username, String token) {
        String url = NetworkUtils.GET_FEEDBACK_LIST
                + "?username=" + NetworkUtils.encode(username)
                + "&token=" + NetworkUtils.encode(token);
        // The logged URL shows the raw username and masks the token as ***.
        LogUtils.d(TAG, "url = " + NetworkUtils.GET_FEEDBACK_LIST
                + "?username=" + username
                + "&token=***");
        OkHttpUtils
                .get()
                .url(url)
                .tag(mOnFeedbackListListener)
                .headers(NetworkUtils.getHeaders())
                .build()
                .execute(new GsonCallBack<NetworkFeedbackList>(NetworkFeedbackList.class) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (mOnFeedbackListListener != null) {
                            mOnFeedbackListListener.onError(-1);
                        }
                    }

                    @Override
                    public void onResponse(NetworkFeedbackList response, int id) {
                        if (mOnFeedbackListListener != null) {
                            if (response != null) {
                                // A server errcode such as 3 becomes onError(3), so server codes
                                // and the local -1 share one int range.
                                if (response.errcode == 0) {
                                    mOnFeedbackListListener.onSuccess(response.feedbacklist);
                                } else {
                                    mOnFeedbackListListener.onError(response.errcode);
                                }
                            } else {
                                mOnFeedbackListListener.onError(-1);
                            }
                        }
                    }
                });
    }
}
