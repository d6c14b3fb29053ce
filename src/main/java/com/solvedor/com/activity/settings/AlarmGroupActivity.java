/*
 * Shows the actions for one alarm group: call the fire department, or, when a subscription title
 * is present, call the alarm central and open emergency contacts, with fire instructions offered
 * in both cases. onCreate reads the ids from the intent, picks the layout, then fetches the
 * group's Mdu data, whose fire department phone and instructions link are stored for the click
 * handlers. Until that fetch succeeds both fields stay null. The fetch is disposed in onDestroy.
 */
package com.solvedor.com.activity.settings;

import android.content.Intent;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.solvedor.com.R;
import com.solvedor.com.activity.BaseAppCompatActivity;
import com.solvedor.com.activity.mdu.FireInstructionsActivity;
import com.solvedor.com.helper.AppConfigHelper;
import com.solvedor.com.home.activities.EmergencyContactsActivity;
import com.solvedor.com.models.Mdu;
import com.solvedor.com.service.TelephonyService;
import com.solvedor.com.storage.repositories.MdusRepository;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

public class AlarmGroupActivity extends BaseAppCompatActivity {

    private int mHomeId;
    private int mGroupId;
    private String mFireInstructionLink;
    private String mEmergencyPhoneNumber;
    private String mAlarmGroupName;
    private String mSubscriptionTitle;

    private Disposable mMduDataDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_group);

        Intent intent = getIntent();
        // The group id is required; without it the screen closes before any view or fetch is set
        // up.
        if (!intent.hasExtra("extra_mdu_id")) {
            finish();
            return;
        }

        // When the home id extra is missing, its -1 default is what the contacts bundle
        // receives.
        mGroupId = intent.getIntExtra("extra_mdu_id", -1);
        mHomeId = intent.getIntExtra("extra_home_id", -1);
        // Left null when absent, and that value becomes the toolbar title.
        if (intent.hasExtra("extra_alarm_group_name")) {
            mAlarmGroupName = intent.getStringExtra("extra_alarm_group_name");
        }
        
        initToolbar(R.id.toolbar_main_material_layout, mAlarmGroupName);
        displayHomeButtonInActionBar();

        mSubscriptionTitle = intent.getStringExtra("extra_subscription_title");
        // An empty or missing subscription title selects the unsubscribed layout.
        initView(!TextUtils.isEmpty(mSubscriptionTitle));

        // The progress dialog opens on subscribe and closes on success, on error (doOnEvent fires
        // for both) or on disposal, so it does not outlive the activity.
        mMduDataDisposable = MdusRepository.getInstance()
                .fetchMduInfo(mGroupId)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> showProgressDialog())
                .doOnEvent((mdu, throwable) -> dismissProgressDialog())
                .doOnDispose(this::dismissProgressDialog)
                .subscribe(
                        this::onMduInfoReceived,
                        this::onServerResponseError
                );
    }

    /**
     * Runs on the main thread through observeOn, the same thread the click handlers read these
     * fields on.
     */
    private void onMduInfoReceived(Mdu mdu) {
        mEmergencyPhoneNumber = mdu.getFireDepartmentPhone();
        mFireInstructionLink = mdu.getFireInstructionsLink();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Null when onCreate returned early for a missing group id.
        if (mMduDataDisposable != null) {
            mMduDataDisposable.dispose();
            mMduDataDisposable = null;
        }
    }

    private void initView(boolean isSubscribed) {
        // The two layouts mirror each other: each shows its own header and call row and hides the
        // other's, and only the visible rows get listeners.
        if (!isSubscribed) {
            findViewById(R.id.unsubscribed_header).setVisibility(View.VISIBLE);
            findViewById(R.id.container_call_fire_department).setVisibility(View.VISIBLE);
            findViewById(R.id.container_call_fire_department).setOnClickListener(this::onClick);

            findViewById(R.id.subscribed_header).setVisibility(View.GONE);
            findViewById(R.id.container_call_alarm_central).setVisibility(View.GONE);
            findViewById(R.id.container_contacts).setVisibility(View.GONE);

        } else {
            findViewById(R.id.unsubscribed_header).setVisibility(View.GONE);
            findViewById(R.id.container_call_fire_department).setVisibility(View.GONE);

            findViewById(R.id.subscribed_header).setVisibility(View.VISIBLE);
            findViewById(R.id.container_call_alarm_central).setVisibility(View.VISIBLE);
            findViewById(R.id.container_call_alarm_central).setOnClickListener(this::onClick);

            findViewById(R.id.container_contacts).setVisibility(View.VISIBLE);
            findViewById(R.id.container_contacts).setOnClickListener(this::onClick);
        }

        // The instructions row is wired in both layouts.
        findViewById(R.id.container_instruction).setOnClickListener(this::onClick);
    }

    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.container_contacts: {
                Bundle bundle = new Bundle();
                // Contacts are opened for the home id, not the group id.
                bundle.putInt("extra_home_id", mHomeId);
                navigateTo(EmergencyContactsActivity.class, bundle);
                break;
            }
            case R.id.container_call_fire_department: {
                callFireDepartment();
                break;
            }

            case R.id.container_call_alarm_central: {
                callAlarmCentral();
                break;
            }

            case R.id.container_instruction: {
                Bundle bundle = new Bundle();
                bundle.putInt("extra_mdu_id", mGroupId);
                // Null if the Mdu fetch has not completed yet.
                bundle.putString("extra_mdu_fire_instruction_link", mFireInstructionLink);
                navigateTo(FireInstructionsActivity.class, bundle);
                break;
            }
        }
    }

    private void callAlarmCentral() {
        // ACTION_DIAL opens the dialer with the number filled in rather than placing the call.
        call(AppConfigHelper.fetchAppConfig().getCentralAlarmPhone(), Intent.ACTION_DIAL);
    }

    private void callFireDepartment() {
        if (PhoneNumberUtils.isEmergencyNumber(mEmergencyPhoneNumber)) {
            call(mEmergencyPhoneNumber, Intent.ACTION_DIAL);
        } else {
            call(mEmergencyPhoneNumber, Intent.ACTION_DIAL);
        }
    }

    /**
     * TelephonyService decides whether the dialer can start; only an invalid number or a device
     * that cannot call gets a toast, any other response shows nothing.
     */
    private void call(String phone, String action) {
        TelephonyService.TelephonyResponse response = TelephonyService.getInstance().startDialerWithAction(
                this,
                phone,
                action
        );

        switch (response) {
            case INVALID_PHONE_NUMBER:
                Toast.makeText(this, getString(R.string.fragment_follow_others_invalid_phone_number), Toast.LENGTH_SHORT).show();
                break;
            case DEVICE_CAN_NOT_CALL:
                Toast.makeText(this, getAppString("device_can_not_call"), Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public boolean useCustomFontByDefault() {
        return false;
    }
}
