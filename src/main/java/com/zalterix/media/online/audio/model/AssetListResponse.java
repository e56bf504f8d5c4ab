/*
 * API answer listing sound library entries alongside the common response fields.
 */
package com.zalterix.media.online.audio.model;

import com.zalterix.model.api.ApiResponse;

import java.util.ArrayList;

public class AssetListResponse extends ApiResponse {
    public ArrayList<AssetData> assetList;
}
