/*
 * Lists recent contacts and phone contacts so the user can pick one to add. The list type extra
 * chooses one of three presenters, which registers itself on attach. Taps on either list and every
 * change of the search text go to that presenter. The presenter answers through the contract view
 * methods, and most of them post their UI work to a main thread handler. The phone book is first
 * queried with a null search only once the contacts permission is held, either right away or in
 * onPermissionGranted.
 */
package com.solvedor.com.home.activities;

import android.app.SearchManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.InputType;
import android.view.Menu;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.solvedor.com.R;
import com.solvedor.com.activity.BaseAppCompatActivity;
import com.solvedor.com.activity.helpme.AddHelpMeContactPresenter;
import com.solvedor.com.contacts.AddContactContract;
import com.solvedor.com.following.AddFollowerPresenter;
import com.solvedor.com.helper.AppPermissionsHelper;
import com.solvedor.com.home.adapters.PhoneContactItem;
import com.solvedor.com.home.adapters.delegates.PhoneContactsDelegate;
import com.solvedor.com.home.adapters.delegates.PhoneContactsHeaderDelegate;
import com.solvedor.com.home.adapters.delegates.RecentContactsDelegate;
import com.solvedor.com.home.contracts.ContactsListContract;
import com.solvedor.com.home.presenters.HomeUserAddingPresenter;
import com.solvedor.com.models.Contact;
import com.solvedor.com.navigation.event.NavigationEvent;
import com.solvedor.com.view.SearchViewFormatter;
import com.solvedor.com.view.recyclerview.adapter.CompositeAdapter;
import com.solvedor.com.view.recyclerview.adapter.RecentContactsDiffUtilCallback;
import com.solvedor.com.view.recyclerview.adapter.SingleTypeAdapter;
import com.solvedor.com.view.recyclerview.adapter.item.SingleTypeItem;

import java.util.Collections;
import java.util.List;

/**
 * Picks a new contact from the recent contacts or the phone book: a home user (list type 1), a
 * help-me contact (2) or a follower (3).
 */
public class HomeUserAddingActivity extends BaseAppCompatActivity implements AddContactContract.View {

    /**
     * Used by navigate, displayWarning, the list updates and disappear; the two indicator toggles
     * and setPresenter run on the caller's thread.
     */
    private final Handler mainThreadHandler = new Handler(Looper.getMainLooper());

