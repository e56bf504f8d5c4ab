/*
 * Builds analytics events as a type plus named fields and writes each one to the log with Log.i
 * under the LogEvent tag.
 */
package com.zalterix.logging;

import com.zalterix.app.NVContext;
import com.zalterix.util.Log;

import java.util.LinkedHashMap;

/**
 * An analytics event. It is written to the log as one line: "LogEvent &lt;type&gt; {key=value, ...}".
 */
public class LogEvent {
    public static final String TAG = "LogEvent";

    public static Builder clickBuilder(NVContext context, ActSemantic actSemantic) {
        Builder builder = new Builder("click").extraParam("actSemantic", actSemantic.name());
        // Only a Page context adds its page name: clickBuilder(fragment, downloaded) ends as
        // "click {actSemantic=downloaded, page=...}".
        return context instanceof Page ? builder.page(((Page) context).getPageName()) : builder;
    }

    public static class Builder {
        private final String type;
        /**
         * Insertion-ordered, so fields print in the order they were set; setting a key again
         * replaces its value in its first place.
         */
        private final LinkedHashMap<String, Object> params = new LinkedHashMap<>();

        public Builder(String type) {
            this.type = type;
        }

        public Builder page(String page) {
            return extraParam("page", page);
        }

        public Builder pvId(String pvId) {
            return extraParam("pvId", pvId);
        }

        public Builder area(String area) {
            return extraParam("area", area);
        }

        public Builder extraParam(String key, Object value) {
            params.put(key, value);
            return this;
        }

        public void send() {
            // The map's toString supplies the braces and the key=value pairs.
            Log.i(TAG, type + " " + params);
        }
    }
}
