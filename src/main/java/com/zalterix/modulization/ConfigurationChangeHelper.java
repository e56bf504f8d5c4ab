/*
 * Sends configuration updates for the community fixed at construction and reports each outcome
 * through one callback. The request goes through the context's api service, whose listener runs on
 * the main thread. On success the decoded answer passes straight on. On failure the helper builds
 * an empty answer holding only the error message, so callers tell the two cases apart by whether
 * configuration is null.
 */
package com.zalterix.modulization;

import com.zalterix.app.NVContext;
import com.zalterix.model.api.ApiResponse;
import com.zalterix.util.Callback;
import com.zalterix.util.http.ApiRequest;
import com.zalterix.util.http.ApiResponseListener;
import com.zalterix.util.http.ApiService;
import com.zalterix.util.http.NameValuePair;

import java.util.List;

/**
 * Changes one community's configuration on the server.
 */
public class ConfigurationChangeHelper {
    private final NVContext nvContext;
    private final int communityId;

    public ConfigurationChangeHelper(NVContext nvContext, int communityId) {
        this.nvContext = nvContext;
        this.communityId = communityId;
    }

    /**
     * The callback gets the server's answer, or on failure an answer with no configuration.
     */
    public void changeSidePanelIconColor(int color, final Callback<ConfigurationApiResponse> callback) {
        // The colour is sent as eight uppercase hex digits with alpha first, so 0xFF112233 becomes
        // #FF112233.
        ApiRequest request = ApiRequest.builder().communityId(communityId).post().path("community/configuration")
                .param("sidePanelIconColor", String.format("#%08X", color)).build();
        ApiService api = nvContext.getService("api");
        api.exec(request, new ApiResponseListener<ConfigurationApiResponse>(ConfigurationApiResponse.class) {
            @Override
            public void onFinish(ApiRequest request, ConfigurationApiResponse response) {
                callback.call(response);
            }

            @Override
            public void onFail(ApiRequest request, int errorCode, List<NameValuePair> headers, String message, ApiResponse response, Throwable error) {
                // The base onFail logs the failure before the callback hears of it.
                super.onFail(request, errorCode, headers, message, response, error);
                ConfigurationApiResponse failed = new ConfigurationApiResponse();
                failed.message = message;
                callback.call(failed);
            }
        });
    }
}
