/*
 * Shows one candidate's details in a dialog and wires its actions: calling, messaging, editing
 * tags, removing the contact and changing the contact channel. onItem builds the dialog, and
 * showCandidateById first looks the candidate up in the LiveData list. A channel change goes from
 * a bottom sheet of channels to a confirmation, then to a tracking event and an update through
 * CandidateRepository. The update's outcome is posted into a fresh MutableLiveData. On code 1 the
 * stored candidate is observed to refresh the channel label, icon and selection, while the view
 * model's tag status rebinds the tag text.
 */
package com.dorvazo.android.adapter.candidate

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.LifecycleOwner

import app.sync.CandidateRepository
import app.sync.model.SyncResult
import app.util.Utils
import app.viewmodel.CandidateViewModel

import com.afollestad.materialdialogs.LayoutMode
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.bottomsheets.BottomSheet
import com.afollestad.materialdialogs.bottomsheets.gridItems
import com.afollestad.materialdialogs.customview.customView
import com.afollestad.materialdialogs.customview.getCustomView

import com.dorvazo.android.R
import com.dorvazo.android.database.model.CandidateParcel
import com.dorvazo.android.database.model.TrCandidate
import com.dorvazo.android.network.NetworkConfig
import com.dorvazo.android.views.activity.CandidateTagsActivity
import com.dorvazo.android.views.activity.ConversationActivity


import io.objectbox.reactive.DataObserver

import sdk.pendo.io.Pendo

/**
 * When candidates is null, every lookup by id returns null. The activity is cast to LifecycleOwner
 * whenever something is observed, so it must implement that interface.
 */
