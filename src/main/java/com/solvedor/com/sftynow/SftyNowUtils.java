/*
 * Static helpers for the card feed. TYPES_MAP turns a card's string type into an integer item
 * type. The list helpers use that type to find and replace groups of cards, and
 * SftyNowItemDecoration compares against it. The other helpers start activities from a view's
 * context with intent extras, centre a Google map on the last known location, and build a
 * CompletableObserver that tracks its subscription in a CompositeDisposable.
 */
package com.solvedor.com.sftynow;

import android.content.Intent;
import android.view.View;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.solvedor.com.SftyApplication;
import com.solvedor.com.activity.settings.HomeNotificationsSettingsActivity;
import com.solvedor.com.home.activities.HomeDetailsActivity;
import com.solvedor.com.linkup.LinkupActivity;
import com.solvedor.com.sftynow.cards.SftyNowCard;
import com.solvedor.com.sftynow.cards.SftyNowCardFollowOther;
import com.solvedor.com.sftynow.cards.SftyNowCardHome;

import io.reactivex.CompletableObserver;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class SftyNowUtils {

    /**
     * The capacity of 1 is only a starting size, and the map grows as the static block adds five
     * entries. A card whose type string is not a key maps to null and is never matched by the
     * helpers; ITEM_TYPE_WEB_CARD has no key here.
     */
    public static final Map<String, Integer> TYPES_MAP = new HashMap<>(1);

    public static final String CARD_TYPE_ADD_NEW_DEVICE = "native_card_add_new_device";
    public static final String CARD_TYPE_FOLLOW_ME = "native_card_follow_me";
    public static final String CARD_TYPE_FOLLOW_ME_INVITATION = "native_card_follow_me_invite_local";
    public static final String CARD_TYPE_HOMES_TITLE = "native_card_homes_title";
    public static final String CARD_TYPE_HOME = "native_card_home_local";

    public static final int ITEM_TYPE_WEB_CARD = 1;
    public static final int ITEM_TYPE_ADD_NEW_DEVICE = 2;
    public static final int ITEM_TYPE_FOLLOW_ME = 3;
    public static final int ITEM_TYPE_FOLLOW_ME_INVITE = 4;
    public static final int ITEM_TYPE_HOME = 5;
    public static final int ITEM_TYPE_HOMES_TITLE = 6;

    static {
        TYPES_MAP.put(CARD_TYPE_ADD_NEW_DEVICE, ITEM_TYPE_ADD_NEW_DEVICE);
        TYPES_MAP.put(CARD_TYPE_FOLLOW_ME, ITEM_TYPE_FOLLOW_ME);
        TYPES_MAP.put(CARD_TYPE_FOLLOW_ME_INVITATION, ITEM_TYPE_FOLLOW_ME_INVITE);
        TYPES_MAP.put(CARD_TYPE_HOME, ITEM_TYPE_HOME);
        TYPES_MAP.put(CARD_TYPE_HOMES_TITLE, ITEM_TYPE_HOMES_TITLE);
    }

    /**
     * A null map is ignored, and a missing last location falls back to 0,0; clearing first means
     * repeated calls leave a single marker.
     */
    public static void setMapLocation(GoogleMap map) {
        if (map != null) {
            LatLng detailsLocationPosition = SftyApplication.fetchLastLocation();
            if (detailsLocationPosition == null) {
                detailsLocationPosition = new LatLng(0d, 0d);
            }
            map.clear();
            map.moveCamera(CameraUpdateFactory.newLatLng(detailsLocationPosition));
            map.addMarker(new MarkerOptions().position(detailsLocationPosition));
            map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        }
    }

    /**
     * Old invite cards are removed before the lookup, so repeated calls replace them rather than
     * duplicate them, and the index is taken from the trimmed list. The new cards go in at the
     * follow-me card's index, ahead of it: [A, FollowMe, B] plus [X, Y] gives [A, X, Y, FollowMe,
     * B]. With no follow-me card, or null new cards, the old invites are still dropped.
     */
    public static void addFollowOtherCard(List<SftyNowCard> cards, List<SftyNowCardFollowOther> followOtherCards) {
        removeCardByItemType(cards, ITEM_TYPE_FOLLOW_ME_INVITE);

        int position = getStartPosition(cards, ITEM_TYPE_FOLLOW_ME);
        if (position < 0) return; // no follow me card

        if (followOtherCards != null) {
            cards.addAll(position, followOtherCards);
        }
    }

    /**
     * Home cards go in right after the title: [Title, Z] plus [H1, H2] gives [Title, H1, H2, Z];
     * without a title, the old home cards are only removed.
     */
    public static void addHomeCard(List<SftyNowCard> cards, List<SftyNowCardHome> homeCards) {
        removeCardByItemType(cards, ITEM_TYPE_HOME);

        int position = getStartPosition(cards, ITEM_TYPE_HOMES_TITLE);
        if (position < 0) return; // no homes title card
        position++;

        if (homeCards != null) {
            cards.addAll(position, homeCards);
        }
    }

    /**
     * Removal goes through the iterator so the list can shrink during the walk; the int type is
     * boxed for the equals check.
     */
    private static void removeCardByItemType(List<SftyNowCard> cards, int type) {
        if (cards != null && !cards.isEmpty()) {
            Iterator<SftyNowCard> iterator = cards.iterator();
            while (iterator.hasNext()) {
                Integer cardType = TYPES_MAP.get(iterator.next().getCardType());
                if (cardType != null && cardType.equals(type)) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Returns the index of the first card of the type, or -1 for a null or empty list or no match.
     */
    private static int getStartPosition(List<SftyNowCard> cards, int type) {
        if (cards != null && !cards.isEmpty()) {
            int index = 0;
            for (SftyNowCard addCard : cards) {
                Integer cardType = TYPES_MAP.get(addCard.getCardType());
                if (cardType != null && cardType.equals(type)) {
                    return index;
                }
                index++;
            }
        }

        return -1;
    }

    public static void navigateToWebView(View view, SftyNowCard sftyNowCard) {
        Intent intent = new Intent(view.getContext(), SftyNowWebViewActivity.class);
        // The card's link is what SftyNowWebViewActivity loads.
        intent.putExtra(SftyNowWebViewActivity.EXTRA_SFTY_NOW_LINK, sftyNowCard.getLink());
        view.getContext().startActivity(intent);
    }

    public static void navigateToLinkupWizard(View addView) {
        Intent intent = new Intent(addView.getContext(), LinkupActivity.class);
        addView.getContext().startActivity(intent);
    }

    public static void navigateToHomeDetails(View view, int homeId) {
        Intent intent = new Intent(view.getContext(), HomeDetailsActivity.class);
        intent.putExtra("extra_home_id", homeId);
        view.getContext().startActivity(intent);
    }

    public static void navigateToHomeNotificationsSettings(View view, String homeTitle,
                                                           int homeContact, int mduApartID) {
        Intent intent = new Intent(view.getContext(), HomeNotificationsSettingsActivity.class);
        intent.putExtra("extra_home_title", homeTitle);
        intent.putExtra("extra_home_contact_id", homeContact);
        intent.putExtra("extra_mdu_apartment_id", mduApartID);
        view.getContext().startActivity(intent);
    }

    /**
     * Observer that runs the given callbacks and removes its subscription from the disposables when done.
     */
    public static CompletableObserver closeCardObserver(final Action onCompleteMethod,
                                                        final Consumer<? super Throwable> onError,
                                                        final CompositeDisposable disposables) {
        // The subscription is added to the composite in onSubscribe, so disposing the composite
        // cancels pending work. It is removed again after either callback finishes.
        return new CompletableObserver() {

            private Disposable closeCardDisposable;

            @Override
            public void onSubscribe(Disposable d) {
                closeCardDisposable = d;
                disposables.add(closeCardDisposable);
            }

            @Override
            public void onComplete() {
                try {
                    onCompleteMethod.run();
                } catch (Throwable e) {
                    Exceptions.throwIfFatal(e);
                    // This calls the observer's own onError method, not the Consumer parameter of
                    // the same name; the return skips the second remove, since onError already
                    // does it.
                    onError(e);
                    return;
                }
                disposables.remove(closeCardDisposable);
            }

            @Override
            public void onError(Throwable e) {
                try {
                    onError.accept(e);
                } catch (Throwable ex) {
                    Exceptions.throwIfFatal(ex);
                    // A failing error consumer is printed and swallowed, unless throwIfFatal
                    // rethrows it as fatal.
                    ex.printStackTrace();
                }
                disposables.remove(closeCardDisposable);
            }
        };
    }
}
