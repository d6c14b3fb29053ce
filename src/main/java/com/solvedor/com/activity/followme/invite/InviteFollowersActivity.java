/*
 * Lets the user choose who to invite as followers of a Follow Me session, then sends the
 * invitations. On creation it requests the trustee list from the web helper. When an existing
 * session id was passed in, it also subscribes to the sessions repository for that session's
 * invitations. The two results arrive independently, and mergeContacts rebuilds the adapter list
 * once both flags are set, or once trustees arrive when there is no session. Pressing the button
 * collects the chosen, unlocked rows. With a session id they are invited at once; otherwise the
 * activity binds FollowMeService, registers a reply Messenger, starts a session and invites when
 * the service reports the new id. The invite response triggers SMS invites, sets result code 546
 * and finishes the screen.
 */
package com.solvedor.com.activity.followme.invite;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.android.gms.maps.model.LatLng;
import com.solvedor.com.R;
import com.solvedor.com.SftyApplication;
import com.solvedor.com.activity.followme.BaseFollowMeActivity;
import com.solvedor.com.helper.AppPermissionsHelper;
import com.solvedor.com.helper.AvatarUtils;
import com.solvedor.com.helper.SmsHelper;
import com.solvedor.com.models.Contact;
import com.solvedor.com.models.FollowMeInvitation;
import com.solvedor.com.models.Trustee;
import com.solvedor.com.service.FollowMeService;
import com.solvedor.com.service.retrofit.WebServiceConstants;
import com.solvedor.com.service.retrofit.helper.FollowMeWebHelper;
import com.solvedor.com.service.retrofit.helper.TrusteeWebHelper;
import com.solvedor.com.service.retrofit.response.ContactsResponse;
import com.solvedor.com.service.retrofit.response.TrusteesResponse;
import com.solvedor.com.storage.repositories.FollowMeSessionsRepository;
import com.solvedor.com.view.DividerItemDecoration;

