/*
 * Callback base for ApiService. The class given at construction tells the service how to decode a
 * success body, which then reaches onFinish; every other outcome reaches onFail.
 */
package com.zalterix.util.http;

import com.zalterix.model.api.ApiResponse;
import com.zalterix.util.Log;

import java.util.List;

/**
 * Hears how a request ended, on the main thread.
 */
public class ApiResponseListener<T> {
    final Class<? extends T> responseType;

    public ApiResponseListener(Class<? extends T> responseType) {
        this.responseType = responseType;
    }

    /**
     * Exceptions thrown here are caught and logged by ApiService, not passed to onFail.
     */
    public void onFinish(ApiRequest request, T response) throws Exception {
    }

    /**
     * @param errorCode the HTTP status, or 0 when no answer came
     * @param response  the answer read as an ApiResponse, when there was one
     */
    public void onFail(ApiRequest request, int errorCode, List<NameValuePair> headers, String message, ApiResponse response, Throwable error) {
        Log.e("api request failed: " + errorCode + " " + message);
    }
}
