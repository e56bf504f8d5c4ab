/*
 * API answer carrying a single community alongside the common fields.
 */
package com.zalterix.model.api;

import com.zalterix.model.Community;

public class CommunityResponse extends ApiResponse {
    public Community community;
}
