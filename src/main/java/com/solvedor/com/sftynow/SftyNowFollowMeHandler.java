/*
 * Host callbacks for the follow-me card's clicks, plus its optional session stream.
 */
package com.solvedor.com.sftynow;

import io.reactivex.subjects.BehaviorSubject;

public interface SftyNowFollowMeHandler {

    void onMapClick();

    void onFollowMeButtonClick();

    BehaviorSubject<String> getObservable();
}
