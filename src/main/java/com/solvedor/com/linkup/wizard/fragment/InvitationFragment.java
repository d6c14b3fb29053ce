/*
 * Shows a single invitation passed in through the fragment arguments and reports the user's
 * answer. onCreate reads the serialized MduInvite, builds the apartment label by putting the
 * invite's apartment number into a looked-up string, and keeps the invite name. onViewCreated
 * writes both into the layout and attaches the two buttons to onClick. onClick forwards the invite
 * to the listener set with setActionListener; if no listener is set, taps do nothing.
 */
package com.solvedor.com.linkup.wizard.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvedor.com.R;
import com.solvedor.com.fragment.BaseAppCompatFragment;
import com.solvedor.com.models.MduInvite;

public class InvitationFragment extends BaseAppCompatFragment implements View.OnClickListener {

    /**
     * Bundle key that newInstance writes and onCreate reads; both must use the same key.
     */
    private static final String EXTRA_MDU_INVITE = "mdu_invite_fragment.extra_mdu_invite";
    /**
     * Token replaced by the apartment number. For example, with number 12 the text "Apt
     * __APARTMENTNUMBER__" becomes "Apt 12"; String.replace swaps every occurrence of the token.
     */
    private static final String DIGIT_PLACEHOLDER = "__APARTMENTNUMBER__";

    /**
     * Kept in a plain field, not in the arguments, so a fragment the system re-creates has a null
     * listener until setActionListener is called again.
     */
    private OnInvitationActionListener mActionListener;
    private MduInvite mMduInvite;
    private String mApartmentNumber;
    private String mMduInviteTitle;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameter.
     *
     * @param invite {@link MduInvite}.
     * @return A new instance of fragment InvitationFragment.
     */
    public static InvitationFragment newInstance(MduInvite invite) {
        InvitationFragment fragment = new InvitationFragment();
        Bundle args = new Bundle();
        args.putSerializable(EXTRA_MDU_INVITE, invite);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without the key all three fields stay null, and onViewCreated then sets null texts.
        if (args != null && args.containsKey(EXTRA_MDU_INVITE)) {
            mMduInvite = (MduInvite) args.getSerializable(EXTRA_MDU_INVITE);
            mApartmentNumber = getAppString("linkup_wizard_mdu_invitation_apartment_number");
            // The number is turned into text with String.valueOf before replacement, so its type
            // does not matter to the label.
            mApartmentNumber = mApartmentNumber.replace(DIGIT_PLACEHOLDER, String.valueOf(mMduInvite.getApartmentNumber()));
            mMduInviteTitle = mMduInvite.getName();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.new_linkup_fragment_invitation, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ((TextView) view.findViewById(R.id.fragment_invitation_apartment_number)).setText(mApartmentNumber);
        ((TextView) view.findViewById(R.id.fragment_invitation_community_name)).setText(mMduInviteTitle);

        View buttonIgnore = view.findViewById(R.id.fragment_invitation_button_ignore);
        buttonIgnore.setOnClickListener(this);
        View buttonAccept = view.findViewById(R.id.fragment_invitation_button_let_me_in);
        buttonAccept.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any other view id falls through and nothing happens.
        switch (v.getId()) {
            case R.id.fragment_invitation_button_ignore:
                rejectMduInvite();
                break;
            case R.id.fragment_invitation_button_let_me_in:
                // Accept hands the tapped view on to the listener; ignore sends only the invite.
                acceptMduInvite(v);
                break;
        }
    }


    /**
     * Receives the user's answer to the invitation shown by this fragment.
     */
    public interface OnInvitationActionListener {

        /**
         * Both callbacks receive the invite this page was created with.
         */
        void onAcceptInvitation(MduInvite invite, View view);

        void onIgnoreInvitation(MduInvite invite);
    }

    public void setActionListener(OnInvitationActionListener actionListener) {
        this.mActionListener = actionListener;
    }

    private void acceptMduInvite(View view) {
        // With no listener registered, the tap is silently dropped.
        if (mActionListener != null) {
            mActionListener.onAcceptInvitation(mMduInvite, view);
        }
    }

    private void rejectMduInvite() {
        if (mActionListener != null) {
            mActionListener.onIgnoreInvitation(mMduInvite);
        }
    }

}
