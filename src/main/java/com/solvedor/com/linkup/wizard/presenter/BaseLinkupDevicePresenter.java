/*
 * Presents the device link-up progress screen: button taps go to the use case, and each finished
 * phase animation makes the view show that phase's text. Phase texts come from a table that a
 * subclass builds on first use, with a fallback key for phases missing from it. When phase five
 * ends, the flow finishes with the success message or, if setResidentMessage was given a non-empty
 * text, with the new-resident dialog instead.
 */
package com.solvedor.com.linkup.wizard.presenter;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.SparseArray;

import com.solvedor.com.linkup.wizard.contract.LinkupDeviceContract;

public abstract class BaseLinkupDevicePresenter extends
        BaseReLinkupPresenter<LinkupDeviceContract.View, LinkupDeviceContract.UseCase> implements
        LinkupDeviceContract.Presenter {

    protected static final int PHASE_ONE = 1;
    protected static final int PHASE_TWO = 2;
    protected static final int PHASE_THREE = 3;
    protected static final int PHASE_FOUR = 4;
    protected static final int PHASE_FIVE = 5;
    protected static final String DEFAULT_LINKUP_PHASE_DESCRIPTION =
            "linkup_wizard_if_no_description_for_phase";

    /**
     * Shown by displaySuccessLinkup when phase five ends with no resident message; subclasses may
     * replace it.
     */
    protected String successMessage = "device_has_been_installed";

    /**
     * Built lazily by getLinkupPhaseDescription, which calls generatePhasesDescription only while
     * this is still null.
     */
    private SparseArray<String> phasesDescription;

    private String residentMessage;

    public BaseLinkupDevicePresenter(@NonNull LinkupDeviceContract.UseCase linkUpUseCase) {
        super(linkUpUseCase);
    }

    @Override
    public void onConfirmSuccessLinkup() {
        if (useCase != null) {
            useCase.onConfirmSuccessLinkup();
        }
    }

    @Override
    public void onCancelLinkupClick() {
        if (useCase != null) {
            useCase.onCancelLinkupClick();
        }
    }

    @Override
    public void onRetryLinkupClick() {
        if (useCase != null) {
            useCase.onRetryLinkupClick();
        }
    }

    @Override
    public void onLinkupPhaseAnimationEnd(int phaseState) {
        if (view != null) {
            // The description is shown for every phase, phase five included, before the final
            // screen is chosen.
            view.displayLinkupPhaseDescription(getLinkupPhaseDescription(phaseState));

            if (phaseState == PHASE_FIVE) {
                // A null and an empty resident message both count as absent, so either leads to
                // the success screen.
                if (TextUtils.isEmpty(residentMessage)) {
                    view.displaySuccessLinkup(successMessage);
                } else {
                    view.showNewResidentDialog(residentMessage);
                }
            }
        }
    }

    /**
     * A non-empty text here switches the end of phase five from the success screen to the
     * new-resident dialog.
     */
    void setResidentMessage(String residentMessage) {
        this.residentMessage = residentMessage;
    }

    private String getLinkupPhaseDescription(int linkupPhase) {
        if (phasesDescription == null) {
            phasesDescription = generatePhasesDescription();
        }

        // A phase missing from the table, such as 7 when the table holds 1 to 5, gets
        // DEFAULT_LINKUP_PHASE_DESCRIPTION.
        return phasesDescription.get(linkupPhase, DEFAULT_LINKUP_PHASE_DESCRIPTION);
    }

    protected abstract SparseArray<String> generatePhasesDescription();

    protected abstract int getLinkupPhaseByCommand(String command);
}
