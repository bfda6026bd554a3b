/*
 * Checks that choosing a team inbox in the navigation drawer makes it the current inbox and swaps
 * the list to its threads: Ann's thread sits in the recruiter's own inbox and Bob's only in
 * nurses-team, so the names shown tell which inbox is loaded.
 */
package com.dorvazo.android

import app.util.Utils
import com.google.android.material.navigation.NavigationView
import org.junit.Assert.assertEquals
import org.junit.Test

class SwitchInboxTest : AppTest() {
    @Test
    fun pickingTeamInboxShowsItsThreads() {
        seedRecruiter()
        server.addTeamInbox(RECRUITER, "nurses-team", "Nurses team")
        server.inboxThread(RECRUITER, "Ann", 1, reply = false)
        val bob = server.addCandidate(RECRUITER, "Bob", "Stone", "+15550200002", "Paramedic", "sms")
        server.addThread("nurses-team", bob)
        server.receiveReply(bob, "Hi team!")
        logIn()
        val dashboard = launch()
        waitUntil { dashboard.inboxNames() == listOf("Ann Test") }

        val team = dashboard.drawerItems().first { it.title == "Nurses team" }
        // performIdentifierAction runs the drawer item's action as a tap would, without the drawer
        // having to be open.
        dashboard.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(team.itemId, 0)
        assertEquals("nurses-team", Utils.getCurrentInbox().userName)
        waitUntil { dashboard.inboxNames() == listOf("Bob Stone") }
    }
}
