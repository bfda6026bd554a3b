/*
 * Overwrites the stored id token with an empty string. Because Single.fromCallable defers its
 * work, nothing changes until the returned Single is subscribed, and it then emits Unit.
 */
package com.dorvazo.android.network.authentication

import app.util.SessionPrefs
import com.dorvazo.android.views.activity.BaseActivity
import io.reactivex.Single

/**
 * Logs out of an AUTH0 environment. The app holds the Auth0 session only as the id token it sends
 * in the X-USERINFO header, so logging out forgets that token; the SSO web view clears its own
 * cookies before each sign-in.
 */
class Auth0Strategy(activity: BaseActivity) : SessionApi {

    override fun fetchSession(): Single<Unit> {
        return Single.fromCallable { SessionPrefs.setIdToken("") }
    }
}
