/*
 * A story topic as the API sends it: a numeric id and a name.
 */
package com.zalterix.model.story;

public class StoryTopic {
    public int topicId;
    public String name;
}
