/*
 * Host callbacks for accepting or ignoring a follow invitation, keyed by an int position.
 */
package com.solvedor.com.sftynow;

public interface SftyNowFollowOtherHandler {

    void onAcceptClick(int position);

    void onIgnoreClick(int position);
}
