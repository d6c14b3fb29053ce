/*
 * Shows the signed-in user's account settings as a list and lets the user change avatar, name,
 * email, phone and password, or log out. onCreate loads the stored user, builds
 * AccountSettingsAdapter from the static ITEM_KEYS and binds SavePhotoService, whose saved-photo
 * messages reach IncomingHandler and then onBitmapSaved, which uploads the avatar. Web results,
 * good or failed, pass through onResponse or onResponseError into onServerResponse, which updates
 * the adapter and unlocks the row that was locked when the request began. Email and phone edits
 * return through onActivityResult, and onStart reloads the user to pick up a new password or
 * email.
 */
package com.solvedor.com.activity.settings;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.solvedor.com.IntentConstants;
import com.solvedor.com.R;
import com.solvedor.com.SftyApplication;
import com.solvedor.com.activity.BaseCapturePhotoActivity;
import com.solvedor.com.db.dao.UserDao;
import com.solvedor.com.dialog.BaseDialog;
import com.solvedor.com.eventbus.ResponseErrorWSE;
import com.solvedor.com.helper.AppPermissionsHelper;
import com.solvedor.com.helper.AvatarUtils;
import com.solvedor.com.helper.UserHelper;
import com.solvedor.com.models.User;
import com.solvedor.com.service.SavePhotoService;
import com.solvedor.com.service.faye.FayeService;
import com.solvedor.com.service.retrofit.WebServiceConstants;
import com.solvedor.com.service.retrofit.helper.AuthWebHelper;
import com.solvedor.com.service.retrofit.helper.UserWebHelper;
import com.solvedor.com.service.retrofit.response.UserResponse;
import com.solvedor.com.view.RoundedImageView;
import com.solvedor.com.view.adapter.SettingsAdapter;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

public class MyAccountActivity extends BaseCapturePhotoActivity {

    /**
     * Both the camera and gallery paths copy the picture to a temp file with this one fixed name,
     * so getStoreUri returns the same URI for every new avatar.
     */
    private static final String AVATAR_FILE_NAME = "user_avatar.jpg";

    static final String ITEM_KEY_PICTURE = "st_account_item_picture";
    static final String ITEM_KEY_NAME = "st_account_item_name";
    static final String ITEM_KEY_EMAIL = "st_account_item_email";
    static final String ITEM_KEY_PHONE_NUMBER = "st_account_item_phone";
    static final String ITEM_KEY_CHANGE_PASSWORD = "st_account_item_password";
    static final String ITEM_KEY_LOGOUT = "st_account_item_log_out";
    static final String ITEM_KEY_SET_PASSWORD = "st_account_item_set_password";

    /**
     * Row order of the settings list; the indices match the ITEM_POSITION constants in
     * AccountSettingsAdapter, with logout at index 5. The array is static and index 4 is rewritten
     * in onCreate and onStart to the set-password or change-password key, so that swap is shared
     * by every instance of this activity.
     */
    static final String[] ITEM_KEYS = {
            ITEM_KEY_PICTURE,
            ITEM_KEY_NAME,
            ITEM_KEY_EMAIL,
            ITEM_KEY_PHONE_NUMBER,
            ITEM_KEY_CHANGE_PASSWORD,
            ITEM_KEY_LOGOUT
    };

    private RecyclerView mRecyclerView;
    private AccountSettingsAdapter mAdapter;
    private UserDao mUserDao;
    /**
     * Avatar string of the stored user as read in onCreate; onBitmapSaved compares the store URI
     * with it to decide whether to upload.
     */
    private String mAvatarString;
    /**
     * The one dialog this activity keeps open; showDialog dismisses it before showing another.
     */
    private AlertDialog mDialog;
    /**
     * Names captured when the name dialog opens, so updateUserName can tell whether either was
     * edited.
     */
    private String mLastName;
    private String mFirstName;

