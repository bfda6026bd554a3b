/*
 * Shows each TrCandidate as a RecyclerView row via ModelListAdapter. createItemViewHolder inflates
 * item_candidate into a CandidateViewHolder, and bindItem writes the full name, the formatted
 * phone and the initials into its three text views. A click reaches onItemClick as an id string,
 * which is passed unchanged to the CandidateDetailPresenter given to setCandidateClickDelegate,
 * with no model lookup.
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
import com.dorvazo.android.adapter.candidate.CandidateDetailPresenter
import com.dorvazo.android.adapter.common.ModelListAdapter
import com.dorvazo.android.database.model.TrCandidate
import com.dorvazo.android.views.activity.BaseActivity

class CandidateAdapter(activity : BaseActivity, data: ArrayList<TrCandidate>) : ModelListAdapter<TrCandidate>(activity, data) {

    private var candidateClickDelegate : CandidateDetailPresenter? = null

    @SuppressLint("SetTextI18n")
    override fun bindItem(activity: Activity, holder: RecyclerView.ViewHolder, position: Int, data: ArrayList<TrCandidate>) {

        // The cast relies on createItemViewHolder producing a CandidateViewHolder; any other
        // holder type would throw here.
        val candidateHolder= holder as CandidateViewHolder

        val nameView = candidateHolder.getNameView()
        val candidate = data[position]
        // The names are joined untrimmed, so a firstName of " Ann" is displayed with its leading
        // space.
        nameView.text = "${candidate.firstName} ${candidate.lastName}"


        val phoneView = candidateHolder.getPhoneView()
        phoneView.text = Utils.formatPhone(candidate.phoneNumber)

        val shortNameView = candidateHolder.getShortNameView()
        // Unlike the displayed name, each part is trimmed first, so " Ann" and "Lee " give
        // getInitials the string "Ann Lee".
        shortNameView.text = Utils.getInitials("${candidate.firstName.trim { it <= ' ' }} ${candidate.lastName.trim { it <= ' ' }}")
    }

    override fun onItemClick(id: String) {
        candidateClickDelegate?.showCandidateById(id)
    }

    override fun createItemViewHolder(parent: ViewGroup, viewType: Int)
    : CandidateViewHolder {
        return CandidateViewHolder(inflateView(R.layout.item_candidate))
    }

    /**
     * Accepts null, which clears the presenter so that later clicks are ignored.
     */
    fun setCandidateClickDelegate(delegate : CandidateDetailPresenter?) {
        candidateClickDelegate = delegate
    }

    inner class CandidateViewHolder(itemView : View) : RecyclerView.ViewHolder(itemView) {

        private val nameView = itemView.findViewById(R.id.txt_candidate_name) as TextView
        private val phoneView = itemView.findViewById(R.id.txt_phone) as TextView
        private val shortNameView = itemView.findViewById(R.id.txt_short_name) as TextView
        fun getNameView() = nameView
        fun getPhoneView() =  phoneView
        fun getShortNameView() =  shortNameView
    }
}
