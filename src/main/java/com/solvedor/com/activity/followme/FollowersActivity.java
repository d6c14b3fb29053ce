/*
 * Shows the user's follow-me sessions from the local database in a list that mixes session rows
 * and section separator rows, and opens a session screen when a row is tapped. onCreate builds the
 * DAO and its prepared query, wires the adapter to the RecyclerView and starts a cursor loader.
 * onStart restarts that loader, so the list is queried again each time the screen returns. Each
 * loaded cursor is swapped into the adapter. Tapping an available session first accepts the
 * invitation through the repository before navigating, and mInviteFollowMeId carries the tapped id
 * to handleAcceptFollowMeInvite.
 */
package com.solvedor.com.activity.followme;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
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
import com.solvedor.com.constants.LoaderIdConstants;
import com.solvedor.com.db.cursorloader.OrmLiteFollowersCursorLoader;
import com.solvedor.com.db.dao.FollowMeDao;
import com.solvedor.com.factory.DateFormatterFactory;
import com.solvedor.com.following.FollowOthersActivity;
import com.solvedor.com.handler.push.PushUiListener;
import com.solvedor.com.helper.AvatarUtils;
import com.solvedor.com.models.FollowMe;
import com.solvedor.com.models.enums.FollowMeType;
import com.solvedor.com.service.faye.FayeService;
import com.solvedor.com.storage.repositories.FollowMeSessionsRepository;
import com.solvedor.com.view.DividerItemDecoration;
import com.solvedor.com.view.adapter.CursorRecyclerViewAdapter;

import io.reactivex.disposables.Disposable;

import org.joda.time.format.DateTimeFormatter;

