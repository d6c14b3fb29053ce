/*
 * Shows a contacts list in a RecyclerView and serves as the passive view for one of three
 * presenters, chosen in onCreate from the intent's list type. The presenter field is filled only
 * through setPresenter, so the chosen presenter, whose constructor gets this activity, must call
 * it before any click, swipe, menu or back press is forwarded. The presenter drives the screen
 * back through the contract: showContacts builds the adapter once and later diffs new lists into
 * it, and enableEditMode and enableStandardMode switch between selecting rows and swipe-to-delete.
 * A swipe ends in either removeContactCell or restoreContactCell, after a confirmation dialog. Two
 * reused ValueAnimators slide the floating action button off screen and slide a swiped row back
 * into place.
 */
package com.solvedor.com.home.activities;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;

import com.solvedor.com.R;
import com.solvedor.com.activity.BaseAppCompatActivity;
import com.solvedor.com.activity.helpme.HelpMeContactsPresenter;
import com.solvedor.com.dialog.BaseDialog;
import com.solvedor.com.following.FollowersPresenter;
import com.solvedor.com.home.contracts.ContactsListContract;
import com.solvedor.com.home.presenters.HomeUserPresenter;
import com.solvedor.com.navigation.event.NavigationEvent;
import com.solvedor.com.view.TextViewCustom;
import com.solvedor.com.view.recyclerview.HomeContactCallback;
import com.solvedor.com.view.recyclerview.adapter.HomeContactsAdapter;
import com.solvedor.com.view.recyclerview.adapter.HomeContactsDiffUtilCallback;
import com.solvedor.com.view.recyclerview.adapter.delegate.AdapterDelegate;
import com.solvedor.com.view.recyclerview.adapter.delegate.HomeContactAdapterDelegate;
import com.solvedor.com.view.recyclerview.adapter.delegate.HomeContactHeaderAdapterDelegate;
import com.solvedor.com.view.recyclerview.adapter.item.ContactsListItem;
import com.solvedor.com.view.recyclerview.viewholder.SwipeableViewHolder;

import java.util.List;

public class ContactsListActivity extends BaseAppCompatActivity implements ContactsListContract.View {

    /**
     * Rotation in degrees given to the FAB while the overlapping panel is visible; NORMAL_ANGEL
     * turns it back upright.
     */
    private static final float ROTATED_ANGLE = 135f;
    private static final float NORMAL_ANGEL = 0f;
    private static final long ROTATION_ANIMATION_DURATION = 450L;
    /**
     * Markers inside localized strings from getAppString, replaced with the selected count or a
     * contact's full name.
     */
    private static final String CONTACTS_AMOUNT_PLACEHOLDER = "_CONTACTS_AMOUNT_";
    /**
     * Milliseconds for sliding the FAB its whole hide distance; setFabVisible scales it down when
     * only part of that distance is left.
     */
    private static final float FAB_ANIMATION_DURATION = 300;
    private static final long RESTORE_SWIPE_ANIMATION_DURATION = 250;
    private static final String FULL_NAME_PLACEHOLDER = "_FULL_NAME_";

    private ItemTouchHelper itemTouchHelper;
    private RecyclerView recyclerView;
    private View overlapping;
    private View others;
    private View livesHere;

    private FloatingActionButton fab;
    private ValueAnimator fabAnimator;
    private ValueAnimator restoreSwipeAnimator;
    private HomeContactsAdapter adapter;
    private HomeContactAdapterDelegate contactAdapterDelegate;
    private ContactsListContract.Presenter presenter;
    /**
     * Read in onCreateOptionsMenu and on the first showContacts call. If it turns false after
     * those ran, enableRemovingContacts detaches the swipe helper and hides the edit item itself.
     */
    private boolean deletingEnabled = true;
    /**
     * -1 marks the distance as not yet measured; it is computed on the first setFabVisible call,
     * after layout has given the FAB a height.
     */
    private float fabHideDistance = -1;
    private TextViewCustom menuButton;
    private MenuItem editMenuItem;

