/*
 * Lists the alarm groups passed in the intent and opens AlarmGroupActivity for the tapped one. The
 * contacts are copied into mMduContactList and flattened into parallel id and title arrays for a
 * SettingsAdapter, so a click position indexes both the same way. Admins also get a link to the
 * web dashboard.
 */
package com.solvedor.com.activity.settings;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.solvedor.com.R;
import com.solvedor.com.activity.BaseAppCompatActivity;
import com.solvedor.com.models.NotificationContactHome;
import com.solvedor.com.view.adapter.SettingsAdapter;

import java.util.ArrayList;
import java.util.List;

public class AlarmGroupListActivity extends BaseAppCompatActivity {

    /**
     * Same order as the adapter's arrays; handleItemClick reads it by position.
     */
    private final List<NotificationContactHome> mMduContactList = new ArrayList<>();

    private MduListAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_groups);

        initToolbar(R.id.toolbar_main_material_layout, getAppString("st_alarm_groups_title"));
        displayHomeButtonInActionBar();

        Intent intent = getIntent();
        if (intent.getBooleanExtra("extra_is_mdu_admin", false)) {
            findViewById(R.id.web_portal_link).setVisibility(View.VISIBLE);
            findViewById(R.id.web_portal_link).setOnClickListener(this::onClick);
        } else {
            findViewById(R.id.web_portal_link).setVisibility(View.GONE);
        }

        // The extra is cast unchecked; an absent extra gives null, which createMduListAdapter
        // turns into an empty list.
        initRecyclerView((List<NotificationContactHome>) intent.getSerializableExtra("extra_contacts"));
    }

    private void initRecyclerView(List<NotificationContactHome> contactsList) {
        mAdapter = createMduListAdapter(contactsList);
        mAdapter.setOnItemClickListener(this::handleItemClick);

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(mAdapter);
        recyclerView.hasFixedSize();
    }

    private void handleItemClick(int position, String id) {
        // A click is handled only for an all-digit id and a position inside the copied list; with
        // an empty list every click is ignored.
        if (TextUtils.isDigitsOnly(id) && position < mMduContactList.size()) {
            NotificationContactHome contact = mMduContactList.get(position);
            navigateToAlarmGroupActivity(contact);
        }
    }

    private MduListAdapter createMduListAdapter(List<NotificationContactHome> contactHomes) {
        // Empty arrays, and nothing copied into mMduContactList, when no contacts were passed.
        if (null == contactHomes || contactHomes.isEmpty()) {
            return new MduListAdapter(new String[0], new String[0]);
        }

        mMduContactList.addAll(contactHomes);

        int i = 0;
        String[] ids = new String[contactHomes.size()];
        String[] titles =  new String[contactHomes.size()];

        for (NotificationContactHome contactHome: contactHomes) {
            // Example: contacts with ids 7 and 9 give ids {"7", "9"} and their titles in the same
            // order.
            ids[i] = String.valueOf(contactHome.getId());
            titles[i++] = contactHome.getTitle();
        }

        return new MduListAdapter(ids, titles);
    }

    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.web_portal_link:
                navigateTo(WebMduDashboardActivity.class);
                break;
        }
    }

    @Override
    public boolean useCustomFontByDefault() {
        return false;
    }

    /**
     * The contact's mdu id becomes the group id and its own id the home id. Without a contact no
     * extras are sent, and AlarmGroupActivity closes itself when extra_mdu_id is missing.
     */
    private void navigateToAlarmGroupActivity(@Nullable NotificationContactHome contact) {
        if (contact != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("extra_mdu_id", contact.getMduId());
            bundle.putInt("extra_home_id", contact.getId());
            bundle.putString("extra_alarm_group_name", contact.getTitle());
            bundle.putString("extra_subscription_title", contact.getSubscriptionTitle());
            navigateTo(AlarmGroupActivity.class, bundle);
        } else {
            navigateTo(AlarmGroupActivity.class);
        }
    }

    private class MduListAdapter extends SettingsAdapter {

        public MduListAdapter(String[] idsArray, String[] titlesArray) {
            super(idsArray, titlesArray);
        }

        public String getTitle(int position) {
            // Out-of-range positions yield an empty title instead of an exception.
            if (position < mTitlesArray.length) {
                return mTitlesArray[position];
            }

            return "";
        }
    }
}
