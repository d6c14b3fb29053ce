/*
 * Shows bitmap content through RoundedAvatarDrawable. Bitmap drawables, bitmaps and images loaded
 * from a URI are wrapped before they reach ImageView, while other drawables and null pass through
 * unchanged.
 */
package com.solvedor.com.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.solvedor.com.drawable.RoundedAvatarDrawable;

import java.io.FileNotFoundException;
import java.io.IOException;

public class RoundedImageView extends ImageView {
    protected Context context;
    protected Paint paint;

    public RoundedImageView(Context context) {
        super(context);
        init(context);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        paint = new Paint();
        this.context = context;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // Only bitmap-backed drawables are wrapped; a BitmapDrawable whose bitmap is null takes
        // the plain path.
        if (drawable != null && drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            super.setImageDrawable(new RoundedAvatarDrawable(((BitmapDrawable) drawable).getBitmap()));
        } else {
            super.setImageDrawable(drawable);
        }
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            super.setImageBitmap(bitmap);
        } else {
            // Calls the superclass's setImageDrawable directly, skipping this class's override,
            // since the bitmap is already wrapped.
            super.setImageDrawable(new RoundedAvatarDrawable(bitmap));
        }
    }

    @Override
    public void setImageURI(Uri uri) {
        // The superclass loads the URI first; the bitmap is then loaded again through the media
        // store and wrapped, replacing that image. A null URI stops after the superclass call.
        super.setImageURI(uri);
        if (uri == null) {
            return;
        }
        try {
            setImageBitmap(MediaStore.Images.Media.getBitmap(context.getContentResolver(), uri));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
