/*
 * Shows the people of one home in two grids, residents and others, plus a floating button that
 * opens an overlay with two choices for adding a user. The activity is the view for a presenter.
 * The presenter is built with the home id and this view, and mPresenter is filled only when
 * setPresenter is called. The presenter drives the screen through showLiveHere, showOthers, their
 * hide counterparts and setProgressBarVisible, and each tap on an avatar or an overlay choice goes
 * back to it. mIsOverlapping holds the overlay state, and each path that closes the overlay also
 * turns the button back to its normal angle.
 */
package com.solvedor.com.home;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.TextView;

import com.solvedor.com.R;
import com.solvedor.com.activity.BaseAppCompatActivity;
import com.solvedor.com.helper.AvatarUtils;
import com.solvedor.com.home.contracts.HomeUserContract;
import com.solvedor.com.home.presenters.HomeUserPresenter;
import com.solvedor.com.models.HomeContact;
import com.solvedor.com.view.RoundedImageView;

import java.util.List;

public class HomeUsersActivity extends BaseAppCompatActivity implements HomeUserContract.View {

    /**
     * Rotation of the button, in degrees, while the overlay is closed; ROTATED_ANGLE is its turn
     * while the overlay is open.
     */
    private final static float NORMAL_ANGEL = 0.0f;
    private final static float ROTATED_ANGLE = 135;
    /**
     * Length in milliseconds of each turn of the button.
     */
    private final static long ROTATION_ANIMATION_DURATION = 450;

    /**
     * True while the overlay and its two choices are visible; the button, back, up and both
     * navigation methods read or reset it.
     */
    private boolean mIsOverlapping = false;
    private HomeUserContract.Presenter mPresenter;

    private FloatingActionButton mFab;

