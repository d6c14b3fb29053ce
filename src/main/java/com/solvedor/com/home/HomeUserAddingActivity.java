package com.solvedor.com.home;

import android.app.SearchManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvedor.com.R;
import com.solvedor.com.SftyApplication;
import com.solvedor.com.activity.BaseAppCompatActivity;
import com.solvedor.com.helper.AppPermissionsHelper;
import com.solvedor.com.helper.AvatarUtils;
import com.solvedor.com.helper.FragmentUtil;
import com.solvedor.com.helper.SmsHelper;
import com.solvedor.com.home.contracts.HomeUserAddingContract;
import com.solvedor.com.home.fragments.HomeUserAddingRightsFragment;
import com.solvedor.com.home.listeners.ConfirmHomeUserRightsListener;
import com.solvedor.com.home.presenters.HomeUserAddingPresenter;
import com.solvedor.com.models.HomelessTrustee;
import com.solvedor.com.models.PhoneContact;
import com.solvedor.com.models.Role;
import com.solvedor.com.view.RoundedImageView;
import com.solvedor.com.view.SearchViewFormatter;
import com.solvedor.com.view.TextViewCustom;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Screen for choosing a phone contact or a homeless trustee to add to a home. The presenter owns
 * all data, and the adapters read its lists directly, so after any list change the matching show
 * method must run to refresh the views.
 */
public class HomeUserAddingActivity extends BaseAppCompatActivity implements ConfirmHomeUserRightsListener, HomeUserAddingContract.View {
    /**
     * Bundle key for the presenter's serializable state. The key is fully qualified so it cannot
     * clash with keys that the base activity or its fragments store in the same bundle.
     */
    private static final String PRESENTER_STATE = "com.solvedor.com.home.HomeUserAddingActivity.PRESENTER_STATE";

    private HomeUserAddingContract.Presenter presenter;
    
    private TextViewCustom trusteeListTitle;
    private RecyclerView recyclerViewTrustees;
    private View trusteeListBottomDivider;

    private HomelessTrusteeAdapter trusteesAdapter;
    private ContactsAdapter contactsAdapter;

