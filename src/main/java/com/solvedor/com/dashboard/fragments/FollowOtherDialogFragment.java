/*
 * Shows a title-less dialog that lists follow-me sessions as a horizontal row of avatars, with a
 * positive and a negative button. getInstance packs the sessions and a started flag into the
 * fragment arguments, and onCreateView reads them back. It then picks the start or stop texts and
 * hands the sessions to the inner adapter, which keeps only entries whose user and contact are
 * both present. Clicks reach the host only when the attached context implements the listener. The
 * negative button just dismisses the dialog, while the positive button leaves any dismissal to the
 * listener.
 */
package com.solvedor.com.dashboard.fragments;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.solvedor.com.R;
import com.solvedor.com.db.dao.LocalizedStringDao;
import com.solvedor.com.helper.AvatarUtils;
import com.solvedor.com.models.Contact;
import com.solvedor.com.models.FollowMe;
import com.solvedor.com.models.enums.FollowMeType;
import com.solvedor.com.view.AppCompatButtonCustom;
import com.solvedor.com.view.TextViewCustom;

import java.util.ArrayList;

public class FollowOtherDialogFragment extends DialogFragment {

  /**
   * getInstance and onCreateView must use the same keys, or the arguments read back as null and
   * false.
   */
  private static final String ARGUMENT_KEY_CONTACTS = "argument_key_contacts";
  private static final String ARGUMENT_KEY_IS_STARTED = "argument_key_is_started";

  /**
   * Assigned only in onAttach, and only when the host implements the interface. While it is null,
   * the positive button and session taps do nothing.
   */
  @Nullable
  private FollowOtherDialogListener dialogListener;

  public interface FollowOtherDialogListener {
    void onPositiveButtonClick();
    void onSessionClick(int sessionId, FollowMeType type);
  }

  /**
   * Values go into the arguments Bundle rather than fields, so they are restored when the system
   * recreates the fragment.
   */
  public static FollowOtherDialogFragment getInstance(ArrayList<FollowMe> contacts, boolean isStarted) {
    Bundle args = new Bundle();
    args.putSerializable(ARGUMENT_KEY_CONTACTS, contacts);
    args.putBoolean(ARGUMENT_KEY_IS_STARTED, isStarted);

    FollowOtherDialogFragment fragment = new FollowOtherDialogFragment();
    fragment.setArguments(args);

    return fragment;
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);

    if (context instanceof FollowOtherDialogListener) {
      this.dialogListener = (FollowOtherDialogListener) context;
    }
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Called in onCreate because the style must be set before onCreateDialog builds the dialog.
    setStyle(R.style.FollowOther_Dialog, R.style.FollowOther_Dialog);
  }

  @Override
  public @Nullable View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.dialog_fragment_follow_other, container, false);

    // A missing flag defaults to false, which selects the start texts.
    boolean isStarted = getArguments().getBoolean(ARGUMENT_KEY_IS_STARTED, false);
    LocalizedStringDao dao = container == null ? new LocalizedStringDao() : new LocalizedStringDao(container.getContext());
    rootView.findViewById(R.id.button_negative).setOnClickListener(this::onClick);
    AppCompatButtonCustom buttonPositive = rootView.findViewById(R.id.button_positive);
    buttonPositive.setOnClickListener(this::onClick);
    // A true flag selects the end or stop keys for all three texts, for example
    // end_follow_me_button on the positive button. A false flag selects the start keys.
    buttonPositive.setText(isStarted ? dao.getMessage("end_follow_me_button") : dao.getMessage("start_follow_me_button"));

    TextViewCustom sessionTitle = rootView.findViewById(R.id.session_title);
    sessionTitle.setText(isStarted ? dao.getMessage("stop_follow_me_alert_title") :
        dao.getMessage("start_follow_me_alert_title"));
    TextViewCustom sessionDescription = rootView.findViewById(R.id.session_description);
    sessionDescription.setText(isStarted ? dao.getMessage("stop_follow_me_alert_descr") :
        dao.getMessage("start_follow_me_alert_descr"));

    // The Bundle returns a plain Serializable, so the cast is unchecked. A null result is passed
    // through, and the adapter treats it as an empty list.
    @SuppressWarnings("unchecked")
    ArrayList<FollowMe> sessions = (ArrayList<FollowMe>) getArguments().getSerializable(ARGUMENT_KEY_CONTACTS);
    RequestsSessionsAdapter adapter = new RequestsSessionsAdapter(sessions);

    RecyclerView recyclerView = rootView.findViewById(R.id.recycler_view);
    recyclerView.setLayoutManager(new LinearLayoutManager(rootView.getContext(), LinearLayoutManager.HORIZONTAL, false));
    recyclerView.setAdapter(adapter);
    recyclerView.setHasFixedSize(true);

    return rootView;
  }

  @Override
  public @NonNull
  Dialog onCreateDialog(Bundle savedInstanceState) {
    Dialog dialog = super.onCreateDialog(savedInstanceState);
    // Removes the window title. The layout's own session_title view shows the heading instead.
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    return dialog;
  }

  /**
   * Both buttons share this handler and are told apart by view id.
   */
  private void onClick(View view) {
    int id = view.getId();
    switch (id) {
      case R.id.button_positive:
        if (dialogListener != null) {
          // The dialog is not dismissed here; closing it after a positive click is left to the
          // listener.
          dialogListener.onPositiveButtonClick();
        }
        break;
      case R.id.button_negative:
        dismiss();
        break;
      default:
        // do nothing
    }
  }

  class SessionHolder extends RecyclerView.ViewHolder {
    final ImageView avatar;

    SessionHolder(View view) {
      super(view);
      avatar = view.findViewById(R.id.avatar);
    }
  }

  class RequestsSessionsAdapter extends RecyclerView.Adapter<SessionHolder> {
    /**
     * The initial capacity of 1 is only a sizing hint. The list grows with every accepted request.
     */
    private final ArrayList<FollowMe> sessions = new ArrayList<>(1);

    RequestsSessionsAdapter(ArrayList<FollowMe> requests) {
      if (requests != null) {
        for (FollowMe request : requests) {
          // This filter is what lets onBindViewHolder call getUser().getContact() without null
          // checks. An input of three requests with one missing contact yields two avatars.
          if (request.getUser() != null && request.getUser().getContact() != null) {
            sessions.add(request);
          }
        }
      }
    }

    @Override
    public SessionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      LayoutInflater inflater = LayoutInflater.from(parent.getContext());
      View view = inflater.inflate(R.layout.item_contact_avatar_40dp, parent, false);
      return new SessionHolder(view);
    }

    @Override
    public void onBindViewHolder(SessionHolder holder, int position) {
      // The session is captured as final so the click lambda reports this row's id and type even
      // if the holder is recycled later.
      final FollowMe session = sessions.get(position);
      Contact contact = session.getUser().getContact();
      boolean hasAvatar = contact.hasAvatar();
      String avatarUrl = contact.getAvatarUrl();
      String personName = contact.fullName();
      AvatarUtils.displayAvatar(hasAvatar, avatarUrl, holder.avatar, personName);

      holder.itemView.setOnClickListener(item -> {
        if (dialogListener != null) {
          // The listener gets the session's id and type, not the contact, so the host must resolve
          // the session itself.
          dialogListener.onSessionClick(session.getId(), session.getType());
        }
      });
    }

    @Override
    public int getItemCount() {
      return sessions.size();
    }
  }
}
