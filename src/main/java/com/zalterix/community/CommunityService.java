/*
 * Keeps the latest known copy of each community in memory, keyed by id, together with the server
 * time of that copy, which decides which copy wins.
 */
package com.zalterix.community;

import com.zalterix.model.Community;

import java.util.HashMap;

/**
 * The communities the app has loaded, by id.
 */
public class CommunityService {
    private final HashMap<Integer, Community> communities = new HashMap<>();
    private final HashMap<Integer, Long> timestamps = new HashMap<>();

    public Community getCommunity(int id) {
        return communities.get(id);
    }

    /**
     * Keeps the copy unless a newer one is already kept. The flags are the caller's; a copy held
     * in memory needs none of them.
     *
     * @param timestamp when the server sent the copy, in epoch milliseconds
     */
    public void updateCommunity(Community community, boolean full, long timestamp, boolean fromCache, boolean notify) {
        Long kept = timestamps.get(community.id);
        // An equal timestamp replaces the kept copy: with 1000 kept, a new 1000 is stored and a
        // new 999 is dropped.
        if (kept == null || kept <= timestamp) {
            communities.put(community.id, community);
            timestamps.put(community.id, timestamp);
        }
    }
}
