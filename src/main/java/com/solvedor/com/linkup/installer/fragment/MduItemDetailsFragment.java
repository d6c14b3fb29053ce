/*
 * Shows the contacts and devices of one MDU item in a RecyclerView and lets the user add or remove
 * them, or open their details, through an MduItemDetailsPresenter. onAttach builds the adapter and
 * the presenter, casting the host context to MduItemStorage and LinkupWizard, so the hosting
 * activity must implement both. A floating button opens an overlay holding add-contact and
 * add-device entries. isOverlapping records whether that overlay is open, and the button turns to
 * 135 degrees while it is. The presenter drives the screen through the View methods, most of which
 * post to a main-thread handler before touching the adapter, dialogs or navigation.
 */
package com.solvedor.com.linkup.installer.fragment;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.Toast;

import com.solvedor.com.R;
import com.solvedor.com.db.dao.LocalizedStringDao;
import com.solvedor.com.dialog.BaseDialog;
import com.solvedor.com.linkup.MduItemStorage;
import com.solvedor.com.linkup.installer.InstallerData;
import com.solvedor.com.linkup.installer.adapter.ApartmentDetailsItemDecoration;
import com.solvedor.com.linkup.installer.contract.MduItemDetailsContract;
import com.solvedor.com.linkup.installer.presenter.MduItemDetailsPresenter;
import com.solvedor.com.linkup.wizard.LinkupWizard;
import com.solvedor.com.linkup.wizard.fragment.BasicAddHomeFragment;
import com.solvedor.com.models.Contact;
import com.solvedor.com.models.Imp;
import com.solvedor.com.view.TextViewCustom;
import com.solvedor.com.view.adapter.ApartmentContactCallback;
import com.solvedor.com.view.adapter.ApartmentDetailsAdapter;

import java.util.List;

/**
 * Fragment that displays contacts and devices of current MDU item(apartment/room).
 *
 */

public class MduItemDetailsFragment extends BasicAddHomeFragment<MduItemDetailsContract.Presenter> implements View.OnClickListener, MduItemDetailsContract.View {

    /**
     * Lets presenter callbacks that arrive on other threads do their UI work on the main looper.
     */
    private final Handler mainThreadHandler = new Handler(Looper.getMainLooper());

    /**
     * The fab rotation lasts 450 ms and moves between 0 degrees for the closed overlay and 135
     * degrees for the open one.
     */
    private static final long ROTATION_ANIMATION_DURATION = 450;
    private static final float NORMAL_ANGEL = 0f;
    private static final float ROTATED_ANGLE = 135f;

    /**
     * Written only by the presenter and read only when showOverlapping runs, so a change does not
     * affect an overlay already on screen.
     */
    private boolean isAddContactVisible;
    /**
     * True while the add-contact/add-device overlay is shown; hideOverlapping and showOverlapping
     * are its only writers.
     */
    private boolean isOverlapping;

    private ApartmentDetailsAdapter mAdapter;
    private FloatingActionButton fabView;
    private View overlappingView;
    private TextViewCustom addContactTextView, addSenseTextView;

    /**
     * These three listeners read presenter when they are invoked rather than when they are
     * created. That lets them work even though onAttach builds the adapter before the presenter,
     * and each one drops the event if no presenter exists.
     */
    private ApartmentDetailsAdapter.ItemRemoveListener mRemoveListener = contact -> {
        if (presenter != null)
            presenter.contactRemoved(contact);
    };

    private ApartmentDetailsAdapter.OnContactClickListener mOnContactClickListener =
            (position, contact) -> {
                if (presenter != null)
                    presenter.contactSelected(contact);
            };

    private ApartmentDetailsAdapter.OnDeviceClickListener mOnDeviceClickListener =
            position -> {
                if (presenter != null)
                    presenter.deviceSelected(position);
            };

    /**
     * The key must match the one onAttach reads; MduAddressesFragment stores its InstallerData
     * under the same key string.
     */
    public static MduItemDetailsFragment newInstance(InstallerData installerData) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("extra_mdu_installer_data", installerData);

        MduItemDetailsFragment fragment = new MduItemDetailsFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The adapter and presenter are created only when arguments exist; without arguments both
        // stay null.
        if (getArguments() != null) {
            InstallerData installerData = (InstallerData) getArguments().getSerializable("extra_mdu_installer_data");

            mAdapter = new ApartmentDetailsAdapter(mOnContactClickListener, mOnDeviceClickListener, mRemoveListener);

            // The two casts of context throw ClassCastException unless the host activity
            // implements both MduItemStorage and LinkupWizard.
            presenter = new MduItemDetailsPresenter(
                    this,
                    (MduItemStorage) context,
                    installerData,
                    (LinkupWizard) context,
                    new LocalizedStringDao(context));
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_apartment_details, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Views are bound only when mAddHomeActivity is set, and onClick and the overlay helpers
        // rely on fabView, the two text views and overlappingView having been bound here.
        if (mAddHomeActivity != null) {
            RecyclerView recyclerView = view.findViewById(R.id.fragment_apartment_contacts_recycler_view);
            recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            recyclerView.setAdapter(mAdapter);

            // The ItemTouchHelper takes its touch-gesture rules from ApartmentContactCallback,
            // which wraps the same adapter the list shows.
            ItemTouchHelper.Callback contactsCallback = new ApartmentContactCallback(mAdapter);

            ItemTouchHelper contactsItemToucHelper = new ItemTouchHelper(contactsCallback);
            recyclerView.addItemDecoration(new ApartmentDetailsItemDecoration(mContext));
            contactsItemToucHelper.attachToRecyclerView(recyclerView);

            fabView = view.findViewById(R.id.fragment_apartment_contacts_floating_button);
            fabView.setOnClickListener(this);

            addContactTextView = view.findViewById(R.id.add_contact);
            addContactTextView.setOnClickListener(this);

            addSenseTextView = view.findViewById(R.id.add_sense);
            addSenseTextView.setOnClickListener(this);

            overlappingView = view.findViewById(R.id.overlapping);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAddHomeActivity != null){
            // Each resume clears the home-exists flag and resets the resident id linkup param to
            // -1.
            mAddHomeActivity.setIsHomeExists(false);
        }

        saveLinkupParams(LINKUP_PARAM_RESIDENT_ID, -1);
    }

