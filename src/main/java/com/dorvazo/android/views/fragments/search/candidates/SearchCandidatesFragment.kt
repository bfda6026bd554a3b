/*
 * Inflates a one-field search form and, on request, wraps the field's trimmed text in a single
 * "Like" filter on the candidate's full name, handed back inside a new FilterSet.
 */
package com.dorvazo.android.views.fragments.search.candidates

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText

import com.dorvazo.android.R
import com.dorvazo.android.database.model.CandidateEntityInfo
import com.dorvazo.android.database.model.TrCandidate
import com.dorvazo.android.network.client.BoxedEntity
import com.dorvazo.android.network.client.FilterSet
import com.dorvazo.android.views.fragments.BaseFragment

/**
 * Search form for the candidates list. getSearchQuery turns the entered name into a FilterSet;
 * the view must have been created before that call.
 */
class SearchCandidatesFragment : BaseFragment() {
    /**
     * Assigned only in onCreateView; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var candidateNameEditText: EditText

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.frag_search_candidates, container, false)
        candidateNameEditText = view.findViewById(R.id.edtCandidateName)
        return view
    }

    /**
     * An empty name gives an entry with an empty key, which the store query and the server both
     * skip, so the whole list shows.
     */
    fun getSearchQuery(): FilterSet {
        val filterSet = FilterSet()
        // The entry names the field twice, as a store property in box and as a server key in
        // fieldName, so one filter serves both lookups.
        filterSet.addFilter(BoxedEntity<TrCandidate>().apply {
            type = "Like"
            box = CandidateEntityInfo.fullNameProperty
            fieldName = "fullName"
            // The trim drops every character up to the space, control characters included, from
            // both ends: " Ann Lee\t" becomes "Ann Lee", and a field of only spaces gives an empty
            // value.
            value = candidateNameEditText.text.toString().trim { it <= ' ' }
        })
        return filterSet
    }
}
