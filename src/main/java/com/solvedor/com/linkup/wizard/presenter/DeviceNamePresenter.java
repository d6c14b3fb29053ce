/*
 * Offers default device names and passes the chosen name to the use case. Names given to the
 * constructor are shown directly; otherwise they are loaded through the DeviceNamesProvider, with
 * the progress indicator shown during the load and the result cached by setDefaultNames. A failed
 * load shows an empty list instead of an error. The load subscription is kept so a repeat
 * onViewCreated or onViewDestroyed can dispose it.
 */
package com.solvedor.com.linkup.wizard.presenter;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.solvedor.com.linkup.wizard.contract.DeviceNameContract;

import io.reactivex.Single;
import io.reactivex.disposables.Disposable;

import java.util.Collections;
import java.util.Map;

public class DeviceNamePresenter
        extends BaseLinkupWizardPresenter<DeviceNameContract.View, DeviceNameContract.UseCase>
        implements DeviceNameContract.Presenter {

    private Map<String, String> names;
    private DeviceNamesProvider namesProvider;

    private Disposable defaultNamesDisposable;

    public DeviceNamePresenter(@NonNull DeviceNameContract.UseCase useCase,
                               DeviceNamesProvider namesProvider) {
        super(useCase);
        this.namesProvider = namesProvider;
    }

    public DeviceNamePresenter(@NonNull DeviceNameContract.UseCase useCase,
                               DeviceNamesProvider namesProvider,
                               Map<String, String> names) {
        super(useCase);
        this.names = names;
        this.namesProvider = namesProvider;
    }

    @Override
    public void onViewCreated(DeviceNameContract.View view) {
        this.view = view;
        // Cached names skip the provider; an empty cached map, such as the one a failed load
        // leaves, triggers a new load.
        if (names != null && names.size() > 0) {
            this.view.displayDefaultNames(names);
        } else {
            if (namesProvider != null) {
                // Disposing a load still in flight keeps two loads from updating the view.
                if (defaultNamesDisposable != null) {
                    defaultNamesDisposable.dispose();
                }

                defaultNamesDisposable = namesProvider.getNames()
                        .doOnSubscribe(disposable -> {
                            if (this.view != null) {
                                this.view.displayProgressIndicator();
                            }
                        })
                        .doOnEvent((stringStringMap, throwable) -> {
                            if (this.view != null) {
                                this.view.hideProgressIndicator();
                            }
                        })
                        .doOnDispose(() -> {
                            if (this.view != null) {
                                this.view.hideProgressIndicator();
                            }
                        })
                        .subscribe(this::setDefaultNames, throwable -> {
                            // The error is swallowed and replaced by an empty map, so the view
                            // still receives displayDefaultNames.
                            setDefaultNames(Collections.emptyMap());
                        });
            }
        }
    }

    @Override
    public void onViewDestroyed() {
        // The super call clears the view before the dispose below, so the doOnDispose callback
        // finds view null and leaves it alone.
        super.onViewDestroyed();

        if (defaultNamesDisposable != null) {
            defaultNamesDisposable.dispose();
        }

        namesProvider = null;
    }

    @Override
    public void onInputNameClick() {
        if (view != null) {
            view.displayInputNameDialog();
        }
    }

    @Override
    public void onNameSelected(String deviceName) {
        // Null or empty names are dropped without a warning.
        if (!TextUtils.isEmpty(deviceName) && useCase != null) {
            useCase.onDeviceNameSelected(deviceName);
        }
    }

    @Override
    public void setDefaultNames(Map<String, String> names) {
        this.names = names;

        if (view != null) {
            view.displayDefaultNames(names);
        }
    }

    public interface DeviceNamesProvider {
        Single<Map<String, String>> getNames();
    }
}
