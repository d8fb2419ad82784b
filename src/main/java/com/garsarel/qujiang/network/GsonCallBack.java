/*
 * Parses each HTTP reply body into an object of the class given to the constructor, and logs the
 * raw JSON first. One Gson instance serves every callback.
 */
package com.garsarel.qujiang.network;

import com.google.gson.Gson;
import com.garsarel.qujiang.utils.LogUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Response;

public abstract class GsonCallBack<T> extends Callback<T> {

    private Class<T> clazz;
    private static final String TAG = "GsonCallBack";
    private static final Gson gson = new Gson();


    public GsonCallBack(Class<T> clazz) {
        this.clazz = clazz;
    }

    @Override
    public T parseNetworkResponse(Response response, int id) throws IOException {
        return parseJson(response.body().string());
    }

    private T parseJson(String jsonString) {

        LogUtils.d(TAG, jsonString);

        // Gson returns null for an empty body, so subclasses must handle a null result.
        return gson.fromJson(jsonString, clazz);
    }
}
