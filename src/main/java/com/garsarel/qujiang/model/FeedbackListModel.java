/*
 * Declares how feedback task lists are requested: a caller registers one listener, then calls
 * getFeedbackList, and the outcome reaches that listener instead of being returned.
 */
package com.garsarel.qujiang.model;

import com.garsarel.qujiang.bean.TaskBean;

import java.util.List;

/**
 * 反馈任务列表Model接口
 */

public interface FeedbackListModel {
    /**
     * 设置获取反馈任务列表结果的模型监听器
     *
     * @param onFeedbackListListener 反馈任务列表模型监听器
     */
    void setOnFeedbackListListener(OnFeedbackListListener onFeedbackListListener);

    /**
     * Needs the user's name and token; the list arrives through onSuccess.
     */
    void getFeedbackList(String username, String token);

    interface OnFeedbackListListener {
        /**
         * 请求成功
         *
         * @param feedbackList 被反馈的任务列表
         */
        void onSuccess(List<TaskBean> feedbackList);

        /**
         * 没有网络，或者网络链接失败
         *
         * @param errorCode 错误码
         */
        void onError(int errorCode);
    }
}
