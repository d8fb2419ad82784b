/*
 * Holds the request URLs as constants, each a path joined onto one server address, plus two
 * helpers for building requests: a fresh header map and a UTF-8 encoder for query values.
 */
package com.garsarel.qujiang.network;

import com.garsarel.qujiang.MainApplication;
import com.garsarel.qujiang.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * The backend's URLs, all built on the server address that the string resource server_address
 * holds.
 */
public class NetworkUtils {

    /**
     * The errcode with which the server refuses a token.
     */
    public static final int ERRCODE_TOKEN_INVALID = 1001;

    /**
     * Read once, when the class is first loaded, through the application instance, so that
     * instance must exist by then; the paths below are joined with no separator, so the address
     * must end with "/".
     */
    private static final String SERVER = MainApplication.getInstance().getString(R.string.server_address);

    public static final String VERIFY_CODE = SERVER + "user/verify_code";
    public static final String LOGIN = SERVER + "user/login";
    public static final String GET_TASK_LIST = SERVER + "task/list";
    public static final String GET_TASK_INFO = SERVER + "task/info";
    public static final String GET_TASK_QUESTIONS = SERVER + "task/questions";
    public static final String GET_SCENIC_LIST = SERVER + "scenic/list";
    public static final String TASK_SUBMIT_INFO = SERVER + "task/submit";
    public static final String GET_COMMIT_LIST = SERVER + "task/commit_list";
    public static final String GET_FEEDBACK_LIST = SERVER + "feedback/list";
    public static final String FEEDBACK_TASK_DONE = SERVER + "feedback/done";
    public static final String GET_NOTICE_NUMBER = SERVER + "notice/number";

    /**
     * The headers every call sends.
     */
    public static Map<String, String> getHeaders() {
        // A new map on each call, so a caller may add headers without changing what other calls
        // send.
        Map<String, String> headers = new HashMap<>();
        headers.put("Accept", "application/json");
        return headers;
    }

    public static String encode(String value) {
        try {
            // String.valueOf turns null into the text "null"; spaces become "+", e.g. "a b&c"
            // gives "a+b%26c".
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
