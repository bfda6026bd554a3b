// Stand-in for the Pendo SDK (not served): a guide's analytics and its tracker.
package sdk.pendo.io.analytics;

import sdk.pendo.io.models.GuideModel;

public class GuideAnalytics {

    private final GuideModel guideModel;
    private AnalyticsTracker tracker;

    public GuideAnalytics(GuideModel guideModel) {
        this.guideModel = guideModel;
    }

    public GuideAnalytics getTracker() {
        return this;
    }

    public void setTracker(AnalyticsTracker tracker) {
        this.tracker = tracker;
    }
}
