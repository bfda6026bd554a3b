// Stand-in for the Pendo SDK (sdk.pendo.io), which no registry serves: the SDK's logger, over android.util.Log.
package sdk.pendo.io.logging;

import android.util.Log;

public final class InsertLogger {

    private static final String TAG = "Pendo";

    private InsertLogger() {
    }

    public static void d(String message) {
        Log.d(TAG, message);
    }

    public static void e(Throwable error) {
        Log.e(TAG, String.valueOf(error.getMessage()), error);
    }

    public static void e(Throwable error, String message) {
        Log.e(TAG, String.valueOf(message), error);
    }
}
