/*
 * Shows the user's trustees and pending trustee requests from a local database cursor and keeps
 * that list in step with the server. Each onResume and each push of types 1 to 4 calls
 * TrusteeWebHelper.fetchTrusteeList. When the fetch response arrives, the loader is restarted, the
 * database is re-queried and the new cursor is swapped into the adapter. The adapter splits cursor
 * rows into separator rows and trustee rows, and sorts pending rows into outgoing or incoming
 * requests by comparing their user_id with the current user's id. Row taps open detail screens,
 * while approve and reject call the web helper, whose response triggers another list fetch.
 */
package com.solvedor.com.fragment.main.trustees;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.j256.ormlite.stmt.PreparedQuery;
import com.solvedor.com.R;
import com.solvedor.com.activity.network.ContactsActivity;
import com.solvedor.com.activity.network.TrusteePermissionsActivity;
import com.solvedor.com.activity.network.TrusteeRequestHandlerActivity;
import com.solvedor.com.constants.LoaderIdConstants;
import com.solvedor.com.dashboard.DashboardActivity;
import com.solvedor.com.db.cursorloader.TrusteesCursorLoader;
import com.solvedor.com.db.dao.TrusteeDao;
import com.solvedor.com.db.dao.UserDao;
import com.solvedor.com.fragment.BaseAppCompatFragment;
import com.solvedor.com.handler.push.PushUiListener;
import com.solvedor.com.helper.AvatarUtils;
import com.solvedor.com.models.Trustee;
import com.solvedor.com.models.enums.TrusteeType;
import com.solvedor.com.service.retrofit.WebServiceConstants;
import com.solvedor.com.service.retrofit.helper.TrusteeWebHelper;
import com.solvedor.com.view.DividerItemDecoration;
import com.solvedor.com.view.adapter.CursorRecyclerViewAdapter;

