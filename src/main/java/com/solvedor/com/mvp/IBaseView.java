package com.solvedor.com.mvp;

import com.solvedor.com.navigation.event.NavigationEvent;

/**
 * Base contract for views, allowing setting presenter and showing progress bar.
 *
 * @param <P> type of Associated {@link IBasePresenter}
 */
public interface IBaseView<P extends IBasePresenter> {

    /**
     * Set presenter to view. Facilitate interaction between view and presenter.
     *
     * @param presenter associated presenter
     */
    void setPresenter(P presenter);

    /**
     * Shows or hides the loading indicator, separate from the progress indicator.
     */
    void setLoadingIndicatorVisibility(boolean visibility);

    /**
     * Show or hide the progress indicator
     *
     * @param visibility boolean value
     */
    void setProgressIndicatorVisibility(boolean visibility);

    /**
     * Called with the error when a server request fails.
     */
    void onServerResponseError(Throwable throwable);

    void navigate(NavigationEvent event);

    void displayWarning(String key);
}
