/*
 * Hosts a ViewPager with one InvitationFragment page per invite that the presenter supplies
 * through displayMduInvitations. This fragment is each page's listener. Accepting clears every
 * page and passes the invite to the presenter. Ignoring removes the page on screen and, once no
 * pages remain, tells the presenter that all invites were ignored. The inner adapter keeps its own
 * copy of the list and forces every page to rebuild on each change, so the pages always follow the
 * list.
 */
package com.solvedor.com.linkup.wizard.fragment;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solvedor.com.R;
import com.solvedor.com.annotation.NavigationBar;
import com.solvedor.com.linkup.wizard.contract.MduInvitationsContract;
import com.solvedor.com.models.MduInvite;
import com.solvedor.com.view.CirclePageIndicator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@NavigationBar(title = "linkup_wizard_mdu_invitation_title")
public class InvitationHolderFragment extends BasicAddHomeFragment<MduInvitationsContract.Presenter>
        implements InvitationFragment.OnInvitationActionListener, MduInvitationsContract.View {

    private ViewPager mViewPager;
    private InvitationPagerAdapter mPagerAdapter;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.new_linkup_fragment_invitation_holder, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Uses the child fragment manager so the page fragments belong to this fragment rather
        // than to the activity.
        mPagerAdapter = new InvitationPagerAdapter(getChildFragmentManager());
        mViewPager = view.findViewById(R.id.fragment_invitation_holder_vp);
        mViewPager.setAdapter(mPagerAdapter);

        CirclePageIndicator pageIndicator = view.findViewById(R.id.fragment_invitation_holder_indicator);
        // Ties the dot indicator to the pager so it follows the current page.
        pageIndicator.setViewPager(mViewPager);
        //disable swipe gesture
        pageIndicator.setOnTouchListener((v, event) -> true);
    }

    @Override
    public void setActivityStatusLineParams() {
        // Hides the wizard's Next button; because of that, onNextClick is left empty.
        mShowNextButton = false;
    }

    @Override
    public void onAcceptInvitation(MduInvite invite, View view) {
        // Empties the pager before the presenter is told, so no invitation page stays on screen
        // for a second tap.
        mPagerAdapter.setMduInviteList(Collections.emptyList());
        presenter.onInvitationAccepted(invite);
    }

    @Override
    public void onIgnoreInvitation(MduInvite invite) {
        removeMduInvite();
    }

    @Override
    public void displayMduInvitations(List<MduInvite> mduInvites) {
        mPagerAdapter.setMduInviteList(mduInvites);
    }

    public void removeMduInvite() {
        // Removes the page that is currently shown. For example, with three invites, ignoring page
        // 1 leaves two; the presenter is called only on the removal that brings the count to zero.
        mPagerAdapter.removeItem(mViewPager.getCurrentItem());
        if (mPagerAdapter.getCount() == 0) {
            presenter.onAllInvitationsIgnored();
        }
    }

    @Override
    public void onNextClick() {

    }

    /**
     * Builds invitation pages from its own list. Each change to that list triggers
     * notifyDataSetChanged.
     */
    private class InvitationPagerAdapter extends FragmentStatePagerAdapter {

        private final List<MduInvite> mduInviteList = new ArrayList<>();

        public InvitationPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // A new page is made for each request, and the listener is set here because it is not
            // kept in the page's arguments.
            InvitationFragment fragment = InvitationFragment.newInstance(mduInviteList.get(position));
            fragment.setActionListener(InvitationHolderFragment.this);
            return fragment;
        }

        @Override
        public int getCount() {
            return mduInviteList.size();
        }

        /**
         * Copies the entries rather than keeping the caller's list, so later changes to that list
         * do not reach the pager.
         */
        public void setMduInviteList(@NonNull List<MduInvite> mduInviteList) {
            this.mduInviteList.clear();
            if (!mduInviteList.isEmpty()) {
                this.mduInviteList.addAll(mduInviteList);
            }
            notifyDataSetChanged();
        }

        public void removeItem(int position) {
            mduInviteList.remove(position);
            notifyDataSetChanged();
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // POSITION_NONE makes the pager drop and rebuild every page on notifyDataSetChanged,
            // so after a removal the pages that follow show their shifted invites instead of stale
            // ones.
            return POSITION_NONE;
        }

        @Override
        public Parcelable saveState() {
            // Gives the pager no saved page state, so pages are always rebuilt from the current
            // list.
            return null;
        }
    }
}
