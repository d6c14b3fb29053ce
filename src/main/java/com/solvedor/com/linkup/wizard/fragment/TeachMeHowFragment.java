/*
 * Explains how to resolve one linkup issue, chosen by an issue type passed in the arguments.
 * newInstance stores the type, and onCreateView shows the matching instruction block. The Next
 * button carries a confirmation text key and only goes back to the previous screen. The navigation
 * icon is removed from the toolbar on this screen.
 */
package com.solvedor.com.linkup.wizard.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solvedor.com.R;
import com.solvedor.com.annotation.NavigationBar;
import com.solvedor.com.linkup.wizard.issues.LinkupIssue;

@NavigationBar(title = "")
public class TeachMeHowFragment extends BasicAddHomeFragment {

    /**
     * The type should be one of LinkupIssue's ISSUE_TYPE constants; only smart switch and
     * unsupported frequency have their own instructions.
     */
    public static TeachMeHowFragment newInstance(int issueType) {
        TeachMeHowFragment fragment = new TeachMeHowFragment();

        Bundle args = new Bundle();
        args.putInt("extra_teach_me_how_issue_type", issueType);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.new_linkup_fragment_teach_me_how, container, false);

        // Needs the arguments set by newInstance. For any other type, such as
        // ISSUE_TYPE_WIFI_DISABLED, neither branch runs and both containers keep the visibility
        // set in the layout.
        int issueType = getArguments().getInt("extra_teach_me_how_issue_type");
        switch (issueType) {
            case LinkupIssue.ISSUE_TYPE_SMART_SWITCH_ENABLED:
                view.findViewById(R.id.fragment_tech_me_how_smart_switch_container).setVisibility(View.VISIBLE);
                view.findViewById(R.id.fragment_tech_me_how_5g_container).setVisibility(View.GONE);
                break;
            case LinkupIssue.ISSUE_TYPE_UNSUPPORTED_FREQUENCY:
                view.findViewById(R.id.fragment_tech_me_how_smart_switch_container).setVisibility(View.GONE);
                view.findViewById(R.id.fragment_tech_me_how_5g_container).setVisibility(View.VISIBLE);
                break;
        }

        return view;
    }

    @Override
    public void onNextClick() {
        // Acts like the system back key, returning to the screen that opened this one.
        getActivity().onBackPressed();
    }

    @Override
    public void setActivityStatusLineParams() {
        mShowNextButton = true;
        mNextButtonText = "SHOW_ME_HOW_OK_GOT_IT_CAPS_BUTTON";
    }

    @Override
    protected void displayHomeButtonInActionBar() {
        if (mAddHomeActivity != null) {
            Toolbar toolbar = mAddHomeActivity.findViewById(R.id.toolbar_linkup_layout);
            if (toolbar != null) {
                toolbar.setNavigationIcon(null);
            }
        }
    }

}
