/*
 * API answer listing sound categories alongside the common response fields.
 */
package com.zalterix.media.online.audio.model;

import com.zalterix.model.api.ApiResponse;

import java.util.ArrayList;

public class QuerySoundCategoryResponse extends ApiResponse {
    public ArrayList<AssetCategory> categoryList;
}
