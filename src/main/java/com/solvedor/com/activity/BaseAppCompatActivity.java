/*
 * Base activity that supplies every screen with toolbar set-up, progress indicators, fonts, Pixate
 * styling, slide transitions, analytics and shared handling of web-service results.
 * attachBaseContext, onStart and onResume set the global Calligraphy font and the Pixate style,
 * send a screen view and let PushMessageHandler know which activity is in front. Between onStart
 * and onStop the activity is registered on the EventBus, and its sticky handlers stop progress,
 * show messages and then remove the event. A CommonWSE flows through onCheckResponse into
 * onResponse and on to protected hooks that subclasses override. A static CountDownTimer, shared
 * by all activities, repeats an offline banner until the app is reported connected again or leaves
 * the screen.
 */
package com.solvedor.com.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.pixate.freestyle.PixateFreestyle;
import com.solvedor.com.R;
import com.solvedor.com.SftyApplication;
import com.solvedor.com.activity.followme.BaseMapFollowActivity;
import com.solvedor.com.analytics.EventAnalytics;
import com.solvedor.com.analytics.ScreenNameHelper;
import com.solvedor.com.analytics.event.ScreenViewEvent;
import com.solvedor.com.annotation.NavigationBar;
import com.solvedor.com.db.dao.LocalizedStringDao;
import com.solvedor.com.db.dao.UserDao;
import com.solvedor.com.dialog.BaseDialog;
import com.solvedor.com.eventbus.AcceptInvitationWSE;
import com.solvedor.com.eventbus.AuthErrorWSE;
import com.solvedor.com.eventbus.CommonWSE;
import com.solvedor.com.eventbus.ErrorWebServiceEvent;
import com.solvedor.com.eventbus.NetworkErrorWSE;
import com.solvedor.com.eventbus.NotModifiedErrorWSE;
import com.solvedor.com.eventbus.ResponseErrorWSE;
import com.solvedor.com.eventbus.SocketExceptionEvent;
import com.solvedor.com.eventbus.SocketTimeoutExceptionEvent;
import com.solvedor.com.eventbus.UnexpectedErrorWSE;
import com.solvedor.com.following.FollowOthersActivity;
import com.solvedor.com.handler.push.PushMessageHandler;
import com.solvedor.com.helper.AppConfigHelper;
import com.solvedor.com.helper.AppPermissionsHelper;
import com.solvedor.com.helper.BuildConfigHelper;
import com.solvedor.com.helper.GoogleServicesHelper;
import com.solvedor.com.helper.UserHelper;
import com.solvedor.com.models.User;
import com.solvedor.com.models.interfaces.ResponseReceiver;
import com.solvedor.com.service.faye.FayeService;
import com.solvedor.com.service.retrofit.WebServiceConstants;
import com.solvedor.com.service.retrofit.exception.ResponseException;
import com.solvedor.com.service.retrofit.exception.UnauthorizedClientException;
import com.solvedor.com.service.retrofit.response.BaseResponse;

import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Field;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.HttpException;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;
import uk.co.chrisjenx.calligraphy.CalligraphyUtils;

/**
 * Base activity class with different methods declaration
 */
public class BaseAppCompatActivity extends AppCompatActivity implements ResponseReceiver, AppPermissionsHelper.OnPermissionResponseListener {

    private static final String TAG = BaseAppCompatActivity.class.getSimpleName();
    /**
     * Default toolbar id for initToolbar(CharSequence); when this id is used, initToolbar may also
     * switch the progress bar to another colour.
     */
    private static final int ID_FOR_APP_COLOR = R.id.toolbar_main_layout;

