/*
 * Supplies the score tabs to a ViewPager: position 0 builds a new GlobalScoreFragment and position
 * 1 a new PlayerScoreFragment, with the tab count set by the caller.
 */
package com.fr.brickbreaker.fragment;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class ScoreTabsAdapter extends FragmentPagerAdapter
{
    /**
     * Should be at most 2, because getItem returns null for any other position.
     */
    private int nbTabs;

    public ScoreTabsAdapter(FragmentManager fm, int _nbTabs)
    {
        super(fm);
        nbTabs = _nbTabs;
    }

    @Override
    public int getItemPosition(@NonNull Object object)
    {
        // POSITION_NONE makes the pager treat every page as changed on notifyDataSetChanged, so
        // both fragments are rebuilt and reload their scores.
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return nbTabs;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position)
        {
            case 0:
                return new GlobalScoreFragment();
            case 1:
                return new PlayerScoreFragment();
            default:
                break;
        }
        return null;
    }
}
