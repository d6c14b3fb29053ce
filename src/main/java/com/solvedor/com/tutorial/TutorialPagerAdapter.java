/*
 * Creates a TutorialFragment for each pager position; the fragment fetches its own data from the
 * view model. The page count is the size of the last non-empty list given to setTutorial.
 */
package com.solvedor.com.tutorial;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.solvedor.com.helper.ObjectHelper;

import java.util.List;

public class TutorialPagerAdapter extends FragmentStatePagerAdapter {

    private int pageAmount;

    public TutorialPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return TutorialFragment.newInstance(position);
    }

    @Override
    public int getCount() {
        return pageAmount;
    }

    public void setTutorial(List<TutorialPage> pages) {
        // An empty list keeps the previous count, but the pager is notified either way.
        if (!ObjectHelper.isEmptyCollection(pages)) {
            pageAmount = pages.size();
        }
        notifyDataSetChanged();
    }

}