    /**
     * Parent view of the toolbar, set in initToolbar; hide/showToolbar, the elevation methods and
     * the progress bar lookup all work on it.
     */
    protected View mToolbarContainer;
    /**
     * Found inside the toolbar container and switched only between VISIBLE and INVISIBLE by the
     * progress bar methods.
     */
    protected View mProgressBarContainer;
    /**
     * Null while no progress dialog is up; dismissProgressDialog sets it back to null so the next
     * show builds a fresh dialog.
     */
    protected Dialog mProgressDialog;
    protected LocalizedStringDao mLocalizedStrings;
    protected ProgressBar mProgressBar;
    protected Toolbar mToolbar;
    protected ActionBar mActionBar;
    protected DisplayImageOptions mDisplayImageOptions;
    /**
     * onCheckResponse compares response codes against this; it is protected and non-final, so a
     * subclass can change which code counts as success.
     */
    protected int RESPONSE_CODE_OK = WebServiceConstants.SFTY_SERVER_RESULT_OK;
    /**
     * Guards subscribe so the Faye channel subscription is made at most once per activity
     * instance.
     */
    protected boolean mIsSubscribed;
    /**
     * Only read in this class, through isLogout.
     */
    protected boolean mLogout;
    protected String mChannelUser;
    /**
     * Set by displayHomeButtonInActionBar; while true, onSupportNavigateUp hides the keyboard and
     * behaves like Back.
     */
    protected boolean mHomeButtonEnabled = false;
    /**
     * When true, each onResume rewrites the server CSS file and re-initialises Pixate.
     */
    protected boolean mUsePixateOnResume = true;
    /**
     * One banner round lasts 30 000 ms with a tick every 3 000 ms, so the toast is re-shown about
     * ten times per round.
     */
    private static final int TOAST_DURATION = 30 * 1000;
    private static final int TOAST_INTERVAL = 3 * 1000;
    /**
     * Static, so one banner cycle is shared by every activity; null means none is running, and the
     * error paths only create one when it is null.
     */
    private static CountDownTimer sToastTimer;
    /**
     * Set to true by the network-error paths and to false by the retry path in onResponse.
     */
    protected boolean mIsRetrofitRequest;
    /**
     * The flag makes restoreToolbarElevation act only after removeToolbarElevation has saved a
     * value into mToolbarElevation.
     */
    protected boolean mIsToolbarElevationRemoved;
    protected float mToolbarElevation;
    /**
     * Separate handlers let showProgressDialog cancel only a pending dialog dismiss, and
     * showProgressBarInActionBar only a pending bar dismiss.
     */
    private final Handler mProgressDialogHandler = new Handler(Looper.getMainLooper());
    private final Handler mProgressBarHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void attachBaseContext(Context newBase) {
        // The font config has to be set before the context is wrapped, so that views inflated
        // through this context get the chosen default font.
        initCalligraphyFont();
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created lazily, as getAppString also does, so a string lookup before onCreate still
        // works.
        if (mLocalizedStrings == null) {
            mLocalizedStrings = new LocalizedStringDao(this);
        }
        // The same placeholder is used for an empty URI, a failed load and the loading state, and
        // images are cached both in memory and on disk.
        Drawable emptyUserPicDrawable = SftyApplication.getResDrawable(R.drawable.user_pic_empty);
        mDisplayImageOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(emptyUserPicDrawable)
                .showImageOnFail(emptyUserPicDrawable)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnLoading(emptyUserPicDrawable)
                .build();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The title comes from a @NavigationBar annotation on the concrete class; when there is
        // one, the menu is cleared and the toolbar title set, and returning true still lets the
        // (now empty) menu be shown.
        String actionBarTitle = findActionBarTitle();
        if (actionBarTitle != null) {
            menu.clear();
            setToolbarTitle(actionBarTitle);
        }
        return true;
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // Each forward navigation slides in from the right; onBackPressed uses the mirrored
        // animation.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Without Google Play services the rest is skipped: no push activity, no banner restart,
        // no Pixate and no screen view.
        if (!GoogleServicesHelper.isGooglePlayServicesAvailable(this)) {
            return;
        }
        // Paired with onPause, which clears it again.
        PushMessageHandler.setActivity(this);
        // If the app is still offline and a banner timer exists (for example one stopped while the
        // app was hidden), it is restarted from a full 30 s round.
        if (!SftyApplication.isConnected() && sToastTimer != null) {
            sToastTimer.start();
        }
        if (mUsePixateOnResume) {
            initPixate();
        }
        // The screen name is looked up from the simple class name, so each subclass reports as its
        // own screen.
        sendAnalyticsScreen(ScreenNameHelper.getForActivity(getClass().getSimpleName()));
    }

