/*
 * Checks that JacksonUtils.readAs maps category listing JSON onto CategoryListingResponse, and
 * that it returns null on broken JSON.
 */
package com.zalterix.customize.category.community;

import com.zalterix.util.JacksonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class CategoryListingResponseTest {
    @Test
    public void readsItemsAndIds() {
        // List order is kept: the second item is Games and the first keeps collectionId c1, and
        // the joined ids read as a plain string list.
        CategoryListingResponse response = JacksonUtils.readAs("{\"baselineCollectionList\":[{\"label\":\"Art\",\"collectionId\":\"c1\"},"
                + "{\"label\":\"Games\",\"collectionId\":\"c2\"}],\"joinedBaselineCollectionIdList\":[\"c2\"],\"timestamp\":\"x\"}",
                CategoryListingResponse.class);
        assertEquals("Games", response.baselineCollectionList.get(1).label);
        assertEquals("c1", response.baselineCollectionList.get(0).collectionId);
        assertEquals("[c2]", response.joinedBaselineCollectionIdList.toString());
    }

    @Test
    public void badJsonGivesNull() {
        // Truncated JSON must give null, not an exception.
        assertNull(JacksonUtils.readAs("{\"baselineCollectionList\":3", CategoryListingResponse.class));
    }
}
