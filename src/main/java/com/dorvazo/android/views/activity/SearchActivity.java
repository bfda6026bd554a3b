/*
 * Two-stage search screen. The "search" extra picks a form fragment for fragContainerSearch: "1"
 * inbox, "2" candidates, "3" campaigns, "4" tags. Tapping the search icon reads the query from
 * that form, passes it through setFilters to a matching results fragment, and adds the results
 * over the form on the back stack, swapping the search icon for a done button. Back pops the
 * results and swaps the buttons back once the stack is empty; done finishes the activity.
 */
package com.dorvazo.android.views.activity;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dorvazo.android.R;
import com.dorvazo.android.views.fragments.BaseFragment;
import com.dorvazo.android.views.fragments.campaigns.CampaignsFragment;
import com.dorvazo.android.views.fragments.candidates.CandidatesFragment;
import com.dorvazo.android.views.fragments.grouptag.GroupTagMainFragment;
import com.dorvazo.android.views.fragments.inbox.InboxFragment;
import com.dorvazo.android.views.fragments.search.campaigns.SearchCampaignsFragment;
import com.dorvazo.android.views.fragments.search.candidates.SearchCandidatesFragment;
import com.dorvazo.android.views.fragments.search.inbox.SearchInboxFragment;
import com.dorvazo.android.views.fragments.search.tag.SearchTagFragment;

public class SearchActivity extends BaseActivity {

    private TextView cancelButton;
    private TextView doneButton;
    private ImageView searchButton;

