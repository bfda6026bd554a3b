/*
 * Login host that starts with EnterUsernameFragment and exposes a dot indicator that fragments can
 * hide or show. The first fragment is itself put on the back stack, so back navigation is handled
 * here to close the activity rather than leave an empty container.
 */
package com.dorvazo.android.views.activity

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.fragment.app.FragmentManager
import com.dorvazo.android.R
import com.dorvazo.android.views.fragments.login.EnterUsernameFragment

class LoginActivity : BaseActivity() {
    private lateinit var lnrDot: LinearLayout

    private fun showEnterUsernameFragment() {
        val fragment = EnterUsernameFragment()

        val transaction = supportFragmentManager.beginTransaction()
        transaction.setCustomAnimations(
            R.anim.slide_in_left,
            R.anim.slide_out_left,
            R.anim.slide_in_right,
            R.anim.slide_out_right,
        )
        // With this entry, the stack count is 1 while only the username screen is shown, which
        // onBackPressed relies on.
        transaction.addToBackStack(EnterUsernameFragment::class.java.name)
        transaction.replace(R.id.fragContainer, fragment, EnterUsernameFragment::class.java.name)
        transaction.commit()
    }

    /**
     * Toggles between GONE and VISIBLE. The initial INVISIBLE state still reserves the layout
     * space.
     */
    fun hideDotLayout(isHide: Boolean) {
        lnrDot.visibility = if (isHide) View.GONE else View.VISIBLE
    }

    override fun onBackPressed() {
        val fragmentManager: FragmentManager = supportFragmentManager
        // A count of 1 means only the first screen remains, and popping it would show a blank
        // container.
        if (fragmentManager.backStackEntryCount == 1) {
            finish()
        } else {
            super.onBackPressed()

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_login)

        window.setBackgroundDrawableResource(R.mipmap.bg_login)
        lnrDot = findViewById(R.id.lnrDot)
        lnrDot.visibility = View.INVISIBLE
        // On recreation the fragment manager restores the fragments, so adding another would
        // duplicate the screen.
        if (savedInstanceState == null) showEnterUsernameFragment()
    }
}
