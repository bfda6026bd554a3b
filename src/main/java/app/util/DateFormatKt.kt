/*
 * Extension helpers that convert between Date and String with SimpleDateFormat, using the given
 * pattern, the default locale and the given time zone; parsing defaults to UTC.
 */
@file:JvmName("DateFormatKt")

package app.util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

fun Date.formatDate(
    pattern: String,
    timeZone: TimeZone
): String {
    // A fresh formatter is built on each call, so no formatter instance is shared between calls.
    val formatter = SimpleDateFormat(pattern, Locale.getDefault())
    formatter.timeZone = timeZone
    return formatter.format(this)
}

fun String.parseDate(
    pattern: String = "yyyy-MM-dd HH:mm:ss",
    timeZone: TimeZone = TimeZone.getTimeZone("UTC")
): Date? {
    val formatter = SimpleDateFormat(pattern, Locale.getDefault())
    formatter.timeZone = timeZone
    // SimpleDateFormat.parse throws ParseException for unreadable input rather than returning
    // null.
    return formatter.parse(this)
}
