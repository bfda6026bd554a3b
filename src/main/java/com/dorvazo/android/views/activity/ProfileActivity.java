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

        A().v(ActionBar.DISPLAY_SHOW_CUSTOM);
        A().w(true);
        // imgSetting is looked up in the view from A().j(), so action_bar_profile is passed to
        // A().s() first.
        A().s(R.layout.action_bar_profile);

        View view = A().j();

        settingButton = (ImageView) view.findViewById(R.id.imgSetting);
        settingButton.setOnClickListener(settingClickListener);

        Fragment fragment = new MyProfileFragment();

        FragmentManager manager = q();
        FragmentTransaction transaction = manager.i();
        transaction.p(R.id.fragContainer, fragment, MyProfileFragment.class.getName());
        transaction.g();
    }

    private void openSettings(View view) {
        Intent i = new Intent(getActivity(), SettingsActivity.class);
        startActivity(i);
    }

    @Override
    public void onBackPressed() {
        // The lookup uses the tag given in onCreate; the two must stay the same string.
        MyProfileFragment fragment = (MyProfileFragment) q()
                .Y(MyProfileFragment.class.getName());

        // Back navigation proceeds only when the profile fragment allows it; otherwise the press
        // does nothing.
        if(fragment.canGoBack())
            super.onBackPressed();

    }

    View.OnClickListener settingClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            openSettings(v);
        }
    };
}
