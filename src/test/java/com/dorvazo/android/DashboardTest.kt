/*
 * Checks what the dashboard loads when it starts. A session refresh picks up server changes made
 * after login: SMS disabled and a new team inbox. The test also waits for the analytics identity
 * and the socket connection, then checks the drawer header and inbox items. Last, it calls the
 * analytics login with a customer API that throws IOException; the test passes only if runBlocking
 * returns normally.
 */
package com.dorvazo.android

import android.graphics.drawable.Drawable
import android.widget.TextView
import app.util.AnalyticsHelper
import app.util.SessionPrefs
import app.util.Utils
import com.dorvazo.android.network.NetworkConfig
import com.dorvazo.android.network.customer.CustomerApi
import com.dorvazo.android.network.customer.CustomerResponse
import com.dorvazo.android.network.websocket.WebSocketManager
import com.google.android.material.navigation.NavigationView
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import retrofit2.Response
import java.io.IOException
import sdk.pendo.io.Pendo

class DashboardTest : AppTest() {
    /**
     * Reads the resource a drawable was created from, through Robolectric's shadow, so icons can
     * be compared by resource id.
     */
    private fun Drawable.resId() = shadowOf(this).createdFromResId

    @Test
    fun sessionLoadsAndDrawerListsInboxes() {
        val user = seedRecruiter()
        server.addTeamInbox(RECRUITER, "nurses-team", "Nurses team")
        logIn()
        // Changed on the server after login: only the dashboard's token_info can bring these in.
        user.smsDisabled = true
        server.addTeamInbox(RECRUITER, "drivers-team", "Drivers team")
        Utils.removeKey(Utils.CURRENT_INBOX) // no inbox chosen yet: the inbox tab refreshes the session first

        val dashboard = launch()
        // These three waits cover separate results of startup, and each may finish in any order.
        waitUntil { SessionPrefs.smsDisabled }
        waitUntil { Pendo.getVisitorId() != null }
        waitUntil { WebSocketManager.isConnected }
        val provider = NetworkConfig.getCurrentEnvironment().provider
        // Both ids join the environment's provider with the user id or customer id, for example
        // "ACS-<provider>-<user id>".
        assertEquals("ACS-$provider-${user.id}", Pendo.getVisitorId())
        assertEquals("ACS-$provider-${user.customerId}", Pendo.getAccountId())

        val header = dashboard.findViewById<NavigationView>(R.id.nav_view).getHeaderView(0)
        assertEquals("Rita", header.findViewById<TextView>(R.id.user_first_name).text.toString())
        // The stored phone number is shown formatted, with country code and dashes.
        assertEquals("+1 555-010-0100", header.findViewById<TextView>(R.id.phone_number).text.toString())

        // The inbox list the session refresh stored reaches the drawer through the EventBus event.
        waitUntil { dashboard.drawerItems().size == 4 }
        val items = dashboard.drawerItems().associateBy { it.title.toString() }
        assertEquals(setOf("Rita Cruz", "Nurses team", "Drivers team", "Profile"), items.keys)
        assertEquals(R.drawable.ic_inbox, items.getValue("Rita Cruz").icon.resId())
        assertEquals(R.drawable.ic_all_inbox, items.getValue("Nurses team").icon.resId())
        // The personal inbox is checked because no inbox was chosen, which makes it the current
        // one.
        assertEquals(true, items.getValue("Rita Cruz").isChecked)

        // A customer fetch that fails on the network is only logged, in the scope the dashboard gives it.
        runBlocking {
            // this is the runBlocking scope, so any coroutine the helper starts must finish before
            // the block returns.
            AnalyticsHelper.analyticsLogIn(this, object : CustomerApi {
                override suspend fun getCustomer(accountId: String): Response<CustomerResponse> = throw IOException("offline")
            })
        }
    }
}
