/*
 * Shows a home's contacts in EmergencyContactsAdapter and lets users who may edit the home reorder
 * them. onCreate starts a fetch whose result comes back through onResponse; a not-modified error
 * loads the locally stored contacts instead. Both paths go through initViews, which filters the
 * list and creates the adapter and touch helper once. After that it refreshes them only while drag
 * mode is off, so an arrangement in progress is not overwritten. The edit menu item toggles drag
 * mode, and leaving drag mode sends the new priorities, which works because mContacts and the
 * adapter share the same contact objects.
 */
package com.solvedor.com.home.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.solvedor.com.R;
import com.solvedor.com.activity.BaseAppCompatActivity;
import com.solvedor.com.db.dao.HomeContactDao;
import com.solvedor.com.db.dao.HomeDao;
import com.solvedor.com.eventbus.NotModifiedErrorWSE;
import com.solvedor.com.helper.AppConfigHelper;
import com.solvedor.com.helper.PermissionsHelper;
import com.solvedor.com.home.EmergencyContactTouchCallback;
import com.solvedor.com.home.adapters.EmergencyContactsAdapter;
import com.solvedor.com.models.GroupType;
import com.solvedor.com.models.Home;
import com.solvedor.com.models.HomeContact;
import com.solvedor.com.service.retrofit.WebServiceConstants;
import com.solvedor.com.service.retrofit.helper.HomeWebHelper;
import com.solvedor.com.service.retrofit.response.HomeContactsResponse;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Activity for display emergency contacts and rearranging their order.
 */
public class EmergencyContactsActivity extends BaseAppCompatActivity {

    private EmergencyContactsAdapter mAdapter;

    private List<HomeContact> mContacts;
    private int mHomeId;

