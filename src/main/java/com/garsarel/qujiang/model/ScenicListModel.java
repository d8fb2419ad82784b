/*
 * Contract for loading a list of scenic spots for a user and a type value, with the list pushed to
 * the registered OnScenicListListener.
 */
package com.garsarel.qujiang.model;

import com.garsarel.qujiang.bean.ScenicBean;

import java.util.ArrayList;

/**
 * 景点列表Model接口
 */

public interface ScenicListModel {
    void setOnScenicListListener(OnScenicListListener onScenicListListener);

    /**
     * type is sent to the server as is.
     */
    void getScenicList(String username, String token, int type);

    interface OnScenicListListener {
        /**
         * 请求成功
         *
         * @param scenicList 景点列表数组
         */
        void onSuccess(ArrayList<ScenicBean> scenicList);

        /**
         * 没有网络，或者网络链接失败
         *
         * @param errorCode 错误码
         */
        void onError(int errorCode);
    }
}
