package com.dorvazo.android.adapter.common;

import androidx.core.util.Pair;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.recyclerview.widget.DiffUtil;

import com.dorvazo.android.database.model.BaseModelEntity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * The class responsible for the dynamic result set updates.
 *
 * Will subscribe to the dataSubject and start the result diff calculation
 * when the Lifecycle owner reaches the onCreate state.
 */
public class AdapterDiffLifecycleObserver<L extends BaseModelEntity> implements LifecycleObserver {

    /** The source adapter for the data */
    private ModelListAdapter<L> source;

    /** The emitter subscription */
    private Disposable disposable;

    /**
     * Nothing subscribes until the owner reaches ON_CREATE.
     */
    public AdapterDiffLifecycleObserver(ModelListAdapter<L> source) {
        this.source = source;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    void create() {
        subscribe();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    void start() {
        // This relies on create() having already run, because disposable is unset before the first
        // subscribe(). After stop() disposes it, this subscribes again.
        if (!disposable.isDisposed()) {
            // already subscribed
            return;
        }
        subscribe();
    }

    /**
     * Subscribe to the dataSubject and setup everything for async diff calculation.
     *
     * 1. Start with a complete new data set.
     */
    private void subscribe() {
        // This is the seed for scan: the adapter's current data with no diff. Because scan emits
        // the seed first, skip(1) below drops it.
        Pair initialDiff = Pair.create(
                source.getData(),
                null);

        // Diffs are computed on the computation scheduler and applied only on the main thread.
        this.disposable = source.getDataSubject()
                .scan(initialDiff, (oldDiff, newData) -> {
                    // Each step diffs the previous emission's list against the new one, so diffs
                    // chain. For example, [A,B] then [B,C] gives a diff from [A,B] to [B,C].
                    DiffCallback<L> callback = new DiffCallback<>((List) oldDiff.first, newData);
                    return Pair.create(newData, DiffUtil.calculateDiff(callback));
                })
                .skip(1) // we already handled the complete set and don't need to update
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(source::applyDiffResult);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    void stop() {
        // The null check covers a stop that comes before any subscribe.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    /**
     * Implements the diff callback interface for running the diff calculation using our BaseModelEntity interface.
     */
    private static class DiffCallback<L extends BaseModelEntity> extends DiffUtil.Callback {

        private List<L> oldList;
        private List<L> newList;

        public DiffCallback(List<L> oldList, List<L> newList) {
            this.oldList = oldList;
            this.newList = newList;
        }

        @Override
        public int getOldListSize() {
            return this.oldList.size();
        }

        @Override
        public int getNewListSize() {
            return this.newList.size();
        }

        /**
         * Content check uses the entity's equals, so only fields that equals compares mark a row
         * as changed.
         */
        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            return oldList.get(oldItemPosition).equals(newList.get(newItemPosition));
        }

        /**
         * Identity is the string id; entities with equal ids are the same row even if their
         * content differs.
         */
        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            L oldItem = oldList.get(oldItemPosition);
            L newItem = newList.get(newItemPosition);
            return oldItem.getId().equals(newItem.getId());
        }
    }
}