    private boolean mCanDragAndDrop = false;
    private boolean mCanEdit = false;
    private boolean mHasContinueButton = false;
    private Button mButtonContinue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emergency_contacts);
        initToolbar(R.id.toolbar_main_material_layout, getAppString("st_emergency_contacts_title"));
        showProgressDialog();

        Intent intent = getIntent();
        // Without a home id, the screen closes at once.
        if(intent != null && intent.hasExtra("extra_home_id")) {
            mHasContinueButton = intent.getBooleanExtra("extra_continue_button", false);
            mHomeId = intent.getIntExtra("extra_home_id", -1);
            // Edit rights decide whether the reorder menu is offered at all.
            mCanEdit = isHomeAdmin(mHomeId);
            // The result arrives later, in onResponse or onNotModifiedError.
            HomeWebHelper.fetchHomeContacts(mHomeId);
        } else {
            dismissProgressDialog();
            finish();
        }

        // When a continue button is asked for, Up is hidden; once the button shows, Back is
        // ignored too, so the screen is then left only through that button.
        if(!mHasContinueButton) {
            displayHomeButtonInActionBar();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Only users who can edit the home get the reorder menu, which replaces any items already
        // in the menu.
        if(mCanEdit) {
            menu.clear();
            getMenuInflater().inflate(R.menu.menu_emergency_contacts, menu);
            return true;
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_emergency_contacts:
                // Ignored until the contacts have loaded and the adapter exists.
                if(mAdapter == null) {
                    return true;
                }
                mCanDragAndDrop = !mCanDragAndDrop;
                mAdapter.setCanDragAndDrop(mCanDragAndDrop);
                // Entering drag mode hides the continue button and shows the done icon. Leaving it
                // restores both and saves the new order.
                if(mCanDragAndDrop) {
                    item.setIcon(R.drawable.ic_done_white_24dp);
                    if(mButtonContinue != null) {
                        mButtonContinue.setVisibility(View.GONE);
                    }
                } else {
                    item.setIcon(R.drawable.ic_mode_edit_white_24dp);
                    if(mButtonContinue != null) {
                        mButtonContinue.setVisibility(View.VISIBLE);
                    }
                    updateHomeContacts();
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        // Back still works until the continue button has been set up, which happens only once a
        // non-empty contact list has loaded.
        if(!mHasContinueButton || mButtonContinue == null) {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Returns false without navigating whenever a continue button was requested.
        return !mHasContinueButton && super.onSupportNavigateUp();
    }

    @Override
    public void onResponse(int requestCode, Bundle result) {
        super.onResponse(requestCode, result);
        // The home contacts response carries a HomeContactsResponse under extra_response; the
        // priority change only closes the progress dialog.
        if(WebServiceConstants.KEY_ON_HOME_CONTACTS == requestCode) {
            dismissProgressDialog();
            HomeContactsResponse response = (HomeContactsResponse) result.getSerializable("extra_response");
            // While the user is rearranging, fresh data is dropped so it cannot undo the drag in
            // progress. The first response is always taken, because no adapter exists yet.
            if(response != null && (mAdapter == null || !mCanDragAndDrop)) {
                mContacts = response.getHomeContacts();
                initViews(mContacts);
            }
        } else if (WebServiceConstants.KEY_ON_CHANGE_HOME_CONTACT_PRIORITY == requestCode){
            dismissProgressDialog();
        }
    }

    @Override
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onNotModifiedError(NotModifiedErrorWSE event) {
        super.onNotModifiedError(event);
        if(mAdapter == null || !mCanDragAndDrop) {
            // Falls back to the contacts stored locally for this home, with the same drag-mode
            // guard as onResponse.
            mContacts = new HomeContactDao().getByHomeId(mHomeId);
            initViews(mContacts);
        }
    }

    private boolean isHomeAdmin(int mHomeId) {
        HomeDao dao = new HomeDao();
        Home home = dao.getOne(mHomeId);
        // A home that is missing locally counts as not editable.
        return (home != null && PermissionsHelper.canEdit(home));
    }

    private void initViews(List<HomeContact> contacts) {
        // Filters in place, so mContacts loses the same entries.
        cleanContacts(contacts);
        // A null or empty result after filtering leaves the screen without a list or a continue
        // button.
        if(contacts != null && !contacts.isEmpty()) {
            if(mAdapter != null) {
                // Refreshes only outside drag mode; setContacts does not notify, hence the
                // explicit call.
                if(!mCanDragAndDrop) {
                    mAdapter.setContacts(contacts);
                    mAdapter.notifyDataSetChanged();
                }
            } else {
                if(mHasContinueButton) {
                    // The continue button appears only once there are contacts to show, and it
                    // closes the screen.
                    mButtonContinue = findViewById(R.id.button_continue);
                    mButtonContinue.setVisibility(View.VISIBLE);
                    mButtonContinue.setOnClickListener(v -> finish());
                }

                mAdapter = new EmergencyContactsAdapter(contacts);
                RecyclerView recyclerView = findViewById(R.id.recycler_view);
                recyclerView.setLayoutManager(new LinearLayoutManager(this));
                recyclerView.setAdapter(mAdapter);
                recyclerView.setHasFixedSize(true);

                // The touch helper is built on a callback that wraps the adapter and is then
                // handed back to the adapter so its rows can start drags.
                EmergencyContactTouchCallback callback = new EmergencyContactTouchCallback(mAdapter);
                ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
                itemTouchHelper.attachToRecyclerView(recyclerView);
                mAdapter.setTouchHelper(itemTouchHelper);
            }
        }
    }

    /**
     * Removes, in place, null entries and contacts whose group type is found in the configuration
     * and is not a cohabitant type. A contact whose group id matches no type is kept, and when the
     * configuration has no group types nothing is removed, nulls included.
     */
    private void cleanContacts(List<HomeContact> contacts) {
        if(contacts != null && !contacts.isEmpty()) {
            GroupType[] groupTypes = AppConfigHelper.fetchAppConfig().getGroupTypes();
            if (groupTypes != null && groupTypes.length > 0) {
                // Walks backwards so removing an entry does not shift the ones still to be
                // checked. With types 1 (cohabitant) and 2 (not), contacts in groups 1, 2 and 3
                // leave 1 and 3.
                for (int i = contacts.size() - 1; i >= 0; i--) {
                    HomeContact contact = contacts.get(i);
                    if (contact != null) {
                        for (GroupType groupType : groupTypes) {
                            if(groupType.getId() == contact.getGroupTypeId()) {
                                if(!groupType.isCohabitant()) {
                                    contacts.remove(i);
                                }
                                break;
                            }
                        }
                    } else {
                        contacts.remove(i);
                    }
                }
            }
        }
    }

    private void updateHomeContacts() {
        // onResponse closes this dialog for KEY_ON_CHANGE_HOME_CONTACT_PRIORITY.
        showProgressDialog();
        // The returned list is not used. The call renumbers priorities on the contact objects,
        // which are the same ones mContacts holds, so sending mContacts carries the new order.
        mAdapter.prepareHomeContactList();
        HomeWebHelper.changeHomeContactsPriority(mHomeId, mContacts);
    }

    @Override
    public boolean useCustomFontByDefault() {
        return false;
    }
}
