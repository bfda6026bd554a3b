/*
 * Two authentication modes, LEGACY and AUTH0, as plain enum constants.
 */
package com.dorvazo.android.network;

public enum AuthType {
    LEGACY,
    AUTH0
}
