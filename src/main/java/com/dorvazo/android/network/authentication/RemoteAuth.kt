/*
 * Describes a remote sign-in option and implements Parcelable by hand so Android can pass it
 * between components; writeToParcel and RemoteAuthCreator must keep the four strings in one order.
 */
package com.dorvazo.android.network.authentication

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.Serializable

@Serializable
data class RemoteAuth(
    private val name: String,
    val ssoUriForMobile: String,
    val humanReadableName: String,
    private val accountId: String
) : Parcelable {
    class RemoteAuthCreator : Parcelable.Creator<RemoteAuth> {
        /**
         * Reads strings in write order; a null string throws because every field is non-null.
         */
        override fun createFromParcel(source: Parcel): RemoteAuth =
            RemoteAuth(
                source.readString()!!,
                source.readString()!!,
                source.readString()!!,
                source.readString()!!
            )

        override fun newArray(size: Int): Array<RemoteAuth?> = arrayOfNulls(size)
    }

    companion object {
        /**
         * JvmField exposes CREATOR as the static field Android's Parcel looks up.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<RemoteAuth> = RemoteAuthCreator()
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
        dest.writeString(ssoUriForMobile)
        dest.writeString(humanReadableName)
        dest.writeString(accountId)
    }
}
