/*
 * Fetches the unread notice count through a GET request whose query holds the encoded username and
 * token. The listener registered beforehand becomes the request tag, and the callbacks read the
 * field again when the reply lands, so a listener cleared to null in between receives nothing.
 * Errcode 0 forwards notice_number, a nonzero errcode is passed on, and a library error or null
 * reply becomes -1.
 */
package com.garsarel.qujiang.model;

import com.garsarel.qujiang.bean.NetworkNoticeNumber;
import com.garsarel.qujiang.network.GsonCallBack;
import com.garsarel.qujiang.network.NetworkUtils;
import com.garsarel.qujiang.utils.LogUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;

/**
 * 发现未读通知的数量Model
 */

public class NoticeNumModelImpl implements NoticeNumModel {
    private static final String TAG = "NoticeNumModelImpl";

    private OnNoticeNumListener mOnNoticeNumListener;

    @Override
    public void setOnNoticeNumListener(OnNoticeNumListener onNoticeNumListener) {
        this.mOnNoticeNumListener = onNoticeNumListener;
    }

    @Override
    public void getNoticeNumber(String username, String token) {
        String url = NetworkUtils.GET_NOTICE_NUMBER
                + "?username=" + NetworkUtils.encode(username)
                + "&token=" + NetworkUtils.encode(token);
        // Only the debug copy of the URL masks the token; the username is logged raw.
        LogUtils.d(TAG, "url = " + NetworkUtils.GET_NOTICE_NUMBER
                + "?username=" + username
                + "&token=***");
        OkHttpUtils
                .get()
                .url(url)
                .tag(mOnNoticeNumListener)
                .build()
                .execute(new GsonCallBack<NetworkNoticeNumber>(NetworkNoticeNumber.class) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (mOnNoticeNumListener != null) {
                            mOnNoticeNumListener.onError(-1);
                        }
                    }

                    @Override
                    public void onResponse(NetworkNoticeNumber response, int id) {
                        // Checked first, so without a listener the reply is dropped without being
                        // inspected.
                        if (mOnNoticeNumListener != null) {
                            if (response != null) {
                                if (response.errcode == 0) {
                                    // For example, errcode 0 calls onSuccess with notice_number,
                                    // while errcode 2 calls onError(2).
                                    mOnNoticeNumListener.onSuccess(response.notice_number);
                                } else {
                                    mOnNoticeNumListener.onError(response.errcode);
                                }
                            } else {
                                mOnNoticeNumListener.onError(-1);
                            }
                        }
                    }
                });
    }
}
