/*
 * A single navigation action that is applied to a target; the events here take an activity.
 */
package com.solvedor.com.navigation.event;

public interface NavigationEvent<T> {

    void navigate(T data);
}
