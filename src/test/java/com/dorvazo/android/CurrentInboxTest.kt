/*
 * Checks how Utils picks the current inbox each time setUserInboxes stores a new list. A chosen
 * inbox that is still listed is kept; otherwise the USER-type personal inbox is picked; with none
 * of either, the first inbox listed.
 */
package com.dorvazo.android

import app.util.Utils
import com.dorvazo.android.network.authentication.UserInbox
import org.junit.Assert.assertEquals
import org.junit.Test

/** Which inbox is current after the server sends a new inbox list (login, or a session refresh). */
class CurrentInboxTest : AppTest() {
    /**
     * Only this inbox has type "USER", which makes it the personal one.
     */
    private val mine = UserInbox("1", "rita", "Rita Cruz", "USER")
    private val team = UserInbox("2", "nurses-team", "Nurses team", "TEAM")
    private val other = UserInbox("3", "drivers-team", "Drivers team", "TEAM")

    @Test
    fun currentInboxFollowsTheList() {
        Utils.setUserInboxes(arrayListOf(team, mine))
        assertEquals(mine, Utils.getCurrentInbox()) // none chosen yet: the personal inbox
        Utils.setCurrentInbox(team)
        // The chosen team inbox moves position in the new list, so the check shows that only its
        // presence matters, not where it sits.
        Utils.setUserInboxes(arrayListOf(mine, other, team))
        assertEquals(team, Utils.getCurrentInbox()) // still listed: kept
        Utils.setUserInboxes(arrayListOf(other, mine))
        assertEquals(mine, Utils.getCurrentInbox()) // gone: back to the personal inbox
        Utils.setCurrentInbox(team)
        // The list holds no USER inbox, so the fallback is its first entry.
        Utils.setUserInboxes(arrayListOf(other))
        assertEquals(other, Utils.getCurrentInbox()) // no personal inbox: the first listed
    }
}
