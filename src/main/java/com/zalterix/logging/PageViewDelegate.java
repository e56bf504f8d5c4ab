/*
 * Builds and sends pageView events for one Page. Each event gets the active flag, a referer when
 * getPageRefererInfo gives one and the draft id when it is set. The page name and pvId are added
 * last, through completePageViewEvent.
 */
package com.zalterix.logging;

import com.zalterix.app.NVContext;

/**
 * Sends the page-view events of one page: active when it shows, inactive when it leaves.
 */
public class PageViewDelegate {
    private final Page page;
    private final String draftId;

    /**
     * The context is the one the page lives in; the draft id, when set, goes with each event.
     */
    public PageViewDelegate(NVContext nvContext, Page page, String draftId) {
        this.page = page;
        this.draftId = draftId;
    }

    public void sendPageViewEvent(boolean active) {
        // Pages with a null name are not logged at all.
        if (!logPageViewEvent()) {
            return;
        }
        LogEvent.Builder builder = new LogEvent.Builder("pageView").extraParam("active", active);
        PageRefererInfo refererInfo = getPageRefererInfo();
        if (refererInfo != null) {
            builder.extraParam("referer", refererInfo.pageName);
        }
        if (draftId != null) {
            builder.extraParam("storyDraftId", draftId);
        }
        // Runs last, so an override can add fields after the common ones or replace them.
        completePageViewEvent(builder, active);
        builder.send();
    }

    protected boolean sendPageViewEventToThirdParty() {
        return false;
    }

    /**
     * The default gives no referer, so none is added unless a subclass overrides this.
     */
    protected PageRefererInfo getPageRefererInfo() {
        return null;
    }

    protected void completePageViewEvent(LogEvent.Builder builder, boolean active) {
        builder.page(page.getPageName()).pvId(page.getPvId());
    }

    protected boolean logPageViewEvent() {
        return page.getPageName() != null;
    }
}
