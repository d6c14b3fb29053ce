package com.solvedor.com.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import com.solvedor.com.SftyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Photo files in the app's cache folder: the camera's temp photo and the scaled copies saved from it.
 */
public class PhotoService {

    private static final String TEMP_PHOTO_FILE_NAME = "temp_photo.jpg";
    private static final int MAX_PHOTO_SIDE = 1024;

    private static PhotoService instance;

    private final Context mContext;

    private PhotoService(Context context) {
        mContext = context;
    }

    public static PhotoService getInstance() {
        if (instance == null) {
            instance = new PhotoService(SftyApplication.getAppContext());
        }
        return instance;
    }

    public Uri getTempFileUri(String fileName) {
        return Uri.fromFile(new File(mContext.getCacheDir(), fileName));
    }

    public Uri getTempPhotoUri() {
        return getTempFileUri(TEMP_PHOTO_FILE_NAME);
    }

    /**
     * The temp photo as a content URI that a camera app may write to.
     */
    public Uri getTempPhotoUriForIntent() {
        return FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider",
                new File(mContext.getCacheDir(), TEMP_PHOTO_FILE_NAME));
    }

    /**
     * Writes the source image, scaled down to at most MAX_PHOTO_SIDE, as a JPEG to the target file.
     * Returns the target, or null when the source can't be read or the target written.
     */
    public Uri savePhoto(Uri source, Uri target) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = mContext.getContentResolver().openInputStream(source)) {
            BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_PHOTO_SIDE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        try (InputStream in = mContext.getContentResolver().openInputStream(source);
             OutputStream out = new FileOutputStream(target.getPath())) {
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            if (bitmap == null || !bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                return null;
            }
            bitmap.recycle();
            return target;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
