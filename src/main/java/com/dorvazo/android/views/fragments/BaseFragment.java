/*
 * Base for fragments that share a host activity reference, the login response, an optional
 * progress bar and a filter set. onAttach stores the context as the activity when it is a
 * BaseActivity and reads the login response, which onResume reads again. The progress helpers do
 * nothing until the activity is set and bindProgressBar has found a bar.
 */
package com.dorvazo.android.views.fragments;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import com.dorvazo.android.network.authentication.AuthenticationResponse;
import com.dorvazo.android.network.client.FilterSet;
import com.dorvazo.android.views.activity.BaseActivity;

import app.util.Utils;

public class BaseFragment extends Fragment {

    public BaseActivity activity;
    public AuthenticationResponse authResponse;
    private ProgressBar progressBar;

    private FilterSet filters;

    public FilterSet getFilters() {
        return filters;
    }

    public BaseActivity getBaseActivity() {
        return activity;
    }

    public void hideProgress() {
        if (activity == null || progressBar == null)
            return;

        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        authResponse = Utils.getLoginResponse();
    }

    /**
     * Needs onAttach to have found a BaseActivity first, as does showMessage, since neither checks
     * activity for null.
     */
    public boolean isActivityReady() {
        return activity.checkInternetConnection();
    }

    public boolean isProgressShowing() {
        if (activity == null || progressBar == null)
            return false;

        return progressBar.getVisibility() == View.VISIBLE;
    }

    public void setFilters(FilterSet filters) {
        this.filters = filters;
    }

    /**
     * If the id is missing from the view, findViewById gives null and the show and hide calls
     * become no-ops. Otherwise the bar starts hidden.
     */
    public void bindProgressBar(View view, int progressBarId) {
        progressBar = view.findViewById(progressBarId);
        hideProgress();
    }

    public void showMessage(String header, String message) {
        activity.showErrorMessage(header, message);
    }

    public void showProgress() {
        if (activity == null || progressBar == null)
            return;

        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if(context instanceof BaseActivity) activity = (BaseActivity) context;
        authResponse = Utils.getLoginResponse();
    }
}
