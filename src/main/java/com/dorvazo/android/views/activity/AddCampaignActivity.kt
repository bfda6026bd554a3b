/*
 * Reads three text fields when the add button is tapped, returns them together as one
 * CampaignData, and closes itself.
 */
package com.dorvazo.android.views.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import com.dorvazo.android.R
import com.dorvazo.android.database.model.CampaignData

/**
 * Form for a new campaign. The typed name, code and URL go back to the Campaigns tab, which adds
 * the campaign, as the "campaign" extra of a RESULT_OK.
 */
class AddCampaignActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_add_campaign)

        val name = findViewById<EditText>(R.id.edtCampaignName)
        val code = findViewById<EditText>(R.id.edtCampaignCode)
        val url = findViewById<EditText>(R.id.edtCampaignUrl)
        findViewById<TextView>(R.id.txtAddCampaign).setOnClickListener {
            // Each field is trimmed, so text with spaces around the word spring arrives as spring,
            // and an empty field passes on as an empty string.
            val campaign = CampaignData(name.text.toString().trim(), code.text.toString().trim(), url.text.toString().trim())
            // CampaignData being Serializable is what lets putExtra carry it, and the caller must
            // read it back under the same campaign key.
            setResult(Activity.RESULT_OK, Intent().putExtra("campaign", campaign))
            finish()
        }
    }
}
