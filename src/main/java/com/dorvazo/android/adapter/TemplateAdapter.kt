/*
 * Lists templates as rows of name and body text and passes a clicked template to an optional
 * listener set through setItemClickDelegate.
 */
package com.dorvazo.android.adapter

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dorvazo.android.R
import com.dorvazo.android.adapter.candidate.ItemListener
import com.dorvazo.android.adapter.common.ModelListAdapter
import com.dorvazo.android.database.model.TrTemplate
import com.dorvazo.android.views.activity.BaseActivity

class TemplateAdapter(activity: BaseActivity, data: ArrayList<TrTemplate>) :
	ModelListAdapter<TrTemplate>(activity, data) {
	private var itemClickDelegate: ItemListener<TrTemplate>? = null
	override fun bindItem(
		activity: Activity,
		holder: RecyclerView.ViewHolder,
		position: Int,
		data: ArrayList<TrTemplate>
	) {
		// A type check rather than a cast, so any other holder type is left unbound instead of
		// failing.
		if (holder is TemplateViewHolder) {
			holder.name.text = data[position].name
			holder.text.text = data[position].text
		}
	}

	override fun createItemViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
		return TemplateViewHolder(inflateView(R.layout.item_template))
	}

	override fun onItemClick(id: String) {
		// findById looks the id up in the base adapter's data, and with no delegate set the click
		// is ignored.
		itemClickDelegate?.onItem(findById(id))
	}

	/**
	 * Replaces any earlier delegate, so only one listener receives clicks at a time.
	 */
	fun setItemClickDelegate(onItemClickDelegate: ItemListener<TrTemplate>){
		this.itemClickDelegate = onItemClickDelegate
	}
	inner class TemplateViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
		val name = itemView.findViewById(R.id.txt_name) as TextView
		val text = itemView.findViewById(R.id.txt_text) as TextView
	}
}
