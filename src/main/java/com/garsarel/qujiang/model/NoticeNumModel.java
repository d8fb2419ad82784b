/*
 * Contract for asking how many unread notices a user has, with results pushed to the registered
 * OnNoticeNumListener.
 */
package com.garsarel.qujiang.model;

import com.garsarel.qujiang.bean.NoticeNumber;

/**
 * 发现未读通知的数量Model接口
 */

public interface NoticeNumModel {
    void setOnNoticeNumListener(OnNoticeNumListener onNoticeNumListener);

    /**
     * The count arrives as a NoticeNumber in onSuccess, not as a return value.
     */
    void getNoticeNumber(String username, String token);

    interface OnNoticeNumListener {
        /**
         * 请求成功
         *
         * @param notice_number 未读通知数量
         */
        void onSuccess(NoticeNumber notice_number);

        /**
         * 没有网络，或者网络链接失败
         *
         * @param errorCode 错误码
         */
        void onError(int errorCode);
    }
}
