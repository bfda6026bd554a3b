// Stand-in for the Pendo SDK (sdk.pendo.io), which no registry serves: ids live only in memory, in Pendo; visitor events are logged.
package sdk.pendo.io.util;

import sdk.pendo.io.Pendo;
import sdk.pendo.io.logging.InsertLogger;

public final class VisitorManager {

    private VisitorManager() {
    }

    public static String getStoredVisitorId() {
        return Pendo.getVisitorId();
    }

    public static String getStoredAccountId() {
        return Pendo.getAccountId();
    }

    public static void onGuideDismissed(String guideId) {
        InsertLogger.d("Pendo guide dismissed " + guideId);
    }

    public static void onScreenLeft(int screenId) {
        InsertLogger.d("Pendo screen left " + screenId);
    }

    public static void onSessionEnd() {
        InsertLogger.d("Pendo session end");
    }
}
