/*
 * Runs the Help Me alarm screen as the passive view of its presenter. onCreate binds the layout
 * widgets, routes their clicks and the options menu items through two shared listeners, and
 * creates a HelpMePresenter that is then attached to this activity. The presenter reference
 * arrives only through setPresenter and is cleared in onDestroy, and every callback checks it for
 * null, so input before it is set or after destruction is dropped. The presenter calls back the
 * View methods here to swap between the contacts group and the no-contacts group, drive the status
 * switch and label, open the pin and delay dialogs, and send enable or disable commands to
 * HelpMeService.
 */
package com.solvedor.com.activity.helpme;

import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.Group;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.Toast;

import com.solvedor.com.R;
import com.solvedor.com.activity.BaseAppCompatActivity;
import com.solvedor.com.dialog.AlarmPinCodeDialog;
import com.solvedor.com.dialog.AlarmTimerDialog;
import com.solvedor.com.navigation.event.NavigationEvent;
import com.solvedor.com.service.HelpMeService;
import com.solvedor.com.view.recyclerview.adapter.CompositeAdapter;
import com.solvedor.com.view.recyclerview.adapter.delegate.AddContactsDelegate;
import com.solvedor.com.view.recyclerview.adapter.delegate.ContactsAvatarsDelegate;
import com.solvedor.com.view.recyclerview.adapter.item.ContactsListItem;

import java.util.List;

public class HelpMeActivity extends BaseAppCompatActivity implements HelpMeContract.View {

    private CompositeAdapter<ContactsListItem> adapter;
    private HelpMeContract.Presenter presenter;
    private AppCompatImageView ivStatus;
    private SwitchCompat swStatusSwitcher;
    private AppCompatTextView tvStatusLabel;
    private Group grAlarmAvailable;
    private Group grAlarmUnavailable;
    private RecyclerView rvContacts;
    private AlarmPinCodeDialog alarmPinCodeDialog;
    private AlarmTimerDialog alarmTimerDialog;

    /**
     * Every leaf menu item gets this listener once initMenuItems has run. It returns true for
     * every item, so the click is reported as handled even for ids that have no case.
     */
    private final MenuItem.OnMenuItemClickListener menuClickListener = item -> {
        switch (item.getItemId()) {
            case R.id.pin_code:
                if (presenter != null) {
                    presenter.changeAlarmPinCode();
                }
                break;
            case R.id.alarm_countdown:
                if (presenter != null) {
                    presenter.changeAlarmDelay();
                }
                break;
            case R.id.users:
                if (presenter != null) {
                    presenter.showHelpMeContacts();
                }
                break;
            default:
        }
        return true;
    };

    /**
     * One listener serves the status image, the switch and both add-users labels, dispatching on
     * the view id.
     */
    private final View.OnClickListener clickListener = view -> {
        switch (view.getId()) {
            case R.id.iv_status:
                if (presenter != null) {
                    presenter.onAlarmActivated();
                }
                break;
            case R.id.sw_status_switcher:
                if (presenter != null) {
                    // A SwitchCompat toggles itself before its click listener runs, so isChecked
                    // here is the new state the user just chose, not the previous one.
                    presenter.onAlarmStatusChanged(swStatusSwitcher.isChecked());
                }
                break;
            case R.id.tv_add_users_top:
            case R.id.tv_add_users_bottom:
                if (presenter != null) {
                    presenter.showAddHelpMeContacts();
                }
                break;
            default:
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_help_me);
        initToolbar(R.id.toolbar_main_material_layout, getAppString("help_me"));
        displayHomeButtonInActionBar();

        grAlarmAvailable = findViewById(R.id.gr_alarm_available);
        grAlarmUnavailable = findViewById(R.id.gr_alarm_unavailable);
        tvStatusLabel = findViewById(R.id.tv_status_label);
        ivStatus = findViewById(R.id.iv_status);
        ivStatus.setOnClickListener(clickListener);
        swStatusSwitcher = findViewById(R.id.sw_status_switcher);
        swStatusSwitcher.setOnClickListener(clickListener);
        rvContacts = findViewById(R.id.rv_contacts);
        // Fixed size tells RecyclerView that changes to its items never alter its own dimensions,
        // so adapter updates skip a full relayout of the list.
        rvContacts.setHasFixedSize(true);

        findViewById(R.id.tv_add_users_top).setOnClickListener(clickListener);
        findViewById(R.id.tv_add_users_bottom).setOnClickListener(clickListener);

        // The presenter is not stored here. The field is filled only when setPresenter is called,
        // and attachView hands the presenter this activity as its view.
        new HelpMePresenter(this).attachView(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            // Detaching while the field still points at the presenter lets it drop its view and
            // release its work first. Later callbacks then see null and do nothing.
            presenter.detachView();
        }
        presenter = null;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Titles and listeners are applied on every preparation, after onCreateOptionsMenu has
        // inflated the items.
        initMenuItems(menu);
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Clearing first keeps a repeated call from adding a second copy of the menu items.
        menu.clear();
        getMenuInflater().inflate(R.menu.menu_help_me, menu);
        return true;
    }