    /**
     * Read once in onCreate and compared with equalsIgnoreCase against "1" to "4", both there and
     * in the search listener. Any other value leaves the container empty, and tapping search then
     * only swaps the buttons and hides the keyboard.
     */
    private String searchType = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_search);
        Fragment fragment = null;
        FragmentManager manager = null;
        FragmentTransaction transaction = null;

        Intent intent = getIntent();
        searchType = intent.getStringExtra("search");

        // The four branches differ only in the form class and its tag. The form is committed
        // without the back stack, so a back press while only the form shows finishes the activity.
        if (searchType.equalsIgnoreCase("1")) {
            fragment = new SearchInboxFragment();
            manager = getSupportFragmentManager();
            transaction = manager.beginTransaction();
            transaction.replace(R.id.fragContainerSearch, fragment,
                    SearchInboxFragment.class.getName());
            transaction.commit();
        } else if (searchType.equalsIgnoreCase("2")) {
            fragment = new SearchCandidatesFragment();
            manager = getSupportFragmentManager();
            transaction = manager.beginTransaction();
            transaction.replace(R.id.fragContainerSearch, fragment,
                    SearchCandidatesFragment.class.getName());
            transaction.commit();
        } else if (searchType.equalsIgnoreCase("3")) {
            fragment = new SearchCampaignsFragment();
            manager = getSupportFragmentManager();
            transaction = manager.beginTransaction();
            transaction.replace(R.id.fragContainerSearch, fragment,
                    SearchInboxFragment.class.getName());
            transaction.commit();
        } else if (searchType.equalsIgnoreCase("4")) {
            fragment = new SearchTagFragment();
            manager = getSupportFragmentManager();
            transaction = manager.beginTransaction();
            transaction.replace(R.id.fragContainerSearch, fragment,
                    SearchTagFragment.class.getName());
            transaction.commit();
        }

        // Done starts hidden; the search listener shows it, and it is hidden again when back
        // empties the stack.
        doneButton = findViewById(R.id.txtDone);
        doneButton.setVisibility(View.GONE);
        doneButton.setOnClickListener(doneClickListener);

        searchButton = findViewById(R.id.imgSearch);
        searchButton.setOnClickListener(searchClickListener);

        cancelButton = findViewById(R.id.txtCancel);
        cancelButton.setOnClickListener(cancelClickListener);
    }

    /**
     * The isAcceptingText check skips hiding when no text field holds the input connection; the
     * window token comes from whichever view has focus.
     */
    private void hideKeyboard() {
        InputMethodManager manager = (InputMethodManager) getSystemService(Service.INPUT_METHOD_SERVICE);
        if (manager.isAcceptingText()) {
            manager.hideSoftInputFromWindow(getCurrentFocus()
                    .getWindowToken(), 0);
        }
    }

    /**
     * Finishing discards the form and any results at once, without popping the back stack.
     */
    private void onDoneClicked(View view) {
        finish();
    }

    private void onCancelClicked(View view) {
        // Going through onBackPressed keeps the button reset in one place; with no results shown,
        // the super call finishes the activity.
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // The pop happens inside super.onBackPressed, so the count read next already excludes the
        // fragment just removed. One results fragment gives 1 before and 0 after, which triggers
        // the reset.
        super.onBackPressed();
        FragmentManager manager = getSupportFragmentManager();

        // When the back stack empties, the done/search buttons go back to their pre-search state.
        if (manager.getBackStackEntryCount() == 0) {

            doneButton.setVisibility(View.GONE);
            searchButton.setVisibility(View.VISIBLE);
        }

    }

    View.OnClickListener doneClickListener = v -> onDoneClicked(v);
    View.OnClickListener cancelClickListener = v -> onCancelClicked(v);

    View.OnClickListener searchClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Hiding the search icon keeps findFragmentById below returning the form: no second
            // search can start while results are shown, and the icon returns only when the stack
            // is empty again.
            doneButton.setVisibility(View.VISIBLE);
            searchButton.setVisibility(View.GONE);
            hideKeyboard();
            Fragment searchFragment = null;
            BaseFragment resultsFragment = null;
            FragmentManager manager = null;
            FragmentTransaction transaction = null;
            // All four branches run the same steps: find the form in the container, build the
            // query from it, pass the query to a new results fragment, and add that fragment with
            // animations onto the back stack.
            if (searchType.equalsIgnoreCase("1")) {

                searchFragment = getSupportFragmentManager().findFragmentById(
                        R.id.fragContainerSearch);

                resultsFragment = new InboxFragment();
                // The inbox form builds its query with buildSearchQuery; the other three forms
                // expose getSearchQuery.
                resultsFragment.setFilters(((SearchInboxFragment) searchFragment)
                        .buildSearchQuery());

                manager = getSupportFragmentManager();
                transaction = manager.beginTransaction();
                // The first pair animates the results in and the form out; the second pair plays
                // when back pops the results.
                transaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left,
                        R.anim.slide_in_right, R.anim.slide_out_right);
                transaction.addToBackStack(InboxFragment.class.getName());
                // add rather than replace leaves the form in the container beneath, so popping the
                // results shows the form again with its fields as they were.
                transaction.add(R.id.fragContainerSearch, resultsFragment,
                        InboxFragment.class.getName());
                transaction.commit();
            } else if (searchType.equalsIgnoreCase("2")) {

                searchFragment = getSupportFragmentManager().findFragmentById(
                        R.id.fragContainerSearch);

                resultsFragment = new CandidatesFragment();
                resultsFragment
                        .setFilters(((SearchCandidatesFragment) searchFragment)
                                .getSearchQuery());

                manager = getSupportFragmentManager();
                transaction = manager.beginTransaction();
                transaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left,
                        R.anim.slide_in_right, R.anim.slide_out_right);
                transaction.addToBackStack(CandidatesFragment.class.getName());
                transaction.add(R.id.fragContainerSearch, resultsFragment,
                        CandidatesFragment.class.getName());
                transaction.commit();
            } else if (searchType.equalsIgnoreCase("3")) {

                searchFragment = getSupportFragmentManager().findFragmentById(
                        R.id.fragContainerSearch);

                resultsFragment = new CampaignsFragment();
                resultsFragment.setFilters(((SearchCampaignsFragment) searchFragment)
                        .getSearchQuery());

                manager = getSupportFragmentManager();
                transaction = manager.beginTransaction();
                transaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left,
                        R.anim.slide_in_right, R.anim.slide_out_right);
                transaction.addToBackStack(CampaignsFragment.class.getName());
                transaction.add(R.id.fragContainerSearch, resultsFragment,
                        CampaignsFragment.class.getName());
                transaction.commit();
            } else if (searchType.equalsIgnoreCase("4")) {

                searchFragment = getSupportFragmentManager().findFragmentById(
                        R.id.fragContainerSearch);

                resultsFragment = new GroupTagMainFragment();
                resultsFragment
                        .setFilters(((SearchTagFragment) searchFragment)
                                .getSearchQuery());

                manager = getSupportFragmentManager();
                transaction = manager.beginTransaction();
                transaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left,
                        R.anim.slide_in_right, R.anim.slide_out_right);
                transaction.addToBackStack(GroupTagMainFragment.class.getName());
                transaction.add(R.id.fragContainerSearch, resultsFragment,
                        GroupTagMainFragment.class.getName());
                transaction.commit();
            }

        }
    };

}
