/*
 * Checks a typed gateway serial number against the length given to the constructor and passes it
 * to the use case only if it passes every check, otherwise showing the matching warning.
 */
package com.solvedor.com.linkup.wizard.presenter;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.solvedor.com.linkup.wizard.contract.GatewaySerialNumberContract;

import java.util.regex.Pattern;

public class GatewaySerialNumberPresenter extends
        BaseLinkupWizardPresenter<GatewaySerialNumberContract.View, GatewaySerialNumberContract.UseCase>
        implements GatewaySerialNumberContract.Presenter {

    private static final String TEMPLATE_FOR_COMPARISON = "\\s+";
    private int serialNumberLength;

    public GatewaySerialNumberPresenter(@NonNull GatewaySerialNumberContract.UseCase useCase,
            int maxSerialNumberLength) {
        super(useCase);

        this.serialNumberLength = maxSerialNumberLength;
    }

    @Override
    public void onViewCreated(GatewaySerialNumberContract.View view) {
        this.view = view;
        // The view is told the required length as soon as it is attached.
        this.view.setSerialNumberLength(serialNumberLength);
    }

    @Override
    public void onGatewaySerialNumberSelected(String gatewaySerialNumber) {
        if (TextUtils.isEmpty(gatewaySerialNumber)) {
            if (view != null) {
                view.displayEmptySerialNumberWarning();
            }
        } else if (gatewaySerialNumber.length() != serialNumberLength) {
            if (view != null) {
                view.displayShotSerialNumberWarning();
            }
        } else if (Pattern.compile(TEMPLATE_FOR_COMPARISON)
                .matcher(gatewaySerialNumber)
                .matches()) {
            if (view != null) {
                view.displayEmptySerialNumberWarning();
            }
        } else if (useCase != null) {
            useCase.onGatewaySerialNumberSelected(gatewaySerialNumber);
        }
    }
}
