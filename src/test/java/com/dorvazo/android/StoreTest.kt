/*
 * Checks the local ObjectBox store and FilterSet together. Conversations parsed through the
 * IdentifiedModel adapter take their object id from the server id. So putting a conversation whose
 * server id is already stored overwrites that row rather than adding one. A FilterSet then turns
 * its filters into conditions on a query of the same box and into JSON, and a filter with an empty
 * value is expected to add neither a condition nor any JSON fields.
 */
package com.dorvazo.android

import com.dorvazo.android.database.model.ConversationProperties
import com.dorvazo.android.database.model.IdentifiedModel
import com.dorvazo.android.database.model.TrConversation
import com.dorvazo.android.network.client.BoxedEntity
import com.dorvazo.android.network.client.FilterSet
import com.dorvazo.android.views.activity.MainApplication
import com.google.gson.GsonBuilder
import org.junit.Assert.assertEquals
import org.junit.Test

class StoreTest : AppTest() {
    /**
     * Registering IdentifiedModel is what makes each parsed conversation carry the objectId
     * checked below.
     */
    private val gson = GsonBuilder().registerTypeAdapterFactory(IdentifiedModel()).create()

    /**
     * Only id, candidateName and timeId come from the JSON, and each call builds a new object, so
     * two calls with one server id give two separate instances.
     */
    private fun thread(id: String, name: String) =
        gson.fromJson("""{"id":"$id","candidateName":"$name","timeId":"20261201120000"}""", TrConversation::class.java)

    @Test
    fun serverIdsKeyTheStoreAndOneFilterSetQueriesStoreAndServer() {
        val threads = MainApplication.getBoxStore().boxFor(TrConversation::class.java)
        // The store id is the server id's hex tail, so a thread fetched again replaces its stored copy.
        assertEquals(0x1aL, thread("5f000000000000000000001a", "Ann Lee").objectId)
        threads.put(listOf(thread("5f000000000000000000001a", "Ann Lee"), thread("5f000000000000000000001b", "Bob Stone")))
        // Same server id as Ann's first copy, so the box still holds two rows afterwards, one of
        // them now named Ann Lee-Ray.
        threads.put(thread("5f000000000000000000001a", "Ann Lee-Ray"))
        // The expected order is by object id, 0x1a (26) before 0x1b (27).
        assertEquals(listOf("Ann Lee-Ray", "Bob Stone"), threads.all.map { it.candidateName })

        val filters = FilterSet()
        // Lower-case bob is expected to match Bob Stone, so this Like filter must ignore case.
        filters.addFilter(BoxedEntity<TrConversation>().apply { type = "Like"; box = ConversationProperties.candidateName; fieldName = "candidateName"; value = "bob" })
        // Neither conversation has a jobName, so Bob could not match if this empty-valued filter
        // added a condition; the assertions expect it to add none and to print as {}.
        filters.addFilter(BoxedEntity<TrConversation>().apply { type = "Like"; box = ConversationProperties.jobName; fieldName = "jobName"; value = "" })
        assertEquals(listOf("Bob Stone"), filters.applyFilters(threads.query()).build().find().map { it.candidateName })
        // The expected JSON holds each filter's fieldName, type and value but not its box
        // property.
        assertEquals("""[{"fieldName":"candidateName","type":"Like","value":"bob"},{}]""", filters.toString())
    }
}
