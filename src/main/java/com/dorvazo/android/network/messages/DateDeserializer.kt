/*
 * Turns a JSON string into a Date for Gson by trying DateFormats.utcPattern and then
 * DateFormats.zonePattern, both read in UTC. The ParseException reaches the caller only when both
 * fail, and it is logged first.
 */
package com.dorvazo.android.network.messages

import android.annotation.SuppressLint
import app.util.DateFormats
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone

class DateDeserializer : JsonDeserializer<Date> {
    @SuppressLint("SimpleDateFormat")
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): Date {
        val date = json!!.asString

        try {
            // A fresh formatter per call keeps SimpleDateFormat, which is not thread-safe, from
            // being shared across parses.
            val formatter = SimpleDateFormat(DateFormats.utcPattern)
            formatter.timeZone = TimeZone.getTimeZone("UTC")
            return formatter.parse(date)
        } catch (firstException: ParseException) {
            // The first error is only logged, and control falls through to the second pattern.
            timber.log.Timber.e("Could not parse standard ISO 8601 format. Trying another format..")
        }

        // Fall back to the alternate pattern
        try {
            val formatter = SimpleDateFormat(DateFormats.zonePattern)
            formatter.timeZone = TimeZone.getTimeZone("UTC")
            return formatter.parse(date)
        } catch (alternateException: ParseException) {
            timber.log.Timber.e(alternateException)
            throw alternateException
        }
    }
}
