/*
 * Test steps that set text and click views, then pump the main looper through AppTest.waitUntil
 * until the next state shows. Each step needs its screen already shown. The dialog steps read the
 * newest dialog Robolectric recorded, so they must follow the click that opens it.
 */
package com.dorvazo.android

import android.app.Activity
import android.view.View
import android.widget.EditText
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.afollestad.materialdialogs.input.getInputField
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Steps through the account screens as the user does. */
internal object AccountScreens {
    /** Types [userName] on the username screen and waits for the password screen it leads to. */
    fun enterUsername(test: AppTest, login: Activity, userName: String) {
        login.findViewById<EditText>(R.id.edt_username).setText(userName)
        login.findViewById<View>(R.id.button_next).performClick()
        // The safe call with == true counts a missing password field as not shown yet, so the loop
        // keeps waiting rather than throwing.
        test.waitUntil { login.findViewById<View>(R.id.edit_password)?.isShown == true }
    }

    /** Taps "forgot my password", answers its dialog with [email] and returns the toast that follows. */
    fun askPasswordReset(test: AppTest, screen: Activity, email: String): String {
        // Counted before the click so the wait below ends only on a toast shown after it, never on
        // an earlier one.
        val toasts = ShadowToast.shownToastCount()
        screen.findViewById<View>(R.id.text_forgot_password).performClick()
        // The cast expects the click to have opened a MaterialDialog; any other dialog type throws
        // ClassCastException.
        val dialog = ShadowDialog.getLatestDialog() as MaterialDialog
        dialog.getInputField().setText(email)
        dialog.getActionButton(WhichButton.POSITIVE).performClick()
        test.waitUntil { ShadowToast.shownToastCount() > toasts }
        return ShadowToast.getTextOfLatestToast()
    }

    /** Answers the latest (confirmation) dialog with [which]. */
    fun answerDialog(which: WhichButton) {
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(which).performClick()
    }
}