    /**
     * Sends a screen view event to all registered analytics trackers.
     *
     * @param screen screen description
     */
    public void sendAnalyticsScreen(String screen) {
        // The same ScreenViewEvent is passed to each tracker returned by
        // SftyApplication.getAnalytics, and only when the application object is a SftyApplication.
        if (getApplication() instanceof SftyApplication) {
            ScreenViewEvent screenViewEvent = new ScreenViewEvent(screen);
            for (EventAnalytics analytics : SftyApplication.getAnalytics()) {
                analytics.onEvent(screenViewEvent);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The bar is hidden 250 ms later through the delayed dismiss.
        dismissProgressBarInActionBar();
        PushMessageHandler.setActivity(null);
    }

    @Override
    protected void onStart() {
        Log.d("BaseActivity", "onStart: " + this);
        // CalligraphyConfig is global and useCustomFontByDefault can be overridden, so each
        // activity re-applies its own font choice when it starts.
        initCalligraphyFont();
        super.onStart();
        // Registering in onStart means sticky events posted while no activity was started are
        // delivered as soon as one starts; onStop unregisters.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        Log.d("BaseActivity", "onStop: " + this);
        EventBus.getDefault().unregister(this);
        // Drops the static BaseDialog.sAlertDialog reference when this activity stops.
        BaseDialog.sAlertDialog = null;
        super.onStop();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Passes this activity along, which implements
        // AppPermissionsHelper.OnPermissionResponseListener, so the result can come back through
        // onPermissionGranted or onPermissionDenied.
        AppPermissionsHelper.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public boolean onSupportNavigateUp() {
        if (mHomeButtonEnabled) {
            View view = getWindow().getDecorView();
            hideSoftKeyboard(view);
            onBackPressed();
            return true;
        }
        return super.onSupportNavigateUp();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onWebServiceEvent(CommonWSE event) {
        if (event.mExtras != null && event.mExtras.containsKey("extra_response_type")) {
            int responseType = event.mExtras.getInt("extra_response_type", -1);
            if (responseType != -1) {
                onCheckResponse(responseType, event.mExtras);
            }
        }
        EventBus.getDefault().removeStickyEvent(event);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onAcceptInvitationEvent(AcceptInvitationWSE event) {
        // Dismisses the progress dialog and opens FollowOthersActivity for the session id in the
        // event.
        handleAcceptFollowMeInvite(event.getId());
        EventBus.getDefault().removeStickyEvent(event);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onAuthError(AuthErrorWSE event) {
        // Connection and progress state are reset before logout.
        handleResponseErrorEvent(event);
        UserHelper.getInstance().logout(this);
        EventBus.getDefault().removeStickyEvent(event);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onNotModifiedError(NotModifiedErrorWSE event) {
        handleResponseErrorEvent(event);
        EventBus.getDefault().removeStickyEvent(event);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onResponseError(ResponseErrorWSE event) {
        handleResponseErrorEvent(event);
        // A null or empty server message falls back to the localized
        // "error_rsponse_server_incorrect" string.
        if (!TextUtils.isEmpty(event.mErrorMassage)) {
            Toast.makeText(SftyApplication.getAppContext(), event.mErrorMassage, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(SftyApplication.getAppContext(), getAppString("error_rsponse_server_incorrect"), Toast.LENGTH_SHORT).show();
        }
        EventBus.getDefault().removeStickyEvent(event);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onNetworkError(NetworkErrorWSE event) {
        // Marks the app offline, stops both progress indicators and starts the banner only when no
        // banner cycle is already running.
        SftyApplication.setConnected(false);
        dismissProgressDialog();
        dismissProgressBarInActionBar();
        mIsRetrofitRequest = true;
        if (sToastTimer == null) {
            showErrorConnectionToast();
        }
        EventBus.getDefault().removeStickyEvent(event);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onUnexpectedError(UnexpectedErrorWSE event) {
        // An unexpected error only stops progress; no message is shown.
        dismissProgressDialog();
        dismissProgressBarInActionBar();
        EventBus.getDefault().removeStickyEvent(event);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onSocketException(SocketExceptionEvent socketExceptionEvent) {
        // showToast(String) ignores a null or empty message.
        showToast(socketExceptionEvent.getMessage());
        EventBus.getDefault().removeStickyEvent(socketExceptionEvent);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onSocketTimeoutException(SocketTimeoutExceptionEvent socketTimeoutExceptionEvent) {
        BaseDialog.showAlertOkButton(this, "Socket exception", socketTimeoutExceptionEvent.getMessage(), false, null);
        EventBus.getDefault().removeStickyEvent(socketTimeoutExceptionEvent);
    }

    /**
     * Rethrows the throwable inside a runnable posted to the main looper, so that its type is
     * sorted by the catch clauses, where the first clause that matches handles it. Connected is
     * set to true first and only the IOException branch sets it back to false; for example, a
     * socket timeout, being an IOException, leaves the app offline and starts the banner if none
     * is running.
     */
    public void onServerResponseError(final Throwable throwable) {
        // Both indicators are queued to hide after 250 ms, before the error itself is handled.
        dismissProgressBarInActionBar();
        dismissProgressDialog();

        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                SftyApplication.setConnected(true);
                throw throwable;
            } catch (UnauthorizedClientException ex) {
                UserHelper.getInstance().logout(BaseAppCompatActivity.this);
            } catch (ResponseException ex) {
                showServerResponseErrorToast(ex);
            } catch (HttpException ex) {
                // Not-modified responses produce no toast; any other HTTP status shows the error
                // message.
                if (ex.code() != WebServiceConstants.HTTP_CODE_NOT_MODIFIED) {
                    showServerResponseErrorToast(ex);
                }
            } catch (IOException ex) {
                SftyApplication.setConnected(false);
                mIsRetrofitRequest = true;
                if (sToastTimer == null) {
                    showErrorConnectionToast();
                }
            } catch (Throwable ex) {
                showServerResponseErrorToast(ex);
            }
        });
    }

    /**
     * Shared by the response-error handlers: the server answered, so the app is marked online, the
     * banner timer is stopped and cleared, and progress is dismissed.
     */
    private <ErrorWebServiceEventType extends ErrorWebServiceEvent> void handleResponseErrorEvent(ErrorWebServiceEventType event) {
        SftyApplication.setConnected(true);
        if (sToastTimer != null) {
            sToastTimer.cancel();
            sToastTimer = null;
        }
        EventBus.getDefault().removeStickyEvent(event);
        dismissProgressDialog();
        dismissProgressBarInActionBar();
    }

    public void showServerResponseErrorToast(Throwable throwable) {
        String message = throwable.getMessage();
        // A ResponseException with error code 11 shows no toast at all.
        if (throwable instanceof ResponseException && ((ResponseException) throwable).getErrorCode() == 11) {
            return;
        }
        // An error without a message gets the localized generic server error text instead.
        if (!TextUtils.isEmpty(message)) {
            showToast(message);
        } else {
            showToast(getAppString("error_rsponse_server_incorrect"));
        }
    }

    /**
     * Shows a toast with a message from the server response
     *
     * @param response server response
     */
    public void showToast(BaseResponse response) {
        // A null response is ignored; otherwise its message is shown as a short toast.
        if (response != null) {
            Toast.makeText(this, response.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    public void showToast(String message) {
        if (!TextUtils.isEmpty(message)) {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Method to display "progress dialog" in the center of its parent.
     */
    public void showProgressDialog() {
        // Cancels a pending delayed dismiss, so that a dismiss at t=0 followed by a show at t=100
        // ms keeps the current dialog up instead of closing it.
        mProgressDialogHandler.removeCallbacksAndMessages(null);
        new Handler(Looper.getMainLooper()).post(() -> {
            // Only one dialog per activity is kept; a show while one exists does nothing.
            if (mProgressDialog == null) {
                mProgressDialog = new Dialog(BaseAppCompatActivity.this);
                mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                mProgressDialog.setCancelable(false);
                // Transparent background, no dimming, device width and centred, so only the
                // indeterminate spinner from dialog_progress is visible.
                mProgressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                mProgressDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                WindowManager.LayoutParams params = mProgressDialog.getWindow().getAttributes();
                params.width = SftyApplication.getDeviceWidth();
                params.gravity = Gravity.CENTER;
                View progressView = View.inflate(BaseAppCompatActivity.this, R.layout.dialog_progress, null);
                ProgressBar progressBar = progressView.findViewById(R.id.dialog_progress_bar);
                progressBar.setIndeterminate(true);
                mProgressDialog.setContentView(progressView);
                // show can throw when the activity window is no longer valid; the exception is
                // only logged.
                try {
                    mProgressDialog.show();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    public void dismissProgressDialog() {
        // The 250 ms delay gives a following show a chance to cancel the dismiss, which avoids
        // flicker between back-to-back requests.
        mProgressDialogHandler.postDelayed(() -> {
            if (mProgressDialog != null) {
                try {
                    mProgressDialog.dismiss();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                mProgressDialog = null;
            }
        }, 250);
    }

    public void showProgressBarInActionBar() {
        // Same cancel-then-post pattern as the dialog; only an INVISIBLE container is made
        // visible, so a GONE one is left alone.
        mProgressBarHandler.removeCallbacksAndMessages(null);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (mProgressBarContainer != null && mProgressBarContainer.getVisibility() == View.INVISIBLE) {
                mProgressBarContainer.setVisibility(View.VISIBLE);
            }
        });
    }

    public void dismissProgressBarInActionBar() {
        mProgressBarHandler.postDelayed(() -> {
            if (mProgressBarContainer != null && mProgressBarContainer.getVisibility() == View.VISIBLE) {
                mProgressBarContainer.setVisibility(View.INVISIBLE);
            }
        }, 250);
    }

    protected String findActionBarTitle() {
        // The title value is a localization key and is resolved through getAppString; null means
        // the class has no NavigationBar annotation.
        for (final Annotation annotatedArg : this.getClass().getAnnotations()) {
            if (annotatedArg.annotationType().equals(NavigationBar.class)) {
                return getAppString(((NavigationBar) annotatedArg).title());
            }
        }
        return null;
    }

    /**
     * Response types KEY_ON_NOT_MODIFIED, KEY_ON_ERROR, KEY_ON_IO_EXCEPTION_ERROR,
     * KEY_ON_AUTH_ERROR and KEY_ON_RETRY are routed without reading the response. Any other type
     * requires a BaseResponse under "extra_response". It is passed on only when its code equals
     * RESPONSE_CODE_OK; otherwise progress stops and the server message is shown.
     */
    protected void onCheckResponse(int responseType, Bundle extras) {
        // The response is read for every type but used only in the default branch.
        BaseResponse response = (BaseResponse) extras.getSerializable("extra_response");
        switch (responseType) {
            case WebServiceConstants.KEY_ON_NOT_MODIFIED:
                // A not-modified result only stops progress and never reaches onResponse.
                dismissProgressDialog();
                dismissProgressBarInActionBar();
                break;
            case WebServiceConstants.KEY_ON_ERROR:
            case WebServiceConstants.KEY_ON_IO_EXCEPTION_ERROR:
            case WebServiceConstants.KEY_ON_AUTH_ERROR:
            case WebServiceConstants.KEY_ON_RETRY:
                onResponse(responseType, extras);
                break;
            default:
                // For example, a KEY_ON_REJECT_FOLLOW_ME_INVITE result arrives here and reaches
                // handleRejectFollowMeInvite through onResponse only when its code equals
                // RESPONSE_CODE_OK.
                if (response.getCode() != RESPONSE_CODE_OK) {
                    dismissProgressDialog();
                    dismissProgressBarInActionBar();
                    showToast(response.getMessage());
                } else {
                    onResponse(responseType, extras);
                }
                break;
        }
    }

    @Override
    public void onResponse(int responseType, Bundle extras) {
        Log.d(TAG, "onResponse: " + responseType);
        // KEY_ON_RETRY and KEY_ON_IO_EXCEPTION_ERROR mark the app offline and go to the retry hook.
        // Every other type marks it online and stops the connection toast timer before the specific
        // dispatch.
        switch (responseType) {
            case WebServiceConstants.KEY_ON_RETRY:
            case WebServiceConstants.KEY_ON_IO_EXCEPTION_ERROR:
                SftyApplication.setConnected(false);
                // Unlike onNetworkError, the retry path resets this flag to false and starts no
                // banner.
                mIsRetrofitRequest = false;
                onResponseRetry(extras);
                break;
            default:
                SftyApplication.setConnected(true);
                if (sToastTimer != null) {
                    sToastTimer.cancel();
                    sToastTimer = null;
                }
                switch (responseType) {
                    case WebServiceConstants.KEY_ON_ERROR:
                        onResponseError(extras);
                        break;
                    case WebServiceConstants.KEY_ON_AUTH_ERROR:
                        onResponseAuthError();
                        break;
                    case WebServiceConstants.KEY_ON_REJECT_FOLLOW_ME_INVITE:
                        handleRejectFollowMeInvite();
                        break;
                    // All other success types are left to subclasses overriding onResponse.
                    default:
                        break;
                }
                break;
        }
    }

    /**
     * Uses "extra_error_msg" when present, otherwise the bundled server_error_occurred resource
     * (not the localized DAO string); the toast uses the application context.
     */
    protected void onResponseError(Bundle extras) {
        dismissProgressDialog();
        dismissProgressBarInActionBar();
        String errmsg = extras.getString("extra_error_msg");
        if (errmsg != null) {
            Toast.makeText(SftyApplication.getAppContext(), errmsg, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(SftyApplication.getAppContext(), SftyApplication.getResString(R.string.server_error_occurred), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Stops both indicators and then logs the user out through UserHelper.
     */
    protected void onResponseAuthError() {
        dismissProgressBarInActionBar();
        dismissProgressDialog();
        UserHelper.getInstance().logout(this);
    }

    /**
     * Default retry handling only stops progress; subclasses override it to retry.
     */
    protected void onResponseRetry(Bundle extras) {
        dismissProgressDialog();
        dismissProgressBarInActionBar();
    }

    protected void handleAcceptFollowMeInvite(Integer id) {
        // Dismisses the dialog before leaving for the follow screen.
        dismissProgressDialog();
        navigateToFollowOthersActivity(id);
    }

    protected void handleRejectFollowMeInvite() {
        dismissProgressDialog();
    }

    public boolean isLogout() {
        return mLogout;
    }

    protected void navigateToFollowOthersActivity(int id) {
        // Defaults: do not show the update-others view, and finish the screen when the session
        // ends.
        navigateToFollowOthersActivity(id, false, true);
    }

    protected void navigateToFollowOthersActivity(int id, boolean isShowUpdateOthers, boolean isFinishOnEndSession) {
        Intent intent = new Intent(this, FollowOthersActivity.class);
        intent.putExtra("extra_follow_me_session_id", id);
        intent.putExtra("extra_map_follow_type", BaseMapFollowActivity.TYPE_FOLLOW_ME);
        intent.putExtra("extra_is_show_update_other", isShowUpdateOthers);
        intent.putExtra("extra_finish_on_end_session", isFinishOnEndSession);
        // With SINGLE_TOP, an existing FollowOthersActivity at the top of its task gets the intent
        // instead of a new instance; the overridden startActivity adds the slide animation.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    public void navigateTo(final Class activityClass) {
        // Goes through the overridden startActivity, so the slide transition applies.
        startActivity(new Intent(this, activityClass));
    }

    public void navigateTo(final Class activityClass, @NonNull final Bundle bundle) {
        Intent intent = new Intent(this, activityClass);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    protected void subscribe() {
        subscribe(null);
    }

    protected void subscribe(Integer userId) {
        // With no id given, the current user from UserDao is used; without a current user,
        // finishAffinity closes this activity and those below it in the task that share its
        // affinity.
        if (userId == null) {
            UserDao userDao = new UserDao(this);
            User user = userDao.getCurrent();
            if (user == null) {
                finishAffinity();
                return;
            } else {
                userId = user.getId();
            }
        }
        // For example, user id 42 gives channel "/user/42". The field is reassigned on every call,
        // but the Faye subscription is made only on the first call per instance.
        mChannelUser = "/user/" + userId;
        if (!mIsSubscribed) {
            FayeService.subscribeToChannel(this, mChannelUser);
            mIsSubscribed = true;
        }
    }

    /**
     * Shows the toast with an error message if there is no connection to the server
     */
    public void showErrorConnectionToast() {
        // The application context is wrapped with Calligraphy so the inflated banner uses the
        // configured font; it sits at the top across the full width.
        final Context appContext = CalligraphyContextWrapper.wrap(getApplicationContext());
        final Toast toast = new Toast(appContext);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);
        final LayoutInflater layoutInflater = (LayoutInflater) appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.view_connection_exception_toast, null);
        toast.setView(view);
        // The toast is stored in the static timer, whose ticks show it repeatedly; this method
        // does not show it directly.
        sToastTimer = createToastTimer(toast);
        sToastTimer.start();
    }

    private static CountDownTimer createToastTimer(final Toast toast) {
        // CountDownTimer calls onTick right after start and then about every 3 s. On each tick the
        // app is either back online (the timer clears the static field and stops), visible (the
        // long toast is shown again, keeping it on screen) or hidden (toast and timer stop while
        // the static field stays set, so the next onResume can restart it).
        return new CountDownTimer(TOAST_DURATION, TOAST_INTERVAL) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (SftyApplication.isConnected()) {
                    sToastTimer = null;
                    cancel();
                } else if (SftyApplication.isApplicationVisible()) {
                    toast.show();
                } else {
                    toast.cancel();
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // At the end of a 30 s round, a visible, still-offline app gets the toast again
                // and the timer restarts, so the banner loops until connected or hidden.
                if (SftyApplication.isConnected()) {
                    sToastTimer = null;
                    toast.cancel();
                } else if (!SftyApplication.isApplicationVisible()) {
                    toast.cancel();
                } else {
                    toast.show();
                    sToastTimer.start();
                }
            }
        };
    }

    protected void initPixate() {
        FileOutputStream fos = null;

        try {
            // The old file is removed first so stale CSS is not kept if fetching or writing fails.
            deleteFile("from_server.css");

            String css = AppConfigHelper.fetchAppConfig().getCss();
            fos = openFileOutput("from_server.css", Context.MODE_PRIVATE);
            // The CSS is written with the default charset into app-private storage.
            fos.write(css.getBytes());
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Pixate is initialised after the finally block, whether or not the write succeeded.
        PixateFreestyle.init(this, "from_server.css");
    }

    /**
     * Returns a translation string with LocalizedStringDao
     *
     * @param key for search
     * @return string message
     */
    public String getAppString(String key) {
        // Lazily creates the DAO so lookups work even before onCreate; the key is passed straight
        // to LocalizedStringDao.getMessage.
        if (mLocalizedStrings == null) {
            mLocalizedStrings = new LocalizedStringDao(this);
        }
        return mLocalizedStrings.getMessage(key);
    }

    public void initToolbar(CharSequence actionBarTitle) {
        initToolbar(ID_FOR_APP_COLOR, actionBarTitle);
    }

    public void initToolbar(@IdRes int resId) {
        initToolbar(resId, null);
    }

    public void initToolbar(@IdRes int resId, CharSequence actionBarTitle) {
        // Runs only while no support action bar is set, so a second call does not replace the
        // toolbar; the title is still applied when the toolbar id is not found.
        if (getSupportActionBar() == null) {
            mToolbar = findViewById(resId);
            if (mToolbar != null) {
                mToolbarContainer = (View) mToolbar.getParent();
                int progressBarColor = SftyApplication.getResColor(R.color.toolbar_progress_bar_color);
                // The default tint is toolbar_progress_bar_color; with the default toolbar id and
                // isFlavorGet false it becomes new_linkup_color_primary.
                if (resId == ID_FOR_APP_COLOR && !BuildConfigHelper.isFlavorGet()) {
                    progressBarColor = SftyApplication.getResColor(R.color.new_linkup_color_primary);
                }
                initProgressBarInToolbar(mToolbarContainer, progressBarColor);
                setSupportActionBar(mToolbar);
                mActionBar = getSupportActionBar();
            }
            setToolbarTitle(actionBarTitle);
        }
    }

    public void setToolbarTitle(CharSequence actionBarTitle) {
        // mActionBar is set only in initToolbar, so mToolbar is the toolbar behind it here.
        if (mActionBar != null) {
            mActionBar.setTitle(actionBarTitle);
            try {
                // Reads the toolbar's private "mTitleTextView" to apply the font. getDeclaredField
                // looks only at the exact runtime class, so a Toolbar subclass fails with
                // NoSuchFieldException, which is caught and logged like the other reflection
                // failures.
                Field field = mToolbar.getClass().getDeclaredField("mTitleTextView");
                field.setAccessible(true);
                setFontToTextView(((TextView) field.get(mToolbar)));
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (ClassCastException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        } else {
            // Without a support action bar, falls back to the framework action bar, if there is
            // one.
            if (getActionBar() != null) {
                getActionBar().setTitle(actionBarTitle);
            }
        }
    }

    public void initProgressBarInToolbar(View toolbarContainer, int progressBarColor) {
        if (toolbarContainer != null) {
            // Both views are looked up inside the toolbar container, so the toolbar layout must
            // contain them for the progress methods to do anything.
            mProgressBar = toolbarContainer.findViewById(R.id.toolbar_progress_bar);
            mProgressBarContainer = toolbarContainer.findViewById(R.id.toolbar_progress_bar_container);
            if (mProgressBar != null) {
                Drawable drawable = mProgressBar.getIndeterminateDrawable();
                if (drawable != null) {
                    // SRC_IN keeps the drawable's shape and replaces its colour with the given
                    // tint.
                    drawable.setColorFilter(progressBarColor, PorterDuff.Mode.SRC_IN);
                }
            }
        }
    }

    public void hideToolbar() {
        // Hides the container as well as the action bar, so the progress bar inside it goes too.
        if (mToolbarContainer != null) {
            mToolbarContainer.setVisibility(View.GONE);
        }
        if (mActionBar != null) {
            mActionBar.hide();
        }
    }

    public void showToolbar() {
        if (mToolbarContainer != null) {
            mToolbarContainer.setVisibility(View.VISIBLE);
        }
        // show is called only when the bar is not already showing.
        if (mActionBar != null && !mActionBar.isShowing()) {
            mActionBar.show();
        }
    }

    public void removeToolbarElevation() {
        // Elevation exists only from API 21; the current value is saved so restoreToolbarElevation
        // can put it back.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && mToolbarContainer != null) {
            mIsToolbarElevationRemoved = true;
            mToolbarElevation = mToolbarContainer.getElevation();
            mToolbarContainer.setElevation(0);
        }
    }

    public void restoreToolbarElevation() {
        // Restores only after a removal, and clears the flag so a second restore does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && mIsToolbarElevationRemoved && mToolbarContainer != null) {
            mIsToolbarElevationRemoved = false;
            mToolbarContainer.setElevation(mToolbarElevation);
        }
    }

    public void displayHomeButtonInActionBar() {
        displayHomeButtonInActionBar(true);
    }

    public void hideHomeButtonInActionBar() {
        displayHomeButtonInActionBar(false);
    }

    public void displayHomeButtonInActionBar(boolean displayHomeButtonInActionBar) {
        if (mActionBar != null) {
            if (displayHomeButtonInActionBar) {
                mHomeButtonEnabled = true;
                // The mask limits the change to DISPLAY_HOME_AS_UP and leaves the other display
                // options unchanged; with no action bar, the flag stays as it was.
                mActionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP, ActionBar.DISPLAY_HOME_AS_UP);
                mActionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp);
            } else {
                mHomeButtonEnabled = false;
                mActionBar.setDisplayOptions(0, ActionBar.DISPLAY_HOME_AS_UP);
                mActionBar.setHomeAsUpIndicator(null);
            }
        }
    }

    public void hideSoftKeyboard(View view) {
        // Uses the window token of the given view; onSupportNavigateUp passes the decor view.
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Initializes default font for app
     */
    public void initCalligraphyFont() {
        // Skipped for the Sfty flavor. The global default is rebuilt only when the current font
        // path differs from the wanted one, so repeated calls from onStart and attachBaseContext
        // are cheap.
        if (!BuildConfigHelper.isFlavorSfty()) {
            if (useCustomFontByDefault()) {
                if (!"Metric-Light.ttf".equals(CalligraphyConfig.get().getFontPath())) {
                    CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                            .setDefaultFontPath("Metric-Light.ttf")
                            .setFontAttrId(R.attr.fontPath)
                            .build());
                }
            } else {
                // When the custom font is off, the default path is reset to empty, but only if one
                // is currently set.
                if (!TextUtils.isEmpty(CalligraphyConfig.get().getFontPath())) {
                    CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                            .setDefaultFontPath("")
                            .setFontAttrId(R.attr.fontPath)
                            .build());
                }
            }
        }
    }

    /**
     * Applies the default font (Metric-Light.ttf if the custom font is used) to a TextView
     *
     * @param textView TextView
     */
    public void setFontToTextView(TextView textView) {
        if (!BuildConfigHelper.isFlavorSfty()) {
            // Builds the same config that initCalligraphyFont would choose and applies it to this
            // single TextView, for example the toolbar title found through reflection.
            CalligraphyUtils.applyFontToTextView(this, textView, useCustomFontByDefault()
                    ? new CalligraphyConfig.Builder()
                    .setDefaultFontPath("Metric-Light.ttf")
                    .setFontAttrId(R.attr.fontPath)
                    .build()
                    : new CalligraphyConfig.Builder()
                    .setDefaultFontPath("")
                    .setFontAttrId(R.attr.fontPath)
                    .build(), null);
        }
    }

    /**
     * Checks if the custom font should be used by default
     *
     * @return true if Metric-Light.ttf is used by default
     */
    public boolean useCustomFontByDefault() {
        // Returns true here; a subclass overrides it to turn off the Metric-Light.ttf default for
        // its own screen.
        return true;
    }

    /**
     * Empty hook that subclasses override for their own permission handling.
     */
    @Override
    public void onPermissionGranted(int requestCode) {
        // per activity logic here
    }

    @Override
    public void onPermissionDenied(int requestCode) {
        // per activity logic here
    }

}
