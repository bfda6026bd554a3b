/*
 * Builds the settings screen: logout, cache clearing, push and call-forwarding switches, a
 * forwarding phone number field and the app version. onCreateView calls bindViews, which picks a
 * logout strategy from the current environment's auth type, observes the LogoutViewModel status to
 * move to the login screen, attaches the listeners, and then fills the switches from the stored
 * login response. Push toggles and forwarding updates go through UserActions with
 * callForwardingApi and post their results to callStatusLiveData, whose observer shows errors and
 * reloads the login response. The public validatePhoneNumber decides from the trimmed field
 * whether to enable, disable or leave forwarding.
 */
package com.dorvazo.android.views.fragments.profile.setting

import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.telephony.PhoneNumberFormattingTextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.sync.model.SyncResult
import app.util.Utils
import app.util.showToastMessage
import app.viewmodel.LogoutViewModel
import com.google.android.material.switchmaterial.SwitchMaterial
import com.dorvazo.android.R
import com.dorvazo.android.network.AuthType
import com.dorvazo.android.network.NetworkConfig
import com.dorvazo.android.network.authentication.Auth0Strategy
import com.dorvazo.android.network.authentication.ServiceLogoutStrategy
import com.dorvazo.android.network.authentication.SessionApi
import com.dorvazo.android.network.client.ServiceFactory
import com.dorvazo.android.network.user.UserActions
import com.dorvazo.android.views.activity.LoginActivity
import com.dorvazo.android.views.activity.SplashActivity
import com.dorvazo.android.views.fragments.BaseFragment
import com.afollestad.materialdialogs.MaterialDialog
import io.reactivex.disposables.CompositeDisposable

class SettingsFragment : BaseFragment() {

  private lateinit var logoutTxt: TextView
  private lateinit var clearCacheTxt: TextView
  private lateinit var versionTxt: TextView
  private lateinit var pushSwitch: SwitchMaterial
  private lateinit var callForwardingSwitch: SwitchMaterial
  private lateinit var phoneNumberRowLayout: LinearLayout
  private lateinit var phoneNumberFieldEdit: EditText
  private lateinit var viewModel: LogoutViewModel

  // CallForwarding
  private var callForwardingApi = ServiceFactory().createUserService()
  /**
   * Shared by the push toggles and the forwarding calls, and every result posted here goes through
   * handleResponse.
   */
  private var callStatusLiveData = MutableLiveData<SyncResult>()
  /**
   * Cleared in onStop and again in onDestroy; clear leaves the container usable for later
   * additions.
   */
  private val disposables = CompositeDisposable()


  private var clearCacheClickListener = object : View.OnClickListener {
    override fun onClick(v: View) {

      MaterialDialog(activity)
          .title(R.string.clear_cache)
          .message(R.string.clear_cache_title)
          .positiveButton(R.string.yes) {
            showProgress()
            // Keeps the progress visible for 500 ms before clearing the cache and restarting at
            // the splash screen.
            Handler().postDelayed(object : Runnable {
              override fun run() {
                hideProgress()

                Utils.clearCache(baseActivity)
                val intent = Intent(baseActivity, SplashActivity::class.java)
                // These flags start SplashActivity as the root of a new task and drop the existing
                // back stack, so Back cannot return here.
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                startActivity(intent)
                baseActivity.finish()
              }
            }, 500)
          }
          .negativeButton(R.string.no)
          .show()
    }
  }

  private var logoutClickListener = object : View.OnClickListener {
    override fun onClick(v: View) {

      MaterialDialog(activity)
          .title(R.string.logout)
          .message(R.string.are_you_sure_logout)
          .positiveButton(R.string.yes) { dialog ->
            dialog.dismiss()
            // The dialog closes first; logout itself does nothing when the login response has no
            // phone numbers.
            logout()
          }
          .negativeButton(R.string.no) { dialog -> dialog.dismiss() }
          .show()
    }
  }

