/*
 * Fragment screen that collects a candidate's first name, last name, phone number, job title and
 * communication channel, then submits them through CandidateRepository. onCreateView inflates the
 * layout and wires up the listeners, the permission handler, the candidate service and a LiveData.
 * That LiveData is passed to addCandidate, and each value it emits goes to handleResponse. The
 * form can also be prefilled from a picked contact: the pick intent uses request code 1, and
 * onActivityResult looks up the contact ID and then its mobile number and display name. The chosen
 * channel is kept in communicationChannel, which starts as SMS and is changed through the channel
 * dialog.
 */
package com.dorvazo.android.views.fragments.candidates

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.ContactsContract
import android.telephony.PhoneNumberFormattingTextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.listItems
import com.dorvazo.android.R
import com.dorvazo.android.adapter.candidate.ChannelType
import com.dorvazo.android.database.model.CandidateParcel
import com.dorvazo.android.network.candidate.CandidateApi
import com.dorvazo.android.network.candidate.CandidateRepository
import com.dorvazo.android.network.client.ServiceFactory
import com.dorvazo.android.views.fragments.BaseFragment
import app.sync.model.SyncResult
import app.permission.PermissionRequester as PermissionHandler
import app.util.SessionPrefs
import app.viewmodel.ChannelFilterViewModel
import timber.log.Timber

class AddCandidateFragment : BaseFragment() {

    private lateinit var permissionHandler: PermissionHandler
    /**
     * Set from the first row of the contact ID query and then used as the selection argument of
     * the mobile number query.
     */
    private lateinit var contactID: String
    private var contactUri: Uri? = null
    /**
     * Starts as SMS until the dialog picks another entry, and is copied into the CandidateParcel
     * on submit.
     */
    private var communicationChannel: ChannelType = ChannelType.SMS

    //For services
    private lateinit var candidateService: CandidateApi

    //For Live Data
    private lateinit var liveResponse: MutableLiveData<SyncResult>

    //Views
    private lateinit var edtFirstName: EditText
    private lateinit var edtLastName: EditText
    private lateinit var edtPhoneNumber: EditText
    private lateinit var edtJobTitle: EditText

    private lateinit var channelSelectionTextView: TextView
    private lateinit var txtAddCandidate: TextView
    private lateinit var txtAddFromExistingContacts: TextView
    private lateinit var viewModel: ChannelFilterViewModel;

