/*
 * Shows a mixed list of candidates and tags as rows of the select-user chat layout and passes a
 * clicked row's entity to an optional listener. The base ModelListAdapter drives
 * createItemViewHolder and bindItem, and onItemClick resolves the clicked id through findById
 * before handing the entity to the listener. Candidate rows show full name, formatted phone and
 * initials, while tag rows hide the phone line.
 */
package com.dorvazo.android.adapter

import android.annotation.SuppressLint
import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.util.Utils
import com.dorvazo.android.R
import com.dorvazo.android.adapter.candidate.ItemListener
import com.dorvazo.android.adapter.common.ModelListAdapter
import com.dorvazo.android.database.model.BaseModelEntity
import com.dorvazo.android.database.model.TrCandidate
import com.dorvazo.android.database.model.TrTag
import com.dorvazo.android.views.activity.BaseActivity

class SelectUserChatAdapter(activity: BaseActivity, data: ArrayList<BaseModelEntity>) : ModelListAdapter<BaseModelEntity>(activity, data) {
	/**
	 * Stays null until setItemClickDelegate is called, and clicks arriving before then are dropped
	 * by the safe call in onItemClick.
	 */
	private var itemClickDelegate: ItemListener<BaseModelEntity>? = null

	@SuppressLint("SetTextI18n")
	override fun bindItem(activity: Activity, holder: RecyclerView.ViewHolder, position: Int, data: ArrayList<BaseModelEntity>) {
		// This unchecked cast holds because createItemViewHolder returns only this holder type.
		val viewHolder: SelectUserViewHolder = holder as SelectUserViewHolder
		if (data[position] is TrCandidate) {
			val candidate = data[position] as TrCandidate
			viewHolder.nameTitle.text = candidate.firstName + " " + candidate.lastName
			// Rows are recycled, so the phone line must be shown again here after a tag row has
			// set it to GONE.
			viewHolder.phoneNumber.visibility = View.VISIBLE
			viewHolder.phoneNumber.text = Utils.formatPhone(candidate.phoneNumber)
			// Each name part is trimmed of spaces and control characters first, so " Ann " and
			// "Lee" give "Ann Lee".
			viewHolder.shortName.text = Utils.getInitials(candidate.firstName.trim { it <= ' ' } + " " + candidate.lastName.trim { it <= ' ' })
		} else if (data[position] is TrTag) {
			val tag = data[position] as TrTag
			viewHolder.nameTitle.text = tag.name
			viewHolder.phoneNumber.visibility = View.GONE
			// The at-sign is removed so a tag such as "@team" gets its initials from "team".
			viewHolder.shortName.text = Utils.getInitials(tag.name.trim { it <= ' ' }.replace("@", ""))
		}
	}

	override fun onItemClick(id: String) {
		itemClickDelegate?.onItem(findById(id))
	}

	override fun createItemViewHolder(parent: ViewGroup, viewType: Int): SelectUserViewHolder {
		val view = inflateView(R.layout.item_select_user_chat)
		return SelectUserViewHolder(view)
	}

	fun setItemClickDelegate(onItemClickDelegate: ItemListener<BaseModelEntity>) {
		this.itemClickDelegate = onItemClickDelegate
	}

	inner class SelectUserViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
		val shortName = itemView.findViewById(R.id.txt_short_name) as TextView
		val nameTitle = itemView.findViewById(R.id.txt_name_title) as TextView
		val phoneNumber = itemView.findViewById(R.id.txt_phone_number) as TextView
	}
}
