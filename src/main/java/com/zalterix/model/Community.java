/*
 * Holds a community's basic fields and lets callers copy it through clone.
 */
package com.zalterix.model;

import com.zalterix.model.story.StoryTopic;

import java.util.ArrayList;

public class Community implements Cloneable {
    public int id;
    public String name;
    public String primaryLanguage;
    public boolean searchable;
    public ArrayList<StoryTopic> userAddedTopicList;

    /**
     * A shallow copy.
     */
    @Override
    public Object clone() {
        try {
            // Fields are copied as references, so the clone shares the same userAddedTopicList.
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
