/*
 * Connects the app's session data to analytics and logging. analyticsLogIn launches in the
 * caller's scope, fetches the customer on the IO dispatcher, builds visitor and account
 * identifiers plus property maps from SessionPrefs, Utils and the fetched customer, and passes
 * them to Pendo.switchVisitor. The error and warning helpers send a non-null message to both
 * Crashlytics and Timber. Everything lives on the companion, so callers need no instance, and the
 * login flow reads the stored login response and user id only when the response arrives.
 */
package app.util

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.dorvazo.android.network.NetworkConfig
import com.dorvazo.android.network.customer.CustomerApi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import sdk.pendo.io.Pendo

class AnalyticsHelper {
    companion object Analytics {

        /**
         * Fetches the customer and switches the Pendo visitor to the logged in user
         */
        fun analyticsLogIn(scope: CoroutineScope, customerService: CustomerApi) {
            // Launching in the caller's scope means cancelling that scope also cancels the pending
            // customer fetch.
            scope.launch {

                // The network call and the preference reads run off the main thread, on the IO
                // dispatcher.
                withContext(Dispatchers.IO) {
                    try {
                        val getResponse = customerService.getCustomer()
                        if (getResponse.isSuccessful) {
                            val customer = getResponse.body()

                            // A successful response with no body skips the Pendo switch without
                            // logging anything.
                            if (customer != null) {
                                // Both IDs share the same prefix and environment provider and
                                // differ only in the last segment: the user id for the visitor,
                                // the customer id for the account.
                                val visitorId = "ACS-${NetworkConfig.getCurrentEnvironment().provider}-${SessionPrefs.getUserId()}"
                                val accountId = "ACS-${NetworkConfig.getCurrentEnvironment().provider}-${Utils.getCustomerId()}"

                                val userPropsMap = mutableMapOf<String, String>()
                                userPropsMap["userId"] = SessionPrefs.getLoginResponse().userName
                                userPropsMap["role"] = SessionPrefs.getLoginResponse().getDorvaZoCustomerId().role

                                val envPropsMap = mutableMapOf<String, String?>()
                                envPropsMap["customer_name"] = customer.customer.name
                                envPropsMap["product"] = SessionPrefs.getLoginResponse().getDorvaZoCustomerId().product
                                envPropsMap["salesforceAccountId"] = customer.customer.salesforceAccountId

                                Pendo.switchVisitor(visitorId, accountId, userPropsMap, envPropsMap)
                            }
                        } else {
                            // A failed response is turned into an exception so that it reaches the
                            // same catch and is only logged, never propagated to the caller.
                            throw Exception(getResponse.message())
                        }
                    } catch (e: Exception) {
                        timber.log.Timber.e(e)
                    }
                }
            }
        }

        /**
         * Logs an error message to Crashlytics and to the log
         * @param message: string
         */
        fun logError(message: String?, tag: String? = null, vararg args: Any?) {
            // When the message is null, nothing goes to Crashlytics or Timber.
            message?.let {
                FirebaseCrashlytics.getInstance().log(it)
                timber.log.Timber.tag(tag ?: DefaultTag().getTag()).e(it)
            }
        }

        /**
         * Logs a warning message to Crashlytics and to the log
         * @param message: string
         */
        fun logWarning(message: String?, tag: String? = null, vararg args: Any?) {
            message?.let {
                FirebaseCrashlytics.getInstance().log(it)
                timber.log.Timber.tag(tag ?: DefaultTag().getTag()).w(it)
            }
        }
    }

    class DefaultTag : timber.log.Timber.DebugTree() {
        fun getTag(): String {
            return ""
        }
    }
}
