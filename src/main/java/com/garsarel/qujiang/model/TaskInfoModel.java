/*
 * Contract for fetching one task's detail data, delivered as a TaskInfo to the registered
 * OnTaskInfoListener.
 */
package com.garsarel.qujiang.model;

import com.garsarel.qujiang.bean.TaskInfo;

/**
 * 获取任务详细页信息的Model接口
 */

public interface TaskInfoModel {
    void setOnTaskInfoListener(OnTaskInfoListener onTaskInfoListener);

    /**
     * Takes the task id and the feedback task id besides the login values.
     */
    void getTaskInfo(String username, String token, int taskId, int fb_taskId);

    interface OnTaskInfoListener {
        /**
         * 请求成功
         *
         * @param taskInfo 任务详情
         */
        void onSuccess(TaskInfo taskInfo);

        /**
         * 没有网络，或者网络链接失败
         *
         * @param errorCode 错误码
         */
        void onError(int errorCode);
    }
}
