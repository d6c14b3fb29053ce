/*
 * Declares the start and finish calls of a linkup wizard use case, plus static helpers used by
 * such wizards: fixed requirement lists for sense and gateway devices, and a server check of
 * whether a device token is already registered. The lists are built fresh on each call from
 * localized strings and font icon codes. The check adds progress indicator callbacks to the server
 * call and delivers its result on the main thread.
 */
package com.solvedor.com.linkup.wizard.usecase;

import android.content.Context;

import com.solvedor.com.R;
import com.solvedor.com.db.dao.LocalizedStringDao;
import com.solvedor.com.linkup.wizard.LinkupRequirement;
import com.solvedor.com.linkup.wizard.presenter.LinkupWizardPresenter;
import com.solvedor.com.models.Imp;
import com.solvedor.com.service.retrofit.helper.ImpWebHelper;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

public interface LinkupUseCase {

    void startLinkupWizard();

    void finishLinkupWizard();

    /**
     * @param context UI context
     * @return {@link List} of sense device linkup requirements
     */
    static List<LinkupRequirement> senseRequirements(Context context) {
        // Three entries in display order: batteries, Wi-Fi connection, and Wi-Fi password; texts
        // are looked up by key in LocalizedStringDao and icons come from string resources.
        List<LinkupRequirement> requirements = new ArrayList<>();
        LocalizedStringDao stringsDao = new LocalizedStringDao(context);
        String iconCode = context.getString(R.string.font_icon_code_battery_charging_full);
        String text = stringsDao.getMessage("linkup_wizard_req_batteries_not_inserted");
        requirements.add(new LinkupRequirement(iconCode, text));

        iconCode = context.getString(R.string.font_icon_code_wifi_full);
        text = stringsDao.getMessage("linkup_wizard_req_connected_to_wifi");
        // Only the Wi-Fi entry carries a reminder, passed as the third constructor argument.
        String reminderMsg = stringsDao.getMessage("linkup_wizard_req_5g_not_supported_reminder");
        requirements.add(new LinkupRequirement(iconCode, text, reminderMsg));

        iconCode = context.getString(R.string.font_icon_code_lock);
        text = stringsDao.getMessage("linkup_wizard_req_have_wifi_pass");
        requirements.add(new LinkupRequirement(iconCode, text));
        return requirements;
    }

    /**
     * @param context UI context
     * @return {@link List} of gateway device linkup requirements
     */
    static List<LinkupRequirement> gatewayRequirements(Context context) {
        // Uses the same three icons as the sense list but adds no reminder, and its lookup keys
        // are full sentences.
        List<LinkupRequirement> requirements = new ArrayList<>();
        LocalizedStringDao stringsDao = new LocalizedStringDao(context);
        String iconCode = context.getString(R.string.font_icon_code_battery_charging_full);
        String text = stringsDao.getMessage("Make sure your gateway is powered on");
        requirements.add(new LinkupRequirement(iconCode, text));

        iconCode = context.getString(R.string.font_icon_code_wifi_full);
        text = stringsDao.getMessage("Your phone is connected to a WiFi Network ");
        requirements.add(new LinkupRequirement(iconCode, text));

        iconCode = context.getString(R.string.font_icon_code_lock);
        text = stringsDao.getMessage("You have the correct password for yout WiFi Network");
        requirements.add(new LinkupRequirement(iconCode, text));

        return requirements;
    }

    /**
     * Checks if device with such token already in the network
     * @param deviceToken sense device unique token
     * @param presenter {@link LinkupWizardPresenter} to show progress indicator
     * @return null if server does not have such token registered. Imp object otherwise
     */
    static Single<Imp> checkDeviceToken(String deviceToken, LinkupWizardPresenter presenter) {
        // The presenter's progress indicator shows on subscribe and hides on either outcome
        // through doOnEvent; observeOn then delivers the Imp or the error on the main thread,
        // where CreateSenseUseCase changes screens.
        return ImpWebHelper.checkImpAfterLinkupRx(deviceToken)
                .doOnSubscribe(disposable -> presenter.displayProgressIndicator())
                .doOnEvent((imp, throwable) -> presenter.hideProgressIndicator())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
