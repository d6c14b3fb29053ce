package com.solvedor.com.eventbus;

/**
 * Posted when a follow-me invitation was accepted; carries the follow-me id.
 */
public class AcceptInvitationWSE extends WebServiceEvent {

    private final Integer mId;

    public AcceptInvitationWSE(Integer id) {
        super(null);
        mId = id;
    }

    public Integer getId() {
        return mId;
    }
}
