/*
 * Shows a login screen with a username field, a password field and an alternative single sign-on
 * route. Each button click sets loginMode and calls attemptLogin, which checks the fields and
 * ignores repeat taps while progress shows. In password mode it subscribes to the view model's
 * login; in SSO mode it offers a dialog of remote auth options, and the chosen one opens a web
 * view for a result. A returned result triggers a fetch of the current user, and both paths share
 * newObserver. Pending requests are held in one CompositeDisposable that is cleared on stop and
 * destroy.
 */
package com.dorvazo.android.views.fragments.login

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Toast
import androidx.core.os.bundleOf
import app.ui.binding.LegacyPasswordBinding
import app.util.showToastMessage
import app.viewmodel.LoginViewModel
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.callbacks.onCancel
import com.afollestad.materialdialogs.list.listItems
import com.dorvazo.android.R
import com.dorvazo.android.network.authentication.RemoteAuth
import com.dorvazo.android.views.activity.DashboardActivity
import com.dorvazo.android.views.fragments.BaseFragment
import com.dorvazo.android.views.webview.ssoWebViewIntent
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.rxkotlin.addTo

class LegacyPasswordFragment : BaseFragment() {

    /**
     * Set in onCreateView, and b throws if it is read before that.
     */
    private var binding: LegacyPasswordBinding? = null
    private val b: LegacyPasswordBinding
        get() {
            return binding!!
        }

    /**
     * Filled from arguments in setupViews, so arguments must carry "username" as newInstance sets
     * them, or the read that follows throws.
     */
    lateinit var username: String
    private lateinit var viewModel: LoginViewModel
    /**
     * Each button sets this just before attemptLogin, so validation and branching use the mode of
     * the button just pressed.
     */
    private var loginMode: LoginMode = LoginMode.PASSWORD

    private val disposables = CompositeDisposable()

    /**
     * trim with it <= ' ' also strips control characters, so "  \t" counts as empty. The password
     * is required only in PASSWORD mode, which means SSO needs just a username.
     */
    private fun validateInputs(): Boolean {
        val username = b.txtUsername.text.toString()
        if (username.trim { it <= ' ' }.isEmpty())
            return false

        if (loginMode == LoginMode.PASSWORD)
            b.editPassword.text.toString().trim { it <= ' ' }.apply {
                if (isEmpty()) return false
            }
        return true
    }

    private fun showSsoOptions() {
        if (viewModel.remoteAuths.size > 0) {
            MaterialDialog(baseActivity).apply {
                title(text = "Select Login Option")
                message(text = "Choose from one of the following:")
                // The index which maps straight back to remoteAuths because the items are built
                // from the same list in the same order.
                listItems(items = viewModel.remoteAuths.map { it.humanReadableName }) { _, which, _ ->
                    val remoteAuth = viewModel.remoteAuths[which]
                    // onActivityResult checks only resultCode, not this request code.
                    startActivityForResult(activity.ssoWebViewIntent(
                            remoteAuth.ssoUriForMobile),
                            1
                    )
                }
                // Cancelling hides progress so that the next attempt is not stopped by
                // isProgressShowing.
                onCancel { hideProgress() }
                show()
            }
        } else {
            activity.showToastMessage("No SSO options found.")
            // With no options, progress shown by attemptLogin is hidden here, so the user can
            // retry.
            hideProgress()
        }
    }

    private fun attemptLogin() {
        if (!validateInputs()) {
            showMessage(baseActivity.getString(R.string.invalid_inputs), "")
            return
        }

        if (!isActivityReady()) {
            Toast.makeText(baseActivity, R.string.no_internet_connected, Toast.LENGTH_SHORT).show()
            return
        }

        // Visible progress acts as an in-flight flag, so repeated taps return here while a login
        // or SSO choice is pending.
        if (isProgressShowing()) {
            return
        }
        // Shown before branching, so each path must hide it again or leave the screen.
        this.showProgress()

        if (loginMode == LoginMode.SSO) {
            showSsoOptions()
        } else {
            // Uses the username from arguments, not the text field.
            viewModel.login(username, b.editPassword.text.toString())
                    .subscribeWith(newObserver())
                    .addTo(disposables)
        }
    }

    @SuppressLint("CheckResult")
    private fun setupViews(view: View, inflater: LayoutInflater) {
        val progress = b.progressLoader.progressWheel
        progress.visibility = View.GONE
        bindProgressBar(b.root, R.id.progress_wheel)

        //get the arguments and fill the necessary views
        arguments?.let { bundle ->
            this.username = requireNotNull(bundle.getString("username")) //whenever this is initialized, we should have a username
        }
        b.txtUsername.text = this.username

        // A new view model is seeded from arguments each time views are set up. A missing auth
        // list becomes empty, which sends SSO to the toast branch.
        viewModel = LoginViewModel().apply {
            this.username = this@LegacyPasswordFragment.username
            this.remoteAuths = arguments?.getParcelableArrayList("remote_auths") ?: ArrayList()
        }

        b.textForgotPassword.setup(baseActivity, viewModel)

        b.buttonLogin.setOnClickListener {
            loginMode = LoginMode.PASSWORD
            attemptLogin()
        }
        b.buttonSsoLogin.setOnClickListener {
            loginMode = LoginMode.SSO
            attemptLogin()
        }

        //try to auto-submit if the user hits either the "enter" button, or pressed the "done" button
        //to submit credentials on the soft keyboard
        //This will be done by simulating a click on the login button
        b.editPassword.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_DONE) {
                // The click runs the login button's listener, so PASSWORD mode and validation
                // apply.
                b.buttonLogin.performClick()
                true
            } else
                false
        }
    }

    /**
     * Shared by the password login and the user fetch after SSO.
     */
    private fun newObserver(): DisposableSingleObserver<Unit> {
        return object : DisposableSingleObserver<Unit>() {
            override fun onSuccess(t: Unit) {
                baseActivity.firebaseAnalytics.logEvent("login", Bundle())
                //show the dashboard
                val intent = Intent(baseActivity, DashboardActivity::class.java)
                startActivity(intent)
                // Finishing the host activity takes the login screen off the back stack.
                baseActivity.finish()
            }
            override fun onError(e: Throwable) {
                // Only the error path hides progress, since success leaves the activity.
                this@LegacyPasswordFragment.hideProgress()
                showMessage(baseActivity.getString(R.string.login_error), e.localizedMessage)
            }
        }
    }

    //region Lifecycle methods

    override fun onStop() {
        super.onStop()
        // clear() disposes any in-flight login but keeps the container usable. A login still
        // pending when the fragment stops is dropped, and its progress hidden so it can be retried.
        disposables.clear()
        hideProgress()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears anything added since onStop.
        disposables.clear()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Every result other than RESULT_CANCELED counts as a finished SSO and starts
        // fetchCurrentUser.
        if (resultCode == Activity.RESULT_CANCELED) {
            activity.showToastMessage("There was an error logging in through SSO. If this was not intended, please contact support.")
            hideProgress()
        } else {
            viewModel.fetchCurrentUser()
                    .subscribeWith(newObserver())
                    .addTo(disposables)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view.
        binding = LegacyPasswordBinding.inflate(inflater, container, false)
        setupViews(b.root, inflater)
        return b.root
    }

    companion object {
        /**
         * These keys must match the ones read in setupViews.
         */
        fun newInstance(username: String, remoteAuths: ArrayList<RemoteAuth>) = LegacyPasswordFragment().apply {
            arguments = bundleOf(
                    "username" to username,
                    "remote_auths" to remoteAuths
            )
        }
    }

}
