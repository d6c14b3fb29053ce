/*
 * Lets the user give a contact, whose name is shown in the toolbar, an age category: Adult, or
 * Child with a birthday. It returns both as result extras. The category and birthday from the
 * intent prefill the screen. The radio buttons, their labels, the birthday field and confirm share
 * one click listener, attached in onStart and removed in onStop. The birthday comes from a
 * DatePickerDialog and is stored as midnight UTC. Confirm requires a birthday unless Adult is
 * selected.
 */
package com.solvedor.com.home.activities;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatRadioButton;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.DatePicker;

import com.solvedor.com.R;
import com.solvedor.com.activity.BaseAppCompatActivity;
import com.solvedor.com.helper.DateTimeHelper;
import com.solvedor.com.models.enums.AgeCategory;
import com.solvedor.com.view.AppCompatEditTextCustom;

import java.util.Calendar;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class ContactAgeCategoriesActivity extends BaseAppCompatActivity {
    private AppCompatRadioButton rbAdult;
    private AppCompatRadioButton rbChild;
    private AppCompatButton btnConfirm;
    private AppCompatTextView tvAdult;
    private AppCompatTextView tvChild;
    private AppCompatEditTextCustom etBirthday;
    private AgeCategory ageCategory;
    private DateTime birthday;
    private DatePickerDialog.OnDateSetListener dateSetListener;
    /**
     * A label click checks its radio button by hand. The on*Selected methods then uncheck the
     * other button so the two act as a pair.
     */
    private final View.OnClickListener clickListener = (view) -> {
        switch (view.getId()) {
            case R.id.rb_adult:
            case R.id.tv_adult:
                if (view.getId() == R.id.tv_adult) rbAdult.setChecked(true);
                onAdultCategorySelected();
                break;
            case R.id.rb_child:
            case R.id.tv_child:
                if (view.getId() == R.id.tv_child) rbChild.setChecked(true);
                onChildCategorySelected();
                break;
            case R.id.et_birthday:
                showDatePicker();
                break;
            case R.id.btn_confirm:
                onConfirmed();
                break;
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String fullName = getIntent().getStringExtra("extra_full_name");
        setContentView(R.layout.activity_contact_age_categories);
        initToolbar(R.id.toolbar_main_material_layout, fullName);
        displayHomeButtonInActionBar();

        ageCategory = (AgeCategory) getIntent().getSerializableExtra("extra_age_category");
        // Null when the extra is absent; otherwise it must deserialize to a Joda DateTime.
        birthday = (DateTime) getIntent().getSerializableExtra("extra_birthday");
        // Runs after the extras are read so the initial checks and birthday text reflect them.
        initViews();
    }

    @Override
    protected void onStart() {
        super.onStart();
        btnConfirm.setOnClickListener(clickListener);
        etBirthday.setOnClickListener(clickListener);
        rbAdult.setOnClickListener(clickListener);
        rbChild.setOnClickListener(clickListener);
        tvAdult.setOnClickListener(clickListener);
        tvChild.setOnClickListener(clickListener);
    }

    @Override
    protected void onStop() {
        super.onStop();
        btnConfirm.setOnClickListener(null);
        etBirthday.setOnClickListener(null);
        rbAdult.setOnClickListener(null);
        rbChild.setOnClickListener(null);
        tvAdult.setOnClickListener(null);
        tvChild.setOnClickListener(null);
    }

    private void initViews() {
        etBirthday = findViewById(R.id.et_birthday);
        // The field is hidden at start unless the category is Child and a birthday is set.
        displayBirthday();

        rbAdult = findViewById(R.id.rb_adult);
        rbChild = findViewById(R.id.rb_child);
        btnConfirm = findViewById(R.id.btn_confirm);
        // With no preset category, neither button is checked and confirm keeps the enabled state
        // it has from the layout.
        if (ageCategory != null) {
            rbAdult.setChecked(ageCategory == AgeCategory.ADULT);
            rbChild.setChecked(ageCategory == AgeCategory.CHILD);
            btnConfirm.setEnabled(true);
        }

        tvAdult = findViewById(R.id.tv_adult);
        tvAdult.setText(getAppString(AgeCategory.ADULT.getLocalizedKey()));
        tvChild = findViewById(R.id.tv_child);
        tvChild.setText(getAppString(AgeCategory.CHILD.getLocalizedKey()));
    }

    private void onAdultCategorySelected() {
        btnConfirm.setEnabled(true);
        rbChild.setChecked(false);
        ageCategory = AgeCategory.ADULT;
        etBirthday.setVisibility(View.GONE);
    }

    private void onChildCategorySelected() {
        btnConfirm.setEnabled(true);
        rbAdult.setChecked(false);
        ageCategory = AgeCategory.CHILD;
        etBirthday.setVisibility(View.VISIBLE);
        // Without a birthday the field is still shown, empty, so the user can tap it to pick a
        // date.
        if (birthday != null) displayBirthday();
    }

    private void showDatePicker() {
        int year, monthOfYear, dayOfMonth;
        // The picker starts at today or at the stored birthday. Joda months run 1-12 and
        // DatePicker months run 0-11, so March (3) becomes 2.
        if (birthday == null) {
            final Calendar calendar = Calendar.getInstance();
            year = calendar.get(Calendar.YEAR);
            monthOfYear = calendar.get(Calendar.MONTH);
            dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        } else {
            year = birthday.getYear();
            monthOfYear = birthday.getMonthOfYear() - 1;
            dayOfMonth = birthday.getDayOfMonth();
        }
        if (dateSetListener == null) dateSetListener = createDateListener();

        final DatePickerDialog datePickerDialog = new DatePickerDialog(this, dateSetListener, year, monthOfYear, dayOfMonth);
        final DatePicker datePicker = datePickerDialog.getDatePicker();
        // Future days cannot be chosen in the dialog; the listener checks the date again.
        datePicker.setMaxDate(System.currentTimeMillis());
        datePickerDialog.show();
    }

    private void onConfirmed() {
        // Adult may confirm without a birthday. A birthday chosen earlier under Child is still
        // returned with Adult.
        if (birthday == null && ageCategory != AgeCategory.ADULT) showToast(getAppString("ca_warning_birthday_not_set"));
        else {
            final Intent intent = new Intent();
            intent.putExtra("extra_age_category", ageCategory);
            intent.putExtra("extra_birthday", birthday);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    private DatePickerDialog.OnDateSetListener createDateListener() {
        return (datePicker, year, monthOfYear, dayOfMonth) -> {
            // A date is accepted if its midnight UTC is before this moment plus one day. Today
            // passes; a date two days ahead is rejected with a toast.
            final DateTime now = new DateTime().plusDays(1);
            // monthOfYear + 1 converts back to Joda's 1-12 months.
            final DateTime selectedDateTime = new DateTime(year, monthOfYear + 1, dayOfMonth, 0, 0, DateTimeZone.UTC);
            if (now.isAfter(selectedDateTime)) {
                birthday = selectedDateTime;
                displayBirthday();
            } else showToast(getAppString("ca_warning_future_date_selected"));
        };
    }

    private void displayBirthday() {
        if (birthday == null || ageCategory != AgeCategory.CHILD) {
            etBirthday.setText(null);
            etBirthday.setVisibility(View.GONE);
        } else {
            // The pattern comes from the phone's date format setting. Joda prints in the
            // birthday's own zone (UTC), so the shown day matches the picked one.
            final String pattern = DateTimeHelper.getFormattedPhoneDateFormat(this);
            final DateTimeFormatter formatter = DateTimeFormat.forPattern(pattern);
            final String text = formatter.print(birthday);
            etBirthday.setText(text);
            etBirthday.setVisibility(View.VISIBLE);
        }
    }
}
