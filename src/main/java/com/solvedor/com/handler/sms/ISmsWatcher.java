/*
 * Starts SMS retrieval and yields the text of one received message.
 */
package com.solvedor.com.handler.sms;

import io.reactivex.Single;

public interface ISmsWatcher {

    Single<String> startWatchingSms();

}
