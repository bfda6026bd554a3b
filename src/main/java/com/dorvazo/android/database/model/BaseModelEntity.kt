package com.dorvazo.android.database.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.dorvazo.android.database.model.Utilities.RaveValidatorFactory
import com.dorvazo.android.database.model.Utilities.RequiredField
import com.uber.rave.annotation.Validated
import java.util.concurrent.ThreadLocalRandom
import kotlinx.serialization.Serializable

/**
 * Base entity model object
 */
@Validated(factory = RaveValidatorFactory::class)
@Serializable
abstract class BaseModelEntity(
    var objectId: Long = 0,
    @Expose @SerializedName("id") @field:RequiredField
    var id: String = ""
) : IdentifiedModelCallback {

    override fun resolveObjectId() {
        // Replaces any object id set earlier whenever the id has at least ten characters.
        objectId = parseObjectId(this.id)
    }

    /**
     * Derives the object id from the last nine hex digits of [id], falling back to the
     * current object id or, if that is unset, a random one.
     */
    private fun parseObjectId(id: String): Long {
        return if (id != "" && id.length >= 10) {
            // Only the last nine characters are read, as hex; an id ending in "00000001a" gives
            // 26. Nine hex digits top out at 68719476735, which fits in a Long. A non-hex tail
            // throws NumberFormatException.
            java.lang.Long.decode("0X" + id.substring(id.length - 9))
        } else if (objectId == 0L) {
            // The upper bound is exclusive, so the random id falls in 0..99999998.
            ThreadLocalRandom.current().nextInt(0, 99999999).toLong()
        } else {
            objectId
        }
    }
}
