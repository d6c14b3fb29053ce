/*
 * Drives the card list of the safety screen: it holds one ordered list of cards, maps each card's
 * type to a view type and layout, and binds each holder with its listeners. Cards come from three
 * sources. setCards supplies the server list, and two Rx subscriptions started in the constructor
 * supply follow-me invitations and accepted home invitations. Each source stores its cards in the
 * SftyNowCardStateHolder and then rebuilds or patches displayedCards. Server refreshes redraw the
 * whole list, while invitation and home updates go through DiffUtil, and the subscriptions are
 * disposed once the adapter leaves its RecyclerView.
 */
package com.solvedor.com.sftynow;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.solvedor.com.R;
import com.solvedor.com.db.dao.LocalizedStringDao;
import com.solvedor.com.models.enums.FollowMeType;
import com.solvedor.com.service.retrofit.helper.HomeWebHelper;
import com.solvedor.com.service.retrofit.helper.NotificationWebHelper;
import com.solvedor.com.sftynow.cardholder.FollowMeHolder;
import com.solvedor.com.sftynow.cardholder.FollowOtherHolder;
import com.solvedor.com.sftynow.cardholder.SftyNowCardHolder;
import com.solvedor.com.sftynow.cardholder.SftyNowHomeHolder;
import com.solvedor.com.sftynow.cardholder.WebCardHolder;
import com.solvedor.com.sftynow.cards.SftyNowCard;
import com.solvedor.com.sftynow.cards.SftyNowCardFollowOther;
import com.solvedor.com.sftynow.cards.SftyNowCardHome;
import com.solvedor.com.storage.repositories.FollowMeSessionsRepository;
import com.solvedor.com.storage.repositories.HomesRepository;

import io.reactivex.Notification;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for {@link RecyclerView}
 * which will be used in {@link SftyNowFragment}.
 * It holds all available cards in array list
 * and operates them.
 */
public class SftyNowAdapter extends RecyclerView.Adapter<SftyNowCardHolder> {

    /**
     * The list the RecyclerView shows. Every bind, view-type lookup and close goes through it, and
     * getCards hands out this same instance.
     */
    private final List<SftyNowCard> displayedCards = new ArrayList<>(1);

    @NonNull
    private final LocalizedStringDao appStrings;

    @Nullable
    private final SftyNowFollowMeHandler followMeHandler;

    @Nullable
    private SftyNowFollowOtherHandler followOtherHandler;

    /**
     * Handed to each close-card observer, and disposed when the adapter leaves its RecyclerView.
     */
    @NonNull
    private final CompositeDisposable closeCardDisposables = new CompositeDisposable();

    /**
     * Subscriptions of the one follow-me holder currently bound. They are replaced on every
     * follow-me bind and cleared when that holder is recycled.
     */
    @NonNull
    private final CompositeDisposable followMeDisposables = new CompositeDisposable();

    /**
     * The holder that owns followMeDisposables, or null once that holder is recycled.
     */
    @Nullable
    private FollowMeHolder boundFollowMeHolder;

    /**
     * Shared with the fragment for saving state. restoreCards replaces it wholesale, so the three
     * source lists always live in whichever holder is current.
     */
    @NonNull
    private SftyNowCardStateHolder cardStateHolder;

    @NonNull
    private final DisplayImageOptions displayImageOptions;

    @NonNull
    private Disposable followMeInvitationsDisposable;

    @NonNull
    private Disposable homesDisposable;

    public SftyNowAdapter(@Nullable SftyNowFollowMeHandler followMeHandler,
                          @Nullable SftyNowFollowOtherHandler followOtherHandler) {
        this.followMeHandler = followMeHandler;
        this.followOtherHandler = followOtherHandler;
        appStrings = new LocalizedStringDao();
        cardStateHolder = new SftyNowCardStateHolder();

        // Image options passed to every web card. Images are cached in memory and on disk and load
        // without delay, and the view is reset before each load so a recycled card doesn't show
        // the previous image.
        displayImageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .delayBeforeLoading(0)
                .resetViewBeforeLoading(true)
                .build();

        // Turns each emitted session list into invitation cards. Error and completion
        // notifications are skipped, and only sessions of type AVAILABLE that aren't ignored
        // become cards. For example, a list of three sessions where one is ignored and one has
        // another type yields a single card. Each resulting list replaces the previous invitations
        // on the main thread.
        followMeInvitationsDisposable = FollowMeSessionsRepository.getInstance()
                .getSubjectSessionsOther()
                .filter(Notification::isOnNext)
                .map(Notification::getValue)
                .flatMap(list -> Observable.fromIterable(list)
                        .filter(me -> FollowMeType.AVAILABLE.equals(me.getType()) && !me.isIgnored())
                        .map(SftyNowCardFollowOther::new)
                        .toList()
                        .toObservable())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::setFollowMeInvitations, Throwable::printStackTrace);

