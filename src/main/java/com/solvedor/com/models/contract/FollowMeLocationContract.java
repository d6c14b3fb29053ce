/*
 * Name strings for the follow-me location table; it adds only a colour key to the inherited ones.
 */
package com.solvedor.com.models.contract;

public final class FollowMeLocationContract extends BaseContract {
    public static final String TABLE_NAME = "table_follow_me_location";
    public static final String COLOUR = "colour";

    private FollowMeLocationContract() {
    }
}
