package sdk.pendo.io.util

import android.view.View
import android.widget.AbsListView
import android.widget.ScrollView
import android.widget.Spinner

import androidx.drawerlayout.widget.DrawerLayout
import androidx.viewpager.widget.ViewPager

/**
 * Simple check if this view is a DrawerLayout (direct or indirect inheritance).
 */
fun View.isDrawerLayout(): Boolean =
    this is DrawerLayout || this.javaClass.canonicalName == "androidx.drawerlayout.widget.DrawerLayout"

/**
 * Checks if this view supports click interactions (such as events)
 * in respect to:
 * 1. the SDK-out supported set of "clickable" elements (scrolling containers and drawers are excluded)
 * 2. the parent: a child of an AbsListView with an item click listener counts as clickable
 */
@Suppress("deprecation")
 fun View.isPendoClickable(): Boolean {
    // Scrolling containers and drawers are rejected before any listener check, so even a clickable
    // ScrollView returns false. Otherwise one signal is enough: a parent list's item listener, a
    // click listener, a touch delegate, a Spinner selection listener or isClickable.
    return !(this is ScrollView
            || this is AbsListView
            || this is ViewPager
            || isDrawerLayout())
            && ((this.parent is AbsListView && (this.parent as AbsListView).onItemClickListener != null)
            || ViewClickHelper.hasClickListener(this)
            || this.touchDelegate != null
            || this is Spinner && (this).onItemSelectedListener != null
            || this.isClickable)
}
