/*
 * Adds to the tag editor a running total of the characters across all tags, which is reported to
 * one listener each time onTagListChanged runs.
 */
package com.zalterix.customize.text;

import android.content.Context;
import android.util.AttributeSet;

import com.zalterix.widget.TagEditFlowView;

/**
 * A tag editor that counts the characters of all its tags.
 */
public class KeywordTopicEditFlowView extends TagEditFlowView {

    public interface TagListTotalCharCountChangeListener {
        void onTagListTotalCharCountChanged(int count);
    }

    private TagListTotalCharCountChangeListener tagListTotalCharCountChangeListener;

    public KeywordTopicEditFlowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTagListTotalCharCountChangeListener(TagListTotalCharCountChangeListener listener) {
        this.tagListTotalCharCountChangeListener = listener;
    }

    /**
     * Sums the text lengths and counts a tag with null text as 0: tags "ab" and "cde" give 5.
     */
    public int getTagListTotalCharCount() {
        int count = 0;
        for (Tag tag : getTagList()) {
            count += tag.getText() == null ? 0 : tag.getText().length();
        }
        return count;
    }

    @Override
    protected void onTagListChanged() {
        // With no listener set, the change goes unreported; only one listener is held, and a new
        // one replaces the old.
        if (tagListTotalCharCountChangeListener != null) {
            tagListTotalCharCountChangeListener.onTagListTotalCharCountChanged(getTagListTotalCharCount());
        }
    }
}
