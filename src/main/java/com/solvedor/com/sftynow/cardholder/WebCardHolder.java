/*
 * Binds a content card with an optional title, subtitle, body, action button, close control and
 * remote top image. Text fields from the card are resolved through getAppString, and each text
 * view is hidden when its resolved text is empty. The button listener, close listener and image
 * display options are read during binding, so their setters must run before onBindToAdapter to
 * take effect. showCloseProgress and hideCloseProgress swap the close icon and a spinner.
 */
package com.solvedor.com.sftynow.cardholder;

import android.graphics.Bitmap;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.solvedor.com.R;
import com.solvedor.com.db.dao.LocalizedStringDao;
import com.solvedor.com.sftynow.cards.SftyNowCard;

public class WebCardHolder extends SftyNowCardHolder<SftyNowCard> {

    private DisplayImageOptions displayOptions;
    private View.OnClickListener buttonListener;
    private View.OnClickListener closeCardListener;

    private AppCompatButton button;
    private AppCompatTextView title;
    private AppCompatTextView subtitle;
    private AppCompatTextView description;
    private AppCompatImageView topImage;
    private AppCompatImageView closeButton;
    private FrameLayout closeContainer;
    private ProgressBar closeProgress;

    public WebCardHolder(View itemView, LocalizedStringDao appStrings) {
        super(itemView, appStrings);
        button = itemView.findViewById(R.id.button);
        topImage = itemView.findViewById(R.id.top_image);
        closeButton = itemView.findViewById(R.id.close_button);
        closeContainer = itemView.findViewById(R.id.close_container);
        closeProgress = itemView.findViewById(R.id.close_progress);
        description = itemView.findViewById(R.id.description);
        subtitle = itemView.findViewById(R.id.subtitle);
        title = itemView.findViewById(R.id.title);
    }

    @Override
    public void onBindToAdapter(SftyNowCard item, int position) {
        // Each card field is used as a lookup key, so without a DAO the raw field value is shown.
        String title = getAppString(item.getTitle());
        String subtitle = getAppString(item.getSubtitle());
        String description = getAppString(item.getBody());
        String btn = getAppString(item.getButton());

        this.description.setText(description);
        this.description.setVisibility(TextUtils.isEmpty(description) ? View.GONE : View.VISIBLE);
        this.subtitle.setText(subtitle);
        this.subtitle.setVisibility(TextUtils.isEmpty(subtitle) ? View.GONE : View.VISIBLE);
        this.title.setText(title);
        this.title.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);

        //Show button if text and link available
        if (TextUtils.isEmpty(btn) || TextUtils.isEmpty(item.getLink())) {
            button.setVisibility(View.GONE);
            // The text is cleared so a reused holder does not keep the previous label. The link is
            // only checked for presence here; handling the click is left to buttonListener.
            button.setText(null);
        } else {
            button.setVisibility(View.VISIBLE);
            button.setText(btn);
            button.setOnClickListener(buttonListener);
        }

        closeContainer.setVisibility(item.isCanBeClosed() ? View.VISIBLE : View.GONE);
        // The listener is set only for closable cards; otherwise the container is hidden and any
        // earlier listener stays attached.
        if (item.isCanBeClosed()) closeContainer.setOnClickListener(closeCardListener);

        // With no image URL, the drawable is cleared and the view hidden. Otherwise the current
        // visibility stays until the listener reports completion (shown) or failure or
        // cancellation (hidden).
        if (TextUtils.isEmpty(item.getImage())) {
            topImage.setImageDrawable(null);
            topImage.setVisibility(View.GONE);
        } else {
            ImageLoader.getInstance().displayImage(item.getImage(), topImage, displayOptions, imageLoadingListener());
        }
    }

    /**
     * A new listener is made on each bind and toggles topImage rather than the view passed in; the
     * start of loading changes nothing.
     */
    private ImageLoadingListener imageLoadingListener() {
        return new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                topImage.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                topImage.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                topImage.setVisibility(View.GONE);
            }
        };
    }

    public void setCloseCardListener(View.OnClickListener closeCardListener) {
        this.closeCardListener = closeCardListener;
    }

    public void setDisplayOptions(DisplayImageOptions options) {
        this.displayOptions = options;
    }

    public void setButtonListener(View.OnClickListener listener) {
        this.buttonListener = listener;
    }

    /**
     * Hides the close icon and shows the spinner in its place; hideCloseProgress reverses this.
     */
    public void showCloseProgress() {
        closeButton.setVisibility(View.GONE);
        closeProgress.setVisibility(View.VISIBLE);
    }

    public void hideCloseProgress() {
        closeButton.setVisibility(View.VISIBLE);
        closeProgress.setVisibility(View.GONE);
    }
}
