/*
 * Extension helpers append a value to a JSONArray or set a named value on a JSONObject, and return
 * the receiver so calls can be chained.
 */
package sdk.pendo.io.util

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import sdk.pendo.io.logging.InsertLogger

fun JSONArray.add(value: Any): JSONArray {
    try {
        // Each branch smart-casts the value, so put resolves to the matching boolean, double, int
        // or long overload rather than the Object one.
        when (value) {
            is Boolean -> {
                this.put(value)
            }
            is Double -> {
                this.put(value)
            }
            is Int -> {
                this.put(value)
            }
            is Long -> {
                this.put(value)
            }
            else -> {
                this.put(value)
            }
        }
    } catch (e: JSONException) {
        // A rejected value, such as a NaN or infinite Double, is logged and dropped instead of
        // thrown.
        InsertLogger.e(e)
    }
    return this
}

fun JSONObject.add(name: String, value: Any): JSONObject {
    try {
        when (value) {
            is Boolean -> {
                this.put(name, value)
            }
            is Double -> {
                this.put(name, value)
            }
            is Int -> {
                this.put(name, value)
            }
            is Long -> {
                this.put(name, value)
            }
            else -> {
                this.put(name, value)
            }
        }
    } catch (e: JSONException) {
        InsertLogger.e(e)
    }
    return this
}
