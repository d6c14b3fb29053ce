package com.solvedor.com.mvp;

/**
 * Contract for presenters, that support view attach.
 *
 * @param <V> View type.
 */
public interface IBasePresenter<V extends IBaseView> {

    /**
     * Attach view to presenter.
     *
     * @param view View to be attached.
     */
    void attachView(V view);

    /**
     * Detach previously attached view from presenter.
     */
    void detachView();
}
