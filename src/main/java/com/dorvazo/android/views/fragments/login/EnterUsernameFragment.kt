/*
 * Takes a username and looks up which environment serves it. It then switches the network
 * configuration to that environment and asks it for the remote auth options before moving on to
 * the password step. attemptNext validates the input and runs fetchRemoteAuths in the view's
 * lifecycle scope under a progress dialog. Any failure in either request ends in one login error
 * message.
 */
package com.dorvazo.android.views.fragments.login

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import app.ui.binding.EnterUsernameBinding
import com.dorvazo.android.R
import com.dorvazo.android.network.CloudEnvironment
import com.dorvazo.android.network.LookupService
import com.dorvazo.android.network.NetworkConfig
import com.dorvazo.android.network.authentication.RemoteAuth
import com.dorvazo.android.network.authentication.RemoteAuthApi
import com.dorvazo.android.network.authentication.RemoteAuthsResponse
import com.dorvazo.android.network.client.createRetrofit
import com.dorvazo.android.views.fragments.BaseFragment
import kotlinx.coroutines.launch
import retrofit2.HttpException
import retrofit2.Response
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

/**
 * First login step: finds the account's region from the username, then its SSO options, and hands
 * both on to LegacyPasswordFragment.
 */
class EnterUsernameFragment : BaseFragment() {

    private var binding: EnterUsernameBinding? = null
    /**
     * b unwraps binding with !!, so it may be read only after onCreateView has set binding;
     * reading it before then throws NullPointerException.
     */
    private val b: EnterUsernameBinding
        get() {
            return binding!!
        }

    private fun attemptNext() {
        val username = b.edtUsername.text.toString().trim()
        // The check runs on the trimmed text, so a name made only of spaces counts as empty and no
        // request is sent; the trimmed form is also what gets looked up.
        if (username.isEmpty()) {
            showMessage(activity.getString(R.string.invalid_inputs), "")
            return
        }

        if (!isActivityReady()) {
            return
        }

        // The dialog is modal, so no second lookup can start while one runs.
        activity.showProgressDialog()
        // The coroutine runs in the view's lifecycle scope and is cancelled when the view is
        // destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                val remoteAuths = fetchRemoteAuths(username)
                // Both paths dismiss the dialog before showing anything, so it is gone before the
                // password screen or the error appears.
                activity.dismissProgressDialog()
                showPasswordFragment(username, remoteAuths)
            } catch (e: Exception) {
                activity.dismissProgressDialog()
                // Any failing request ends here, including the HttpException that fetchRemoteAuths
                // throws, and its message, or an empty string, becomes the detail line.
                showMessage(activity.getString(R.string.login_error), e.localizedMessage ?: "")
            }
        }
    }

    /**
     * The lookup picks the region; a lookup that finds no region keeps the default one. The SSO
     * options are then asked of that region, so its answer must succeed.
     */
    private suspend fun fetchRemoteAuths(username: String): ArrayList<RemoteAuth> {
        val lookup = LookupService.createService().lookupUser(username, CLIENT_ID, REDIRECT_URI)
        // Only the first provider is used, and a null body, a null list or an empty list all
        // select CloudEnvironment.DEFAULT. This runs before createRetrofit builds the client for
        // the second request.
        NetworkConfig.updateEnvironment(lookup.body()?.providers?.firstOrNull() ?: CloudEnvironment.DEFAULT)

        val api = createRetrofit().create(RemoteAuthApi::class.java)
        val response = suspendCoroutineUninterceptedOrReturn<Response<RemoteAuthsResponse>> {
            api.getRemoteAuthInfo(username, it)
        }
        val body = response.body()
        // A non-success status and a success with no body both throw HttpException, for example a
        // 500 reply or an empty 200 reply.
        if (!response.isSuccessful || body == null) {
            throw HttpException(response)
        }
        // The options are copied into an ArrayList because showPasswordFragment takes that type.
        return ArrayList(body.remoteAuths)
    }

    private fun showPasswordFragment(username: String, remoteAuths: ArrayList<RemoteAuth>) {
        val fragment = LegacyPasswordFragment.newInstance(username, remoteAuths)

        val transaction = parentFragmentManager.beginTransaction()
        // Same animations as LoginActivity uses, so Back slides the username screen in again.
        transaction.setCustomAnimations(
            R.anim.slide_in_left,
            R.anim.slide_out_left,
            R.anim.slide_in_right,
            R.anim.slide_out_right,
        )
        transaction.addToBackStack(LegacyPasswordFragment::class.java.name)
        // setCustomAnimations was called earlier in this transaction, which it must be for the
        // animations to apply to this replace; the tag lets the fragment be found by its class
        // name.
        transaction.replace(R.id.fragContainer, fragment, LegacyPasswordFragment::class.java.name)
        transaction.commit()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = EnterUsernameBinding.inflate(inflater, container, false)
        b.buttonNext.setOnClickListener { attemptNext() }
        return b.root
    }

    companion object {
        // Sent to the lookup host, which identifies the app by them.
        private const val CLIENT_ID = "android"
        private const val REDIRECT_URI = "exampleapp://?app_name=android"
    }
}