    private val contactPickListener = View.OnClickListener {
        if (permissionHandler
                .requestPermission(Manifest.permission.READ_CONTACTS)) {
            // Request code 1 must match the check in onActivityResult, or the picked contact is
            // ignored. The picker opens only when requestPermission returns true.
            startActivityForResult(Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), 1);
        }
    }

    private val submitListener = View.OnClickListener {
        // The check runs twice, so blank required fields show the message and also skip the submit
        // block below.
        if (!areRequiredFieldsFilled()) showMessage(getString(R.string.invalid_inputs), "")

        if (isActivityReady() && areRequiredFieldsFilled()) {

            // On the success path, hideProgress is called in handleResponse once code 1 arrives.
            showProgress()

            val firstName = edtFirstName.text.toString().trim()
            val lastName = edtLastName.text.toString().trim()
            val phoneNumber = edtPhoneNumber.text.toString().trim()
            val jobTitle = edtJobTitle.text.toString().trim()

            val candidate = CandidateParcel(
                firstName,
                lastName,
                phoneNumber,
                jobTitle,
                communicationChannel
            )

            // The outcome comes back through liveResponse, which onCreateView observes, rather
            // than as a return value.
            CandidateRepository
                    .addCandidate(candidate, candidateService, liveResponse)
        }
    }

    /**
     * Values are trimmed before testing, so a field holding only spaces counts as empty. The job
     * title is not required.
     */
    private fun areRequiredFieldsFilled(): Boolean {
        return edtFirstName.text.toString().trim().isNotEmpty()
                && edtLastName.text.toString().trim().isNotEmpty()
                && edtPhoneNumber.text.toString().trim().isNotEmpty()
    }

    private fun handleResponse(result: SyncResult) {
        // Only code 1 is handled as success. Any other code shows the result's message under the
        // error title.
        when (result.code) {
            1 -> {
                hideProgress()
                val intent = Intent()
                // The caller gets RESULT_OK with an empty intent, so no candidate data is handed
                // back.
                baseActivity.setResult(Activity.RESULT_OK, intent)
                baseActivity.finish()
            }
            else -> {
                showMessage(getString(R.string.error), result.message)
            }
        }
    }

    private fun bindViews(view: View) {
        txtAddCandidate = view.findViewById(R.id.txtAddCandidate)
        txtAddCandidate.setOnClickListener(submitListener)
        edtFirstName = view.findViewById(R.id.edtFirstName)
        edtLastName = view.findViewById(R.id.edtLastName)
        edtPhoneNumber = view.findViewById(R.id.phone_number_field_edit)
        // The watcher reformats the number as it is typed, and submit sends that formatted text
        // after trimming.
        edtPhoneNumber.addTextChangedListener(PhoneNumberFormattingTextWatcher())
        edtJobTitle = view.findViewById(R.id.edtJobTitle)
        txtAddFromExistingContacts = view.findViewById(R.id.txtAddFromExistingContacts)
        txtAddFromExistingContacts.setOnClickListener(contactPickListener)
        val txtChannel: TextView = view.findViewById(R.id.txt_channel_selection);
        // This uses the same " (Communication Channel)" suffix as the dialog callback, so the
        // label looks the same before and after a selection.
        txtChannel.text = communicationChannel.label + " (Communication Channel)";
        txtChannel.setOnClickListener {
            val menu:List<ChannelType> = listOf(ChannelType.SMS,ChannelType.WHATSAPP)
            val dialog = MaterialDialog(baseActivity);
            dialog.title(null, "Select Communication Channel");
            val itemName: List<String> = menu.map{it.label}
            // The index maps back into menu because itemName was built from menu in the same
            // order. For example, index 1 selects WHATSAPP.
            dialog.listItems(null,itemName){_, index, text->
                channelSelectionTextView.text = "$text (Communication Channel)"
                communicationChannel = menu.get(index)
            }
            dialog.show();
        };
        // The dialog callback only runs on a later click, so this lateinit is assigned before it
        // is read.
        channelSelectionTextView=txtChannel
        // The view model is scoped to this fragment through the default factory.
        viewModel=ViewModelProvider(this, defaultViewModelProviderFactory).get(ChannelFilterViewModel::class.java)
        viewModel.channels.observe(viewLifecycleOwner){
            // Visibility follows SessionPrefs.whatsAppEnabled, not the emitted channels, and is
            // rechecked on each emission.
            channelSelectionTextView.visibility=if (SessionPrefs.whatsAppEnabled) View.VISIBLE else View.GONE;
        }

    }

    @SuppressLint("SetTextI18n")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Results for other request codes, and cancelled picks, leave the form unchanged.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            Timber.d("Response: %s", data!!.toString())
            contactUri = data.data

            // Look up the ID of the picked contact.
            val cursor = baseActivity.contentResolver
                    .query(contactUri!!, arrayOf(ContactsContract.CommonDataKinds.Phone._ID), null, null, null)!!

            // Only the first row is read. If there is no row, contactID stays unset.
            if (cursor.moveToFirst()) {
                contactID = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID))
            }
            cursor.close()


            // Using the contact ID now we will get contact phone number
            val cursorPhone = baseActivity.contentResolver.query(
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    arrayOf(
                            ContactsContract.CommonDataKinds.Phone.NUMBER,
                            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME),
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ? AND " +
                            ContactsContract.CommonDataKinds.Phone.TYPE + " = " +
                            ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE, arrayOf<String>(contactID), null)!!

            // If the contact has no mobile-type number, both values stay empty and the name and
            // phone fields are cleared.
            var displayName = ""
            var phone = ""
            // Only the first mobile number row is used, and any other mobile numbers are ignored.
            if (cursorPhone.moveToFirst()) {
                phone = cursorPhone.getString(cursorPhone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER))
                displayName = cursorPhone.getString(cursorPhone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME))
            }
            cursorPhone.close()

            // The display name is split on single spaces and trailing empty parts are dropped.
            // "Ana Maria Lopez" gives first "Ana" and last "Maria", and "Lopez" is lost. "Ana
            // Lopez" with two spaces gives ["Ana", "", "Lopez"], so the last name is empty.
            val names = if (displayName.isNotEmpty()) displayName.split(" ".toRegex()).dropLastWhile { it.isEmpty() } else listOf()
            // first and last name are taken from the display name
            val firstName:String = if (!names.isEmpty()) names[0] else ""
            val lastName:String = if (names.size > 1) names[1] else ""
            // These setText calls overwrite anything the user had already typed into these fields.
            edtFirstName.setText(firstName);
            edtLastName.setText(lastName)
            edtPhoneNumber.setText(phone)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.frag_add_candidate, container, false)
        bindViews(view)
        // The handler is created after the listeners are attached, which works because
        // contactPickListener only reads it when clicked.
        permissionHandler = PermissionHandler.of(this)

        //Create Service
        candidateService = ServiceFactory().createCandidateService()

        //for Live Data
        liveResponse = MutableLiveData<SyncResult>()
        // The observer is tied to the view lifecycle, so results are not delivered once the view
        // is destroyed.
        liveResponse.observe(viewLifecycleOwner, { handleResponse(it)})
        return view;
    }

}
