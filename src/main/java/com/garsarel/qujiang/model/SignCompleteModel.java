package com.garsarel.qujiang.model;

/**
 * 签到完成的Model接口
 */

public interface SignCompleteModel {
    /**
     * 设置签到完成的模型监听器
     *
     * @param onSignCompleteListener 签到完成的模型监听器
     */
    void setOnSignCompleteListener(OnSignCompleteListener onSignCompleteListener);

    /**
     * 签到完成
     *
     * @param username  用户名
     * @param token     令牌
     * @param fb_taskid 反馈任务ID
     */
    void postSignComplete(String username, String token, int fb_taskid);

    /**
     * onSuccess carries no data; onError gets -1 for transport failures or an empty body,
     * otherwise the server's code.
     */
    interface OnSignCompleteListener {
        /**
         * 提交成功
         */
        void onSuccess();

        /**
         * 提交失败，没有网络，或者网络链接失败
         *
         * @param errorCode 错误码
         */
        void onError(int errorCode);
    }
}
