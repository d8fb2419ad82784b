/*
 * Fetches the scenic spot list with a GET request built from the encoded username and token plus
 * the raw type number, then reports the parsed NetworkScenicList reply. The listener registered
 * beforehand is the request tag, and the callbacks read the field again when the reply arrives, so
 * the listener current at that moment gets the result. Errcode 0 forwards scenic_list, another
 * errcode passes through, and library errors or a null reply become -1.
 */
package com.garsarel.qujiang.model;

import com.garsarel.qujiang.bean.NetworkScenicList;
import com.garsarel.qujiang.network.GsonCallBack;
import com.garsarel.qujiang.network.NetworkUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;

/**
 * 景点列表Model
 */

public class ScenicListModelImpl implements ScenicListModel {
    private OnScenicListListener mOnScenicListListener;

    @Override
    public void setOnScenicListListener(OnScenicListListener onScenicListListener) {
        this.mOnScenicListListener = onScenicListListener;
    }

    @Override
    public void getScenicList(String username, String token, int type) {
        // Only the strings are encoded; type is appended as digits, so type 1 ends the URL with
        // &type=1.
        String url = NetworkUtils.GET_SCENIC_LIST
                + "?username=" + NetworkUtils.encode(username)
                + "&token=" + NetworkUtils.encode(token)
                + "&type=" + type;
        OkHttpUtils
                .get()
                .url(url)
                .tag(mOnScenicListListener)
                .headers(NetworkUtils.getHeaders())
                .build()
                .execute(new GsonCallBack<NetworkScenicList>(NetworkScenicList.class) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (mOnScenicListListener != null) {
                            mOnScenicListListener.onError(-1);
                        }
                    }

                    @Override
                    public void onResponse(NetworkScenicList response, int id) {
                        if (mOnScenicListListener != null) {
                            // A null reply is reported like a failed request, as -1.
                            if (response != null) {
                                if (response.errcode == 0) {
                                    mOnScenicListListener.onSuccess(response.scenic_list);
                                } else {
                                    mOnScenicListListener.onError(response.errcode);
                                }
                            } else {
                                mOnScenicListListener.onError(-1);
                            }
                        }
                    }
                });
    }
}
