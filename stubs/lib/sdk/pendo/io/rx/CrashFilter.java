// Stand-in for the Pendo SDK (sdk.pendo.io), which no registry serves: keeps an SDK consumer's failure from reaching the app.
package sdk.pendo.io.rx;

import io.reactivex.functions.Consumer;
import sdk.pendo.io.logging.InsertLogger;

public final class CrashFilter {

    private CrashFilter() {
    }

    public static <T> Consumer<T> guard(Consumer<T> consumer) {
        return value -> {
            try {
                consumer.accept(value);
            } catch (Exception e) {
                InsertLogger.e(e, e.getMessage());
            }
        };
    }
}
