package com.solvedor.com.linkup.installer.presenter;

import com.solvedor.com.linkup.installer.InstallerData;
import com.solvedor.com.linkup.installer.fragment.InstallerLinkupView;
import com.solvedor.com.linkup.wizard.presenter.LinkupWizardPresenter;

import io.reactivex.Single;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Class BaseInstallerPresenter.
 *
 * @param <V> the type parameter
 */
public abstract class BaseInstallerPresenter<V extends InstallerLinkupView> implements LinkupWizardPresenter<V> {

    /**
     * The View.
     */
    protected V view;

    /**
     * The Installer data.
     */
    protected final InstallerData data;

    /**
     * Holds every subscription passed to addDisposable. It is disposed and set to null in
     * onViewDestroyed.
     */
    private CompositeDisposable disposables;

    /**
     * Instantiates a new Base installer presenter.
     *
     * @param view the view
     * @param data the Installer data
     */
    public BaseInstallerPresenter(V view, InstallerData data) {
        this.view = view;
        this.data = data;
        disposables = new CompositeDisposable();
    }

    @Override
    public void onViewCreated(V view) {
        this.view = view;
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
        // Runs each time a view is created, so each screen resets its part of the shared
        // InstallerData when it is shown again.
        clearInstallerData();
    }

    @Override
    public void onViewDestroyed() {
        // The view is cleared before disposing, so the progress-hiding callbacks that disposal
        // triggers skip the view instead of calling into one being destroyed.
        view = null;
        if (disposables != null) {
            disposables.dispose();
            disposables = null;
        }
    }

    @Override
    public void displayProgressIndicator() {
        if (view != null) {
            view.displayProgressIndicator();
        }
    }

    @Override
    public void hideProgressIndicator() {
        if (view != null) {
            view.hideProgressIndicator();
        }
    }

    /**
     * Removes a rx disposable
     *
     * @param disposable an {@link Disposable}.
     */
    protected void removeDisposable(Disposable disposable) {
        // Subclass disposable fields are null until their first request, so a first-time remove
        // does nothing.
        if (disposable != null) {
            disposables.remove(disposable);
        }
    }

    /**
     * Adds a rx disposable
     *
     * @param disposable an {@link Disposable}.
     */
    protected void addDisposable(Disposable disposable) {
        if (disposable != null) {
            disposables.add(disposable);
        }
    }

    /**
     * Clear Installer data.
     */
    public abstract void clearInstallerData();

    /**
     * On server response error.
     *
     * @param throwable {@link Throwable}.
     */
    protected void onServerResponseError(Throwable throwable) {
        if (view != null) {
            view.onServerResponseError(throwable);
        }
    }

    /**
     * Displays a progressbar and hides it after completion or dispose
     *
     * @param single {@link Single} to observe
     * @param <T>    {@link Single} generic type
     * @return {@link Single} with progress handled
     */
    protected <T> Single<T> handleProgressIndicator(Single<T> single) {
        // Shows progress on subscribe. It hides progress on success or error through doOnEvent,
        // and on cancellation through doOnDispose, so the indicator cannot stay visible.
        return single
                .doOnSubscribe(disposable -> displayProgressIndicator())
                .doOnEvent((t, throwable) -> hideProgressIndicator())
                .doOnDispose(this::hideProgressIndicator);
    }
}
