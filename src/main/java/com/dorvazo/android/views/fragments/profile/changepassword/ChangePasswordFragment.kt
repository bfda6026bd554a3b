/*
 * Inflates the change-password layout, binds its progress wheel through the base fragment, and
 * connects the forgot-password text view to the host activity and a LoginViewModel.
 */
package com.dorvazo.android.views.fragments.profile.changepassword

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.viewmodel.LoginViewModel
import com.dorvazo.android.R
import com.dorvazo.android.views.customview.ForgotPasswordTextView
import com.dorvazo.android.views.fragments.BaseFragment

class ChangePasswordFragment : BaseFragment() {

  private lateinit var forgotPasswordTextView: ForgotPasswordTextView

  private fun setupViews(view: View) {
    bindProgressBar(view, R.id.progress_wheel)
    forgotPasswordTextView = view.findViewById(R.id.text_forgot_password)
    // setupViews runs on every onCreateView, and the LoginViewModel is built directly rather than
    // through a ViewModelProvider, so each new view gets its own instance.
    forgotPasswordTextView.setup(baseActivity, LoginViewModel())
  }

  override fun onCreateView(
      inflater: LayoutInflater,
      container: ViewGroup?,
      savedInstanceState: Bundle?
  ): View {
    val view = inflater.inflate(R.layout.frag_change_password, container, false)
    setupViews(view)
    return view
  }

  override fun onDestroyView() {
    super.onDestroyView()
  }
}
