/*
 * Converts a service Template into its database entity TrTemplate.
 */
package com.dorvazo.android.network.templates

import app.util.DateFormats
import app.util.parseDate
import com.dorvazo.android.database.model.TrTemplate
import java.util.Date

fun Template.toDatabaseObject(): TrTemplate {
    // A null time becomes the current moment; any other time is parsed with the UTC pattern.
    val date = time?.let { it.parseDate(DateFormats.utcPattern) } ?: Date()
    // Null userName and integrationCode are stored as empty strings, and resolveObjectId runs
    // before the entity is returned.
    return TrTemplate(
        this.id,
        this.customerId,
        this.userName ?: "",
        this.name,
        this.text,
        date,
        this.integrationCode ?: ""
    ).apply { this.resolveObjectId() }
}
