/*
 * Feeds ConversationViewModel one received message at a time and reads the banner it posts to
 * conversationState. It checks WhatsApp's 24-hour rule on both sides of the day and with an SMS
 * reply. One model takes every call, so each check reads the state left by the latest
 * updateConversationState call.
 */
package com.dorvazo.android

import app.viewmodel.ConversationViewModel
import com.dorvazo.android.database.model.TrCandidate
import com.dorvazo.android.database.model.TrMessage
import com.dorvazo.android.views.fragments.conversation.BannerType
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import java.util.Date

/** The 24-hour rule of WhatsApp: free text only within a day of the candidate's last WhatsApp message. */
class WhatsAppWindowTest : AppTest() {
    @Test
    fun templatesOnlyOnceTheLastReplyIsADayOld() {
        val bob = Gson().fromJson("""{"id":"6650a0000000000000000001","firstName":"Bob","lastName":"Stone","channel":"whatsapp"}""", TrCandidate::class.java)
        val model = ConversationViewModel(null, bob.id)
        fun bannerAfterReplyOf(hoursAgo: Long, mode: String): BannerType? {
            // The twelfth argument is the message mode, and the date is hoursAgo before now: 25
            // hours is 90,000,000 ms earlier.
            val reply = TrMessage("6650b0000000000000000001", "", "Hi", "", "", "", "", bob.id, "Bob Stone", "", "", mode, "",
                "received", "", "", "", null, Date(System.currentTimeMillis() - hoursAgo * 3_600_000), null, 0)
            model.updateConversationState(bob, listOf(reply), true, false)
            return model.conversationState.value
        }
        // 23 hours is inside the window, so no banner; 25 hours is past it, so only templates may
        // be sent.
        assertNull(bannerAfterReplyOf(23, "InboundWhatsApp"))
        assertEquals(BannerType.WHATSAPP_TEMPLATE_ONLY_SENDING_ENABLED, bannerAfterReplyOf(25, "InboundWhatsApp"))
        // A recent SMS from the candidate does not open the WhatsApp window.
        assertEquals(BannerType.WHATSAPP_TEMPLATE_ONLY_SENDING_ENABLED, bannerAfterReplyOf(1, "InboundSMS"))
    }
}
