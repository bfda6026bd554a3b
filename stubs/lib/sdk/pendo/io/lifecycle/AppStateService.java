// Stand-in for the Pendo SDK (sdk.pendo.io), which no registry serves: the app's foreground/background state stream.
package sdk.pendo.io.lifecycle;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

public final class AppStateService {

    public enum AppState { IN_FOREGROUND, IN_BACKGROUND }

    private static final AppStateService state = new AppStateService();
    private final BehaviorSubject<AppState> changes = BehaviorSubject.create();

    private AppStateService() {
    }

    public static AppStateService getState() {
        return state;
    }

    public Observable<AppState> changes() {
        return changes;
    }
}
