/*
 * Screen that shows the card list. It builds the RecyclerView and its adapter, loads server cards
 * on start or on pull-to-refresh, and saves the shown cards together with the adapter's state
 * holder so a recreated view can skip the network. The host activity supplies the follow-me and
 * follow-other callbacks when it implements those interfaces. Only one fetch is kept at a time,
 * since each refresh drops the one before it.
 */
package com.solvedor.com.sftynow;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solvedor.com.R;
import com.solvedor.com.fragment.BaseAppCompatFragment;
import com.solvedor.com.service.retrofit.helper.NotificationWebHelper;
import com.solvedor.com.sftynow.cards.SftyNowCard;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class SftyNowFragment extends BaseAppCompatFragment {

    private static final String EXTRA_SFTY_NOW_CARDS = "extra_sfty_now_cards";
    private static final String EXTRA_SFTY_NOW_CARD_STATE_HOLDER = "extra_sfty_now_card_state_holder";
    private static final String EXTRA_SFTY_NOW_REFRESH_STATUS = "extra_sfty_now_refresh_status";

    private final CompositeDisposable mDisposables = new CompositeDisposable();
    private SftyNowAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private SftyNowFollowMeHandler mFollowMeHandler;
    private SftyNowFollowOtherHandler mFollowOtherHandler;
    /**
     * True once a fetch has succeeded, and saved cards are only used on restore when it is true.
     */
    private boolean mIsRefreshed;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that implements neither interface leaves the handlers null, and the adapter then
        // receives null.
        if (context instanceof SftyNowFollowMeHandler) {
            mFollowMeHandler = (SftyNowFollowMeHandler) context;
        }
        if (context instanceof SftyNowFollowOtherHandler) {
            mFollowOtherHandler = (SftyNowFollowOtherHandler) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sfty_now, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mSwipeRefreshLayout = view.findViewById(R.id.swipe_to_refresh);
        mSwipeRefreshLayout.setOnRefreshListener(this::refreshCards);
        mSwipeRefreshLayout.setColorSchemeResources(
                R.color.new_linkup_color_primary,
                R.color.new_linkup_color_primary_dark);

        mRecyclerView = view.findViewById(R.id.sfty_now_recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        Drawable divider = ContextCompat.getDrawable(getContext(), R.drawable.sfty_now_divider);
        mRecyclerView.addItemDecoration(new SftyNowItemDecoration(divider));

        // A new adapter is built for each view, because the previous one disposes its streams when
        // detached.
        mAdapter = new SftyNowAdapter(mFollowMeHandler, mFollowOtherHandler);
        mRecyclerView.setAdapter(mAdapter);

        mIsRefreshed = savedInstanceState != null && savedInstanceState.getBoolean(EXTRA_SFTY_NOW_REFRESH_STATUS, false);
        // Saved cards are reused only when an earlier fetch succeeded and at least one card was
        // saved. Otherwise the list is fetched again; for example, a refresh that succeeded with
        // zero cards leads to a new fetch after rotation.
        if (mIsRefreshed) {
            ArrayList<SftyNowCard> cards = savedInstanceState.getParcelableArrayList(EXTRA_SFTY_NOW_CARDS);
            SftyNowCardStateHolder stateHolder = savedInstanceState.getParcelable(EXTRA_SFTY_NOW_CARD_STATE_HOLDER);

            if (cards != null && cards.size() > 0) {
                mAdapter.restoreCards(cards, stateHolder);
            } else {
                refreshCards();
            }
        } else {
            refreshCards();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(EXTRA_SFTY_NOW_REFRESH_STATUS, mIsRefreshed);
        // The adapter's live list and state holder are written as they stand.
        outState.putParcelableArrayList(EXTRA_SFTY_NOW_CARDS, mAdapter.getCards());
        outState.putParcelable(EXTRA_SFTY_NOW_CARD_STATE_HOLDER, mAdapter.getCardStateHolder());

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDetach() {
        super.onDetach();

        mFollowMeHandler = null;
        mFollowOtherHandler = null;

    }

    @Override
    public void onDestroyView() {
        // clear instead of dispose, so a recreated view can subscribe again
        mDisposables.clear();
        // Removing the adapter detaches it, which makes it dispose its own subscriptions.
        mRecyclerView.setAdapter(null);

        super.onDestroyView();
    }

    @Override
    public void sendGoogleAnalyticsScreen(String label) {
    }

    private void refreshCards() {
        mSwipeRefreshLayout.setRefreshing(true);
        // Dropping the earlier fetch keeps a slower, older response from overwriting a newer one.
        mDisposables.clear();
        mDisposables.add(NotificationWebHelper.fetchSftyNowCardsRx()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    mSwipeRefreshLayout.setRefreshing(false);
                    // Set only on success, so after a failed load the next recreated view fetches
                    // again.
                    mIsRefreshed = true;
                    // The adapter gets a new list copied from the result.
                    mAdapter.setCards(new ArrayList<>(result));
                }, throwable -> {
                    mSwipeRefreshLayout.setRefreshing(false);
                    onServerResponseError(throwable);
                }));
    }
}