    private View toolbarContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_home_user_adding);
        initToolbar(R.id.toolbar_main_material_layout, getAppString("hc_select_contact_title"));
        toolbarContainer = findViewById(R.id.toolbar_main_material_container_root);
        displayHomeButtonInActionBar();
        initViews();

        // Missing extras arrive as -1 and are passed to the presenter unchanged.
        int homeId = getIntent().getIntExtra("extra_home_id", -1);
        int newHomeUserType = getIntent().getIntExtra("extra_new_home_user_type", -1);
        boolean isAlarmGroupSubscribed = getIntent().getBooleanExtra("extra_is_alarm_group_subscribed", false);

        // The presenter must exist before onStart and onRestoreInstanceState, which both use it
        // without a null check.
        presenter = new HomeUserAddingPresenter(homeId, newHomeUserType, isAlarmGroupSubscribed, this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Android calls onRestoreInstanceState after onStart, so restored presenter state arrives
        // only after start() and the first contact load have run.
        presenter.start();
        // A null query loads the unfiltered contact list, but only when the helper returns true.
        // Otherwise the same load happens in onPermissionGranted once request 3 is granted.
        if(AppPermissionsHelper.askPermissionContacts(this, false)) presenter.applySearchQuery(null);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Clearing first keeps repeated calls, or items added by the base class, from leaving
        // duplicate entries.
        menu.clear();
        getMenuInflater().inflate(R.menu.menu_search_home_user_adding, menu);

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView = (SearchView) menu.findItem(R.id.search).getActionView();

        // Without a SearchManager the view still works as a filter box, just without searchable
        // configuration.
        if (null != searchManager) {
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        }
        new SearchViewFormatter()
                .setSearchTextColorResource(R.color.search_bar_text_color)
                .setSearchHintColorResource(R.color.search_bar_hint_color)
                .setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS)
                .format(searchView);

        AutoCompleteTextView searchSrcTextView = (AutoCompleteTextView) searchView.findViewById(R.id.search_src_text);
        // The keyboard action only hides the keyboard and consumes the event. Filtering already
        // happens on every text change, so submitting has nothing to add.
        searchSrcTextView.setOnEditorActionListener((v, actionId, event) -> {
            hideSoftKeyboard(v);
            return true;
        });
        searchView.setOnQueryTextListener(onQueryTextListener);

        return true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        HomeUserAddingContract.StateHolder holder = presenter.getStateHolder();
        // A null holder saves nothing, and onRestoreInstanceState then leaves the presenter's
        // state as it is.
        if(holder != null) outState.putSerializable(PRESENTER_STATE, holder);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if(savedInstanceState == null) return;
        if (savedInstanceState.containsKey(PRESENTER_STATE)) {
            HomeUserAddingContract.StateHolder holder = (HomeUserAddingContract.StateHolder) savedInstanceState.getSerializable(PRESENTER_STATE);
            if (holder != null) presenter.setStateHolder(holder);
        }
    }

    @Override
    public void onPermissionGranted(int requestCode) {
        // 3 is the contacts permission request
        if (requestCode == 3) {
            if (presenter != null) {
                presenter.applySearchQuery(null);
            }
        }
    }

    /*======= START CONFIRM HOME USER RIGHTS LISTENER =======*/

    @Override
    public void onConfirm(Set<Integer> rightIds, int homeUserType) {
        presenter.rightsConfirmed(rightIds, homeUserType);
    }

    @Override
    public void onDetach(int backStackEntryCount) {
        // The value passed here is one less than the back stack count this callback receives.
        presenter.homeUserRightsShown(backStackEntryCount - 1);
    }

    @Override
    public void onCloseClick() {
        // Popping with a null name and the inclusive flag clears every back stack entry, so 0 is
        // reported.
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        presenter.homeUserRightsShown(0);
    }

    /*======= START HOME CONTRACTS VIEW =======*/

    @Override
    public void setProgressDialogVisibility(boolean isVisible) {
        if(isVisible){
            showProgressDialog();
        }
        else{
            dismissProgressDialog();
        }
    }

    @Override
    public void showContacts() {
        // Every view method that the presenter calls is posted to the main looper. This lets the
        // presenter call them from any thread, but the work then runs later than the call.
        mainThreadUsage.post(() -> contactsAdapter.notifyDataSetChanged());
    }

    @Override
    public void showHomelessTrustees() {
        mainThreadUsage.post(() -> {
            trusteesAdapter.notifyDataSetChanged();
            // The title, the divider and the list are shown or hidden together. An empty trustee
            // list hides all three.
            if(presenter.getTrustees().size() > 0) {
                recyclerViewTrustees.setVisibility(View.VISIBLE);
                trusteeListBottomDivider.setVisibility(View.VISIBLE);
                trusteeListTitle.setVisibility(View.VISIBLE);
            }
            else {
                recyclerViewTrustees.setVisibility(View.GONE);
                trusteeListBottomDivider.setVisibility(View.GONE);
                trusteeListTitle.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void showHomeUserRights(LinkedHashSet<Role> roles, int homeUserType, String contactName, HashSet<Integer> rightIds) {
        mainThreadUsage.post(() -> {
            // The keyboard is hidden before the rights fragment covers the search field.
            hideSoftKeyboard(getCurrentFocus());
            HomeUserAddingRightsFragment rightsFragment = HomeUserAddingRightsFragment.newInstance(roles, homeUserType, contactName, rightIds);
            FragmentUtil.addFragment(getSupportFragmentManager(), rightsFragment, R.id.fragment_place, true);
            // The presenter is told only after the fragment transaction has been added.
            presenter.homeUserRightsShown(homeUserType);
        });
    }

    @Override
    public void showEmergencyContact(int homeId) {
        mainThreadUsage.post(() -> {
            Bundle extras = new Bundle();
            extras.putInt("extra_home_id", homeId);
            // The extras tell the emergency contacts screen which home to use and to show its
            // continue button.
            extras.putBoolean("extra_continue_button", true);
            navigateTo(EmergencyContactsActivity.class, extras);
        });
    }

    @Override
    public void disappear() {
        mainThreadUsage.post(this::finish);
    }

    @Override
    public void showPhoneNumbersDialog(Set<String> phoneNumbers) {
        mainThreadUsage.post(() -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getAppString("hc_phone_numbers_alert_title"));
            builder.setCancelable(true);

            // Numbers are added in the set's iteration order, so the order of the dialog rows is
            // the order of the passed set.
            final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.item_setting_account_avatar_interaction);
            for (String phoneNumber : phoneNumbers) {
                adapter.add(phoneNumber);
            }

            // The first number starts pre-checked. A tap dismisses the dialog before reporting the
            // number. Cancelling the dialog reports nothing.
            builder.setSingleChoiceItems(adapter, 0, (dialog, which) -> {
                        dialog.dismiss();
                        presenter.phoneNumberSelected(adapter.getItem(which));
            });
            builder.create().show();
        });
    }

    @Override
    public void sendInvitationSms(String phoneNumber, String text) {
        mainThreadUsage.post(() -> SmsHelper.getInstance().sendInviteSms(this, phoneNumber, text));
    }

    @Override
    public void setTitleAndNavigationButton(String title, boolean isBackNavigation) {
        mainThreadUsage.post(() -> {
            setToolbarTitle(title);
            displayHomeButtonInActionBar(isBackNavigation);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && toolbarContainer != null) {
                // With back navigation the toolbar gets a 4dp shadow, converted to pixels;
                // otherwise it is flat. Elevation exists only from Lollipop on, hence the version
                // check.
                float elevation = isBackNavigation ? SftyApplication.getPxFromDp(4) : 0;
                toolbarContainer.setElevation(elevation);
            }
        });
    }

    @Override
    public void showVerifyPhoneNumberScreen(final PhoneContact contact, final int homeId) {
        mainThreadUsage.post(() -> {
            //phone number is invalid
            String invalidPhoneMessage = String.format("The phone number %1$s is invalid", contact.getPhone());
            showToast(invalidPhoneMessage);
        });
    }

    @Override
    public void showWarningMessage(String key) {
        // Unlike the other view methods, this one is not posted to the main handler, so it runs on
        // the caller's thread.
        showToast(getAppString(key));
    }

    /*======= HELPER METHODS =======*/

    private final Handler mainThreadUsage = new Handler(Looper.getMainLooper());

    private void initViews() {
        trusteeListTitle = (TextViewCustom) findViewById(R.id.trustee_list_title);
        trusteeListBottomDivider = findViewById(R.id.trustee_list_bottom_divider);

        contactsAdapter = new ContactsAdapter();

        RecyclerView recyclerViewContacts = (RecyclerView) findViewById(R.id.recycler_view_contacts);
        recyclerViewContacts.setLayoutManager(new LinearLayoutManager(this));
        recyclerViewContacts.setAdapter(contactsAdapter);
        // Fixed size is declared for both lists; changes in content are signalled only through
        // notifyDataSetChanged.
        recyclerViewContacts.setHasFixedSize(true);

        trusteesAdapter = new HomelessTrusteeAdapter();

        recyclerViewTrustees = (RecyclerView) findViewById(R.id.recycler_view_trustees);
        // Trustees scroll horizontally, above the vertical contact list.
        recyclerViewTrustees.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recyclerViewTrustees.setAdapter(trusteesAdapter);
        recyclerViewTrustees.setHasFixedSize(true);
    }

    // by default device font here is used
    @Override
    public boolean useCustomFontByDefault() {
        return false;
    }

    /**
     * A flat list in which view type 2 is a contact row and every other type is a header row. A
     * header's text is that entry's display name.
     */
    private class ContactsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            RecyclerView.ViewHolder viewHolder;
            View contactView;
            // view type 2 is a contact item, anything else is a header
            if(viewType == 2) {
                contactView = inflater.inflate(R.layout.cell_phone_contact, parent, false);
                viewHolder = new PhoneContactHolder(contactView);
            }
            else {
                contactView = inflater.inflate(R.layout.cell_phone_contact_header, parent, false);
                viewHolder = new PhoneContactHeaderHolder(contactView);
            }
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Binding and getItemViewType index the same presenter list, so the list must not
            // change between a notify and the rebind.
            PhoneContact contact = presenter.getContacts().get(position);
            if(holder.getItemViewType() == 2) {
                onBindContact((PhoneContactHolder) holder, contact);
            }
            else {
                onBindHeader((PhoneContactHeaderHolder) holder, contact);
            }
        }

        public void onBindContact(PhoneContactHolder viewHolder, PhoneContact phoneContact) {
            String deviceContactName = phoneContact.getDisplayName();
            String avatarUri = phoneContact.getAvatarUri();

            viewHolder.textViewName.setText(deviceContactName);
            // For contact rows the display name must not be null, because trim() is called on it.
            AvatarUtils.displayAvatar(avatarUri, viewHolder.imageView, deviceContactName.trim());
            // The listener is replaced on every bind, so a recycled holder always selects the
            // contact it currently shows.
            viewHolder.container.setOnClickListener(view -> presenter.contactSelected(phoneContact));
        }

        public void onBindHeader(PhoneContactHeaderHolder viewHolder, PhoneContact phoneContact) {
            viewHolder.textViewHeader.setText(phoneContact.getDisplayName());
        }

        @Override
        public int getItemCount() {
            return presenter.getContacts().size();
        }

        @Override
        public int getItemViewType(int position) {
            PhoneContact contact = presenter.getContacts().get(position);
            return contact.getType();
        }
    }

    private class HomelessTrusteeAdapter extends RecyclerView.Adapter<HomelessTrusteeHolder> {

        @Override
        public HomelessTrusteeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());

            View contactPartnerView = inflater.inflate(R.layout.cell_home_contact, parent, false);

            return new HomelessTrusteeHolder(contactPartnerView);
        }

        @Override
        public void onBindViewHolder(HomelessTrusteeHolder viewHolder, int position) {
            HomelessTrustee trustee = presenter.getTrustees().get(position);

            String avatarUri = trustee.getAvatar();
            String fullName = trustee.fullName();

            AvatarUtils.displayAvatar(trustee.hasAvatar(), avatarUri, viewHolder.imageView, fullName);
            viewHolder.fullName.setText(fullName);

            // Only the avatar is clickable; the name below it does not react.
            viewHolder.imageView.setOnClickListener(v -> presenter.trusteeSelected(trustee));
        }

        @Override
        public int getItemCount() {
            return presenter.getTrustees().size();
        }
    }

    public class PhoneContactHeaderHolder extends RecyclerView.ViewHolder {

        public AppCompatTextView textViewHeader;

        public PhoneContactHeaderHolder(View itemView) {
            super(itemView);
            textViewHeader = (AppCompatTextView) itemView.findViewById(R.id.cell_header_text);
        }
    }

    public class PhoneContactHolder extends RecyclerView.ViewHolder {

        protected RoundedImageView imageView;
        protected AppCompatTextView textViewName;
        protected LinearLayout container;

        public PhoneContactHolder(View itemView) {
            super(itemView);
            imageView = (RoundedImageView) itemView.findViewById(R.id.cell_avatar);
            textViewName = (AppCompatTextView) itemView.findViewById(R.id.cell_text_name);
            container = (LinearLayout) itemView.findViewById(R.id.container);
        }
    }

    public class HomelessTrusteeHolder extends RecyclerView.ViewHolder {

        public RoundedImageView imageView;
        public TextView fullName;

        public HomelessTrusteeHolder(View itemView) {
            super(itemView);
            imageView = (RoundedImageView) itemView.findViewById(R.id.contact_avatar);
            fullName = (TextView) itemView.findViewById(R.id.contact_full_name);
        }
    }

    private SearchView.OnQueryTextListener onQueryTextListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String s) {
            // Returning false leaves submit to the SearchView's default handling.
            return false;
        }

        @Override
        public boolean onQueryTextChange(String s) {
            // Each keystroke refilters. A cleared field passes an empty string, while the initial
            // load passes null.
            presenter.applySearchQuery(s);
            return true;
        }
    };
}
