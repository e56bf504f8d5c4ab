/*
 * API answer listing suggested story topics alongside the common fields.
 */
package com.zalterix.model.api;

import com.zalterix.model.story.StoryTopic;

import java.util.ArrayList;

public class TopicSuggestResponse extends ApiResponse {
    public ArrayList<StoryTopic> topicList;
}
