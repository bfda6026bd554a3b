/*
 * Holds three strings and returns them through the NameParts getters in a fixed mapping. Being
 * Serializable lets it travel as an Intent extra between activities.
 */
package com.dorvazo.android.database.model

import java.io.Serializable

/**
 * A campaign typed into the add-campaign screen, handed back as its result for request 102.
 * Read through [NameParts] as the add call does: first name is the name, last name the code and
 * nickname the URL.
 */
class CampaignData(
    private val name: String,
    private val code: String,
    private val url: String
) : NameParts(), Serializable {

    override fun getFirstName(): String = name

    override fun getLastName(): String = code

    override fun getNickname(): String = url
}
