/*
 * Builds a horizontal, vertically centred row of an ImageView followed by a TextView, both made in
 * code; the setters hand a text, a drawable resource, a URL or a size to those two children.
 */
package com.solvedor.com.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Clickable row of an image followed by a text.
 */
public class CombinedButtonSimple extends LinearLayout {

    private final ImageView mImageView;
    private final TextView mTextView;

    public CombinedButtonSimple(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Clickable, so the row takes touches and shows its pressed state even before a click
        // listener is set.
        setClickable(true);
        mImageView = new ImageView(context);
        mTextView = new TextView(context);
        addView(mImageView);
        addView(mTextView);
    }

    public void setText(String text) {
        mTextView.setText(text);
    }

    public void setImage(int resId) {
        mImageView.setImageResource(resId);
    }

    public void setImage(String url) {
        // Loads through the ImageLoader singleton, which must already be configured; the image
        // appears when the load ends.
        ImageLoader.getInstance().displayImage(url, mImageView);
    }

    public void setImageSize(int width, int height) {
        mImageView.setLayoutParams(new LayoutParams(width, height));
    }
}
