package com.dorvazo.android.adapter.common;

/**
 * Implementers reload their content when onListUpdated() is called.
 */
public interface Refreshable {

    /**
     * Refresh the content.
     */
    void onListUpdated();
}
