/*
 * Shows the wizard's list of linkup requirements and forwards the Next button to its presenter.
 * The presenter pushes a list through displayRequirements into RequirementsAdapter. The adapter
 * binds each LinkupRequirement to a RequirementHolder row with an icon, a description and an
 * optional warning. Each time the screen resumes, every fragment placed after it in the activity's
 * fragment manager is removed, so returning to this step drops the later wizard screens.
 */
package com.solvedor.com.linkup.wizard.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solvedor.com.R;
import com.solvedor.com.annotation.NavigationBar;
import com.solvedor.com.linkup.wizard.LinkupRequirement;
import com.solvedor.com.linkup.wizard.contract.RequirementsContract;

import java.util.Collections;
import java.util.List;

@NavigationBar(title = "linkup_wizard_req_title")
public class RequirementsFragment extends BasicAddHomeFragment<RequirementsContract.Presenter> implements RequirementsContract.View {

    /**
     * Created in onViewCreated; displayRequirements calls this adapter directly, so it needs the
     * view to have been created first.
     */
    private RequirementsAdapter adapter;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.new_linkup_fragment_requirements, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adapter = new RequirementsAdapter();

        RecyclerView recyclerView = view.findViewById(R.id.linkup_requirements_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        // A fixed size lets RecyclerView skip measuring itself again when the adapter contents
        // change.
        recyclerView.setHasFixedSize(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not only the first, so coming back to this step from a later
        // screen clears those later screens.
        removeUnnecessaryFragments();
    }

    @Override
    public void onNextClick() {
        presenter.onRequirementsNextButtonClick();
    }

    @Override
    public void setActivityStatusLineParams() {
        mShowNextButton = true;
    }

    @Override
    public void displayRequirements(List<LinkupRequirement> requirements) {
        adapter.setRequirements(requirements);
    }

    /**
     * Removes all fragments that come after this one in the fragment manager,
     * provided this fragment is not the first one.
     */
    private void removeUnnecessaryFragments() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        FragmentTransaction transaction = null;

        List<Fragment> fragmentList = fragmentManager.getFragments();
        int currentIndex = fragmentList.indexOf(this);
        // An index of -1 (not in the list) or 0 (the first fragment) stops here, so nothing is
        // removed in either case.
        if (currentIndex < 1) {
            return;
        }
        // For example, with fragments [A, this, C, D] the index is 1, so C and D are removed
        // together in one commit; the size is read once before the loop.
        for (int i = currentIndex + 1, size = fragmentList.size(); i < size; i++) {
            Fragment fragment = fragmentList.get(i);
            if (fragment != null) {
                // The transaction is begun only when a non-null fragment needs removing, so an
                // empty transaction is never committed.
                if (transaction == null) {
                    transaction = fragmentManager.beginTransaction();
                }

                transaction.remove(fragment);
            }
        }

        if (transaction != null) {
            transaction.commit();
        }
    }

    public static class RequirementsAdapter extends RecyclerView.Adapter<RequirementHolder> {

        /**
         * Starts empty so that getItemCount returns 0 before the presenter supplies a list.
         */
        private List<LinkupRequirement> requirements = Collections.emptyList();

        @Override
        public RequirementHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                                   .inflate(R.layout.item_linkup_requirement, parent, false);
            return new RequirementHolder(v);
        }

        @Override
        public void onBindViewHolder(RequirementHolder holder, int position) {
            LinkupRequirement requirement = requirements.get(position);

            holder.iconCode.setText(requirement.iconCode);
            holder.description.setText(requirement.description);

            // Visibility is set in both branches because holders are reused; a null or empty
            // warning hides a view that an earlier row left visible.
            if (TextUtils.isEmpty(requirement.strongWarning)) {
                holder.strongWarning.setVisibility(View.GONE);
            } else {
                holder.strongWarning.setVisibility(View.VISIBLE);
                holder.strongWarning.setText(requirement.strongWarning);
            }
        }

        @Override
        public int getItemCount() {
            return requirements.size();
        }

        /**
         * Keeps the given list itself and redraws every row; later changes to that list appear
         * only after another notify.
         */
        void setRequirements(List<LinkupRequirement> requirements) {
            this.requirements = requirements;
            notifyDataSetChanged();
        }

    }

    static class RequirementHolder extends RecyclerView.ViewHolder {

        final AppCompatTextView iconCode;
        final AppCompatTextView description;
        final AppCompatTextView strongWarning;

        RequirementHolder(View itemView) {
            super(itemView);

            iconCode = itemView.findViewById(R.id.linkup_requirements_icon);
            description = itemView.findViewById(R.id.linkup_requirements_description);
            strongWarning = itemView.findViewById(R.id.linkup_requirements_strong_warning);
        }
    }
}
