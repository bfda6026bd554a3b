/*
 * Hosts a single conversation screen. It reads the candidate and optional thread ids from the
 * launching intent and places a ConversationFragment in the container. If there is no candidate
 * id, it shows an error dialog that closes the activity instead.
 */
package com.dorvazo.android.views.activity

import android.os.Bundle
import com.dorvazo.android.R
import com.dorvazo.android.views.fragments.conversation.ConversationFragment
import com.dorvazo.android.views.fragments.conversation.ConversationFragmentFactory
import com.afollestad.materialdialogs.MaterialDialog

class ConversationActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_message_chat)
        // The threadId may be null, for example when SplashActivity opens this screen from a
        // notification carrying only candidateId.
        val candidateId = intent.getSerializableExtra("candidateId") as String?
        val threadId = intent.getSerializableExtra("threadId") as String?
        if (candidateId != null) {
            val fragment = ConversationFragmentFactory.newInstance(candidateId, threadId)

            val transaction = supportFragmentManager.beginTransaction()
            transaction.replace(R.id.fragContainer, fragment, ConversationFragment::class.java.name)
            transaction.commit()
        } else {
            // The activity stays open with an empty container until OK is pressed.
            MaterialDialog(this)
                .message(R.string.error_loading_conversation)
                .positiveButton(R.string.ok) { finish() }
                .show()
        }
    }
}
