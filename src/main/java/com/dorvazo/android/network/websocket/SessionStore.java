package com.dorvazo.android.network.websocket;

import app.net.core.p;

import io.reactivex.Flowable;

/**
 * Each stream can emit repeatedly; subscribers receive later values as well as the current one.
 */
public interface SessionStore {
   @d.m.b.z.a
   Flowable<d.m.b.y.b_2> observeUser();

   @d.m.b.z.a
   Flowable<String> observeToken();

   @d.m.b.z.a
   Flowable<p> observeProfile();
}
