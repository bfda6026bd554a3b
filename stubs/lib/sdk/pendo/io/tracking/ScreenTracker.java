// Stand-in for the Pendo SDK (sdk.pendo.io), which no registry serves: screen views are only logged.
package sdk.pendo.io.tracking;

import sdk.pendo.io.logging.InsertLogger;

public final class ScreenTracker {

    public static final ScreenTracker instance = new ScreenTracker();

    private ScreenTracker() {
    }

    public void track(String screenName) {
        InsertLogger.d("Pendo screen " + screenName);
    }
}
