/*
 * Hosts the tag screen for one candidate. The id read from the launching intent is handed to
 * CandidateTagsFragment and kept in a field, so the result sent on the final back press can carry
 * it.
 */
package com.dorvazo.android.views.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dorvazo.android.R;
import com.dorvazo.android.views.fragments.candidates.tag.CandidateTagsFragment;

public class CandidateTagsActivity extends BaseActivity {

    private String candidateId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_user_tag);

        showTagsFragment();
    }

    private void showTagsFragment() {
        Intent intent = getIntent();
        // getStringExtra returns null when the extra is absent; that null replaces the
        // empty-string default, and both the fragment and the result then receive it.
        candidateId = intent.getStringExtra("id");

        CandidateTagsFragment fragment = new CandidateTagsFragment();
        fragment.setCandidateId(candidateId);

        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // There is no savedInstanceState check here, so on recreation a fresh fragment replaces
        // the restored one.
        transaction.replace(R.id.fragContainer, fragment, CandidateTagsFragment.class.getName());
        transaction.commit();

    }

    @Override
    public void onBackPressed() {
        FragmentManager manager = getSupportFragmentManager();
        // When the back stack is empty, the candidate id goes back to the caller under the same
        // "id" key it arrived with.
        if (manager.getBackStackEntryCount() == 0) {
            Intent intent = new Intent();
            intent.putExtra("id", candidateId);
            setResult(RESULT_OK, intent);
            finish();
        } else{
            super.onBackPressed();
        }
    }
}
