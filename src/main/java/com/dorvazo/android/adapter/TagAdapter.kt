/*
 * Lists TrTag entries as RecyclerView rows through ModelListAdapter, each inflated from
 * item_candidate_tag with a name and a delete view. All delete views share one listener, and
 * bindItem stores each tag's id in its delete view's tag. That listener can then tell from the
 * clicked view which tag was pressed.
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
import com.dorvazo.android.database.model.TrTag
import com.dorvazo.android.views.activity.BaseActivity

class TagAdapter(activity : BaseActivity, data: ArrayList<TrTag>) : ModelListAdapter<TrTag>(activity, data) {

    private var itemClickDelegate: ItemListener<TrTag>? = null
    private var deleteTagClickListener: View.OnClickListener? = null

    override fun bindItem(activity: Activity, holder: RecyclerView.ViewHolder, position: Int, data: ArrayList<TrTag>) {
        val tagHolder= holder as TagViewHolder

        val tag = data[position]

        // Rewritten on each bind because holders are reused; otherwise a recycled row would carry
        // an earlier tag's id.
        tagHolder.getDeleteView().tag = tag.id
        // The field is read at bind time, so rows bound before setDeleteTagClickListener keep a
        // null listener until they are rebound.
        tagHolder.getDeleteView().setOnClickListener(deleteTagClickListener)
        tagHolder.getTagView().text = tag.name
    }

    override fun onItemClick(id: String) {
        itemClickDelegate?.onItem(findById(id))
    }

    override fun createItemViewHolder(parent: ViewGroup, viewType: Int)
            : TagViewHolder {
        return TagViewHolder(inflateView(R.layout.item_candidate_tag))
    }

    fun setDeleteTagClickListener(deleteTagClick: View.OnClickListener) {
        deleteTagClickListener = deleteTagClick
    }

    inner class TagViewHolder(itemView : View) : RecyclerView.ViewHolder(itemView) {

        private val tagView = itemView.findViewById(R.id.txt_tag) as TextView
        private val deleteView = itemView.findViewById(R.id.txtDelete) as TextView

        fun getDeleteView() = deleteView
        fun getTagView() = tagView
    }
}
