package com.garsarel.qujiang.model;

import java.io.File;
import java.util.Map;

/**
 * 完成任务模型接口
 */

public interface SubmitModel {
    /**
     * 设置完成任务结果的监听器
     *
     * @param onSubmitListener 完成任务结果的监听器
     */
    void setOnSubmitListener(OnSubmitListener onSubmitListener);

    /**
     * 提交数据
     *
     * @param images     图片MAP
     * @param video      视频文件
     * @param videoImage 视频缩略图
     * @param params     数据参数
     */
    void submit(Map<String, File> images, File video, File videoImage, Map<String, String> params);

    /**
     * onError gets -1 when the upload fails or the body is empty, otherwise the server's nonzero
     * code.
     */
    interface OnSubmitListener {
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
