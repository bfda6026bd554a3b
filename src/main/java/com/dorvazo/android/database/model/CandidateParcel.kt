package com.dorvazo.android.database.model

import android.os.Parcel
import android.os.Parcelable
import com.dorvazo.android.adapter.candidate.currentChannel
import com.dorvazo.android.adapter.candidate.ChannelType

/**
 * Parcelable holding basic candidate details.
 */
class CandidateParcel : Parcelable {

    /**
     * Get the value of [id].
     *
     * @return The value of [id].
     */
    val id: String

    /**
     * Get the value of [firstName].
     *
     * @return The value of [firstName].
     */
    val firstName: String

    /**
     * Get the value of [lastName].
     *
     * @return The value of [lastName].
     */
    val lastName: String

    /**
     * Get the value of [phoneNumber].
     *
     * @return The value of [phoneNumber].
     */
    val phoneNumber: String

    /**
     * Get the value of [jobTitle].
     *
     * @return The value of [jobTitle].
     */
    val jobTitle: String

    /**
     * Get the value of [channel].
     *
     * @return The value of [channel].
     */
    val channel: ChannelType

    constructor(id: String, firstName: String, lastName: String, phoneNumber: String, jobTitle: String, channel: ChannelType) {
        this.id = id
        this.firstName = firstName
        this.lastName = lastName
        this.phoneNumber = phoneNumber
        this.jobTitle = jobTitle
        this.channel = channel
    }

    constructor(data: TrCandidate) : this(
        id = data.id,
        firstName = data.getFirstName(),
        lastName = data.getLastName(),
        phoneNumber = data.getPhoneNumber(),
        jobTitle = data.getJobTitle(),
        channel = data.currentChannel()
    )

    /**
     * Uses an empty id for a candidate that does not have one yet.
     */
    constructor(firstName: String, lastName: String, phoneNumber: String, jobTitle: String, channel: ChannelType)
            : this(id = "", firstName, lastName, phoneNumber, jobTitle, channel)

    /**
     * Zero because no file descriptors are written.
     */
    override fun describeContents(): Int = 0

    /**
     * Fields must be written in exactly the order createFromParcel reads them back. Adding,
     * removing or reordering a field on one side only makes every later read take the wrong value.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.run {
            writeString(id)
            writeString(firstName)
            writeString(lastName)
            writeString(phoneNumber)
            writeString(jobTitle)
            // The channel travels as its enum constant name. Renaming a ChannelType constant makes
            // valueOf throw IllegalArgumentException when reading.
            writeString(channel.name)
        }
    }

    class CandidateParcelCreator : Parcelable.Creator<CandidateParcel> {

        override fun createFromParcel(source: Parcel): CandidateParcel {
            // writeToParcel never writes null, so a null here means the parcel was not written by
            // this class.
            val id = source.readString()!!
            val firstName = source.readString()!!
            val lastName = source.readString()!!
            val phoneNumber = source.readString()!!
            val jobTitle = source.readString()!!
            val channel = ChannelType.valueOf(source.readString()!!)
            return CandidateParcel(
                id = id,
                firstName = firstName,
                lastName = lastName,
                phoneNumber = phoneNumber,
                jobTitle = jobTitle,
                channel = channel
            )
        }

        override fun newArray(size: Int): Array<CandidateParcel?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Android looks up a static CREATOR field to unparcel this class. The companion object
     * supplies it by delegating to CandidateParcelCreator.
     */
    companion object CREATOR : Parcelable.Creator<CandidateParcel> by CandidateParcelCreator()
}
