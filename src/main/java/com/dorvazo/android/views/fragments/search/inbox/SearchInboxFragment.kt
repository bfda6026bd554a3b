/*
 * A search screen turns three text fields and a conversation-filter label into a FilterSet of
 * conversation filters. onCreateView inflates the layout and binds the views. Tapping the label
 * opens a two-choice dialog, and the chosen text is written back into the label. buildSearchQuery
 * then reads all four views to build the filters, so it may only be called after onCreateView has
 * bound them.
 */
package com.dorvazo.android.views.fragments.search.inbox

import android.os.Bundle
import android.telephony.PhoneNumberFormattingTextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView

import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.listItems

import com.dorvazo.android.R
import com.dorvazo.android.database.model.TrConversation
import com.dorvazo.android.database.model.ConversationProperties
import com.dorvazo.android.network.client.BoxedEntity
import com.dorvazo.android.network.client.FilterSet
import com.dorvazo.android.views.fragments.BaseFragment

import app.util.cleanPhoneNumber

class SearchInboxFragment : BaseFragment() {
    /**
     * These are assigned in bindViews during onCreateView, and reading any of them earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var employeeNameEditText: EditText
    private lateinit var phoneNumberEditText: EditText
    private lateinit var campaignNameEditText: EditText
    private lateinit var selectConversationTextView: TextView


    private fun bindViews(view: View) {
        employeeNameEditText = view.findViewById(R.id.edtEmployeeName)
        phoneNumberEditText = view.findViewById(R.id.phone_number_field_edit)
        // The watcher reformats the number as the user types, so the raw text can hold separators
        // that buildSearchQuery passes through cleanPhoneNumber.
        phoneNumberEditText.addTextChangedListener(PhoneNumberFormattingTextWatcher())
        campaignNameEditText = view.findViewById(R.id.edtCampaignName)
        selectConversationTextView = view.findViewById(R.id.txtSelectConv)
        // filterClickListener is a property initialised when the fragment is constructed, so it
        // already exists here even though it is declared further down.
        selectConversationTextView.setOnClickListener(filterClickListener)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.frag_search_inbox, container, false)
        bindViews(view)
        return view
    }

    /**
     * Sets the appropriate `FilterSet` options depending on what the user has entered in
     * any of the filter fields.
     */
    fun buildSearchQuery(): FilterSet {
        // The name, phone and campaign "Like" filters are added whether or not their fields are
        // blank, while the "read" filter is added only for the unread choice.
        val filterSet = FilterSet()
        filterSet.addFilter(BoxedEntity<TrConversation>().apply {
            type = "Like"
            box = ConversationProperties.candidateName
            fieldName = "candidateName"
            // trim { it <= ' ' } strips spaces and control characters from both ends, so "  Ann\t"
            // becomes "Ann".
            value = employeeNameEditText.text.toString().trim { it <= ' ' }
        })
        filterSet.addFilter(BoxedEntity<TrConversation>().apply {
            type = "Like"
            box = ConversationProperties.phoneNumber
            fieldName = "phoneNumber"
            value = phoneNumberEditText.text.toString().cleanPhoneNumber()
        })
        // The label text is compared case-insensitively with the unread string, so only after the
        // user picks "unread" in the dialog does the query add read == "false".
        if ((selectConversationTextView.text.toString().trim { it <= ' ' }.equals(getString(R.string.unread_conversations), true))) {
            filterSet.addFilter(BoxedEntity<TrConversation>().apply {
                type = "Equals"
                box = ConversationProperties.read
                fieldName = "read"
                value = false.toString()
            })
        }
        filterSet.addFilter(BoxedEntity<TrConversation>().apply {
            type = "Like"
            box = ConversationProperties.jobName
            fieldName = "jobName"
            value = campaignNameEditText.text.toString().trim { it <= ' ' }
        })
        return filterSet
    }

    private val filterClickListener = View.OnClickListener {
        val filter = arrayListOf(getString(R.string.all_conversations), getString(R.string.unread_conversations))
        val dialog = MaterialDialog(baseActivity)
        dialog.title(text = "Filter by")
        // The chosen item's text becomes the label text, which is the value buildSearchQuery
        // compares against the unread string.
        dialog.listItems(items = filter) { _, index, text ->
            if (index == 0 || index == 1) {
                selectConversationTextView.text = text
            }
        }
        dialog.show()
    }

    /**
     * This only delegates to the superclass; the lateinit views keep their references after the
     * view is destroyed.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }

}
