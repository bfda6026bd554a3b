package app.util

import d.h.a.a.a
import kotlin.reflect.KProperty

/**
 * Reads as null when the key is absent; assigning null removes the key instead of storing false.
 */
open class PrefBooleanDelegate(private val prefKey: String) {
    open operator fun getValue(thisRef: Any?, property: KProperty<*>): Boolean? {
        return if (a.b(prefKey)) {
            a.c(prefKey, false)
        } else {
            null
        }
    }

    operator fun setValue(thisRef: Any?, property: KProperty<*>, value: Boolean?) {
        if (value == null) {
            a.i(prefKey)
        } else {
            a.g(prefKey, value)
        }
    }
}
