/*
 * Two fixed channels each carry a stored value, a request id, a display label and a drawable icon.
 * displayName returns label, so both give the same text, for example WhatsApp.
 */
package com.dorvazo.android.adapter.candidate

import androidx.annotation.DrawableRes
import com.dorvazo.android.R

/**
 * The channel a candidate is messaged on. [value] is the form stored on the candidate (channel
 * and availableChannels), [id] the form the add and update calls send as "channel"; the two agree
 * so a saved channel reads back as the same constant.
 */
enum class ChannelType(val value: String, val id: String, val label: String, @DrawableRes val iconRes: Int) {
    SMS("sms", "sms", "SMS", R.drawable.ic_icon_sms),
    WHATSAPP("whatsapp", "whatsapp", "WhatsApp", R.drawable.ic_icon_whatsapp);

    val displayName: String
        get() = label
}
