package app.util

import com.dorvazo.android.network.CloudEnvironment
import com.dorvazo.android.network.authentication.AuthenticationResponse
import d.h.a.a.a
import kotlinx.serialization.json.Json
import kotlin.reflect.KProperty

object SessionPrefs {
    var whatsAppEnabled: Boolean by BooleanPref("WHATSAPP_ENABLED")
    var smsDisabled: Boolean by BooleanPref("SMS_DISABLED")

    /**
     * Gives a non-null view over PrefBooleanDelegate. Reading before the flag is set fails the
     * require, so flags must be assigned after login.
     */
    class BooleanPref(prefKey: String) {
        private var pref by PrefBooleanDelegate(prefKey)

        operator fun getValue(thisRef: Any?, property: KProperty<*>): Boolean {
            require(pref != null) { "Only time you should get this value is after you set it after logging in" }
            return pref!!
        }

        operator fun setValue(thisRef: Any?, property: KProperty<*>, value: Boolean) {
            pref = value
        }
    }

    /**
     * These keys must match the BooleanPref keys above. Later reads fail until the flags are set
     * again.
     */
    fun clearFeatureFlags() {
        a.i("WHATSAPP_ENABLED")
        a.i("SMS_DISABLED")
    }

    fun getCloudEnvironment(): CloudEnvironment? {
        // A missing key yields the "empty" marker, which is not valid JSON, so decoding fails and
        // null is returned. setCloudEnvironment(null) stores the same marker.
        val data = a.e("REGION_URL", "empty")
        return try {
            Json.decodeFromString(CloudEnvironment.serializer(), data)
        } catch (e: Exception) {
            j.a.a.e(e, "Could not parse cloud environment from cache..")
            return null
        }
    }

    fun getIdToken(): String = SecurePrefs.getString("X-USERINFO", "")

    fun getSessionToken(): String = SecurePrefs.getString("x-session-token", "")

    fun getUserId(): String? {
        // A stored empty id is reported as null, matching setUserId, which removes the key for
        // null or empty ids.
        return "USER_ID".getStoredString("").let { if (it.isEmpty()) null else it }
    }

    fun getLoginResponse(): AuthenticationResponse {
        val gsonString: String = "LOGIN_RESPONSE".getStoredString("")
        // Without a stored login response, a default AuthenticationResponse is returned, so
        // callers never get null.
        return if (gsonString.isNotEmpty()) {
            Json { b(true) }
                .decodeFromString(AuthenticationResponse.serializer(), gsonString)
        } else {
            AuthenticationResponse()
        }
    }

    fun setCloudEnvironment(region: CloudEnvironment?) {
        j.a.a.a("Saving cloud environment: $region")
        a.h("REGION_URL", region?.let { Json.encodeToString(CloudEnvironment.serializer(), it) } ?: "empty")
    }

    fun setIdToken(idToken: String) {
        j.a.a.a("Setting id token")
        SecurePrefs.putString("X-USERINFO", idToken)
    }

    fun setSessionToken(sessionToken: String) {
        j.a.a.a("Setting JWT")
        SecurePrefs.putString("x-session-token", sessionToken)
    }

    fun setUserId(userId: String?) {
        if (userId.isNullOrEmpty()) "USER_ID".removeKey() else "USER_ID".storeString(userId)
    }
}
