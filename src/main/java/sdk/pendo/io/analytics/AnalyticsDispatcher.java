/*
 * Collects analytics events as JSON objects, drops them while suspended, and runs hooks for guide
 * dismissals, screen exits and session ends. It then adds visitor and account identifiers and
 * groups the events into lists that AnalyticsService sends on an IO thread. A list closes only
 * after the ready subject has emitted true, and then when one of four triggers fires: a one-second
 * timer tick, every third event, a move to background, or an explicit flush. The timer filter and
 * the event-count filter share the timerFired and batchReady flags, so each restarts its count
 * when the other fires. The pipeline is subscribed once, when getInstance first creates the
 * singleton.
 */
package sdk.pendo.io.analytics;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;
import sdk.pendo.io.Pendo;
import sdk.pendo.io.crashreport.CrashReporter;
import sdk.pendo.io.lifecycle.AppStateService;
import sdk.pendo.io.logging.InsertLogger;
import sdk.pendo.io.models.GuideModel;
import sdk.pendo.io.rx.CrashFilter;
import sdk.pendo.io.util.VisitorManager;

/**
 * Dispatch controller for analytics. Buffers events and then sends in batches.
 */
public final class AnalyticsDispatcher {

    /**
     * Lazily created singleton, checked twice in getInstance; it is volatile so other threads see
     * the fully built instance.
     */
    private static volatile AnalyticsDispatcher instance;
    /**
     * Static flag read once per event at the head of the pipeline; events that arrive while it is
     * true are dropped, not held for later.
     */
    private static AtomicBoolean suspended = new AtomicBoolean(false);
    private static final Object lock = new Object();
    /**
     * Written by updateInBackground on each app state change.
     */
    private static boolean inBackground = false;
    /**
     * Starts at false, and the combineLatest in bufferEvents holds back every flush until a true
     * value arrives. As a BehaviorSubject, it replays its latest value to late subscribers.
     */
    private static final BehaviorSubject<Boolean> readySubject = BehaviorSubject.createDefault(false);
    /**
     * Receives each non-empty batch on an IO thread.
     */
    private final Consumer<List<JSONObject>> batchConsumer = list -> sendBatch(list);
    /**
     * Single entry point of the pipeline; enqueue pushes every tracked event here.
     */
    private volatile PublishSubject<JSONObject> eventSubject = PublishSubject.create();
    /**
     * Fed by flush() and merged with the other flush triggers.
     */
    private PublishSubject<Boolean> flushSubject = PublishSubject.create();

    /**
     * Set by the timer filter when a tick passes; the event-count filter clears it and restarts
     * its count from zero.
     */
    private volatile boolean timerFired = false;

    /**
     * Set by the event-count filter when a third event passes; the timer filter clears it and
     * restarts its count.
     */
    private volatile boolean batchReady = false;

    private AnalyticsDispatcher() {
        synchronized (lock) {
            subscribePipeline();
        }
    }

    public static AnalyticsTracker forGuide(GuideAnalytics guide) {
        return new AnalyticsTracker(guide);
    }

    /**
     * combineLatest emits only after both sources have emitted, so triggers that fire before
     * readiness are not replayed. After that, each trigger emits ready (true) and closes the
     * current buffer.
     */
    private ObservableSource bufferEvents(Observable eventObservable) {
        final Observable<Boolean> flush = Observable.combineLatest(
                getReadySubject().filter(AnalyticsDispatcher::isTrue),
                Observable.merge(
                        timerTicks(),
                        filterEveryThird(eventObservable),
                        appStateChanges(),
                        flushSubject
                ),
                (ready, ticker) -> ready
        );

        // Timer ticks close buffers even when no events came in, so empty lists appear here; the
        // pipeline removes them with isNotEmpty.
        return eventObservable.buffer(flush);
    }

    private static boolean isTrue(Boolean bool) {
        return bool;
    }

    /**
     * Failures are logged and swallowed, so one failed send does not end the subscription.
     */
    private static void sendBatch(List<JSONObject> events) {
        try {
            AnalyticsService.getService().send(events);
        } catch (Exception e) {
            InsertLogger.e(e, e.getMessage());
        }
    }

