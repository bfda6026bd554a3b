/*
 * Adds a campaign end to end. The third dashboard tab's button starts the add form, which is built
 * from the recorded intent, filled in and submitted. Its result is handed back to the dashboard,
 * and the test then checks both the first list row and the server's own job list.
 */
package com.dorvazo.android

import android.app.Activity
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.util.Utils
import com.dorvazo.android.network.campaigns.CampaignApi
import com.dorvazo.android.network.client.createRetrofit
import com.dorvazo.android.views.activity.AddCampaignActivity
import com.dorvazo.android.views.activity.DashboardActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class AddCampaignTest : AppTest() {
    @Test
    fun addCampaignFromTheFab() {
        seedRecruiter()
        logIn()
        val dashboard = launch() as DashboardActivity
        // requireView throws if the tab's view has not been created yet.
        val tab = dashboard.getFragmentAt(2)!!.requireView()
        tab.findViewById<android.view.View>(R.id.add_campaign_fab).performClick()
        // Robolectric only records the started intent, so the form is built from it by hand and
        // sees the same extras.
        val request = shadowOf(dashboard).nextStartedActivity
        val form = Robolectric.buildActivity(AddCampaignActivity::class.java, request).setup().get()
        form.findViewById<EditText>(R.id.edtCampaignName).setText("Night Nurses")
        form.findViewById<EditText>(R.id.edtCampaignCode).setText("NN-1")
        form.findViewById<EditText>(R.id.edtCampaignUrl).setText("https://careers.example/nn")
        form.findViewById<TextView>(R.id.txtAddCampaign).performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(form).resultCode)
        // Robolectric does not pass results between activities, so the form's result code and
        // intent reach the dashboard only through this call.
        shadowOf(dashboard).receiveResult(request, Activity.RESULT_OK, shadowOf(form).resultIntent)

        val list = tab.findViewById<RecyclerView>(R.id.rcvCampaigns)
        waitUntil { list.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<TextView>(R.id.txtCampaignName)?.text?.toString() == "Night Nurses" }
        // Reads the campaigns from the server with the app's own API rather than its local store,
        // and expects exactly one campaign with the name and URL that were typed.
        val jobs = createRetrofit().create(CampaignApi::class.java).getJobs("", "1", "40", "-id", Utils.getCustomerId()).blockingGet()
        assertEquals(listOf("Night Nurses" to "https://careers.example/nn"), jobs.campaigns.map { it.name to it.url })
    }
}
