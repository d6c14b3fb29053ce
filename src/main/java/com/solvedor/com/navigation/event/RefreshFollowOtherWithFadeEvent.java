/*
 * Reopens the follow-others screen for a session in place of the current activity, with a fade
 * transition.
 */
package com.solvedor.com.navigation.event;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.solvedor.com.R;
import com.solvedor.com.following.FollowOthersActivity;

public class RefreshFollowOtherWithFadeEvent implements NavigationEvent<FragmentActivity> {

    private final int sessionId;

    public RefreshFollowOtherWithFadeEvent(int sessionId) {
        this.sessionId = sessionId;
    }

    @Override
    public void navigate(FragmentActivity activity) {
        Intent intent = new Intent(activity, FollowOthersActivity.class);
        intent.putExtra("extra_follow_me_session_id", sessionId);
        // Suppresses the update message and tells the new screen to finish when the session ends.
        intent.putExtra("extra_is_show_update_other", false);
        intent.putExtra("extra_finish_on_end_session", true);
        // overridePendingTransition is called after startActivity so that the fade animations
        // apply to this switch.
        activity.finish();
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }
}
