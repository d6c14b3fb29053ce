/*
 * Draws a round avatar, or failing that a centred white name, on top of what the base ImageView
 * draws. Callers store the bitmap and name through the setters. Each draw pass uses the avatar
 * when it is non-null, the name only when the avatar is null, and adds nothing when both are null.
 */
package com.solvedor.com.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.solvedor.com.R;

/**
 * This ImageView implementation is used to draw user avatar instead of
 * placeholder image
 *
 * @see Bitmap
 * @see ImageView
 */
public class UserPositionImageView extends ImageView {
    /**
     * Pixels added to the text baseline, which is first placed a quarter of the view height above
     * the centre.
     */
    private static final int TEXT_TOP_PADDING = 5;

    private Bitmap userAvatar;

    private String userName;

    public UserPositionImageView(final Context context) {
        super(context);
    }

    public UserPositionImageView(final Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UserPositionImageView(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void draw(final Canvas canvas) {
        super.draw(canvas);

        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        if (userAvatar != null) {
            // draw user's avatar
            setImageResource(R.drawable.pin);

            final Paint paint = new Paint();
            paint.setAntiAlias(true);

            final int size = canvas.getWidth();
            // minSize is the smaller canvas side, so the avatar is scaled into a square; a 100x80
            // canvas gives 80.
            int minSize = canvas.getHeight() < size ? canvas.getHeight() : size;
            paint.setShader(new BitmapShader(Bitmap.createScaledBitmap(userAvatar, minSize, minSize, false),
                    Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            // For minSize 80 the circle is centred at (40,40) with radius 78/2 - 5 = 34, by
            // integer division.
            canvas.drawCircle(minSize / 2, minSize / 2, (minSize - 2) / 2 - 5, paint);

        } else if (userName != null) {
            // draw user's name instead of avatar
            setImageResource(R.drawable.pin_default);

            Paint p = new Paint();
            p.setColor(Color.WHITE);
            p.setStyle(Paint.Style.FILL);
            p.setTextSize(28);
            // Half the measured text width is taken from the centre x so the name is centred
            // horizontally.
            float widthText = p.measureText(userName);
            canvas.drawText(userName, width / 2 - widthText / 2, height / 2 - height / 4 + TEXT_TOP_PADDING, p);
        }
    }

    /**
     * Nothing here redraws the view; the new values appear on the next draw pass.
     */
    public void setUserData(Bitmap userAvatar, String userName) {
        this.userAvatar = userAvatar;
        this.userName = userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserAvatar(Bitmap userAvatar) {
        this.userAvatar = userAvatar;
    }
}