    /**
     * Walks the menu depth first. An item with a submenu only recurses and gets no listener
     * itself, while each leaf gets menuClickListener. Only pin_code and alarm_countdown receive
     * localised titles; the users item keeps its inflated title.
     */
    private void initMenuItems(Menu menu) {
        for (int i = 0, size = menu.size(); i < size; i++) {
            final MenuItem item = menu.getItem(i);
            final SubMenu subMenu = item.getSubMenu();
            if (subMenu != null) {
                initMenuItems(subMenu);
            } else {
                switch (item.getItemId()) {
                    case R.id.pin_code:
                        item.setTitle(getAppString("hm_menu_btn_pin_code"));
                        break;
                    case R.id.alarm_countdown:
                        item.setTitle(getAppString("hm_menu_btn_alarm_countdown"));
                        break;
                }
                item.setOnMenuItemClickListener(menuClickListener);
            }
        }
    }

    @Override
    public void setPresenter(HelpMeContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void navigate(NavigationEvent navigationEvent) {
        navigationEvent.navigate(this);
    }

    @Override
    public void displayWarning(String warning) {
        // The argument is passed to getAppString, the same lookup used for every label here, so
        // callers pass a string key rather than display text.
        Toast.makeText(this, getAppString(warning), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void setLoadingIndicatorVisibility(boolean visible) {
        // The loading indicator is a progress dialog, while setProgressIndicatorVisibility below
        // only toggles a bar in the action bar.
        if (visible) {
            showProgressDialog();
        } else {
            dismissProgressDialog();
        }
    }

    @Override
    public void setProgressIndicatorVisibility(boolean visible) {
        if (visible) {
            showProgressBarInActionBar();
        } else {
            dismissProgressBarInActionBar();
        }
    }

    @Override
    public void displayHelpMeContacts(List<ContactsListItem> items) {
        // The adapter is built only on the first call, with its two delegates, and is attached to
        // the RecyclerView then. Later calls only replace its items through setItemsAndNotify.
        if (adapter == null) {
            adapter = new CompositeAdapter<ContactsListItem>(items) {
            };
            adapter.addDelegate(new ContactsAvatarsDelegate());
            // The add-contacts cell opens the same add flow as the two add-users labels.
            adapter.addDelegate(new AddContactsDelegate((item, position) -> {
                if (presenter != null) {
                    presenter.showAddHelpMeContacts();
                }
            }));
            rvContacts.setAdapter(adapter);
        }
        adapter.setItemsAndNotify(items);
        // Showing contacts always swaps the groups, making the available group visible and hiding
        // the unavailable one.
        grAlarmAvailable.setVisibility(View.VISIBLE);
        grAlarmUnavailable.setVisibility(View.GONE);
    }

    @Override
    public void hideHelpMeContacts() {
        grAlarmAvailable.setVisibility(View.GONE);
        grAlarmUnavailable.setVisibility(View.VISIBLE);
        // setChecked does not fire the click listener, so unchecking the switch here does not send
        // onAlarmStatusChanged back to the presenter.
        swStatusSwitcher.setChecked(false);
    }

    @Override
    public void setAlarmStatus(boolean enable) {
        swStatusSwitcher.setChecked(enable);
    }

    @Override
    public void enableAlarm() {
        ivStatus.setEnabled(true);
        tvStatusLabel.setText(getAppString("hm_alarm_on"));
        // The alarm itself runs in HelpMeService, and this view only sends it a command through
        // the extra_help_me_service_command extra. disableAlarm mirrors this with
        // CMD_DISABLE_ALARM.
        Intent intent = new Intent(this, HelpMeService.class);
        intent.putExtra("extra_help_me_service_command", HelpMeService.CMD_ENABLE_ALARM);
        startService(intent);
    }

    @Override
    public void disableAlarm() {
        // A disabled image does not deliver clicks, so onAlarmActivated cannot be sent while the
        // alarm is off.
        ivStatus.setEnabled(false);
        tvStatusLabel.setText(getAppString("hm_alarm_off"));
        Intent intent = new Intent(this, HelpMeService.class);
        intent.putExtra("extra_help_me_service_command", HelpMeService.CMD_DISABLE_ALARM);
        startService(intent);
    }

    @Override
    public void displayChangeAlarmPinCode() {
        if (alarmPinCodeDialog == null) {
            // Each dialog is created on first use and reused for every later request. The callback
            // passed to show is new each time and forwards the entered value only if a presenter
            // is still attached.
            alarmPinCodeDialog = new AlarmPinCodeDialog();
        }
        alarmPinCodeDialog.show(this, pinCode -> {
            if (presenter != null) {
                presenter.onAlarmPinCodeChanged(pinCode);
            }
        });
    }

    @Override
    public void displayChangeAlarmDelay() {
        if (alarmTimerDialog == null) {
            alarmTimerDialog = new AlarmTimerDialog(this);
        }
        alarmTimerDialog.show(this, delay -> {
            if (presenter != null) {
                presenter.onAlarmDelayChanged(delay);
            }
        });
    }

}
