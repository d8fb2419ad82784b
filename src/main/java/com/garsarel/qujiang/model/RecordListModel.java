package com.garsarel.qujiang.model;

import com.garsarel.qujiang.bean.TaskBean;

import java.util.List;

/**
 * 完成任务的记录列表Model接口
 */

public interface RecordListModel {
    /**
     * 设置获取完成任务记录结果的模型监听器
     *
     * @param onRecordListListener 获取完成任务记录模型监听器
     */
    void setOnRecordListListener(OnRecordListListener onRecordListListener);

    /**
     * Asynchronous; the completed-task records reach the listener set beforehand.
     */
    void getRecordList(String username, String token);

    /**
     * onError gets -1 for transport failures or an empty body, otherwise the server's code.
     */
    interface OnRecordListListener {
        /**
         * 请求成功
         *
         * @param recordList 完成任务的记录列表
         */
        void onSuccess(List<TaskBean> recordList);

        /**
         * 没有网络，或者网络链接失败
         *
         * @param errorCode 错误码
         */
        void onError(int errorCode);
    }
}
