/*
 * Lists the user's trustees from the local database through a cursor loader, lets each one be
 * switched on or off for SMS help-me alerts, and offers dialogs for the alarm pin code and
 * countdown delay. Each change is sent to the server through the web helpers, and its completion
 * comes back through onResponse, which hides the progress shown when the request went out and
 * refreshes the delay label. The loader reloads on every resume, and each load records whether any
 * trustee gets SMS alerts. When the screen was opened for a result, that flag is returned on back
 * press.
 */
package com.solvedor.com.activity.helpme;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.solvedor.com.R;
import com.solvedor.com.activity.BaseAppCompatActivity;
import com.solvedor.com.constants.LoaderIdConstants;
import com.solvedor.com.db.cursorloader.HelpMeTrusteesCursorLoader;
import com.solvedor.com.db.dao.TrusteeDao;
import com.solvedor.com.db.dao.UserDao;
import com.solvedor.com.dialog.AlarmPinCodeDialog;
import com.solvedor.com.dialog.AlarmTimerDialog;
import com.solvedor.com.handler.push.PushUiListener;
import com.solvedor.com.helper.AvatarUtils;
import com.solvedor.com.models.User;
import com.solvedor.com.service.retrofit.WebServiceConstants;
import com.solvedor.com.service.retrofit.helper.TrusteeWebHelper;
import com.solvedor.com.service.retrofit.helper.UserWebHelper;
import com.solvedor.com.view.RoundedImageView;

public class HelpMeTrusteesActivity extends BaseAppCompatActivity implements PushUiListener {

    private static final int LOADER_ID = LoaderIdConstants.LOADER_ID_HELP_ME_TRUSTEES;
    /**
     * A minimum only; longer codes are also accepted by onPinCodeChanged.
     */
    private static final int PIN_CODE_MIN_LENGTH = 4;

