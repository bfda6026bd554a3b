/*
 * Shows conversations from a subscription and syncs pages of them from the server, anchoring each
 * page on a loaded conversation's time key rather than its id. fetchAll routes stored
 * conversations to postItems through observeConversations. loadPage, selectItem, refresh and
 * reloadLatest fetch through ConversationRepository with the shared ConversationSyncer and post
 * outcomes to result. reloadLatest first deletes every stored conversation and then fetches
 * without a cursor.
 */
package app.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.dorvazo.android.database.model.TrConversation;
import com.dorvazo.android.network.client.FilterSet;
import com.dorvazo.android.network.client.ServiceFactory;
import com.dorvazo.android.network.threads.ThreadService;
import com.dorvazo.android.views.activity.MainApplication;

import app.sync.ConversationRepository;
import app.candidates.ConversationSyncer;
import app.sync.model.SyncResult;
import app.util.CursorFilter;

import io.reactivex.disposables.CompositeDisposable;

public class ConversationListViewModel extends ListViewModel<TrConversation> {

    private CompositeDisposable disposables = new CompositeDisposable();
    private MutableLiveData<SyncResult> result = new MutableLiveData<>();
    private ThreadService service = new ServiceFactory().createConversationService();
    /**
     * One syncer shared by every fetch this model starts.
     */
    private ConversationSyncer store;
    private FilterSet params;

    public ConversationListViewModel(FilterSet params) {
        // A null filter becomes an empty FilterSet, so fetches always get a non-null params.
        this.params = params == null ? new FilterSet() : params;
        store = new ConversationSyncer();
    }

    @Override
    protected void onCleared() {
        disposables.clear();
        super.onCleared();
    }

    public void selectItem(int startPosition) {
        // Expects the list LiveData to hold a value. Positions outside 0..size-1 are ignored, and
        // a valid one pages descending from that conversation.
        if (startPosition >= 0 && startPosition <= getListData().getValue().size() - 1) {
            loadPage(startPosition, true);
        }
    }

    public void loadPage(int startPosition, boolean descending) {
        CursorFilter cursorFilter = new CursorFilter();
        // Pages by the time column, so the cursor below takes the anchor's getTimeId() instead of
        // its id.
        cursorFilter.setCursorColumn("time");
        cursorFilter.descending = descending;
        if (getListData().getValue() != null && !getListData().getValue().isEmpty()) {
            // A negative position picks an edge: the first item when descending is false, the last when
            // true. With no loaded items, no cursor is set.
            if (startPosition < 0) {
                if (!descending) startPosition = 0;
                else startPosition = getListData().getValue().size() - 1;
            }
            if (getListData().getValue().get(startPosition) != null) {
                cursorFilter.cursor = getListData().getValue().get(startPosition).getTimeId();
            }
        }
        // The disposable is kept so onCleared can cancel the fetch.
        disposables.add(ConversationRepository.fetchConversations(store, cursorFilter, params, service, result));
    }

    public LiveData<SyncResult> getResult() {
        return result;
    }

    public void fetchAll() {
        addSubscription(ConversationRepository.observeConversations(params, this::postItems));
    }

    public void reloadLatest() {
        // Deletes all stored conversations before fetching.
        MainApplication.getBoxStore()
                .boxFor(TrConversation.class).removeAll();
        // No cursor is set, so this fetch is not anchored on any previously loaded conversation;
        // it keeps the time column and ascending order of loadPage.
        CursorFilter cursorFilter = new CursorFilter();
        cursorFilter.setCursorColumn("time");
        cursorFilter.descending = false;
        disposables.add(ConversationRepository.fetchConversations(store, cursorFilter, params, service, result));
    }

    public void refresh() {
        // Passing -1 with descending false anchors on the first loaded conversation.
        loadPage(-1, false);
    }
}
