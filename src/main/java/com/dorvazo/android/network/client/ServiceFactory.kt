package com.dorvazo.android.network.client

import com.google.gson.GsonBuilder
import com.dorvazo.android.database.model.IdentifiedModel
import com.dorvazo.android.database.model.Utilities.RequiredFieldAdapterFactory
import com.dorvazo.android.database.model.Utilities.ValidatingConverterFactory
import com.dorvazo.android.network.NetworkConfig
import com.dorvazo.android.network.candidate.CandidateApi
import com.dorvazo.android.network.candidate.CandidateJsonPreprocessor
import com.dorvazo.android.network.threads.ThreadDeserializer
import com.dorvazo.android.network.threads.ThreadService
import com.dorvazo.android.network.tags.TagDeserializer
import com.dorvazo.android.network.tags.TagService
import com.dorvazo.android.network.user.UserService
import com.dorvazo.android.network.messages.DateDeserializer
import com.dorvazo.android.network.messages.MessagesApi
import g.b0
import i.u
import java.util.Date

/**
 * Every create call builds a fresh Gson and Retrofit; services differ only in the adapters
 * registered on the builder.
 */
class ServiceFactory {

    fun createRetrofit(gsonBuilder: GsonBuilder): u {
        // The endpoint is read at creation, so an existing service keeps its base URL after the
        // environment changes.
        val baseUrl = NetworkConfig.getCurrentEnvironment().endpoint
        // Only @Expose fields are read or written, and lenient parsing accepts slightly malformed
        // JSON. Gson tries later-registered factories first, so IdentifiedModel outranks those
        // passed in.
        val gson = gsonBuilder
                .setLenient()
                .excludeFieldsWithoutExposeAnnotation()
                .registerTypeAdapterFactory(IdentifiedModel())
                .create()
        return u.b_2()
                .c(baseUrl)
                .b(i.a0.a.a.f(gson))
                .b(ValidatingConverterFactory.getInstance())
                .a(RxErrorCallAdapterFactory.create())
                .g(createClient(b0.c))
                .e()
    }

    fun createCandidateService(): CandidateApi {
        // CandidateJsonPreprocessor is registered before RequiredFieldAdapterFactory, so the
        // required-field factory is consulted first.
        val gsonBuilder = GsonBuilder()
                .registerTypeAdapterFactory(CandidateJsonPreprocessor())
                .registerTypeAdapterFactory(RequiredFieldAdapterFactory())
                .registerTypeAdapter(Date::class.java, DateDeserializer())
        val retrofit = createRetrofit(gsonBuilder)
        return retrofit.b(CandidateApi::class.java)
    }

    fun createConversationService(): ThreadService {
        val gsonBuilder = GsonBuilder()
                .registerTypeAdapterFactory(ThreadDeserializer())
                .registerTypeAdapterFactory(RequiredFieldAdapterFactory())
                .registerTypeAdapter(Date::class.java, DateDeserializer())
        val retrofit = createRetrofit(gsonBuilder)
        return retrofit.b(ThreadService::class.java)
    }

    fun createMessageService(): MessagesApi {
        val gsonBuilder = GsonBuilder()
                .registerTypeAdapterFactory(RequiredFieldAdapterFactory())
                .registerTypeAdapter(Date::class.java, DateDeserializer())
        val retrofit = createRetrofit(gsonBuilder)
        return retrofit.b(MessagesApi::class.java)
    }

    fun createTagService(): TagService {
        val gsonBuilder = GsonBuilder()
                .registerTypeAdapterFactory(TagDeserializer())
                .registerTypeAdapterFactory(RequiredFieldAdapterFactory())
                .registerTypeAdapter(Date::class.java, DateDeserializer())
        val retrofit = createRetrofit(gsonBuilder)
        return retrofit.b(TagService::class.java)
    }

    /**
     * No Date deserializer here, so any Date fields use Gson's default parsing.
     */
    fun createUserService(): UserService {
        val gsonBuilder = GsonBuilder()
                .registerTypeAdapterFactory(RequiredFieldAdapterFactory())
        val retrofit = createRetrofit(gsonBuilder)
        return retrofit.b(UserService::class.java)
    }

}
