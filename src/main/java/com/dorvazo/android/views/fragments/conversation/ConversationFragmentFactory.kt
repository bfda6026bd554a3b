/*
 * Builds a ConversationFragment whose arguments always carry candidateId and carry threadId only
 * when one is given, so a null thread leaves that key out of the bundle.
 */
package com.dorvazo.android.views.fragments.conversation

import android.os.Bundle

object ConversationFragmentFactory {
    @JvmStatic
    fun newInstance(candidateId: String, threadId: String?): ConversationFragment {
        return ConversationFragment().apply {
            setArguments(Bundle(1).apply {
                putString("candidateId", candidateId);
                threadId?.let {
                    putString("threadId", it);
                }
            })
        }
    }
}
