/*
 * Extension helpers for messaging. One fills a template's placeholders with candidate fields. The
 * other picks the newest inbound WhatsApp message.
 */
package app.viewmodel

import com.dorvazo.android.adapter.MessageChannel
import com.dorvazo.android.adapter.MessageDirection
import com.dorvazo.android.adapter.subcategory
import com.dorvazo.android.adapter.direction
import com.dorvazo.android.database.model.TrCandidate
import com.dorvazo.android.database.model.TrMessage
import com.dorvazo.android.database.model.TrTemplate

fun TrTemplate.formattedText(
    candidate: TrCandidate
): String {
    // Both the {{candidate.x}} and $x forms are replaced wherever they occur, so "Hi $firstName"
    // with firstName Ana becomes "Hi Ana".
    return text
        .replace("{{candidate.firstName}}", candidate.firstName)
        .replace("{{candidate.lastName}}", candidate.lastName)
        .replace("{{candidate.jobTitle}}", candidate.jobTitle)
        .replace("\$firstName", candidate.firstName)
        .replace("\$lastName", candidate.lastName)
        .replace("\$jobTitle", candidate.jobTitle)
}

/**
 * Returns null when no message is both inbound and WhatsApp, including for an empty list. On a tie
 * for time, the first one found is kept.
 */
fun List<TrMessage>.latestCandidateWhatsAppMessage(): TrMessage? {
    return filter {
        it.direction == MessageDirection.INBOUND
    }.filter {
        it.subcategory == MessageChannel.WHATSAPP
    }.maxByOrNull { it.time }
}
