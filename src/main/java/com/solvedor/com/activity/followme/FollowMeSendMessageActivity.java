/*
 * Screen that attaches a message and a photo to the current user's follow-me session. The session
 * row is loaded from the local database through the current user's follow-me id and shown in the
 * form. A photo captured through the base class is saved to a temp file, and onBitmapSaved writes
 * its path into the row and refreshes the form. The send button uploads the text and photo path
 * with an Rx call, finishes on success and reports errors through the base error handler.
 */
package com.solvedor.com.activity.followme;

import android.net.Uri;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Scroller;
import android.widget.TextView;
import android.widget.Toast;

import com.j256.ormlite.stmt.UpdateBuilder;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.solvedor.com.R;
import com.solvedor.com.activity.BaseCapturePhotoActivity;
import com.solvedor.com.annotation.NavigationBar;
import com.solvedor.com.db.dao.FollowMeDao;
import com.solvedor.com.db.dao.UserDao;
import com.solvedor.com.models.FollowMe;
import com.solvedor.com.service.retrofit.WebServiceConstants;
import com.solvedor.com.service.retrofit.helper.FollowMeWebHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.sql.SQLException;

@NavigationBar(title = "add_photo")
public class FollowMeSendMessageActivity extends BaseCapturePhotoActivity {

    /**
     * File name for the temp photo URI; the same URI serves as the capture target and as the path
     * saved into the row.
     */
    private static final String TAG_FOLLOW_ME_AVATAR = "follow_me_avatar.jpg";
    private ImageView mImageViewPhoto;
    private TextView mTextViewMakePhoto;
    EditText mEditTextMessage;

    /**
     * Stays null when the current user has no session id or the query fails; the send button then
     * does nothing.
     */
    FollowMe mFollowMe;
    Disposable updateSessionDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_follow_me_send_message);

        initToolbar(R.id.toolbar_main_layout);

        mImageViewPhoto = findViewById(R.id.activity_follow_me_send_message_iv_photo);
        mEditTextMessage = findViewById(R.id.activity_follow_me_send_message_et_message);
        mTextViewMakePhoto = findViewById(R.id.activity_follow_me_send_message_tv_photo_text);

        Button button = findViewById(R.id.activity_follow_me_send_message_btn);
        button.setOnClickListener(mButtonListener);

        findViewById(R.id.activity_follow_me_send_message_ll_make).setOnClickListener(mLinearLayoutListener);
        // The scroller and movement method let a long message scroll inside the field.
        mEditTextMessage.setScroller(new Scroller(this));
        mEditTextMessage.setVerticalScrollBarEnabled(true);
        mEditTextMessage.setMovementMethod(new ScrollingMovementMethod());

        // The session is fetched before init() because init() reads mFollowMe to fill the form.
        fetchFollowMeInfo();

        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (updateSessionDisposable != null) {
            updateSessionDisposable.dispose();
        }
    }

    private View.OnClickListener mLinearLayoutListener = view -> showPhotoAlert(false);

    private View.OnClickListener mButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (mFollowMe == null) {
                return;
            }

            String messg = mEditTextMessage.getText().toString();

            // At least text or a photo is needed. Example: empty text and no stored photo shows a
            // toast and sends nothing.
            if (messg.equals("") && mFollowMe.getFullPhoto() == null) {
                Toast.makeText(FollowMeSendMessageActivity.this, mLocalizedStrings.getMessage("add_photo_text"), Toast.LENGTH_SHORT).show();
            } else {

                // Any earlier request is disposed first, so at most one update is in flight.
                if (updateSessionDisposable != null) {
                    updateSessionDisposable.dispose();
                }

                // A message may be sent without a photo
                String photoPath = mFollowMe.getFullPhoto() != null ? Uri.parse(mFollowMe.getFullPhoto()).getPath() : null;
                // Results are observed on the main thread, so finish() and the dialog calls run on
                // the UI thread; the dialog opens on subscribe and closes in doFinally on success
                // or error.
                updateSessionDisposable = FollowMeWebHelper.updateFollowMeSessionVxRx(mFollowMe.getId(), messg, photoPath)
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnSubscribe(disposable -> showProgressDialog())
                        .doFinally(() -> dismissProgressDialog())
                        .subscribe(followMe -> finish(), FollowMeSendMessageActivity.this::onServerResponseError);
            }

        }
    };

    @Override
    public void onResponse(int code, Bundle data) {
        super.onResponse(code, data);
        switch (code) {
            // The callback path for the update request also dismisses the dialog and closes the
            // screen.
            case WebServiceConstants.KEY_ON_UPDATE_FOLLOW_ME:
                dismissProgressDialog();
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onFetchFacebook() {

    }

    @Override
    public Uri getStoreUri() {
        return mPhotoService.getTempFileUri(TAG_FOLLOW_ME_AVATAR);
    }

    @Override
    public void onBitmapSaved() {
        mImageViewPhoto.setVisibility(View.VISIBLE);
        mTextViewMakePhoto.setVisibility(View.GONE);

        // Re-reads the row if it was not loaded when the screen opened.
        if (mFollowMe == null) fetchFollowMeInfo();

        if (mFollowMe != null) {
            // The object in memory and the database row are both updated, so either one reflects
            // the new photo.
            mFollowMe.setFullPhoto(getStoreUri().toString());
            mFollowMe.setHasPhoto(true);

            FollowMeDao followMeDao = new FollowMeDao(this);
            // The update changes only the photo path and photo flag of the row with this id.
            UpdateBuilder<FollowMe, Integer> building = followMeDao.getDao().updateBuilder();
            try {
                building.where().idEq(mFollowMe.getId());
                building.updateColumnValue("full_photo", getStoreUri().toString());
                building.updateColumnValue("has_photo", true);
                building.update();
            } catch (SQLException e) {
                e.printStackTrace();
            }

            // The row is reloaded from the database, then the form is redrawn from it.
            fetchFollowMeInfo();
            init();
        }
    }

    private void fetchFollowMeInfo() {
        Integer followMe = new UserDao(this).getCurrent().getFollowMeId();
        if (followMe != null) {
            FollowMeDao followDao = new FollowMeDao(this);
            try {
                mFollowMe = followDao.getDao().queryForId(followMe);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    private void init() {
        if (mFollowMe != null) {
            // The photo view shows whenever a path is stored, while the "make photo" label hides
            // only when the has-photo flag is also set.
            if (mFollowMe.getFullPhoto() != null) {
                mImageViewPhoto.setVisibility(View.VISIBLE);

                if (mFollowMe.hasPhoto()) {
                    mTextViewMakePhoto.setVisibility(View.GONE);
                } else {
                    mTextViewMakePhoto.setVisibility(View.VISIBLE);
                }

                ImageLoader.getInstance().displayImage(mFollowMe.getFullPhoto(), mImageViewPhoto);
            } else {
                mImageViewPhoto.setVisibility(View.GONE);
                mTextViewMakePhoto.setVisibility(View.VISIBLE);
            }

            // A null message, or text already in the field, leaves the field's current text in place.
            if (mFollowMe.getMessage() != null && mEditTextMessage.getText().length() == 0) {
                mEditTextMessage.setText(mFollowMe.getMessage());
            }
        }
    }
}
