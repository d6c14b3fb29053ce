/*
 * Binds a home card that shows its title and one action button, chosen by whether the home is
 * available.
 */
package com.solvedor.com.sftynow.cardholder;

import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.solvedor.com.R;
import com.solvedor.com.sftynow.cards.SftyNowCardHome;
import com.solvedor.com.view.AppCompatButtonCustom;

public class SftyNowHomeHolder extends SftyNowCardHolder<SftyNowCardHome> {

    private View.OnClickListener buttonListener;
    private AppCompatButtonCustom buttonGoThere;
    private AppCompatButtonCustom buttonOnlyAlerts;
    private AppCompatTextView homeName;

    public SftyNowHomeHolder(View itemView) {
        // Uses the constructor without a string DAO; the title text is set directly from the item.
        super(itemView);
        buttonGoThere = itemView.findViewById(R.id.button_go_there);
        buttonOnlyAlerts = itemView.findViewById(R.id.button_only_alerts);
        homeName = itemView.findViewById(R.id.home_name);
    }

    @Override
    public void onBindToAdapter(SftyNowCardHome item, int position) {
        if (position != RecyclerView.NO_POSITION) {
            homeName.setText(item.getTitle());
            // Exactly one of the two buttons is shown and carries buttonListener. The hidden one
            // loses its listener, so a reused holder keeps no stale click target.
            if (item.isAvailable()) {
                buttonOnlyAlerts.setVisibility(View.GONE);
                buttonOnlyAlerts.setOnClickListener(null);
                buttonGoThere.setVisibility(View.VISIBLE);
                buttonGoThere.setOnClickListener(buttonListener);
            } else {
                buttonGoThere.setVisibility(View.GONE);
                buttonGoThere.setOnClickListener(null);
                buttonOnlyAlerts.setVisibility(View.VISIBLE);
                buttonOnlyAlerts.setOnClickListener(buttonListener);
            }
        }
    }

    /**
     * Applies only from the next bind, because the listener is copied onto a button only in
     * onBindToAdapter.
     */
    public void setButtonListener(View.OnClickListener buttonListener) {
        this.buttonListener = buttonListener;
    }
}
