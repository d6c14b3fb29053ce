/*
 * Base fragment that ties its lifecycle to the host activity, an EventBus and analytics. It
 * insists on a BaseAppCompatActivity host and builds a localized string source on attach, then on
 * create reads an optional NavigationBar annotation for the toolbar title and sets up placeholder
 * image options. Between onStart and onStop it is registered for sticky CommonWSE events, which
 * onWebServiceEvent routes through onCheckResponse to onResponse and the error and retry hooks
 * that subclasses can override. Progress, errors and toasts go to the activity or the application
 * context, and most calls made while detached are skipped.
 */
package com.solvedor.com.fragment;

import android.app.Application;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.solvedor.com.R;
import com.solvedor.com.SftyApplication;
import com.solvedor.com.activity.BaseAppCompatActivity;
import com.solvedor.com.analytics.EventAnalytics;
import com.solvedor.com.analytics.ScreenNameHelper;
import com.solvedor.com.analytics.event.ScreenViewEvent;
import com.solvedor.com.annotation.NavigationBar;
import com.solvedor.com.db.dao.LocalizedStringDao;
import com.solvedor.com.eventbus.CommonWSE;
import com.solvedor.com.models.interfaces.ResponseReceiver;
import com.solvedor.com.service.retrofit.WebServiceConstants;
import com.solvedor.com.service.retrofit.response.BaseResponse;

