/*
 * Base for dashboard fragments whose cards grow and shrink with height animations and which
 * receive the current user after each resume. onResume starts a background user lookup, then calls
 * refresh and changeState, and the user arrives later through onUser on the main thread. expand
 * and collapse animate a view's layout height. They also record whether the help-me or follow-me
 * card is open, in static flags that every subclass instance shares.
 */
package com.solvedor.com.fragment.main.dashboard;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.solvedor.com.SftyApplication;
import com.solvedor.com.db.dao.UserDao;
import com.solvedor.com.fragment.BaseAppCompatFragment;
import com.solvedor.com.models.User;

public abstract class ResizableFragment extends BaseAppCompatFragment {

  private static final String TAG = "ResizableFragment";

  protected static final int HELP_ME_CARD_FLAG = 1;
  protected static final int FOLLOW_ME_CARD_FLAG = 2;

  /**
   * Static, so the open state outlives a single fragment and is seen by every subclass. expand
   * sets the flag that matches the card flag and collapse clears it; any other flag value changes
   * neither.
   */
  protected static boolean sIsHelpMeCardOpen;
  protected static boolean sIsFollowMeCardOpen;

  @Override
  public void onResume() {
    super.onResume();
    // onUser is posted to the main looper from this call, so it runs only after onResume returns;
    // refresh and changeState below cannot yet see the fetched user.
    fetchUser();
    refresh();
    changeState();
  }

  public void refresh() {

  }

  public void changeState() {

  }

  public void expand(final View view, final int targetHeight, final int cardFlag) {
    // Measuring at the parent's exact width gives the height the content needs. A negative target
    // measures with an unspecified height so that the wrapped size can be read.
    view.measure(
        View.MeasureSpec.makeMeasureSpec(((View) view.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
        targetHeight < 0
            ? View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            : View.MeasureSpec.makeMeasureSpec(targetHeight, View.MeasureSpec.EXACTLY));
    // A negative target height means the measured height is animated to
    final int targetHeightDp = targetHeight < 0 ? view.getMeasuredHeight() : targetHeight;
    // Starting from zero height while visible makes the first frame look closed instead of jumping
    // to full size.
    view.getLayoutParams().height = 0;
    view.setVisibility(View.VISIBLE);
    Animation a = new Animation() {
      @Override
      protected void applyTransformation(final float interpolatedTime, final Transformation t) {
        // The last frame assigns the target itself, so a negative value such as
        // ViewGroup.LayoutParams.WRAP_CONTENT (-2) becomes the final layout height rather than a
        // fixed pixel size.
        if (interpolatedTime == 1) {
          view.getLayoutParams().height = targetHeight;
        } else {
          view.getLayoutParams().height = (int) (targetHeightDp * interpolatedTime);
        }
        view.requestLayout();
      }

      @Override
      public boolean willChangeBounds() {
        return true;
      }
    };
    // Pixels divided by density is the height in dp, so the animation lasts one millisecond per
    // dp; 300 px at density 2.0 runs for 150 ms.
    a.setDuration((int) (targetHeightDp / SftyApplication.getDeviceDensity()));
    view.startAnimation(a);
    switch (cardFlag) {
      case HELP_ME_CARD_FLAG:
        sIsHelpMeCardOpen = true;
        break;
      case FOLLOW_ME_CARD_FLAG:
        sIsFollowMeCardOpen = true;
        break;
    }
  }

  public void collapse(final View v, final int cardFlag) {
    final int initialHeight = v.getMeasuredHeight();
    Animation a = new Animation() {
      @Override
      protected void applyTransformation(final float interpolatedTime, final Transformation t) {
        if (interpolatedTime == 1) {
          v.setVisibility(View.GONE);
        } else {
          // Height shrinks linearly from the measured height: with 200 px at time 0.25 it is 200 -
          // 50 = 150 px. The final frame hides the view instead.
          v.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
          v.requestLayout();
        }
      }

      @Override
      public boolean willChangeBounds() {
        return true;
      }
    };
    a.setDuration((int) (initialHeight / SftyApplication.getDeviceDensity()));
    v.startAnimation(a);
    switch (cardFlag) {
      case HELP_ME_CARD_FLAG:
        sIsHelpMeCardOpen = false;
        break;
      case FOLLOW_ME_CARD_FLAG:
        sIsFollowMeCardOpen = false;
        break;
    }
  }

  public void onUser(User user) {

  }

  private void fetchUser() {
    new Thread(() -> {
      // The no-argument UserDao is used when the fragment is detached and has no context.
      UserDao userDao = getContext() == null ? new UserDao() : new UserDao(getContext());
      final User userForThread = userDao.getCurrent();
      Handler handler = new Handler(Looper.getMainLooper());
      handler.post(() -> {
        onUser(userForThread);
        if (userForThread == null) {
          Log.e(TAG, "User is NULL");
        }
      });
    }).start();
  }
}
