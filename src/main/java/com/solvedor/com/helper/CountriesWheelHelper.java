/*
 * Adds a button and a country picker dialog to the country holder. Tapping the button opens the
 * dialog. A choice made in the dialog comes back through setCountry, which notifies the listener
 * and then shows the country's title and icon on the button.
 */
package com.solvedor.com.helper;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.solvedor.com.dialog.CountriesDialog;
import com.solvedor.com.models.Country;
import com.solvedor.com.view.CombinedButtonSimple;

public class CountriesWheelHelper extends CountriesHelper {

    private CombinedButtonSimple button;
    private CountriesDialog dialog;
    private boolean clickable = true;

    public CountriesWheelHelper(@NonNull Context context,
                                @Nullable CombinedButtonSimple button,
                                Listener listener) {
        super(context, listener);
        if (button != null) {
            this.button = button;
            // dialog is read when the click happens, so it is already assigned below by the time a
            // tap can arrive.
            this.button.setOnClickListener(view -> {
                // setClickable(false) blocks only taps on the button; showDialog still opens the
                // dialog.
                if (clickable) {
                    dialog.show();
                }
            });
        }

        dialog = new CountriesDialog(context);
        dialog.setListener(this::setCountry);
        // The super constructor already called this override while button was still null, so the
        // button gets its text and image only here. The listener is therefore notified twice
        // during construction.
        setCountry(defaultCountry);
    }

    @Override
    public void setCountry(Country country) {
        super.setCountry(country);

        if (button != null) {
            // A null title or icon URL leaves the button's previous text or image in place.
            if (country.getTitle() != null) {
                button.setText(country.getTitle());
            }
            if (country.getIconUrl() != null) {
                button.setImage(country.getIconUrl());
            }
            button.invalidate();
        }
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public void showDialog() {
        dialog.show();
    }
}