class CandidateDetailPresenter(
    private val candidates: LiveData<List<TrCandidate>>?,
    private val activity: Activity,
    private val listener: CandidateListener?,
    private val viewModel: CandidateViewModel,
    private val showMessageButton: Boolean = true,
) : ItemListener<TrCandidate> {

    private fun notifyListener(candidate: TrCandidate) {
        listener?.onCandidate(candidate)
    }

    @SuppressLint("SetTextI18n")
    override fun onItem(candidate: TrCandidate?) {
        // A null candidate, for example from a failed id lookup, gets an error dialog instead of
        // the detail view.
        if (candidate == null) {
            MaterialDialog(activity)
                .message(R.string.error_loading_candidate)
                .positiveButton(R.string.ok)
                .show()
            return
        }

        val dialog = MaterialDialog(activity)
            .customView(R.layout.dialog_candidate_detail, noVerticalPadding = true)

        val customView = dialog.getCustomView()
        val call = View.OnClickListener {
            // The listener acts only on views that carry a tag, and callLayout is given the
            // candidate id as its tag before this listener is attached.
            if (it.tag != null) {
                if (candidate.phoneNumber == "") {
                    MaterialDialog(activity)
                        .message(R.string.error_calling_candidate)
                        .show()
                    return@OnClickListener
                }

                val intent = Intent(Intent.ACTION_VIEW)
                // ACTION_VIEW with a tel: URI opens the dialer with the number filled in; it does
                // not place the call itself.
                intent.data = Uri.parse("tel:${candidate.phoneNumber}")
                activity.startActivity(intent)
            }
        }

        val shortName = customView.findViewById<TextView>(R.id.txt_short_name)
        // Trimming every char at or below a space strips control characters as well as blanks,
        // before getInitials.
        shortName.text = Utils.getInitials("${candidate.firstName.trim { it <= ' ' }} ${candidate.lastName.trim { it <= ' ' }}")

        val team = customView.findViewById<TextView>(R.id.txt_team)
        // The team field is never filled from the candidate; it always shows the NA string.
        team.text = activity.getString(R.string.NA)

        val nameTitle = customView.findViewById<TextView>(R.id.txt_name_title)
        nameTitle.text = "${candidate.firstName} ${candidate.lastName}"

        val phoneNumber = customView.findViewById<TextView>(R.id.txt_phone_number)
        phoneNumber.text = Utils.formatPhone(candidate.phoneNumber)

        val tags = customView.findViewById<TextView>(R.id.txt_tags)
        tags.setOnClickListener {
            if (it.tag != null) {
                // The detail dialog closes before the tags screen starts, and that screen's result
                // returns to the activity under request code 101.
                dialog.dismiss()

                val intent = Intent(activity, CandidateTagsActivity::class.java)
                intent.putExtra("id", candidate.id)
                activity.startActivityForResult(intent, 101)
            }
        }

        // Setting the tag to the id is what enables the click handler above, which ignores views
        // without a tag.
        tags.tag = candidate.id
        bindTags(tags, candidate.tagsAsString)
        val channel = customView.findViewById<TextView>(R.id.txt_channel)
        val imageView = customView.findViewById<ImageView>(R.id.imageView)
        // Held in a var because a successful change rewrites it, so a later opening of the sheet
        // marks the new channel and tracking reports it as the old one.
        var selectedChannelType: ChannelType = candidate.currentChannel()

        channel.text = selectedChannelType.label
        imageView.setImageResource(selectedChannelType.iconRes)

        channel.setOnClickListener {
            val channelSheet = MaterialDialog(activity, BottomSheet(LayoutMode.WRAP_CONTENT))
            // With auto-dismiss off, the sheet stays open through the confirmation and the update,
            // and it is closed only when the status code is 1.
            channelSheet.noAutoDismiss()
            val channelItems = ArrayList<ChannelGridItem>()
            // The grid follows the order of communicationChannels, and the positive button relies
            // on that order when it indexes the same list by itemIndex.
            val availableChannels = candidate.communicationChannels()
            for (channelType in availableChannels) {
                // Identity comparison of enum entries marks the currently selected channel.
                channelItems.add(ChannelGridItem(channelType.iconRes, channelType.label, activity, channelType === selectedChannelType))
            }

            // Inside this lambda, dialog names the bottom sheet and shadows the detail dialog.
            channelSheet.gridItems(channelItems) { dialog, itemIndex, item ->
                val alertDialog = MaterialDialog(activity)
                alertDialog.title(text = "Change Candidate Channel?")
                alertDialog.message(R.string.candidate_info_change_channel_confirmation)

                // The grid item itself shows the loading state until the update reports back.
                alertDialog.positiveButton(text = "Change Channel") {
                    item.showLoading()
                    // A result of its own, so no earlier or later load of the view model is taken
                    // for the answer to this update.
                    val result = MutableLiveData<SyncResult>()
                    // Codes other than 1 and 2 only reset the icon. A code of 0 keeps this
                    // observer attached for a later value, and any other code removes it.
                    result.observe(activity as LifecycleOwner) { status ->
                        when (status.code) {
                            1 -> {
                                CandidateRepository.observeCandidate(candidate.id, true, object : DataObserver<TrCandidate?> {
                                    override fun onData(data: TrCandidate?) {
                                        channel.text = data!!.currentChannel().label
                                        imageView.setImageResource(data.currentChannel().iconRes)
                                        selectedChannelType = data.currentChannel()
                                        // The tags are reloaded only now, onto the stored
                                        // candidate, so they cannot put back the old channel.
                                        viewModel.loadTags(data)
                                    }

                                })
                                // This dismisses the channel sheet, while the detail dialog stays
                                // open with the refreshed label.
                                dialog.dismiss()
                            }
                            2 -> {
                                Toast.makeText(activity,
                                    "Could not update the channel", Toast.LENGTH_SHORT).show()
                            }
                        }
                        item.resetIcon()
                        if (status.code != 0) result.removeObservers(activity as LifecycleOwner)
                    }

                    // Tracking runs before the update starts, while selectedChannelType still
                    // holds the old channel, so the event is sent whether or not the update
                    // succeeds.
                    candidate.communicationChannels()[itemIndex].let { trackChannelChange(it, selectedChannelType) }
                    // Observers left by an earlier channel change are removed first, so repeated
                    // changes do not stack tag status observers.
                    viewModel.getTagStatus().removeObservers(activity as LifecycleOwner)
                    viewModel.getTagStatus().observe(activity as LifecycleOwner) {
                        when (it.code) {
                            1 -> {
                                // On code 1 the tag spinner is hidden and the tag text is rebound
                                // from the in-memory candidate.
                                customView.findViewById<ProgressBar>(R.id.progress_tags).visibility = View.GONE

                                bindTags(
                                    tags, candidate.tagsAsString)
                                tags.visibility = View.VISIBLE
                            }
                        }
                    }
                    // The parcel copies the candidate's fields and replaces only the channel with
                    // the chosen one, and the outcome is posted into the result observed above.
                    CandidateRepository.updateCandidate(
                        CandidateParcel(
                            id = candidate.id,
                            firstName = candidate.firstName,
                            lastName = candidate.lastName,
                            phoneNumber = candidate.phoneNumber,
                            jobTitle = candidate.jobTitle,
                            channel = candidate.communicationChannels()[itemIndex])
                    , viewModel.getCandidateApi(), result)
                }
                // Cancelling closes only the confirmation, and the sheet remains open because
                // auto-dismiss is off.
                alertDialog.negativeButton(R.string.cancel)
                alertDialog.show()
            }
            channelSheet.show()
        }

        /*
        * Handle remove contact
        */
        val remove = customView.findViewById<LinearLayout>(R.id.layout_remove)
        remove.tag = candidate.id
        // Removal is confirmed first; then the detail dialog is dismissed and the listener, if one
        // is set, receives the candidate.
        remove.setOnClickListener {
            if (it.tag != null) {
                MaterialDialog(activity).message(
                    text = "Are you sure you want to remove contact?"
                ).positiveButton(R.string.ok) {
                    dialog.dismiss()
                    notifyListener(candidate)
                }.negativeButton(R.string.cancel)
                    .show()
            }
        }

        /*
       * Handle message
       */
        val message = customView.findViewById<LinearLayout>(R.id.layout_message)
        // When the button is disabled, the layout is hidden and never gets a tag or a listener.
        if(showMessageButton) {
            message.tag = candidate.id
            message.setOnClickListener {
                if (it.tag != null) {
                    val intent = Intent(activity, ConversationActivity::class.java)
                    intent.putExtra("candidateId", CandidateParcel(candidate).id)
                    activity.startActivity(intent)
                }
            }
        } else {
            message.visibility = View.GONE
        }

        /*
       * Handle call
       */
        val callLayout = customView.findViewById<LinearLayout>(R.id.layout_call)
        // The tag set here satisfies the tag check in the shared call listener.
        callLayout.tag = candidate.id
        callLayout.setOnClickListener(call)

        /*
        * Pending label is always hidden
        */
        val pending = customView.findViewById<TextView>(R.id.txtPending)
        pending.visibility = View.GONE


        dialog.show()

    }

    /**
     * Call [onItem] for a candidate with the given [id].
     */
    fun showCandidateById(id: String) {
        // An id missing from the current list passes null, so the user sees the load error dialog.
        onItem(findCandidateById(id))
    }
    fun findCandidateById(id: String): TrCandidate? {
        // Searches the list that the LiveData holds at this moment, and returns null if candidates
        // is null, has no value yet or has no match.
        return candidates?.value?.firstOrNull { it.id == id }
    }

    private fun bindTags(holder: TextView, tagNames: String) {
        // An empty tag string shows a No tags placeholder at half opacity, and any other string is
        // shown at full opacity.
        if (tagNames.isNotEmpty()) {
            holder.text = tagNames
            holder.alpha = 1f
        } else {
            holder.text = "No tags"
            holder.alpha = 0.5f
        }
    }

    fun trackChannelChange(newChannel: ChannelType, oldChannel: ChannelType) {
        // The environment name is lowercased before it is passed to Pendo.track.
        val environment = NetworkConfig.getCurrentEnvironment().provider.lowercase()
        // Lowercasing and then capitalize leaves only the first letter in upper case, so a
        // provider of ABC is sent as Abc; both channels are sent as their raw value strings.
        Pendo.track(
            "Candidate Channel Changed", mapOf(
                "app" to "Mobile App (Android)",
                "location" to environment.capitalize(),
                "newChannel" to newChannel.value,
                "oldChannel" to oldChannel.value
            )
        )
    }
}
