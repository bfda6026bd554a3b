/*
 * Process-wide store for session state kept in preferences: feature flags, the cloud environment
 * as JSON, tokens, the user id and the serialized login response. Flags go through BooleanPref,
 * which wraps PrefBooleanDelegate and turns a missing key into an error, so each flag must be
 * written before it is read, and clearFeatureFlags returns the flags to that unset state. Getters
 * fall back to null or a default AuthenticationResponse when nothing is stored.
 */
package app.util

import com.dorvazo.android.network.CloudEnvironment
import com.dorvazo.android.network.authentication.AuthenticationResponse
import com.pixplicity.easyprefs.library.Prefs as EasyPrefs
import kotlinx.serialization.json.Json
import kotlin.reflect.KProperty

object SessionPrefs {
    var whatsAppEnabled: Boolean by BooleanPref("WHATSAPP_ENABLED")
    var smsDisabled: Boolean by BooleanPref("SMS_DISABLED")

    class BooleanPref(prefKey: String) {
        private var pref by PrefBooleanDelegate(prefKey)

        operator fun getValue(thisRef: Any?, property: KProperty<*>): Boolean {
            // require throws IllegalArgumentException when the key is absent, for example when
            // smsDisabled is read right after clearFeatureFlags.
            require(pref != null) { "Only time you should get this value is after you set it after logging in" }
            return pref!!
        }

        operator fun setValue(thisRef: Any?, property: KProperty<*>, value: Boolean) {
            pref = value
        }
    }

    fun clearFeatureFlags() {
        // These keys must match the ones passed to BooleanPref in the delegated properties above,
        // or the flags would not be cleared.
        EasyPrefs.remove("WHATSAPP_ENABLED")
        EasyPrefs.remove("SMS_DISABLED")
    }

    fun getCloudEnvironment(): CloudEnvironment? {
        // A missing key, or the "empty" placeholder that setCloudEnvironment writes for null, is
        // not valid JSON, so decoding fails and the catch returns null.
        val data = EasyPrefs.getString("REGION_URL", "empty")
        return try {
            Json.decodeFromString(CloudEnvironment.serializer(), data)
        } catch (e: Exception) {
            timber.log.Timber.e(e, "Could not parse cloud environment from cache..")
            return null
        }
    }

    fun getIdToken(): String = Prefs.getString("X-USERINFO", "")

    fun getSessionToken(): String = Prefs.getString("x-session-token", "")

    fun getUserId(): String? {
        // An empty stored value is mapped to null, and setUserId removes the key for null or empty
        // input, so "no user" always reads back as null.
        return Utils.getStoredString("USER_ID", "").let { if (it.isEmpty()) null else it }
    }

    fun getLoginResponse(): AuthenticationResponse {
        val gsonString: String = Utils.getStoredString("LOGIN_RESPONSE", "")
        return if (gsonString.isNotEmpty()) {
            // ignoreUnknownKeys lets stored JSON with extra fields still decode, but malformed
            // JSON throws out of this method uncaught.
            Json { ignoreUnknownKeys = true }
                .decodeFromString(AuthenticationResponse.serializer(), gsonString)
        } else {
            AuthenticationResponse()
        }
    }

    fun setCloudEnvironment(region: CloudEnvironment?) {
        timber.log.Timber.d("Saving cloud environment: $region")
        EasyPrefs.putString("REGION_URL", region?.let { Json.encodeToString(CloudEnvironment.serializer(), it) } ?: "empty")
    }

    fun setIdToken(idToken: String) {
        timber.log.Timber.d("Setting id token")
        Prefs.putString("X-USERINFO", idToken)
    }

    fun setSessionToken(sessionToken: String) {
        timber.log.Timber.d("Setting JWT")
        Prefs.putString("x-session-token", sessionToken)
    }

    fun setUserId(userId: String?) {
        if (userId.isNullOrEmpty()) Utils.removeKey("USER_ID") else Utils.storeString("USER_ID", userId)
    }
}