import java.lang.annotation.Annotation;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BaseAppCompatFragment extends Fragment implements ResponseReceiver {

    /**
     * The code onCheckResponse treats as success; a field, so subclasses can change it.
     */
    protected int RESPONSE_CODE_OK = 0;
    protected String mActionBarTitle;
    protected DisplayImageOptions mDisplayImageOptions;
    protected AlertDialog mSimpleAlert;
    /**
     * Set in onAttach and cleared in onDetach; methods that use it check for null first.
     */
    protected BaseAppCompatActivity mBaseActivity;
    protected Context mContext;

    protected LocalizedStringDao mLocalizedStrings;

    public BaseAppCompatFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        if (context instanceof BaseAppCompatActivity) {
            mBaseActivity = (BaseAppCompatActivity) context;
        } else {
            // Any other host fails at once, so mBaseActivity is non-null from onAttach until
            // onDetach.
            throw new IllegalArgumentException("Invalid activity");
        }
        mLocalizedStrings = new LocalizedStringDao(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mActionBarTitle = findActionBarTitle();
        // An options menu is requested only when the annotation gives a title; onCreateOptionsMenu
        // then puts it on the toolbar.
        setHasOptionsMenu(mActionBarTitle != null);


        Drawable placeHolderDrawable = SftyApplication.getResDrawable(R.drawable.user_pic_empty);




        // The same placeholder is shown while loading, for an empty uri and on failure; images are
        // cached both in memory and on disk.
        mDisplayImageOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(placeHolderDrawable)
                .showImageOnFail(placeHolderDrawable)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnLoading(placeHolderDrawable)
                .build();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering here and unregistering in onStop ties event delivery to the started state;
        // sticky events posted earlier are delivered on registration.
        EventBus.getDefault().register(this);

    }

    @Override
    public void onResume() {
        super.onResume();
        // The name comes from the runtime subclass, so each subclass reports its own screen.
        String screenName = ScreenNameHelper.getForFragment(this.getClass().getSimpleName());
        sendGoogleAnalyticsScreen(screenName);
    }


    public void sendGoogleAnalyticsScreen(String screenName) {

        // Sent only while attached and only when the application is a SftyApplication; every
        // registered analytics receiver gets the same event object.
        if(mBaseActivity != null) {
            Application application = mBaseActivity.getApplication();
            if (application instanceof SftyApplication) {
                ScreenViewEvent screenViewEvent = new ScreenViewEvent(screenName);

                for(EventAnalytics analytics : SftyApplication.getAnalytics()){
                    analytics.onEvent(screenViewEvent);
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mSimpleAlert != null) {
            mSimpleAlert.dismiss();
            mSimpleAlert = null;
        }
    }

    @Override
    public void onStop() {
        // Progress is dismissed before unregistering, so no dialog outlives the visible fragment.
        dismissProgressDialog();
        super.onStop();
        EventBus.getDefault().unregister(this);
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        if (mActionBarTitle != null && mBaseActivity.getSupportActionBar() != null) {
            // mActionBarTitle is a key resolved through getAppString, not shown text.
            mBaseActivity.setToolbarTitle(getAppString(mActionBarTitle));
        }
    }

    @Override
    public void onDetach() {
        mContext = null;
        mBaseActivity = null;
        super.onDetach();
    }

    @SuppressWarnings({"WeakerAccess", "unused"})
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onWebServiceEvent(CommonWSE wse) {
        // Events without a response type, or with -1, are not handled but are still removed below.
        if (wse.mExtras != null && wse.mExtras.containsKey("extra_response_type")) {
            final int responseType = wse.mExtras.getInt("extra_response_type", -1);
            if (responseType != -1) {
                onCheckResponse(responseType, wse.mExtras);
            }
        }
        // Removing the sticky event stops it being handed again to a later registration.
        EventBus.getDefault().removeStickyEvent(wse);
    }


    public void onServerResponseError(Throwable throwable) {
        if (mBaseActivity != null) {
            mBaseActivity.onServerResponseError(throwable);
        }
    }

    protected void showToast(String msg) {
        if (msg != null) {
            Toast.makeText(SftyApplication.getAppContext(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    protected void showToast(BaseResponse response) {
        if (response != null) {
            Toast.makeText(SftyApplication.getAppContext(), response.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    public void showProgressDialog() {
        if (mBaseActivity != null) {
            mBaseActivity.showProgressDialog();
        }
    }

    public void dismissProgressDialog() {
        if (mBaseActivity != null) {
            mBaseActivity.dismissProgressDialog();
        }
    }

    protected String findActionBarTitle() {
        Annotation[] annotations = this.getClass().getAnnotations();
        for (Annotation annotation : annotations) {
            if (annotation.annotationType().equals(NavigationBar.class)) {
                return ((NavigationBar) annotation).title();
            }
        }
        return null;
    }

    /**
     * KEY_ON_NOT_MODIFIED only dismisses progress. KEY_ON_ERROR, KEY_ON_IO_EXCEPTION_ERROR,
     * KEY_ON_AUTH_ERROR and KEY_ON_RETRY are forwarded whatever the response says. Any other type
     * needs a non-null extra_response: it is forwarded only when its code equals RESPONSE_CODE_OK,
     * and otherwise its message is shown as a toast.
     */
    protected void onCheckResponse(int responseType, Bundle extras) {
        // Read for every type, but only used when responseType matches none of the four error keys
        // checked next.
        BaseResponse response = (BaseResponse) extras.getSerializable("extra_response");
        if (responseType == WebServiceConstants.KEY_ON_NOT_MODIFIED) {
            dismissProgressDialog();
        } else if (responseType == WebServiceConstants.KEY_ON_ERROR
                || responseType == WebServiceConstants.KEY_ON_IO_EXCEPTION_ERROR
                || responseType == WebServiceConstants.KEY_ON_AUTH_ERROR
                || responseType == WebServiceConstants.KEY_ON_RETRY
                || response.getCode() == RESPONSE_CODE_OK) {
            onResponse(responseType, extras);
        } else {
            dismissProgressDialog();
            showToast(response.getMessage());
        }
    }

    @Override
    public void onResponse(int responseType, Bundle extras) {
        // Only KEY_ON_ERROR and KEY_ON_RETRY are handled here. Other types are left to subclasses
        // that override this.
        switch (responseType) {
            case WebServiceConstants.KEY_ON_ERROR:
                onResponseError(extras);
                break;
            case WebServiceConstants.KEY_ON_RETRY:
                onResponseRetry(extras);
                break;
        }

    }

    /**
     * The message is taken from extra_error_msg; without one only the progress dialog is
     * dismissed.
     */
    protected void onResponseError(Bundle extras) {
        dismissProgressDialog();
        String errorMessage = extras.getString("extra_error_msg");
        if (errorMessage != null) {
            Toast.makeText(SftyApplication.getAppContext(), errorMessage, Toast.LENGTH_SHORT).show();
        }
    }

    protected void onResponseRetry(Bundle extras) {
        dismissProgressDialog();

    }

    protected void hideKeyboard(View view) {
        // Uses mContext, so this only works while attached.
        InputMethodManager inputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    protected LocalizedStringDao getLocalizedString() {
        // Built lazily if missing, using the context-free constructor when detached.
        if (mLocalizedStrings == null) {
            if (mContext == null) mLocalizedStrings = new LocalizedStringDao();
            else mLocalizedStrings = new LocalizedStringDao(mContext);
        }
        return mLocalizedStrings;
    }

    public String getAppString(String key) {
        // Reads the field directly instead of calling getLocalizedString, so it relies on onAttach
        // having set it.
        return mLocalizedStrings.getMessage(key);
    }


}
