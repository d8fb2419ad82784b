/*
 * Contract for loading the question list of one task type, delivered to the registered
 * OnQuestionListener.
 */
package com.garsarel.qujiang.model;

import com.garsarel.qujiang.bean.Question;

import java.util.List;

/**
 * 获取问题列表的Model接口
 */

public interface QuestionModel {
    void setOnQuestionListener(OnQuestionListener onQuestionListener);

    /**
     * type is the only input; no username or token is taken.
     */
    void getQuestion(int type);

    interface OnQuestionListener {
        /**
         * 请求成功
         *
         * @param questions 问题列表
         */
        void onSuccess(List<Question> questions);

        /**
         * 没有网络，或者网络链接失败
         *
         * @param errorCode 错误码
         */
        void onError(int errorCode);
    }
}
