/*
 * Lists link-up issues in a RecyclerView. When the presenter calls hideAllIssues, the issues are
 * removed one card at a time, and then a four-step animation plays before
 * presenter.onAllIssuesHidden is called. LinkupItemAnimatorListener paces the removals: each time
 * the item animator is idle, it removes the next issue and schedules another idle check.
 * mAnimationListener chains the final steps, because each animation's end calls
 * startAllIssuesFixedAnimation again, which moves on to the next phase. Taps on items go to the
 * presenter, which answers through displayIssueSolution or displaySettingsScreen.
 */
package com.solvedor.com.linkup.wizard.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.solvedor.com.R;
import com.solvedor.com.annotation.NavigationBar;
import com.solvedor.com.linkup.wizard.LinkupHelper;
import com.solvedor.com.linkup.wizard.contract.LinkupIssuesContract;
import com.solvedor.com.linkup.wizard.issues.LinkupIssue;
import com.solvedor.com.view.adapter.LinkupIssuesAdapter;
import com.solvedor.com.view.adapter.LinkupIssuesItemAnimator;

import java.util.ArrayList;
import java.util.List;

@NavigationBar(title = "error_title")
public class LinkupIssuesFragment extends BasicAddHomeFragment<LinkupIssuesContract.Presenter>
        implements LinkupIssuesContract.View {

    /**
     * Token replaced by the issue count. For example, an amount of 3 puts "3" wherever the token
     * appears in the heading.
     */
    private static final String DIGIT_PLACEHOLDER = "__NUMBEROFISSUES__";
    /**
     * Milliseconds to wait before hiding starts when hideAllIssues is called after the first
     * resume.
     */
    private static final int ANIMATION_DELAY_ON_RESUME = 800;
    /**
     * Milliseconds to wait before replacing a list that already has items, giving running item
     * animations time to finish.
     */
    private static final int ANIMATION_DELAY_METHODS = 400;

    private static final int ANIMATION_PHASE_ONE = 1;
    private static final int ANIMATION_PHASE_TWO = 2;
    private static final int ANIMATION_PHASE_THREE = 3;
    private static final int ANIMATION_PHASE_FOUR = 4;

    /**
     * Stays true until the first onResume has run; hideAllIssues uses it to decide whether to
     * wait.
     */
    private boolean mIsFirstResume = true;

    /**
     * Counts the steps of the final animation, and is incremented before each step. Nothing resets
     * it, so once it passes four, further calls match no step.
     */
    private int mCurrentAnimationPhase = 0;

    private View mTextViewDone;
    private View mTextViewDoneTitle;
    private TextView mTextViewWarningTitle;
    private View mWarningContainer;
    /**
     * Delays adapter updates on the main thread.
     */
    private Handler mAdapterAnimationHandler = new Handler(Looper.getMainLooper());

    private LinkupIssuesAdapter mAdapter;
    /**
     * Shared with LinkupItemAnimatorListener, which asks it whether it is idle and reads its
     * remove duration.
     */
    LinkupIssuesItemAnimator mItemAnimator = new LinkupIssuesItemAnimator();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.new_linkup_fragment_check_wifi_settings, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTextViewDone = view.findViewById(R.id.fragment_check_wifi_settings_done_image);
        mTextViewDoneTitle = view.findViewById(R.id.fragment_check_wifi_settings_done_title);

        mTextViewWarningTitle = view.findViewById(R.id.fragment_check_wifi_settings_warning_title);
        mWarningContainer = view.findViewById(R.id.fragment_check_wifi_settings_warning_container);
        mAdapter = new LinkupIssuesAdapter(LinkupHelper.getSsid());
        mAdapter.setOnItemClickListener(this::onClick);

        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(mAdapter);
        recyclerView.setItemAnimator(mItemAnimator);
    }

    @Override
    public void onResume() {
        super.onResume();
        mIsFirstResume = false;
    }

    @Override
    public void onStop() {
        // Closes the progress dialog that displaySettingsScreen opened and stops the warning and
        // done animations while the screen is hidden.
        dismissProgressDialog();
        mWarningContainer.clearAnimation();
        mTextViewDone.clearAnimation();
        super.onStop();
    }

    @Override
    public void onNextClick() {
        presenter.onNextButtonClick();
    }

    @Override
    public void setActivityStatusLineParams() {
        mShowNextButton = true;
        mActivityBackgroundColor = R.color.new_linkup_light_gray_sfty;
        mNextButtonText = "go_to_wifi_settings";
    }

    @Override
    public void displayIssueSolution(int issueType) {
        switch (issueType) {
            // Only these two issue types have a guide screen; other types are ignored.
            case LinkupIssue.ISSUE_TYPE_SMART_SWITCH_ENABLED:
            case LinkupIssue.ISSUE_TYPE_UNSUPPORTED_FREQUENCY:
                navigateToNextFragment(TeachMeHowFragment.newInstance(issueType));
                break;
        }
    }

    @Override
    public void setWarningTitleIssuesAmount(int amount) {
        // An amount of zero or below leaves the heading as it is.
        if (amount > 0) {
            String warningTitle = getAppString("linkup_wizard_resolve_issues_heading")
                    .replace(DIGIT_PLACEHOLDER, String.valueOf(amount));
            mTextViewWarningTitle.setText(warningTitle);
        }
    }

    @Override
    public void setNextButtonText(String nextButtonText) {
        mNextButtonText = getAppString(nextButtonText);
        // Redraws the activity's status line so the new button text appears.
        changeActivityStatusLine();
    }

    @Override
    public void displayIssuesList(List<LinkupIssue> issues) {
        // The first fill happens at once; later replacements wait. For example, an empty adapter
        // uses a delay of 0 ms, and one holding 2 items uses 400 ms.
        mAdapterAnimationHandler.postDelayed(() -> mAdapter.setIssues(issues),
                (mAdapter.getItemCount() == 0) ? 0 : ANIMATION_DELAY_METHODS);
    }

    @Override
    public void hideAllIssues() {
        View rootView = getView();
        // After the first resume, for example on returning from Wi-Fi settings, hiding starts 800
        // ms later. Before that, or without a view, it starts at once.
        if (rootView != null && !mIsFirstResume) {
            rootView.postDelayed(this::startAnimation, ANIMATION_DELAY_ON_RESUME);
        } else {
            startAnimation();
        }
    }

    @Override
    public void displaySettingsScreen(String ssid) {
        showProgressDialog();
        navigateToWifiSettings(ssid);
    }

    public void onClick(LinkupIssue issue) {
        presenter.onIssueClick(issue.type);
    }

    private void startAnimation() {
        // With no issues left, the removal stage is skipped and the final animation starts
        // straight away.
        List<LinkupIssue> issuesList = mAdapter.getIssues();
        if (issuesList.size() > 0) {
            LinkupItemAnimatorListener listener = new LinkupItemAnimatorListener(issuesList);
            // ItemAnimator.isRunning calls the listener at once when idle, and otherwise calls it
            // when the running animations finish.
            mItemAnimator.isRunning(listener);
        } else {
            startAllIssuesFixedAnimation();
        }
    }

    /**
     * This animation contains 4 steps
     * 1) Start hiding the warning box
     * 2) Show the "done" image
     * 3) Show the "done" title and finish hiding the warning box
     * 4) Make the warning box invisible and notify the presenter
     */
    void startAllIssuesFixedAnimation() {
        // Stops the chain if the fragment has lost its context, for example when an animation ends
        // after detach.
        if (mContext == null) {
            return;
        }
        // The increment comes first, so the first call runs phase one and the fourth call runs
        // phase four.
        mCurrentAnimationPhase++;

        switch (mCurrentAnimationPhase) {
            case ANIMATION_PHASE_ONE: {
                Animation hideWarningContainerAnimation =
                        AnimationUtils.loadAnimation(mContext, R.anim.hide_issue_box_step_one);
                hideWarningContainerAnimation.setAnimationListener(mAnimationListener);
                mWarningContainer.startAnimation(hideWarningContainerAnimation);
                break;
            }
            case ANIMATION_PHASE_TWO: {
                Animation allSetAnimation = AnimationUtils.loadAnimation(mContext, R.anim.scale_grow);
                allSetAnimation.setAnimationListener(mAnimationListener);
                mTextViewDone.startAnimation(allSetAnimation);
                mTextViewDone.setVisibility(View.VISIBLE);
                break;
            }
            case ANIMATION_PHASE_THREE: {
                mTextViewDoneTitle.setVisibility(View.VISIBLE);
                Animation hideWarningContainerAnimation =
                        AnimationUtils.loadAnimation(mContext, R.anim.hide_issue_box_step_two);
                hideWarningContainerAnimation.setAnimationListener(mAnimationListener);
                mWarningContainer.startAnimation(hideWarningContainerAnimation);
                break;
            }
            case ANIMATION_PHASE_FOUR:
                // Step four has no animation, so the chain ends here with the presenter call.
                mWarningContainer.setVisibility(View.INVISIBLE);
                presenter.onAllIssuesHidden();
                break;
        }
    }

    /**
     * Used by the three animated steps; the end of each animation starts the next step.
     */
    private Animation.AnimationListener mAnimationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
            //nothing to do here
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            startAllIssuesFixedAnimation();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
            //nothing to do here
        }
    };

    /**
     * Removes issues one at a time. Each removal waits until the item animator is idle and then
     * for a fixed delay; after the last one, it starts the final animation.
     */
    private class LinkupItemAnimatorListener implements RecyclerView.ItemAnimator.ItemAnimatorFinishedListener {

        /**
         * A copy, so later changes to the adapter's list do not change the order of removals.
         */
        private final List<LinkupIssue> removingIssues = new ArrayList<>();
        private final long animationDelay;
        /**
         * A Handler created with no arguments posts to the looper of the thread that creates this
         * listener.
         */
        private final Handler removeHandler = new Handler();

        private LinkupIssuesFragment getOuterFragment() {
            return LinkupIssuesFragment.this;
        }

        private int position;
        private final int size;

        /**
         * Asks the animator again, so the next removal waits until the previous card's animation
         * is done.
         */
        private final Runnable hideIssueCardRunnable = () -> {
            getOuterFragment().mItemAnimator.isRunning(LinkupItemAnimatorListener.this);
        };

        LinkupItemAnimatorListener(List<LinkupIssue> removingIssues) {
            this.removingIssues.addAll(removingIssues);
            this.position = 0;
            this.size = this.removingIssues.size();
            // Twice the remove duration: if that duration were 120 ms, removals would be at least
            // 240 ms apart.
            this.animationDelay = mItemAnimator.getRemoveDuration() * 2;
        }

        @Override
        public void onAnimationsFinished() {
            // For example, with 2 issues the first call removes index 0, the second removes index
            // 1, and the third finds position equal to size and starts the final animation.
            if (position < size) {
                // Removes the issue by its type, not by its position in the list.
                mAdapter.removeIssue(removingIssues.get(position).type);
                position++;
                removeHandler.postDelayed(hideIssueCardRunnable, animationDelay);
            } else {
                LinkupIssuesFragment.this.startAllIssuesFixedAnimation();
            }
        }
    }
}
