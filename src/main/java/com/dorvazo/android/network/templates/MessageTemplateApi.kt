/*
 * Fetches one page of message templates for an account through a suspending service call and wraps
 * the outcome in Result. A non-success status, a missing body or any thrown error becomes
 * Result.Failure and is logged with Timber.
 */
package com.dorvazo.android.network.templates

import com.dorvazo.android.network.Result
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import retrofit2.Response
import timber.log.Timber

object MessageTemplateApi {
    /**
     * Created once, when the object is first used, and shared by every call.
     */
    private val service: MessageTemplatesApi = MessageTemplatesApi.Companion.INSTANCE.createApi()

    suspend fun fetchMessageTemplates(itemsPerPage: String, accountId: String,sort: String,filter: String): Result<List<Template>> {
        // Errors the suspended call resumes with are caught here as well.
        return try {
            // The service takes accountId before itemsPerPage, unlike this function's parameter order.
            val response = suspendCoroutineUninterceptedOrReturn<Response<MessageTemplatesResponse>> { service.getMessageTemplates(accountId,itemsPerPage,sort,filter,"",it) }
            // A success status with a null body still counts as failure and uses the HTTP status
            // message.
            if (response.isSuccessful && response.body() != null) {
                Result.Success(response.body()!!.templates)
            } else {
                Timber.i(response.message())
                Result.Failure(Exception(response.message()))
            }
        } catch (e: Throwable) {
            Timber.e(e)
            Result.Failure(e)
        }
    }
}
