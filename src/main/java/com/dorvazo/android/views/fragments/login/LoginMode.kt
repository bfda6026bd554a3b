/*
 * Two constants declared as PASSWORD then SSO, so their ordinals are 0 and 1.
 */
package com.dorvazo.android.views.fragments.login

/**
 * What the login button of LegacyPasswordFragment asks for: the password, or the SSO options.
 */
enum class LoginMode {
    PASSWORD,
    SSO
}
