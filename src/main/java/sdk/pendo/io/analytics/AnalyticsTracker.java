/*
 * Turns track calls into TrackingEvent objects and passes them to the AnalyticsDispatcher
 * singleton. Each tracker owns a PublishSubject of Record values, and track wraps its arguments,
 * with a timestamp, into a Record and emits it. The subscription made in the constructor delivers
 * that Record synchronously on the caller's thread. It then builds a TrackingEvent from either the
 * guide or the tracker's current JSON event and dispatches it.
 */
package sdk.pendo.io.analytics;

import io.reactivex.functions.Consumer;
import io.reactivex.subjects.PublishSubject;

import org.json.JSONObject;
import sdk.pendo.io.logging.InsertLogger;
import sdk.pendo.io.rx.CrashFilter;

/**
 * Analytics tracked using dispatch queue.
 */
public class AnalyticsTracker {

    /**
     * Guide event to be dispatched.
     */
    private final GuideAnalytics guide;
    private final PublishSubject<Record> events;
    private JSONObject event;

    protected AnalyticsTracker(GuideAnalytics guide) {
        this.events = PublishSubject.create();
        this.guide = guide;
        this.event = null;
        // Registers this tracker as the back-reference in the guide's own tracker.
        if (guide != null) this.guide.getTracker().setTracker(this);

        events.subscribe(CrashFilter.guard(new Consumer<Record>() {
            @Override
            public void accept(Record record) {
                InsertLogger.d("Sending analytics.");
                TrackingEvent event = new TrackingEvent(guide, record);
                AnalyticsDispatcher.getInstance().dispatch(event);
            }
        }));
    }

    protected AnalyticsTracker(){
        this.events = PublishSubject.create();
        this.guide = null;
        this.event = null;

        events.subscribe(CrashFilter.guard(new Consumer<Record>() {
            @Override
            public void accept(Record record) {
                InsertLogger.d("Sending analytics.");
                // The guide is always null here, so the TrackingEvent gets a null guide with the
                // record.
                TrackingEvent event = new TrackingEvent(guide, record);
                AnalyticsDispatcher.getInstance().dispatch(event);
            }
        }));
    }

    protected AnalyticsTracker(JSONObject event){
        this.events = PublishSubject.create();
        this.guide = null;
        this.event = event;

        events.subscribe(CrashFilter.guard(new Consumer<Record>() {
            @Override
            public void accept(Record record) {
                InsertLogger.d("Sending analytics.");
                // Reads the field at emission time, so setEvent changes the payload of every later
                // track call.
                TrackingEvent event = new TrackingEvent(AnalyticsTracker.this.event, record);
                AnalyticsDispatcher.getInstance().dispatch(event);
            }
        }));
    }

    public JSONObject getEvent() {
        return event;
    }

    public void setEvent(JSONObject event){
        // Affects only Records tracked after this call.
        this.event = event;
    }

    public void track(String source, JSONObject location, String label) {
        // The timestamp is taken here, at track time, not when the dispatcher sends the batch.
        events.onNext(new Record(source, location, label));
    }

    public GuideAnalytics getGuide(){
        return guide;
    }

    /**
     * Holds the data of one track call; its fields are final and set in the constructor.
     */
    public final class Record {

        private final String source;
        private final JSONObject event;
        private final String label;
        private final long timestamp;

        /**
         * Creates an immutable analytics record.
         */
        public Record(String source, JSONObject event, String label) {
            this.label = label;
            this.event = event;
            this.timestamp = System.currentTimeMillis();
            this.source = source;
        }

        protected String getSource(){
            return source;
        }

        protected String getLabel(){
            return label;
        }

        protected JSONObject getEvent() {
            return event;
        }

        protected long getTimestamp(){
            return timestamp;
        }
    }

}
