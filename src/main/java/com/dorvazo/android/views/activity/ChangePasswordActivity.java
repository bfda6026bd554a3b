/*
 * Shows the change-password screen by putting a new ChangePasswordFragment into fragContainer,
 * tagged with its class name.
 */
package com.dorvazo.android.views.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dorvazo.android.R;
import com.dorvazo.android.views.fragments.profile.changepassword.ChangePasswordFragment;

public class ChangePasswordActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_change_password);

        Fragment fragment = new ChangePasswordFragment();

        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // replace runs on every onCreate, so after recreation the restored fragment is swapped for
        // a new one.
        transaction.replace(R.id.fragContainer, fragment, ChangePasswordFragment.class.getName());
        transaction.commit();
    }
}