  private var pushSwitchListener = object : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(switch: CompoundButton, checked: Boolean) {
      run {
        // The fragment's activity is read once and passed to whichever UserActions call runs,
        // together with the same api and live data.
        val activity = activity
        if (checked) {
          UserActions.enablePushNotifications(activity, callForwardingApi, callStatusLiveData)
        } else {
          UserActions.disablePushNotifications(activity, callForwardingApi, callStatusLiveData)
        }
      }
    }
  }

  private var callForwardingListener = object : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(switch: CompoundButton, checked: Boolean) {
      // Only shows or hides the number row; forwarding on the server changes only when
      // validatePhoneNumber runs.
      phoneNumberRowLayout.visibility = if (checked) View.VISIBLE else View.GONE
    }

  }

  private fun logout() {
    // With an empty phone number list, logout is skipped entirely and no progress is shown.
    if (!authResponse.phoneNumbers.isEmpty()) {
      showProgress()
      viewModel.logout()
    }
  }

  private fun populateSwitches() {
    // Reloads the stored login response into authResponse before reading it, so the switches
    // reflect the latest saved values.
    authResponse = Utils.getLoginResponse()
    val callForwardingEnabled = authResponse.forwardingEnabled ?: false
    // callForwardingListener is already attached when this runs, so a change in the checked state
    // here also updates the row's visibility.
    callForwardingSwitch.isChecked = callForwardingEnabled

    // Push Switch
    val pushEnabledString = Utils.getStoredString("PUSH_NOTIFICATIONS_ENABLED", "true")
    // The stored value defaults to "true", so push counts as enabled when nothing has been saved;
    // any other string leaves the switch as inflated.
    val pushEnabled = pushEnabledString == "true"
    if (pushEnabled) {
      // pushSwitchListener is already attached, so checking a switch that was unchecked here also
      // calls UserActions.enablePushNotifications.
      pushSwitch.isChecked = true
    }// Not setting it to false

    // Phone Number
    if (authResponse.forwardingEnabled == true) {
      phoneNumberFieldEdit.setText(authResponse.forwardingNumber)
      phoneNumberRowLayout.visibility = View.VISIBLE
    } else {
      phoneNumberRowLayout.visibility = View.GONE
    }
  }

  private fun handleResponse(response: SyncResult) {
    // Code 1 counts as success; any other code shows the returned message, or the generic error
    // string when the message is null.
    if (response.code != 1) {
      activity.showToastMessage(response.message ?: getString(R.string.error))
    }

    hideProgress()
    // Reloaded after every result, so later comparisons in validatePhoneNumber use whatever login
    // response is stored at that point.
    authResponse = Utils.getLoginResponse()
  }

  @SuppressLint("SetTextI18n")
  private fun bindViews(view: View) {

    bindProgressBar(view, R.id.progress_wheel)
    val factory = defaultViewModelProviderFactory
    val viewModelProvider = ViewModelProvider(this, factory)
    val settingsViewModel = viewModelProvider[LogoutViewModel::class.java]
    // AUTH0 environments log out through Auth0Strategy; every other auth type uses
    // ServiceLogoutStrategy with the same user service as the switches.
    val strategy: SessionApi = if (NetworkConfig.getCurrentEnvironment().authType == AuthType.AUTH0) Auth0Strategy(activity)
    else ServiceLogoutStrategy(baseActivity, callForwardingApi)
    settingsViewModel.logoutStrategy = strategy
    viewModel = settingsViewModel
    // Tied to viewLifecycleOwner, so the observer goes away with the view and is registered again
    // for each new view.
    viewModel.getStatusData().observe(viewLifecycleOwner, object : Observer<SyncResult> {
      override fun onChanged(t: SyncResult) {
        // Codes 1 and 2 both restart at LoginActivity with a cleared task, and code 2 first stores
        // an empty LOGIN_RESPONSE. Any other code is ignored and leaves the progress showing.
        when (t.code) {
          1 -> {
            val intent = Intent(baseActivity, LoginActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            startActivity(intent)
            baseActivity.finish()
            hideProgress()
          }
          2 -> {
            Utils.storeString("LOGIN_RESPONSE", "")
            val intent = Intent(baseActivity, LoginActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            startActivity(intent)
            baseActivity.finish()
            hideProgress()
          }
        }
      }
    })
    callStatusLiveData.observe(viewLifecycleOwner, object : Observer<SyncResult> {
      override fun onChanged(t: SyncResult) {
        handleResponse(t)
      }
    })
    phoneNumberRowLayout = view.findViewById<LinearLayout>(R.id.phone_number_row_layout)
    phoneNumberFieldEdit = view.findViewById<EditText>(R.id.phone_number_field_edit)
    // Reformats the number as the user types, following the device locale's phone format.
    phoneNumberFieldEdit.addTextChangedListener(PhoneNumberFormattingTextWatcher())
    pushSwitch = view.findViewById<SwitchMaterial>(R.id.push_switch)
    pushSwitch.setOnCheckedChangeListener(pushSwitchListener)
    callForwardingSwitch = view.findViewById<SwitchMaterial>(R.id.call_forwarding_switch)
    callForwardingSwitch.setOnCheckedChangeListener(callForwardingListener)
    clearCacheTxt = view.findViewById<TextView>(R.id.clear_cache_txt)
    clearCacheTxt.setOnClickListener(clearCacheClickListener)
    logoutTxt = view.findViewById<TextView>(R.id.layout_txt)
    logoutTxt.setOnClickListener(logoutClickListener)
    versionTxt = view.findViewById<TextView>(R.id.version_txt)
    // A NameNotFoundException is only logged, and the version text then stays as inflated.
    try {
      val packageManager = (baseActivity).packageManager
      val packageInfo = packageManager.getPackageInfo((baseActivity).packageName, 0)
      val version = packageInfo.versionName
      versionTxt.text = "" + version
    } catch (e: PackageManager.NameNotFoundException) {
      e.printStackTrace()
    }

    populateSwitches()
  }

  override fun onStop() {
    super.onStop()
    disposables.clear()
  }

  override fun onDestroy() {
    super.onDestroy()
    disposables.clear()
  }

  /**
   * Returns true at once when the login response has no phone numbers. It returns false only when
   * forwarding is switched on but the parsed number is empty, after showing a dialog; every other
   * path returns true.
   */
  fun validatePhoneNumber(): Boolean {
    if (authResponse.phoneNumbers.size == 0) return true
    val sequence = phoneNumberFieldEdit.getText().toString()
    // Trims by hand, skipping leading and then trailing characters with code 32 or less. For "
    // 555 1234\n", startIndex stops at 2 and endIndex at 9, giving "555 1234"; an empty or
    // all-blank field gives "".
    var startIndex = 0
    var endIndex = sequence.length - 1
    var startFound = false
    while (startIndex <= endIndex) {
      val index = if (startFound == false) startIndex else endIndex
      val match = sequence[index].code <= 32
      if (startFound == false) {
        if (match == false) {
          startFound = true
        } else {
          startIndex += 1
        }
      } else {
        if (match == false) {
          break
        } else {
          endIndex -= 1
        }
      }
    }

    val phone = sequence.subSequence(startIndex, endIndex + 1).toString()
    val number = Utils.parsePhone(phone)
    // Nothing is sent when both the switch state and the formatted number match the stored login
    // response.
    if (authResponse.forwardingEnabled == callForwardingSwitch.isChecked
        && authResponse.forwardingNumber == number.formattedNumber) {
      // do nothing
    } else {
      if (callForwardingSwitch.isChecked == false) {
        // With the switch off, forwarding is disabled whatever the field holds.
        UserActions.disableForwarding(callForwardingApi, callStatusLiveData)

      } else if (number.formattedNumber.length <= 0) {
        // Disallow the process
        MaterialDialog(activity)
            .title(R.string.invalid_entry)
            .message(R.string.enter_valid_phone_number)
            .positiveButton(R.string.fix)
            .negativeButton(R.string.revert_changes) {
              // Reverting restores the stored number and flips the switch back, which also hides
              // or shows the row through callForwardingListener.
              phoneNumberFieldEdit.setText(authResponse.forwardingNumber)
              callForwardingSwitch.toggle()
              baseActivity.supportFragmentManager.executePendingTransactions()
              // Set to empty
              number.formattedNumber = ""
            }
            .show()

        return false
      } else {
        // Sends the trimmed text as typed, not the formatted number used in the comparison above.
        UserActions.enableForwarding(phone, callForwardingApi, callStatusLiveData)
      }
    }
    return true
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    val view = inflater.inflate(R.layout.fragment_settings, container, false)
    bindViews(view)
    return view
  }

  override fun onDestroyView() {
    super.onDestroyView()
  }
}
