/*
 * Hosts SelectConversationRecipientFragment in the new-message container, tagged with its class
 * name so it can be found later. Unlike LoginActivity, nothing is added to the back stack.
 */
package com.dorvazo.android.views.activity

import android.os.Bundle
import com.dorvazo.android.R
import com.dorvazo.android.views.fragments.newmessage.SelectConversationRecipientFragment

class NewMessageActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_new_message)

        val fragment = SelectConversationRecipientFragment()
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(
            R.id.fragContainerNewMessage,
            fragment,
            SelectConversationRecipientFragment::class.java.name
        )
        transaction.commit()
    }
}
