package com.dorvazo.android.views.webview

import android.content.Context
import android.content.Intent

/**
 * Creates an intent for a `SsoWebViewActivity` with the given page URL as extra.
 */
fun Context.ssoWebViewIntent(webPageUrl: String) = Intent(this, SsoWebViewActivity::class.java).apply {
    // This key must match the one read in SsoWebViewActivity.onCreate.
    putExtra("web_page_url", webPageUrl)
}
