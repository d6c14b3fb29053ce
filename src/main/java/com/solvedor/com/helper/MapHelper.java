/*
 * Draws a tracked person's route, that person's avatar pin and the viewing user's own avatar pin
 * on a map, and reports map touches to a listener. Either constructor asks its fragment for the
 * map asynchronously. Until the ready callback stores the map in view, camera moves and route
 * drawing are queued in pendingActions and replayed once the map arrives. The setUserData
 * overloads build pin bitmaps from a downloaded photo or from name letters, and two of them redraw
 * the matching pin when a position is already known. drawWay filters a route by accuracy, keeps
 * the survivors in filteredLocations (which getLastLocation and camera targeting read), and
 * redraws every marker.
 */
package com.solvedor.com.helper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.solvedor.com.R;
import com.solvedor.com.SftyApplication;
import com.solvedor.com.models.Contact;
import com.solvedor.com.models.Location;
import com.solvedor.com.models.User;
import com.solvedor.com.view.wrapper.MapFragmentWrapper;

import io.reactivex.annotations.Nullable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

public final class MapHelper implements GoogleMap.OnMapClickListener, GoogleMap.OnMapLoadedCallback, GoogleMap.OnCameraChangeListener, GoogleMap.OnCameraMoveStartedListener {

    private final static String TAG = MapHelper.class.getSimpleName();

    /**
     * Set only by the MapFragmentWrapper constructor, and supportMapFragment only by the other
     * one, so exactly one of them is non-null. getContext reads whichever is set, and
     * onCameraChange uses this one for touch state.
     */
    private MapFragmentWrapper mMapFragment;
    private SupportMapFragment supportMapFragment;

    /**
     * Null until the map-ready callback stores the map. While it is null, the animate methods and
     * drawWay queue their work instead of running it.
     */
    private GoogleMap view;
    /**
     * The viewing user's own pin. Each drawMyLocation call removes the previous one before storing
     * the new one.
     */
    private Marker marker;
    /**
     * At most one accuracy circle is tracked: drawCircle removes this one before adding the next.
     */
    private Circle circle;
    /**
     * The tracked person's pin at the route end. drawAvatar removes the old one before replacing
     * it.
     */
    private Marker avatarMarker;
    /**
     * Reused for every circle. drawCircle overwrites centre, radius and colours each time, so
     * nothing carries over between circles.
     */
    private CircleOptions circleOptions;
    private OnMapReadyCallback mapReadyCallback;

    /**
     * Route after accuracy filtering, copied in drawWay. It starts empty, so getLastLocation
     * returns null before any route is drawn.
     */
    private List<Location> filteredLocations;

    /**
     * Pin for the tracked person, built by the name and Contact overloads of setUserData. It stays
     * null until built, and drawAvatar draws nothing while it is null.
     */
    private Bitmap userAvatar;
    /**
     * Pin for the viewing user, built by the User overload of setUserData.
     */
    private Bitmap currentUserAvatar;
    /**
     * Gap in dp between the edge of the pin bitmap and the circular photo painted inside it.
     */
    private int pinAvatarOffsetDp = 2;

    private boolean showAccuracyCircle;
    /**
     * A point whose accuracy is strictly below this gets the normal trace icon; any other point
     * gets the bad-accuracy icon. The default is 0 until setAccuracyParams is called.
     */
    private int accuratePoints;
    /**
     * Points with an accuracy above this, or with NaN accuracy, are dropped before drawing.
     * Example: with the default 0, every point with a positive accuracy is removed.
     */
    private int accuracyFilter;

    // Actions deferred until the map becomes available
    private List<Runnable> pendingActions = new ArrayList<>();

    /**
     * True while the User avatar download runs, so repeated setUserData(User) calls don't start
     * another one. The complete, failed and cancelled callbacks all reset it.
     */
    private boolean mIsLoadingImage;
    /**
     * Name passed to the letter pin when no user object is given.
     */
    private static final String NO_NAME = "null";
    private MapHelperListener listener;

    /**
     * Last position given to drawMyLocationAvatar. It is used to redraw the own pin once the photo
     * arrives, or after drawWay has cleared the map.
     */
    private LatLng mLastCurrentUserCoordinates;

