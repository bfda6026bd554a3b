/*
 * Creates one Retrofit API interface per backend area, each parsed by its own Gson setup. Each
 * create*Service method registers its adapters on a fresh GsonBuilder and hands it to
 * createRetrofit. That method adds lenient parsing, the expose-only field rule and
 * IdentifiedModel, then attaches a client from createClient. Nothing is cached, so every call
 * builds a new Gson, Retrofit and OkHttp client with the header and auth-expiry interceptors.
 */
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
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import java.util.Date

class ServiceFactory {

    fun createRetrofit(gsonBuilder: GsonBuilder): Retrofit {
        val baseUrl = NetworkConfig.getCurrentEnvironment().baseUrl
        // GsonBuilder methods change and return the same builder, so the caller's registrations
        // and these settings end up in one Gson. Only fields marked with @Expose are read or
        // written.
        val gson = gsonBuilder
                .setLenient()
                .excludeFieldsWithoutExposeAnnotation()
                .registerTypeAdapterFactory(IdentifiedModel())
                .create()
        // Only RxErrorCallAdapterFactory is registered here, so service return types must be ones
        // it can adapt.
        return Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create(gson))
                .addConverterFactory(ValidatingConverterFactory.getInstance())
                .addCallAdapterFactory(RxErrorCallAdapterFactory.create())
                .client(createClient(OkHttpClient.Companion))
                .build()
    }

    fun createCandidateService(): CandidateApi {
        // Candidate responses go through CandidateJsonPreprocessor as well as the shared
        // required-field check, and Date fields use DateDeserializer.
        val gsonBuilder = GsonBuilder()
                .registerTypeAdapterFactory(CandidateJsonPreprocessor())
                .registerTypeAdapterFactory(RequiredFieldAdapterFactory())
                .registerTypeAdapter(Date::class.java, DateDeserializer())
        val retrofit = createRetrofit(gsonBuilder)
        return retrofit.create(CandidateApi::class.java)
    }

    fun createConversationService(): ThreadService {
        // Thread responses add ThreadDeserializer on top of the required-field check and date
        // parsing shared with the other services.
        val gsonBuilder = GsonBuilder()
                .registerTypeAdapterFactory(ThreadDeserializer())
                .registerTypeAdapterFactory(RequiredFieldAdapterFactory())
                .registerTypeAdapter(Date::class.java, DateDeserializer())
        val retrofit = createRetrofit(gsonBuilder)
        return retrofit.create(ThreadService::class.java)
    }

    fun createMessageService(): MessagesApi {
        // Messages use only the shared required-field check and date parsing, with no extra
        // deserializer for their own models.
        val gsonBuilder = GsonBuilder()
                .registerTypeAdapterFactory(RequiredFieldAdapterFactory())
                .registerTypeAdapter(Date::class.java, DateDeserializer())
        val retrofit = createRetrofit(gsonBuilder)
        return retrofit.create(MessagesApi::class.java)
    }

    fun createTagService(): TagService {
        // Tag responses add TagDeserializer alongside the same required-field check and Date
        // handling.
        val gsonBuilder = GsonBuilder()
                .registerTypeAdapterFactory(TagDeserializer())
                .registerTypeAdapterFactory(RequiredFieldAdapterFactory())
                .registerTypeAdapter(Date::class.java, DateDeserializer())
        val retrofit = createRetrofit(gsonBuilder)
        return retrofit.create(TagService::class.java)
    }

    fun createUserService(): UserService {
        // No Date adapter is registered for users, so any Date field falls back to Gson's default
        // parsing.
        val gsonBuilder = GsonBuilder()
                .registerTypeAdapterFactory(RequiredFieldAdapterFactory())
        val retrofit = createRetrofit(gsonBuilder)
        return retrofit.create(UserService::class.java)
    }

}
