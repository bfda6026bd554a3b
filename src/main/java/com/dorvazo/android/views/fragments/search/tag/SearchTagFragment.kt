/*
 * Inflates a one-field search form and, on request, wraps the field's trimmed text in a single
 * "Like" filter on the tag name, handed back inside a new FilterSet.
 */
package com.dorvazo.android.views.fragments.search.tag

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText

import com.dorvazo.android.R
import com.dorvazo.android.database.model.TagInfo
import com.dorvazo.android.database.model.TrTag
import com.dorvazo.android.network.client.BoxedEntity
import com.dorvazo.android.network.client.FilterSet
import com.dorvazo.android.views.fragments.BaseFragment

/**
 * Search form for the tags list. getSearchQuery turns the entered name into a FilterSet; the
 * view must have been created before that call.
 */
class SearchTagFragment : BaseFragment() {
    /**
     * Assigned only in onCreateView; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var tagNameEditText: EditText

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.frag_search_tag, container, false)
        tagNameEditText = view.findViewById(R.id.edtTagName)
        return view
    }

    /**
     * An empty name gives an entry with an empty key, which the store query and the server both
     * skip, so the whole list shows.
     */
    fun getSearchQuery(): FilterSet {
        val filterSet = FilterSet()
        // Unlike the other search forms, box here takes TagInfo.name; fieldName still carries the
        // server's key, so one filter serves both lookups.
        filterSet.addFilter(BoxedEntity<TrTag>().apply {
            type = "Like"
            box = TagInfo.name
            fieldName = "name"
            // The trim drops every character up to the space from both ends: " night " becomes
            // "night".
            value = tagNameEditText.text.toString().trim { it <= ' ' }
        })
        return filterSet
    }
}
