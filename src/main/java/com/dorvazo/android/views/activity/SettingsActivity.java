/*
 * Settings screen built on the profile screen's layout and action bar. The settings icon is
 * hidden, the title is set to the settings string, and SettingsFragment fills fragContainer under
 * its class-name tag. Leaving by back requires the fragment's phone number check to pass.
 */
package com.dorvazo.android.views.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dorvazo.android.R;
import com.dorvazo.android.views.fragments.profile.setting.SettingsFragment;

public class SettingsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_profile);

        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setCustomView(R.layout.action_bar_profile);

        View view = getSupportActionBar().getCustomView();

        ImageView settingButton = view.findViewById(R.id.imgSetting);
        // In ProfileActivity, the shared action bar's imgSetting icon opens this screen; here it
        // is hidden.
        settingButton.setVisibility(View.GONE);

        TextView actbName = view.findViewById(R.id.txt_name);
        actbName.setText(R.string.settings);

        Fragment fragment = new SettingsFragment();

        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.fragContainer, fragment, SettingsFragment.class.getName());
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        SettingsFragment fragment = (SettingsFragment) getSupportFragmentManager().findFragmentByTag(SettingsFragment.class.getName());
        // When validatePhoneNumber returns false, the press is consumed and the screen stays open.
        if (fragment.validatePhoneNumber())
            super.onBackPressed();
    }

}
