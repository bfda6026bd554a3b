/*
 * Drives single sign-on from the login screen. After a username is entered, the SSO button offers
 * one provider, and picking it starts a web view activity for a result. The first attempt is
 * closed with Back and must show an error toast with the spinner hidden. The second plays the
 * browser's part: it fetches the page, posts the form and reads the redirect. That address is then
 * fed to the web view client, which must finish with the session token saved so the login screen
 * moves on to the dashboard.
 */
package com.dorvazo.android

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.core.view.children
import app.util.SessionPrefs
import app.util.Utils
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.getRecyclerView
import com.dorvazo.android.views.activity.DashboardActivity
import com.dorvazo.android.views.webview.SsoWebViewActivity
import okhttp3.FormBody
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowActivity.IntentForResult
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class SsoLoginTest : AppTest() {
    /** Taps SSO, picks the only option offered and opens the sign-in activity the screen asks for. */
    private fun openSignIn(login: Activity): Pair<IntentForResult, SsoWebViewActivity> {
        login.findViewById<View>(R.id.button_sso_login).performClick()
        val list = (ShadowDialog.getLatestDialog() as MaterialDialog).getRecyclerView()
        // The dialog list is laid out at 800 by 800 so its rows exist as children that can be read
        // and clicked.
        val size = View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY)
        list.measure(size, size)
        list.layout(0, 0, 800, 800)
        assertEquals("Okta", (list.getChildAt(0) as ViewGroup).children.filterIsInstance<TextView>().first().text.toString())
        list.getChildAt(0).performClick()
        val request = shadowOf(login).nextStartedActivityForResult
        return request to Robolectric.buildActivity(SsoWebViewActivity::class.java, request.intent).setup().get()
    }

    /**
     * Hands the sign-in activity's result code and intent back to the login screen, answering the
     * same request.
     */
    private fun returnResult(login: Activity, request: IntentForResult, sso: Activity) =
        shadowOf(login).receiveResult(request.intent, shadowOf(sso).resultCode, shadowOf(sso).resultIntent)

    @Test
    fun ssoLogin() {
        seedRecruiter()
        server.addRemoteAuth(RECRUITER, "okta", "Okta")
        val login = launch()
        AccountScreens.enterUsername(this, login, RECRUITER)

        // Closing the sign-in page tells the user, and SSO can be tried again.
        var (request, sso) = openSignIn(login)
        sso.onBackPressed()
        returnResult(login, request, sso)
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("There was an error logging in through SSO"))
        assertFalse(login.findViewById<View>(R.id.progress_wheel).isShown)

        // Reassigns the destructured pair for the second attempt, so later steps use the fresh
        // request and activity.
        openSignIn(login).let { request = it.first; sso = it.second }
        val webView = sso.findViewById<WebView>(R.id.web_view)
        // The browser's part: the sign-in page, its form posted, the address it ends at.
        val page = shadowOf(webView).lastLoadedUrl.toHttpUrl()
        // Redirects are not followed, so the form post's Location header can be read instead of
        // being chased to the app's own scheme.
        val browser = OkHttpClient.Builder().followRedirects(false).build()
        val form = browser.newCall(Request.Builder().url(page).build()).execute().body!!.string()
        // The form's action attribute is resolved against the page address, so a relative action
        // also works.
        val action = page.resolve(Regex("action=\"([^\"]+)\"").find(form)!!.groupValues[1])!!
        val credentials = FormBody.Builder().add("username", RECRUITER).add("password", PASSWORD).build()
        val end = browser.newCall(Request.Builder().url(action).post(credentials).build()).execute().header("Location")!!
        assertTrue(end.startsWith("exampleapp://?app_name=android&token="))
        // Calls the client as the web view would on starting to load the app-scheme address.
        shadowOf(webView).webViewClient.onPageStarted(webView, end, null)

        assertTrue(sso.isFinishing)
        // The saved token must be exactly the text after "token=" in the final address.
        assertEquals(end.substringAfter("token="), SessionPrefs.getSessionToken())
        returnResult(login, request, sso)
        waitUntil { login.isFinishing }
        assertEquals(DashboardActivity::class.java.name, shadowOf(login).nextStartedActivity.component!!.className)
        assertEquals(RECRUITER, Utils.getLoginResponse().userName)
    }
}
