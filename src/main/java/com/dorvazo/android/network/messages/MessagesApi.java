/*
 * Retrofit declarations for two GET endpoints: one fetches messages related to a candidate (paged,
 * filtered and sorted), and one sends a single message. Each returns an RxJava Single.
 * DefaultImpls fills in default values for some arguments and forwards the call to the interface
 * methods.
 */
package com.dorvazo.android.network.messages;

import io.reactivex.Single;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface MessagesApi {
   /**
    * Every argument becomes a query parameter; page and itemsPerPage are strings, and only
    * showUserWhatsappFlag is sent as a boolean.
    */
   @GET("api/v1/dorvazo/messages/related")
   Single<MessagesRelatedResponse> getMessagesForCandidate(@Query("id") String id, @Query("page") String page,
         @Query("items_per_page") String itemsPerPage, @Query("filter") String filter, @Query("sort") String sort,
         @Query("thread_id") String threadId, @Query("account_id") String accountId,
         @Query("acting_user") String actingUser, @Query("show_user_whatsapp_flag") boolean showUserWhatsappFlag);

   /**
    * Sending uses a GET with the message text as a query parameter, so the text is URL-encoded
    * into the request line.
    */
   @GET("api/v1/dorvazo/message/send_single")
   Single<MessageResponse> sendSingleMessage(@Query("account_id") String accountId, @Query("jobId") String jobId,
         @Query("candidate_id") String candidateId, @Query("text") String text);

   // Default-argument bridges: each set bit of the mask replaces the argument at that position with its default
   final class DefaultImpls {
      /**
       * Example: mask 0x16 (bits 2, 4 and 0x10) sends page as "", itemsPerPage as "40" and sort as
       * "-id". Bit 0x20 gives a null threadId and bit 0x100 a true WhatsApp flag. The bits for id,
       * filter, accountId and actingUser are never checked, so those arguments always pass
       * through.
       */
      public static Single getMessagesForCandidate$default(MessagesApi api, String id, String page, String itemsPerPage,
            String filter, String sort, String threadId, String accountId, String actingUser,
            boolean showUserWhatsappFlag, int mask, Object superCall) {
         if (superCall != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getMessagesForCandidate");
         }
         return api.getMessagesForCandidate(id, (mask & 2) != 0 ? "" : page, (mask & 4) != 0 ? "40" : itemsPerPage,
               filter, (mask & 0x10) != 0 ? "-id" : sort, (mask & 0x20) != 0 ? null : threadId, accountId,
               actingUser, (mask & 0x100) != 0 ? true : showUserWhatsappFlag);
      }

      public static Single sendSingleMessage$default(MessagesApi api, String accountId, String jobId,
            String candidateId, String text, int mask, Object superCall) {
         if (superCall != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: sendSingleMessage");
         }
         return api.sendSingleMessage(accountId, (mask & 2) != 0 ? "" : jobId, candidateId, text);
      }
   }
}