        // Each emission of the homes stream starts a new invitation fetch. switchMap drops a fetch
        // still running when newer homes arrive, so only the latest result reaches setHomeCards.
        // Only accepted invitations become home cards.
        homesDisposable = HomesRepository.getInstance().getHomesSubscription()
                .switchMap(homes ->
                        HomeWebHelper.fetchHomeInvitations().toObservable()
                                .flatMapIterable(shhs -> shhs)
                                .filter(SftyNowHome::isAccepted)
                                .map(SftyNowCardHome::new)
                                .toList()
                                .toObservable())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::setHomeCards, Throwable::printStackTrace);
    }

    @Override
    public SftyNowCardHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view;
        // Follow-me, follow-me-invite and home cards have their own layouts. Every other type uses
        // the web card layout, and onBindViewHolder() tells them apart.
        switch (viewType) {
            case SftyNowUtils.ITEM_TYPE_FOLLOW_ME:
                view = inflater.inflate(R.layout.sfty_now_native_card_follow_me, parent, false);
                return new FollowMeHolder(view, appStrings);
            case SftyNowUtils.ITEM_TYPE_FOLLOW_ME_INVITE:
                view = inflater.inflate(R.layout.sfty_now_native_card_follow_me_invite, parent, false);
                return new FollowOtherHolder(view, appStrings);
            case SftyNowUtils.ITEM_TYPE_HOME:
                view = inflater.inflate(R.layout.sfty_now_native_card_home, parent, false);
                return new SftyNowHomeHolder(view);
            default:
                view = inflater.inflate(R.layout.sfty_now_web_card, parent, false);
                return new WebCardHolder(view, appStrings);
        }
    }

    /**
     * Binds cards that draw the common web card layout.
     */
    private void onBindWebCardHolder(@NonNull final WebCardHolder holder, final int position) {
        // NO_POSITION means the holder no longer maps to a card, so nothing is bound.
        if (position != RecyclerView.NO_POSITION) {
            final SftyNowCard sftyNowCard = displayedCards.get(position);

            holder.setButtonListener(view -> SftyNowUtils.navigateToWebView(view, sftyNowCard));
            // The close listener captures the card itself rather than the position, because
            // closeCard looks the card up again when the request finishes.
            holder.setCloseCardListener(view -> SftyNowAdapter.this.closeCard(holder, sftyNowCard));
            holder.setDisplayOptions(displayImageOptions);
            holder.onBindToAdapter(sftyNowCard, position);
        }
    }

    /**
     * Redirects to device linkup wizard
     */
    private void onBindAddNewDeviceHolder(@NonNull final WebCardHolder holder, final int position) {
        if (position != RecyclerView.NO_POSITION) {
            final SftyNowCard sftyNowCard = displayedCards.get(position);
            // The card's button value is copied into its link before binding. The button itself
            // opens the linkup wizard whatever the card holds.
            sftyNowCard.setLink(sftyNowCard.getButton());

            holder.setButtonListener(SftyNowUtils::navigateToLinkupWizard);
            holder.setCloseCardListener(view -> SftyNowAdapter.this.closeCard(holder, sftyNowCard));
            holder.setDisplayOptions(displayImageOptions);
            holder.onBindToAdapter(sftyNowCard, position);
        }
    }

    private void onBindFollowMeHolder(FollowMeHolder holder, int position) {
        holder.setFollowMeHandler(followMeHandler);
        holder.onBindToAdapter(displayedCards.get(position), position);
        // Only one follow-me holder at a time keeps live subscriptions, so the earlier holder's
        // subscriptions are dropped before this one takes ownership.
        followMeDisposables.clear();
        boundFollowMeHolder = holder;
        followMeDisposables.add(holder.subscribeToFollowers());
        // The session stream is optional. Without it the holder follows only the followers stream.
        if (followMeHandler.getObservable() != null) {
            followMeDisposables.add(holder.subscribeToFollowMeSession(followMeHandler.getObservable()));
        }
    }

    private void onBindFollowOtherHolder(FollowOtherHolder holder, int position) {
        SftyNowCardFollowOther sftyNowCard = (SftyNowCardFollowOther) displayedCards.get(position);
        holder.setFollowOtherHandler(followOtherHandler);
        holder.onBindToAdapter(sftyNowCard, position);
    }

    private void onBindHomeHolder(@NonNull final SftyNowHomeHolder holder, int position) {
        final SftyNowCardHome sftyNowCard = (SftyNowCardHome) displayedCards.get(position);
        holder.setButtonListener(view -> {
            // The card is read at click time from the current position rather than captured at
            // bind, because DiffUtil updates can move or replace cards under a bound holder. The
            // instanceof check skips the click if that slot now holds another card type.
            int adapterPosition = holder.getAdapterPosition();
            if (adapterPosition == RecyclerView.NO_POSITION) {
                return;
            }
            SftyNowCard card = displayedCards.get(adapterPosition);
            if (card instanceof SftyNowCardHome) {
                SftyNowCardHome sftyNowCardHome = (SftyNowCardHome) card;
                // The go-there button opens the home details. Any other view wired to this
                // listener opens the notification settings for that home.
                if (view.getId() == R.id.button_go_there) {
                    SftyNowUtils.navigateToHomeDetails(view, sftyNowCardHome.getHomeId());
                } else {
                    SftyNowUtils.navigateToHomeNotificationsSettings(view,
                            sftyNowCardHome.getTitle(),
                            sftyNowCardHome.getId(),
                            sftyNowCardHome.getMduApartmentId());
                }
            }
        });
        holder.onBindToAdapter(sftyNowCard, position);
    }

    @Override
    public void onBindViewHolder(SftyNowCardHolder holder, int position) {
        // ITEM_TYPE_WEB_CARD and _HOMES_TITLE bind as plain web cards, and _ADD_NEW_DEVICE binds as
        // the add-device card. Any other type gets no binding here.
        switch (holder.getItemViewType()) {
            case SftyNowUtils.ITEM_TYPE_WEB_CARD:
            case SftyNowUtils.ITEM_TYPE_HOMES_TITLE:
                onBindWebCardHolder((WebCardHolder) holder, position);
                break;
            case SftyNowUtils.ITEM_TYPE_ADD_NEW_DEVICE:
                onBindAddNewDeviceHolder((WebCardHolder) holder, position);
                break;
            case SftyNowUtils.ITEM_TYPE_FOLLOW_ME:
                onBindFollowMeHolder((FollowMeHolder) holder, position);
                break;
            case SftyNowUtils.ITEM_TYPE_FOLLOW_ME_INVITE:
                onBindFollowOtherHolder((FollowOtherHolder) holder, position);
                break;
            case SftyNowUtils.ITEM_TYPE_HOME:
                onBindHomeHolder((SftyNowHomeHolder) holder, position);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return displayedCards.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Card types missing from TYPES_MAP fall back to ITEM_TYPE_WEB_CARD, so such a card is
        // inflated and bound as a plain web card.
        Integer type = SftyNowUtils.TYPES_MAP.get(displayedCards.get(position).getCardType());
        if (type == null) {
            return SftyNowUtils.ITEM_TYPE_WEB_CARD;
        }
        return type;
    }

    @Override
    public void onViewAttachedToWindow(SftyNowCardHolder holder) {
        if (holder instanceof FollowMeHolder) {
            ((FollowMeHolder) holder).onAttachedToWindow();
        }
    }

    @Override
    public void onViewRecycled(SftyNowCardHolder holder) {
        if (holder instanceof FollowMeHolder) {
            // Dropping the follow-me subscriptions here, only when the recycled holder is the one
            // that owns them, keeps a recycled holder from receiving updates.
            if (holder == boundFollowMeHolder) {
                followMeDisposables.clear();
                boundFollowMeHolder = null;
            }
            ((FollowMeHolder) holder).onRecycled();
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        // Disposing, unlike clearing, makes these composites dispose anything added later. This
        // adapter therefore can't be reused after it leaves its RecyclerView, and the fragment
        // builds a new one with each view.
        closeCardDisposables.dispose();
        followMeDisposables.dispose();
        if (followMeInvitationsDisposable != null) {
            followMeInvitationsDisposable.dispose();
        }
        if (homesDisposable != null) {
            homesDisposable.dispose();
        }
    }

    /**
     * Get localized string for provided key
     *
     * @param key key used to localize string
     * @return localized string or returns the key if localized string is not found
     */
    protected String getAppString(String key) {
        return appStrings == null ? key : appStrings.getMessage(key);
    }

    /**
     * This method keeps saved states of displayed cards.
     *
     * @param restoredCards    restored cards list
     * @param cardStateHolder in this class restored cards
     *                         are saved in array lists
     */
    public void restoreCards(List<SftyNowCard> restoredCards, SftyNowCardStateHolder cardStateHolder) {
        // The restored state holder replaces the current one. Later updates from the invitation
        // and homes streams are then written into the restored lists.
        this.cardStateHolder = cardStateHolder;

        displayedCards.clear();
        displayedCards.addAll(restoredCards);

        notifyDataSetChanged();
    }

    /**
     * Update the list of cards and refresh the whole list
     *
     * @param remoteCards list of new cards
     */
    public void setCards(List<SftyNowCard> remoteCards) {

        // The state holder's own list is cleared and refilled so it keeps the latest server cards
        // for saving. Null or empty input leaves it empty.
        final List<SftyNowCard> cards = cardStateHolder.getRemoteCards();
        cards.clear();

        if (remoteCards != null && !remoteCards.isEmpty()) {
            cards.addAll(remoteCards);
        }

        addRemoteCards(cards);

        // A server refresh redraws the whole list instead of diffing.
        notifyDataSetChanged();
    }

    public void setFollowMeInvitations(List<SftyNowCardFollowOther> followMeInvitations) {
        List<SftyNowCardFollowOther> cards = cardStateHolder.getFollowOtherCards();
        // The snapshot is taken before displayedCards changes, so the diff compares the list as it
        // was with the list after the merge.
        List<SftyNowCard> oldCards = new ArrayList<>(displayedCards);
        cards.clear();
        if (followMeInvitations != null && !followMeInvitations.isEmpty()) {
            cards.addAll(followMeInvitations);
        }

        SftyNowUtils.addFollowOtherCard(displayedCards, cards);

        // Move detection is off, so a card that changes place shows as a removal plus an
        // insertion.
        DiffUtil.DiffResult result = DiffUtil.calculateDiff(new SftyNowDiffUtilCallback(oldCards, displayedCards),
                false);

        result.dispatchUpdatesTo(this);
    }

    public void setHomeCards(List<SftyNowCardHome> homeCards) {
        List<SftyNowCardHome> cards = cardStateHolder.getHomeCards();
        // As in setFollowMeInvitations, the copy must be taken before addHomeCard changes
        // displayedCards.
        List<SftyNowCard> oldCards = new ArrayList<>(displayedCards);
        cards.clear();
        if (homeCards != null && !homeCards.isEmpty()) {
            cards.addAll(homeCards);
        }

        SftyNowUtils.addHomeCard(displayedCards, cards);

        DiffUtil.DiffResult result = DiffUtil.calculateDiff(new SftyNowDiffUtilCallback(oldCards, displayedCards),
                false);

        result.dispatchUpdatesTo(this);
    }

    private void addRemoteCards(List<SftyNowCard> remoteCards) {
        // With no server cards, displayedCards stays empty, and this method doesn't merge in the
        // stored invitation and home cards.
        displayedCards.clear();
        if (remoteCards != null && !remoteCards.isEmpty()) {
            displayedCards.addAll(remoteCards);
            SftyNowUtils.addFollowOtherCard(displayedCards, cardStateHolder.getFollowOtherCards());
            SftyNowUtils.addHomeCard(displayedCards, cardStateHolder.getHomeCards());
        }
    }

    private void closeCard(WebCardHolder holder, final SftyNowCard sftyNowCard) {
        // The progress indicator shows while the close request runs, and doOnEvent hides it on
        // both success and error.
        holder.showCloseProgress();

        NotificationWebHelper.closeSftyNowCardRx(
                sftyNowCard.getId())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnEvent(e -> holder.hideCloseProgress())
                .subscribe(SftyNowUtils.closeCardObserver(() -> {
                    // The card is looked up with indexOf when the request completes, because
                    // earlier closes or list updates may have moved it. A result of -1 means it is
                    // already gone, for example after setCards rebuilt the list, and then nothing
                    // is removed.
                    int adapterPosition = displayedCards.indexOf(sftyNowCard);
                    if (adapterPosition != -1) {
                        displayedCards.remove(adapterPosition);
                        notifyItemRemoved(adapterPosition);
                    }
                }, Throwable::printStackTrace, closeCardDisposables));
    }

    /**
     * @return The list of cards
     */
    public ArrayList<SftyNowCard> getCards() {
        // The cast holds because the field is final and built as an ArrayList. Callers get the
        // live list, not a copy.
        return (ArrayList<SftyNowCard>) displayedCards;
    }

    public SftyNowCardStateHolder getCardStateHolder() {
        return cardStateHolder;
    }
}
