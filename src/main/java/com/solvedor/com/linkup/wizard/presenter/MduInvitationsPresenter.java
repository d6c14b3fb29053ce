/*
 * Shows the MDU invitations given at construction and passes the user's accept or ignore-all
 * choice on to the use case. The view is attached in onViewCreated, and each use-case call is
 * skipped when the use case is null.
 */
package com.solvedor.com.linkup.wizard.presenter;

import android.support.annotation.NonNull;

import com.solvedor.com.linkup.wizard.contract.MduInvitationsContract;
import com.solvedor.com.models.MduInvite;

import java.util.List;

/**
 * Presenter which handle business logic of fragment which displays list of received MDU invitations.
 *
 */
public class MduInvitationsPresenter extends BaseLinkupWizardPresenter<MduInvitationsContract.View, MduInvitationsContract.UseCase> implements MduInvitationsContract.Presenter {

    private final List<MduInvite> invitations;

    public MduInvitationsPresenter(@NonNull MduInvitationsContract.UseCase useCase, List<MduInvite> invitations) {
        super(useCase);

        this.invitations = invitations;
    }

    @Override
    public void onViewCreated(MduInvitationsContract.View view) {
        this.view = view;
        this.view.displayMduInvitations(invitations);
        // The list is displayed before the use case is asked to clear the MDU invitation, so the
        // screen shows what was passed to the constructor.
        if (useCase != null) {
            useCase.clearMduInvitation();
        }
    }

    @Override
    public void onAllInvitationsIgnored() {
        if (useCase != null) {
            useCase.onAllInvitationsIgnored();
        }
    }

    @Override
    public void onInvitationAccepted(MduInvite mduInvite) {
        if (useCase != null) {
            useCase.onInvitationAccepted(mduInvite);
        }
    }
}