    private View mOverlapping, mLivesHere, mOthers;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_users);
        initToolbar(R.id.toolbar_main_material_layout, getAppString("hc_home_users_title"));
        displayHomeButtonInActionBar();

        // A missing home id yields -1, and finish() is then called.
        int homeId = getIntent().getIntExtra("extra_home_id", -1);
        if (-1 == homeId) {
            finish();
        }
        // The new presenter is not stored here; mPresenter is assigned only through setPresenter.
        new HomeUserPresenter(homeId, this);
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // start runs on every resume, including on return from the rights and adding screens; the
        // null check covers a presenter that was never set.
        if (mPresenter != null) {
            mPresenter.start();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Tells the presenter the view is going away; this is skipped if no presenter was ever
        // set.
        if (mPresenter != null) {
            mPresenter.onViewDestroyed();
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open overlay and keeps the screen; only a back press with the
        // overlay closed leaves.
        if (mIsOverlapping) {
            hideOverlapping();
            rotateView(mFab, ROTATED_ANGLE, NORMAL_ANGEL);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // While the overlay is open, up closes it and turns the button back, and the screen
        // stays.
        if (mIsOverlapping) {
            hideOverlapping();
            rotateView(mFab, ROTATED_ANGLE, NORMAL_ANGEL);
            return true;
        }
        return super.onSupportNavigateUp();
    }

    @Override
    public boolean useCustomFontByDefault() {
        return false;
    }

    @Override
    public void setPresenter(HomeUserContract.Presenter presenter) {
        this.mPresenter = presenter;
    }

    @Override
    public void showLiveHere(List<HomeContact> contacts, int gridColumnCount) {
        // Fills the residents' grid and shows its heading through the shared helper.
        showHomeContacts(contacts, gridColumnCount, R.id.recycler_view_live_here, R.id.text_live_here);
    }

    @Override
    public void hideLiveHere() {
        // Hides both the grid and its heading, so no empty section with a title is left on screen.
        findViewById(R.id.recycler_view_live_here).setVisibility(View.GONE);
        findViewById(R.id.text_live_here).setVisibility(View.GONE);
    }

    @Override
    public void showOthers(List<HomeContact> contacts, int gridColumnCount) {
        showHomeContacts(contacts, gridColumnCount, R.id.recycler_view_others, R.id.text_others);
    }

    @Override
    public void hideOthers() {
        findViewById(R.id.recycler_view_others).setVisibility(View.GONE);
        findViewById(R.id.text_others).setVisibility(View.GONE);
    }

    @Override
    public void showContactRights(int homeId, @NonNull HomeContact contact) {
        // Opens the rights screen keyed by home id and home contact id, then closes the overlay so
        // it is not still open on return.
        Intent intent = new Intent(HomeUsersActivity.this, HomeUserRightsActivity.class);
        intent.putExtra("extra_home_id", homeId);
        intent.putExtra("extra_home_contact_id", contact.getId());
        startActivity(intent);

        hideOverlapping();
        rotateView(mFab, ROTATED_ANGLE, NORMAL_ANGEL);
    }

    @Override
    public void showContactsScreen(int homeId, int inviteType) {
        Bundle extras = new Bundle();
        extras.putInt("extra_home_id", homeId);
        extras.putInt("extra_new_home_user_type", inviteType);
        // The alarm group flag is not worked out here; it is passed on from this screen's own
        // intent, defaulting to false.
        extras.putBoolean("extra_is_alarm_group_subscribed", getIntent().getBooleanExtra("extra_is_alarm_group_subscribed", false));
        navigateTo(HomeUserAddingActivity.class, extras);

        hideOverlapping();
        rotateView(mFab, ROTATED_ANGLE, NORMAL_ANGEL);
    }

    @Override
    public void setProgressBarVisible(boolean visible) {
        if (visible) {
            showProgressBarInActionBar();
        } else {
            dismissProgressBarInActionBar();
        }
    }

    /**
     * Shared by both sections: it shows the heading, then puts a new adapter and grid layout on
     * the given list each time it is called.
     */
    private void showHomeContacts(List<HomeContact> contacts,
                                  int gridColumnCount,
                                  @IdRes int recyclerViewId,
                                  @IdRes int textViewId) {
        findViewById(textViewId).setVisibility(View.VISIBLE);

        // More than two columns gives a vertical grid. With two or fewer the grid scrolls sideways
        // and gridColumnCount becomes the number of rows. For example, 3 gives three columns
        // scrolling down, and 2 gives two rows scrolling across.
        final int orientation = gridColumnCount > 2 ? GridLayoutManager.VERTICAL : GridLayoutManager.HORIZONTAL;
        HomeContactsAdapter adapter = new HomeContactsAdapter(contacts);
        GridLayoutManager layoutManager = new GridLayoutManager(this, gridColumnCount, orientation, false);

        RecyclerView recyclerView = (RecyclerView) findViewById(recyclerViewId);
        recyclerView.setVisibility(View.VISIBLE);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // Tells the list that changes in its items do not change its own size.
        recyclerView.setHasFixedSize(true);
    }

    private void initViews() {
        mOverlapping = findViewById(R.id.overlapping);
        mLivesHere = findViewById(R.id.live_here_text);
        mOthers = findViewById(R.id.others_text);
        // 1 and 3 are the home user types passed on to the contacts screen
        mLivesHere.setOnClickListener(v -> mPresenter.showContactsScreen(1));
        mOthers.setOnClickListener(v -> mPresenter.showContactsScreen(3));

        mFab = (FloatingActionButton) findViewById(R.id.fab);
        // Toggles the overlay and turns the button between 0 and 135 degrees in step with it.
        mFab.setOnClickListener(v -> {
            if (mIsOverlapping) {
                hideOverlapping();
                rotateView(mFab, ROTATED_ANGLE, NORMAL_ANGEL);
            } else {
                showOverlapping();
                rotateView(mFab, NORMAL_ANGEL, ROTATED_ANGLE);
            }
        });
    }

    /**
     * Hides the overlay and both choices and clears the flag; callers turn the button back
     * separately.
     */
    private void hideOverlapping() {
        mIsOverlapping = false;
        mLivesHere.setVisibility(View.GONE);
        mOthers.setVisibility(View.GONE);
        mOverlapping.setVisibility(View.GONE);
    }

    private void showOverlapping() {
        mIsOverlapping = true;
        mLivesHere.setVisibility(View.VISIBLE);
        mOthers.setVisibility(View.VISIBLE);
        mOverlapping.setVisibility(View.VISIBLE);
    }

    /**
     * The button turns from its current rotation to angle2 with a slight overshoot, drawn on a
     * hardware layer. Below Lollipop nothing turns, but the overlay still opens and closes.
     */
    public void rotateView(FloatingActionButton target, float angle1, float angle2) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ViewCompat.animate(target)
                    .rotation(angle2)
                    .setDuration(ROTATION_ANIMATION_DURATION)
                    .setInterpolator(new OvershootInterpolator())
                    .withLayer()
                    .start();
        }
    }

    public class HomeContactsAdapter extends RecyclerView.Adapter<ViewHolder> {

        public List<HomeContact> homeContactList;

        public HomeContactsAdapter(List<HomeContact> homeContactList) {
            this.homeContactList = homeContactList;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.cell_home_contact, parent, false);
            return new ViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Each cell shows the inner contact's full name and avatar. Tapping the avatar sends
            // the home contact's own id, not the inner contact's, to the presenter.
            final HomeContact currentContact = homeContactList.get(position);
            boolean hasAvatar = currentContact.getContact().hasAvatar();
            String url = currentContact.getContact().getAvatarUrl();
            String firsName = currentContact.getContact().fullName();
            holder.fullName.setText(firsName);
            AvatarUtils.displayAvatar(hasAvatar, url, holder.imageView, firsName);
            holder.imageView.setOnClickListener(v -> mPresenter.selectContact(currentContact.getId()));
        }

        @Override
        public int getItemCount() {
            return homeContactList.size();
        }
    }

    /**
     * Holds the avatar and name views of one cell; they are looked up once, when the cell is
     * inflated.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public RoundedImageView imageView;
        public TextView fullName;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = (RoundedImageView) itemView.findViewById(R.id.contact_avatar);
            fullName = (TextView) itemView.findViewById(R.id.contact_full_name);
        }
    }
}
