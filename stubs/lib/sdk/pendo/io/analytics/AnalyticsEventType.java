// Stand-in for the Pendo SDK (sdk.pendo.io), which no registry serves: the event names the dispatcher reacts to.
package sdk.pendo.io.analytics;

public enum AnalyticsEventType {
    GUIDE_DISMISSED("guideDismissed"),
    APP_SCREEN_LEFT("RAScreenLeft"),
    APP_SESSION_END("AppSessionEnd");

    private final String name;

    AnalyticsEventType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
