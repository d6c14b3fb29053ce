/*
 * Map screen for one help alarm. After the base setup, onCreate requests the alarm info. Replies
 * arrive in onResponse, keyed by request code. The first info reply fills the header and the map
 * user data. Location lists, which refresh() requests on the base timer, draw the path. A cancel
 * reply closes the screen. The buttons call the alarm's user or stop the alarm, and a push with
 * code 6 closes the screen when its alarm_id matches.
 */
package com.solvedor.com.activity.followme;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.solvedor.com.R;
import com.solvedor.com.SftyApplication;
import com.solvedor.com.dialog.BaseDialog;
import com.solvedor.com.handler.push.PushUiListener;
import com.solvedor.com.models.Alarm;
import com.solvedor.com.models.User;
import com.solvedor.com.service.TelephonyService;
import com.solvedor.com.service.retrofit.WebServiceConstants;
import com.solvedor.com.service.retrofit.helper.HelpMeAlarmWebHelper;
import com.solvedor.com.service.retrofit.response.AlarmResponse;
import com.solvedor.com.service.retrofit.response.LocationsResponse;

import java.util.ArrayList;
import java.util.List;

public class FollowAlarmActivity extends BaseMapFollowActivity implements PushUiListener {

    /**
     * Set from the info reply; call() does nothing until it is present.
     */
    private Alarm mAlarm;
    /**
     * Guards the info reply so that only the first one fills the header and map data.
     */
    private boolean mDataSet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        findViewById(R.id.activity_follow_alarm_btn_call).setOnClickListener(mButtonCallListener);
        findViewById(R.id.activity_follow_alarm_btn_cancel).setOnClickListener(mButtonCancelListener);

        // For an alarm that is already canceled, the block holding the call and stop actions is
        // hidden.
        boolean isAlarmCanceled = getIntent().getBooleanExtra("extra_is_alarm_canceled", false);

        if (isAlarmCanceled) {
            findViewById(R.id.activity_follow_alarm_ll_alarm).setVisibility(View.GONE);
        }

        // This dialog is dismissed when the KEY_ON_ALARM_INFO reply arrives.
        showProgressDialog();
        HelpMeAlarmWebHelper.fetchAlarmInfo(mId);
    }

    @Override
    public void onResponse(int requestCode, Bundle data) {
        super.onResponse(requestCode, data);
        switch (requestCode) {
            case WebServiceConstants.KEY_ON_CANCEL_ALARM:
                dismissProgressDialog();
                finish();
                break;
            case WebServiceConstants.KEY_ON_ALARM_INFO:
                dismissProgressDialog();
                if (!mDataSet) {
                    mDataSet = true;
                    AlarmResponse alarmResponse = (AlarmResponse) data.getSerializable("extra_response");
                    if (alarmResponse != null && alarmResponse.getAlarm() != null) {
                        mAlarm = alarmResponse.getAlarm();

                        User user = alarmResponse.getAlarm().getUser();
                        if (user != null) {
                            setContactInfo(user.hasAvatar(), user.getAvatar(),
                                    user.getFullName(), alarmResponse.getAlarm().getCreatedAt());

                            // The alarm user's data goes to the map first, then the current user's
                            // data.
                            mMapHelper.setUserData(user.getFirstName(), user.getLastName(), user.getAvatar(), user.hasAvatar());
                            mMapHelper.setUserData(mUser);
                        }
                    }
                }
                break;
            case WebServiceConstants.KEY_ON_ALARM_LOCATIONS:
                // Closes the action-bar progress indicator that refresh() opened.
                dismissProgressBarInActionBar();
                LocationsResponse locationsResponse =
                        (LocationsResponse) data.getSerializable("extra_response");
                if (locationsResponse.getLocations() != null) {
                    onLocations(locationsResponse.getLocations());
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void refresh() {
        // Called by the base class timer every 15 s while resumed; the reply comes back as
        // KEY_ON_ALARM_LOCATIONS.
        showProgressBarInActionBar();
        HelpMeAlarmWebHelper.fetchAlarmLocations(mId);
    }

    @Override
    public void contentView() {
        setContentView(R.layout.activity_follow_alarm);
    }

    @Override
    public void animateCameraToLastPoint() {
        // Turning auto-centering off right after moving means the camera recenters at most once
        // per position-button press. Example: the first location reply recenters and clears the
        // flag, so later replies leave the camera where it is.
        mMapHelper.animateCameraToCoordinates(null);
        mAutoCenteringEnabled = false;
    }

    private View.OnClickListener mButtonCallListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            call();
        }
    };

    private View.OnClickListener mButtonCancelListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            showProgressDialog();
            // The KEY_ON_CANCEL_ALARM reply dismisses this dialog and finishes the screen.
            HelpMeAlarmWebHelper.stopAlarm(mId);
        }
    };

    @Override
    public void onPush(int code, JsonObject push, String title) {
        switch (code) {
            case 6:
                BaseDialog.showAlertOkButton(this, title, false, new Runnable() {
                    @Override
                    public void run() {
                        // The id is read inside the dialog callback, so the screen closes only
                        // from that callback and only when the push's alarm_id equals mId.
                        int alarmId = push.get("alarm_id").getAsInt();
                        if (mId == alarmId) finish();
                    }
                });
                break;
            default:
                break;
        }
    }

    private void onLocations(List<com.solvedor.com.models.Location> locations) {
        if (locations != null) {
            // A copy of the list is handed to the map helper.
            mMapHelper.drawWay(new ArrayList<com.solvedor.com.models.Location>(locations));
        }

        // The own-location avatar is redrawn after the path so it is drawn again alongside the new
        // way.
        if (mCurrentCoordinates != null) {
            mMapHelper.drawMyLocationAvatar(mCurrentCoordinates);
        }

        if (mAutoCenteringEnabled) {
            animateCameraToLastPoint();
        }
    }

    private void call() {
        // The call is tried only when the alarm and its user are known; otherwise the button does
        // nothing.
        if (mAlarm != null && mAlarm.getUser() != null) {
            TelephonyService.TelephonyResponse response = TelephonyService.getInstance().call(this, mAlarm.getUser().getPhone());

            // Only the two failure results show a toast; any other result is silent.
            switch (response) {
                case DEVICE_CAN_NOT_CALL:
                    Toast.makeText(SftyApplication.getAppContext(), getAppString("device_can_not_call"), Toast.LENGTH_SHORT).show();
                    break;
                case INVALID_PHONE_NUMBER:
                    Toast.makeText(SftyApplication.getAppContext(),
                            SftyApplication.getResString(R.string.fragment_follow_others_invalid_phone_number), Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public int mapLayoutId() {
        return R.id.activity_follow_alarm_map;
    }
}
