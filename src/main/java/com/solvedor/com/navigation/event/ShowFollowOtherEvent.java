/*
 * Opens the follow-others screen for a follow-me session id and can ask it to show the session
 * update message.
 */
package com.solvedor.com.navigation.event;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.solvedor.com.following.FollowOthersActivity;

public class ShowFollowOtherEvent implements NavigationEvent<FragmentActivity> {

    private final boolean displaySessionMessage;
    private final int followMeId;

    public ShowFollowOtherEvent(boolean displaySessionMessage, int followMeId) {
        this.displaySessionMessage = displaySessionMessage;
        this.followMeId = followMeId;
    }

    @Override
    public void navigate(FragmentActivity activity) {
        Intent intent = new Intent(activity, FollowOthersActivity.class);
        intent.putExtra("extra_follow_me_session_id", followMeId);
        // Unlike the refresh-with-fade event, this one sets no extra_finish_on_end_session and
        // does not finish the current activity.
        intent.putExtra("extra_is_show_update_other", displaySessionMessage);
        activity.startActivity(intent);
    }
}
