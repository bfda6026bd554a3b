package sdk.pendo.io.util

import external.json.JsonArray
import external.json.JsonException
import external.json.JsonObject
import sdk.pendo.io.logging.InsertLogger

/**
 * Picks the put method by runtime type and returns this array for chaining; a JsonException is
 * only logged, never rethrown.
 */
fun JsonArray.add(value: Any): JsonArray {
    try {
        when (value) {
            is Boolean -> {
                this.putBoolean(value)
            }
            is Double -> {
                this.putDouble(value.toDouble())
            }
            is Int -> {
                this.putInt(value.toInt())
            }
            is Long -> {
                this.putLong(value.toLong())
            }
            else -> {
                this.putValue(value)
            }
        }
    } catch (e: JsonException) {
        InsertLogger.e(e)
    }
    return this
}

/**
 * Same type dispatch and error handling as the array version, returning this object.
 */
fun JsonObject.add(name: String, value: Any): JsonObject {
    try {
        when (value) {
            is Boolean -> {
                this.putBoolean(name, value)
            }
            is Double -> {
                this.putDouble(name, value.toDouble())
            }
            is Int -> {
                this.putInt(name, value.toInt())
            }
            is Long -> {
                this.putLong(name, value.toLong())
            }
            else -> {
                this.putValue(name, value)
            }
        }
    } catch (e: JsonException) {
        InsertLogger.e(e)
    }
    return this
}
