/*
 * Lists the phone's contacts through a cursor loader filtered by the search text and marks the
 * ones that belong to registered users. Each bound row's number is turned into a Contact on a
 * worker thread and cached in the adapter's SparseArray. When scrolling stops, the unsynchronized
 * contacts in the visible range are sent to the server. The response in onResponse merges the
 * returned contacts into the cache and refreshes the list, so their rows can show the icon.
 * Restarting the loader clears the cache and bumps a generation counter, so worker results from
 * the previous query are dropped. Subclasses pick the layout type, assign mAdapter in initAdapter
 * and bind rows.
 */
package com.solvedor.com.activity;

import android.app.SearchManager;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.InputType;
import android.util.Log;
import android.util.SparseArray;
import android.view.Menu;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;

import com.solvedor.com.R;
import com.solvedor.com.constants.LoaderIdConstants;
import com.solvedor.com.db.cursorloader.ContactCursorLoader;
import com.solvedor.com.helper.AppPermissionsHelper;
import com.solvedor.com.helper.PhoneNumberHelper;
import com.solvedor.com.models.Contact;
import com.solvedor.com.service.retrofit.WebServiceConstants;
import com.solvedor.com.service.retrofit.helper.TrusteeWebHelper;
import com.solvedor.com.service.retrofit.response.ContactsResponse;
import com.solvedor.com.view.DividerItemDecoration;
import com.solvedor.com.view.SearchViewFormatter;
import com.solvedor.com.view.adapter.CursorRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseContactsActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private static final String TAG = BaseContactsActivity.class.getSimpleName();

    /**
     * Layout types decide which of the add-new view and the done button is visible; see
     * initElementsVisibility.
     */
    protected static final int LAYOUT_TYPE_FOLLOW_ME = 0;
    protected static final int LAYOUT_TYPE_TRUSTEES = 1;

    private static final int LOADER_ID = LoaderIdConstants.LOADER_ID_BASE_CONTACTS;

    /**
     * Current filter text, read by onCreateLoader each time the loader is created or restarted.
     */
    protected String searchQuery = "";

    protected BaseContactsAdapter mAdapter;

    protected RecyclerView mRecyclerView;
    protected RecyclerView.LayoutManager mLayoutManager;
    protected Button mButtonDone;
    protected View mViewAddNew;

    protected SearchView.OnQueryTextListener mQueryTextListener = new SearchView.OnQueryTextListener() {

        @Override
        public boolean onQueryTextSubmit(String query) {
            return false;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            Log.d(TAG, "onQueryTextChange: " + newText);

            // Stored before the restart because onCreateLoader reads this field to build the new
            // loader.
            searchQuery = newText;

            // Without contacts permission the query is only remembered; it takes effect once a
            // loader is started later.
            if (AppPermissionsHelper.checkPermissionContacts(BaseContactsActivity.this)) {
                getSupportLoaderManager().restartLoader(LOADER_ID, null, loaderCallbacks);
            }
            return false;
        }
    };

    protected RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Only the idle state triggers a server request, so a fling sends one request for
            // where the list stops and not one per frame.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                prepareRequest();
                Log.d(TAG, "onScrollStateChanged: SCROLL_STATE_IDLE");
            }
        }
    };

    protected LoaderManager.LoaderCallbacks<Cursor> loaderCallbacks = new LoaderManager.LoaderCallbacks<Cursor>() {

        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            switch (id) {
                case LOADER_ID:
                    // Returns a new CursorLoader
                    synchronized (mAdapter.contacts) {
                        mAdapter.contacts.clear();
                        mAdapter.generation++;
                    }
                    // No scroll event follows a new query, so an idle state is simulated after one
                    // second to request status for the rows then visible.
                    android.os.Handler handler = new android.os.Handler();

                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mOnScrollListener.onScrollStateChanged(mRecyclerView, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
                        }
                    }, 1000);
                    return new ContactCursorLoader(BaseContactsActivity.this, searchQuery);
                default:
                    // An invalid id was passed in
                    return null;
            }
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
            if (loader.getId() == LOADER_ID) {
                // An empty result is swapped in too, so the list shows no rows for it.
                mAdapter.swapCursor(cursor);
            }
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
            if (loader.getId() == LOADER_ID) {
                // Drops the adapter's cursor so it no longer refers to the loader's data after
                // reset.
                mAdapter.swapCursor(null);
            }
        }
    };

    @Override
    public void onResponse(int requestCode, Bundle data) {
        super.onResponse(requestCode, data);
        switch (requestCode) {
            case WebServiceConstants.KEY_ON_REGISTERED_USERS:
                dismissProgressBarInActionBar();
                // The parsed response is read from the "extra_response" extra; a missing response
                // or contact list leaves the cache untouched.
                ContactsResponse contactsResponse = (ContactsResponse) data.getSerializable("extra_response");
                if (contactsResponse != null && contactsResponse.getContacts() != null) {
                    mAdapter.modifyPhoneContacts(contactsResponse.getContacts());
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.phone_contacts);
        initToolbar(R.id.toolbar_main_material_layout);

        mViewAddNew = findViewById(R.id.phone_contacts_fl_add_new);
        mButtonDone = findViewById(R.id.phone_contacts_btn);
        mRecyclerView = findViewById(R.id.phone_contacts_rw);

        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, 1));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setHasFixedSize(true);

        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setOnScrollListener(mOnScrollListener);

        // initAdapter must assign mAdapter before any loader starts, because onCreateLoader locks
        // on mAdapter.contacts.
        initAdapter();
        initElementsVisibility();

        // When the permission is not granted yet, the loader is started later from
        // onPermissionGranted.
        if (AppPermissionsHelper.askPermissionContacts(this, false)) {
            getSupportLoaderManager().initLoader(LOADER_ID, null, loaderCallbacks);
        }
        mViewAddNew.setOnClickListener(this);
        mButtonDone.setOnClickListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.clear();
        getMenuInflater().inflate(R.menu.menu_search, menu);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);

        SearchView searchView = (SearchView) menu.findItem(R.id.search).getActionView();
        if (searchManager != null) {
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        }

        new SearchViewFormatter()
                .setSearchTextColorResource(R.color.search_bar_text_color)
                .setSearchHintColorResource(R.color.search_bar_hint_color)
                .setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS)
                .format(searchView);

        ((AutoCompleteTextView) searchView.findViewById(R.id.search_src_text)).setOnEditorActionListener(
                (v, actionId, event) -> {
                    hideSoftKeyboard(v);
                    return true;
                }
        );

        searchView.setOnQueryTextListener(mQueryTextListener);

        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.phone_contacts_fl_add_new:
                onAddNewClick();
                break;
            case R.id.phone_contacts_btn:
                onButtonClick();
                break;
        }
    }

    @Override
    public void onPermissionGranted(int requestCode) {
        super.onPermissionGranted(requestCode);
        // Runs for every granted request code; initLoader reuses an existing loader with this id
        // if one was already created.
        getSupportLoaderManager().initLoader(LOADER_ID, null, loaderCallbacks);
    }

    protected void onButtonClick() {

    }

    protected void onAddNewClick() {

    }

    protected abstract int getLayoutType();

    protected abstract void initAdapter();

    /**
     * A layout type other than the two constants leaves both views as the layout file defines
     * them.
     */
    private void initElementsVisibility() {
        int layoutType = getLayoutType();
        switch (layoutType) {
            case LAYOUT_TYPE_FOLLOW_ME:
                mViewAddNew.setVisibility(View.GONE);
                mButtonDone.setVisibility(View.VISIBLE);
                break;
            case LAYOUT_TYPE_TRUSTEES:
                mViewAddNew.setVisibility(View.VISIBLE);
                mButtonDone.setVisibility(View.GONE);
                break;
        }
    }

    protected void onItemClick(int position) {

    }

    public abstract class BaseViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * Shown only for rows whose cached contact has a registered user id.
         */
        protected ImageView sftyIcon;

        public BaseViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);

            sftyIcon = itemView.findViewById(getSftyIconId());
        }

        public abstract int getSftyIconId();

        @Override
        public void onClick(View v) {
            onItemClick(getPosition());
        }
    }

    public abstract class BaseContactsAdapter extends CursorRecyclerViewAdapter<BaseViewHolder> {

        /**
         * Overwritten on every bind with the current row's values, so they hold the last bound row
         * when the subclass overload runs.
         */
        protected int id;
        protected String phone;
        protected String displayName;
        protected String avatar;

        protected final SparseArray<Contact> contacts = new SparseArray<>();

        /**
         * Read and written under the contacts lock; each loader creation increments it.
         */
        private int generation;

        public BaseContactsAdapter(Context context, Cursor cursor) {
            super(context, cursor);
        }

        @Override
        public void onBindViewHolder(BaseViewHolder holder, Cursor cursor) {
            id = cursor.getInt(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID));
            phone = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
            displayName = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
            avatar = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_THUMBNAIL_URI));


            // Looks up the cache by row position. On a miss the icon is hidden and the contact is
            // built in the background, so the subclass may receive a null contact for a row's
            // first bind.
            Contact contact = contacts.get(holder.getPosition());
            if (contact == null) {
                holder.sftyIcon.setVisibility(View.GONE);
                createPhoneContact(holder.getPosition(), phone, displayName);
            } else {
                holder.sftyIcon.setVisibility(contact.getRegisteredUserId() != null ? View.VISIBLE : View.GONE);
            }

            onBindViewHolder(holder, cursor, contact);
        }

        protected void createPhoneContact(final int position, final String phone, final String displayName) {
            // The generation is captured before the thread starts so the result can be discarded
            // if the loader restarted meanwhile.
            final int startGeneration = generation;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final Contact contact = PhoneNumberHelper.createContact(position, phone, displayName);
                    synchronized (contacts) {
                        if (startGeneration == generation) {
                            // SparseArray.append replaces an existing entry with the same key, so
                            // a row bound twice keeps the newest contact.
                            contacts.append(position, contact);
                        }
                    }
                }
            }).start();
        }

        public void modifyPhoneContacts(final List<Contact> phoneContacts) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    for (final Contact contact : phoneContacts) {
                        // Marked synchronized so prepareRequest does not send this contact again.
                        contact.set_synchronized(true);

                        synchronized (contacts) {
                            if (contact.getLocalId() != null) {
                                // Server contacts are keyed by their local id; one without it
                                // cannot be placed and is skipped.
                                contacts.append(contact.getLocalId(), contact);
                            } else {
                                Log.w(TAG, "local_id is null");
                            }
                        }
                    }

                    (new Handler(Looper.getMainLooper())).post(new Runnable() {
                        @Override
                        public void run() {
                            // Posted to the main looper because adapter changes must happen on the
                            // UI thread; rebinding then shows the icon for contacts with a
                            // registered user id.
                            notifyDataSetChanged();
                        }
                    });
                }
            }).start();
        }

        public abstract void onBindViewHolder(BaseViewHolder holder, Cursor cursor, @Nullable Contact contact);

        /**
         * Returns the same map the worker threads write to; code in this class touches it under
         * its own lock.
         */
        public SparseArray<Contact> getContacts() {
            return contacts;
        }
    }

    private void prepareRequest() {
        new Thread(() -> {
            // If no row is visible both bounds are -1, so the loop checks only key -1 and finds
            // nothing.
            int[] range = getVisibleItemIds();

            List<Contact> contacts = new ArrayList<>();
            synchronized (mAdapter.contacts) {
                // Bounds are inclusive: first 3 and last 9 check seven positions.
                for (int i = range[0]; i <= range[1]; i++) {
                    Contact contact = mAdapter.contacts.get(i);
                    if (contact != null && !contact.is_synchronized()) {
                        contacts.add(contact);
                    }
                }
            }

            // Nothing is sent when every visible contact is missing or already synchronized; the
            // progress bar shown here is dismissed in onResponse.
            if (!contacts.isEmpty()) {
                Log.d(TAG, "prepareRequest: list size = " + contacts.size());
                showProgressBarInActionBar();
                TrusteeWebHelper.registerNewTrustee(contacts);
            }
        }).start();
    }

    /**
     * Returns the adapter positions of the first and last visible rows as a two-element array.
     */
    private int[] getVisibleItemIds() {
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        int firstItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
        int lastItemPosition = linearLayoutManager.findLastVisibleItemPosition();

        return new int[]{firstItemPosition, lastItemPosition};
    }
}
