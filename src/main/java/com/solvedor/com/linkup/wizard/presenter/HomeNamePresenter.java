/*
 * Suggests a home name built from a localized template and checks the name the user enters before
 * handing it to the use case. The first constructor fills in only the current user's last name;
 * the other two use a template that also takes an apartment number, from an MduInvite or from
 * explicit arguments. The suggestion is fixed at construction and given to the view in
 * onViewCreated.
 */
package com.solvedor.com.linkup.wizard.presenter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.solvedor.com.db.dao.LocalizedStringDao;
import com.solvedor.com.db.dao.UserDao;
import com.solvedor.com.linkup.wizard.contract.HomeNameContract;
import com.solvedor.com.models.MduInvite;

import java.util.regex.Pattern;

public class HomeNamePresenter extends
        BaseLinkupWizardPresenter<HomeNameContract.View, HomeNameContract.UseCase>
        implements HomeNameContract.Presenter {

    private static final String LAST_NAME_PLACEHOLDER = "__LASTNAME__";
    private static final String DIGIT_PLACEHOLDER = "__APARTMENTNUMBER__";
    private static final String TEMPLATE_FOR_COMPARISON = "\\s+";

    private final String homeName;

    public HomeNamePresenter(@NonNull HomeNameContract.UseCase homeNameUseCase, Context context) {
        super(homeNameUseCase);

        // Only LAST_NAME_PLACEHOLDER is replaced here, with the last name of the current user read
        // from UserDao.
        homeName = new LocalizedStringDao(context).getMessage("linkup_wizard_namehome_suggestedname_nomdu")
                .replace(LAST_NAME_PLACEHOLDER, new UserDao(context).getCurrent().getLastName());
    }

    public HomeNamePresenter(@NonNull HomeNameContract.UseCase homeNameUseCase, Context context,
                             MduInvite mduInvite) {
        super(homeNameUseCase);

        homeName = new LocalizedStringDao(context).getMessage("linkup_wizard_namehome_suggestedname")
                .replace(LAST_NAME_PLACEHOLDER, new UserDao(context).getCurrent().getLastName())
                .replace(DIGIT_PLACEHOLDER, mduInvite.getApartmentNumber());
    }

    public HomeNamePresenter(@NonNull HomeNameContract.UseCase homeNameUseCase, Context context,
                             String digit, String lastName) {
        super(homeNameUseCase);

        // Both values come from the caller, so no stored user is read.
        homeName = new LocalizedStringDao(context).getMessage("linkup_wizard_namehome_suggestedname")
                .replace(LAST_NAME_PLACEHOLDER, lastName)
                .replace(DIGIT_PLACEHOLDER, digit);
    }

    @Override
    public void onViewCreated(HomeNameContract.View view) {
        this.view = view;

        this.view.setDefaultHomeName(homeName);
    }

    @Override
    public void onHomeNameSelected(String homeName) {
        // An empty name and a whitespace-only one such as "   " both get the empty-name warning; a
        // name with any other character is passed on as typed, surrounding spaces included.
        if (TextUtils.isEmpty(homeName)) {
            if (view != null) {
                view.displayEmptyHomeNameWarning();
            }
        } else if (Pattern.compile(TEMPLATE_FOR_COMPARISON)
                .matcher(homeName).matches()) {
            if (view != null) {
                view.displayEmptyHomeNameWarning();
            }
        } else if (useCase != null) {
            useCase.onHomeNameSelected(homeName);
        }
    }
}
