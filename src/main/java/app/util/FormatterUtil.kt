/*
 * getShortTime picks one of two patterns by the header flag and passes the device's current
 * default zone to formatDate.
 */
package app.util

import java.util.Date
import java.util.TimeZone

/**
 * Message times in the device's zone: "3:45 PM" on a bubble, and with the day,
 * "Mon, Mar 3 3:45 PM", for headers.
 */
object FormatterUtil {
    fun getShortTime(date: Date, header: Boolean): String =
        date.formatDate(if (header) "EEE, MMM d h:mm a" else "h:mm a", TimeZone.getDefault())
}
