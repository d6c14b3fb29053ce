/*
 * Final sign-up screen. It loads the current user from the local database on a background thread,
 * shows the first name with a placeholder avatar, and then enables the "start using" button that
 * opens the dashboard. A photo taken through the base class's capture flow is saved to a fixed
 * temp Uri, shown, and uploaded with UserWebHelper.updatePicture. Server responses for the profile
 * or picture update end the progress indicator.
 */
package com.solvedor.com.auth.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvedor.com.R;
import com.solvedor.com.activity.BaseCapturePhotoActivity;
import com.solvedor.com.annotation.NavigationBar;
import com.solvedor.com.dashboard.DashboardActivity;
import com.solvedor.com.db.dao.UserDao;
import com.solvedor.com.models.User;
import com.solvedor.com.service.retrofit.WebServiceConstants;
import com.solvedor.com.service.retrofit.helper.UserWebHelper;
import com.solvedor.com.view.CombinedButtonSimple;

@NavigationBar(title = "congratulations")
@Deprecated
public class SignUpThirdActivity extends BaseCapturePhotoActivity {
    public static final String TAG = "SignUpThirdActivity";

    protected TextView mTextViewFullName;
    protected ImageView mImageViewAvatar;

    /**
     * Assigned on the background thread in onCreate and read later only inside the posted
     * main-thread runnable.
     */
    protected User mUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up_third);
        initToolbar(R.id.toolbar_main_layout);

        mTextViewFullName = findViewById(R.id.activity_sign_up_third_tv_name);
        mImageViewAvatar = findViewById(R.id.activity_sign_up_third_iv_avatar);

        CombinedButtonSimple makePhotoButton = findViewById(R.id.activity_sign_up_third_btn_make_photo);
        CombinedButtonSimple fbAvatarButton = findViewById(R.id.activity_sign_up_third_btn_fetch_fb_avatar);

        makePhotoButton.setText(mLocalizedStrings.getMessage("add_your_profile_picture"));
        makePhotoButton.setImage(R.drawable.make_photo);
        makePhotoButton.setImageSize(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        makePhotoButton.invalidate();

        fbAvatarButton.setText(mLocalizedStrings.getMessage("get_profile_picture_from_fb"));
        fbAvatarButton.setImage(R.drawable.fb);
        fbAvatarButton.setImageSize(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        fbAvatarButton.invalidate();

        makePhotoButton.setOnClickListener(view -> showPhotoAlert(false));

        // Load the current user off the main thread, then update the UI
        new Thread(() -> {
            // If no current user is stored, the thread logs and returns, so the name stays blank
            // and the "start using" button never gets a click listener.
            mUser = new UserDao(SignUpThirdActivity.this).getCurrent();
            if (mUser == null) {
                Log.e(TAG, "User == null");
                return;
            }

            // Views are updated through a main-looper Handler, because this code runs on the
            // worker thread.
            new Handler(Looper.getMainLooper()).post(() -> {
                mTextViewFullName.setText(mUser.getFirstName());
                mImageViewAvatar.setImageDrawable(getResources()
                        .getDrawable(R.drawable.user_pic_empty));
                findViewById(R.id.activity_sign_up_third_btn_start_using).
                        setOnClickListener(view -> navigateToMainActivity());
            });
        }).start();
    }

    @Override
    public void onResponse(int command, Bundle data) {
        super.onResponse(command, data);
        // KEY_ON_UPDATE_PROFILE and KEY_ON_UPDATE_PICTURE end the progress indicator started in
        // onBitmapSaved.
        switch (command) {
            // Both update commands end the progress indicator that onBitmapSaved shows before
            // uploading.
            case WebServiceConstants.KEY_ON_UPDATE_PROFILE:
            case WebServiceConstants.KEY_ON_UPDATE_PICTURE:
                dismissProgressBarInActionBar();
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Returns a Uri for the same temp file name on every call, so the preview and the upload in
     * onBitmapSaved refer to the same file.
     */
    @Override
    public Uri getStoreUri() {
        return mPhotoService.getTempFileUri("user_avatar.jpg");
    }

    @Override
    public void onBitmapSaved() {
        // Clearing the image first matters because ImageView.setImageURI does nothing when given
        // the Uri it already shows; without it, a second photo at the same Uri would not be
        // displayed.
        mImageViewAvatar.setImageBitmap(null);
        mImageViewAvatar.setImageURI(getStoreUri());
        showProgressBarInActionBar();
        UserWebHelper.updatePicture(getStoreUri());
    }

    @Override
    public void onFetchFacebook() {
    }

    protected void navigateToMainActivity() {
            Intent intent = new Intent(this, DashboardActivity.class);
            // Clears the task, so the dashboard becomes the root and Back cannot return to any
            // sign-up screen.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
    }
}
