/*
 * Hosts the tag list as a child fragment and routes Back and tab reselection through the child
 * fragment manager's back stack. The list is added without a back stack entry, so no pop ever
 * removes it. Callers must send Back to handleBackPress and tab reselection to onReselected.
 */
package com.dorvazo.android.views.fragments.grouptag

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.FragmentManager

import com.dorvazo.android.R
import com.dorvazo.android.views.fragments.BaseFragment

/**
 * The tags tab: the tag list sits in fragContainerTagGroup and a tag's candidates open above it
 * on this fragment's own back stack.
 */
class GroupTagMainFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.frag_group_tag_main, container, false)
        // The child fragment manager keeps the list, and whatever was opened above it, when the
        // view is made again, so the list goes in only once. It gets this fragment's filters.
        if (childFragmentManager.findFragmentById(R.id.fragContainerTagGroup) == null) {
            val tagsFragment = TagsFragment()
            // The filters are set before the transaction commits, so the list holds them before it
            // is attached.
            tagsFragment.setFilters(filters)
            childFragmentManager.beginTransaction()
                .add(R.id.fragContainerTagGroup, tagsFragment, TagsFragment::class.java.name)
                .commit()
        }
        return view
    }

    /**
     * Closes what was opened above the tag list and returns true; returns false when the list is
     * already showing.
     */
    fun handleBackPress(): Boolean {
        if (childFragmentManager.backStackEntryCount == 0) return false
        // popBackStack is asynchronous, so the screen is removed after this has already returned
        // true.
        childFragmentManager.popBackStack()
        return true
    }

    /**
     * A tap on the current tab goes back to the tag list, or scrolls it to the top when it is
     * already showing.
     */
    fun onReselected() {
        if (childFragmentManager.backStackEntryCount > 0) {
            // Passing null with POP_BACK_STACK_INCLUSIVE pops every entry, so two screens opened
            // above the list close in one step.
            childFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        } else {
            (childFragmentManager.findFragmentById(R.id.fragContainerTagGroup) as TagsFragment).scrollToTop()
        }
    }
}
