/*
 * Displays the linkup requirements given at construction and forwards the Next click to the use
 * case. It passes itself along, so the use case decides which screen follows.
 */
package com.solvedor.com.linkup.wizard.presenter;

import android.support.annotation.NonNull;

import com.solvedor.com.linkup.wizard.LinkupRequirement;
import com.solvedor.com.linkup.wizard.contract.RequirementsContract;

import java.util.List;

/**
 * Presenter which handle business logic of {@link com.solvedor.com.linkup.wizard.fragment.RequirementsFragment}.
 *
 */
public class RequirementsPresenter extends BaseLinkupWizardPresenter<RequirementsContract.View, RequirementsContract.UseCase> implements RequirementsContract.Presenter {

    private final List<LinkupRequirement> requirements;

    public RequirementsPresenter(@NonNull RequirementsContract.UseCase useCase, @NonNull List<LinkupRequirement> requirements) {
        super(useCase);

        this.requirements = requirements;
    }

    @Override
    public void onViewCreated(RequirementsContract.View view) {
        this.view = view;
        // The view is stored before display so later calls can reach it; the list is shown exactly
        // as passed in.
        this.view.displayRequirements(requirements);
    }

    @Override
    public void onRequirementsNextButtonClick() {
        if (useCase != null) {
            useCase.onRequirementsNextButtonClick(this);
        }
    }
}
