/*
 * Describes one API call, built through its Builder and turned into a URL and an optional JSON
 * body by ApiService. The builder collects the community, method, path and ordered params. build
 * copies the params map, so later builder calls leave a built request untouched. url picks the
 * route prefix and, for GET only, appends the params as an encoded query, while body serialises
 * the same params with the shared mapper.
 */
package com.zalterix.util.http;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.zalterix.util.JacksonUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;

/**
 * One API call: GET with its params in the query, or POST with them as a JSON object. A global
 * request goes to /g/s/&lt;path&gt;, a community's to /x&lt;communityId&gt;/s/&lt;path&gt;.
 */
public class ApiRequest {
    private final int communityId;
    private final boolean post;
    private final String path;
    public final LinkedHashMap<String, Object> params;
    /**
     * Set by ApiService.abort from any thread and read on the main thread at delivery, hence
     * volatile.
     */
    volatile boolean aborted;

    private ApiRequest(Builder builder) {
        communityId = builder.communityId;
        post = builder.post;
        // One leading slash is dropped so the path joins the prefix's trailing slash cleanly;
        // /community/configuration becomes community/configuration.
        path = builder.path.startsWith("/") ? builder.path.substring(1) : builder.path;
        params = new LinkedHashMap<>(builder.params);
    }

    public static Builder builder() {
        return new Builder();
    }

    public boolean isPost() {
        return post;
    }

    String url(String baseUrl) throws UnsupportedEncodingException {
        StringBuilder url = new StringBuilder(baseUrl)
                .append(communityId == 0 ? "/g/s/" : "/x" + communityId + "/s/").append(path);
        if (!post) {
            char separator = '?';
            for (String name : params.keySet()) {
                url.append(separator).append(URLEncoder.encode(name, "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(params.get(name)), "UTF-8"));
                separator = '&';
            }
        }
        return url.toString();
    }

    String body() {
        ObjectNode body = JacksonUtils.DEFAULT_MAPPER.createObjectNode();
        for (String name : params.keySet()) {
            body.set(name, JacksonUtils.DEFAULT_MAPPER.valueToTree(params.get(name)));
        }
        return body.toString();
    }

    public static class Builder {
        private int communityId;
        private boolean post;
        private String path = "";
        private final LinkedHashMap<String, Object> params = new LinkedHashMap<>();

        public Builder global() {
            communityId = 0;
            return this;
        }

        public Builder communityId(int communityId) {
            this.communityId = communityId;
            return this;
        }

        public Builder post() {
            post = true;
            return this;
        }

        public Builder path(String path) {
            this.path = path;
            return this;
        }

        public Builder param(String name, Object value) {
            params.put(name, value);
            return this;
        }

        public ApiRequest build() {
            return new ApiRequest(this);
        }
    }
}
