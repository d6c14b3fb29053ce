/*
 * Contract for the screen that runs the link-up itself. The view animates numbered phases, shows
 * phase descriptions, errors or a success message, and can block back navigation. Cancel, retry
 * and success confirmation pass from the presenter to the use case, which also learns the device's
 * home and when link-up has started.
 */
package com.solvedor.com.linkup.wizard.contract;

import com.solvedor.com.linkup.wizard.fragment.ReLinkupView;
import com.solvedor.com.linkup.wizard.presenter.ReLinkupPresenter;
import com.solvedor.com.linkup.wizard.usecase.ReLinkupUseCase;

public interface LinkupDeviceContract {

    interface Presenter extends ReLinkupPresenter<LinkupDeviceContract.View> {

        /**
         * Reports the end of a phase animation with the same phase number that was given to
         * animateLinkupPhase.
         */
        void onLinkupPhaseAnimationEnd(int linkupPhase);

        void onConfirmSuccessLinkup();

        void onCancelLinkupClick();

        void onRetryLinkupClick();

        void onViewHidden();
    }

    interface View extends ReLinkupView<LinkupDeviceContract.Presenter> {

        void setBackNavigationAvailability(boolean available);

        void animateLinkupPhase(int linkupPhase);

        void displayLinkupError(String errorMessage);

        void displaySuccessLinkup(String message);

        void displayLinkupPhaseDescription(String description);
    }

    interface UseCase extends ReLinkupUseCase {

        void onCancelLinkupClick();

        void onRetryLinkupClick();

        void onConfirmSuccessLinkup();

        void setDeviceHome(int homeId);

        void onLinkupStarted();
    }
}
