/*
 * Maps a candidate's stored channel strings to ChannelType values. Any string that matches neither
 * the SMS nor the WHATSAPP value falls back to SMS.
 */
package com.dorvazo.android.adapter.candidate

import com.dorvazo.android.database.model.TrCandidate

fun TrCandidate.communicationChannels() : ArrayList<ChannelType> {
    val channels = mutableListOf<ChannelType>()
    for (channel in availableChannels) {
        channels.add(
            when (channel) {
                ChannelType.SMS.value -> ChannelType.SMS
                ChannelType.WHATSAPP.value -> ChannelType.WHATSAPP
                else -> ChannelType.SMS
            }
        )
    }
    return channels as ArrayList<ChannelType>
}

fun TrCandidate.currentChannel() : ChannelType {
    return if(channel != null) {
        when (channel) {
            ChannelType.SMS.value -> ChannelType.SMS
            ChannelType.WHATSAPP.value -> ChannelType.WHATSAPP
            else -> ChannelType.SMS
        }
    }else{
        // A null channel also yields SMS, the same as an unrecognised value.
        ChannelType.SMS
    }
}
