/*
 * Retrofit declaration for fetching message templates. The method takes a Continuation that
 * receives the Response and returns Object. Companion.createApi builds the implementation from
 * ClientFactory's Retrofit instance, and DefaultImpls lets callers leave out the code argument.
 */
package com.dorvazo.android.network.templates;

import com.dorvazo.android.network.client.ClientFactory;

import kotlin.coroutines.Continuation;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface MessageTemplatesApi {
   /**
    * Interface constant bound to the single Companion instance, so callers reach createApi as
    * MessageTemplatesApi.Companion.createApi().
    */
   MessageTemplatesApi.Companion Companion = MessageTemplatesApi.Companion.INSTANCE;

   @GET("api/v1/dorvazo/customer/int/templates")
   Object getMessageTemplates(@Query("account_id") String accountId, @Query("items_per_page") String itemsPerPage,
         @Query("sort") String sort, @Query("filter") String filter, @Query("code") String code,
         Continuation<? super Response<MessageTemplatesResponse>> continuation);

   // Default-argument bridge: bit 0x10 of the mask replaces the code with its default
   final class DefaultImpls {
      public static Object getMessageTemplates$default(MessageTemplatesApi api, String accountId, String itemsPerPage,
            String sort, String filter, String code, Continuation continuation, int mask, Object superCall) {
         if (superCall != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getMessageTemplates");
         }
         // Example: mask 0x10 sends code as an empty string; every other argument, including the
         // continuation, passes through unchanged.
         return api.getMessageTemplates(accountId, itemsPerPage, sort, filter, (mask & 0x10) != 0 ? "" : code, continuation);
      }
   }

   final class Companion {
      static final Companion INSTANCE = new Companion();

      private Companion() {
      }

      public final MessageTemplatesApi createApi() {
         return ClientFactory.createRetrofit().create(MessageTemplatesApi.class);
      }
   }
}
