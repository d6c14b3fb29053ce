/*
 * Asks whether to invite the same people again, in a cancelable alert whose title, message and
 * button labels come from a LocalizedStringDao created in the constructor. show() embeds an empty
 * horizontal LinearLayout as the dialog's custom view and returns it, so the caller can add avatar
 * views after the dialog is on screen. The yes label sits on the negative button and reselect on
 * the neutral one. Each button calls its Listener method, and cancelling the dialog calls neither.
 */
package com.solvedor.com.dialog;

import android.app.Activity;
import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.solvedor.com.R;
import com.solvedor.com.SftyApplication;
import com.solvedor.com.db.dao.LocalizedStringDao;

public class ReInviteDialog extends BaseDialog {

    private LocalizedStringDao stringDao;

    public ReInviteDialog(Context context) {
        stringDao = new LocalizedStringDao(context);
    }

    public View show(Activity context, final Listener listener) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(true);
        builder.setTitle(stringDao.getMessage("invite_same_people"));
        builder.setMessage(stringDao.getMessage("invite_same_people_description"));
        final LinearLayout avatarsLayout = generateLayout(context);
        builder.setView(avatarsLayout);
        builder.setNegativeButton(stringDao.getMessage("button_yes"), (dialog, id) -> {
            if (listener != null) {
                listener.onYesClick();
            }
        });
        builder.setNeutralButton(stringDao.getMessage("reselect"), (dialog, id) -> {
            if (listener != null) {
                listener.onReselectClick();
            }
        });

        sAlertDialog = builder.create();
        sAlertDialog.show();
        // The returned layout is already inside the showing dialog, so children added to it appear
        // there.
        return avatarsLayout;
    }

    /**
     * Builds the empty container: full width, a fixed height and equal margins on all four sides,
     * taken from dimension resources, with its children centred.
     */
    private LinearLayout generateLayout(Activity context) {
        final LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER);
        layout.setBackgroundResource(R.color.transparent);
        final LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        (int) SftyApplication.getResDimension(R.dimen.reinvite_avatar_container_height));
        final int margin = (int) SftyApplication.getResDimension(R.dimen.reinvite_avatar_margin);
        layoutParams.setMargins(margin, margin, margin, margin);
        layout.setLayoutParams(layoutParams);
        layout.requestLayout();
        return layout;
    }

    public interface Listener {
        void onYesClick();

        void onReselectClick();
    }
}
