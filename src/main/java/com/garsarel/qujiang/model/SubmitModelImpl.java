/*
 * Uploads a finished task as one form POST to NetworkUtils.TASK_SUBMIT_INFO, combining image
 * files, an optional video with its cover, shared headers and plain form fields. The builder is
 * extended step by step, and each optional part is added only when present. The listener
 * registered beforehand tags the request and gets onSuccess on errcode 0, the server errcode
 * otherwise, and -1 for library errors or a null reply.
 */
package com.garsarel.qujiang.model;

import com.garsarel.qujiang.bean.NetworkSubmit;
import com.garsarel.qujiang.network.GsonCallBack;
import com.garsarel.qujiang.network.NetworkUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import java.io.File;
import java.util.Map;

import okhttp3.Call;

/**
 * 完成任务Model的实现类
 */

public class SubmitModelImpl implements SubmitModel {
    private OnSubmitListener mOnSubmitListener;

    @Override
    public void setOnSubmitListener(OnSubmitListener onSubmitListener) {
        this.mOnSubmitListener = onSubmitListener;
    }

    @Override
    public void submit(Map<String, File> images, File video, File videoImage, Map<String, String> params) {
        PostFormBuilder builder = OkHttpUtils
                .post()
                .url(NetworkUtils.TASK_SUBMIT_INFO)
                .tag(mOnSubmitListener);
        // images must not be null, since size() is called on it; an empty map adds no image parts.
        if (images.size() > 0) {
            builder = builder.files("images", images);
        }
        // The video and its cover go in together under the fixed names video.mp4 and
        // video_cover.jpg; videoImage has no null check of its own, so callers pass it whenever
        // they pass a video.
        if (video != null) {
            builder = builder.addFile("video", "video.mp4", video)
                    .addFile("video_cover", "video_cover.jpg", videoImage);
        }
        builder = builder.headers(NetworkUtils.getHeaders());
        builder
                .params(params)
                .build()
                .execute(new GsonCallBack<NetworkSubmit>(NetworkSubmit.class) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (mOnSubmitListener != null) {
                            mOnSubmitListener.onError(-1);
                        }
                    }

                    @Override
                    public void onResponse(NetworkSubmit response, int id) {
                        if (response != null) {
                            if (response.errcode == 0) {
                                if (mOnSubmitListener != null) {
                                    mOnSubmitListener.onSuccess();
                                }
                            } else {
                                if (mOnSubmitListener != null) {
                                    mOnSubmitListener.onError(response.errcode);
                                }
                            }
                        } else {
                            if (mOnSubmitListener != null) {
                                mOnSubmitListener.onError(-1);
                            }
                        }
                    }
                });
    }
}
