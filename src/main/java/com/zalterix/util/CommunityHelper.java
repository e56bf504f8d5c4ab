/*
 * Looks up a screen's community through the community service.
 */
package com.zalterix.util;

import com.zalterix.app.NVContext;
import com.zalterix.app.NVFragment;
import com.zalterix.community.CommunityService;
import com.zalterix.model.Community;

public class CommunityHelper {
    /**
     * The loaded community of a screen's __communityId param.
     */
    public static Community getCommunity(NVContext context) {
        CommunityService service = context.getService("community");
        // The context must be an NVFragment, or the cast throws ClassCastException.
        return service.getCommunity(((NVFragment) context).getIntParam("__communityId"));
    }
}
