/*
 * Shares one configured Jackson mapper and wraps reads and writes so that failures are logged, not
 * thrown. Null input or a parse error makes the read methods return null, and a failed write
 * returns null too. ApiRequest and ApiService use the same mapper for request bodies and answers.
 */
package com.zalterix.util;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;

/**
 * JSON of the app's models: their public fields, unknown properties ignored. Reads give null on
 * bad input.
 */
public class JacksonUtils {
    /**
     * Getter detection is off, so methods such as getMedia or getCoverBackgroundColor never become
     * extra JSON properties; fields drive the mapping.
     */
    public static final ObjectMapper DEFAULT_MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
            .setVisibility(PropertyAccessor.GETTER, JsonAutoDetect.Visibility.NONE)
            .setVisibility(PropertyAccessor.IS_GETTER, JsonAutoDetect.Visibility.NONE);

    public static <T> T readAs(String json, Class<T> type) {
        if (json == null) {
            return null;
        }
        try {
            return DEFAULT_MAPPER.readValue(json, type);
        } catch (Exception e) {
            Log.e("fail to read " + type.getSimpleName(), e);
            return null;
        }
    }

    public static <T> ArrayList<T> readListAs(String json, Class<T> type) {
        if (json == null) {
            return null;
        }
        try {
            // The element type is built at runtime because erasure leaves ArrayList<T> with no T
            // to read.
            return DEFAULT_MAPPER.readValue(json, DEFAULT_MAPPER.getTypeFactory().constructCollectionType(ArrayList.class, type));
        } catch (Exception e) {
            Log.e("fail to read a list of " + type.getSimpleName(), e);
            return null;
        }
    }

    public static String writeAsString(Object obj) {
        try {
            return DEFAULT_MAPPER.writeValueAsString(obj);
        } catch (Exception e) {
            Log.e("fail to write " + obj, e);
            return null;
        }
    }
}
