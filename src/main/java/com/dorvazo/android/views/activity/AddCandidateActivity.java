/*
 * Shows the add-candidate screen. On first creation only, a new AddCandidateFragment is added to
 * fragContainer, tagged with its class name so findFragmentByTag can find it.
 */
package com.dorvazo.android.views.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dorvazo.android.R;
import com.dorvazo.android.views.fragments.candidates.AddCandidateFragment;

public class AddCandidateActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_add_candidate);
        // A recreated activity already holds the restored fragment.
        if (savedInstanceState != null) return;

        Fragment fragment =  new AddCandidateFragment();

        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(R.id.fragContainer, fragment, AddCandidateFragment.class.getName());
        // commit only schedules the transaction, so the fragment is attached after onCreate
        // returns, not on this line.
        transaction.commit();
    }
}
