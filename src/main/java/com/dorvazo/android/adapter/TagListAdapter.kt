/*
 * Binds tag rows for a list built on ModelListAdapter. Each row shows the tag name, its initials,
 * an optional count and a delete button inside a SwipeLayout. Behaviour is set after construction
 * through mutable fields that bindItem and onItemClick read on every call. A candidate turns
 * swiping off, selectable lets row clicks reach the item delegate, and one shared click listener
 * serves every delete button.
 */
package com.dorvazo.android.adapter

import android.annotation.SuppressLint
import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.util.Utils
import com.dorvazo.android.R
import com.dorvazo.android.adapter.candidate.ItemListener
import com.dorvazo.android.adapter.common.ModelListAdapter
import com.dorvazo.android.database.model.TrCandidate
import com.dorvazo.android.database.model.TrTag
import com.dorvazo.android.views.activity.BaseActivity
import ru.rambler.libs.swipe_layout.SwipeLayout

class TagListAdapter(activity: BaseActivity, data: ArrayList<TrTag>) : ModelListAdapter<TrTag>(activity, data) {
	private var candidate: TrCandidate? = null
	private var itemDelegate: ItemListener<TrTag>? = null
	private var clickListener: View.OnClickListener? = null
	/**
	 * This is false by default, so row clicks are ignored until setSelectable(true) is called.
	 */
	private var selectable = false

	@SuppressLint("SetTextI18n")
	override fun bindItem(activity: Activity, holder: RecyclerView.ViewHolder, position: Int, data: ArrayList<TrTag>) {
		val viewHolder: TagViewHolder = holder as TagViewHolder
		val tag: TrTag = data[position]
		viewHolder.nameTitle.text = tag.name
		// The trim predicate drops every character at or below a space, tabs and newlines
		// included, so a name of a tab followed by Sales is passed on as Sales.
		viewHolder.groupNameShort.text = Utils.getInitials(tag.name.trim { it <= ' ' })
		// Hidden by default so a recycled row never shows another tag's count. It reappears only
		// when no candidate is set and the count is above zero.
		viewHolder.count.visibility = View.INVISIBLE

		// With a candidate set, swiping is disabled and the count stays hidden. Rows bound before
		// setCandidate keep their old state until they are rebound.
		if (candidate != null) {
			viewHolder.swipeLayout.setSwipeEnabled(false)
		} else {
			viewHolder.swipeLayout.setSwipeEnabled(true)
			viewHolder.swipeLayout.reset()
			if (tag.count > 0) {
				viewHolder.count.visibility = View.VISIBLE
				viewHolder.count.text = tag.count.toString()
			}
		}
		// The shared clickListener reads the tag id from this view tag, set again on
		// every bind.
		viewHolder.deleteButton.tag = tag.id
		// One listener serves every row. Before setClickListener is called this is null, which
		// leaves the button without a click handler.
		viewHolder.deleteButton.setOnClickListener(clickListener)
	}

	override fun onItemClick(id: String) {
		// With selectable off, or with no delegate set, a click does nothing; findById is reached
		// only when both are in place.
		if (selectable) itemDelegate?.onItem(findById(id))
	}

	override fun createItemViewHolder(parent: ViewGroup, viewType: Int): TagViewHolder {
		val view: View = inflateView(R.layout.item_tag)
		return TagViewHolder(view)
	}

	fun setCandidate(candidate: TrCandidate) {
		this.candidate = candidate
	}

	fun setSelectable(selectable: Boolean) {
		this.selectable = selectable
	}

	/**
	 * As with setCandidate, a row picks up the new listener only at its next bind, because
	 * bindItem is where the listener is attached.
	 */
	fun setClickListener(clickListener: View.OnClickListener) {
		this.clickListener = clickListener
	}

	fun setItemDelegate(itemDelegate: ItemListener<TrTag>) {
		this.itemDelegate = itemDelegate
	}

	/**
	 * Each view is looked up once per holder, and the casts throw if item_tag lacks one of these
	 * ids or uses another view class.
	 */
	inner class TagViewHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
		val nameTitle = itemView.findViewById(R.id.txt_name_title) as TextView
		val groupNameShort = itemView.findViewById(R.id.txtGroupNameShort) as TextView
		val count = itemView.findViewById(R.id.txtCount) as TextView
		val deleteButton = itemView.findViewById(R.id.txtDelete) as TextView
		val swipeLayout = itemView.findViewById(R.id.swipeLayout) as SwipeLayout
		val mainLayout = itemView.findViewById(R.id.layout_main) as LinearLayout

	}
}
