/*
 * Lists the homes the user owns so one can be picked or a new one started. Attaching a view clears
 * the use case's home id, then loads homes from the HomesRepository singleton, keeps only those
 * where isOwner is true and shows them on the main thread, with the progress indicator up during
 * the load. Taps go to the use case; the load subscription is disposed on a repeat onViewCreated
 * or on onViewDestroyed.
 */
package com.solvedor.com.linkup.wizard.presenter;

import android.support.annotation.NonNull;

import com.solvedor.com.linkup.wizard.contract.HomesListContract;
import com.solvedor.com.models.Home;
import com.solvedor.com.storage.repositories.HomesRepository;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

public class HomesListPresenter
        extends BaseLinkupWizardPresenter<HomesListContract.View, HomesListContract.UseCase>
        implements HomesListContract.Presenter {

    private Disposable homesListDisposable;

    public HomesListPresenter(@NonNull HomesListContract.UseCase useCase) {
        super(useCase);
    }

    @Override
    public void onViewCreated(HomesListContract.View view) {
        this.view = view;

        // Any earlier home choice is cleared each time the list is shown.
        if (useCase != null) {
            useCase.clearHomeId();
        }

        if (homesListDisposable != null) {
            homesListDisposable.dispose();
        }

        homesListDisposable = HomesRepository.getInstance()
                .getHomes()
                .doOnSubscribe(disposable -> {
                    if (this.view != null) {
                        this.view.displayProgressIndicator();
                    }
                })
                .doOnEvent((homes, throwable) -> {
                    if (this.view != null) {
                        this.view.hideProgressIndicator();
                    }
                })
                .flatMap(homes -> Observable.fromIterable(homes)
                        .filter(Home::isOwner)
                        .toList())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(homes -> {
                    if (this.view != null) {
                        this.view.displayHomesList(homes);
                    }
                }, throwable -> {
                    // On error the indicator is hidden again and the list is left as it was.
                    if (this.view != null) {
                        this.view.hideProgressIndicator();
                    }
                });
    }

    @Override
    public void onNewHomeButtonClick() {
        if (useCase != null) {
            useCase.onNewHomeButtonClick();
        }
    }

    @Override
    public void onHomeSelected(int position) {
        if (useCase != null) {
            useCase.onHomeSelected(position);
        }
    }

    @Override
    public void onViewDestroyed() {
        super.onViewDestroyed();

        if (homesListDisposable != null) {
            homesListDisposable.dispose();
        }
    }
}
