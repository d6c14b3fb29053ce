/*
 * Lets a subclass pick an image from the gallery or take one with the camera, copies it through
 * PhotoService in the background to the location the subclass supplies, and reports success
 * through onBitmapSaved. A third dialog choice calls onFetchFacebook instead. showPhotoAlert is
 * the entry point: it checks permissions, shows a chooser and starts an activity under one of the
 * request codes below. onActivityResult turns each result into a source URI and hands it to
 * SavePhotoAsyncTask, whose result comes back on the UI thread and may start a system crop before
 * the success callback. mPhotoService is set in onCreate and is used by every later step.
 */
package com.solvedor.com.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.solvedor.com.IntentConstants;
import com.solvedor.com.R;
import com.solvedor.com.SftyApplication;
import com.solvedor.com.activity.settings.MyAccountActivity;
import com.solvedor.com.helper.AppPermissionsHelper;
import com.solvedor.com.service.PhotoService;

import java.util.List;

/**
 * Base Activity with functionality for capturing a photo.
 *
 */
public abstract class BaseCapturePhotoActivity extends BaseAppCompatActivity {
    /**
     * Request codes shared through IntentConstants so onActivityResult can tell which started
     * activity is answering.
     */
    protected static final int TAKE_PICTURE = IntentConstants.REQUEST_CODE_TAKE_PICTURE;
    protected static final int CROP_PICTURE = IntentConstants.REQUEST_CODE_CROP_PICTURE;
    protected static final int GET_PICTURE_FROM_STORAGE = IntentConstants.REQUEST_CODE_GET_PICTURE_FROM_STORAGE;

    protected PhotoService mPhotoService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPhotoService = PhotoService.getInstance();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        boolean fromStorage = false;
        boolean requiresCrop = false;
        Uri uri = null;

        // Only successful results go on to saving. A cancelled crop still ends the flow as a
        // success, because the crop only starts after the photo was already saved.
        if (resultCode == Activity.RESULT_OK)
            switch (requestCode) {
                case CROP_PICTURE:
                    if (data == null || (data.getData() == null && data.getAction() == null)) {
                        // The crop output was written in place over the input URI.
                        onBitmapSaved();
                        return;
                    }
                    // Crop apps return their output either as the data URI or as the action
                    // string; the data URI is preferred when both are present.
                    uri = data.getData() != null ? data.getData() : Uri.parse(data.getAction());
                    break;
                case TAKE_PICTURE:
                    // The camera wrote to the temporary URI given as EXTRA_OUTPUT in
                    // showPhotoAlert, so the returned intent is not read.
                    uri = mPhotoService.getTempPhotoUri();
                    break;
                case GET_PICTURE_FROM_STORAGE:
                    fromStorage = true;
                    // The content picker returns the chosen image's URI as the intent data.
                    uri = data.getData();
                    break;
                default:
                    return;
            }
        else if (resultCode == Activity.RESULT_CANCELED && requestCode == CROP_PICTURE) {
            onBitmapSaved();
            return;
        } else {
            return;
        }

        // For MyAccountActivity instances the flow stops here and nothing is saved.
        if (this instanceof MyAccountActivity) {
            return;
        }


