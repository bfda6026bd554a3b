// Stand-in for the Pendo SDK (not served): one event as JSON properties.
package sdk.pendo.io.analytics;

import org.json.JSONException;
import org.json.JSONObject;

import sdk.pendo.io.logging.InsertLogger;

public class TrackingEvent {

    private JSONObject properties;

    public TrackingEvent(GuideAnalytics guide, AnalyticsTracker.Record record) {
        this((JSONObject) null, record);
    }

    public TrackingEvent(JSONObject event, AnalyticsTracker.Record record) {
        try {
            // A copy, so the identifiers added later stay out of the tracker's shared event.
            properties = event != null ? new JSONObject(event.toString()) : new JSONObject();
            properties.put("source", record.getSource()).put("label", record.getLabel())
                    .put("location", record.getEvent()).put("timestamp", record.getTimestamp());
        } catch (JSONException e) {
            InsertLogger.e(e, e.getMessage());
        }
    }

    public JSONObject getProperties() {
        return properties;
    }
}
