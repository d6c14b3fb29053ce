/*
 * Lets the user rename one home. The home id and current name are read from the launching intent,
 * the name is put into the text field, and the save button stays enabled only while the trimmed
 * text is non-empty. A tap on the button sends the trimmed name to HomesRepository. On success the
 * title from the returned home goes back to the caller under "extra_home_new_name" with RESULT_OK,
 * and the screen closes. Both subscriptions are held in fields so dispose() can cancel them from
 * finish() or onDestroy().
 */
package com.solvedor.com.home.activities;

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

    /**
     * Watches the name field to enable or disable the button; created once in onCreate.
     */
    private Disposable mPasswordDisposable;
    /**
     * The pending rename request, set on each button tap whose name differs from the source name.
     */
    private Disposable mServerDisposable;

    private AppCompatButtonCustom mButton;
    private TextInputEditText mEditText;

    /**
     * -1 when the intent carries no id extra; onCreate treats that value as a reason to call
     * finish().
     */
    private int mHomeId;
    private String mSourceHomeName;

    @Override
    public boolean useCustomFontByDefault() {
        return false;
    }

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
        // Clears any earlier subscriptions before the text watcher is created, so
        // mPasswordDisposable holds at most one.
        dispose();

        // The first distinctUntilChanged drops repeated strings and the second passes only changes
        // of the enabled flag, so setEnabled runs only when the flag flips. For example, typing
        // "a" then "ab" enables once, and "   " keeps the button disabled because trimming leaves
        // it empty.
        mPasswordDisposable = RxTextView.textChanges(mEditText)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(AndroidSchedulers.mainThread())
                .map(CharSequence::toString)
                .distinctUntilChanged()
                .map(s -> !TextUtils.isEmpty(s.trim()))
                .distinctUntilChanged()
                .subscribe(mButton::setEnabled);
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
     * Disposes and nulls each field, so a second call from finish() and then onDestroy() finds
     * nothing left to do.
     */
    private void dispose() {
        if (null != mPasswordDisposable) {
            mPasswordDisposable.dispose();
            mPasswordDisposable = null;
        }

        if (null != mServerDisposable) {
            mServerDisposable.dispose();
            mServerDisposable = null;
        }
    }

    private void initViews(String name) {
        // When focus moves to the root view, onFocusChange hides the keyboard.
        findViewById(R.id.root).setOnFocusChangeListener(this::onFocusChange);
        mButton = findViewById(R.id.button);
        mButton.setOnClickListener(this::onClick);
        mEditText = findViewById(R.id.home_name);
        mEditText.setText(name);
        final TextInputLayout inputLayout = findViewById(R.id.input_layout);
        inputLayout.setHint(getAppString("hd_hint_new_home_name"));
    }

    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.button:
                hideSoftKeyboard(getCurrentFocus());
                final String newTitle = mEditText.getText().toString().trim();
                // The names are compared after trimming, so " Home " against a stored "Home"
                // counts as unchanged and only shows a toast.
                final boolean namesEquals = mSourceHomeName.equals(newTitle);
                if (namesEquals) {
                    Toast.makeText(this, getAppString("hd_names_should_not_be_the_same"), Toast.LENGTH_SHORT).show();
                } else {
                    showProgressDialog();
                    // Failures go to onServerResponseError from the base activity.
                    mServerDisposable = HomesRepository.getInstance().renameHome(mHomeId, newTitle)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(home -> {
                                // Runs on the main thread; the returned extra is the title taken
                                // from the home the repository emitted, not the typed text.
                                dismissProgressDialog();
                                final Intent result = new Intent();
                                result.putExtra("extra_home_new_name", home.getTitle());
                                setResult(RESULT_OK,result);
                                finish();
                            }, this::onServerResponseError);
                }
                break;
        }
    }

    private void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.root:
                if (hasFocus) {
                    hideSoftKeyboard(v);
                }
                break;
        }
    }
}
