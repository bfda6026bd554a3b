/*
 * Profile screen. A custom action bar carries a settings icon that opens SettingsActivity, and
 * MyProfileFragment fills fragContainer. The fragment is tagged with its class name so
 * onBackPressed can look it up and ask whether leaving is allowed.
 */
package com.dorvazo.android.views.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dorvazo.android.R;
import com.dorvazo.android.views.fragments.profile.myprofile.MyProfileFragment;

public class ProfileActivity extends BaseActivity {

    private ImageView settingButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_profile);

        // With DISPLAY_SHOW_CUSTOM as the only display option, the title and home parts of the bar
        // are off and just the custom view shows.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        // imgSetting is looked up in getCustomView(), so action_bar_profile is passed to
        // setCustomView() first.
        getSupportActionBar().setCustomView(R.layout.action_bar_profile);

        View view = getSupportActionBar().getCustomView();

        settingButton = view.findViewById(R.id.imgSetting);
        settingButton.setOnClickListener(settingClickListener);

        Fragment fragment = new MyProfileFragment();

        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.fragContainer, fragment, MyProfileFragment.class.getName());
        transaction.commit();
    }

    private void openSettings(View view) {
        Intent i = new Intent(getActivity(), SettingsActivity.class);
        startActivity(i);
    }

    @Override
    public void onBackPressed() {
        MyProfileFragment fragment = (MyProfileFragment) getSupportFragmentManager()
                .findFragmentByTag(MyProfileFragment.class.getName());

        // When canGoBack returns false, the press is consumed and the activity stays; the fragment
        // decides.
        if(fragment.canGoBack())
            super.onBackPressed();

    }

    /**
     * This is a field initializer, so the listener already exists when onCreate attaches it to
     * imgSetting.
     */
    View.OnClickListener settingClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            openSettings(v);
        }
    };
}
