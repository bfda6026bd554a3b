/*
 * Drives the add-candidate screen through a recreate, a rejected submit, the contacts permission
 * and picker, a channel choice and a successful add, then logs in again without WhatsApp. The
 * Contacts provider, registered under the contacts authority, answers the lookups the picked
 * contact leads to. Each check reads either the screen or the server, so both the UI and the data
 * sent are covered.
 */
package com.dorvazo.android

import android.Manifest
import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.ContactsContract
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.getRecyclerView
import com.dorvazo.android.views.activity.AddCandidateActivity
import com.dorvazo.android.views.activity.DashboardActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class AddCandidateTest : AppTest() {
    @Test
    fun addValidatesPicksAContactAndAdds() {
        // seedRecruiter returns the server's user, so WhatsApp can be switched on before the first
        // login.
        seedRecruiter().whatsAppEnabled = true
        logIn()
        val dash = launch() as DashboardActivity
        val tab = dash.getFragmentAt(1)!!.requireView()
        tab.findViewById<View>(R.id.fab_add_candidate).performClick()
        // next builds the started activity and stores its controller, which the recreate below
        // acts on.
        assertTrue(next(dash) is AddCandidateActivity)
        // Recreated (a rotation), the screen keeps the one form it restores.
        val add = controller.recreate().get() as AddCandidateActivity
        // After recreation there must be exactly one fragment; a second copy of the form would
        // make this 2.
        assertEquals(1, add.supportFragmentManager.fragments.size)
        val channel = add.findViewById<TextView>(R.id.txt_channel_selection)
        // The channel row appears only once the account's WhatsApp setting has been applied, so
        // the test waits for it rather than assuming it.
        waitUntil { channel.visibility == View.VISIBLE }

        // a blank last name: the error shows and nothing is sent
        add.findViewById<EditText>(R.id.edtFirstName).setText("Ann")
        add.findViewById<EditText>(R.id.phone_number_field_edit).setText("+15550300001")
        add.findViewById<View>(R.id.txtAddCandidate).performClick()
        // Runs the main looper once so the toast posted by the click is shown before it is read.
        waitUntil { true }
        assertEquals("Please fill in all fields.", ShadowToast.getTextOfLatestToast())
        // The rejected submit must not have created anything on the server.
        assertEquals(emptyList<String>(), candidatesOnServer())

        // contacts: asks for READ_CONTACTS first; once granted the picker opens and its answer fills the form
        val pickContact = add.findViewById<View>(R.id.txtAddFromExistingContacts)
        pickContact.performClick()
        val asked = shadowOf(add).lastRequestedPermission
        assertTrue(asked.requestedPermissions.contains(Manifest.permission.READ_CONTACTS))
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS)
        // Granting on the shadow application does not call the activity back, so the test delivers
        // the grant as the system would.
        add.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        // The second click, now that the permission is held, starts the picker for a result.
        pickContact.performClick()
        val pick = shadowOf(add).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, pick.intent.action)
        // Registered before the result is delivered, so the app's contact queries reach Contacts
        // instead of an empty resolver.
        Robolectric.setupContentProvider(Contacts::class.java, ContactsContract.AUTHORITY)
        // The picked URI ends in "contacts/7", which is the path and id Contacts answers.
        shadowOf(add).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")))
        // The display name "Maria Lopez" is split across the two fields, so the last name arriving
        // marks the fill as done.
        waitUntil { add.findViewById<EditText>(R.id.edtLastName).text.toString() == "Lopez" }
        assertEquals("Maria", add.findViewById<EditText>(R.id.edtFirstName).text.toString())

        // WhatsApp from the channel list, then add: the server has her and the list shows her
        channel.performClick()
        val list = (ShadowDialog.getLatestDialog() as MaterialDialog).getRecyclerView()
        // Rows bind asynchronously; row 1 is WhatsApp, as the label check below confirms.
        waitUntil { list.findViewHolderForAdapterPosition(1) != null }
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertEquals("WhatsApp (Communication Channel)", channel.text.toString())
        add.findViewById<View>(R.id.txtAddCandidate).performClick()
        waitUntil { add.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(add).resultCode)
        // The picked "+1 555 040 0002" reaches the server without its spaces, as "+15550400002".
        assertEquals(listOf("Maria Lopez +15550400002 whatsapp"), candidatesOnServer())
        val rows = tab.findViewById<RecyclerView>(R.id.rcvCandidates)
        waitUntil { rows.adapter!!.itemCount == 1 }

        // without WhatsApp on the account (as the next login tells), there is no channel choice
        server.user(RECRUITER).whatsAppEnabled = false
        logIn()
        tab.findViewById<View>(R.id.fab_add_candidate).performClick()
        // next also replaces controller with this new add screen.
        val again = next(dash)
        // Runs the looper once so the screen's visibility settles before it is read.
        waitUntil { true }
        assertEquals(View.GONE, again.findViewById<View>(R.id.txt_channel_selection).visibility)
    }

    /** The device's contacts as the picker's answer reaches them: contact 7, "Maria Lopez", a mobile number. */
    class Contacts : ContentProvider() {
        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): Cursor =
            if (uri.pathSegments[0] == "contacts") MatrixCursor(arrayOf(ContactsContract.Contacts._ID)).apply { addRow(arrayOf("7")) }
            else MatrixCursor(arrayOf(ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)).apply {
                if (args?.toList() == listOf("7") && selection!!.contains("data2 = 2")) addRow(arrayOf("+1 555 040 0002", "Maria Lopez"))
            }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }
}
