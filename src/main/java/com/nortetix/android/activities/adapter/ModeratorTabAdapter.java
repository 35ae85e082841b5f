/*
 * Supplies a four-page fragment pager for the moderator screen. getItem builds a new fragment for
 * each position and getPageTitle gives its tab label, while the base class saves and restores page
 * state as pages are scrolled.
 */
package com.nortetix.android.activities.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.nortetix.android.skopicapp.ActionItems;
import com.nortetix.android.skopicapp.ModeratorRules;

public class ModeratorTabAdapter extends FragmentStatePagerAdapter {

    public ModeratorTabAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        // This count must match the cases in getItem. Positions 0 and 3 both create an ActionItems
        // page.
        return 4;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new ActionItems();
            case 1:
                return new ModeratorRules();
            case 2:
                return new Fragment();
            case 3:
                return new ActionItems();
        }
        return null;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return "Approvals";
            case 1:
                return "Rules";
            case 2:
                return "Moderating Communities";
            // Position 3 reaches this branch and gets an empty title.
            default:
                break;
        }
        return "";
    }
}
