/*
 * Lets the user give a home a new name and returns that name to the caller. The home id and
 * current name come from the intent. The save button is enabled only while the field holds
 * non-blank text, and a tap sends the trimmed name to the homes repository. On success, the title
 * the server returns is sent back as RESULT_OK under extra_home_new_name, the same key that
 * carried the old name in. Both subscriptions are dropped through dispose on finish and on
 * destroy.
 */
package com.solvedor.com.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.jakewharton.rxbinding2.widget.RxTextView;
import com.solvedor.com.R;
import com.solvedor.com.activity.BaseAppCompatActivity;
import com.solvedor.com.storage.repositories.HomesRepository;
import com.solvedor.com.view.AppCompatButtonCustom;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

public class RenameHomeActivity extends BaseAppCompatActivity {

    private int mHomeId;
    private String mSourceHomeName;
    private TextInputEditText mEditText;
    private AppCompatButtonCustom mButton;
    /**
     * Subscription to the text field that turns the save button on and off.
     */
    private Disposable mPasswordDisposable;
    /**
     * Pending rename request, dropped if the screen closes before it answers.
     */
    private Disposable mServerDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_rename_home);
        initToolbar(R.id.toolbar_main_material_layout, getAppString("hd_change_name_title"));
        displayHomeButtonInActionBar();

        mHomeId = getIntent().getIntExtra("extra_home_id", -1);
        mSourceHomeName = getIntent().getStringExtra("extra_home_new_name");
        if (-1 == mHomeId) {
            finish();
        }
        initViews(mSourceHomeName);
        // Clears any earlier subscriptions before the new text subscription is made.
        dispose();
        // textChanges emits the current text at once, so the button starts in the right state. For
        // example, "  " trims to empty and disables it, while " Flat " enables it. The two
        // distinctUntilChanged steps avoid setting the button again when neither the text nor the
        // result changed.
        mPasswordDisposable = RxTextView.textChanges(mEditText)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(AndroidSchedulers.mainThread())
                .map(CharSequence::toString)
                .distinctUntilChanged()
                .map(s -> !TextUtils.isEmpty(s.trim()))
                .distinctUntilChanged()
                .subscribe(s -> mButton.setEnabled(s));
    }

    @Override
    public void onDestroy() {
        dispose();
        super.onDestroy();
    }

    @Override
    public void finish() {
        dispose();
        super.finish();
    }

    /**
     * Each field is nulled after disposal, so a second call, as from finish followed by onDestroy,
     * does nothing more.
     */
    private void dispose() {
        if (mPasswordDisposable != null) {
            mPasswordDisposable.dispose();
            mPasswordDisposable = null;
        }
        if (mServerDisposable != null) {
            mServerDisposable.dispose();
            mServerDisposable = null;
        }
    }

    @Override
    public boolean useCustomFontByDefault() {
        return false;
    }

    private void initViews(String name) {
        findViewById(R.id.root).setOnFocusChangeListener(this::onFocusChange);
        mButton = (AppCompatButtonCustom) findViewById(R.id.button);
        mButton.setOnClickListener(this::onClick);
        mEditText = (TextInputEditText) findViewById(R.id.home_name);
        mEditText.setText(name);
        ((TextInputLayout) findViewById(R.id.input_layout)).setHint(getAppString("hd_hint_new_home_name"));
    }

    private void onClick(View v) {
        if (R.id.button == v.getId()) {
            hideSoftKeyboard(getCurrentFocus());
            String name = mEditText.getText().toString().trim();
            // The trimmed text is compared with the name the screen opened with; an unchanged name
            // only shows a toast and sends no request.
            if (mSourceHomeName.equals(name)) {
                Toast.makeText(this, getAppString("hd_names_should_not_be_the_same"), Toast.LENGTH_SHORT).show();
            } else {
                showProgressDialog();
                mServerDisposable = HomesRepository.getInstance()
                        .renameHome(mHomeId, name)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(home -> {
                            // On success the progress dialog closes and the server's title, not
                            // the typed text, is returned; errors go to onServerResponseError.
                            dismissProgressDialog();
                            Intent extra = new Intent();
                            extra.putExtra("extra_home_new_name", home.getTitle());
                            setResult(Activity.RESULT_OK, extra);
                            finish();
                        }, this::onServerResponseError);
            }
        }
    }

    private void onFocusChange(View v, boolean hasFocus) {
        // Focus reaching the root view hides the keyboard.
        if (R.id.root == v.getId() && hasFocus) {
            hideSoftKeyboard(v);
        }
    }

}
