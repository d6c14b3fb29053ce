/*
 * Supplies the dashboard ViewPager with one fixed SftyNowFragment page followed by one
 * HomeCardFragment per Home in the held list, so pager positions are offset by one from list
 * indexes. setHomes replaces the list silently. onHomesUpdated compares home ids and refreshes the
 * pager only on a change. Because getItemPosition reports every page as gone, each refresh
 * rebuilds all fragments from the current list.
 */
package com.solvedor.com.dashboard;

import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.solvedor.com.dashboard.fragments.HomeCardFragment;
import com.solvedor.com.models.Home;
import com.solvedor.com.sftynow.SftyNowFragment;

import java.util.ArrayList;
import java.util.List;

public class HomePagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Page 0 is reserved, so the home at list index i sits at pager position i + 1.
     */
    public static final int SFTY_NOW_FRAGMENT_POSITION = 0;

    private List<Home> mHomeList = new ArrayList<>(0);

    public HomePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        if (position == SFTY_NOW_FRAGMENT_POSITION) {
            return new SftyNowFragment();
        }

        // Shifts the pager position back by one to index the list, e.g. position 3 shows the home
        // at index 2.
        return HomeCardFragment.newInstance(getHome(position - 1));
    }

    @Override
    public Parcelable saveState() {
        // Returning null leaves the adapter with no saved fragment state to restore.
        return null;
    }

    @Override
    public int getCount() {
        // The extra page is the reserved first one, so an empty list still yields one page.
        return mHomeList.size() + 1;
    }

    public void setHomes(List<Home> list) {
        // Replaces the list without notifying the pager.
        mHomeList = list;
    }

    public void onHomesUpdated(final List<Home> list) {
        // Skips the rebuild when the ids match, since each notification recreates every page.
        if (!equalsList(mHomeList, list)) {
            mHomeList = list;
            notifyDataSetChanged();
        }
    }

    // Lists are treated as equal when they have the same size and every id of the first is found in the second
    private boolean equalsList(@Nullable List<Home> list1, @Nullable List<Home> list2) {
        if (list1 == null && list2 == null) {
            return true;
        }

        if (list1 == null || list2 == null) {
            return false;
        }

        boolean isEquals = false;
        if (list1.size() != list2.size()) {
            return false;
        }

        for (int i = 0, n = list1.size(); i < n; i++) {
            isEquals = false;
            for (int j = 0, k = list2.size(); j < k; j++) {
                if (list1.get(i).getId().intValue() == list2.get(j).getId().intValue()) {
                    isEquals = true;
                    break;
                }
            }

            if (!isEquals) {
                return isEquals;
            }
        }

        return isEquals;
    }

    public List<Home> getHomeList() {
        return mHomeList;
    }

    public boolean hasHomeList() {
        return (mHomeList != null) && !mHomeList.isEmpty();
    }

    public int getHomeId(int position) {
        if (mHomeList.isEmpty()) {
            return -1;
        }

        // Positions 0 and 1 both map to the first home, while position 3 returns the id at index
        // 2.
        return mHomeList.get(position == 0 ? 0 : position - 1).getId();
    }

    public Home getHome(int position) {
        return mHomeList.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        // Makes the ViewPager drop and recreate every page on notifyDataSetChanged, so pages are
        // rebuilt from the current list.
        return POSITION_NONE;
    }

    public void removeItem(Integer homeId) {
        for (Home home : mHomeList) {
            if (homeId.equals(home.getId())) {
                // Breaking right after the removal stops the for-each from moving on over a list
                // it just modified, which can throw ConcurrentModificationException.
                mHomeList.remove(home);
                break;
            }
        }

        // Notifies even when no home matched the id.
        notifyDataSetChanged();
    }
}
