/*
 * Contract for a timer that is started as an Observable and stopped explicitly.
 */
package com.solvedor.com.handler;

import io.reactivex.Observable;

public interface ITimer<T> {
    Observable<T> startTimer();

    void stopTimer();
}
