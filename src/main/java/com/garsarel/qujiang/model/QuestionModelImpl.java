/*
 * Loads the questions for a task type with a GET request and reports the parsed NetworkQuestion
 * reply to the registered listener. The listener must be set before getQuestion, since it becomes
 * the request tag, and the callbacks read the field again when the reply arrives. Errcode 0
 * forwards questions, other errcodes pass through, and library errors or a null reply give -1.
 */
package com.garsarel.qujiang.model;

import com.garsarel.qujiang.bean.NetworkQuestion;
import com.garsarel.qujiang.network.GsonCallBack;
import com.garsarel.qujiang.network.NetworkUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;

/**
 * 获取问题列表的Model
 */

public class QuestionModelImpl implements QuestionModel {
    private OnQuestionListener mOnQuestionListener;

    @Override
    public void setOnQuestionListener(OnQuestionListener onQuestionListener) {
        this.mOnQuestionListener = onQuestionListener;
    }

    @Override
    public void getQuestion(int type) {
        // type is appended as a plain number, e.g. 2 gives ?type=2, so no encoding is needed and
        // the query carries no username or token.
        String url = NetworkUtils.GET_TASK_QUESTIONS + "?type=" + type;
        OkHttpUtils
                .get()
                .url(url)
                .tag(mOnQuestionListener)
                .headers(NetworkUtils.getHeaders())
                .build()
                .execute(new GsonCallBack<NetworkQuestion>(NetworkQuestion.class) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (mOnQuestionListener != null) {
                            mOnQuestionListener.onError(-1);
                        }
                    }

                    @Override
                    public void onResponse(NetworkQuestion response, int id) {
                        if (mOnQuestionListener != null) {
                            if (response != null) {
                                if (response.errcode == 0) {
                                    mOnQuestionListener.onSuccess(response.questions);
                                } else {
                                    mOnQuestionListener.onError(response.errcode);
                                }
                            } else {
                                mOnQuestionListener.onError(-1);
                            }
                        }
                    }
                });
    }
}
