// Stand-in for the Pendo SDK (sdk.pendo.io), which no registry serves: keeps visitor, account and tracked events in memory, no network.
package sdk.pendo.io;

import android.content.Context;

import java.util.AbstractMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import sdk.pendo.io.logging.InsertLogger;

public final class Pendo {

    private static volatile PendoOptions pendoOptions;
    private static volatile String visitorId;
    private static volatile String accountId;
    private static final List<Map.Entry<String, Map<String, ?>>> trackedEvents = new CopyOnWriteArrayList<>();

    private Pendo() {
    }

    public static void initSdkWithoutVisitor(Context context, String appKey, PendoOptions options) {
        pendoOptions = options;
        InsertLogger.d("Pendo initialised without visitor");
    }

    public static void switchVisitor(String visitorId, String accountId, Map<String, ?> visitorData, Map<String, ?> accountData) {
        Pendo.visitorId = visitorId;
        Pendo.accountId = accountId;
        InsertLogger.d("Pendo visitor " + visitorId + " " + visitorData + ", account " + accountId + " " + accountData);
    }

    public static void track(String event, Map<String, ?> properties) {
        trackedEvents.add(new AbstractMap.SimpleImmutableEntry<String, Map<String, ?>>(event, properties));
        InsertLogger.d("Pendo track " + event + " " + properties);
    }

    /** The events passed to track, oldest first, as (name, properties). */
    public static List<Map.Entry<String, Map<String, ?>>> getTrackedEvents() {
        return trackedEvents;
    }

    public static String getVisitorId() {
        return visitorId;
    }

    public static String getAccountId() {
        return accountId;
    }

    public static PendoOptions getPendoOptions() {
        return pendoOptions;
    }

    public static final class PendoOptions {
        public boolean isRNApp;
    }
}
