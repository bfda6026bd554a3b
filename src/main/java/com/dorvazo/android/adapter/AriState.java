/*
 * Pairs each ARI state with the string value that getValue returns, such as "AriEnabled" for
 * ARI_ENABLED.
 */
package com.dorvazo.android.adapter;

/**
 * ARI states and their string values.
 */
public enum AriState {
    ARI_ENABLED("AriEnabled"),
    ARI_DISABLED("AriDisabled");

    private final String value;

    AriState(String value) {
        this.value = value;
    }

    public final String getValue() {
        return value;
    }
}
