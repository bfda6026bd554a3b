// Stand-in for the Pendo SDK (sdk.pendo.io), which no registry serves: batches are logged, never sent (no network).
package sdk.pendo.io.analytics;

import org.json.JSONObject;

import java.util.List;

import sdk.pendo.io.logging.InsertLogger;

public final class AnalyticsService {

    private static final AnalyticsService service = new AnalyticsService();

    private AnalyticsService() {
    }

    public static AnalyticsService getService() {
        return service;
    }

    public void send(List<JSONObject> events) {
        InsertLogger.d("Pendo analytics batch " + events);
    }
}
