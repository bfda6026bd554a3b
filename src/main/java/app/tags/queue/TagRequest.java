package app.tags.queue;

import com.dorvazo.android.database.model.BaseModelEntity;
import com.dorvazo.android.network.client.FilterSet;

import app.util.CursorFilter;

import java.util.List;

/**
 * This requests requires the following fields to be initialized:
 * * items
 * * query
 * * requestController
 */
public class TagRequest<T extends BaseModelEntity> {
    /**
     * Both the list written to the store and the filter that picks which cached tags are matched.
     */
    public List<T> items;
    public CursorFilter query;
    public FilterSet requestController;
    public T item;
}
