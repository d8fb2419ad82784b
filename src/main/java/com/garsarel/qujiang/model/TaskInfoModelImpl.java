/*
 * Fetches one task's detail data with a GET request carrying the encoded username and token plus a
 * task id and a feedback task id, logging the URL with the token masked. The listener registered
 * beforehand tags the request, and the callbacks read the field again when the reply arrives, so
 * setting a new listener redirects a pending result. Errcode 0 forwards task_info, another errcode
 * is passed on, and library errors or a null reply become -1.
 */
package com.garsarel.qujiang.model;

import com.garsarel.qujiang.bean.NetworkTaskInfo;
import com.garsarel.qujiang.network.GsonCallBack;
import com.garsarel.qujiang.network.NetworkUtils;
import com.garsarel.qujiang.utils.LogUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;

/**
 * 获取任务详细页信息的Model
 */

public class TaskInfoModelImpl implements TaskInfoModel {
    private static final String TAG = "TaskInfoModelImpl";

    private OnTaskInfoListener mOnTaskInfoListener;

    @Override
    public void setOnTaskInfoListener(OnTaskInfoListener onTaskInfoListener) {
        this.mOnTaskInfoListener = onTaskInfoListener;
    }

    @Override
    public void getTaskInfo(String username, String token, int taskId, int fb_taskId) {
        // The ids are appended as plain numbers, e.g. taskId 12 and fb_taskId 4 end the URL with
        // &taskid=12&fb_taskid=4; only the two strings are encoded.
        String url = NetworkUtils.GET_TASK_INFO
                + "?username=" + NetworkUtils.encode(username)
                + "&token=" + NetworkUtils.encode(token)
                + "&taskid=" + taskId
                + "&fb_taskid=" + fb_taskId;
        LogUtils.d(TAG, "url = " + NetworkUtils.GET_TASK_INFO
                + "?username=" + username
                + "&token=***"
                + "&taskid=" + taskId
                + "&fb_taskid=" + fb_taskId);
        OkHttpUtils
                .get()
                .url(url)
                .tag(mOnTaskInfoListener)
                .headers(NetworkUtils.getHeaders())
                .build()
                .execute(new GsonCallBack<NetworkTaskInfo>(NetworkTaskInfo.class) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (mOnTaskInfoListener != null) {
                            mOnTaskInfoListener.onError(-1);
                        }
                    }

                    @Override
                    public void onResponse(NetworkTaskInfo response, int id) {
                        // Checked before the reply, so with no listener nothing is inspected or
                        // reported.
                        if (mOnTaskInfoListener != null) {
                            if (response != null) {
                                if (response.errcode == 0) {
                                    mOnTaskInfoListener.onSuccess(response.task_info);
                                } else {
                                    mOnTaskInfoListener.onError(response.errcode);
                                }
                            } else {
                                mOnTaskInfoListener.onError(-1);
                            }
                        }
                    }
                });
    }
}
