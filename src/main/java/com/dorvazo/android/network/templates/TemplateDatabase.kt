package com.dorvazo.android.network.templates

import app.util.AppConstants
import app.util.parseDate
import com.dorvazo.android.database.model.TrTemplate
import java.util.Date

fun Template.toDatabaseObject(): TrTemplate {
    // A missing time falls back to now; missing userName and integrationCode become empty strings.
    val date = time?.let { parseDate(it, AppConstants.UTC_DATE_FORMAT) } ?: Date()
    return TrTemplate(
        userId = this.id,
        customerId = this.customerId,
        userName = this.userName ?: "",
        name = this.name,
        text = this.text,
        time = date,
        integrationCode = this.integrationCode ?: ""
    ).apply { this.resolveObjectId() }
}
