/*
 * Adapts a story topic to the tag editor's Tag interface and converts it back, copying id and name
 * both ways.
 */
package com.zalterix.model;

import com.zalterix.model.story.StoryTopic;
import com.zalterix.widget.TagEditFlowView;

/**
 * A topic as a tag of the editor. A tag typed by the user has id 0.
 */
public class TopicTag implements TagEditFlowView.Tag {
    public int id;
    public String title;

    public static TopicTag create(StoryTopic topic) {
        TopicTag tag = new TopicTag();
        tag.id = topic.topicId;
        tag.title = topic.name;
        return tag;
    }

    /**
     * Builds a new StoryTopic; a tag typed by the user comes back with topicId 0.
     */
    public static StoryTopic convertToStoryTopic(TopicTag tag) {
        StoryTopic topic = new StoryTopic();
        topic.topicId = tag.id;
        topic.name = tag.title;
        return topic;
    }

    @Override
    public String getText() {
        return title;
    }
}
