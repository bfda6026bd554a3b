/*
 * Test-side helpers that read and change the stub server through its HTTP API as the recruiter,
 * without going through the app. Each call gets a fresh session token from server.login and runs a
 * blocking OkHttp request. JSON answers are parsed with Gson into plain strings and objects that
 * the tests compare against the screen.
 */
package com.dorvazo.android

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request

/** What the server holds, asked through its own API as the recruiter: GET api/v1/dorvazo/[path]. */
internal fun AppTest.onServer(path: String): JsonObject {
    val request = Request.Builder().url("https://app1.sample-web.example/api/v1/dorvazo/$path")
        .header("x-session-token", server.login(AppTest.RECRUITER)).build()
    // execute blocks until the answer arrives, and use closes the response afterwards. The !! on
    // the body throws if the response has none.
    return OkHttpClient().newCall(request).execute().use { JsonParser.parseString(it.body!!.string()).asJsonObject }
}

/** The recruiter's candidates of a status, each as "First Last phone channel", newest first. */
internal fun AppTest.candidatesOnServer(status: String = "active"): List<String> =
    onServer("candidates?status=$status").getAsJsonArray("candidates").map { it.asJsonObject }
        .map { "${it["fullName"].asString} ${it["phoneNumber"].asString} ${it["channel"].asString}" }

/** The names of a candidate's tags on the server. */
internal fun AppTest.tagsOnServer(candidateId: String): List<String> =
    onServer("tags?candidate_id=$candidateId").getAsJsonArray("tags").map { it.asJsonObject["name"].asString }.sorted()

/** Changes the server's state as another client of it would: POST api/v1/dorvazo/[path] with form [fields]. */
internal fun AppTest.postToServer(path: String, vararg fields: Pair<String, String>) {
    // Fields are added in the order given, and a key passed twice is sent twice.
    val form = FormBody.Builder().apply { fields.forEach { add(it.first, it.second) } }.build()
    val request = Request.Builder().url("https://app1.sample-web.example/api/v1/dorvazo/$path")
        .header("x-session-token", server.login(AppTest.RECRUITER)).post(form).build()
    // check throws IllegalStateException, with the response body as its message, when the status
    // is not successful. A rejected change therefore fails the test at the call.
    OkHttpClient().newCall(request).execute().use { check(it.isSuccessful) { it.body!!.string() } }
}
