package com.dorvazo.android.adapter.common;

/**
 * Implementers reload their content when refresh2() is called.
 */
public interface Refreshable {

    /**
     * Refresh the content.
     */
    void refresh2();
}
