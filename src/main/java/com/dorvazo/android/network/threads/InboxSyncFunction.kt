/*
 * Converts the token info response into the threads request inside ConversationLoader's flatMap.
 * It saves the session, sets the WhatsApp flag and posts an event, then loads threads for the
 * inbox that session now defines.
 */
package com.dorvazo.android.network.threads

import com.dorvazo.android.network.authentication.AuthenticationResponse
import com.dorvazo.android.network.client.FilterSet
import app.util.SessionPrefs
import app.util.Utils
import io.reactivex.SingleSource
import io.reactivex.functions.Function

class InboxSyncFunction(
    private val service: ThreadService,
    private val filterSet: FilterSet,
    private val customerId: String
) : Function<AuthenticationResponse, SingleSource<out ThreadsResponse>> {

    override fun apply(response: AuthenticationResponse): SingleSource<out ThreadsResponse> {
        Utils.setUserSessionInfo(response)
        // True only if some customer id has whatsAppEnabled exactly true; null entries and an
        // empty list give false.
        SessionPrefs.whatsAppEnabled = response.customerIds.any { it.whatsAppEnabled == true }
        // Read after setUserSessionInfo, so the inbox comes from the session just stored.
        val currentInbox = Utils.getCurrentInbox()

        org.greenrobot.eventbus.EventBus.getDefault().post("AppConstants.KEYS.INBOXES_UPDATED")

        return service.getThreads(
            currentInbox.userName,
            currentInbox.accountType,
            filterSet.toString(),
            "-time",
            "1",
            "40",
            customerId
        )
    }
}
