/*
 * Fetches the homes with their FAM state from the server, shows each home as a row with a switch,
 * and sends each toggle back through HomeWebHelper. Replies arrive in onResponse, keyed by request
 * code. The list reply builds a new adapter. The update reply may carry terms; in that case
 * FamAgreementActivity opens for the home kept in mPendingHomeId. When that screen returns with
 * REQUEST_FAM_ACTIVATION, the list is fetched again.
 */
package com.solvedor.com.activity.settings;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.solvedor.com.IntentConstants;
import com.solvedor.com.R;
import com.solvedor.com.activity.BaseAppCompatActivity;
import com.solvedor.com.models.HomeFam;
import com.solvedor.com.service.retrofit.WebServiceConstants;
import com.solvedor.com.service.retrofit.helper.HomeWebHelper;
import com.solvedor.com.service.retrofit.response.FamAgreementResponse;
import com.solvedor.com.service.retrofit.response.FamHomeListResponse;
import com.solvedor.com.view.adapter.SettingsAdapter;

import java.util.List;

/**
 * Fast activation mode (FAM) per home: one switch for each home the server lists. Turning it on
 * may first need the home's services terms accepted in FamAgreementActivity.
 */
public class FastActivationModeActivity extends BaseAppCompatActivity {

    private RecyclerView mRecyclerView;
    /**
     * Id of the home whose switch was toggled last; the agreement screen gets its home id from
     * here, not from the reply, so a second toggle before the first reply replaces it.
     */
    private int mPendingHomeId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fast_activation_mode);
        initToolbar(R.id.toolbar_main_material_layout, getAppString("st_fam_title"));
        displayHomeButtonInActionBar();

        mRecyclerView = findViewById(R.id.activity_fast_activation_mode_recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        fetchHomes();
    }

    /**
     * Shows the blocking progress dialog; the KEY_ON_FAM_HOME_LIST reply dismisses it.
     */
    private void fetchHomes() {
        showProgressDialog();
        HomeWebHelper.fetchFamHomeList();
    }

    @Override
    public void onResponse(int requestCode, Bundle data) {
        super.onResponse(requestCode, data);
        switch (requestCode) {
            case WebServiceConstants.KEY_ON_FAM_HOME_LIST: {
                dismissProgressDialog();
                FamHomeListResponse response = (FamHomeListResponse) data.getSerializable("extra_response");
                // A null response or a null list leaves the current adapter, or none, in place,
                // though the dialog is still dismissed above.
                if (response != null && response.getHomeFamList() != null) {
                    mRecyclerView.setAdapter(new FamHomesAdapter(response.getHomeFamList()));
                }
                break;
            }
            // The reply carries either the mode set or the terms that must be accepted first.
            case WebServiceConstants.KEY_ON_FAM_UPDATED: {
                // Toggles use only the action-bar progress bar, not the dialog, so the list stays
                // usable while the update runs.
                dismissProgressBarInActionBar();
                FamAgreementResponse response = (FamAgreementResponse) data.getSerializable("extra_response");
                // Without terms nothing more happens: the switch already shows the new state,
                // which onModeChanged stored locally.
                if (response != null && response.hasAgreement()) {
                    Intent intent = new Intent(this, FamAgreementActivity.class);
                    intent.putExtra("extra_home_id", mPendingHomeId);
                    intent.putExtra("extra_agreement_id", response.getAgreementId());
                    intent.putExtra("extra_agreement_url", response.getUrl());
                    startActivityForResult(intent, IntentConstants.REQUEST_FAM_ACTIVATION);
                }
                break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Accepted or not, the server's state is shown again.
        if (requestCode == IntentConstants.REQUEST_FAM_ACTIVATION) {
            fetchHomes();
        }
    }

    private void onModeChanged(HomeFam home, boolean enabled) {
        // The model is updated before the server answers, so a rebind of the row keeps the switch
        // where the user left it.
        home.setFastActivationMode(enabled);
        mPendingHomeId = home.getId();
        showProgressBarInActionBar();
        HomeWebHelper.setFastActivationMode(mPendingHomeId, enabled);
    }

    @Override
    public boolean useCustomFontByDefault() {
        return false;
    }

    /**
     * Adapts the server's HomeFam list to SettingsAdapter's parallel key and title arrays. The
     * constructor sizes both to the list and fills keys with home ids as strings and titles with
     * home titles; for example, homes with ids 7 and 9 give keys "7" and "9".
     */
    private class FamHomesAdapter extends SettingsAdapter {

        private final List<HomeFam> homes;

        FamHomesAdapter(List<HomeFam> homes) {
            super(new String[homes.size()], new String[homes.size()]);
            this.homes = homes;
            for (int i = 0; i < mItemCount; i++) {
                mKeysArray[i] = String.valueOf(homes.get(i).getId());
                mTitlesArray[i] = homes.get(i).getTitle();
            }
        }

        @Override
        public SettingHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // FamHolder gives each row the switch widget and routes its clicks to onModeChanged.
            return new FamHolder(getLayoutInflater().inflate(mLayoutRes, parent, false));
        }

        @Override
        public void onBindViewHolder(SettingHolder holder, int position) {
            super.onBindViewHolder(holder, position);
            HomeFam home = homes.get(position);
            String subtitle = home.getSubtitle();
            holder.subtitle.setText(subtitle);
            // An empty or null subtitle hides its view rather than leaving a blank line.
            holder.subtitle.setVisibility(TextUtils.isEmpty(subtitle) ? View.GONE : View.VISIBLE);
            ((FamHolder) holder).compoundButton.setChecked(home.getFastActivationMode());
        }

        class FamHolder extends CompoundButtonHolder {

            FamHolder(View itemView) {
                super(itemView);
            }

            @Override
            public void onClick(View v) {
                super.onClick(v);
                // The checked state is read after super.onClick, so whatever that call does to the
                // switch is what gets sent.
                onModeChanged(homes.get(getAdapterPosition()), compoundButton.isChecked());
            }

            @Override
            public int getWidgetLayoutId() {
                return R.layout.widget_settings_switch;
            }
        }
    }
}
