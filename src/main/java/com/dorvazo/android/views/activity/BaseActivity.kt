/*
 * Common base for the app's activities. It sets up Firebase Analytics in onCreate and owns a
 * single lazily created progress dialog that subclasses show and dismiss. It also offers helpers
 * that report a missing network connection or an error string through toasts.
 */
package com.dorvazo.android.views.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.util.ProgressDialog
import app.util.Utils
import app.util.showToastMessage
import app.util.showToastResource
import com.google.firebase.analytics.FirebaseAnalytics
import com.dorvazo.android.R

@SuppressLint("Registered")
open class BaseActivity : AppCompatActivity() {
    /**
     * Assigned in onCreate, so reading it before super.onCreate runs throws
     * UninitializedPropertyAccessException.
     */
    lateinit var firebaseAnalytics: FirebaseAnalytics

    /**
     * Null until the first showProgressDialog, and reset to null after each dismissal, so the next
     * show builds a new dialog.
     */
    private var progressDialog: ProgressDialog? = null

    val activity: Activity
        get() = this

    open fun dismissProgressDialog() {
        try {
            progressDialog?.let {
                it.dismiss()
                progressDialog = null
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            progressDialog?.let {
                it.dismiss()
                progressDialog = null
            }
        }
    }

    /**
     * Returns true when the network is available. Otherwise it shows the no-connection toast and
     * returns false, so callers can just return early.
     */
    open fun checkInternetConnection(): Boolean {
        var isConnected: Boolean
        isConnected = true
        if (!Utils.isNetworkAvailable(activity)) {
            isConnected = false
            showToastResource(R.string.no_internet_connected)
        }

        return isConnected
    }

    /**
     * A non-empty header wins over detail. For example, ("", "Bad request") shows and returns
     * "Bad request". Text containing "token has expired" in any case is returned but not shown.
     */
    fun showErrorMessage(
        header: String,
        detail: String
    ): String {
        var headerText: String? = header
        var message: String? = detail
        if (!headerText.isNullOrEmpty()) {
            message = headerText
        } else if (message.isNullOrEmpty()) {
            message = ""
        }

        // Expired-token messages are returned to the caller but never toasted.
        if (message?.isNotEmpty() == true && !message.contains("Token has expired", true)) {
            showToastMessage(message)
        }

        return message.toString()

    }

    open fun showProgressDialog() {
        // The dialog is reused across calls, and show is skipped if it is already visible, so
        // repeated calls stack nothing.
        if (progressDialog == null) {
            progressDialog = ProgressDialog(activity)
        }
        progressDialog?.let {
            if (!it.isShowing) {
                it.show()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        firebaseAnalytics = FirebaseAnalytics.getInstance(this)
    }
}
