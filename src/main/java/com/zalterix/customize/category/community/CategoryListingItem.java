/*
 * Holds one category entry: a display label and its collection id.
 */
package com.zalterix.customize.category.community;

public class CategoryListingItem {
    public String label;
    public String collectionId;
}