    /**
     * Returns true only for IN_BACKGROUND, so only moves to background act as flush triggers.
     */
    private static boolean updateInBackground(AppStateService.AppState appState) {
        inBackground = appState.equals(AppStateService.AppState.IN_BACKGROUND);
        return inBackground;
    }

    // Lets every third event through; the count restarts after a timer flush.
    private <T> Observable<T> filterEveryThird(Observable<T> eventObservable) {
        return eventObservable.filter(
                new Predicate<T>() {
                    private int count = 0;

                    @Override
                    public boolean test(T t) {
                        // Example: e1 and e2 arrive, then a tick flushes; e3 sees timerFired,
                        // resets the count, and counts as 1, not 3.
                        if (timerFired){
                            count = 0;
                            timerFired = false;
                        }
                        count++;
                        synchronized (lock) {
                            if (count == 3) {
                                count = 0;
                                // Tells the timer filter that a batch just closed, so it restarts
                                // its own count.
                                batchReady = true;
                                return true;
                            }
                            return false;
                        }
                    }
                }
        );
    }

    /**
     * Always returns true: the filter is used only for the side effects of the three hooks, and no
     * event is dropped here.
     */
    private boolean processEvent(JSONObject event) {
        handleGuideDismissed(event);
        handleScreenLeft(event);
        onSessionEnd(event);
        return true;
    }

    private static boolean isNotEmpty(List<JSONObject> list) {
        return !list.isEmpty();
    }

    /**
     * Changes the event in place. An id already present under either spelling is kept. Otherwise
     * the id from Pendo is used, then the stored id, and if both are null the key stays absent.
     */
    private static JSONObject addIdentifiers(JSONObject event) {
            try {
                String visitorId = VisitorManager.getStoredVisitorId();
                String accountId = VisitorManager.getStoredAccountId();
                String idForCalls = Pendo.getVisitorId();
                String accountIdForCalls = Pendo.getAccountId();
                if (!event.has("visitorId") && !event.has("visitor_id")) {
                    if (idForCalls != null){
                        event.put("visitorId",idForCalls);
                    } else {
                        if (visitorId != null) {
                            event.put("visitorId", visitorId);
                        }
                    }
                }
                if (!event.has("accountId") && !event.has("account_id")) {
                    if (accountIdForCalls != null){
                        event.put("accountId",accountIdForCalls);
                    } else {
                        if (accountId != null){
                            event.put("accountId", accountId);
                        }
                    }
                }
            } catch (JSONException e) {
                InsertLogger.e(e, e.getMessage());
            }
        return event;
    }

    public static AnalyticsTracker forEvent(JSONObject event){
        return new AnalyticsTracker(event);
    }

    private void handleGuideDismissed(JSONObject event) {
        if (event != null &&
                event.has("type") &&
                event.has("guideId")) {
            // If getString fails, type stays null or guideId stays empty, and the dismissal
            // callback is skipped.
            String type = null;
            String guideId = "";
            try {
                type = event.getString("type");
                guideId = event.getString("guideId");
            } catch (JSONException e) {
                InsertLogger.e(e, e.getMessage());
            }
            if (type != null &&
                    type.equals(AnalyticsEventType.GUIDE_DISMISSED.getName()) &&
                    !guideId.equals("")) {
                VisitorManager.onGuideDismissed(guideId);
            }
        }

    }

    private <T> ObservableTransformer<T, List<T>> bufferTransformer() {
        // share() gives one upstream subscription to both buffer and the every-third counter, so
        // they see the same events.
        return eventObservable -> bufferEvents(eventObservable.share());
    }

    private Observable appStateChanges() {
        return AppStateService.getState().changes().filter(appState ->
                updateInBackground(appState));
    }

    private void handleScreenLeft(JSONObject event) {
        if (event != null &&
                event.has("event") &&
                (event.has("screenId") || event.has("retroactiveScreenId"))) {
            String type = null;
            // A retroactive id wins over screenId when both are present. Its string hash is used
            // as the id only for the RAScreenLeft type; otherwise screenId stays -1 and no
            // callback happens.
            boolean retroScreen = event.has("retroactiveScreenId");
            int screenId = -1;
            try {
                type = event.getString("event");
                if (!retroScreen) {
                    screenId = event.getInt("screenId");
                } else if (type.equals("RAScreenLeft")) {
                        screenId = event.getString("retroactiveScreenId").hashCode();
                }
            } catch (JSONException e) {
                InsertLogger.e(e, e.getMessage());
            }
            // The callback needs the APP_SCREEN_LEFT type name and a resolved id.
            if (type != null &&
                    type.equals(AnalyticsEventType.APP_SCREEN_LEFT.getName()) && screenId != -1) {
                VisitorManager.onScreenLeft(screenId);
            }
        }

    }

