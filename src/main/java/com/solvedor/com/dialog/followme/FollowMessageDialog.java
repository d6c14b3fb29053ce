/*
 * Shows a message from a followed person, with their avatar and name plus an optional picture and
 * text. refresh fills in or hides the picture and the text and keeps both values. show opens the
 * dialog only when at least one of them is non-empty and the dialog is not already open, so
 * refresh has to be called before show.
 */
package com.solvedor.com.dialog.followme;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.solvedor.com.R;
import com.solvedor.com.helper.AvatarUtils;
import com.solvedor.com.models.interfaces.Avatar;

public class FollowMessageDialog extends BaseFollowMeDialog {

    private TextView textViewMessage;
    private ImageView imageViewIcon;

    private String image;
    private String message;

    public FollowMessageDialog(Activity activity, Avatar avatar, String fullName) {
        super(activity);

        ImageView imageViewUserAvatar = view.findViewById(R.id.dialog_follow_message_iv_avatar);
        TextView tvName = view.findViewById(R.id.dialog_follow_message_tv_name);

        AvatarUtils.displayAvatar(avatar.hasAvatar(), avatar.getAvatarUrl(), imageViewUserAvatar, fullName);
        tvName.setText(fullName);

        imageViewIcon = view.findViewById(R.id.dialog_follow_message_iv_image);
        textViewMessage = view.findViewById(R.id.dialog_follow_message_tv_message);

        // Calls dismiss() directly, which has the same effect as the base class's shared listener.
        view.findViewById(R.id.dialog_follow_message_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setPixateStyle(view.findViewById(R.id.dialog_follow_message_btn));
        init(view);
    }

    public void show() {
        // Null and empty strings both count as absent, and the isShowing check keeps a repeated
        // show from reopening an open dialog.
        if((!TextUtils.isEmpty(image) || !TextUtils.isEmpty(message)) && !dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Each part is hidden with GONE when its value is empty or null, so the layout collapses
     * around it. The picture is loaded asynchronously through ImageLoader using the base class's
     * placeholder options.
     */
    public void refresh(String image, String message) {
        if(!TextUtils.isEmpty(image)) {
            ImageLoader.getInstance().displayImage(image, imageViewIcon, displayImageOptions);
            imageViewIcon.setVisibility(View.VISIBLE);
        } else {
            imageViewIcon.setVisibility(View.GONE);
        }
        if(!TextUtils.isEmpty(message)) {
            textViewMessage.setText(message);
            textViewMessage.setVisibility(View.VISIBLE);
        } else {
            textViewMessage.setVisibility(View.GONE);
        }
        this.image = image;
        this.message = message;
    }

    @Override
    public int viewLayout() {
        return R.layout.dialog_follow_message;
    }
}