    /**
     * Read in onCreate and refreshed in onStart; while either is false, onStart reloads the user
     * on each start.
     */
    private boolean mIsPasswordSet;
    private boolean mIsEmailSet;
    /**
     * Set as soon as bindService is called, not when the connection arrives, so doUnbindService
     * unbinds even if onServiceConnected never ran.
     */
    private boolean mIsBound = false;

    /**
     * Null until onServiceConnected, and null again after a disconnect or an unbind.
     */
    private Messenger mService = null;
    /**
     * Sent as replyTo to SavePhotoService so its replies reach IncomingHandler on the main thread,
     * where UI calls are allowed.
     */
    private final Messenger mMessenger = new Messenger(new IncomingHandler(Looper.getMainLooper()));

    /**
     * Indices of rows in the photo dialog, matched to the order in which showPhotoAlert adds them.
     */
    private static final int POSITION_TAKE_PHOTO = 0;
    private static final int POSITION_CHOOSE_PHOTO = 1;
    private static final int POSITION_REMOVE_PHOTO = 2;
    private static final int POSITION_FACEBOOK_PHOTO = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Bound before the screen is built so listener registration can proceed meanwhile;
        // onDestroy undoes it through doUnbindService.
        doBindService();

        // Every new avatar is stored at the same file URI, so an image cache keyed by URI could
        // keep showing an older picture. When the inherited options cache in memory or on disk,
        // they are swapped for options that cache nothing and show the empty-user drawable while
        // loading, when the URI is empty and on failure.
        if (mDisplayImageOptions.isCacheInMemory() ||
                mDisplayImageOptions.isCacheOnDisk()) {
            Drawable drawable = SftyApplication.getResDrawable(R.drawable.user_pic_empty);
            mDisplayImageOptions = new DisplayImageOptions.Builder()
                    .showImageForEmptyUri(drawable)
                    .showImageOnFail(drawable)
                    .cacheInMemory(false)
                    .cacheOnDisk(false)
                    .showImageOnLoading(drawable)
                    .build();
        }
        setContentView(R.layout.activity_account);
        initToolbar(R.id.toolbar_main_material_layout, getAppString("st_account_title"));
        displayHomeButtonInActionBar();

        mUserDao = new UserDao(this);
        // The user may be null; then both flags stay false, the password row keeps whatever key
        // ITEM_KEYS already holds, and the adapter gets a null user.
        User user = mUserDao.getCurrent();
        if (user != null) {
            mAvatarString = user.getAvatar();

            mIsPasswordSet = user.isPasswordSet();
            String email = user.getEmail();
            mIsEmailSet = !TextUtils.isEmpty(email);

            // Chooses the key for row 4: an account without a password gets the set-password
            // entry, one with a password gets the change-password entry.
            if (!mIsPasswordSet)
                ITEM_KEYS[AccountSettingsAdapter.ITEM_POSITION_PASSWORD] = ITEM_KEY_SET_PASSWORD;
            else
                ITEM_KEYS[AccountSettingsAdapter.ITEM_POSITION_PASSWORD] = ITEM_KEY_CHANGE_PASSWORD;
        }

        // Titles are looked up after the password swap so the localized title at index 4 matches
        // the chosen key.
        String[] localizedStrings = convertToAppStrings(ITEM_KEYS);

        mAdapter = new AccountSettingsAdapter(ITEM_KEYS, localizedStrings, user);
        // Each click comes back with its position and key; handleItemClick checks the lock and
        // picks the action.
        mAdapter.setOnItemClickListener(this::handleItemClick);

        mRecyclerView = findViewById(R.id.activity_account_recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);

