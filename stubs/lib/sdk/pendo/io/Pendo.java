// Stand-in for the Pendo SDK (sdk.pendo.io), which no registry serves: keeps visitor and account in memory and logs tracked events, no network.
package sdk.pendo.io;

import android.content.Context;

import java.util.Map;

import sdk.pendo.io.logging.InsertLogger;

public final class Pendo {

    private static volatile PendoOptions pendoOptions;
    private static volatile String visitorId;
    private static volatile String accountId;

    private Pendo() {
    }

    /**
     * Context and appKey are ignored in this stub, unlike the Pendo SDK, which uses the key to
     * identify the app.
     */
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
        InsertLogger.d("Pendo track " + event + " " + properties);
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