    private TrusteesAdapter mAdapter;
    private TrusteeDao mTrusteeDao;
    private TextView mTextViewTimerValue;
    /**
     * If activity started for result mReturnResult will be true.
     */
    private boolean mReturnResult;
    /**
     * Set anew on each load finish and read only in onBackPressed.
     */
    private boolean mIsTrusteesInvited;
    private LoaderManager.LoaderCallbacks<Cursor> mLoaderCallbacks = new LoaderManager.LoaderCallbacks<Cursor>() {

        @Override
        public Loader<Cursor> onCreateLoader(int loaderId, Bundle args) {
            // Any id other than LOADER_ID yields a null loader.
            Loader<Cursor> loader = null;
            switch (loaderId) {
                case LOADER_ID:
                    loader = new HelpMeTrusteesCursorLoader(HelpMeTrusteesActivity.this, mTrusteeDao.getDao(),
                            mTrusteeDao.getPreparedQuery());
                    break;
            }
            return loader;
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
            switch (loader.getId()) {
                case LOADER_ID:
                    // The flag is reset and the rows are scanned until the first one with
                    // notify_by_sms equal to 1. For rows 0, 0, 1, 0 the loop stops at the third
                    // row with the flag true, and an empty cursor leaves it false.
                    mIsTrusteesInvited = false;
                    if (cursor.moveToFirst()) {
                        do {
                            if (cursor.getInt(cursor.getColumnIndex("notify_by_sms")) == 1) {
                                mIsTrusteesInvited = true;
                            }
                        } while (!mIsTrusteesInvited && cursor.moveToNext());
                    }
                    // Every result replaces the cursor already shown, empty or not. moveToFirst
                    // also rewinds the cursor after the scan above.
                    cursor.moveToFirst();
                    mAdapter.swapCursor(cursor);
                    break;
            }
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
            switch (loader.getId()) {
                case LOADER_ID:
                    mAdapter.swapCursor(null);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_me_trustees);
        initToolbar(R.id.toolbar_main_layout, getAppString("help_me"));

        // Set only from the launching intent; when it is false, back press returns no result.
        mReturnResult = getIntent().getBooleanExtra("extra_need_result", false);

        ListView list = findViewById(R.id.activity_help_me_trustees_list);
        mAdapter = new TrusteesAdapter(this, null);
        list.setAdapter(mAdapter);

        mTrusteeDao = new TrusteeDao(this);
        // The first load is created here; onResume then calls restartLoader, which replaces it.
        getSupportLoaderManager().initLoader(LOADER_ID, null, mLoaderCallbacks);

        mTextViewTimerValue = findViewById(R.id.timer_value);
        // Called before the dialogs are set up so the label shows the stored delay as soon as the
        // screen opens.
        refreshTimerValue();

        final AlarmTimerDialog alarmTimerDialog = new AlarmTimerDialog(this);
        final AlarmPinCodeDialog pinCodeDialog = new AlarmPinCodeDialog();
        final HelpMeTrusteesActivity activity = this;

        findViewById(R.id.add_pin_code).setOnClickListener(v -> {

            // A fresh listener is made on each click, and it routes the entered code to
            // onPinCodeChanged for the length check.
            AlarmPinCodeDialog.Listener listener = pinCode -> activity.onPinCodeChanged(pinCode);

            pinCodeDialog.show(activity, listener);

        });

        findViewById(R.id.alarm_countdown).setOnClickListener(v -> {

            // The chosen value is sent as delay_alarm_time in a profile update. The label changes
            // only after onResponse sees KEY_ON_UPDATE_PROFILE and calls refreshTimerValue.
            AlarmTimerDialog.Listener arrayAdapterListener = alarmCountdownValue -> {

                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("delay_alarm_time", alarmCountdownValue);

                // This progress bar stays visible until onResponse handles request type
                // KEY_ON_UPDATE_PROFILE.
                activity.showProgressBarInActionBar();

                //Request timer value update
                UserWebHelper.updateProfile(jsonObject);
            };

            alarmTimerDialog.show(activity, arrayAdapterListener);
        });

    }

    @Override
    public void onResponse(int requestType, Bundle extras) {
        // Trustee updates close the dialog opened in requestUpdateTrusteeReceiveHelpMeAlarm.
        // Profile updates close the action bar progress and reread the stored delay; other request
        // types are left to the superclass.
        super.onResponse(requestType, extras);
        switch (requestType) {
            case WebServiceConstants.KEY_ON_UPDATE_TRUSTEE:
                dismissProgressDialog();
                break;
            case WebServiceConstants.KEY_ON_UPDATE_PROFILE:
                dismissProgressBarInActionBar();
                refreshTimerValue();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarting discards the previous result and queries the table again, so changes made
        // while the screen was hidden appear on return.
        getSupportLoaderManager().restartLoader(LOADER_ID, null, mLoaderCallbacks);
    }

    /**
     * Requests a change of the trustee's notify-by-SMS flag on the server.
     *
     * @param trusteeId - id of the trustee
     * @param isActive  - a value for notify_by_sms column
     */
    private void requestUpdateTrusteeReceiveHelpMeAlarm(Integer trusteeId, boolean isActive) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("notify_by_sms",
                isActive);

        // The dialog stays open until onResponse receives KEY_ON_UPDATE_TRUSTEE.
        showProgressDialog();
        TrusteeWebHelper.updateTrusteeNotifications(trusteeId, jsonObject);
    }

    @Override
    public void onPush(int pushType, JsonObject customData, String alert) {
        // Push types 2 and 4 request a fresh trustee list from the server; all other types are
        // ignored here.
        switch (pushType) {
            case 2:
            case 4:
                //Update trustees list
                TrusteeWebHelper.fetchTrusteeList();
                break;
        }
    }

    private class TrusteesAdapter extends CursorAdapter {

        public TrusteesAdapter(Context context, Cursor c) {
            // With auto-requery off, the adapter's cursor changes only through swapCursor in the
            // loader callbacks.
            super(context, c, false);
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            final LayoutInflater inflater = LayoutInflater.from(context);
            // Child views are looked up once per inflated row and stored as the tag, so bindView
            // can reuse them on recycled rows.
            final View view = inflater.inflate(R.layout.item_select_trustee, parent, false);
            ViewHolder holder = new ViewHolder();
            holder.avatar = view.findViewById(R.id.item_select_trustee_iv_avatar);
            holder.name = view.findViewById(R.id.item_select_trustee_tv_name);
            holder.checkBox = view.findViewById(R.id.item_select_trustee_cb);
            holder.sftyLogo = view.findViewById(R.id.item_select_trustee_iv_logo);
            view.setTag(holder);
            return view;
        }

        @Override
        public void bindView(View view, final Context context, Cursor cursor) {
            ViewHolder holder = (ViewHolder) view.getTag();
            // Columns are read by name, so the loader's query must expose _id, registered_user_id,
            // notify_by_sms, full_name, avatar and has_avatar.
            final int trusteeId = cursor.getInt(cursor.getColumnIndex("_id"));
            final int registeredUserId = cursor.getInt(cursor
                    .getColumnIndex("registered_user_id"));
            final boolean isNotifyBySms = cursor.getInt(cursor
                    .getColumnIndex("notify_by_sms")) == 1;
            String fullName = cursor.getString(cursor.getColumnIndex("full_name"));
            String avatar = cursor.getString(cursor.getColumnIndex("avatar"));
            boolean hasAvatar = cursor.getInt(cursor.getColumnIndex("has_avatar")) == 1;

            AvatarUtils.displayAvatar(hasAvatar, avatar, holder.avatar, fullName);

            holder.name.setText(fullName);
            holder.checkBox.setTag(cursor.getPosition());
            holder.checkBox.setChecked(isNotifyBySms);
            // A registered_user_id of 0 hides the logo with INVISIBLE, which keeps its space so
            // rows stay aligned.
            holder.sftyLogo.setVisibility(registeredUserId == 0 ? View.INVISIBLE : View.VISIBLE);
            // isNotifyBySms is captured when the row is bound. Clicks before the row is bound
            // again send the same requested value, for example true twice if the row was bound
            // with false.
            holder.checkBox.setOnClickListener(v -> {
                requestUpdateTrusteeReceiveHelpMeAlarm(trusteeId, !isNotifyBySms);
            });
        }

        private class ViewHolder {
            private RoundedImageView avatar;
            private TextView name;
            private CheckBox checkBox;
            private ImageView sftyLogo;
        }
    }

    private void onPinCodeChanged(String pinCode) {
        // An empty or null code and one shorter than four characters show the toast; for example
        // "123" is rejected and "12345" is sent as alarm_pass_code.
        if (!TextUtils.isEmpty(pinCode) && pinCode.length() >= PIN_CODE_MIN_LENGTH) {

            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("alarm_pass_code", pinCode);

            showProgressBarInActionBar();

            //Request alarm pin code
            UserWebHelper.updateProfile(jsonObject);
        } else {
            Toast.makeText(this, getAppString("passcode_should_be_4_digit"), Toast.LENGTH_SHORT).show();
        }
    }

    private void refreshTimerValue() {
        // The user is read on the calling thread. The new thread only posts the label update to
        // the main looper, where the TextView may be touched.
        final User user = new UserDao(this).getCurrent();
        if (mTextViewTimerValue != null && user != null) {
            final HelpMeTrusteesActivity activity = this;
            Thread timerLabelActualizer = new Thread(() -> {
                final Handler refresher = new Handler(Looper.getMainLooper());
                refresher.post(() -> activity.mTextViewTimerValue.setText(user.getDelayAlarmTime().toString()));
            });
            timerLabelActualizer.start();
        }
    }

    @Override
    public void onBackPressed() {
        // The result reports whether any trustee currently gets SMS alerts, using the value from
        // the last load.
        if (mReturnResult) {
            Intent intent = new Intent();
            intent.putExtra("extra_is_there_trustees", mIsTrusteesInvited);
            setResult(RESULT_OK, intent);
        }
        super.onBackPressed();
    }

}
