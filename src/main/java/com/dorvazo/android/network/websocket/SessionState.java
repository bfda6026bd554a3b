/*
 * Two session states, logged in and logged out, carrying no data.
 */
package com.dorvazo.android.network.websocket;

public enum SessionState {
   LOGGED_IN,
   LOGGED_OUT;
}
