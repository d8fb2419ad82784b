/*
 * Fetches a user's task list of one type from the server and passes the result to one registered
 * listener. getTaskList builds a GET request, GsonCallBack parses the reply into a
 * NetworkTaskList, and onResponse sorts it into success or an error code. The listener field is
 * read only when the reply arrives, so it must be set before a result comes back, and a listener
 * set in the meantime receives that result.
 */
package com.garsarel.qujiang.model;

import com.garsarel.qujiang.bean.NetworkTaskList;
import com.garsarel.qujiang.network.GsonCallBack;
import com.garsarel.qujiang.network.NetworkUtils;
import com.garsarel.qujiang.utils.LogUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;

public class TaskListModelImpl implements TaskListModel {

    private final static String TAG = "TaskListModelImpl";
    private OnTaskListListener mOnTaskListListener;

    @Override
    public void setOnTaskListListener(OnTaskListListener listListener) {
        mOnTaskListListener = listListener;
    }

    @Override
    public void getTaskList(String username, String token, final int type) {

        // Builds e.g. GET_TASK_LIST?username=u1&token=t1&type=2, with name and token
        // percent-encoded.
        String url = NetworkUtils.GET_TASK_LIST + "?username=" + NetworkUtils.encode(username)
                + "&token=" + NetworkUtils.encode(token) + "&type=" + type;

        LogUtils.d(TAG, "url = " + url);

        // The listener object also serves as the request tag, the key under which OkHttpUtils can
        // cancel this request.
        OkHttpUtils.get().url(url).tag(mOnTaskListListener)
                .headers(NetworkUtils.getHeaders())
                .build().execute(new GsonCallBack<NetworkTaskList>(NetworkTaskList.class) {

            @Override
            public void onError(Call call, Exception e, int i) {
                if (mOnTaskListListener != null) {
                    // A transport or parse failure carries no server code, so -1 stands for it.
                    mOnTaskListListener.onError(-1);
                }
            }

            @Override
            public void onResponse(NetworkTaskList networkTaskList, int i) {

                if (mOnTaskListListener != null) {
                    if (networkTaskList != null) {
                        // Only errcode 0 hands the task list on; a reply with errcode 3, for
                        // example, ends in onError(3).
                        if (networkTaskList.errcode == 0) {
                            mOnTaskListListener.onSuccess(networkTaskList.tasklist);
                        } else {
                            mOnTaskListListener.onError(networkTaskList.errcode);
                        }
                    } else {
                        // An empty reply body makes the parsed object null, and that is reported
                        // as -1 as well.
                        mOnTaskListListener.onError(-1);
                    }
                }
            }
        });

    }
}
