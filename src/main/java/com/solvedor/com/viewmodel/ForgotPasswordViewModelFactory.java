/*
 * Builds ForgotPasswordViewModel with the restored-view flag passed to this factory's constructor,
 * using the application singleton.
 */
package com.solvedor.com.viewmodel;

import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;
import android.support.annotation.NonNull;

import com.solvedor.com.SftyApplication;

public class ForgotPasswordViewModelFactory extends ViewModelProvider.NewInstanceFactory {

    private final boolean isViewRestored;

    public ForgotPasswordViewModelFactory(boolean isViewRestored) {
        this.isViewRestored = isViewRestored;
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // modelClass is ignored, so this factory only ever yields ForgotPasswordViewModel.
        return (T) new ForgotPasswordViewModel(SftyApplication.getInstance(), isViewRestored);
    }
}