        findViewById(R.id.activity_account_button_log_out).setOnClickListener(v -> {
            BaseDialog.showAlertLogout(MyAccountActivity.this, "you_sure", () -> {
                showProgressDialog();
                // Push subscriptions are dropped before the logout request. Response key
                // KEY_ON_LOGOUT then completes the logout.
                FayeService.unsubscribeAll(MyAccountActivity.this);
                AuthWebHelper.logout();
            });
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for every request code.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // The gallery request from choosePhoto. The picked content is copied by
                // SavePhotoService to the fixed avatar URI.
                case IntentConstants.REQUEST_CODE_GET_PICTURE_FROM_STORAGE:
                    Uri uri = data.getData();
                    Bundle savePhotoBundle = new Bundle();
                    savePhotoBundle.putParcelable("extra_photo_source_uri", uri);
                    savePhotoBundle.putParcelable("extra_photo_target_uri", getStoreUri());
                    savePhotoBundle.putBoolean("extra_stored_image", true);
                    Intent savePhotoIntent = new Intent(this, SavePhotoService.class);
                    savePhotoIntent.putExtras(savePhotoBundle);
                    startService(savePhotoIntent);
                    break;
                // The camera request from takePhoto. The camera wrote into the temp photo URI,
                // which is copied to the same avatar URI.
                case IntentConstants.REQUEST_CODE_TAKE_PICTURE:
                    Bundle extras = new Bundle();
                    extras.putParcelable("extra_photo_source_uri", mPhotoService.getTempPhotoUri());
                    extras.putParcelable("extra_photo_target_uri", getStoreUri());
                    Intent savePhoto = new Intent(this, SavePhotoService.class);
                    savePhoto.putExtras(extras);
                    startService(savePhoto);
                    break;
                // The email and phone editors. An empty or absent extra leaves the shown value
                // unchanged.
                case IntentConstants.REQUEST_CODE_CHANGE_EMAIL:
                    if (data.hasExtra("extra_user_email")) {
                        String userEmail = data.getStringExtra("extra_user_email");
                        if (!TextUtils.isEmpty(userEmail))
                            mAdapter.onUpdatedUserEmail(userEmail);
                    }
                    break;
                case IntentConstants.REQUEST_CODE_CHANGE_PHONE_NUMBER:
                    if (data.hasExtra("extra_phone")) {
                        String userPhoneNumber = data.getStringExtra("extra_phone");
                        if (!TextUtils.isEmpty(userPhoneNumber))
                            mAdapter.onUpdatedUserPhoneNumber(userPhoneNumber);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Rechecks the stored user only while the password or email is still unset; once both are
        // true this block is skipped. The password row only moves from set to change here, never
        // back, and because the test is an OR, a user with a password but no email goes through
        // onUserPasswordSet on every start.
        if (!mIsPasswordSet || !mIsEmailSet) {
            User user = mUserDao.getCurrent();

            if (user != null) {
                String email = user.getEmail();
                mIsEmailSet = !TextUtils.isEmpty(email);

                if (user.isPasswordSet()) {
                    mIsPasswordSet = true;
                    ITEM_KEYS[AccountSettingsAdapter.ITEM_POSITION_PASSWORD] = ITEM_KEY_CHANGE_PASSWORD;
                    mAdapter.onUserPasswordSet(ITEM_KEYS[AccountSettingsAdapter.ITEM_POSITION_PASSWORD]);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the service listener and unbinds; see doUnbindService.
        doUnbindService();
    }

    @Override
    public Uri getStoreUri() {
        // Returns the same URI on every call, built from AVATAR_FILE_NAME; both SavePhotoService
        // requests in onActivityResult use it as their target.
        return mPhotoService.getTempFileUri(AVATAR_FILE_NAME);
    }

    /**
     * This is called from IncomingHandler when the service reports a saved bitmap. If the URI
     * differs from the current avatar, it is uploaded, and the picture item stays disabled and the
     * bar keeps spinning until response KEY_ON_UPDATE_PICTURE or KEY_ON_REMOVE_USER_AVATAR enables
     * it again.
     */
    @Override
    public void onBitmapSaved() {
        Uri uri = getStoreUri();
        // Example: if the stored avatar string already equals the store URI, nothing is uploaded
        // and the row is only redrawn; any other value, including null, locks the row and starts
        // the upload.
        if (!uri.toString().equals(mAvatarString)) {
            mAdapter.disableItem(ITEM_KEY_PICTURE);
            showProgressBarInActionBar();
            UserWebHelper.updatePicture(uri);
        }
        // Runs in both cases, so the row shows the new local file at once, before the server
        // replies.
        mAdapter.onAvatarUpdated(uri);
    }

    @Override
    protected void showPhotoAlert(boolean canFetchFB) {
        // Returns without a dialog when askPermissionWithoutRationale reports false for the camera
        // and the two storage permissions.
        if (!AppPermissionsHelper.askPermissionWithoutRationale(MyAccountActivity.this,
                AppPermissionsHelper.PERMISSION_CAMERA[0], AppPermissionsHelper.PERMISSION_STORAGE[0],
                AppPermissionsHelper.PERMISSION_STORAGE[1])) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(true);
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this, R.layout.item_setting_account_avatar_interaction);

        arrayAdapter.add(getAppString("st_account_alert_picture_item_photo"));
        arrayAdapter.add(getAppString("st_account_alert_picture_item_gallery"));
        // The remove row is offered only when the adapter's user has an avatar; this call needs a
        // non-null user.
        if (mAdapter.user.hasAvatar())
            arrayAdapter.add(getAppString("st_account_alert_picture_item_remove"));

        if (canFetchFB) {
            arrayAdapter.add(getAppString("get_profile_picture_from_fb"));
        }

        // which is the index of the tapped row, compared with the POSITION constants.
        builder.setAdapter(arrayAdapter, (dialog, which) -> {
            switch (which) {
                case POSITION_TAKE_PHOTO:
                    takePhoto();
                    break;
                case POSITION_CHOOSE_PHOTO:
                    choosePhoto();
                    break;
                case POSITION_REMOVE_PHOTO:
                    removePhoto();
                    break;
                case POSITION_FACEBOOK_PHOTO:
                    onFetchFacebook();
                    break;
                default:
                    break;
            }
        });

        // showDialog closes any earlier dialog first.
        showDialog(builder);
    }

    /**
     * Delivered sticky and on the main thread. Errors carry no bundle, so onServerResponse gets
     * null here and reads the bundle only when isError is false.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    @Override
    public void onResponseError(ResponseErrorWSE event) {
        super.onResponseError(event);
        onServerResponse(true, event.mRequestKey, null);
    }

    @Override
    public void onResponse(int requestKey, Bundle bundle) {
        super.onResponse(requestKey, bundle);
        // Successful responses take the same route with isError false.
        onServerResponse(false, requestKey, bundle);
    }

    /**
     * Builds a parallel array of localized titles with the same length and order as keys; for
     * example, index 4 holds the title of whichever password key is stored there.
     */
    private String[] convertToAppStrings(String[] keys) {
        final int count = keys.length;
        String[] strings = new String[keys.length];
        for (int i = 0; i < count; i++) {
            strings[i] = getAppString(keys[i]);
        }

        return strings;
    }

    @Override
    public void onFetchFacebook() {}

    /**
     * The position is checked against the lock set by disableItem, and the key picks the action. A
     * locked row, such as the name row while its update is pending, ignores taps.
     */
    public void handleItemClick(int position, String key) {
        if (mAdapter.isItemLocked(position)) {
            return;
        }

        switch (key) {
            case ITEM_KEY_PICTURE:
                // The Facebook option is never offered from this screen.
                showPhotoAlert(false);
                break;
            case ITEM_KEY_NAME:
                showChangeNameDialog();
                break;
            case ITEM_KEY_CHANGE_PASSWORD:
            case ITEM_KEY_SET_PASSWORD:
                // Both password keys open the same screen; only the row title differs.
                navigateTo(ChangePasswordActivity.class);
                break;
            case ITEM_KEY_EMAIL:
                Bundle bundle = new Bundle();
                // Passes whether an email already exists; the result returns with
                // REQUEST_CODE_CHANGE_EMAIL.
                bundle.putBoolean("extra_is_email_set", mIsEmailSet);
                navigateToWithResult(ChangeEmailActivity.class, IntentConstants.REQUEST_CODE_CHANGE_EMAIL, bundle);
                break;
            case ITEM_KEY_PHONE_NUMBER:
                navigateToWithResult(ChangePhoneNumberActivity.class, IntentConstants.REQUEST_CODE_CHANGE_PHONE_NUMBER);
                break;
            case ITEM_KEY_LOGOUT:
                // Same confirmation and unsubscribe-then-logout order as the logout button in
                // onCreate.
                BaseDialog.showAlertLogout(MyAccountActivity.this, "you_sure", () -> {
                    showProgressDialog();
                    FayeService.unsubscribeAll(MyAccountActivity.this);
                    AuthWebHelper.logout();
                });
                break;
            default:
                break;
        }
    }

    /**
     * Keeps at most one dialog open at a time and remembers it in mDialog.
     */
    private void showDialog(AlertDialog.Builder builder) {
        if (mDialog != null) {
            mDialog.dismiss();
        }

        mDialog = builder.show();
    }

    private void showSuccessfulUpdateAlert() {
        AlertDialog.Builder successfulBuilder = new AlertDialog.Builder(this);
        successfulBuilder.setMessage(getAppString("profile_update_successfull"));
        successfulBuilder.setPositiveButton(getAppString("ok_title"), null);
        showDialog(successfulBuilder);
    }

    private void showChangeNameDialog() {
        // Remembers the names shown in the dialog so a save can be compared with them; this needs
        // a non-null adapter user.
        mFirstName = mAdapter.user.getFirstName();
        mLastName = mAdapter.user.getLastName();

        LayoutInflater inflater = getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.view_dialog_two_edit, null);
        ((TextView) dialogView.findViewById(R.id.view_dialog_two_edit_first_line)).setText(mFirstName);
        ((TextView) dialogView.findViewById(R.id.view_dialog_two_edit_second_line)).setText(mLastName);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogView);
        builder.setTitle(getAppString("st_account_alert_name_title"));
        // Save calls updateUserName, and the dismiss listener also hides the keyboard, so after a
        // save hideKeyboard runs twice.
        builder.setPositiveButton(getAppString("st_account_alert_name_btn_save"), (dialog, which) -> updateUserName(dialogView));

        builder.setNegativeButton(getAppString("st_account_alert_name_btn_cancel"), null);
        builder.setOnDismissListener(dialog -> hideKeyboard());

        showDialog(builder);
    }

    /**
     * Reads both fields from the dialog view. Example: the dialog opened with Ann and Lee and is
     * saved as Ann and Li; the last names differ, so the row is locked and the request sent.
     * Saving Ann and Lee again sends nothing.
     */
    private void updateUserName(View dialogView) {
        hideKeyboard();
        String nameFirst = ((TextView) dialogView.findViewById(R.id.view_dialog_two_edit_first_line)).getText().toString();
        String nameLast = ((TextView) dialogView.findViewById(R.id.view_dialog_two_edit_second_line)).getText().toString();

        // Both names are required; one blank field shows a toast and sends nothing.
        if (TextUtils.isEmpty(nameFirst) || TextUtils.isEmpty(nameLast)) {
            Toast.makeText(SftyApplication.getAppContext(), getAppString("input_all_required_fields"),
                    Toast.LENGTH_SHORT).show();
            return;
        }

        // A request is sent only if a name actually changed. The name item stays locked until
        // response KEY_ON_UPDATE_USER_FULL_NAME arrives.
        if (!nameFirst.equals(mFirstName) || !nameLast.equals(mLastName)) {
            mAdapter.disableItem(ITEM_KEY_NAME);
            showProgressBarInActionBar();
            UserWebHelper.updateUserFullName(nameFirst, nameLast);
        }
    }

    private void hideKeyboard() {
        // The keyboard is hidden 100 ms later on the main looper rather than right away.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(() -> hideSoftKeyboard(getWindow().getDecorView()), 100);
    }

    private void doBindService() {
        // BIND_AUTO_CREATE creates the service for as long as the binding exists; the connection
        // callback then registers the listener.
        bindService(new Intent(this, SavePhotoService.class), mConnection, Context.BIND_AUTO_CREATE);
        mIsBound = true;
    }

    private void doUnbindService() {
        if (mIsBound) {
            // The listener is removed before unbinding so the service stops holding this
            // activity's Messenger. This is skipped when the service never connected or has
            // disconnected.
            if (mService != null) {
                try {
                    Message msg = Message.obtain(null, SavePhotoService.MSG_REMOVE_LISTENER);
                    msg.replyTo = mMessenger;
                    mService.send(msg);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            // Resetting mService and mIsBound makes a second call do nothing.
            unbindService(mConnection);
            mIsBound = false;
            mService = null;
        }
    }

    private void onServerResponse(boolean isError, int requestKey, Bundle bundle) {

        switch (requestKey) {
            // On success the adapter takes the whole User from the response. The name row is
            // unlocked whether the update succeeded or failed, so the user can try again.
            case WebServiceConstants.KEY_ON_UPDATE_USER_FULL_NAME:
                if (!isError) {
                    UserResponse response = (UserResponse) bundle.getSerializable("extra_response");
                    if (response != null) {
                        final User user = response.getUser();
                        mAdapter.onUpdatedUserFullName(user);

                        showSuccessfulUpdateAlert();
                        dismissProgressBarInActionBar();
                    }
                }

                mAdapter.enableItem(ITEM_KEY_NAME);
                break;
            // There is no break here, so KEY_ON_REMOVE_USER_AVATAR runs on into the
            // KEY_ON_UPDATE_PICTURE handling. After a removal, user info is fetched again, the
            // success alert is shown and the picture item is enabled again.
            case WebServiceConstants.KEY_ON_REMOVE_USER_AVATAR:
                if (!isError) {
                    mAdapter.onAvatarRemoved();
                }

            case WebServiceConstants.KEY_ON_UPDATE_PICTURE:
                if (!isError) {
                    UserWebHelper.fetchUserInfo();
                    showSuccessfulUpdateAlert();
                    dismissProgressBarInActionBar();
                }

                mAdapter.enableItem(ITEM_KEY_PICTURE);
                break;
            // Runs whether or not the logout request failed: UserHelper logs the user out locally
            // and the progress dialog from the confirmation is closed.
            case WebServiceConstants.KEY_ON_LOGOUT:
                UserHelper.getInstance().logout(MyAccountActivity.this);
                dismissProgressDialog();
                break;
        }
    }

    private void takePhoto() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        takePictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        // The camera writes its picture to the temp URI; onActivityResult later copies it from
        // getTempPhotoUri to the store URI.
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mPhotoService.getTempPhotoUriForIntent());

        // Before Lollipop the grant flags on the intent do not reach the EXTRA_OUTPUT URI, so each
        // app that can handle the capture intent is granted read and write access to it directly.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(takePictureIntent, PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo resolveInfo : resInfoList) {
                String packageName = resolveInfo.activityInfo.packageName;
                grantUriPermission(packageName, mPhotoService.getTempPhotoUriForIntent(), Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
        }

        startActivityForResult(takePictureIntent, IntentConstants.REQUEST_CODE_TAKE_PICTURE);
    }

    private void choosePhoto() {
        // The picked image's URI comes back in onActivityResult as data.getData().
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, IntentConstants.REQUEST_CODE_GET_PICTURE_FROM_STORAGE);
    }

    private void removePhoto() {
        // Locks the picture row until KEY_ON_REMOVE_USER_AVATAR arrives; that case falls through
        // to the picture handling, which unlocks the row.
        mAdapter.disableItem(ITEM_KEY_PICTURE);
        showProgressBarInActionBar();
        UserWebHelper.removeUserAvatar();
    }

    /**
     * The result returns to onActivityResult with this request code.
     */
    private void navigateToWithResult(Class clazz, int requestCode) {
        startActivityForResult(new Intent(this, clazz), requestCode);
    }

    private void navigateToWithResult(Class clazz, int requestCode, Bundle bundle) {
        Intent intent = new Intent(this, clazz);
        intent.putExtras(bundle);
        startActivityForResult(intent, requestCode);
    }

    /**
     * Runs on the main looper passed in from mMessenger, so onBitmapSaved and the toasts run on
     * the UI thread.
     */
    public class IncomingHandler extends Handler {

        public IncomingHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // arg1 == 1 on success
                case SavePhotoService.MSG_PHOTO_SAVED:
                    if (1 == msg.arg1) {
                        onBitmapSaved();
                    } else {
                        // Any other arg1 means the copy failed; the user is asked to pick another
                        // photo and nothing is uploaded.
                        Toast.makeText(SftyApplication.getAppContext(),
                                MyAccountActivity.this.mLocalizedStrings.getMessage("setting_of_this_photo_is_failed_try_the_other_please"),
                                Toast.LENGTH_LONG).show();
                    }
                    break;
                default:
                    // Other message codes go to the default Handler handling.
                    super.handleMessage(msg);
            }
        }
    }

    /**
     * Links this activity to SavePhotoService once binding completes.
     */
    private ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // Wraps the binder so messages can be sent; MSG_ADD_LISTENER with replyTo set
            // registers mMessenger for photo-saved replies.
            mService = new Messenger(service);

            try {
                Message msg = Message.obtain(null, SavePhotoService.MSG_ADD_LISTENER);
                msg.replyTo = mMessenger;
                mService.send(msg);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            // Only clears the reference; mIsBound stays true, so onDestroy still unbinds.
            mService = null;
        }

    };

    /**
     * Settings list with a picture row at position 0 and plain rows after it. It holds the current
     * User, changes it in place as edits succeed, and then redraws only the changed row.
     */
    private class AccountSettingsAdapter extends SettingsAdapter {

        private static final int ITEM_TYPE_PICTURE = 0;
        private static final int ITEM_TYPE_COMMON = 1;

        /**
         * These must agree with the order of ITEM_KEYS.
         */
        private static final int ITEM_POSITION_PICTURE = 0;
        private static final int ITEM_POSITION_NAME = 1;
        private static final int ITEM_POSITION_EMAIL = 2;
        private static final int ITEM_POSITION_PHONE_NUMBER = 3;
        private static final int ITEM_POSITION_PASSWORD = 4;

        public User user;

        AccountSettingsAdapter(String[] keys, String[] strings, User user) {
            super(keys, strings);

            this.user = user;
        }

        @NonNull
        @Override
        public SettingHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Plain rows use the base holder; the picture row inflates the same mLayoutRes and
            // wraps it in PictureHolder, which adds the round avatar.
            if (viewType == ITEM_TYPE_COMMON) {
                return super.onCreateViewHolder(parent, viewType);
            }

            View view = getLayoutInflater().inflate(mLayoutRes, parent, false);
            return new PictureHolder(view);
        }

        @Override
        public void onBindViewHolder(SettingHolder holder, int position) {
            super.onBindViewHolder(holder, position);

            String subtitle;

            // The picture row always gets its fixed subtitle, and its avatar frame is shown only
            // when there is a user. Every other row hides the frame and shows the value from
            // getSubTitle.
            if (holder instanceof PictureHolder) {
                subtitle = getAppString("st_account_subitem_picture");

                if (user != null) {
                    holder.widgetFrame.setVisibility(View.VISIBLE);
                    AvatarUtils.displayAvatar(user.hasAvatar(), user.getAvatar(), ((PictureHolder) holder).avatar, user.getFullName(), mDisplayImageOptions);
                } else {
                    holder.widgetFrame.setVisibility(View.GONE);
                }
            } else {
                subtitle = getSubTitle(holder.key);
                holder.widgetFrame.setVisibility(View.GONE);
            }

            holder.subtitle.setText(subtitle);

            // An empty subtitle hides the view, so title-only rows such as password and logout
            // take no extra space.
            if (TextUtils.isEmpty(subtitle)) {
                holder.subtitle.setVisibility(View.GONE);
            } else {
                holder.subtitle.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Returns the stored email, full name or phone for those keys, and "" otherwise, including
         * when the user or the field is null. Example: the email key with a null email gives "",
         * so that row shows no subtitle.
         */
        private String getSubTitle(String key) {
            switch (key) {
                case ITEM_KEY_EMAIL:
                    if (user != null && user.getEmail() != null) {
                        return user.getEmail();
                    }
                    break;
                case ITEM_KEY_NAME:
                    if (user != null && user.getFullName() != null) {
                        return user.getFullName();
                    }
                    break;
                case ITEM_KEY_PHONE_NUMBER:
                    if (user != null && user.getPhone() != null) {
                        return user.getPhone();
                    }
                    break;
                default:
                    break;
            }
            return "";
        }

        @Override
        public int getItemViewType(int position) {
            // Only position 0 is the picture type; every other position is common.
            return position == ITEM_POSITION_PICTURE ? ITEM_TYPE_PICTURE : ITEM_TYPE_COMMON;
        }

        /**
         * This method and the update methods below change the held user in place, so they need a
         * non-null user; each one notifies only its own row.
         */
        public void onAvatarUpdated(Uri uri) {
            this.user.setHasAvatar(true);
            this.user.setAvatar(uri.toString());

            notifyItemChanged(ITEM_POSITION_PICTURE);
        }

        public void onAvatarRemoved() {
            this.user.setHasAvatar(false);
            this.user.setAvatar(null);

            notifyItemChanged(ITEM_POSITION_PICTURE);
        }

        public void onUpdatedUserFullName(User newUser) {
            // Replaces the whole user with the server copy, not just the names.
            this.user = newUser;
            notifyItemChanged(ITEM_POSITION_NAME);
        }

        public void onUpdatedUserEmail(final String newEmail) {
            this.user.setEmail(newEmail);
            notifyItemChanged(ITEM_POSITION_EMAIL);
        }

        public void onUpdatedUserPhoneNumber(final String newPhoneNumber) {
            this.user.setPhone(newPhoneNumber);
            notifyItemChanged(ITEM_POSITION_PHONE_NUMBER);
        }

        /**
         * Writes the new key and its localized title into the base adapter's arrays at the
         * password position, so the row's title changes when it is rebound.
         */
        public void onUserPasswordSet(final String newItemKey) {
            this.user.setPasswordSet(true);

            mKeysArray[ITEM_POSITION_PASSWORD] = newItemKey;
            mTitlesArray[ITEM_POSITION_PASSWORD] = getAppString(newItemKey);

            notifyItemChanged(ITEM_POSITION_PASSWORD);
        }

        class PictureHolder extends SettingHolder {

            RoundedImageView avatar;

            PictureHolder(View itemView) {
                super(itemView);

                // The frame's default contents are replaced with the round-image layout, whose
                // avatar view onBindViewHolder fills.
                widgetFrame.removeAllViews();
                getLayoutInflater().inflate(R.layout.widget_settings_round_image, widgetFrame, true);
                avatar = widgetFrame.findViewById(R.id.item_settings_user_avatar);
            }
        }
    }

    @Override
    public boolean useCustomFontByDefault() {
        return false;
    }
}