    private AddContactContract.Presenter presenter;
    private SingleTypeAdapter<Contact> recentContactsAdapter;
    private CompositeAdapter<PhoneContactItem> phoneContactsAdapter;
    private View recentContactsProgress;
    private TextView noRecentContacts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_user_adding);
        initToolbar(R.id.toolbar_main_material_layout, getAppString("hc_select_contact_title"));
        displayHomeButtonInActionBar();
        // Views and adapters exist before the presenter is built, so any early callback has
        // targets; their click lambdas read the presenter field only when tapped.
        initViews();

        int contactsListType = getIntent().getIntExtra("extra_contacts_list_item_type", ContactsListContract.TYPE_HOME_CONTACT);
        AddContactContract.Presenter addContactPresenter;
        if (contactsListType == ContactsListContract.TYPE_HOME_CONTACT) {
            addContactPresenter = new HomeUserAddingPresenter(this);
        } else if (contactsListType == ContactsListContract.TYPE_HELP_ME_CONTACT) {
            addContactPresenter = new AddHelpMeContactPresenter(this);
        } else {
            // Any list type that is neither home nor help-me, including an unknown one, gets the
            // follower presenter.
            addContactPresenter = new AddFollowerPresenter(this);
        }
        // the presenter registers itself through setPresenter
        addContactPresenter.attachView(this);

        // Without the contacts permission yet, the phone book loads in onPermissionGranted
        if (AppPermissionsHelper.askPermissionContacts(this, false)) presenter.applySearchQuery(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.detachView();
    }

    @Override
    public void onPermissionGranted(int requestCode) {
        // Other permission results are ignored here.
        if (requestCode == AppPermissionsHelper.REQUEST_CODE_CONTACTS) {
            presenter.applySearchQuery(null);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Clearing first keeps items from piling up when the menu is built again.
        menu.clear();
        getMenuInflater().inflate(R.menu.menu_search_home_user_adding, menu);

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView = (SearchView) menu.findItem(R.id.search).getActionView();
        // getSystemService can return null; then the search view works without searchable info.
        if (null != searchManager) {
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        }
        new SearchViewFormatter()
                .setSearchTextColorResource(R.color.search_bar_text_color)
                .setSearchHintColorResource(R.color.search_bar_hint_color)
                .setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS)
                .format(searchView);

        AutoCompleteTextView searchSrcTextView = searchView.findViewById(R.id.search_src_text);
        // Replaces the search field's own action handling: the action key only hides the keyboard
        // and, by returning true, is consumed.
        searchSrcTextView.setOnEditorActionListener((v, actionId, event) -> {
            hideSoftKeyboard(v);
            return true;
        });
        searchView.setOnQueryTextListener(onQueryTextListener);
        return true;
    }

    /*======= START ADD CONTACT CONTRACT VIEW =======*/

    @Override
    public void setPresenter(AddContactContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void setLoadingIndicatorVisibility(boolean visibility) {
        if (visibility) {
            showProgressBarInActionBar();
        } else {
            dismissProgressBarInActionBar();
        }
    }

    @Override
    public void setProgressIndicatorVisibility(boolean visibility) {
        if (visibility) {
            showProgressDialog();
        } else {
            dismissProgressDialog();
        }
    }

    @Override
    public void navigate(NavigationEvent event) {
        // Presenters call the view from worker threads as well.
        mainThreadHandler.post(() -> event.navigate(this));
    }

    @Override
    public void displayWarning(String key) {
        // Posted, so a presenter on a worker thread can show the toast.
        mainThreadHandler.post(() -> showToast(getAppString(key)));
    }

    @Override
    public void displayLoadingRecentContacts() {
        // A new load hides any earlier empty message before showing the spinner.
        mainThreadHandler.post(() -> {
            noRecentContacts.setVisibility(View.GONE);
            recentContactsProgress.setVisibility(View.VISIBLE);
        });
    }

    @Override
    public void displayNoRecentContacts(String message) {
        mainThreadHandler.post(() -> {
            recentContactsProgress.setVisibility(View.GONE);
            // Old rows are cleared before the empty message is shown; the message is itself a
            // localization key.
            recentContactsAdapter.setItemsAndNotify(Collections.emptyList());
            noRecentContacts.setText(getAppString(message));
            noRecentContacts.setVisibility(View.VISIBLE);
        });
    }

    @Override
    public void displayRecentContacts(List<SingleTypeItem<Contact>> items) {
        mainThreadHandler.post(() -> {
            recentContactsProgress.setVisibility(View.GONE);
            noRecentContacts.setVisibility(View.GONE);
            // The diff callback compares the rows the adapter holds when this runs with the new
            // list, so only changed rows are redrawn.
            recentContactsAdapter.setItemsAndNotify(items,
                    new RecentContactsDiffUtilCallback(recentContactsAdapter.getItems(), items), true);
        });
    }

    @Override
    public void displayPhoneContacts(List<PhoneContactItem> items) {
        // The phone list is replaced as a whole, without a diff.
        mainThreadHandler.post(() -> phoneContactsAdapter.setItemsAndNotify(items));
    }

    @Override
    public void disappear() {
        // finish is posted too, so it runs after any UI work queued before it.
        mainThreadHandler.post(this::finish);
    }

    /*======= HELPER METHODS =======*/

    private void initViews() {
        recentContactsProgress = findViewById(R.id.pb_recent_contacts);
        noRecentContacts = findViewById(R.id.tv_no_recent_contacts);

        // Starts with no items; content arrives only through the display methods.
        recentContactsAdapter = new SingleTypeAdapter<>(null,
                new RecentContactsDelegate((item, position) -> presenter.recentContactSelected(item.getItem())));
        RecyclerView recentContacts = findViewById(R.id.rv_recent_contacts);
        recentContacts.setLayoutManager(new LinearLayoutManager(this));
        recentContacts.setAdapter(recentContactsAdapter);

        phoneContactsAdapter = new CompositeAdapter<PhoneContactItem>(null) {
        };
        // One adapter serves both row kinds: a header delegate and a contact delegate whose tap
        // hands the contact to the presenter.
        phoneContactsAdapter.addDelegate(new PhoneContactsHeaderDelegate());
        phoneContactsAdapter.addDelegate(new PhoneContactsDelegate((item, position) -> presenter.phoneContactSelected(item.getItem())));
        RecyclerView phoneContacts = findViewById(R.id.rv_phone_contacts);
        phoneContacts.setLayoutManager(new LinearLayoutManager(this));
        phoneContacts.setAdapter(phoneContactsAdapter);
    }

    // by default device font here is used
    @Override
    public boolean useCustomFontByDefault() {
        return false;
    }

    /**
     * Declared after onCreate but initialized with the instance, so it exists by the time the menu
     * is built.
     */
    private final SearchView.OnQueryTextListener onQueryTextListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String s) {
            // Returning false leaves submit handling to the SearchView itself.
            return false;
        }

        @Override
        public boolean onQueryTextChange(String s) {
            // Every text change re-runs the query, so the list follows each keystroke.
            presenter.applySearchQuery(s);
            return true;
        }
    };
}
