/*
 * Password reset from the password screen. An unknown address shows the error text and records no
 * reset; the recruiter's own username shows the confirmation and counts exactly one reset on the
 * stub user.
 */
package com.dorvazo.android

import org.junit.Assert.assertEquals
import org.junit.Test

class ForgotPasswordTest : AppTest() {
    @Test
    fun resetFromPasswordScreen() {
        val user = seedRecruiter()
        val login = launch()
        AccountScreens.enterUsername(this, login, RECRUITER)

        assertEquals(login.getString(R.string.error), AccountScreens.askPasswordReset(this, login, "nobody@example.com"))
        assertEquals(0, user.passwordResets)
        assertEquals(login.getString(R.string.verify_email_forgot_password), AccountScreens.askPasswordReset(this, login, RECRUITER))
        assertEquals(1, user.passwordResets)
    }
}
