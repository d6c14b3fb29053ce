/*
 * Shows a paged list of notifications, either for all homes or, when started with extra_home_id,
 * for a single home. onCreate builds a NotificationHandler and a NotificationsAdapter, then
 * requests page 1. Results arrive later in onResponse, which appends them to mNotes, decides
 * whether a loading cell stays at the end of the list, and advances mPage, which getPage exposes
 * for the next refreshNotifications call. A button click in a row goes to the handler and then
 * redraws that row. Leaving the all-homes list marks notifications on the server and clears the
 * badge count.
 */
package com.solvedor.com.activity.notifications;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;

import com.solvedor.com.R;
import com.solvedor.com.activity.BaseAppCompatActivity;
import com.solvedor.com.annotation.NavigationBar;
import com.solvedor.com.db.dao.HomeDao;
import com.solvedor.com.helper.BadgeCountHelper;
import com.solvedor.com.models.Home;
import com.solvedor.com.models.Notification;
import com.solvedor.com.service.retrofit.WebServiceConstants;
import com.solvedor.com.service.retrofit.helper.NotificationWebHelper;
import com.solvedor.com.service.retrofit.response.NotificationsResponse;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.joda.time.DateTime;

@NavigationBar(title = "notes")
public class NotificationsActivity
        extends BaseAppCompatActivity
        implements NotificationsAdapter.OnNotificationActionClick,
        NotificationsAdapter.NotificationsRefresher {

    /**
     * Sets the page size and the first page number. Pages count from 1, and refreshNotifications
     * treats page 1 as a fresh load.
     */
    public static final int NOTIFICATIONS_LIMIT = 20;
    public static final int NOTIFICATIONS_START_PAGE = 1;

    private static final String TAG = NotificationsActivity.class.getSimpleName();

    private RecyclerView mRecyclerView;
    private List<Notification> mNotes;
    private NotificationsAdapter mNotesAdapter;

    /**
     * mPage is the next page to ask for. The page and limit fields below record the last request,
     * so onResponse can compute mPage and the loading-cell rule.
     */
    private int mPage;
    private boolean mIsHomeNotifications = false;

    /**
     * -1 means no home was given, which is the all-homes list. The value is passed unchanged to
     * fetchNotifications.
     */
    private int mHomeId = -1;
    private String mHomeName = getAppString("notes");
    private int limit;
    private int page;
    public NotificationHandler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_notifications);
        mHomeId = getIntent().getIntExtra("extra_home_id", -1);
        mIsHomeNotifications = mHomeId != -1;
        Home home = null;
        initToolbar(R.id.toolbar_linkup_layout);

        if (mIsHomeNotifications) {
            // When the home is not stored locally, a placeholder with a zero count is used, so the
            // adapter still receives a new-notifications count below.
            home = new HomeDao().getOne(mHomeId);
            if (home != null) {
                mHomeName = home.getTitle();
                setToolbarTitle(mHomeName);
            } else {
                home = new Home();
                home.setNotificationsCount(0);
            }
        }

        mPage = NOTIFICATIONS_START_PAGE;
        mNotes = new ArrayList<>();
        mHandler = new NotificationHandler(this, mLocalizedStrings);
        mNotesAdapter = new NotificationsAdapter(mHandler, mNotes, 0);
        mNotesAdapter.setOnNotificationActionClick(this);
        mNotesAdapter.setNotificationRefresher(this);
        mNotesAdapter.setIsHomeNotifications(mIsHomeNotifications);

        if (mIsHomeNotifications) {
            mNotesAdapter.setNewNotificationsCount(home.getNotificationsCount());
        }

        mRecyclerView = findViewById(R.id.fragment_notes_recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mNotesAdapter);

        refreshNotifications(NOTIFICATIONS_START_PAGE, NOTIFICATIONS_LIMIT);
    }

    @Override
    public void onResponse(int code, Bundle params) {
        super.onResponse(code, params);

        switch (code) {
            // notifications fetched
            case WebServiceConstants.KEY_ON_NOTIFICATIONS: {
                dismissProgressBarInActionBar();

                NotificationsResponse response = (NotificationsResponse) params
                        .getSerializable("extra_response");
                if (response != null && response.getNotifications() != null) {
                    // A page is appended only while the server reports more entities than are
                    // held, and the remaining count is taken before this page is added. Example
                    // with a total of 45 and a limit of 20: page 1 sees 45 remaining and keeps the
                    // loading cell, page 2 sees 25 and keeps it, and page 3 sees 5, which is at
                    // most 20, so the cell is hidden.
                    if (response.getTotalEntities() > mNotes.size()) {
                        int listSize = response.getTotalEntities() - mNotes.size();
                        if (listSize <= limit) {
                            mNotesAdapter.setShouldShowLoadingCell(false);
                        } else {
                            mNotesAdapter.setShouldShowLoadingCell(true);
                        }
                        mNotes.addAll(response.getNotifications());

                        mPage = page + 1;
                    } else {
                        mNotesAdapter.setShouldShowLoadingCell(false);
                    }

                    // The new-notifications count is updated even when no page was appended.
                    mNotesAdapter.setNewNotificationsCount(response.getTotalNewEntities());
                    mNotesAdapter.notifyDataSetChanged();
                }
                break;
            }
            case WebServiceConstants.KEY_ON_REMOVE_NOTIFICATION:
                dismissProgressDialog();
                mNotesAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void finish() {
        // Only the all-homes list marks notifications and sets the badge to 0. A single-home list
        // leaves both untouched.
        if (!mIsHomeNotifications) {
            NotificationWebHelper.markNotification();
            BadgeCountHelper.setBadgeCount(0);
        }
        super.finish();
    }

    /**
     * A single-home list uses the home's title. Otherwise the title key comes from the
     * NavigationBar annotation and is localized, and the result is null when that annotation is
     * missing.
     */
    @Override
    protected String findActionBarTitle() {
        if (mIsHomeNotifications) {
            return mHomeName;
        } else {
            for (Annotation annotation : getClass().getAnnotations()) {
                if (annotation.annotationType().equals(NavigationBar.class)) {
                    NavigationBar actionBarConstants = (NavigationBar) annotation;
                    return getAppString(actionBarConstants.title());
                }
            }

            return null;
        }
    }

    @Override
    public void onButtonNegativeClick(Notification notification, int position) {
        // Redraws only the clicked row, so its buttons and label show any action status the
        // handler just set.
        mHandler.action(notification, false);
        mNotesAdapter.notifyItemChanged(position);
    }

    @Override
    public void onButtonPositiveClick(Notification notification, int position) {
        mHandler.action(notification, true);
        mNotesAdapter.notifyItemChanged(position);
    }

    @Override
    public boolean useCustomFontByDefault() {
        return false;
    }

    /**
     * Sorts newest first. When either date is null, the pair compares as equal.
     */
    private void sortNotificationsByDate(List<Notification> notifications) {
        Collections.sort(notifications, new Comparator<Notification>() {
            @Override
            public int compare(Notification lhs, Notification rhs) {
                DateTime l = lhs.getCreatedAt();
                DateTime r = rhs.getCreatedAt();
                if (l != null && r != null) {
                    long lMillis = l.getMillis();
                    long rMillis = r.getMillis();
                    return lMillis < rMillis ? 1 : (lMillis == rMillis ? 0 : -1);
                }
                return 0;
            }
        });
    }

    @Override
    public void refreshNotifications(int page, int limit) {
        this.limit = limit;
        this.page = page;
        // Page 1 turns the loading cell back on before the request. Later pages keep whatever
        // onResponse last set.
        if (page == 1) {
            mNotesAdapter.setShouldShowLoadingCell(true);
        }
        showProgressBarInActionBar();
        NotificationWebHelper.fetchNotifications(page, limit, mHomeId);
    }

    @Override
    public int getPage() {
        return mPage;
    }
}
