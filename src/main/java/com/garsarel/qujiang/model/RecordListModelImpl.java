/*
 * Loads a user's record list from NetworkUtils.GET_COMMIT_LIST with a GET request carrying the
 * encoded username and token, logging the URL with the token masked. The listener set beforehand
 * tags the request, and the callbacks read the field again when the reply arrives, so a later
 * setOnRecordListListener redirects a pending result. Errcode 0 hands over the reply's commitlist,
 * another errcode is forwarded as is, and library errors or a null reply become -1.
 */
package com.garsarel.qujiang.model;

import com.garsarel.qujiang.bean.NetworkRecordList;
import com.garsarel.qujiang.network.GsonCallBack;
import com.garsarel.qujiang.network.NetworkUtils;
import com.garsarel.qujiang.utils.LogUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;

/**
 * 完成任务的记录列表Model
 */

public class RecordListModelImpl implements RecordListModel {
    private static final String TAG = "RecordListModelImpl";

    private OnRecordListListener mOnRecordListListener;

    @Override
    public void setOnRecordListListener(OnRecordListListener onRecordListListener) {
        this.mOnRecordListListener = onRecordListListener;
    }

    @Override
    public void getRecordList(String username, String token) {
        String url = NetworkUtils.GET_COMMIT_LIST
                + "?username=" + NetworkUtils.encode(username)
                + "&token=" + NetworkUtils.encode(token);
        LogUtils.d(TAG, "url = " + NetworkUtils.GET_COMMIT_LIST
                + "?username=" + username
                + "&token=***");
        OkHttpUtils
                .get()
                .url(url)
                .tag(mOnRecordListListener)
                .headers(NetworkUtils.getHeaders())
                .build()
                .execute(new GsonCallBack<NetworkRecordList>(NetworkRecordList.class) {
                    // The exception from the HTTP library is dropped; only -1 reaches the
                    // listener.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (mOnRecordListListener != null) {
                            mOnRecordListListener.onError(-1);
                        }
                    }

                    @Override
                    public void onResponse(NetworkRecordList response, int id) {
                        // Without a listener the reply is ignored entirely.
                        if (mOnRecordListListener != null) {
                            if (response != null) {
                                if (response.errcode == 0) {
                                    // The server calls this list commitlist; listeners receive it
                                    // as their record list.
                                    mOnRecordListListener.onSuccess(response.commitlist);
                                } else {
                                    mOnRecordListListener.onError(response.errcode);
                                }
                            } else {
                                mOnRecordListListener.onError(-1);
                            }
                        }
                    }
                });
    }
}
