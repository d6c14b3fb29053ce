/*
 * Base class for the follow-me dialogs: it holds the host activity, the inflated content view, the
 * dialog and the image options that subclasses share. The constructor inflates whatever layout the
 * subclass returns from viewLayout(). Subclasses then look up their widgets in `view` and must
 * call init(view) before show, dismiss or the shared button listener are used, because `dialog`
 * stays null until then. The remaining helpers turn Joda dates and decimal coordinates into
 * display strings.
 */
package com.solvedor.com.dialog.followme;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.pixate.freestyle.PixateFreestyle;
import com.solvedor.com.R;
import com.solvedor.com.SftyApplication;
import com.solvedor.com.factory.DateFormatterFactory;

import org.joda.time.DateTime;

public abstract class BaseFollowMeDialog {

    protected Activity activity;
    protected Dialog dialog;
    protected View view;
    protected DisplayImageOptions displayImageOptions;

    /**
     * viewLayout() is called here, from the base constructor, before any subclass field
     * initialisers have run, so overrides must return a constant and must not read instance state.
     */
    public BaseFollowMeDialog(Activity activity) {
        this.activity = activity;
        this.view = View.inflate(activity, viewLayout(), null);

        Drawable emptyUser = SftyApplication.getResDrawable(R.drawable.user_pic_empty);

        // The same empty-user picture is shown while loading, when the URI is empty and when
        // loading fails, and results are cached in memory and on disk.
        this.displayImageOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(emptyUser)
                .showImageOnFail(emptyUser)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnLoading(emptyUser)
                .build();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    /**
     * Creates the dialog with no title, a transparent background, no dimming, device width and
     * centered gravity, then sets the inflated view as its content.
     */
    protected void init(View view) {
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = SftyApplication.getDeviceWidth();
        lp.gravity = Gravity.CENTER;
        dialog.setContentView(view);
    }

    protected String getFormattedDateString(DateTime date) {
        return DateFormatterFactory.getInstance().getFollowCoordinatesDateFormatter().print(date);
    }

    protected String getFormattedCoordinatesString(double latitude, double longitude) {
        // Each value is converted separately and the two are joined as "<lat>N <lon>E", for
        // example "48°51'30"N 2°17'40"E" when the unit strings are degree, minute and second
        // marks.
        return String.format("%sN %sE", convertCoordinateToString(latitude),
                convertCoordinateToString(longitude));
    }

    protected String convertCoordinateToString(double value) {
        // FORMAT_SECONDS yields "deg:min:sec" with fractional seconds, e.g. 48.8584 becomes
        // "48:51:30.24" (0.8584 × 60 = 51.504 min, 0.504 × 60 = 30.24 s). The seconds are cut at
        // "." or "," so only whole seconds remain, giving 48, 51 and 30 with the unit strings
        // between them.
        String decimal = Location.convert(value, Location.FORMAT_SECONDS);
        String[] degMinSec = decimal.split(":");
        StringBuilder sb = new StringBuilder();
        try {
            sb.append(degMinSec[0]).append(SftyApplication.getResString(R.string.fragment_follow_me_deg))
                    .append(degMinSec[1]).append(SftyApplication.getResString(R.string.fragment_follow_me_min))
                    .append(degMinSec[2].contains(".") ? degMinSec[2].split("\\.")[0] : degMinSec[2].split(",")[0])
                    .append(SftyApplication.getResString(R.string.fragment_follow_me_sec));
            return sb.toString();
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
            return "";
        }
    }

    public void setPixateStyle(View viewById) {
        PixateFreestyle.setStyleClass(viewById, "DialogOkButton");
    }

    public abstract int viewLayout();

    /**
     * Shared by subclasses for their OK buttons; it only dismisses, so init must have created
     * `dialog` first.
     */
    protected View.OnClickListener buttonListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            dialog.dismiss();
        }
    };
}
