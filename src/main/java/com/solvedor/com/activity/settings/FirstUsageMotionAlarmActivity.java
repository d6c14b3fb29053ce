/*
 * Confirming tells the server the first-usage message was seen, then asks HomesRepository to
 * enable the home from the intent extra, which is -1 when missing. The result is observed on the
 * main thread, with a progress dialog shown around it. Success may open the services terms and
 * then finishes the screen; an error goes to onServerResponseError. onDestroy disposes the
 * subscription so a late result never reaches a finished activity.
 */
package com.solvedor.com.activity.settings;

import android.os.Bundle;

import com.solvedor.com.R;
import com.solvedor.com.activity.BaseAppCompatActivity;
import com.solvedor.com.dashboard.event.navigation.ShowServicesTermsFamEvent;
import com.solvedor.com.models.Home;
import com.solvedor.com.service.retrofit.helper.UserWebHelper;
import com.solvedor.com.storage.repositories.HomesRepository;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

/**
 * Explains the motion alarm the first time a user turns it on. Confirming marks the message as
 * shown and enables the alarm of the home from "extra_home_id".
 */
public class FirstUsageMotionAlarmActivity extends BaseAppCompatActivity {

    private int mHomeId;
    private Disposable mEnableDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first_usage_motion_alarm);
        initToolbar(R.id.toolbar_main_material_layout, getAppString("first_usage_motion_alarm_title"));
        displayHomeButtonInActionBar();

        mHomeId = getIntent().getIntExtra("extra_home_id", -1);
        findViewById(R.id.activity_first_usage_motion_alarm_button).setOnClickListener(v -> onConfirm());
    }

    private void onConfirm() {
        // Sent separately from the enable call, before it, so the flag is sent even if enabling
        // fails.
        UserWebHelper.updateFirstUsageMotionAlarm(true);
        // The dialog shows on subscribe, and doOnEvent hides it on success and on error alike.
        mEnableDisposable = HomesRepository.getInstance()
                .enableHome(mHomeId)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> showProgressDialog())
                .doOnEvent((home, throwable) -> dismissProgressDialog())
                .subscribe(this::onHomeEnabled, this::onServerResponseError);
    }

    private void onHomeEnabled(Home home) {
        // A home that needs the services terms accepted opens them in place of this screen.
        if (home.hasAgreement()) {
            new ShowServicesTermsFamEvent(mHomeId, home.getAgreementId(), home.getAgreementUrl()).navigate(this);
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mEnableDisposable != null) {
            mEnableDisposable.dispose();
        }
    }

    @Override
    public boolean useCustomFontByDefault() {
        return false;
    }
}
