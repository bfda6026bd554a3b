// Stand-in for the Pendo SDK (sdk.pendo.io), which no registry serves: lifecycle events are only logged.
package sdk.pendo.io.listeners;

import com.trello.rxlifecycle3.android.ActivityEvent;

import sdk.pendo.io.logging.InsertLogger;

public final class EventDispatcher {

    private static final EventDispatcher instance = new EventDispatcher();

    private EventDispatcher() {
    }

    public static EventDispatcher get() {
        return instance;
    }

    public void dispatch(ActivityEvent event) {
        InsertLogger.d("Pendo lifecycle event " + event);
    }
}