import io.reactivex.Notification;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.subjects.BehaviorSubject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class InviteFollowersActivity extends BaseFollowMeActivity implements View.OnClickListener {

    /**
     * Contacts taken from the trustee response; stays null until that response arrives, and
     * mergeContacts then leaves the trustee section empty.
     */
    private List<Contact> mTrusteeContacts;
    /**
     * Contacts returned by the picker screen; each new pick replaces the whole list rather than
     * adding to it.
     */
    private List<Contact> mPhoneContacts;
    /**
     * Contacts of the session's existing invitations; null when no session id was passed or the
     * repository has not yet emitted. Their ids drive the trustee lock and their phones are sent
     * to the picker.
     */
    private List<Contact> mFollowers;
    /**
     * Contacts to invite once a new session starts; later overwritten by the contacts in the
     * invite response, which are the ones that receive the SMS invites.
     */
    private List<Contact> mInvitedFollowers = new ArrayList<>(1);

    private Adapter mAdapter;
    /**
     * Subscription to the repository's invitations subject, disposed before resubscribing and in
     * onDestroy.
     */
    private Disposable mDisposable;

    // Variable, that shows status of receiving a trustee list
    private boolean mIsTrusteesReceived;

    // Variable, that shows status of receiving a followers list
    private boolean mIsFollowersReceived;

    // Id of Follow Me session
    private int mFollowMeId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_invite_followers);
        initToolbar(R.id.toolbar_main_layout, getAppString("setup"));

        // Both flags start false; the progress dialog opened below is dismissed only after the
        // trustee response and, for an existing session, the followers have both arrived.
        mIsFollowersReceived = false;
        mIsTrusteesReceived = false;

        // Phone contacts can be invited too, so the contacts permission is asked for up front.
        AppPermissionsHelper.askPermissionContacts(this, false);

        // -1 marks a brand-new setup: no followers are loaded, and pressing the button starts a
        // session through FollowMeService before inviting.
        mFollowMeId = getIntent().getIntExtra("extra_follow_me_session_id", -1);

        mAdapter = new Adapter();

        RecyclerView list = findViewById(R.id.activity_invite_followers_list);
        list.addItemDecoration(new DividerItemDecoration(this, 1));
        list.setItemAnimator(new DefaultItemAnimator());
        list.setHasFixedSize(true);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(mAdapter);

        // The distance toggle is shown but made unclickable, so it cannot be changed from this
        // screen.
        ToggleButton followDistance = findViewById(R.id.activity_invite_followers_toggle);
        followDistance.setClickable(false);

        findViewById(R.id.activity_invite_followers_btn).setOnClickListener(this);

        showProgressDialog();
        // The trustee list comes back asynchronously through onResponse with KEY_ON_TRUSTEES.
        TrusteeWebHelper.fetchTrusteeList();

        // Only an existing session has followers to load; without one, onResponse merges as soon
        // as the trustees arrive.
        if (mFollowMeId != -1) {
            subscribeToRepository();
        }
    }

    /**
     * Loads the session's current invitations and hands their contacts to onFollowersReceived on
     * the main thread. The subscription is made before fetchAllSessions, so the fresh emission is
     * not missed.
     */
    private void subscribeToRepository() {
        FollowMeSessionsRepository repository = FollowMeSessionsRepository.getInstance();
        BehaviorSubject<Notification<List<FollowMeInvitation>>> invitationsSubject = repository.getSubjectMyInvitations();
        // Skip the already cached value so that only the fresh result is handled
        final int skip = invitationsSubject.getValue() == null ? 0 : 1;
        // A previous subscription is disposed so repeated calls never leave two subscribers
        // feeding onFollowersReceived.
        if (mDisposable != null) {
            mDisposable.dispose();
        }
        mDisposable = invitationsSubject
                .skip(skip)
                .map(new Function<Notification<List<FollowMeInvitation>>, List<FollowMeInvitation>>() {
                    @Override
                    public List<FollowMeInvitation> apply(@NonNull Notification<List<FollowMeInvitation>> listNotification) throws Exception {
                        // Any notification that is not onNext is reported through
                        // onServerResponseError and turned into an empty list. The chain therefore
                        // continues, and the followers flag is still set.
                        if (listNotification.isOnNext()) {
                            return listNotification.getValue();
                        } else {
                            onServerResponseError(listNotification.getError());
                            return Collections.emptyList();
                        }
                    }
                })
                .flatMap(new Function<List<FollowMeInvitation>, ObservableSource<List<Contact>>>() {
                    @Override
                    public ObservableSource<List<Contact>> apply(@NonNull List<FollowMeInvitation> followMeInvitations) throws Exception {
                        return extractContacts(followMeInvitations);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<Contact>>() {
                    @Override
                    public void accept(@NonNull List<Contact> contacts) throws Exception {
                        onFollowersReceived(contacts);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        onServerResponseError(throwable);
                    }
                });
        // Triggers the load whose result reaches the subscriber above.
        repository.fetchAllSessions();
    }

    @Override
    public void onResponse(int requestCode, Bundle data) {
        super.onResponse(requestCode, data);

        switch (requestCode) {
            case WebServiceConstants.KEY_ON_TRUSTEES: {

                // When the response has no trustee list, mTrusteeContacts keeps its previous
                // value.
                TrusteesResponse trusteesResponse = (TrusteesResponse) data.getSerializable("extra_response");

                if (trusteesResponse.getMyTrustees() != null) {
                    mTrusteeContacts = new ArrayList<>();
                    for (Trustee trustee : trusteesResponse.getMyTrustees()) {
                        mTrusteeContacts.add(trustee.getContact());
                    }
                }

                mIsTrusteesReceived = true;
                // Merges only once the followers are in as well, or at once when there is no
                // session and so no followers to wait for; otherwise onFollowersReceived does the
                // merge.
                if (mIsFollowersReceived || mFollowMeId == -1) {
                    mergeContacts();
                    dismissProgressDialog();
                }

                break;
            }
            case WebServiceConstants.KEY_ON_INVITE_FOLLOWERS: {
                // The contacts in the response become the SMS recipients. A null response or list
                // skips the SMS, but the screen still finishes.
                ContactsResponse contactsResponse = (ContactsResponse) data.getSerializable("extra_response");
                if (contactsResponse != null && contactsResponse.getContacts() != null) {
                    mInvitedFollowers = contactsResponse.getContacts();
                    onFollowersInvited(false);
                }

                // Result code 546 is returned to the caller on every invite response, whether or
                // not contacts came back.
                setResult(546);
                finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_invite_followers_btn: {
                // Without a session, the chosen contacts are kept in mInvitedFollowers and invited
                // by onFollowMeStarted after the service starts the session. With a session, they
                // are invited at once.
                if (mFollowMeId == -1) {
                    mInvitedFollowers = prepareContacts();
                    showProgressDialog();
                    doBindService();
                } else {
                    showProgressDialog();
                    FollowMeWebHelper.inviteFollowers(mFollowMeId, prepareContacts());
                }

                break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // Result of the picker opened by navigateToInviteFollowMeContactsActivity with the
            // same request code 32765.
            case 32765: {
                if (resultCode == RESULT_OK) {
                    @SuppressWarnings("unchecked")
                    List<Contact> contacts = (List<Contact>) data.getExtras().getSerializable("extra_contacts");
                    if (contacts != null) {
                        for (Contact contact : contacts) {
                            // Type 1 makes the adapter show each picked contact as a removable
                            // phone contact row. Being chosen and unlocked lets prepareContacts
                            // include it.
                            contact.setType(1);
                            contact.setChosen(true);
                        }
                        // Replaces any earlier picks and rebuilds the list right away.
                        mPhoneContacts = contacts;
                        mergeContacts();
                    }
                }

                break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mDisposable != null) {
            mDisposable.dispose();
        }
        // doUnbindService does nothing when no bind was made.
        doUnbindService();
    }

    /**
     * Turns a list of invitations into one list of their non-null contacts. toList emits a single
     * list, so an empty input still yields one empty list.
     */
    @NonNull
    private Observable<List<Contact>> extractContacts(List<FollowMeInvitation> followMeInvitations) {
        return Observable.fromIterable(followMeInvitations)
                .filter(new Predicate<FollowMeInvitation>() {
                    @Override
                    public boolean test(@NonNull FollowMeInvitation followMeInvitation) throws Exception {
                        return followMeInvitation.getContact() != null;
                    }
                })
                .map(new Function<FollowMeInvitation, Contact>() {
                    @Override
                    public Contact apply(@NonNull FollowMeInvitation followMeInvitation) throws Exception {
                        return followMeInvitation.getContact();
                    }
                })
                .toList()
                .toObservable();
    }

    /**
     * Counterpart of the trustee branch in onResponse: whichever of the two results arrives second
     * does the merge and dismisses the dialog.
     */
    private void onFollowersReceived(List<Contact> followers) {
        mFollowers = followers;
        mIsFollowersReceived = true;
        if (mIsTrusteesReceived) {
            mergeContacts();
            dismissProgressDialog();
        }
    }

    /**
     * Collects the adapter rows that are chosen and not locked. Locked rows are people already
     * invited, so they are never sent again. Phone rows removed with the delete icon are gone from
     * the adapter list and so are left out.
     */
    private ArrayList<Contact> prepareContacts() {
        ArrayList<Contact> contacts = new ArrayList<>();

        for (Contact contact : mAdapter.mContacts) {
            if (!contact.isLocked() && contact.isChosen()) {
                contacts.add(contact);
            }
        }

        return contacts;
    }

    /**
     * Picks the existing followers without an app user id (null or 0) whose phone is set and not
     * "0". Each is marked locked, chosen and type 1, so it shows as a phone row that can be
     * neither deleted nor re-invited. The follower objects themselves are changed.
     */
    private List<Contact> getOnlyNotSftyContacts() {
        List<Contact> contacts = new ArrayList<>();

        if (mFollowers != null) {
            for (Contact contact : mFollowers) {
                if ((contact.getUserId() == null || contact.getUserId().equals(0)) && (contact.getPhone() != null && !contact.getPhone().equals("0"))) {
                    contact.setLocked(true);
                    contact.setChosen(true);
                    contact.setType(1);
                    contacts.add(contact);
                }
            }
        }

        return contacts;
    }

    /**
     * Rebuilds the whole adapter list in a fixed order: trustee separator (type 2), trustees,
     * contact separator (type 3), existing non-app followers, then picked phone contacts. Because
     * the list is rebuilt from the fields, a row deleted from the adapter reappears here if it is
     * still in mPhoneContacts.
     */
    private void mergeContacts() {
        List<Contact> contacts = new ArrayList<>();

        // Add trustee separator
        Contact trusteeSeparator = new Contact();
        trusteeSeparator.setType(2);
        // Separator names are keys looked up in mLocalizedStrings when the row is bound.
        trusteeSeparator.setFullName("trustees");
        trusteeSeparator.setIcon(R.drawable.select_trustee);
        contacts.add(trusteeSeparator);

        // Add trustee contacts
        if (mTrusteeContacts != null) {
            contacts.addAll(mTrusteeContacts);
        }

        // Add contact separator
        Contact sftyContact = new Contact();
        sftyContact.setType(3);
        sftyContact.setFullName("add_contact");
        sftyContact.setIcon(R.drawable.contacts);
        contacts.add(sftyContact);


        if (mFollowers != null) {
            contacts.addAll(getOnlyNotSftyContacts());
        }

        // Add selected phone contacts
        if (mPhoneContacts != null) {
            contacts.addAll(mPhoneContacts);
        }


        mAdapter.mContacts = contacts;
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void refresh() {

    }

    /**
     * Returns true when a follower of the session has the given id; the adapter uses it to lock
     * trustees who are already followers. A null id or no followers yields false.
     */
    private boolean phoneContains(Integer id) {
        if (id == null || mFollowers == null) {
            return false;
        } else {
            for (Contact contact : mFollowers) {
                if (contact.getId().equals(id)) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Opens the contact picker, passing the followers' phones as extra_phones when there are any.
     * The result comes back in onActivityResult under request code 32765.
     */
    private void navigateToInviteFollowMeContactsActivity() {
        Intent intent = new Intent(this, InviteFollowMeContactsActivity.class);

        if (mFollowers != null && !mFollowers.isEmpty()) {
            final ArrayList<String> phones = new ArrayList<>(mFollowers.size());
            for (Contact contact : mFollowers) {
                phones.add(contact.getPhone());
            }
            intent.putExtra("extra_phones", phones);
        }

        startActivityForResult(intent, 32765);
    }

    /**
     * Shows mContacts using each contact's type as the view type: 0 trustee, 1 phone contact, and
     * 2 and 3 separators that share one layout.
     */
    private class Adapter extends RecyclerView.Adapter<Adapter.BaseViewHolder> {
        private static final int VIEW_TYPE_TRUSTEE = 0;
        private static final int VIEW_TYPE_PHONE_CONTACT = 1;
        private static final int VIEW_TYPE_TRUSTEE_SEPARATOR = 2;
        private static final int VIEW_TYPE_CONTACT_SEPARATOR = 3;

        /**
         * Replaced as a whole by mergeContacts; the row holders and prepareContacts read it and
         * change it in place.
         */
        private List<Contact> mContacts = new ArrayList<>(0);

        @Override
        public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;
            switch (viewType) {
                case VIEW_TYPE_TRUSTEE: {
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_invite_trustee, parent, false);
                    return new TrusteeViewHolder(view);
                }
                case VIEW_TYPE_PHONE_CONTACT: {
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_invite_contact, parent, false);
                    return new PhoneContactViewHolder(view);
                }
                case VIEW_TYPE_TRUSTEE_SEPARATOR:
                case VIEW_TYPE_CONTACT_SEPARATOR: {
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_invite_followers_divider, parent, false);
                    return new SeparatorViewHolder(view);
                }
            }

            // Reached only for a type outside 0 to 3.
            return null;
        }

        @Override
        public void onBindViewHolder(BaseViewHolder holder, int position) {
            int viewType = holder.getItemViewType();
            Contact contact = mContacts.get(position);
            switch (viewType) {
                case VIEW_TYPE_TRUSTEE: {
                    TrusteeViewHolder trusteeViewHolder = (TrusteeViewHolder) holder;
                    trusteeViewHolder.name.setText(contact.getFullName());
                    // The app icon shows only for trustees with a non-zero user id.
                    trusteeViewHolder.sftyIcon.setVisibility(contact.getUserId() == null || contact.getUserId().equals(0) ? View.GONE : View.VISIBLE);
                    trusteeViewHolder.lockFrame.setVisibility(phoneContains(contact.getId()) ? View.VISIBLE : View.GONE);
                    // A trustee who is already a follower, or who is chosen, shows as checked.
                    // Only a trustee who is already a follower is stored as locked.
                    boolean isLocked = phoneContains(contact.getId());
                    // When the checked state changes, CompoundButton calls onCheckedChanged, which
                    // writes the new state into the chosen flag of the contact at this holder's
                    // position.
                    trusteeViewHolder.checkBox.setChecked(isLocked || contact.isChosen());
                    // The lock flag is stored on the contact at bind time, and prepareContacts
                    // later relies on it.
                    contact.setLocked(isLocked);

                    AvatarUtils.displayAvatar(contact.hasAvatar(), contact.getAvatarUrl(), trusteeViewHolder.avatar, contact.getFullName());

                    break;
                }
                case VIEW_TYPE_PHONE_CONTACT: {
                    PhoneContactViewHolder phoneContactViewHolder = (PhoneContactViewHolder) holder;
                    String fullName = contact.getFullName();
                    // Falls back to first and last name joined by a space when the full name is
                    // empty.
                    phoneContactViewHolder.name.setText(TextUtils.isEmpty(fullName) ? contact.getFirstName() + " " + contact.getLastName() : fullName);
                    phoneContactViewHolder.phone.setText(contact.getPhone());
                    // Locked phone rows are the existing followers added by
                    // getOnlyNotSftyContacts.
                    phoneContactViewHolder.lockFrame.setVisibility(contact.isLocked() ? View.VISIBLE : View.GONE);

                    AvatarUtils.displayAvatar(contact.hasAvatar(), contact.getAvatarUrl(), phoneContactViewHolder.avatar, contact.fullName());

                    break;
                }
                case VIEW_TYPE_TRUSTEE_SEPARATOR:
                case VIEW_TYPE_CONTACT_SEPARATOR: {
                    SeparatorViewHolder separatorViewHolder = (SeparatorViewHolder) holder;
                    separatorViewHolder.title.setText(mLocalizedStrings.getMessage(contact.getFullName()));
                    separatorViewHolder.title.setCompoundDrawablesWithIntrinsicBounds(contact.getIcon(), 0, 0, 0);
                    // Only the contact separator shows an arrow, and only it opens the picker when
                    // clicked.
                    separatorViewHolder.arrow.setVisibility(contact.getType() == VIEW_TYPE_CONTACT_SEPARATOR
                            ? View.VISIBLE : View.GONE);
                    break;
                }
            }
        }

        @Override
        public int getItemCount() {
            return mContacts.size();
        }

        @Override
        public int getItemViewType(int position) {
            return mContacts.get(position).getType();
        }

        class TrusteeViewHolder extends BaseViewHolder implements CompoundButton.OnCheckedChangeListener {
            private ImageView avatar;
            private ImageView sftyIcon;
            private TextView name;
            private CheckBox checkBox;
            private View lockFrame;

            public TrusteeViewHolder(View itemView) {
                super(itemView);
                avatar = itemView.findViewById(R.id.item_invite_trustee_iv_avatar);
                sftyIcon = itemView.findViewById(R.id.item_invite_trustee_iv_sfty);
                name = itemView.findViewById(R.id.item_invite_trustee_tv_name);
                checkBox = itemView.findViewById(R.id.item_invite_trustee_check_box);
                lockFrame = itemView.findViewById(R.id.item_invite_trustee_rl_lock);

                checkBox.setOnCheckedChangeListener(this);
            }

            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Stores the checkbox state on the contact so prepareContacts can read it; the
                // contact is looked up by the holder's current position.
                mContacts.get(getPosition()).setChosen(isChecked);
            }
        }

        class PhoneContactViewHolder extends BaseViewHolder implements View.OnClickListener {
            private ImageView avatar;
            private ImageView delete;
            private TextView name;
            private TextView phone;
            private View lockFrame;

            public PhoneContactViewHolder(View itemView) {
                super(itemView);
                avatar = itemView.findViewById(R.id.item_invite_contact_iv_avatar);
                delete = itemView.findViewById(R.id.item_invite_contact_iv_delete);
                name = itemView.findViewById(R.id.item_invite_contact_tv_name);
                phone = itemView.findViewById(R.id.item_invite_contact_tv_phone);
                lockFrame = itemView.findViewById(R.id.item_invite_contact_rl_lock);

                delete.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {
                // Removes the row's contact from the adapter list unless it is locked, so existing
                // followers stay. The activity's list fields are not changed.
                int position = getPosition();

                Contact contact = mContacts.get(position);
                if (!contact.isLocked()) {
                    mContacts.remove(contact);
                    notifyDataSetChanged();
                }
            }
        }

        class SeparatorViewHolder extends BaseViewHolder implements View.OnClickListener {
            private TextView title;
            private ImageView arrow;

            public SeparatorViewHolder(View itemView) {
                super(itemView);
                title = itemView.findViewById(R.id.item_invite_followers_divider_tv_title);
                arrow = itemView.findViewById(R.id.item_invite_followers_divider_iv_arrow);

                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {
                // Only the contact separator reacts; a click on the trustee separator does
                // nothing.
                int position = getPosition();

                Contact contact = mContacts.get(position);
                if (contact.getType() == VIEW_TYPE_CONTACT_SEPARATOR) {
                    navigateToInviteFollowMeContactsActivity();
                }
            }
        }

        public class BaseViewHolder extends RecyclerView.ViewHolder {
            public BaseViewHolder(View itemView) {
                super(itemView);
            }
        }
    }

    /**
     * Sends SMS invites to mInvitedFollowers only when the argument is false; the caller in
     * onResponse passes false.
     */
    private void onFollowersInvited(boolean shouldSendSms) {
        if (!shouldSendSms) {
            SmsHelper.getInstance().sendInviteSms(this, mInvitedFollowers);
        }
    }

    /**
     * Runs on the main thread when the service reports the new session id. It stores the id and
     * invites the contacts kept from onClick, and that response then reaches onResponse.
     */
    private void onFollowMeStarted(Integer followMeId) {

        mFollowMeId = followMeId;
        if (mInvitedFollowers != null) {
            showProgressDialog();
            FollowMeWebHelper.inviteFollowers(mFollowMeId, mInvitedFollowers);
        }
    }

    /**
     * Set when the service connects and cleared on disconnect or unbind; sendMessageToService does
     * nothing while it is null.
     */
    private Messenger mFollowMeService = null;
    /**
     * Set as soon as bindService is called, before any connection exists, so doUnbindService
     * unbinds even if no connection came up.
     */
    private boolean mIsBound;

    private void doBindService() {
        bindService(new Intent(this, FollowMeService.class), mConnection, Context.BIND_AUTO_CREATE);
        mIsBound = true;
    }

    private void doUnbindService() {
        if (mIsBound) {
            // If we have received the service, and hence registered with it, then now is the time to unregister.
            sendMessageToService(Message.obtain(null, FollowMeService.MSG_REMOVE_LISTENER));

            unbindService(mConnection);
            mIsBound = false;
            mFollowMeService = null;
        }
    }

    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // Register with MSG_ADD_LISTENER first so replies reach mMessenger, then ask the
            // service to start the session.
            mFollowMeService = new Messenger(service);

            sendMessageToService(Message.obtain(null, FollowMeService.MSG_ADD_LISTENER));

            startFollowMeSession();
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            // mIsBound stays true here, so onDestroy still unbinds.
            mFollowMeService = null;
        }
    };

    /**
     * This field must be declared before mMessenger, because field initializers run in source
     * order and mMessenger wraps this handler. MSG_FOLLOW_ME_ON_STARTED carries the new session id
     * as an Integer. MSG_SERVER_RESPONSE_ERROR carries a Throwable.
     */
    private final Handler mTimerHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {

            // Message types other than these two are ignored.
            switch (msg.what) {
                case FollowMeService.MSG_FOLLOW_ME_ON_STARTED:
                    onFollowMeStarted((Integer) msg.obj);
                    break;
                case FollowMeService.MSG_SERVER_RESPONSE_ERROR:
                    onServerResponseError((Throwable) msg.obj);
                    break;
            }
        }
    };

    /**
     * Attaches mMessenger as replyTo so the service can answer through mTimerHandler. Does nothing
     * when not connected, and a RemoteException is only printed.
     */
    private void sendMessageToService(Message msg) {
        if (mFollowMeService != null) {
            try {
                msg.replyTo = mMessenger;
                mFollowMeService.send(msg);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    private void startFollowMeSession() {
        // The location is read from the application at the moment the service connects.
        LatLng lastLocation = SftyApplication.fetchLastLocation();
        Intent startServiceIntent = new Intent(this, FollowMeService.class);
        // COMMAND_START_FOLLOW_ME_SESSION plus the last known location. The service replies through
        // the handler with MSG_FOLLOW_ME_ON_STARTED or MSG_SERVER_RESPONSE_ERROR.
        startServiceIntent.putExtra("extra_follow_me_service_start_command", FollowMeService.COMMAND_START_FOLLOW_ME_SESSION);
        startServiceIntent.putExtra("extra_location", lastLocation);
        startService(startServiceIntent);
    }

    /**
     * Messenger for communicating with the service.
     */
    private final Messenger mMessenger = new Messenger(mTimerHandler);
}
