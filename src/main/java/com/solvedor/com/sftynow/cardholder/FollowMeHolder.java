/*
 * Shows the follow-me card: a small map, a start/stop button, a status line and a row of follower
 * avatars. The constructor starts loading the map asynchronously. onMapReady then stores the
 * GoogleMap that the bind, attach and recycle calls use. subscribeToFollowMeSession drives the
 * button and description from session states, and subscribeToFollowers fills the avatar row; the
 * caller keeps both returned Disposables. Clicks go to the handler from setFollowMeHandler, which
 * is read at click time, so it can be set before or after binding.
 */
package com.solvedor.com.sftynow.cardholder;

import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.solvedor.com.R;
import com.solvedor.com.db.dao.LocalizedStringDao;
import com.solvedor.com.helper.AvatarHelper;
import com.solvedor.com.models.Contact;
import com.solvedor.com.models.FollowMeInvitation;
import com.solvedor.com.sftynow.SftyNowFollowMeHandler;
import com.solvedor.com.sftynow.SftyNowUtils;
import com.solvedor.com.sftynow.cards.SftyNowCard;
import com.solvedor.com.storage.repositories.FollowMeSessionsRepository;

import io.reactivex.Notification;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.List;

public class FollowMeHolder extends SftyNowCardHolder<SftyNowCard> implements OnMapReadyCallback {

    private AppCompatButton button;
    private LinearLayout containerFollowers;
    private AppCompatTextView description;
    private View mapClick;
    private MapView mapView;
    private AppCompatTextView titleFollowers;

    private SftyNowFollowMeHandler followMeHandler;
    /**
     * Stays null until onMapReady runs, so any earlier setMapLocation call receives null.
     */
    private GoogleMap map;

    /**
     * Counts onAttachedToWindow calls; with the limit of 2 below, only the first two attaches
     * re-apply the map location.
     */
    private int attemptsCount = 0;
    private int maxAttemptsToUpdateMapOnAttach = 2;

    public FollowMeHolder(View itemView, LocalizedStringDao appStrings) {
        super(itemView, appStrings);
        button = itemView.findViewById(R.id.button);
        containerFollowers = itemView.findViewById(R.id.container_followers);
        description = itemView.findViewById(R.id.description);
        mapClick = itemView.findViewById(R.id.map_click);
        mapView = itemView.findViewById(R.id.map_view);
        titleFollowers = itemView.findViewById(R.id.title_followers);

        initializeMapView();
    }

    @Override
    public void onBindToAdapter(SftyNowCard item, int position) {
        // On each valid bind the map location is applied again, because the holder may be shown
        // for a new position.
        if (position != RecyclerView.NO_POSITION) {
            button.setOnClickListener(view -> {
                if (followMeHandler != null) followMeHandler.onFollowMeButtonClick();
            });

            mapClick.setOnClickListener(v -> {
                if (followMeHandler != null) followMeHandler.onMapClick();
            });

            SftyNowUtils.setMapLocation(map);
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        // Toolbar, zoom controls and the map's own click listener are turned off; onBindToAdapter
        // sends taps from the mapClick view to the handler instead.
        map.getUiSettings().setMapToolbarEnabled(false);
        map.getUiSettings().setZoomControlsEnabled(false);
        map.setOnMapClickListener(null);
        SftyNowUtils.setMapLocation(map);
    }

    public void setFollowMeHandler(SftyNowFollowMeHandler followMeHandler) {
        this.followMeHandler = followMeHandler;
    }

    public void onAttachedToWindow() {
        if (shouldUpdateMapOnAttachToWindow()) {
            SftyNowUtils.setMapLocation(map);
        }
    }

    public void onRecycled() {
        if (map != null) {
            // Drawn objects are removed and the map type is set to none, leaving a blank map until
            // the next bind calls setMapLocation.
            map.clear();
            map.setMapType(GoogleMap.MAP_TYPE_NONE);
        }
    }

    private void initializeMapView() {
        if (mapView != null) {
            mapView.setClickable(false);
            // The MapView gets onCreate with no saved state before getMapAsync, and is made
            // non-clickable so it does not take taps itself.
            mapView.onCreate(null);
            mapView.getMapAsync(this);
        }
    }

    private boolean shouldUpdateMapOnAttachToWindow() {
        // Post-increment compares the old count: counts 0 and 1 give true, then 2 < 2 gives false,
        // and every later call is false too.
        return attemptsCount++ < maxAttemptsToUpdateMapOnAttach;
    }

    /**
     * The first value is handled apart from the rest. If that first value is neither
     * FOLLOW_ME_START nor FOLLOW_ME_STOP, a session is taken as already running, so
     * onStartFollowMe runs and then the subscriber shows the text. Later START and STOP switch the
     * card, and any other string replaces the description. stateObservable is subscribed twice;
     * the skip(1) branch starts after take(1) completes.
     */
    public Disposable subscribeToFollowMeSession(Observable<String> stateObservable) {
        return Observable.concat(
                stateObservable
                        .take(1)
                        .doOnNext(s -> {
                            switch (s) {
                                case "FOLLOW_ME_START":
                                case "FOLLOW_ME_STOP":
                                    break;
                                default:
                                    onStartFollowMe();
                                    break;

                            }
                        }),
                stateObservable
                        .skip(1)
        ).subscribe(
                s -> {
                    switch (s) {
                        case "FOLLOW_ME_START":
                            onStartFollowMe();
                            break;
                        case "FOLLOW_ME_STOP":
                            onStopFollowMe();
                            break;
                        default:
                            description.setText(s);
                            break;
                    }
                }
        );
    }

    /**
     * Each invitation list becomes the contacts of accepted invitations, with null contacts
     * dropped, delivered on the main thread. For example, [accepted A, pending B, accepted with no
     * contact] yields [A]. Errors are only printed.
     */
    public Disposable subscribeToFollowers() {
        return FollowMeSessionsRepository.getInstance()
                .getSubjectMyInvitations()
                .filter(Notification::isOnNext)
                .map(Notification::getValue)
                .flatMap(invitations -> Observable.fromIterable(invitations)
                        .filter(invitation -> "accepted".equals(invitation.getStatus()))
                        .map(FollowMeInvitation::getContact)
                        .filter(contact -> contact != null)
                        .toList()
                        .toObservable()
                )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onFollowersUpdated, Throwable::printStackTrace);
    }

    private void onStartFollowMe() {
        button.setText(getAppString("end_follow_me_button"));
        containerFollowers.setVisibility(View.GONE);
        titleFollowers.setVisibility(View.GONE);
    }

    /**
     * Unlike the start case, stopping also resets the description to the default localized text.
     */
    private void onStopFollowMe() {
        button.setText(getAppString("start_follow_me_button"));
        description.setText(getAppString("appcard_follow_me_description"));
        containerFollowers.setVisibility(View.GONE);
        titleFollowers.setVisibility(View.GONE);
    }

    /**
     * A null or empty list hides the title and container; otherwise both are shown and
     * AvatarHelper adds the avatars.
     */
    private void onFollowersUpdated(List<Contact> followers) {
        if (followers == null || followers.isEmpty()) {
            containerFollowers.setVisibility(View.GONE);
            titleFollowers.setVisibility(View.GONE);
        } else {
            containerFollowers.setVisibility(View.VISIBLE);
            titleFollowers.setVisibility(View.VISIBLE);
            AvatarHelper.addAvatars(button.getContext(), containerFollowers, followers, null);
        }
    }
}
