/*
 * Watches each response for status 400, 401 or 403 and, when its JSON error message says the token
 * has expired, ends the local session and opens the login screen. The response is returned
 * unchanged in every case, so callers still receive the error themselves.
 */
package com.dorvazo.android.network.client

import android.content.Intent
import app.util.Utils
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.dorvazo.android.network.base.response.BaseResponse
import com.dorvazo.android.views.activity.LoginActivity
import com.dorvazo.android.views.activity.MainApplication
import okhttp3.Response
import okhttp3.Interceptor
import java.net.HttpURLConnection
import java.nio.charset.Charset

class AuthExpiryInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request())
        val request = chain.request()

        // Only these three codes are inspected; any other response passes through without its body
        // being read.
        when (response.code) {
            HttpURLConnection.HTTP_BAD_REQUEST,
            HttpURLConnection.HTTP_UNAUTHORIZED,
            HttpURLConnection.HTTP_FORBIDDEN ->
            {
                val source = response.body!!.source()

                source.request(Long.MAX_VALUE) // Buffer the entire body.
                // Requesting Long.MAX_VALUE pulls the whole body into the source's buffer, and
                // reading a clone leaves that buffer intact, so downstream code can still read the
                // full body.
                val buffer = source.buffer.clone()

                val charset: Charset = Charset.forName("UTF-8")

                val body = buffer.readString(charset)
                val gson = Gson()
                val jsonResponse = try { gson.fromJson(body, BaseResponse::class.java) } catch (e: JsonParseException) { null }

                // Gson returns null for an empty body, and a body that is not JSON is read as null,
                // so such errors are ignored.
                if (jsonResponse != null) {
                    // The match ignores case, and a missing apiResult or message compares as not
                    // true, so it counts as no match.
                    if (jsonResponse.apiResult?.message?.contains("Token has expired", true) == true) {
                        timber.log.Timber.d("User has not used the app in over a month, expiring the session. Returning to login screen.")
                        Utils.storeString("PUSH_NOTIFICATIONS_ENABLED", "false")
                        Utils.clearSession()
                        Utils.clearCache(MainApplication.getAppContext())
                        val loginIntent = Intent(MainApplication.getAppContext(), LoginActivity::class.java)

                        // NEW_TASK is needed because the activity is started from the application
                        // context; with CLEAR_TASK the login screen replaces the whole back stack.
                        loginIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                        MainApplication.getAppContext().startActivity(loginIntent)
                    }
                }
            }
        }
        return response
    }

}
