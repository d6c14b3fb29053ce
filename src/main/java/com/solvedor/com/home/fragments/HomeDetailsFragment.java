/*
 * Displays a home's details: a header showing either an apartment number and group name or a
 * default title, a device list, a horizontal strip of home contacts, an options menu and a dialog
 * for choosing an MDU invitation. It is a passive view for HomeDetailsContract: setPresenter
 * attaches the presenter, and lifecycle callbacks forward resume, stop and detach to it. All
 * display methods except showMduInviteAlert post their work to a main-thread handler, so callers
 * need not be on the UI thread. setPresenter has to run before onViewCreated, because the device
 * adapter captures mPresenter when it is built.
 */
package com.solvedor.com.home.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.solvedor.com.R;
import com.solvedor.com.fragment.BaseAppCompatFragment;
import com.solvedor.com.helper.AvatarUtils;
import com.solvedor.com.helper.ObjectHelper;
import com.solvedor.com.home.adapters.DeviceAdapter;
import com.solvedor.com.home.contracts.HomeDetailsContract;
import com.solvedor.com.models.Gateway;
import com.solvedor.com.models.HomeContact;
import com.solvedor.com.models.Imp;
import com.solvedor.com.models.MduInvite;
import com.solvedor.com.view.RoundedImageView;
import com.solvedor.com.view.TextViewCustom;

import java.util.List;