    public MapHelper(MapFragmentWrapper mapFragmentWrapper, MapHelperListener listener) {
        mapReadyCallback = googleMap -> {
            view = googleMap;
            if (view != null) {
                // Hides the built-in location dot, compass and zoom buttons and clears earlier
                // drawings, then routes click, load and camera events to this helper.
                view.setMyLocationEnabled(false);
                view.getUiSettings().setCompassEnabled(false);
                view.getUiSettings().setZoomControlsEnabled(false);
                view.clear();
                view.setOnMapClickListener(this);
                view.setOnMapLoadedCallback(this);
                view.setOnCameraChangeListener(this);
                view.setOnCameraMoveStartedListener(this);

                if (!pendingActions.isEmpty()) {
                    // Replays the actions queued while view was null, in the order they were
                    // queued, then empties the queue so none runs twice.
                    for (Runnable action : pendingActions) {
                        action.run();
                    }
                    pendingActions.clear();
                }
            } else {
                try {
                    Map<String, String> map = new HashMap<>();
                    map.put("device_model", Build.MODEL);
                    map.put("android_version", Build.VERSION.RELEASE);
                    map.put("app_version", SystemHelper.getAppVersion());
                } catch (Throwable error) {
                }
            }
        };

        mMapFragment = mapFragmentWrapper;
        mMapFragment.getMapAsync(mapReadyCallback);
        this.listener = listener;
        circleOptions = new CircleOptions();
        filteredLocations = new ArrayList<>();
    }

    /**
     * Same setup as the other constructor, for a plain SupportMapFragment. With this one
     * mMapFragment stays null, so onCameraChange never reports touches and only
     * onCameraMoveStarted does.
     */
    public MapHelper(SupportMapFragment fragment, MapHelperListener listener) {
        mapReadyCallback = googleMap -> {
            view = googleMap;
            if (view != null) {
                view.setMyLocationEnabled(false);
                view.getUiSettings().setCompassEnabled(false);
                view.getUiSettings().setZoomControlsEnabled(false);
                view.clear();
                view.setOnMapClickListener(this);
                view.setOnMapLoadedCallback(this);
                view.setOnCameraChangeListener(this);
                view.setOnCameraMoveStartedListener(this);

                if (!pendingActions.isEmpty()) {
                    for (Runnable action : pendingActions) {
                        action.run();
                    }
                    pendingActions.clear();
                }
            } else {
                try {
                    Map<String, String> map = new HashMap<>();
                    map.put("device_model", Build.MODEL);
                    map.put("android_version", Build.VERSION.RELEASE);
                    map.put("app_version", SystemHelper.getAppVersion());
                } catch (Throwable error) {
                }
            }
        };

        supportMapFragment = fragment;
        supportMapFragment.getMapAsync(mapReadyCallback);
        this.listener = listener;
        circleOptions = new CircleOptions();
        filteredLocations = new ArrayList<>();
    }

    public void setShowAccuracyCircle(boolean showAccuracyCircle) {
        this.showAccuracyCircle = showAccuracyCircle;
    }

    public void setAccuracyParams(int accuratePoints, int accuracyFilter) {
        this.accuratePoints = accuratePoints;
        this.accuracyFilter = accuracyFilter;
    }