    /**
     * Both listeners go to HomeContactAdapterDelegate in showContacts and pass only the contact id
     * to the presenter. The cast throws ClassCastException if any item other than a Contact
     * reaches them.
     */
    private final AdapterDelegate.OnItemClickListener<ContactsListItem> contactItemClickListener = (item, position) -> {
        int contactId = ((ContactsListItem.Contact) item).getItem().getId();
        presenter.contactClicked(contactId);
    };
    private final AdapterDelegate.OnItemClickListener<ContactsListItem> contactItemSelectListener = (item, position) -> {
        int contactId = ((ContactsListItem.Contact) item).getItem().getId();
        presenter.contactSelected(contactId);
    };
    /**
     * One update listener shared by every restore run; restoreContactCell points it at the row
     * being animated and the end and cancel callbacks clear it.
     */
    private final RestoreSwipeAnimatorListener restoreSwipeAnimatorListener = new RestoreSwipeAnimatorListener();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_home_users);
        initToolbar(R.id.toolbar_main_material_layout);
        displayHomeButtonInActionBar();

        // When the extra is missing, the screen behaves as the home contacts list.
        int contactsListType = getIntent().getIntExtra("extra_contacts_list_item_type", ContactsListContract.TYPE_HOME_CONTACT);

        // The home contacts list needs a home id. -1 means the extra was absent.
        if (contactsListType == ContactsListContract.TYPE_HOME_CONTACT) {
            int homeId = getIntent().getIntExtra("extra_home_id", -1);
            if (-1 == homeId) {
                finish();
            }
            // The presenter is not kept here; it is reachable only after it calls setPresenter.
            new HomeUserPresenter(homeId, this);
        } else {
            // Passed to both non-home presenters; false when the extra is absent.
            boolean showAddContactScreence = getIntent().getBooleanExtra("extra_show_add_contact", false);
            if (contactsListType == ContactsListContract.TYPE_HELP_ME_CONTACT) {
                new HelpMeContactsPresenter(this, showAddContactScreence);
            } else {
                boolean followerMeRunning = getIntent().getBooleanExtra("extra_is_follow_me_running", false);
                new FollowersPresenter(this, showAddContactScreence, followerMeRunning);
            }
        }

        // Views are looked up only after the presenter is built, so a presenter must not call
        // showContacts, setOverlappingVisible or similar from its constructor: recyclerView and
        // fab are still null at that point.
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The null check covers a presenter that never called setPresenter. attachView runs on
        // every resume, but detachView runs only in onDestroy.
        if (presenter != null) {
            presenter.attachView(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (presenter != null) {
            presenter.detachView();
        }
    }

    @Override
    public void onBackPressed() {
        // The presenter decides whether the press is handled; on false the activity stays open.
        // There is no null check here, unlike onResume.
        if (presenter.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Clearing first keeps repeated menu rebuilds from adding a second copy of the items.
        menu.clear();
        getMenuInflater().inflate(R.menu.menu_home_users, menu);
        editMenuItem = menu.findItem(R.id.action_menu_edit);

        // menuButton is set only on this branch, and setMenuButtonText dereferences it without a
        // check.
        if (deletingEnabled) {
            View view = editMenuItem.getActionView();
            view.findViewById(R.id.fl_menu_home_users).setOnClickListener(v -> presenter.onMenuClick());
            menuButton = view.findViewById(R.id.tv_menu_edit);
        } else {
            editMenuItem.setVisible(false);
        }
        return true;
    }

    @Override
    public void setPresenter(ContactsListContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void navigate(NavigationEvent navigationEvent) {
        navigationEvent.navigate(this);
    }

    @Override
    public void displayWarning(String key) {
        showToast(getAppString(key));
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
    public boolean useCustomFontByDefault() {
        return false;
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
    public void setTitle(String key) {
        setToolbarTitle(getAppString(key));
    }

    @Override
    public void setOverlappingVisible(boolean overlappingVisible) {
        // Showing the panel turns the FAB to ROTATED_ANGLE and hiding it turns the FAB back, so
        // both always change together.
        if (overlappingVisible) {
            showOverlapping();
            rotateView(fab, NORMAL_ANGEL, ROTATED_ANGLE);
        } else {
            hideOverlapping();
            rotateView(fab, ROTATED_ANGLE, NORMAL_ANGEL );
        }
    }

    @Override
    public void showContacts(List<ContactsListItem> contacts) {
        // The first call builds the adapter, its two delegates and, when deleting is allowed, the
        // swipe helper. Later calls only diff the adapter's current items against the new list.
        if (adapter == null) {
            contactAdapterDelegate = new HomeContactAdapterDelegate(contactItemClickListener, contactItemSelectListener);
            adapter = new HomeContactsAdapter(contacts);
            adapter.addDelegate(contactAdapterDelegate);
            adapter.addDelegate(new HomeContactHeaderAdapterDelegate());
            recyclerView.setAdapter(adapter);
            if (deletingEnabled) {
                ItemTouchHelper.Callback callback = new HomeContactCallback((holder, direction) -> {
                    // The presenter gets the adapter position, not a contact id. Later calls to
                    // removeContactCell and restoreContactCell use that same position;
                    // showDeletingDialog gets the contact's id.
                    int position = holder.getAdapterPosition();
                    presenter.contactForDeletion(position);
                });
                itemTouchHelper = new ItemTouchHelper(callback);
                itemTouchHelper.attachToRecyclerView(recyclerView);
            }
        } else {
            // The diff callback compares the old and new lists, so only changed rows are notified
            // rather than the whole list.
            HomeContactsDiffUtilCallback callback = new HomeContactsDiffUtilCallback(adapter.getItems(), contacts);
            adapter.setItemsAndNotify(contacts, callback, true);
        }
    }

    @Override
    public void removeContactCell(int position) {
        if (adapter != null) {
            adapter.removeItemByPosition(position);
        }
    }

    @Override
    public void restoreContactCell(int position) {
        // Looks up the row still on screen at that position. Only a SwipeableViewHolder's inner
        // view is slid back; any other holder is left as it is.
        View view = recyclerView.getLayoutManager().findViewByPosition(position);
        RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(view);
        if (viewHolder != null && viewHolder instanceof SwipeableViewHolder) {
            final View cell = ((SwipeableViewHolder) viewHolder).getSwipeableView();

            // The animator is created once. On reuse it is retargeted from the cell's current
            // offset and its old update listeners are removed, so the shared listener is added
            // only once. Example: a cell swiped to -300 px animates from -300 to 0 over 250 ms.
            if (restoreSwipeAnimator == null) {
                restoreSwipeAnimator = createRestoreAnimator(cell.getTranslationX(), 0f);
            } else {
                restoreSwipeAnimator.setFloatValues(cell.getTranslationX(), 0f);
                restoreSwipeAnimator.removeAllUpdateListeners();
            }
            restoreSwipeAnimatorListener.setAnimatedView(cell);
            restoreSwipeAnimator.addUpdateListener(restoreSwipeAnimatorListener);
            restoreSwipeAnimator.start();
        }
    }

    @Override
    public void showDeletingDialog(String fullName, int contactId) {
        // Both strings get the contact's name in place of FULL_NAME_PLACEHOLDER; the button labels
        // are used as given.
        String title = getAppString("hc_deleting_dialog_title").replace(FULL_NAME_PLACEHOLDER, fullName);
        String description = getAppString("hc_deleting_dialog_description").replace(FULL_NAME_PLACEHOLDER, fullName);
        String deleteBtnName = getAppString("hc_deleting_dialog_btn_delete");
        String cancelBtnName = getAppString("hc_deleting_dialog_btn_cancel");

        // Confirm reports deletion, while the cancel button and a back-key cancel both report
        // cancellation. Outside touches are turned off on the shown dialog, so those are the only
        // exits.
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(description)
                .setPositiveButton(deleteBtnName, (dialog, which) -> presenter.onContactDeletionConfirmed(contactId))
                .setNegativeButton(cancelBtnName, (dialog, which) -> presenter.onContactDeletionCanceled(contactId))
                .setOnCancelListener(dialog -> presenter.onContactDeletionCanceled(contactId))
                .show()
                .setCanceledOnTouchOutside(false);
    }

    @Override
    public void addContactItem(int index, ContactsListItem item) {
        // adapter is used without a null check, so showContacts must have run first.
        adapter.addItemToPosition(index, item);
    }

    @Override
    public void enableStandardMode() {
        // Re-attaching the helper turns swipe-to-delete back on; notifyDataSetChanged rebinds
        // every row so the delegate's selectable flag takes effect.
        itemTouchHelper.attachToRecyclerView(recyclerView);
        contactAdapterDelegate.setSelectable(false);
        adapter.notifyDataSetChanged();

        setFabVisible(true);
    }

    @Override
    public void enableEditMode() {
        // The title restarts at a selected count of zero each time edit mode begins.
        showSelectedAmount(String.valueOf(0));

        // Attaching to null removes the swipe helper, so rows cannot be swiped away while being
        // selected. itemTouchHelper exists only if deleting was enabled when the adapter was
        // built.
        itemTouchHelper.attachToRecyclerView(null);
        contactAdapterDelegate.setSelectable(true);
        adapter.notifyDataSetChanged();

        setFabVisible(false);
    }

    @Override
    public void showSelectedAmount(String amount) {

        // Puts the count into the editable-title string, for example "0" just after
        // enableEditMode.
        setToolbarTitle(getAppString("hc_home_users_title_editable").replace(CONTACTS_AMOUNT_PLACEHOLDER, amount));
    }

    @Override
    public void setMenuButtonText(String key) {
        menuButton.setText(getAppString(key));
    }

    @Override
    public void showWarningDialog(String requestButtonKey) {
        BaseDialog.showAlertOkButton(this, getAppString(requestButtonKey), true, null);
    }

    @Override
    public void enableRemovingContacts(boolean enableRemovingContacts) {
        // Only the false case acts right away; true takes effect on the next menu build or the
        // first adapter build.
        deletingEnabled = enableRemovingContacts;
        if (!deletingEnabled) {
            if (itemTouchHelper != null) {
                itemTouchHelper.attachToRecyclerView(null);
            }

            if (editMenuItem != null) {
                editMenuItem.setVisible(false);
            }
        }
    }

    private void setFabVisible(boolean visible) {
        // The hide distance covers the FAB's height plus its bottom margin, so it moves fully past
        // the screen edge; for example 168 px high with a 48 px margin gives 216.
        if (fabHideDistance == -1) {
            fabHideDistance = fab.getMeasuredHeight() + ((ViewGroup.MarginLayoutParams) fab.getLayoutParams()).bottomMargin;
        }

        final float currentTranslation = fab.getTranslationY();

        if (fabAnimator == null) {
            fabAnimator = createFabAnimator(currentTranslation, !visible ? fabHideDistance : 0f);
        } else {
            // Cancelling first makes a reversed slide start from wherever the FAB currently is
            // instead of jumping.
            fabAnimator.cancel();
            fabAnimator.setFloatValues(currentTranslation, !visible ? fabHideDistance : 0f);
        }

        // Duration is scaled by the distance still to travel. With 216 px: hiding from 0 takes
        // 300*216/216 = 300 ms, hiding from 108 takes 150 ms, and showing from 54 takes 300*54/216
        // = 75 ms. The cast truncates to whole milliseconds.
        long duration = (long) (FAB_ANIMATION_DURATION * (visible ? currentTranslation : fabHideDistance - currentTranslation) / fabHideDistance);
        fabAnimator.setDuration(duration);
        fabAnimator.start();
        // The FAB is disabled as soon as it starts to hide, so it cannot be pressed while sliding
        // away.
        fab.setEnabled(visible);
    }

    /**
     * Made once; later slides only retarget it with setFloatValues, and this update listener moves
     * the FAB on the Y axis.
     */
    private ValueAnimator createFabAnimator(float start, float finish) {
        ValueAnimator fabTranslateYAnimator = ValueAnimator.ofFloat(start, finish);
        fabTranslateYAnimator.addUpdateListener((animation) -> {
            float animatedValue = (Float) animation.getAnimatedValue();
            fab.setTranslationY(animatedValue);
        });
        return fabTranslateYAnimator;
    }

    private ValueAnimator createRestoreAnimator(float start, float finish) {
        ValueAnimator swipeRestoreAnimator = ValueAnimator.ofFloat(start, finish);
        swipeRestoreAnimator.setDuration(RESTORE_SWIPE_ANIMATION_DURATION);
        // The swipe helper is detached while a row slides back, so a new swipe cannot start
        // mid-animation. Both end and cancel re-attach it and clear the animated view, so neither
        // path leaves swiping off.
        swipeRestoreAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                itemTouchHelper.attachToRecyclerView(null);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                restoreSwipeAnimatorListener.setAnimatedView(null);
                itemTouchHelper.attachToRecyclerView(recyclerView);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                restoreSwipeAnimatorListener.setAnimatedView(null);
                itemTouchHelper.attachToRecyclerView(recyclerView);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        return swipeRestoreAnimator;
    }

    private void initViews() {
        overlapping = findViewById(R.id.overlapping);
        livesHere = findViewById(R.id.live_here_text);
        others = findViewById(R.id.others_text);
        // These use the same type codes as onCreate: LIVE_HERE is TYPE_HOME_CONTACT and OTHERS is
        // TYPE_FOLLOWERS.
        livesHere.setOnClickListener((view) -> presenter.showContactsScreen(ContactsListContract.LIVE_HERE));
        others.setOnClickListener((view) -> presenter.showContactsScreen(ContactsListContract.OTHERS));
        fab = findViewById(R.id.fab);
        fab.setOnClickListener(view -> presenter.onFabPressed());
        recyclerView = findViewById(R.id.rv_contacts_list);
        // findViewByPosition in restoreContactCell goes through this layout manager.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
    }

    /**
     * The panel and its two option texts are always hidden together, and showOverlapping shows
     * them together.
     */
    private void hideOverlapping() {

        livesHere.setVisibility(View.GONE);
        others.setVisibility(View.GONE);
        overlapping.setVisibility(View.GONE);
    }

    private void showOverlapping() {

        livesHere.setVisibility(View.VISIBLE);
        others.setVisibility(View.VISIBLE);
        overlapping.setVisibility(View.VISIBLE);
    }

    /**
     * Rotates from the FAB's current angle to end with an overshoot, drawing through a hardware
     * layer during the animation. Below Lollipop the FAB is not rotated at all.
     */
    public void rotateView(FloatingActionButton view, float start, float end) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            ViewCompat.animate(view)
                    .rotation(end)
                    .setDuration(ROTATION_ANIMATION_DURATION)
                    .setInterpolator(new OvershootInterpolator())
                    .withLayer()
                    .start();
        }
    }

    /**
     * Holds the view whose X offset follows the shared restore animator; one instance serves every
     * restore run.
     */
    private class RestoreSwipeAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
        private View animatedView;

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // After the end or cancel callbacks clear the view, later updates move nothing.
            if (animatedView != null) {
                float animatedValue = (Float) animation.getAnimatedValue();
                animatedView.setTranslationX(animatedValue);
            }
        }

        void setAnimatedView(View animatedView) {
            this.animatedView = animatedView;
        }
    }
}
