/*
 * Builds ChangePasswordViewModel in the mode passed to this factory's constructor, using the
 * application singleton.
 */
package com.solvedor.com.viewmodel;

import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;
import android.support.annotation.NonNull;

import com.solvedor.com.SftyApplication;

public class ChangePasswordViewModelFactory extends ViewModelProvider.NewInstanceFactory {

    private final boolean isPasswordSet;

    public ChangePasswordViewModelFactory(boolean isPasswordSet) {
        this.isPasswordSet = isPasswordSet;
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // modelClass is ignored, so this factory only ever yields ChangePasswordViewModel.
        return (T)new ChangePasswordViewModel(SftyApplication.getInstance(), isPasswordSet);
    }
}
