package com.solvedor.com.home.views;

/**
 * Base interface for screens that injects presenter
 */
public interface BaseView<T> {
    /**
     * Injects provided presenter
     * @param presenter presenter instance to be injected
     */
    void setPresenter(T presenter);
}
