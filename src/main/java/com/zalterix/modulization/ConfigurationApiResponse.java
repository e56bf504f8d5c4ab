/*
 * API answer to a configuration change, carrying the configuration as an untyped JSON tree.
 */
package com.zalterix.modulization;

import com.fasterxml.jackson.databind.JsonNode;
import com.zalterix.model.api.ApiResponse;

public class ConfigurationApiResponse extends ApiResponse {
    /**
     * The community's configuration as the server now holds it; null when the change failed.
     */
    public JsonNode configuration;
}