        SavePhotoAsyncTask savePhotoAsyncTask = new SavePhotoAsyncTask(uri);
        savePhotoAsyncTask.setFromStorage(fromStorage);
        savePhotoAsyncTask.setRequiresCrop(requiresCrop);
        // The source is the URI resolved above; the destination from getStoreUri arrives in
        // doInBackground as params[0].
        savePhotoAsyncTask.execute(getStoreUri());
    }

    /**
     * Returns true only when a crop activity was started; it returns false for a null URI or when
     * no app handles the crop action. The crop writes over its input URI, which is why an empty
     * CROP_PICTURE result is treated as done.
     */
    protected boolean performCropImage(Uri picUri) {
        if (picUri != null) {
            try {
                Intent cropIntent = new Intent("com.android.camera.action.CROP");
                cropIntent.setDataAndType(picUri, "image/*");
                cropIntent.putExtra("crop", "true");
                cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, picUri);
                startActivityForResult(cropIntent, CROP_PICTURE);
                return true;
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    protected void showPhotoAlert(boolean hasFbInstalled) {
        // When any of the camera or storage permissions is missing, no dialog is shown; the caller
        // has to invoke this again once access is granted.
        if (!AppPermissionsHelper.askPermissionWithoutRationale(this
                , AppPermissionsHelper.PERMISSION_CAMERA[0]
                , AppPermissionsHelper.PERMISSION_STORAGE[0]
                , AppPermissionsHelper.PERMISSION_STORAGE[1])) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(true);
        builder.setTitle(mLocalizedStrings.getMessage("add_your_picture"));

        // The adapter's item order fixes the indexes in the click handler: 0 is the gallery, 1 the
        // camera, 2 Facebook. Index 2 exists only when hasFbInstalled is true.
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.item_alert_update_avatar);
        adapter.add(mLocalizedStrings.getMessage("choose_photo"));
        adapter.add(mLocalizedStrings.getMessage("take_photo"));
        if (hasFbInstalled) {
            adapter.add(mLocalizedStrings.getMessage("get_profile_picture_from_fb"));
        }


        final Activity self = this;

        builder.setAdapter(adapter, (dialog, which) -> {
            switch (which) {
                case 0:
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("image/*");
                    self.startActivityForResult(intent, GET_PICTURE_FROM_STORAGE);
                    break;
                case 1:
                    Intent getPhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    getPhotoIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION |
                            Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    getPhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, mPhotoService.getTempPhotoUriForIntent());
                    // Below Lollipop the intent's grant flags do not reach the EXTRA_OUTPUT URI,
                    // so read and write access is granted explicitly to every app that can handle
                    // the capture intent.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                        List<ResolveInfo> resInfoList = self.getPackageManager().queryIntentActivities(getPhotoIntent, PackageManager.MATCH_DEFAULT_ONLY);
                        for (ResolveInfo resolveInfo : resInfoList) {
                            String packageName = resolveInfo.activityInfo.packageName;
                            self.grantUriPermission(packageName, mPhotoService.getTempPhotoUriForIntent(),
                                    Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        }
                    }

                    self.startActivityForResult(getPhotoIntent, TAKE_PICTURE);
                    break;
                case 2:
                    onFetchFacebook();
                    break;
            }
        });

        builder.show();
    }

    /**
     * Provide path to store photo
     */
    public abstract Uri getStoreUri();

    /**
     * Callback to handle success photo picked
     */
    public abstract void onBitmapSaved();

    /**
     * Callback on select get picture from facebook
     */
    public abstract void onFetchFacebook();

    private class SavePhotoAsyncTask extends AsyncTask<Uri, Void, Uri> {
        private Uri originalUri;
        private boolean fromStorage;
        private boolean requiresCrop;

        public SavePhotoAsyncTask(Uri originalUri) {
            this.originalUri = originalUri;
        }

        @Override
        protected Uri doInBackground(Uri... params) {
            // A null return from savePhoto marks a failed copy and leads to the error toast in
            // onPostExecute.
            return mPhotoService.savePhoto(originalUri, params[0]);
        }

        @Override
        protected void onPostExecute(Uri uri) {
            super.onPostExecute(uri);

            if (uri != null) {
                // Short-circuit order matters: a crop is attempted only when required. If it
                // cannot start, success is reported at once; if it starts, success comes later
                // through the CROP_PICTURE result.
                if(!requiresCrop || !performCropImage(uri)) {
                    onBitmapSaved();
                }
            } else {
                Toast.makeText(SftyApplication.getAppContext(), mLocalizedStrings.getMessage("setting_of_this_photo_is_failed_try_the_other_please"), Toast.LENGTH_LONG).show();
            }
        }

        public void setFromStorage(boolean fromStorage) {
            this.fromStorage = fromStorage;
        }

        public void setRequiresCrop(boolean requiresCrop) {
            this.requiresCrop = requiresCrop;
        }
    }
}
