package com.dorvazo.android.adapter.common;

/**
 * Implementers reload their content when onListUpdated() is called.
 */
public interface ListUpdateListener {

    /**
     * Refresh the content.
     */
    void onListUpdated();
}