public class TrusteesFragment extends BaseAppCompatFragment implements PushUiListener,
        LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * One loader id serves initLoader, restartLoader and the id checks in every loader callback,
     * so all three stay tied to the same loader.
     */
    private static final int LOADER_ID = LoaderIdConstants.LOADER_ID_TRUSTEES_LIST;
    /**
     * These request codes come from getRequestType and are passed through
     * ItemListener.onItemClick. They are compared only with each other in this file, so any two
     * distinct values work.
     */
    private static final int TYPE_OUT_REQUEST = 5;
    private static final int TYPE_INCOME_REQUEST = 6;

    /**
     * Read once in onCreate. getRequestType compares each pending row's user_id against this
     * value.
     */
    private int mCurrentUserId;

    private TrusteeDao mTrusteeDao;
    /**
     * Built once in onCreate and passed to every loader that onCreateLoader creates, so restarting
     * the loader runs the same query again.
     */
    private PreparedQuery<Trustee> mTrusteePreparedQuery;

    /**
     * Set only when the host context is a DashboardActivity and left null otherwise.
     */
    private DashboardActivity mMainActivity;

    private TrusteesAdapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;

    private RecyclerView mRecyclerView;

    /**
     * Only the add-trustee button uses this listener, and clicks from any other id fall through
     * the switch.
     */
    private View.OnClickListener mClickListener = v -> {
        switch (v.getId()) {
            case R.id.fragment_trustees_btn:
                navigateToContactsActivity();
                break;
        }
    };

    /**
     * Receives row, approve and reject events from the adapter and turns them into screen
     * navigation or web calls.
     */
    private ItemListener mItemListener = new ItemListener() {
        @Override
        public void onItemClick(int trusteeId, TrusteeType type, int requestType) {
            // For example, a PENDING row whose user_id equals mCurrentUserId arrives as
            // TYPE_OUT_REQUEST and opens the permissions screen, while another user's pending row
            // arrives as TYPE_INCOME_REQUEST and opens the request handler. Types other than
            // PENDING and MY_TRUSTEE do nothing.
            switch (type) {
                case PENDING:
                    switch (requestType) {
                        case TYPE_INCOME_REQUEST:
                            navigateToTrusteeRequestHandlerActivity(trusteeId);
                            break;
                        case TYPE_OUT_REQUEST:
                            navigateToTrusteePermissionsActivity(trusteeId);
                            break;
                    }
                    break;
                case MY_TRUSTEE:
                    navigateToTrusteePermissionsActivity(trusteeId);
                    break;
            }
        }

        @Override
        public void onApprove(int trusteeId) {
            // The progress dialog shown here is dismissed only in onResponse's KEY_ON_TRUSTEES
            // branch, after the follow-up list fetch.
            showProgressDialog();
            TrusteeWebHelper.acceptInvite(trusteeId);
        }

        @Override
        public void onReject(int trusteeId) {
            // Rejecting follows the same path as approving, so this dialog also stays up until the
            // list fetch that follows the response completes.
            showProgressDialog();
            TrusteeWebHelper.rejectInvite(trusteeId);
        }
    };

    @Override
    public void onResponse(int requestCode, Bundle data) {
        super.onResponse(requestCode, data);
        switch (requestCode) {
            case WebServiceConstants.KEY_ON_TRUSTEES:
                dismissProgressDialog();
                // restartLoader discards the current loader and builds a new one through
                // onCreateLoader, so the list is re-queried after every fetch response and not
                // just on first load.
                getLoaderManager().restartLoader(LOADER_ID, null, this);
                break;
            case WebServiceConstants.KEY_ON_ACCEPT_TRUSTEE:
            case WebServiceConstants.KEY_ON_REJECT_TRUSTEE:
                TrusteeWebHelper.fetchTrusteeList();
                break;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof DashboardActivity) {
            mMainActivity = (DashboardActivity) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a context the DAOs are built with their no-argument constructors. Either way,
        // getCurrent() is used directly, so a current user has to exist before this fragment is
        // created.
        if (getContext() == null) {
            mTrusteeDao = new TrusteeDao();
            mCurrentUserId = new UserDao().getCurrent().getId();
        } else {
            mTrusteeDao = new TrusteeDao(getContext());
            mCurrentUserId = new UserDao(getContext()).getCurrent().getId();
        }
        mTrusteePreparedQuery = mTrusteeDao.getPreparedQuery();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_trustees, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter starts with no cursor, and its rows first appear when onLoadFinished swaps
        // one in.
        mAdapter = new TrusteesAdapter(getContext(), null);
        mAdapter.setListener(mItemListener);
        mLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView = view.findViewById(R.id.fragment_trustees_list);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mAdapter);

        view.findViewById(R.id.fragment_trustees_btn).setOnClickListener(mClickListener);
        // initLoader keeps an existing loader with this id and its last result, for example when
        // the view is recreated, and creates one only if none exists.
        getLoaderManager().initLoader(LOADER_ID, null, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // mBaseActivity comes from the base fragment, and the toolbar is updated only when it is
        // set.
        if (mBaseActivity != null) {
            mBaseActivity.setToolbarTitle(getAppString("trustees_title"));
            mBaseActivity.showToolbar();
        }
        // Every resume asks the server for the list again. The KEY_ON_TRUSTEES response then
        // restarts the loader in onResponse.
        TrusteeWebHelper.fetchTrusteeList();
    }

    @Override
    public void onPush(int type, JsonObject data, String alert) {
        switch (type) {
            // Push types 1 through 4 trigger a refetch, and all other types are ignored.
            case 1:
            case 2:
            case 3:
            case 4:
                TrusteeWebHelper.fetchTrusteeList();
                break;
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Only LOADER_ID gets a loader, and any other id returns null.
        switch (id) {
            case LOADER_ID:
                return new TrusteesCursorLoader(getContext(), mTrusteeDao.getDao(), mTrusteePreparedQuery);
            default:
                return null;
        }
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        switch (loader.getId()) {
            case LOADER_ID:
                // Every delivered cursor is handed to the adapter, including an empty result.
                if (data.moveToFirst()) {
                    while (data.moveToNext()) ;
                }
                // The loop above leaves the cursor past its last row. This adapter's own lookups
                // each call moveToPosition before reading, so the starting position does not
                // matter to them.
                mAdapter.swapCursor(data);
                break;
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        switch (loader.getId()) {
            case LOADER_ID:
                // A null cursor releases the adapter's reference to the cursor that is being
                // reset.
                mAdapter.swapCursor(null);
                break;
        }
    }

    private void navigateToTrusteeRequestHandlerActivity(int trusteeId) {
        Intent intent = new Intent(getContext(), TrusteeRequestHandlerActivity.class);
        // Both detail screens get the trustee id under the same extra key, so a change to the key
        // must be made in both places.
        intent.putExtra("extra_trustee_id", trusteeId);
        startActivity(intent);
    }

    private void navigateToTrusteePermissionsActivity(int trusteeId) {
        Intent intent = new Intent(getContext(), TrusteePermissionsActivity.class);
        intent.putExtra("extra_trustee_id", trusteeId);
        startActivity(intent);
    }

    private void navigateToContactsActivity() {
        startActivity(new Intent(getContext(), ContactsActivity.class));
    }

    /**
     * Binds each cursor row either as a section separator or as a trustee row. It also answers id,
     * type and user lookups by position for the click handlers in its view holders.
     */
    private class TrusteesAdapter extends CursorRecyclerViewAdapter<TrusteesAdapter.BaseViewHolder> {

        /**
         * Values returned by getItemViewType and switched on in onCreateViewHolder and
         * onBindViewHolder.
         */
        private static final int VIEW_TYPE_ITEM = 0;
        private static final int VIEW_TYPE_SEPARATOR = 1;

        private ItemListener listener;

        public TrusteesAdapter(Context context, Cursor cursor) {
            super(context, cursor);
        }

        @Override
        public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // A view type outside the two constants makes this method return null.
            switch (viewType) {
                case VIEW_TYPE_ITEM:
                    return new TrusteeViewHolder(LayoutInflater.from(parent.getContext()) //
                            .inflate(R.layout.item_trustee, parent, false));
                case VIEW_TYPE_SEPARATOR:
                    return new SeparatorViewHolder(LayoutInflater.from(parent.getContext()) //
                            .inflate(R.layout.item_trustee_separator, parent, false));
            }
            return null;
        }

        @Override
        public void onBindViewHolder(BaseViewHolder holder, Cursor cursor) {
            switch (holder.getItemViewType()) {
                case VIEW_TYPE_ITEM:
                    TrusteeViewHolder trusteeViewHolder = (TrusteeViewHolder) holder;
                    // The column names must match the loader's cursor. getColumnIndex returns -1
                    // for a column that is missing.
                    String name = cursor.getString(cursor.getColumnIndex("full_name"));
                    boolean hasAvatar = cursor.getInt(cursor.getColumnIndex("has_avatar")) > 0;
                    String avatarUrl = cursor.getString(cursor.getColumnIndex("avatar"));
                    int trusteeTypeNum = cursor.getInt(cursor.getColumnIndex("trustee_type"));
                    // trustee_type holds the enum ordinal, used as an index into values().
                    // Reordering the TrusteeType constants would change what each stored number
                    // means.
                    TrusteeType type = TrusteeType.values()[trusteeTypeNum];

                    trusteeViewHolder.name.setText(name);
                    AvatarUtils.displayAvatar(hasAvatar, avatarUrl, trusteeViewHolder.avatar, name);

                    switch (type) {
                        case MY_TRUSTEE:
                            String ownStatus = cursor.getString(cursor.getColumnIndex("status"));
                            // The stored status string is used as a key into mLocalizedStrings and
                            // is not shown as raw text.
                            trusteeViewHolder.status.setText(mLocalizedStrings.getMessage(ownStatus));
                            trusteeViewHolder.arrow.setVisibility(View.VISIBLE);
                            trusteeViewHolder.approve.setVisibility(View.GONE);
                            trusteeViewHolder.reject.setVisibility(View.GONE);
                            trusteeViewHolder.statusIcon.setVisibility(View.GONE);
                            break;
                        case PENDING:
                            int userId = cursor.getInt(cursor.getColumnIndex("user_id"));
                            int requestType = getRequestType(userId);
                            switch (requestType) {
                                case TYPE_OUT_REQUEST:
                                    // Each branch sets the visibility of the arrow, approve,
                                    // reject and status icon views, because recycled holders keep
                                    // whatever the previous row left. Without this, a reused
                                    // incoming-request row could still show its approve and reject
                                    // buttons.
                                    trusteeViewHolder.statusIcon.setImageResource(R.drawable.out_request);
                                    trusteeViewHolder.status.setText(mLocalizedStrings.getMessage("status_pending"));
                                    trusteeViewHolder.arrow.setVisibility(View.VISIBLE);
                                    trusteeViewHolder.approve.setVisibility(View.GONE);
                                    trusteeViewHolder.reject.setVisibility(View.GONE);
                                    trusteeViewHolder.statusIcon.setVisibility(View.VISIBLE);
                                    break;
                                case TYPE_INCOME_REQUEST:
                                    trusteeViewHolder.statusIcon.setImageResource(R.drawable.income);
                                    trusteeViewHolder.status.setText(mLocalizedStrings.getMessage("status_pending_for_approve"));
                                    trusteeViewHolder.arrow.setVisibility(View.GONE);
                                    trusteeViewHolder.approve.setVisibility(View.VISIBLE);
                                    trusteeViewHolder.reject.setVisibility(View.VISIBLE);
                                    trusteeViewHolder.statusIcon.setVisibility(View.VISIBLE);
                                    break;
                            }
                            break;
                    }
                    break;
                case VIEW_TYPE_SEPARATOR:
                    SeparatorViewHolder separatorViewHolder = (SeparatorViewHolder) holder;
                    // separator_icon holds a drawable resource id, which setIcon draws to the left
                    // of the title.
                    separatorViewHolder.setIcon(cursor.getInt(cursor.getColumnIndex("separator_icon")));
                    String title = cursor.getString(cursor.getColumnIndex("separator_title"));
                    separatorViewHolder.title.setText(mLocalizedStrings.getMessage(title));
                    break;
            }
        }

        @Override
        public int getItemViewType(int position) {
            Cursor cursor = getCursor();
            // Stays -1 when the cursor cannot move to the position, which matches neither
            // VIEW_TYPE_ITEM nor VIEW_TYPE_SEPARATOR.
            int type = -1;
            if (cursor.moveToPosition(position)) {
                int trusteeType = cursor.getInt(cursor.getColumnIndex("trustee_type"));
                // Rows with trustee_type TYPE_SEPARATOR are separators, and every other value is a
                // trustee row. This is the only place the two kinds are told apart, and every later
                // cast to a holder type depends on it.
                type = trusteeType == TrusteesCursorLoader.TYPE_SEPARATOR ? VIEW_TYPE_SEPARATOR : VIEW_TYPE_ITEM;
            }
            return type;
        }

        /**
         * Returns null when the position cannot be reached in the cursor.
         */
        public TrusteeType getTrusteeType(int position) {
            Cursor cursor = getCursor();
            TrusteeType type = null;
            if (cursor.moveToPosition(position)) {
                int trusteeType = cursor.getInt(cursor.getColumnIndex("trustee_type"));
                type = TrusteeType.values()[trusteeType];
            }
            return type;
        }

        public int getTrusteeId(int position) {
            Cursor cursor = getCursor();
            // Returns -1 when the position cannot be reached. The _id column holds the trustee id.
            int trusteeId = -1;
            if (cursor.moveToPosition(position)) {
                trusteeId = cursor.getInt(cursor.getColumnIndex("_id"));
            }
            return trusteeId;
        }

        public int getUserId(int position) {
            Cursor cursor = getCursor();
            int userId = -1;
            if (cursor.moveToPosition(position)) {
                userId = cursor.getInt(cursor.getColumnIndex("user_id"));
            }
            return userId;
        }

        public void setListener(ItemListener listener) {
            this.listener = listener;
        }

        /**
         * With mCurrentUserId 12, a row with user_id 12 gives TYPE_OUT_REQUEST, because the
         * current user sent it. A row with user_id 30 gives TYPE_INCOME_REQUEST.
         */
        private int getRequestType(int userId) {
            return mCurrentUserId == userId ? TYPE_OUT_REQUEST : TYPE_INCOME_REQUEST;
        }

        public class TrusteeViewHolder extends BaseViewHolder implements View.OnClickListener {

            private ImageView avatar, statusIcon, arrow, approve, reject;
            private TextView name, status;

            public TrusteeViewHolder(View itemView) {
                super(itemView);
                avatar = itemView.findViewById(R.id.item_trustee_iv_avatar);
                statusIcon = itemView.findViewById(R.id.item_trustee_iv_status);
                arrow = itemView.findViewById(R.id.item_trustee_iv_arrow);
                approve = itemView.findViewById(R.id.item_trustee_iv_approve);
                reject = itemView.findViewById(R.id.item_trustee_iv_reject);
                name = itemView.findViewById(R.id.item_trustee_tv_name);
                status = itemView.findViewById(R.id.item_trustee_tv_status);

                // Holds the enclosing adapter so the click lambda below can call its position
                // lookups.
                TrusteesAdapter th = TrusteesAdapter.this;
                itemView.setOnClickListener(v -> {
                    int position = getPosition();
                    // A holder that is no longer bound to an adapter position ignores the tap.
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // A request type is worked out for every row, but onItemClick looks at it only
                    // for PENDING trustees.
                    listener.onItemClick(th.getTrusteeId(position),
                            th.getTrusteeType(position), getRequestType(th.getUserId(position))
                    );
                });
                approve.setOnClickListener(this);
                reject.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // The trustee id is read from the holder's current position, so approve and reject
                // act on the row that is bound at the time of the click.
                int position = getPosition();
                int trusteeId = TrusteesAdapter.this.getTrusteeId(position);
                switch (v.getId()) {
                    case R.id.item_trustee_iv_approve:
                        listener.onApprove(trusteeId);
                        break;
                    case R.id.item_trustee_iv_reject:
                        listener.onReject(trusteeId);
                        break;
                }
            }

        }

        public class SeparatorViewHolder extends BaseViewHolder {

            private TextView title;

            public SeparatorViewHolder(View itemView) {
                super(itemView);
                this.title = itemView.findViewById(R.id.item_trustee_separator_tv_title);
            }

            /**
             * Passing 0 for the other three sides leaves the top, right and bottom of the title
             * without drawables.
             */
            public void setIcon(int iconRes) {
                this.title.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
            }

        }

        /**
         * Gives the adapter one holder type that can stand for both separators and trustee rows.
         */
        public class BaseViewHolder extends RecyclerView.ViewHolder {
            public BaseViewHolder(View itemView) {
                super(itemView);
            }
        }

    }

    /**
     * Callbacks from adapter rows to the fragment. requestType is one of the TYPE_OUT_REQUEST or
     * TYPE_INCOME_REQUEST codes.
     */
    private interface ItemListener {
        void onItemClick(int trusteeId, TrusteeType typeCode, int requestType);

        void onApprove(int trusteeId);

        void onReject(int trusteeId);
    }

}