    /**
     * Builds userAvatar from the photo when hasAvatar is true, otherwise from the initials. Unlike
     * the Contact overload it redraws nothing, so the new pin shows only on the next drawAvatar
     * call.
     */
    public void setUserData(@Nullable final String firstName, @Nullable final String lastName, @Nullable final String avatarUrl, final boolean hasAvatar) {

        if (hasAvatar) {
            ImageLoader.getInstance().loadImage(avatarUrl, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    Log.d(TAG, "onLoadingStarted");
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    Log.d(TAG, "onLoadingFailed");
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    Log.d(TAG, "onLoadingComplete");
                    // Runs only when the download finishes. Until then, and after a failure or
                    // cancel, userAvatar keeps its previous value, which may be null.
                    userAvatar = builtPinAvatarBitmap(loadedImage);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    Log.d(TAG, "onLoadingCancelled");
                }
            });
        } else {
            userAvatar = builtPinAvatarBitmap(firstName, lastName);
        }
    }

    /**
     * A null user leaves both names as the placeholder, and a blank name becomes "-" before the
     * letter pin is built. After the bitmap is ready, the tracked person's pin is redrawn at the
     * last filtered point, if there is one.
     */
    public void setUserData(@Nullable final Contact user) {
        String firstName = NO_NAME;
        String lastName = NO_NAME;
        String avatarUrl = null;
        boolean hasAvatar = false;
        if (user != null) {
            hasAvatar = user.hasAvatar();
            avatarUrl = user.getAvatarUrl();
            firstName = user.getFirstName();
            lastName = user.getLastName();
        }

        if (TextUtils.isEmpty(firstName)) {
            firstName = "-";
        }
        if (TextUtils.isEmpty(lastName)) {
            lastName = "-";
        }
        if (hasAvatar) {
            ImageLoader.getInstance().loadImage(avatarUrl, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    Log.d(TAG, "onLoadingStarted");
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    Log.d(TAG, "onLoadingFailed");
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    Log.d(TAG, "onLoadingComplete");
                    userAvatar = builtPinAvatarBitmap(loadedImage);
                    // Redraws at the route end so the photo replaces the pin shown there. Nothing
                    // is drawn if no route has been set yet.
                    Location lastLocation = getLastLocation();
                    if (lastLocation != null) {
                        drawAvatar(lastLocation.getCoordinates());
                    }
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    Log.d(TAG, "onLoadingCancelled");
                }
            });
        } else {
            userAvatar = builtPinAvatarBitmap(firstName, lastName);
            Location lastLocation = getLastLocation();
            if (lastLocation != null) {
                drawAvatar(lastLocation.getCoordinates());
            }
        }
    }



    /**
     * Builds currentUserAvatar for the viewing user. Here blank names are passed on as they are,
     * not replaced with "-".
     */
    public void setUserData(@Nullable final User user) {
        String firstName = NO_NAME;
        String lastName = NO_NAME;
        String avatarUrl = null;
        boolean hasAvatar = false;
        if (user != null) {
            hasAvatar = user.hasAvatar();
            avatarUrl = user.getAvatarUrl();
            firstName = user.getFirstName();
            lastName = user.getLastName();
        }

        if (hasAvatar) {
            // Skips a new download while one is in flight. In that case the call changes nothing,
            // even if avatarUrl differs.
            if (!mIsLoadingImage) {
                ImageLoader.getInstance().loadImage(avatarUrl, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        Log.d(TAG, "onLoadingStarted");
                        mIsLoadingImage = true;
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        Log.d(TAG, "onLoadingFailed");
                        mIsLoadingImage = false;
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        Log.d(TAG, "onLoadingComplete");
                        mIsLoadingImage = false;
                        currentUserAvatar = builtPinAvatarBitmap(loadedImage);
                        // Redraws the own pin only if a position has been drawn before; otherwise
                        // the next drawMyLocationAvatar picks up the bitmap.
                        if (mLastCurrentUserCoordinates != null) {
                            drawMyLocationAvatar(mLastCurrentUserCoordinates);
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        Log.d(TAG, "onLoadingCancelled");
                        mIsLoadingImage = false;
                    }
                });
            }
        } else {
            currentUserAvatar = builtPinAvatarBitmap(firstName, lastName);
            if (mLastCurrentUserCoordinates != null) {
                drawMyLocationAvatar(mLastCurrentUserCoordinates);
            }
        }
    }

    /**
     * Returns null when the fragment has no context, for example when it is not attached, which
     * leaves the pin unset.
     */
    private Bitmap builtPinAvatarBitmap(@Nullable String firstName, @Nullable String lastName) {
        Context context = getContext();
        if (context != null) {
            return new LetterTileProvider(context).getLetterPin(firstName, lastName);
        }
        return null;
    }

    /**
     * A blank bitmap the size of the pin gets the pin drawn over it. The photo is then scaled to a
     * square of the shorter side and painted as a circle inset by the offset. Example: a 100x120
     * pin gives minimalValue 100, so radius 50 and centre (50,50); an offset of 4 px then gives a
     * circle of radius 46.
     */
    private Bitmap builtPinAvatarBitmap(Bitmap avatarBitmap) {
        Context context = getContext();
        if (context != null) {
            Bitmap pinBitmap = getPinBitmap(context);
            Bitmap result = getPinBasementBitmap(pinBitmap);
            RectF dstRectF = getPinDstRectF(pinBitmap);

            Canvas canvas = new Canvas(result);
            canvas.drawBitmap(pinBitmap, null, dstRectF, null);

            // Centring at (radius, radius) puts the circle in the top-left square of the bitmap,
            // so on a tall pin it sits in the upper part.
            int minimalValue = Math.min(canvas.getHeight(), canvas.getWidth());
            Paint paint = createAvatarPaint(avatarBitmap, minimalValue);

            float pinAvatarOffsetPx = SftyApplication.getPxFromDp(pinAvatarOffsetDp);
            int radius = minimalValue / 2;

            // The int cast drops the fraction of the radius: for example, 50 - 4.5 becomes 45.
            canvas.drawCircle(radius, radius, (int) (radius - pinAvatarOffsetPx), paint);
            return result;
        }
        return null;
    }

    private Bitmap getPinBitmap(Context context) {
        return BitmapFactory.decodeResource(context.getResources(), R.drawable.pin);
    }

    /**
     * Same width, height and config as the pin, so drawing the pin into dstRectF fills it exactly.
     */
    private Bitmap getPinBasementBitmap(Bitmap bitmap) {
        return Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
    }

    private RectF getPinDstRectF(Bitmap bitmap) {
        return new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
    }

    /**
     * Scaling to size x size lines the shader image up with the circle, which is drawn from the
     * origin. CLAMP extends the edge pixels beyond that square.
     */
    private Paint createAvatarPaint(Bitmap avatarBitmap, int size) {
        avatarBitmap = Bitmap.createScaledBitmap(avatarBitmap, size, size, false);
        BitmapShader shader = new BitmapShader(avatarBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(shader);
        return paint;
    }

    @Nullable
    private Context getContext() {
        if (mMapFragment != null) {
            return mMapFragment.getContext();
        } else if (supportMapFragment != null) {
            return supportMapFragment.getContext();
        }
        return null;
    }

    /**
     * Draws the fixed my_position icon, the optional circle and a camera move. It needs view to be
     * set already, because it calls addMarker without a check.
     */
    @Deprecated
    public void drawMyLocationMarker(LatLng myLocation, float accuracy) {
        if (myLocation != null) {
            if (marker != null) {
                marker.remove();
            }

            if (showAccuracyCircle) {
                drawCircle(myLocation, accuracy);
            }

            marker = view.addMarker(new MarkerOptions()
                    .position(myLocation)
                    .anchor(.5f, .5f)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.my_position)));
            animateCameraToCurrentLocation(myLocation);
        }
    }

    @Deprecated
    public void drawMyLocationMarker(LatLng myLocation) {
        if (myLocation != null) {
            if (marker != null) {
                marker.remove();
            }

            marker = view.addMarker(new MarkerOptions()
                    .position(myLocation)
                    .anchor(.5f, .5f)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.my_position)));
        }
    }

    /**
     * The position is recorded even when no marker can be drawn yet, so later setUserData or
     * drawWay calls can draw it. If currentUserAvatar or view is null, the old pin is still
     * removed and marker becomes null.
     */
    public void drawMyLocationAvatar(LatLng myLocation) {
        if (myLocation != null) {
            this.mLastCurrentUserCoordinates = myLocation;
            if (marker != null) {
                marker.remove();
            }
            marker = drawCurrentUserAvatar(myLocation);
        }
    }

    public void drawMyLocationAvatar(LatLng myLocation, float accuracy) {
        if (myLocation != null) {
            this.mLastCurrentUserCoordinates = myLocation;
            if (marker != null) {
                marker.remove();
            }

            // The circle is skipped while the map isn't ready; the position is still recorded and
            // the avatar attempted.
            if (showAccuracyCircle && view != null) {
                drawCircle(myLocation, accuracy);
            }

            marker = drawCurrentUserAvatar(myLocation);
        }
    }

    /**
     * Runs at once if the map is ready, otherwise queues for the ready callback. The zoom is fixed
     * at 17.
     */
    public void animateCameraToCurrentLocation(final LatLng myLocation) {
        Runnable runnable = () -> view.animateCamera(CameraUpdateFactory.newCameraPosition(
                CameraPosition.builder()
                        .target(myLocation)
                        .zoom(17)
                        .build()));

        if (view == null) {
            pendingActions.add(runnable);
        } else {
            runnable.run();
        }
    }

    public void animateCameraToCoordinates(final LatLng coordinates) {
        // The target is chosen when the action runs, not when it is called. The last filtered
        // route point wins, then the given coordinates. Exactly (0,0) cancels the move, while null
        // with no route targets (0,0).
        Runnable runnable = () -> {

            LatLng latLng;

            if ((filteredLocations != null) && !filteredLocations.isEmpty()) {
                latLng = filteredLocations.get(filteredLocations.size() - 1).getCoordinates();
            } else if (coordinates != null) {
                if (coordinates.latitude == 0 && coordinates.longitude == 0) {
                    return;
                }
                latLng = coordinates;
            } else {
                latLng = new LatLng(0, 0);
            }

            view.animateCamera(CameraUpdateFactory.newCameraPosition(
                    CameraPosition.builder()
                            .target(latLng)
                            .zoom(17)
                            .build()));
        };

        if (view == null) {
            pendingActions.add(runnable);
        } else {
            runnable.run();
        }
    }

    /**
     * Does nothing before a route is drawn or when the last Location reports itself empty.
     */
    public void animateCameraToLastPoint() {
        Location lastLocation = getLastLocation();
        if ((lastLocation != null) && !lastLocation.isEmpty()) {
            animateCameraToCoordinates(lastLocation.getCoordinates());
        }
    }

    /**
     * Works on the caller's list in place, which must be a modifiable ArrayList because of the
     * cast in removePointsWithBadAccuracy. The listener sees the already filtered list.
     * filteredLocations gets a copy taken now, but a queued drawing reads the caller's list when
     * it runs.
     */
    public void drawWay(final List<Location> locations) {
        removePointsWithBadAccuracy(locations);
        if (listener != null) {
            listener.onBadPointsRemoved(locations);
        }

        filteredLocations = new ArrayList<>(locations);
        Runnable runnable = () -> {
            LatLng lastMarker;
            LatLng point;
            float accuracy;

            PolylineOptions polyOptions = new PolylineOptions()
                    .width(4)
                    .geodesic(true)
                    .color(SftyApplication.getResColor(R.color.blue));

            // Clearing removes every marker, circle and line, including the own pin; it is redrawn
            // afterwards from mLastCurrentUserCoordinates.
            view.clear();

            for (int i = 0; i < locations.size(); i++) {
                point = locations.get(i).getCoordinates();
                accuracy = locations.get(i).getAccuracy();

                polyOptions.add(point);
                lastMarker = point;

                // The last point gets the avatar whatever this value is. Example: with
                // accuratePoints 20, an accuracy of 19.9 is good and 20 is not.
                boolean isAccuratePoint = locations.get(i).getAccuracy() < accuratePoints;
                addTracePointMarker(lastMarker, locations.get(i).getCreatedAt(), accuracy, isAccuratePoint, i == (locations.size() - 1));
            }

            view.addPolyline(polyOptions);
            if (mLastCurrentUserCoordinates != null) {
                drawMyLocationAvatar(mLastCurrentUserCoordinates);
            }
        };

        if (view == null) {
            pendingActions.add(runnable);
        } else {
            runnable.run();
        }
    }

    /**
     * Adds a trace_point marker and an optional circle without removing earlier markers. It does
     * nothing until the map is ready.
     */
    @Deprecated
    public void addLastPointMarker(LatLng point, float accuracy) {
        if (point != null && view != null) {

            if (showAccuracyCircle) {
                drawCircle(point, accuracy);
            }

            view.addMarker(new MarkerOptions()
                    .position(point)
                    .anchor(.5f, .5f)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.trace_point))
            );
        }
    }

    /**
     * Points without a time are skipped entirely, the last one included, so no avatar appears for
     * it. The last point shows the tracked person's pin and circle; every other point gets a dot
     * titled with its time, whose icon depends on isAccuratePoint.
     */
    @SuppressLint("SimpleDateFormat")
    public void addTracePointMarker(LatLng coordinates, DateTime time, float accuracy, boolean isAccuratePoint, boolean isLastPoint) {
        if ((coordinates == null) || time == null) {
            return;
        }

        if (isLastPoint) {
            drawAvatar(coordinates);
            if (showAccuracyCircle) {
                drawCircle(coordinates, accuracy);
            }
        } else {
            // The formatted time becomes the marker title shown in its info window.
            String formattedTime = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss").print(time);
            if (isAccuratePoint) {
                view.addMarker(new MarkerOptions()
                        .position(coordinates)
                        .anchor(.5f, .5f)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.trace_point))
                        .title(formattedTime));
            } else {
                view.addMarker(new MarkerOptions()
                        .position(coordinates)
                        .anchor(.5f, .5f)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.trace_point_bad_accuracy))
                        .title(formattedTime));
            }
        }
    }

    /**
     * Adds nothing and returns null until userAvatar is built and the map is ready. The previous
     * avatar pin is removed first.
     */
    private Marker drawAvatar(LatLng coordinates) {
        if (userAvatar != null && view != null) {
            if (avatarMarker != null) {
                avatarMarker.remove();
            }
            avatarMarker = view.addMarker(new MarkerOptions()
                    .position(coordinates)
                    .anchor(.5f, .5f)
                    .icon(BitmapDescriptorFactory.fromBitmap(userAvatar))
            );
            return avatarMarker;
        }
        return null;
    }

    /**
     * Unlike drawAvatar, this doesn't remove an earlier pin. Callers store the result in marker
     * and remove the old one themselves.
     */
    private Marker drawCurrentUserAvatar(LatLng coordinates) {
        if (currentUserAvatar != null && view != null) {
            return view.addMarker(new MarkerOptions()
                    .position(coordinates)
                    .anchor(.5f, .5f)
                    .icon(BitmapDescriptorFactory.fromBitmap(currentUserAvatar))
            );
        }
        return null;
    }

    /**
     * Needs view to be set. The accuracy value is used directly as the circle radius in metres.
     */
    private void drawCircle(LatLng point, float accuracy) {
        if (circle != null) {
            circle.remove();
        }

        circleOptions.center(point);
        circleOptions.radius(accuracy);
        circleOptions.fillColor(SftyApplication.getResColor(R.color.accuracy_circle));
        circleOptions.strokeColor(SftyApplication.getResColor(R.color.stroke_circle));
        circleOptions.strokeWidth(1);

        circle = view.addCircle(circleOptions);
    }

    private void removePointsWithBadAccuracy(List<Location> locations) {
        // Removes through the iterator so the list isn't changed under a for-each loop. NaN needs
        // its own test because NaN > accuracyFilter is false. Example: with accuracyFilter 50, a
        // point at 50 stays and one at 50.1 is removed.
        for (Iterator<Location> iterator = locations.iterator(); iterator.hasNext(); ) {
            double accuracy = iterator.next().getAccuracy();
            if (Double.isNaN(accuracy) || accuracy > accuracyFilter) {
                iterator.remove();
            }
        }
        ((ArrayList) locations).trimToSize();
    }

    // Smooths each point from the third on by averaging it with its predecessor
    private void filtering(List<Location> locations) {
        if (locations != null) {
            if (locations.size() > 2) {
                // Updates points in place and in order, so point i is averaged with the
                // already-smoothed i-1, and the first two points are left unchanged. Example:
                // latitudes 0,0,4,8 become 0,0,2,5.
                for (int i = 2; i < locations.size(); i++) {
                    double xD = 0.0, yD = 0.0;
                    int size = 0;
                    for (int k = i; k > i - 2; k--) {
                        xD += locations.get(k).getLatitude();
                        yD += locations.get(k).getLongitude();
                        size++;
                    }
                    locations.get(i).setLatitude(xD / size);
                    locations.get(i).setLongitude(yD / size);
                }
            }
        }
    }


    @Override
    public void onMapClick(LatLng latLng) {
        Log.d(TAG, "onMapClick");
    }

    @Override
    public void onMapLoaded() {
        Log.d(TAG, "onMapLoaded");
    }

    @Override
    public void onCameraMoveStarted(int reason) {
        // Only user gestures count, so camera animations started by this helper do not trigger
        // onTouched.
        if (reason == GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE) {
            if (listener != null) {
                Log.d(TAG, "isMapIsTouched = true");
                listener.onTouched();
            }

        }
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        // A gesture can reach onTouched both here and through onCameraMoveStarted, so the listener
        // may be called twice for one touch.
        if (mMapFragment != null) {
            if (mMapFragment.isMapIsTouched() && (listener != null)) {
                Log.d(TAG, "isMapIsTouched = true");
                listener.onTouched();
            }
        }
    }

    /**
     * Returns the live list, not a copy. A caller that modifies it changes what getLastLocation
     * and camera targeting see.
     */
    public List<Location> getFilteredLocations() {
        return filteredLocations;
    }

    public Location getLastLocation() {
        if (!filteredLocations.isEmpty()) {
            int lastFilteredLocationIndex = filteredLocations.size() - 1;
            return getFilteredLocations().get(lastFilteredLocationIndex);
        }
        return null;
    }

    public interface MapHelperListener {
        void onTouched();

        /**
         * Receives the caller's list after bad points were removed, before the drawing runs or is
         * queued.
         */
        void onBadPointsRemoved(List<Location> locations);
    }

}
