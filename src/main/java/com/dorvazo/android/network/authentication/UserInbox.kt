package com.dorvazo.android.network.authentication

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import kotlinx.serialization.Serializable

/**
 * An inbox the user may read: the user's own (accountType "USER") or a shared one ("TEAM").
 * userName and accountType select the inbox's threads; accountName labels it in the drawer.
 */
@Serializable
data class UserInbox(
    @SerializedName("userId") @Expose val userId: String = "",
    @SerializedName("userName") @Expose val userName: String = "",
    @SerializedName("accountName") @Expose val accountName: String = "",
    @SerializedName("accountType") @Expose val accountType: String = ""
)
