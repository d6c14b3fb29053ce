/*
 * Shows a follow-me session for one person: avatar and name, plus the date and coordinates of the
 * earliest and the latest location received. refresh feeds batches of locations into setGeoData,
 * which keeps the earliest and latest points by creation time in the date and coordinate fields.
 * setParams writes those fields to the text views, or, while no location has arrived yet, the
 * device's last known position and the current time. show always rewrites the views before opening
 * the dialog, while refresh rewrites them only if the dialog is already showing.
 */
package com.solvedor.com.dialog.followme;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.solvedor.com.R;
import com.solvedor.com.SftyApplication;
import com.solvedor.com.helper.AvatarUtils;
import com.solvedor.com.models.FollowMeLocation;
import com.solvedor.com.models.Location;
import com.solvedor.com.models.interfaces.Avatar;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

public class FollowMeSessionDialog extends BaseFollowMeDialog {

    /**
     * Set to true by the first refresh with a non-empty location list and never cleared, so
     * setParams switches to the stored first and last points from then on.
     */
    protected boolean hasGeoData = false;

    protected TextView textViewFirstDate;
    protected TextView textViewFirstCoordinates;
    protected TextView textViewLastUpdateDate;
    protected TextView textViewLastUpdateCoordinates;

    protected DateTime lastDate, firstDate;
    protected double firstLat, firstLong, lastLat, lastLong;
    protected FollowMeLocation followMeLocation;

    public FollowMeSessionDialog(Activity activity, Avatar avatar, String fullName) {
        super(activity);

        this.activity = activity;

        ImageView imageViewAvatar = view.findViewById(R.id.dialog_follow_me_session_iv_avatar);
        TextView tvName = view.findViewById(R.id.dialog_follow_me_session_tv_name);

        textViewFirstDate = view.findViewById(R.id.dialog_follow_me_session_tv_started_date);
        textViewFirstCoordinates = view.findViewById(R.id.dialog_follow_me_session_tv_started_coordinates);
        textViewLastUpdateDate = view.findViewById(R.id.dialog_follow_me_session_tv_last_update_date);
        textViewLastUpdateCoordinates = view.findViewById(R.id.dialog_follow_me_session_tv_last_update_coordinates);

        view.findViewById(R.id.dialog_follow_me_session_btn).setOnClickListener(buttonListener);
        setPixateStyle(view.findViewById(R.id.dialog_follow_me_session_btn));

        AvatarUtils.displayAvatar(avatar.hasAvatar(), avatar.getAvatarUrl(), imageViewAvatar, fullName);
        tvName.setText(fullName);

        // Runs last so the dialog gets the view after its widgets and listeners are set up; show
        // and refresh depend on the dialog it creates.
        init(view);
    }

    public void show() {
        setParams();
        dialog.show();
    }

    /**
     * The first non-empty batch calls setGeoData with reset=true to seed the first and last
     * points; later batches pass false (since hasGeoData is already true) and can only move them
     * earlier or later. An empty batch changes no points but is still stored and redrawn.
     */
    public void refresh(FollowMeLocation followMeLocation) {
        List<Location> locations = new ArrayList<>(followMeLocation.getLocations());
        if(!hasGeoData && !locations.isEmpty()) {
            hasGeoData = true;
            setGeoData(locations, hasGeoData);
        } else if(!locations.isEmpty()) {
            boolean filterGeoData = !hasGeoData;
            setGeoData(locations, filterGeoData);
        }
        this.followMeLocation = followMeLocation;
        if(dialog.isShowing()) {
            setParams();
        }
    }

    protected void setParams() {
        if(hasGeoData) {
            textViewFirstDate.setText(getFormattedDateString(firstDate));
            textViewFirstCoordinates.setText(getFormattedCoordinatesString(firstLat, firstLong));
            textViewLastUpdateDate.setText(getFormattedDateString(lastDate));
            textViewLastUpdateCoordinates.setText(getFormattedCoordinatesString(lastLat, lastLong));
        } else {
            // Fallback before any session data: both dates show the current time, and both
            // coordinate fields stay blank when no last location is available.
            LatLng latLng = SftyApplication.fetchLastLocation();
            DateTime date = new DateTime();

            textViewFirstDate.setText(getFormattedDateString(date));
            textViewFirstCoordinates.setText(latLng != null ? getFormattedCoordinatesString(latLng.latitude,
                    latLng.longitude) : "");
            textViewLastUpdateDate.setText(getFormattedDateString(date));
            textViewLastUpdateCoordinates.setText(latLng != null ? getFormattedCoordinatesString(latLng.latitude,
                    latLng.longitude) : "");
        }
    }

    @Override
    public int viewLayout() {
        return R.layout.dialog_follow_me_session;
    }

    /**
     * With reset, the first and last list elements seed the range; otherwise firstDate and
     * lastDate must already hold values from an earlier reset call. Example: times 10:05, 10:00,
     * 10:10 seed first=10:05 and last=10:10; the scan then moves first to 10:00 with that
     * element's coordinates, and last stays 10:10.
     */
    public void setGeoData(List<Location> followMeLocations, boolean reset) {

        if (reset) {
            Location first = followMeLocations.get(0);
            Location last = followMeLocations.get(followMeLocations.size() - 1);

            firstDate = first.getCreatedAt();
            firstLat = first.getLatitude();
            firstLong = first.getLongitude();
            lastDate = last.getCreatedAt();

            // first and last locations share the same timestamp
            if(firstDate.isEqual(lastDate)) {
                // take the same data as for first coordinates
                lastLat = firstLat;
                lastLong = firstLong;
            } else {
                lastLat = last.getLatitude();
                lastLong = last.getLongitude();
            }
        }
        // Equal times never replace a stored point, because only strictly earlier or strictly
        // later timestamps win.
        for (Location location : followMeLocations) {
            DateTime updatedAt = location.getCreatedAt();
            if (firstDate.isAfter(updatedAt)) {
                firstDate = updatedAt;
                firstLat = location.getLatitude();
                firstLong = location.getLongitude();
            }
            if (lastDate.isBefore(updatedAt)) {
                lastDate = updatedAt;
                lastLat = location.getLatitude();
                lastLong = location.getLongitude();
            }
        }

    }
}