public class FollowersActivity extends BaseFollowMeActivity implements PushUiListener, LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Each loader callback switches on this id and ignores any other, so this screen only reacts
     * to its own followers loader.
     */
    static final public int LOADER_ID = LoaderIdConstants.LOADER_ID_FOLLOWERS;

    /**
     * Kept so that a second tap or onStop can cancel a pending accept request before its callbacks
     * run.
     */
    @Nullable Disposable acceptInvitationDisposable;
    /**
     * Id of the session last tapped while AVAILABLE; a tap on any other type resets it to null so
     * handleAcceptFollowMeInvite falls back to its argument.
     */
    @Nullable Integer mInviteFollowMeId;

    private FollowersAdapter mAdapter;
    private FollowMeDao mFollowMeDao;
    private PreparedQuery<FollowMe> mPreparedQuery;

    private OnItemClickListener mItemListener = new OnItemClickListener() {
        @Override
        public void onItemClick(final int followMeId, FollowMeType type, String userFirstName) {
            // type is null when the tapped position could not be read from the cursor; a null type
            // takes the else branch.
            if (type != null && type.equals(FollowMeType.AVAILABLE)) {
                mInviteFollowMeId = followMeId;
                // Disposing the earlier request means only the latest accept can show its result
                // and navigate.
                if(acceptInvitationDisposable != null)
                    acceptInvitationDisposable.dispose();
                // doOnError runs onServerResponseError first, then the error consumer hides the
                // dialog; on success the dialog is hidden before navigating.
                acceptInvitationDisposable = FollowMeSessionsRepository.getInstance().acceptFollowOtherInvitation(followMeId)
                        .doOnSubscribe(d -> showProgressDialog())
                        .doOnError(FollowersActivity.this::onServerResponseError)
                        .subscribe(() -> {
                            dismissProgressDialog();
                            // The one-argument overload passes isEnded true, so an accepted
                            // invitation opens through navigateToFollowOthersRedesignActivity.
                            navigateToFollowOthersActivity(followMeId);
                        }, error -> dismissProgressDialog());
            } else {
                mInviteFollowMeId = null;
                // Only FOLLOWING gives true here and takes the redesign path; every other
                // non-AVAILABLE type, and null, gives false and opens the screen with
                // extra_is_ended_session set.
                navigateToFollowOthersActivity(followMeId, FollowMeType.FOLLOWING.equals(type));
            }
        }
    };

    /**
     * The id stored by the tap wins over the argument; the argument is used only when no AVAILABLE
     * row was tapped since the last reset.
     */
    @Override
    protected void handleAcceptFollowMeInvite(Integer followMeId) {
        dismissProgressDialog();
        if (mInviteFollowMeId == null) {
            mInviteFollowMeId = followMeId;
        }
        navigateToFollowOthersActivity(mInviteFollowMeId, true);
    }

    /**
     * Only dismisses the waiting dialog.
     */
    @Override
    protected void handleRejectFollowMeInvite() {
        dismissProgressDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_followers);

        initToolbar(R.id.toolbar_main_layout, getAppString("follow_others"));

        // The DAO and prepared query must exist before initLoader, because onCreateLoader reads
        // both fields.
        mFollowMeDao = new FollowMeDao(this);
        mPreparedQuery = mFollowMeDao.getPreparedQuery();

        // The adapter starts with no cursor; rows appear once onLoadFinished swaps one in.
        mAdapter = new FollowersAdapter(this, null);
        mAdapter.setListener(mItemListener);

        RecyclerView view = FollowersActivity.this.findViewById(R.id.activity_followers_list);
        view.addItemDecoration(new DividerItemDecoration(this, 1));
        view.setHasFixedSize(true);
        view.setLayoutManager(new LinearLayoutManager(this));
        view.setItemAnimator(new DefaultItemAnimator());
        view.setAdapter(mAdapter);
        getSupportLoaderManager().initLoader(LOADER_ID, null, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        subscribe();
    }

    @Override
    public void onStart() {
        super.onStart();
        // mIsSubscribed stops a second channel subscription when the activity is started again;
        // nothing is subscribed while mChannelUser is null.
        if (!mIsSubscribed && mChannelUser != null) {
            FayeService.subscribeToChannel(this, mChannelUser);
            mIsSubscribed = true;
        }
        // Restarting drops the previous loader's data and runs the query again, so on first launch
        // the loader created in onCreate is replaced right away.
        getSupportLoaderManager().restartLoader(LOADER_ID, null, this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Disposing here means neither the success nor the error consumer runs after the activity
        // stops, so no navigation starts from the background.
        if(acceptInvitationDisposable != null)
            acceptInvitationDisposable.dispose();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        switch (id) {
            case LOADER_ID:
                return new OrmLiteFollowersCursorLoader(this, mFollowMeDao.getDao(), mPreparedQuery);
        }
        // An unknown id yields no loader.
        return null;
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor cursor) {
        switch (loader.getId()) {
            case LOADER_ID:
                // An empty cursor is swapped in as well, so the adapter never keeps a previous
                // cursor.
                mAdapter.swapCursor(cursor);
                break;
        }
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {
        switch (loader.getId()) {
            case LOADER_ID:
                // Passing null lets the adapter drop the cursor the loader is about to close.
                mAdapter.swapCursor(null);
                break;
        }
    }

    /**
     * id is the row's _id column value, or -1 when the position could not be read.
     */
    interface OnItemClickListener {
        void onItemClick(int id, FollowMeType type, String userFirstName);
    }

    /**
     * Binds one cursor into two row kinds; a row whose type column is -1 becomes a separator,
     * every other row a session.
     */
    private class FollowersAdapter extends CursorRecyclerViewAdapter<FollowersAdapter.BaseViewHolder> {

        private static final int TYPE_SESSION = 0;
        private static final int TYPE_SEPARATOR = 1;

        private OnItemClickListener listener;

        public FollowersAdapter(Context context, Cursor cursor) {
            super(context, cursor);
        }

        @Override
        public void onBindViewHolder(BaseViewHolder viewHolder, Cursor cursor) {
            switch (viewHolder.getItemViewType()) {
                case TYPE_SESSION: {
                    SessionViewHolder holderSession = (SessionViewHolder) viewHolder;
                    // is_changed above zero shows the counter badge, which always displays 1
                    // rather than a real count.
                    boolean showMessageCounter = cursor.getInt(cursor.getColumnIndex("is_changed")) > 0;
                    long dateInMillis = cursor.getLong(cursor.getColumnIndex("created_at"));
                    String avatarUrl = cursor.getString(cursor.getColumnIndex("user_avatar"));
                    String userName = cursor.getString(cursor.getColumnIndex("user_name"));
                    AvatarUtils.displayAvatar(cursor.getInt(cursor.getColumnIndex("has_avatar")) > 0, avatarUrl, holderSession.avatar, userName);
                    holderSession.name.setText(userName);
                    DateTimeFormatter dateFormatter = DateFormatterFactory.getInstance().getFollowersFormatter();
                    // Built as the localized "started" text, a space, then created_at formatted by
                    // the shared followers formatter.
                    String date = mLocalizedStrings.getMessage("started") + " " + dateFormatter.print(dateInMillis);
                    holderSession.date.setText(date);
                    holderSession.messageCounter.setVisibility(showMessageCounter ? View.VISIBLE : View.GONE);
                    holderSession.messageCounter.setText(String.valueOf(1));
                    break;
                }
                case TYPE_SEPARATOR: {
                    SeparatorViewHolder holderSeparator = (SeparatorViewHolder) viewHolder;
                    // separator_icon holds a drawable resource id, while separator_title and
                    // separator_desc are keys looked up in mLocalizedStrings.
                    int icon = cursor.getInt(cursor.getColumnIndex("separator_icon"));
                    String title = cursor.getString(cursor.getColumnIndex("separator_title"));
                    String desc = cursor.getString(cursor.getColumnIndex("separator_desc"));
                    holderSeparator.icon.setImageResource(icon);
                    holderSeparator.title.setText(mLocalizedStrings.getMessage(title));
                    holderSeparator.description.setText(mLocalizedStrings.getMessage(desc));
                    break;
                }
                default:
            }
        }

        @Override
        public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view;
            switch (viewType) {
                case TYPE_SESSION: {
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_followers, parent, false);
                    return new SessionViewHolder(view);
                }
                case TYPE_SEPARATOR: {
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_followers_divider, parent, false);
                    return new SeparatorViewHolder(view);
                }
                // getItemViewType only returns the two known types, so this branch is not reached
                // from it.
                default: return null;
            }
        }

        @Override
        public int getItemViewType(int position) {
            Cursor cursor = getCursor();
            // Rows with type -1 are section separators
            return (cursor.moveToPosition(position) && cursor.getInt(cursor.getColumnIndex("type")) == -1)
                    ? TYPE_SEPARATOR : TYPE_SESSION;
        }

        public void setListener(OnItemClickListener listener) {
            this.listener = listener;
        }

        /**
         * Returns -1 when the position is invalid, for example when getAdapterPosition reports -1
         * and moveToPosition(-1) returns false.
         */
        private int getFollowMeId(int position) {
            Cursor cursor = getCursor();
            return (cursor.moveToPosition(position)) ? cursor.getInt(cursor.getColumnIndex("_id")) : -1;
        }

        private FollowMeType getFollowMeType(int position) {
            Cursor cursor = getCursor();
            // The type column is used as an ordinal into FollowMeType.values(); separator rows
            // with type -1 never reach this because their holder sets no click listener.
            return (cursor.moveToPosition(position)) ? FollowMeType.values()[cursor.getInt(cursor.getColumnIndex("type"))] : null;
        }

        private String getUserFirstName(int position) {
            Cursor cursor = getCursor();
            return (cursor.moveToPosition(position)) ? cursor.getString(cursor.getColumnIndex("first_name")) : null;
        }

        /**
         * Common base so one adapter type parameter can hold both session and separator holders.
         */
        class BaseViewHolder extends RecyclerView.ViewHolder {

            public BaseViewHolder(View itemView) {
                super(itemView);
            }
        }

        class SessionViewHolder extends BaseViewHolder implements View.OnClickListener {

            private ImageView avatar;
            private TextView name;
            private TextView date;
            private TextView messageCounter;

            public SessionViewHolder(View itemView) {
                super(itemView);
                avatar = itemView.findViewById(R.id.item_followers_iv_avatar);
                name = itemView.findViewById(R.id.item_followers_tv_user_name);
                date = itemView.findViewById(R.id.item_followers_tv_date);
                messageCounter = itemView.findViewById(R.id.message_counter);
                // The whole row is the click target, handled by this holder's onClick.
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {
                // The listener is null until setListener is called, and taps are ignored until
                // then.
                if (listener != null) {
                    // The position is read at click time so the cursor row matches the current
                    // list, not the one at bind time.
                    int position = getAdapterPosition();
                    listener.onItemClick(getFollowMeId(position), getFollowMeType(position),
                            FollowersAdapter.this.getUserFirstName(position));
                }
            }
        }

        class SeparatorViewHolder extends BaseViewHolder {

            private ImageView icon;
            private TextView title;
            private TextView description;

            public SeparatorViewHolder(View itemView) {
                super(itemView);
                icon = itemView.findViewById(R.id.item_followers_divider_iv_image);
                title = itemView.findViewById(R.id.item_followers_divider_tv_title);
                description = itemView.findViewById(R.id.item_followers_divider_tv_desc);
            }
        }

    }

    /**
     * Always takes the redesign path, used after an invitation is accepted.
     */
    @Override
    protected void navigateToFollowOthersActivity(int followMeId) {
        navigateToFollowOthersActivity(followMeId, true);
    }

    /**
     * Both branches open FollowOthersActivity with the session id; only the false branch adds
     * extra_is_ended_session set to true.
     */
    protected void navigateToFollowOthersActivity(int followMeId, boolean isEnded) {
        if (isEnded) {
            navigateToFollowOthersRedesignActivity(followMeId);
        } else {
            Intent i = new Intent(this, FollowOthersActivity.class);
            i.putExtra("extra_follow_me_session_id", followMeId);
            i.putExtra("extra_is_ended_session", true);
            startActivity(i);
        }
    }

    protected void navigateToFollowOthersRedesignActivity(int followMeId) {
        Intent i = new Intent(this, FollowOthersActivity.class);
        i.putExtra("extra_follow_me_session_id", followMeId);
        startActivity(i);
    }

    @Override
    public void onPush(int pushId, JsonObject data, String message) {
        // do nothing
    }

    @Override
    public void refresh() {
        // do nothing
    }

}
