/*
 * String helpers that strip phone numbers to digits and store the token from an SSO callback URI.
 */
package app.util

import android.net.UrlQuerySanitizer

fun String.cleanPhoneNumber(): String {
    return trim().replace("[^0-9]".toRegex(), "")
}

@Throws(Exception::class)
fun String.storeSsoAuthParams() {
    // Removing the prefix leaves a bare query string for parseQuery; a missing token throws before
    // anything is stored.
    val cln = this.replace("exampleapp://?", "")
    val sanitizer = UrlQuerySanitizer()
    sanitizer.setAllowUnregisteredParamaters(true)
    sanitizer.parseQuery(cln)
    val token = sanitizer.getValue("token") ?: throw Exception("Token is null")
    SessionPrefs.setSessionToken(token)
}
