/*
 * Presents the countries from CountryDao in a wheel showing three rows, and reports the country
 * under the wheel when OK is tapped. The list is loaded once in the constructor. initView inflates
 * the layout and wires the wheel and button, using context, abstractWheel, currentItemNum and
 * dialog inherited from BaseWheelDialog.
 */
package com.solvedor.com.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.solvedor.com.R;
import com.solvedor.com.db.dao.CountryDao;
import com.solvedor.com.models.Country;
import com.solvedor.com.view.adapter.CountryAdapter;

import java.util.List;

/**
 * Opens dialog window to choose country
 */
public class CountriesDialog extends BaseWheelDialog {

    private List<Country> countries;
    private CountriesDialogListener listener;

    public CountriesDialog(Context context) {
        super(context);
        countries = new CountryDao(context).getAll();
    }

    @Override
    public View initView() {
        View view = View.inflate(context, R.layout.alert_countries, null);
        abstractWheel = view.findViewById(R.id.alert_countries_flag);
        abstractWheel.setVisibleItems(3);
        abstractWheel.setViewAdapter(new CountryAdapter(context));

        ((Button) view.findViewById(R.id.alert_countries_button_ok)).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The wheel position indexes countries directly, so CountryAdapter must
                        // list countries in the same order as the DAO.
                        currentItemNum = abstractWheel.getCurrentItem();
                        if (listener != null) {
                            listener.onCountryChanged(countries.get(currentItemNum));
                        }
                        // The dialog closes after the listener runs, and also when no listener is
                        // set.
                        dialog.dismiss();
                    }
                });

        return view;
    }

    /**
     * @param listener for processing user's response
     */
    public void setListener(CountriesDialogListener listener) {
        this.listener = listener;
    }

    public interface CountriesDialogListener {
        void onCountryChanged(Country country);
    }
}