public class HomeDetailsFragment extends BaseAppCompatFragment implements
        HomeDetailsContract.DetailsView {

    /**
     * Bound to the main looper; views are touched only inside runnables posted here.
     */
    private final Handler mainThreadHandler = new Handler(Looper.getMainLooper());
    /**
     * Set only through setPresenter. Click lambdas read this field when they fire, while the
     * device adapter keeps the value it had in initRecyclerView.
     */
    private HomeDetailsContract.Presenter mPresenter;
    // Adapters
    private DeviceAdapter mDeviceAdapter;
    private HomeContactsAdapter homeContactsAdapter;

    private AppCompatTextView mAptNumber;
    private AppCompatTextView mDefaultHeader;
    private AppCompatTextView mGroupName;
    private TextViewCustom mSeeDetails;
    private RecyclerView rvHomeContacts;
    private TextViewCustom tvHomeContactsTitle;

    /**
     * Menu flags read only in onCreateOptionsMenu: mShowMenu gates the user group and the admin
     * submenu group, and mHasGateway gates the gateway submenu group. A change takes effect only
     * after invalidateOptionsMenu rebuilds the menu.
     */
    private boolean mShowMenu = false;
    private boolean mHasGateway = false;
    private RecyclerView mRecyclerView;

    public static HomeDetailsFragment getNewInstance() {
        return new HomeDetailsFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home_details, container, false);
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The display methods dereference the views and adapters created here, so they may run
        // only after this call.
        initViews(view);
        setHasOptionsMenu(true);
        // Keeps the menu hidden until showMenu, which turns menu visibility on for either value
        // and leaves group visibility to mShowMenu.
        setMenuVisibility(mShowMenu);
    }

    @Override
    public void onDetach() {
        // Detaches from the presenter before the fragment leaves its host.
        mPresenter.detachView();
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts the presenter on every resume; the matching stop is sent from onStop.
        mPresenter.onViewStarted();
    }

    @Override
    public void onStop() {
        mPresenter.onViewStopped();
        super.onStop();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Removes every item already in this menu, including ones added by others, so repeated
        // invalidations rebuild it from scratch instead of stacking copies.
        menu.clear();
        inflater.inflate(R.menu.menu_home_details, menu);
        menu.setGroupVisible(R.id.group_users, mShowMenu);

        MenuItem item = menu.findItem(R.id.settings);
        Menu subMenu = item.getSubMenu();

        // If the settings item has no submenu, only the top-level user group visibility is
        // applied.
        if (subMenu != null) {
            subMenu.setGroupVisible(R.id.group_for_admins, mShowMenu);
            subMenu.setGroupVisible(R.id.group_for_gateway, mHasGateway);
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void setPresenter(final HomeDetailsContract.Presenter presenter) {
        // A null presenter is never stored or attached; a toast is posted instead, and mPresenter
        // keeps its earlier value.
        if (presenter != null) {
            mPresenter = presenter;
            mPresenter.attachView(this);
        } else {
            mainThreadHandler.post(() ->
                    showToast(String.format(PRESENTER_IS_NULL_EXCEPTION, this.getClass().getSimpleName())));
        }
    }

    @Override
    public void showAlarmGroup(final String aptNumber, final String groupName) {
        // Shows the apartment and group lines with the details link and hides the default header.
        // showDefaultHeader does the exact reverse, so whichever ran last decides the header.
        mainThreadHandler.post(() -> {
            mAptNumber.setText(aptNumber);
            mAptNumber.setVisibility(View.VISIBLE);

            mGroupName.setText(groupName);
            mGroupName.setVisibility(View.VISIBLE);

            mSeeDetails.setVisibility(View.VISIBLE);

            mDefaultHeader.setText("");
            mDefaultHeader.setVisibility(View.GONE);
        });
    }

    @Override
    public void showDefaultHeader(final String title) {
        mainThreadHandler.post(() -> {
            mAptNumber.setText("");
            mAptNumber.setVisibility(View.GONE);

            mGroupName.setText("");
            mGroupName.setVisibility(View.GONE);

            mSeeDetails.setVisibility(View.GONE);

            mDefaultHeader.setText(title);
            mDefaultHeader.setVisibility(View.VISIBLE);
        });
    }

    @Override
    public void showDeviceList(final List<Imp> impList) {
        mainThreadHandler.post(() -> {
            mRecyclerView.setVisibility(View.VISIBLE);
            // Replaces the whole list and rebinds every row; single devices are handled by
            // addDeviceToList and removeDeviceFromList.
            mDeviceAdapter.setImpList(impList);
            mDeviceAdapter.notifyDataSetChanged();
        });
    }

    @Override
    public void showGateway(final Gateway gateway) {
        mainThreadHandler.post(() -> {
            // The flag is set on the main thread, then the menu is rebuilt so the gateway group
            // follows it. Without an activity the rebuild is skipped, but the flag still applies
            // to the next menu build.
            mHasGateway = gateway != null;
            mDeviceAdapter.setGateway(gateway);
            if (getActivity() != null) {
                getActivity().invalidateOptionsMenu();
            }
        });
    }

    @Override
    public void addDeviceToList(final Imp imp) {
        mainThreadHandler.post(() -> mDeviceAdapter.addDevice(imp));
    }

    @Override
    public void removeDeviceFromList(final int deviceId) {
        mainThreadHandler.post(() -> mDeviceAdapter.removeDevice(deviceId));
    }

    @Override
    public void showHomeContacts(final List<HomeContact> contacts, boolean itAdmin) {
        mainThreadHandler.post(() -> {
            // Admin status only toggles visibility of the title and the list; the contacts are
            // handed to the adapter either way.
            tvHomeContactsTitle.setVisibility(itAdmin ? View.VISIBLE : View.GONE);
            rvHomeContacts.setVisibility(itAdmin ? View.VISIBLE : View.GONE);
            homeContactsAdapter.setContacts(contacts);
        });

    }

    @Override
    public void showMenu(final boolean show) {
        mainThreadHandler.post(() -> {
            mShowMenu = show;
            // Menu visibility is turned on whatever show is; show itself only controls the user
            // and admin groups through mShowMenu.
            setMenuVisibility(true);
            if (getActivity() != null) {
                getActivity().invalidateOptionsMenu();
            }
        });
    }

    @Override
    public void showMduInvitations(final List<MduInvite> mduInvites) {
        mainThreadHandler.post(() -> mDeviceAdapter.setMduInvitations(mduInvites));
    }

    @Override
    public void showMduInviteAlert(final List<MduInvite> mduInvites) {
        // Runs directly rather than through the handler, so it must be called on the main thread;
        // without a view it does nothing.
        if (getView() != null) {
            AlertDialog.Builder alert = new AlertDialog.Builder(getView().getContext());
            alert.setTitle(getAppString("choose_group"));
            alert.setIcon(0);
            // Because the dialog is cancelable, a back press can close it without either presenter
            // callback being called.
            alert.setCancelable(true);

            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(getView().getContext(),
                    android.R.layout.select_dialog_singlechoice);
            for (MduInvite invite : mduInvites) {
                arrayAdapter.add(invite.getName());
            }

            // Item 0 starts checked, but onMduInvitationSelected fires only when the user taps an
            // item, so the presenter hears nothing of the preselected row unless it is tapped.
            // Taps map by index, e.g. the third row sends mduInvites.get(2).
            alert.setSingleChoiceItems(arrayAdapter, 0,
                    (dialog, which) ->
                            mPresenter.onMduInvitationSelected(mduInvites.get(which)));

            // Accept and ignore pass no invitation, so the presenter relies on the last selection
            // it received.
            alert.setPositiveButton(getAppString("button_yes"), (dialog, which) -> {
                dialog.dismiss();
                mPresenter.onMduInvitationAccepted();
            });
            alert.setNegativeButton(getAppString("ignore"), (dialog, which) -> {
                dialog.dismiss();
                mPresenter.onMduInvitationIgnored();
            });

            alert.create().show();
        }
    }

    @Override
    public void setLiveAloneVisible(final boolean show) {
        mainThreadHandler.post(() -> mDeviceAdapter.setShowLiveAlone(show));
    }

    @Override
    public void displayScanSmartDevicesProcess(final String statusDescription) {
        mainThreadHandler.post(() -> mDeviceAdapter.onScanSmartDevicesStateChanged(statusDescription));
    }

    @Override
    public void hideScanSmartDevicesProcess() {
        mainThreadHandler.post(() -> mDeviceAdapter.onStopScanSmartDevices());
    }

    private void initViews(final View view) {
        mAptNumber = view.findViewById(R.id.apt_number);
        mDefaultHeader = view.findViewById(R.id.default_header);
        mGroupName = view.findViewById(R.id.group_name);
        mSeeDetails = view.findViewById(R.id.see_details);
        // mPresenter is read at click time, not when the listener is set.
        mSeeDetails.setOnClickListener(v -> mPresenter.onSeeDetailsClick());

        initRecyclerView(view);

        initHomeContactsRecyclerView(view);
    }

    private void initRecyclerView(final View mainView) {
        // Receives mPresenter as it is at this moment; a presenter set later does not reach this
        // adapter.
        mDeviceAdapter = new DeviceAdapter(mPresenter);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mainView.getContext());

        mRecyclerView = mainView.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mDeviceAdapter);
        mRecyclerView.setHasFixedSize(true);
    }

    private void initHomeContactsRecyclerView(final View mainView) {
        homeContactsAdapter = new HomeContactsAdapter();

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mainView.getContext());
        // Contacts scroll sideways, one avatar after another, with the add item at the end.
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        rvHomeContacts = mainView.findViewById(R.id.rv_home_contacts);
        rvHomeContacts.setLayoutManager(mLayoutManager);
        rvHomeContacts.setAdapter(homeContactsAdapter);
        rvHomeContacts.setHasFixedSize(true);

        tvHomeContactsTitle = mainView.findViewById(R.id.tv_title_home_contacts);
    }

    /**
     * Inner class so the add item can reach the fragment's presenter. Rows are one avatar per
     * contact plus a trailing add button.
     */
    private class HomeContactsAdapter extends RecyclerView.Adapter<HomeContactHolder> {

        private static final int ITEM_TYPE_AVATAR = 1;
        private static final int ITEM_TYPE_PLUS = 2;

        private List<HomeContact> contacts;

        @NonNull
        @Override
        public HomeContactHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(viewType == ITEM_TYPE_AVATAR ? R.layout.item_home_contact :
                            R.layout.item_add_home_contact, parent, false);
            return new HomeContactHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull HomeContactHolder holder, int position) {
            // Holders are reused only within one view type, so the click listener set on the add
            // item never ends up on an avatar row.
            if (getItemViewType(position) == ITEM_TYPE_AVATAR) {
                HomeContact contact = contacts.get(position);

                boolean hasAvatar = contact.getContact().hasAvatar();
                String avatarUrl = contact.getContact().getAvatarUrl();
                String contactName = contact.getContact().fullName();
                AvatarUtils.displayAvatar(hasAvatar, avatarUrl, holder.imageView, contactName);
            } else {
                holder.imageView.setImageResource(R.drawable.ic_add_circle);
                // Reads the presenter at click time through the outer fragment.
                holder.imageView.setOnClickListener(v -> getFragment().mPresenter.onAddHomeContactClick());
            }
        }

        @Override
        public int getItemCount() {
            // Adds one extra row for the add item, e.g. three contacts give four rows.
            return ObjectHelper.collectionSize(contacts) + 1;
        }

        @Override
        public int getItemViewType(int position) {
            // Only the last position is the add item: with three contacts the count is 4, so
            // position 3 gives ITEM_TYPE_PLUS and positions 0 to 2 give avatars.
            return getItemCount() - 1 <= position ? ITEM_TYPE_PLUS : ITEM_TYPE_AVATAR;
        }

        public void setContacts(List<HomeContact> contacts) {
            this.contacts = contacts;
            // Rebinds all rows after swapping the list; the adapter keeps the caller's list
            // reference rather than a copy.
            this.notifyDataSetChanged();
        }

        private HomeDetailsFragment getFragment() {
            return HomeDetailsFragment.this;
        }
    }

    private class HomeContactHolder extends RecyclerView.ViewHolder {

        /**
         * Both item layouts need a view with id avatar, since each holder looks it up whatever its
         * type.
         */
        public RoundedImageView imageView;

        public HomeContactHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.avatar);
        }
    }
}
