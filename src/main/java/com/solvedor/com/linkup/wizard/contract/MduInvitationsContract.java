/*
 * Contract for handling MDU invitations. The view lists MduInvite items, and accepting one or
 * ignoring all passes from the presenter to the use case, which can also clear a stored
 * invitation.
 */
package com.solvedor.com.linkup.wizard.contract;

import com.solvedor.com.linkup.wizard.fragment.LinkupView;
import com.solvedor.com.linkup.wizard.presenter.LinkupWizardPresenter;
import com.solvedor.com.linkup.wizard.usecase.LinkupUseCase;
import com.solvedor.com.models.MduInvite;

import java.util.List;

public interface MduInvitationsContract {

    interface Presenter extends LinkupWizardPresenter<MduInvitationsContract.View> {

        void onInvitationAccepted(MduInvite mduInvite);

        void onAllInvitationsIgnored();
    }

    interface View extends LinkupView<MduInvitationsContract.Presenter> {

        void displayMduInvitations(List<MduInvite> mduInvites);
    }

    interface UseCase extends LinkupUseCase {

        void onInvitationAccepted(MduInvite mduInvite);

        void onAllInvitationsIgnored();

        void clearMduInvitation();
    }
}