    @Override
    public void onClick(View view) {
        if (null != presenter) {
            // Clicks do nothing while presenter is null.
            switch (view.getId()) {
                case R.id.fragment_apartment_contacts_floating_button:
                    presenter.plusButtonClick();
                    break;
                case R.id.add_contact:
                    presenter.addContactClick();
                    // After an entry is chosen, an open overlay closes and the fab turns back to 0
                    // degrees, so the menu does not stay open.
                    if (isOverlapping) {
                        hideOverlapping();
                        rotateView(fabView, NORMAL_ANGEL);
                    }
                    break;
                case R.id.add_sense:
                    presenter.addDeviceClick();
                    if (isOverlapping) {
                        hideOverlapping();
                        rotateView(fabView, NORMAL_ANGEL);
                    }
                    break;
            }
        }
    }

    @Override
    public void setActivityStatusLineParams() {
        mShowNextButton = false;
    }

    @Override
    public void displayScreenTitle(final String title) {
        // mBaseActivity is checked when the runnable runs, not when it is posted, because the
        // fragment may have detached in between.
        mainThreadHandler.post(() -> {
            if (mBaseActivity != null)
                mBaseActivity.setToolbarTitle(title);
        });
    }

    @Override
    public void setAddContactVisible(boolean visible) {
        // This only stores the flag; see isAddContactVisible for when it takes effect.
        isAddContactVisible = visible;
    }

    @Override
    public void displayItemContacts(List<Contact> contacts) {
        // Contacts and devices are replaced on the main thread. hasContacts reads the adapter
        // directly, so it sees only updates whose runnables have already run.
        mainThreadHandler.post(() -> mAdapter.setContacts(contacts));
    }

    @Override
    public void displayItemDevices(List<Imp> imps) {
        mainThreadHandler.post(() -> mAdapter.setDevices(imps));
    }

    @Override
    public void inverseOverlappingVisible() {
        // Unlike the display methods, this runs on the caller's thread without posting. If the
        // overlay is open it hides the entries and turns the fab back to 0 degrees; if closed it
        // shows them and turns the fab to 135 degrees.
        if (isOverlapping) {
            hideOverlapping();
            rotateView(fabView, NORMAL_ANGEL);
        } else {
            showOverlapping();
            rotateView(fabView, ROTATED_ANGLE);
        }
    }

    @Override
    public void displayDeviceDetails(final InstallerData installerData) {
        // Navigation also goes through the main-thread handler and carries the same InstallerData
        // to the next fragment.
        mainThreadHandler.post(() ->
                navigateToNextFragment(MduItemDeviceDetailsFragment.newInstance(installerData)));
    }

    @Override
    public void displayApartmentNewContactScreen(final InstallerData installerData) {
        mainThreadHandler.post(() ->
                navigateToNextFragment(CreateApartmentContactFragment.newInstance(installerData)));
    }

    @Override
    public void displayApartmentNewContactScreen(final InstallerData installerData, final Contact existingContact) {
        // This overload passes an existing contact to CreateApartmentContactFragment, while the
        // other opens it with InstallerData alone.
        mainThreadHandler.post(() ->
                navigateToNextFragment(CreateApartmentContactFragment.newInstance(installerData, existingContact)));
    }

    @Override
    public void displayAlert(final String alertString) {
        mainThreadHandler.post(() -> {
            // mContext is rechecked inside the runnable because the toast may run after the
            // fragment has lost its context.
            if (mContext != null) {
                Toast.makeText(mContext, alertString, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void displayAlertDialog(final String msg) {
        mainThreadHandler.post(() -> {
            if (mContext != null)
                BaseDialog.showAlertOkButton(mContext, msg, true, null);
        });
    }

    @Override
    public boolean hasContacts() {
        return mAdapter.hasContacts();
    }

    @Override
    public void onNextClick() {
        // There is no go button for this screen
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    private void hideOverlapping() {
        isOverlapping = false;

        addContactTextView.setVisibility(View.GONE);
        addSenseTextView.setVisibility(View.GONE);

        overlappingView.setVisibility(View.GONE);
    }

    private void showOverlapping() {
        isOverlapping = true;
        // The add-contact entry appears only if the presenter allowed it, while the add-device
        // entry always appears with the overlay.
        addContactTextView.setVisibility(isAddContactVisible ? View.VISIBLE : View.GONE);
        addSenseTextView.setVisibility(View.VISIBLE);
        overlappingView.setVisibility(View.VISIBLE);
    }

    public void rotateView(FloatingActionButton view, float rotation) {
        // Below API 21 the fab does not rotate, though the overlay still opens and closes.
        // OvershootInterpolator swings slightly past the target angle before settling, and
        // withLayer draws the animation on a hardware layer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ViewCompat.animate(view)
                    .rotation(rotation)
                    .setDuration(ROTATION_ANIMATION_DURATION)
                    .setInterpolator(new OvershootInterpolator())
                    .withLayer()
                    .start();
        }
    }
}
