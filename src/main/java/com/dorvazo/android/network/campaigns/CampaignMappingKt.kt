/*
 * Maps a decoded Campaign to a TrCampaign entity, writes it to the given ObjectBox box and then
 * returns it.
 */
@file:JvmName("CampaignMappingKt")
package com.dorvazo.android.network.campaigns

import app.util.DateFormats
import app.util.parseDate
import com.dorvazo.android.database.model.TrCampaign
import io.objectbox.Box

fun Campaign.toDatabaseObject(campaignsBox: Box<TrCampaign>): TrCampaign {
    // A missing code or url becomes an empty string and a missing count becomes zero, and the Long
    // counts are narrowed with toInt.
    val campaign =
        TrCampaign(
            this.id, this.name, this.code ?: "", this.url ?: "", this.created.parseDate(DateFormats.utcPattern), this.lastSend?.parseDate(DateFormats.utcPattern),
            this.responseCount?.toInt() ?: 0,
            this.sendCount?.toInt() ?: 0,
            this.totalResponseTime?.toInt() ?: 0
        )
    campaignsBox.put(campaign)

    return campaign
}
