/*
 * Holds the profile and session values returned by authentication, mapped from JSON by both Gson
 * (@SerializedName) and kotlinx.serialization (@Serializable). Every constructor property has a
 * default, so a key missing from the payload leaves an empty string, an empty list, zero, false or
 * null. equals, hashCode and toString are written by hand over the same eighteen of the nineteen
 * properties, leaving out phoneNumbers. getDorvaZoCustomerId picks one entry out of customerIds by
 * its product value.
 */
package com.dorvazo.android.network.authentication

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.dorvazo.android.network.base.response.BaseResponse
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class AuthenticationResponse(

    @Expose
    @SerializedName("message")
    private var message: String = "",

    @Expose
    @SerializedName("userName")
    val userName: String = "",

    @Expose
    @SerializedName("id")
    val id: String = "",

    @Expose
    @SerializedName("email")
    @JvmField
    val email: String = "",

    @Expose
    @SerializedName("firstName")
    @JvmField
    val firstName: String = "",

    @Expose
    @SerializedName("lastName")
    @JvmField
    val lastName: String = "",

    @Expose
    @SerializedName("forwardingEnabled")
    val forwardingEnabled: Boolean? = null,

    @Expose
    @SerializedName("forwardingNumber")
    val forwardingNumber: String = "",

    @Expose
    @SerializedName("customerIds")
    @JvmField
    val customerIds: ArrayList<CustomerId> = arrayListOf(),

    @Expose
    @SerializedName("inboxAccessList")
    @JvmField
    val inboxAccessList: ArrayList<UserInbox> = arrayListOf(),

    @Expose
    @SerializedName("phoneNumbers")
    val phoneNumbers: ArrayList<String> = arrayListOf(),

    @Expose
    @SerializedName("sendCount")
    private val sendCount: Int = 0,

    @Expose
    @SerializedName("totalResponseTime")
    private val totalResponseTime: Int = 0,

    @Expose
    @SerializedName("responseCount")
    private val responseCount: Int = 0,

    @Expose
    @SerializedName("token")
    val token: String = "",

    @Expose
    @SerializedName("user_identifier")
    @SerialName("user_identifier")
    private val userIdentifier: String = "",

    @Expose
    @SerializedName("secret")
    private val secret: String = "",

    @Expose
    @SerializedName("type")
    private val type: String = "",

    @Expose
    @SerializedName("smsDisabled")
    val smsDisabled: Boolean = false
) : BaseResponse() {

    // Compares field by field over every property except phoneNumbers, so two responses that
    // differ only in phoneNumbers are equal; the lists compare through their own equals, and the
    // field set must stay the same as the one used in hashCode.
    override fun equals(
        other: Any?): Boolean {
        return if (this === other) {
            true
        } else if (other is AuthenticationResponse) {
            val mResponse = other
            (message == mResponse!!.message && userName == mResponse.userName && id == mResponse.id && email == mResponse.email &&
                firstName == mResponse.firstName && lastName == mResponse.lastName && forwardingEnabled == mResponse.forwardingEnabled && forwardingNumber == mResponse.forwardingNumber &&
                customerIds == mResponse.customerIds && inboxAccessList == mResponse.inboxAccessList && sendCount == mResponse.sendCount && totalResponseTime == mResponse.totalResponseTime &&
                responseCount == mResponse.responseCount && token == mResponse.token && userIdentifier == mResponse.userIdentifier && secret == mResponse.secret &&
                type == mResponse.type && smsDisabled == mResponse.smsDisabled)
        } else {
            false
        }
    }

    // Throws NoSuchElementException when no entry has product "DorvaZo", including when
    // customerIds is empty.
    fun getDorvaZoCustomerId(): CustomerId {
        return customerIds.first { customerId -> customerId.product == "DorvaZo" }
    }

    // Folds each field into a running value as 31 * result + fieldHash, in the same order and over
    // the same fields as equals, so equal instances get equal hashes; Int overflow simply wraps
    // around.
    override fun hashCode(): Int {
        var result = message.hashCode()
        result = 31 * result + userName.hashCode()
        result = 31 * result + id.hashCode()
        result = 31 * result + email.hashCode()
        result = 31 * result + firstName.hashCode()
        result = 31 * result + lastName.hashCode()
        // A null forwardingEnabled adds 0, which fits equals, where two null values compare equal.
        result = 31 * result + (forwardingEnabled?.hashCode() ?: 0)
        result = 31 * result + forwardingNumber.hashCode()
        result = 31 * result + customerIds.hashCode()
        result = 31 * result + inboxAccessList.hashCode()
        // Int counts are added as their own value: with result 5 and sendCount 2, this step gives
        // 31 * 5 + 2 = 157.
        result = 31 * result + sendCount
        result = 31 * result + totalResponseTime
        result = 31 * result + responseCount
        result = 31 * result + token.hashCode()
        result = 31 * result + userIdentifier.hashCode()
        result = 31 * result + secret.hashCode()
        result = 31 * result + type.hashCode()
        // true adds 1 and false adds 0, so smsDisabled changes the hash only in the last step.
        result = 31 * result + (if (smsDisabled) 1 else 0)
        return result
    }

    // Lists the same eighteen fields as equals, including private ones that have no getter outside
    // the class.
    override fun toString(): String {
        return "AuthenticationResponse(message=$message, userName=$userName, id=$id, email=$email," +
            " firstName=$firstName, lastName=$lastName, forwardingEnabled=$forwardingEnabled," +
            " forwardingNumber=$forwardingNumber, customerIds=$customerIds, inboxAccessList=$inboxAccessList," +
            " sendCount=$sendCount, totalResponseTime=$totalResponseTime, responseCount=$responseCount," +
            " token=$token, userIdentifier=$userIdentifier, secret=$secret, type=$type, smsDisabled=$smsDisabled)"
    }
}
