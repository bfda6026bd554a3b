/*
 * Supplies the dashboard's tab pager with one fragment per position and labels each tab with the
 * matching entry of pageIds; the page count follows the size of that list.
 */
package com.dorvazo.android.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import com.dorvazo.android.views.activity.DashboardActivity;
import com.dorvazo.android.views.fragments.campaigns.CampaignsFragment;
import com.dorvazo.android.views.fragments.candidates.CandidatesFragment;
import com.dorvazo.android.views.fragments.grouptag.GroupTagMainFragment;
import com.dorvazo.android.views.fragments.inbox.InboxFragment;

import java.util.ArrayList;

public class HomePagerAdapter extends FragmentPagerAdapter {

    private ArrayList<Integer> pageIds;
    private DashboardActivity dashboard;

    public HomePagerAdapter(androidx.fragment.app.FragmentManager fm, ArrayList<Integer> pageIds, DashboardActivity dashboard) {
        super(fm);
        this.pageIds = pageIds;
        this.dashboard = dashboard;
    }

    @Override
    public Fragment getItem(int position) {
        // Positions 0 to 3 map to inbox, candidates, campaigns and group tags in that order; any
        // other position yields null.
        if (position == 0)
            return new InboxFragment();
        else if (position == 1)
            return new CandidatesFragment();
        else if (position == 2)
            return new CampaignsFragment();
        else if (position == 3)
            return new GroupTagMainFragment();
        return null;
    }

    @Override
    public int getCount() {
        return pageIds.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes the pager treat every page as changed on
        // notifyDataSetChanged, so each page is removed and set up again.
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The title is the page id as decimal text, e.g. id 7 gives "7".
        return ""+pageIds.get(position);
    }
}
