/*
 * An activity shows a single sign-on page in a WebView and returns a result to its caller once the
 * page redirects to the app's callback address. onCreate reads the page URL from the launching
 * intent, clears all cookies and sets up the toolbar, and the first onResume configures the
 * WebView and loads that URL. On each page start, the WebViewClient checks for the callback
 * prefix, stores the auth parameters from that URL and finishes with RESULT_OK. Backing out past
 * the first page, the toolbar close icon or an exception while storing finishes with
 * RESULT_CANCELED.
 */
package com.dorvazo.android.views.webview

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.webkit.CookieManager
import android.webkit.WebView
import android.webkit.WebViewClient

import com.dorvazo.android.R
import com.dorvazo.android.views.activity.BaseActivity

import androidx.appcompat.widget.Toolbar

import timber.log.Timber

import app.util.storeSsoAuthParams

class SsoWebViewActivity : BaseActivity() {

    /**
     * The flag is set after the first setupWebView call, so later resumes keep the current page
     * instead of reloading it.
     */
    private var urlLoaded: Boolean = false
    private lateinit var webPageUrl: String
    /**
     * The lookup runs on first access, which always comes after setContentView in onCreate.
     */
    private val webView by lazy { findViewById<WebView>(R.id.web_view) }
    private val toolbar by lazy { findViewById<Toolbar>(R.id.toolbar) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_web_view)

        // getStringExtra returns null when the extra is absent, and the !! then throws a
        // NullPointerException inside onCreate.
        webPageUrl = intent.getStringExtra("web_page_url")!!
        require(webPageUrl != null) { "no web_page_url provided in Intent extras" }

        // Dismiss any cookies
        CookieManager.getInstance().removeAllCookies(null)

        setupToolbar()
    }

    override fun onResume() {
        super.onResume()
        // onResume always follows onCreate, so webPageUrl is already set when the page loads here.
        if (!urlLoaded) {
            setupWebView()
            urlLoaded = true
        }
    }

    override fun onBackPressed() {
        // Back steps through the WebView history first and cancels the sign-on only when no
        // earlier page remains.
        if (webView.canGoBack()) {
            webView.goBack()
        } else {
            finishWithCredentials()
        }
    }

    private fun setupToolbar() {
        toolbar.apply {
            title = getString(R.string.title_authentication)
            setNavigationIcon(R.drawable.ic_x)
            setNavigationOnClickListener { finishWithCredentials() }
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun setupWebView() {
        webView.settings.apply {
            javaScriptEnabled = true
            domStorageEnabled = true
        }
        // Add a listener for page load, so we can close the web view when our callback is received
        webView.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                // Check whether the webview has been redirected to the callback page
                if (url.startsWith("exampleapp://?app_name=android")) {
                    try {
                        //  Store the auth parameters
                        url.storeSsoAuthParams()

                        // Finish the activity (note oddly the RESULT_OK constant refers to Success)
                        finishWithCredentials(RESULT_OK)
                    } catch (e: Exception) {
                        // The exception is logged at debug level, and the activity still finishes
                        // as cancelled, so the caller always gets a result.
                        Timber.d(e)
                        finishWithCredentials()
                    }
                }
            }

            override fun onPageFinished(view: WebView, url: String) {
                dismissProgressDialog()
            }
        }

        webView.loadUrl(webPageUrl)
    }

    /**
     * This is the single exit path, with RESULT_CANCELED as the default; every call here leaves
     * user and password at null, so both extras are put as null.
     */
    private fun finishWithCredentials(resultCode: Int = RESULT_CANCELED, user: String? = null, password: String? = null) {
        setResult(resultCode, Intent().apply {
            putExtra("credential_user_identifier", user)
            putExtra("credential_secret", password)
        })
        finish()
        // It is called right after finish so that these animations replace the default closing
        // transition.
        overridePendingTransition(R.anim.hold, R.anim.slide_down)
    }
}
