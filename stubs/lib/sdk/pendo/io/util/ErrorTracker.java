// Stand-in for the Pendo SDK (sdk.pendo.io), which no registry serves: reports go to the log, no network.
package sdk.pendo.io.util;

import sdk.pendo.io.logging.InsertLogger;

public final class ErrorTracker {

    private ErrorTracker() {
    }

    public static void report(Throwable error, String kind, String details) {
        InsertLogger.e(error, kind + (details != null ? ": " + details : ""));
    }
}
