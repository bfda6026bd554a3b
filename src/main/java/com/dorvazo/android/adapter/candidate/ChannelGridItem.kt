/*
 * Describes one bottom-sheet grid entry: a drawable icon plus a title, bolded when selected, whose
 * icon can be swapped for a spinning progress indicator and later restored.
 */
package com.dorvazo.android.adapter.candidate

import android.content.Context
import android.graphics.Typeface
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.swiperefreshlayout.widget.CircularProgressDrawable

import com.afollestad.materialdialogs.bottomsheets.GridItem

data class ChannelGridItem(
    @DrawableRes val iconRes: Int,
    override val title: String,
    val context: Context,
    val isSelected: Boolean
) : GridItem {

    /**
     * Set only by populateIcon, so showLoading and resetIcon throw
     * UninitializedPropertyAccessException if called before the sheet has populated the icon.
     */
    private lateinit var iconImageView: ImageView

    override fun configureTitle(textView: TextView) {
        super.configureTitle(textView)
        // Passing the current typeface keeps its family and changes only the style.
        if (isSelected) textView.setTypeface(textView.typeface, Typeface.BOLD)
    }

    override fun populateIcon(imageView: ImageView) {
        imageView.setImageResource(iconRes)
        iconImageView = imageView
    }

    fun showLoading() {
        val progressDrawable = CircularProgressDrawable(context)
        progressDrawable.setStrokeWidth(5F)
        progressDrawable.setCenterRadius(30F)
        progressDrawable.start()

        iconImageView.setImageDrawable(progressDrawable)
    }

    fun resetIcon() {
        populateIcon(iconImageView)
    }
}
