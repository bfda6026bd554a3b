/*
 * Shows a fixed forgot-password label that, when tapped, opens a dialog asking for an email
 * address and passes it to the login view model's username check. setup must run before any tap,
 * since it stores the activity and view model, installs the click listener and observes the view
 * model's state. The activity serves as dialog host, connectivity checker and lifecycle owner for
 * that observation. A progress dialog is shown on submit, and the nested observer dismisses it
 * once a result arrives.
 */
package com.dorvazo.android.views.customview

import android.content.Context
import android.graphics.Canvas
import android.text.InputType
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import app.sync.model.SyncResult
import app.util.showToastResource
import app.viewmodel.LoginViewModel
import com.dorvazo.android.R
import com.dorvazo.android.views.activity.BaseActivity
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.input.input

class ForgotPasswordTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    /**
     * Both lateinit fields are set only in setup, so a tap before setup throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var baseActivity: BaseActivity
    private lateinit var viewModel: LoginViewModel

    private val forgotPasswordText = resources.getString(R.string.forgot_my_password)

    private fun createClickListener(): View.OnClickListener = View.OnClickListener {
        val dialog = MaterialDialog(baseActivity)
        dialog.title(R.string.forgot_my_password)
        dialog.message(R.string.enter_email_address_subject)
        dialog.input(
            null,
            R.string.enter_email_address,
            null,
            null,
            InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
        ) { _, text ->
            if (text.isNotEmpty()) {
                // Empty input or no connection closes the dialog without sending a request or
                // showing progress.
                if (baseActivity.checkInternetConnection()) {
                    baseActivity.showProgressDialog()
                    requestPasswordReset(text.toString())
                }
            }
        }
        dialog.show()
    }

    private fun requestPasswordReset(username: String) {
        viewModel.checkUsername(username)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Resets the label on every draw, so any text set in XML or code is replaced by the string
        // resource.
        text = forgotPasswordText
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Replaces whatever id the layout assigned, so lookups must use this fixed id.
        id = R.id.text_forgot_password
    }

    fun setup(
        baseActivity: BaseActivity,
        viewModel: LoginViewModel
    ) {
        this.baseActivity = baseActivity
        setOnClickListener(createClickListener())
        viewModel.state.observe(
            baseActivity,
            ResultObserver(baseActivity)
        )
        // Assigned after observing starts, but still before any click can reach
        // requestPasswordReset.
        this@ForgotPasswordTextView.viewModel = viewModel
    }

    private class ResultObserver(
        private val baseActivity: BaseActivity
    ) : Observer<SyncResult> {
        override fun onChanged(result: SyncResult) {
            // Only codes 1 and 2 finish the request and dismiss the progress dialog
            when (result.code) {
                1 -> {
                    baseActivity.showToastResource(
                        R.string.verify_email_forgot_password
                    )
                }
                2 -> {
                    baseActivity.showErrorMessage(
                        baseActivity.getString(R.string.error),
                        baseActivity.getString(R.string.error_password)
                    )
                }
                else -> return
            }
            baseActivity.dismissProgressDialog()
        }
    }
}