    public static BehaviorSubject<Boolean> getReadySubject() {
        return readySubject;
    }

    /**
     * Creation runs under lock, and the constructor subscribes the pipeline, so the pipeline is
     * built exactly once.
     */
    public static synchronized AnalyticsDispatcher getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance =
                            new AnalyticsDispatcher();
                }
            }
        }
        return instance;
    }

    public static AnalyticsTracker newEmptyTracker() {
        return new AnalyticsTracker();
    }

    /**
     * Order matters: the suspended check comes first, so dropped events trigger no hooks. Hooks
     * run before enrichment, and enrichment runs before buffering. Empty lists are removed before
     * delivery on Schedulers.io(), and errors go to CrashReporter.
     */
    private void subscribePipeline() {
        synchronized (lock) {
            eventSubject.filter(new Predicate<JSONObject>() {
                @Override
                public boolean test(JSONObject jsonObject) throws Exception {
                    return !suspended.get();
                }
            })
                    .filter(event -> processEvent(event))
                    .map(getEnricher())
                    .compose(bufferTransformer())
                    .filter(list -> isNotEmpty(list))
                    .subscribeOn(Schedulers.trampoline())
                    .observeOn(Schedulers.io())
                    .subscribe(batchConsumer, new CrashReporter());
        }
    }

    // Lets each one-second tick through; the count restarts after a batch flush.
    private Observable timerTicks() {
        return Observable
                .interval(1, TimeUnit.SECONDS)
                .filter(
                        new Predicate<Long>() {
                            private int count = 0;

                            @Override
                            public boolean test(Long tick) {
                                if (batchReady){
                                    count = 0;
                                    batchReady = false;
                                }
                                count++;
                                synchronized (lock) {
                                    if (count == 1) {
                                        count = 0;
                                        // Tells the event-count filter to restart its count at the
                                        // next event.
                                        timerFired = true;
                                        return true;
                                    }
                                    return false;
                                }
                            }
                        }
                );
    }

    public GuideAnalytics wrapGuide(GuideModel guideModel) {
        return new GuideAnalytics(guideModel);
    }

    /**
     * Goes through combineLatest, so it closes a batch only once the ready subject has emitted
     * true.
     */
    public void flush() {
        flushSubject.onNext(true);
    }

    public void onSessionEnd(JSONObject event) {
        if (event != null &&
                event.has("event")) {
            String type = null;
            try {
                type = event.getString("event");
            } catch (JSONException e) {
                InsertLogger.e(e, e.getMessage());
            }
            // Only the APP_SESSION_END name calls VisitorManager.onSessionEnd; other events pass
            // through unchanged.
            if (type != null &&
                    type.equals(AnalyticsEventType.APP_SESSION_END.getName())) {
                VisitorManager.onSessionEnd();
            }
        }
    }

    public synchronized void setSuspended(boolean suspended) {
        // The flag is static, so this call affects event intake for the whole process.
        this.suspended.set(suspended);
    }

    public void dispatch(TrackingEvent... events) {
        // fromArray emits synchronously, so events are enqueued in argument order on the calling
        // thread; CrashFilter.guard wraps each enqueue.
        Observable.fromArray(events).subscribe(CrashFilter.guard(event -> enqueue(event)));
    }

    private void enqueue(TrackingEvent event) {
        final JSONObject json = event.getProperties();
        // Events with null properties are skipped without logging.
        if (json != null) {
            InsertLogger.d("Analytics: " + json.toString());
            eventSubject.onNext(json);
        }
    }

    /**
     * @return PublishSubject dispatching events into event queue.
     */
    public synchronized PublishSubject<JSONObject> getEventSubject() {
        return eventSubject;
    }

    Function<JSONObject, JSONObject> getEnricher() {
        // Used by the map step, so identifiers are added after the hooks run and before buffering.
        return event -> addIdentifiers(event);
    }
}
