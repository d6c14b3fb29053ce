package com.solvedor.com.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.solvedor.com.R;
import com.solvedor.com.SftyApplication;

/**
 * Shows either a remotely loaded avatar or a generated letter tile in an ImageView.
 */
public class AvatarUtils {
    /**
     * Sets avatar picture to imageView or letter with provided name if url is empty.
     *
     * @param imageURL  String - url of avatar to load in imageView
     * @param imageView ImageView - imageView to set avatar to
     * @param nameValue String - text value of letter to set as a tile if url is empty
     */
    public static void displayAvatar(String imageURL, ImageView imageView, String nameValue) {
        // This overload decides by URL emptiness rather than by a hasAvatar flag. It passes
        // nameValue to the tile provider without replacing null.
        if (TextUtils.isEmpty(imageURL)) {
            Context context = imageView.getContext();
            int width = context.getResources().getDimensionPixelSize(R.dimen.letter_tile_size);
            // Letter tiles are square, with both sides set to letter_tile_size.
            int height = width;
            LetterTileProvider tileProvider = new LetterTileProvider(context);
            Bitmap letterTile = tileProvider.getLetterTile(nameValue, nameValue, width, height);
            imageView.setImageBitmap(letterTile);
        } else {
            ImageLoader.getInstance()
                    .displayImage(imageURL, imageView, SftyApplication.getDefaultUserDisplayImageOptions());
        }
    }

    /**
     * Sets avatar picture to imageView if hasAvatar is true, otherwise a letter tile with provided name.
     * Default display options are used.
     *
     * @param hasAvatar boolean - flag of does user has own avatar
     * @param imageURL  String - url of avatar to load in imageView
     * @param imageView ImageView - imageView to set avatar to
     * @param nameValue String - text value of letter to set as a tile if hasAvatar is false
     */
    public static void displayAvatar(boolean hasAvatar, String imageURL, ImageView imageView, String nameValue) {
        displayAvatar(hasAvatar, imageURL, imageView, nameValue, null);
    }

    /**
     * Sets avatar picture to imageView if hasAvatar is true, otherwise a letter tile with provided name.
     *
     * @param hasAvatar boolean - flag of does user has own avatar
     * @param imageURL  String - url of avatar to load in imageView
     * @param imageView ImageView - imageView to set avatar to
     * @param nameValue String - text value of letter to set as a tile if hasAvatar is false
     * @param options   DisplayImageOptions - an options to be applied to the display image.
     *                  If null - default options are used
     */
    public static void displayAvatar(boolean hasAvatar, String imageURL, ImageView imageView,
                                     String nameValue, DisplayImageOptions options) {
        // With hasAvatar true the URL is passed to ImageLoader unchecked, even if empty.
        if (!hasAvatar) {
            Context context = imageView.getContext();
            int width = context.getResources().getDimensionPixelSize(R.dimen.letter_tile_size);
            int height = width;
            LetterTileProvider tileProvider = new LetterTileProvider(context);
            // A null name becomes "-" so the tile provider always gets text.
            nameValue = nameValue == null ? "-" : nameValue;
            Bitmap letterTile = tileProvider.getLetterTile(nameValue, nameValue, width, height);
            imageView.setImageBitmap(letterTile);
        } else {
            // Null options fall back to the app's default user display options.
            if (options == null) {
                options = SftyApplication.getDefaultUserDisplayImageOptions();
            }
            ImageLoader.getInstance()
                    .displayImage(imageURL, imageView, options);
        }
    }

    /**
     * Sets a letter tile with provided name to imageView.
     *
     * @param imageView ImageView - imageView to set avatar to
     * @param nameValue String - text value of letter to set as a tile
     */
    public static void displayLetterAvatar(ImageView imageView, String nameValue) {
        Context context = imageView.getContext();
        int width = context.getResources().getDimensionPixelSize(R.dimen.letter_tile_size);
        int height = width;
        LetterTileProvider tileProvider = new LetterTileProvider(context);
        // A null name becomes "-" so the tile provider always gets text.
        nameValue = nameValue == null ? "-" : nameValue;
        Bitmap letterTile = tileProvider.getLetterTile(nameValue, nameValue, width, height);
        imageView.setImageBitmap(letterTile);
    }
}
