/*
 * Fills the profile screen from the login response saved in SessionPrefs, once each time the view
 * is created. Values are read only in onCreateView, so later changes to the stored response show
 * after the view is made again.
 */
package com.dorvazo.android.views.fragments.profile.myprofile

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.util.SessionPrefs
import app.util.Utils
import com.dorvazo.android.R
import com.dorvazo.android.views.activity.ChangePasswordActivity
import com.dorvazo.android.views.fragments.BaseFragment

/**
 * Shows the logged-in user from the stored login response and leads to the change password screen.
 */
class MyProfileFragment : BaseFragment() {

  /**
   * Consulted by ProfileActivity on Back; nothing on this screen holds Back.
   */
  fun canGoBack(): Boolean = true

  private fun setupViews(view: View) {
    val user = SessionPrefs.getLoginResponse()
    // Joining and then trimming drops the spare space when a name part is empty, so a first name
    // of Sam with an empty last name shows as Sam.
    view.findViewById<TextView>(R.id.txt_full_name).text = "${user.firstName} ${user.lastName}".trim()
    view.findViewById<TextView>(R.id.txt_user_name).text = user.userName
    view.findViewById<TextView>(R.id.txt_email).text = user.email
    view.findViewById<TextView>(R.id.txt_phone).text = Utils.getFormattedPhone(user.customerIds)
    view.findViewById<TextView>(R.id.txt_change_password).setOnClickListener {
      // ChangePasswordActivity opens as a separate screen, and this fragment does not wait for a
      // result from it.
      startActivity(Intent(activity, ChangePasswordActivity::class.java))
    }
  }

  override fun onCreateView(
      inflater: LayoutInflater,
      container: ViewGroup?,
      savedInstanceState: Bundle?
  ): View {
    val view = inflater.inflate(R.layout.frag_my_profile, container, false)
    setupViews(view)
    return view
  }
}
