/*
 * Property delegate that maps a nullable Boolean onto a single preferences key, where null means
 * the key is absent.
 */
package app.util

import com.pixplicity.easyprefs.library.Prefs as EasyPrefs
import kotlin.reflect.KProperty

open class PrefBooleanDelegate(private val prefKey: String) {
    open operator fun getValue(thisRef: Any?, property: KProperty<*>): Boolean? {
        // Checking contains first keeps a stored false distinct from no value, so the false
        // default is never returned.
        return if (EasyPrefs.contains(prefKey)) {
            EasyPrefs.getBoolean(prefKey, false)
        } else {
            null
        }
    }

    operator fun setValue(thisRef: Any?, property: KProperty<*>, value: Boolean?) {
        if (value == null) {
            EasyPrefs.remove(prefKey)
        } else {
            EasyPrefs.putBoolean(prefKey, value)
        }
    }
}
