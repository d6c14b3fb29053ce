/*
 * Opens the follow-me message screen for a session, passing its id as extra_follow_me_session_id,
 * and leaves the current activity open.
 */
package com.solvedor.com.navigation.event;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.solvedor.com.activity.followme.FollowMeSendMessageActivity;

public class ShowFollowMeSendMessageEvent implements NavigationEvent<FragmentActivity> {

    /**
     * Passed through unchanged; no range check is made here.
     */
    private final int followMeSessionId;

    public ShowFollowMeSendMessageEvent(int followMeSessionId) {
        this.followMeSessionId = followMeSessionId;
    }

    @Override
    public void navigate(FragmentActivity activity) {
        Intent intent = new Intent(activity, FollowMeSendMessageActivity.class);
        intent.putExtra("extra_follow_me_session_id", followMeSessionId);
        activity.startActivity(intent);
    }
}
