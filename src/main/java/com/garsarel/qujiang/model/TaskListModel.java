package com.garsarel.qujiang.model;

import com.garsarel.qujiang.bean.TaskBean;

import java.util.List;

/**
 * 任务列表Model接口
 */

public interface TaskListModel {
    /**
     * 设置获取任务列表结果的模型监听器
     *
     * @param onTaskListListener 获取任务列表模型监听器
     */
    void setOnTaskListListener(OnTaskListListener onTaskListListener);

    /**
     * Asynchronous; the list reaches the listener set beforehand through setOnTaskListListener.
     */
    void getTaskList(String username, String token, int type);

    /**
     * Each request ends in either success with the list or failure with an error code.
     */
    interface OnTaskListListener {
        /**
         * 请求成功
         *
         * @param taskList 任务列表
         */
        void onSuccess(List<TaskBean> taskList);

        /**
         * 没有网络，或者网络链接失败
         *
         * @param errorCode 错误码
         */
        void onError(int errorCode);
    }
}
