/*
 * Category listing API response: each baseline collection with its label, plus the ids of baseline
 * collections already joined.
 */
package com.zalterix.customize.category.community;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.zalterix.model.api.ApiResponse;

import java.util.ArrayList;

public class CategoryListingResponse extends ApiResponse {
    /**
     * Jackson's contentAs makes each list element deserialize as a CategoryListingItem.
     */
    @JsonDeserialize(contentAs = CategoryListingItem.class)
    public ArrayList<CategoryListingItem> baselineCollectionList;
    public ArrayList<String> joinedBaselineCollectionIdList;
}
