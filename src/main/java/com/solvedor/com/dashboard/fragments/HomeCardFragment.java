/*
 * Shows one home card as a data-bound view driven by a presenter created for the home's id. The
 * lifecycle order matters: onAttach creates the user DAO that onCreate hands to the presenter, and
 * onViewCreated snapshots the switch layout before attaching the view. onStart and onStop register
 * and clear the click listeners while telling the presenter the view is shown or hidden, and
 * onDestroy releases the presenter. Presenter callbacks are posted to the main thread before they
 * touch the binding. The motion toggle's label is placed by applying one of two constraint sets.
 */
package com.solvedor.com.dashboard.fragments;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintSet;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solvedor.com.R;
import com.solvedor.com.dashboard.contracts.HomeCardContract;
import com.solvedor.com.dashboard.presenters.HomeCardPresenter;
import com.solvedor.com.databinding.DashboardHomeBinding;
import com.solvedor.com.db.dao.UserDao;
import com.solvedor.com.fragment.BaseAppCompatFragment;
import com.solvedor.com.models.DashboardHome;
import com.solvedor.com.models.DashboardInfoCard;
import com.solvedor.com.models.Home;
import com.solvedor.com.navigation.event.NavigationEvent;

public class HomeCardFragment extends BaseAppCompatFragment implements HomeCardContract.View{

  private HomeCardContract.Presenter presenter;
  private final Handler mainThreadHandler = new Handler(Looper.getMainLooper());
  private UserDao mUserDao;
  private DashboardHomeBinding mBinding;

  /**
   * Both sets start as copies of switchContainer's constraints, cloned in onViewCreated. The
   * checked set later gets an END margin and the unchecked set a START margin.
   */
  private ConstraintSet checkedSet = new ConstraintSet();
  private ConstraintSet uncheckedSet = new ConstraintSet();

  public static HomeCardFragment newInstance(final Home home) {
    HomeCardFragment fragment = new HomeCardFragment();
    Bundle arguments = new Bundle();
    // The id is stored as a boxed Integer through putSerializable. onCreate reads it back with
    // getInt, which accepts that boxed value.
    final int id = home.getId();
    arguments.putSerializable("extra_home", home);
    arguments.putSerializable("extra_home_id", id);
    fragment.setArguments(arguments);

    return fragment;
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    mUserDao = new UserDao(context);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // The id stays -1 when there are no arguments or no id key, and -1 is passed on to the
    // presenter.
    int id = -1;
    final Bundle arguments = getArguments();
    if (arguments != null) {
      id = arguments.getInt("extra_home_id", -1);
    }

    // mUserDao was set in onAttach, which always runs before onCreate, so the presenter never
    // receives a null DAO from here.
    presenter = new HomeCardPresenter(id, getLocalizedString(), mUserDao);
  }

  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                           @Nullable Bundle savedInstanceState) {
    mBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_home_card, container, false);
    return mBinding.getRoot();
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // This needs the inflated binding, so it cannot happen before onViewCreated.
    checkedSet.clone(mBinding.switchContainer);
    uncheckedSet.clone(mBinding.switchContainer);

    presenter.setView(this);
  }

  @Override
  public void onStart() {
    super.onStart();
    // The presenter is told first, and the listeners are set afterwards.
    presenter.onViewDisplayed();

    mBinding.homeToggle.setOnClickListener(view -> onToggleClick());
    mBinding.infoCardContainer.setOnClickListener(view -> presenter.onInfoCardClick());
    mBinding.homeContainer.setOnClickListener(view -> presenter.onHomeClick());
    mBinding.homeBadgeContainer.setOnClickListener(view -> presenter.onHomeLogsClick());
  }

  @Override
  public void onStop() {
    super.onStop();
    presenter.onViewHidden();

    // Clearing the listeners keeps taps from reaching the presenter while it considers the view
    // hidden.
    mBinding.homeToggle.setOnClickListener(null);
    mBinding.infoCardContainer.setOnClickListener(null);
    mBinding.homeContainer.setOnClickListener(null);
    mBinding.homeBadgeContainer.setOnClickListener(null);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    presenter.onViewDestroyed();
    presenter = null;
  }

  @Override
  public void displayHome(final DashboardHome model) {
    // The presenter may call this from any thread, so binding work is posted to the main looper.
    mainThreadHandler.post(() -> {
      mBinding.setHome(model);
      // Posted to the toggle's queue so the constraint change runs after the new model has been
      // set on the binding.
      mBinding.homeToggle.post(()-> displayToggleValues(model.isMotionEnabled));
    });
  }

  @Override
  public void displayInfoCard(final DashboardInfoCard model) {
    mainThreadHandler.post(() -> {
      mBinding.infoCardContainer.setVisibility(View.VISIBLE);
      mBinding.infoCardProgressBar.setVisibility(View.GONE);

      // An equal model is skipped, so the binding is not refreshed when the card did not change.
      if (!model.equals(mBinding.getInfo())) {
        mBinding.setInfo(model);
      }
    });
  }

  @Override
  public void sendGoogleAnalyticsScreen(String screenName) {
  }

  @Override
  public void handleNavigationEvent(final NavigationEvent<FragmentActivity> navigationEvent) {
    mainThreadHandler.post(() -> {
      // When no activity is attached, the event is dropped rather than queued.
      if (mBaseActivity != null) {
        navigationEvent.navigate(mBaseActivity);
      }
    });
  }

  @Override
  public void setProgressDialogVisibility(final boolean isVisible) {
    mainThreadHandler.post(() -> {
      if (isVisible) {
        showProgressDialog();
      } else {
        dismissProgressDialog();
      }
    });
  }

  private void onToggleClick() {
    // Sends the opposite of the current state as the requested state. The toggle only redraws once
    // the presenter pushes a new model through displayHome.
    presenter.onHomeEnablingChanged(!mBinding.homeToggle.isChecked());
  }

  /**
   * With a spot offset of 24, checked sets a 24 END margin on tvValueEnabled and unchecked sets a
   * 24 START margin. The value moves with the toggle's spot, and then the toggle itself is
   * updated.
   */
  private void displayToggleValues(boolean isChecked){
    if (isChecked){
      checkedSet.setMargin(mBinding.tvValueEnabled.getId(), ConstraintSet.END, mBinding.homeToggle.getSpotOffset());
      checkedSet.applyTo(mBinding.switchContainer);
    }
    else {
      uncheckedSet.setMargin(mBinding.tvValueEnabled.getId(), ConstraintSet.START, mBinding.homeToggle.getSpotOffset());
      uncheckedSet.applyTo(mBinding.switchContainer);
    }
    mBinding.homeToggle.setToggleValue(isChecked);
  }
}
