/*
 * Lets the user set or change a password, with the logic kept in ChangePasswordViewModel and the
 * layout bound to it through data binding. onCreate picks the view model, using a factory when the
 * intent has extras, and registers observers. These cover each field's validation result, network
 * errors, navigation events and progress dialog visibility. Focus-loss listeners attached in
 * onStart and removed in onStop tell the view model when to validate each field. Validation
 * results change the enclosing TextInputLayout: they set or clear the error text, and they swap
 * its end icon between the password-visibility eye, tinted normal or error, and a check mark.
 * mMarkArray and mEyeDrawables, both keyed by layout id, record which icon is showing and keep a
 * copy of the eye so it can be restored.
 */
package com.solvedor.com.activity.settings;

import android.arch.lifecycle.ViewModelProviders;
import android.content.res.ColorStateList;
import android.databinding.DataBindingUtil;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.content.res.AppCompatResources;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewParent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.solvedor.com.R;
import com.solvedor.com.activity.BaseAppCompatActivity;
import com.solvedor.com.databinding.ChangePasswordBinding;
import com.solvedor.com.helper.validator.ChangePasswordValidator;
import com.solvedor.com.viewmodel.ChangePasswordViewModel;
import com.solvedor.com.viewmodel.ChangePasswordViewModelFactory;

public class ChangePasswordActivity extends BaseAppCompatActivity {

    private ChangePasswordBinding binding;
    private ChangePasswordViewModel viewModel;

    /**
     * Whether the check mark is shown, by TextInputLayout id.
     */
    private SparseBooleanArray mMarkArray = new SparseBooleanArray(1);
    /**
     * Copy of each layout's eye drawable, saved just before the check mark replaces it, so
     * setEyeMark can put it back.
     */
    private SparseArray<Drawable> mEyeDrawables = new SparseArray<>(1);
    /**
     * These three messages are resolved through getAppString when the activity object is
     * constructed, which is before onCreate runs.
     */
    private String mCurrentPasswordWrong = getAppString("st_password_error_wrong");
    private String mPasswordsNotMatch = getAppString("st_password_error_match");
    private String mPasswordToShot = getAppString("st_password_error_short");

    /**
     * Both tint lists and the check mark are loaded in onCreate. setEyeMark does no tinting while
     * the list it gets is null.
     */
    private ColorStateList mColorStateListNormal;
    private ColorStateList mColorStateListError;
    private Drawable mCheckMark;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_change_password);
        binding.setLifecycleOwner(this);
        initToolbar(R.id.toolbar_main_material_layout);
        displayHomeButtonInActionBar();

        // Without extras the default provider builds the view model. With extras,
        // "extra_is_password_set" goes to the factory and defaults to true when the key is absent.
        if (getIntent().getExtras() == null) {
            viewModel = ViewModelProviders.of(this).get(ChangePasswordViewModel.class);
        } else {
            boolean isPasswordSet = getIntent().getExtras().getBoolean("extra_is_password_set", true);

            ChangePasswordViewModelFactory factory = new ChangePasswordViewModelFactory(isPasswordSet);

            viewModel = ViewModelProviders.of(this, factory).get(ChangePasswordViewModel.class);
        }

        viewModel.observePasswords(this);
        viewModel.observeNetworkErrors(this, this::onServerResponseError);
        viewModel.observeNavigator(this, navigationEvent -> navigationEvent.navigate(this));

        // Each field's validation stream is routed to its own EditText, so every result changes
        // only the TextInputLayout around that field.
        viewModel.observeCurrentPasswordErrors(this, validationResult -> handleValidationResult(binding.etCurrentPassword, validationResult));
        viewModel.observeNewPasswordErrors(this, validationResult -> handleValidationResult(binding.etNewPassword, validationResult));
        viewModel.observeConfirmPasswordErrors(this, validationResult -> handleValidationResult(binding.etConfirmPassword, validationResult));

        viewModel.observeProgressDialogVisibility(this, visibility -> {
            // Null counts as hidden, so the progress dialog is dismissed.
            if (visibility != null && visibility) {
                showProgressDialog();
            } else {
                dismissProgressDialog();
            }
        });

        binding.setViewModel(viewModel);

        // The view model supplies a string key, not display text; getAppString turns it into the
        // title.
        setToolbarTitle(getAppString(viewModel.getScreenTitle()));

        mColorStateListError = AppCompatResources.getColorStateList(this, R.color.toggle_password_error);
        mColorStateListNormal = AppCompatResources.getColorStateList(this, R.color.toggle_password_normal);

        // Done on the last field moves focus to the root container. That makes the confirm field
        // lose focus, which triggers its validation, and onFocusChanged then hides the keyboard.
        // Returning false keeps the editor's default handling.
        binding.etConfirmPassword.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                binding.llRootContainer.requestFocus();
            }
            return false;
        });

        mCheckMark = AppCompatResources.getDrawable(this, R.drawable.ic_password_check_mark_24dp);

        binding.llRootContainer.setOnFocusChangeListener((v, hasFocus) -> onFocusChanged(v, hasFocus));
    }

    @Override
    protected void onStart() {
        super.onStart();

        // These listeners are only attached while the screen is started, so focus lost while
        // stopped does not trigger validation in the view model.
        binding.etCurrentPassword.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) viewModel.onCurrentPasswordLostFocus();
        });

        binding.etNewPassword.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) viewModel.onNewPasswordLostFocus();
        });

        binding.etConfirmPassword.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) viewModel.onConfirmPasswordLostFocus();
        });
    }

    @Override
    protected void onStop() {
        super.onStop();

        binding.etCurrentPassword.setOnFocusChangeListener(null);
        binding.etNewPassword.setOnFocusChangeListener(null);
        binding.etConfirmPassword.setOnFocusChangeListener(null);
    }

    @Override
    public boolean useCustomFontByDefault() {
        return false;
    }

    /**
     * Walks up the parent chain recursively until it finds a TextInputLayout. An EditText inside
     * an intermediate container is found two levels up. The result is null when the chain ends
     * without one.
     */
    @Nullable
    private TextInputLayout getTextInputLayout(@Nullable ViewParent viewParent) {
        if (viewParent == null) return null;
        if (viewParent instanceof TextInputLayout) {
            return (TextInputLayout) viewParent;
        }
        return getTextInputLayout(viewParent.getParent());
    }

    /**
     * Hides the keyboard when a view other than an EditText gains focus.
     *
     * @param view      View whose focus changed.
     * @param hasFocus  Whether the view gained focus.
     */
    private void onFocusChanged(View view, boolean hasFocus) {
        if (hasFocus && !(view instanceof EditText)) {
            hideSoftKeyboard(view);
        }
    }

    /**
     * Display error about wrong data.
     *
     * @param view  On field in which wrong data.
     * @param text  Error message.
     */
    private void displayError(@Nullable View view, @Nullable String text) {
        if (view != null) {
            TextInputLayout textInputLayout = getTextInputLayout(view.getParent());
            // A null or empty message changes nothing, so the previous error state and icon stay
            // as they are.
            if (textInputLayout != null && !TextUtils.isEmpty(text)) {
                textInputLayout.setError(text);
                // The hint switches to the error style, and the eye is tinted with the error
                // colors; if a check mark was showing, the saved eye replaces it.
                textInputLayout.setHintTextAppearance(R.style.TextAppearance_Hint_Error);
                setEyeMark(textInputLayout, mColorStateListError);
            }
        }
    }

    /**
     * Clears the error without marking success, so the field shows the normally tinted eye rather
     * than the check mark.
     */
    private void hideError(View view) {
        hideError(view, false);
    }

    /**
     * Hide error, when data filled correct.
     *
     * @param view    View whose enclosing TextInputLayout is searched.
     * @param correct Is typed text in view is correct or not.
     */
    private void hideError(@Nullable View view, boolean correct) {
        if (view != null) {
            TextInputLayout textInputLayout = getTextInputLayout(view.getParent());
            if (textInputLayout != null) {
                textInputLayout.setError(null);
                textInputLayout.setHintTextAppearance(R.style.TextAppearance_Hint);
                if (correct) {
                    setCheckMark(textInputLayout);
                } else {
                    setEyeMark(textInputLayout, mColorStateListNormal);
                }
            }
        }
    }

    private void onValidationSuccess(View view) {
        hideError(view, true);
    }

    /**
     * VALIDATION_ERROR_EMPTY and VALIDATION_ERROR_CONNECTION_ERROR clear the error and show the
     * eye. VALIDATION_ERROR_NO clears it and shows the check mark. VALIDATION_ERROR_SHORT, _MATCH
     * and _WRONG_CURRENT show their messages. Null and any other value change nothing.
     */
    private void handleValidationResult(EditText editText, @Nullable Integer validationResult) {
        if (validationResult != null) {
            switch (validationResult) {
                case ChangePasswordValidator.VALIDATION_ERROR_EMPTY:
                case ChangePasswordValidator.VALIDATION_ERROR_CONNECTION_ERROR:
                    hideError(editText);
                    break;
                case ChangePasswordValidator.VALIDATION_ERROR_SHORT:
                    displayError(editText, mPasswordToShot);
                    break;
                case ChangePasswordValidator.VALIDATION_ERROR_MATCH:
                    displayError(editText, mPasswordsNotMatch);
                    break;
                case ChangePasswordValidator.VALIDATION_ERROR_WRONG_CURRENT:
                    displayError(editText, mCurrentPasswordWrong);
                    break;
                case ChangePasswordValidator.VALIDATION_ERROR_NO:
                    onValidationSuccess(editText);
                    break;
            }
        }
    }

    /**
     * Set check mark instead password visibility icon.
     *
     * @param textInputLayout TextInputLayout for editing.
     */
    private void setCheckMark(TextInputLayout textInputLayout) {
        // The eye is saved and replaced only when no check mark is showing yet. Two successes in a
        // row therefore save the eye only once and never overwrite the copy with the check mark.
        int id = textInputLayout.getId();
        if (!mMarkArray.get(id)) {
            saveEyeDrawable(textInputLayout, id);
            textInputLayout.setPasswordVisibilityToggleDrawable(mCheckMark);
        }
        mMarkArray.put(id, true);
    }

    private void saveEyeDrawable(TextInputLayout layout, int id) {
        Drawable drawable = layout.getPasswordVisibilityToggleDrawable();
        // The constant state gives an independent copy, and mutate keeps later tinting on that
        // copy from affecting drawables that share its state. Without a constant state nothing is
        // saved, and setEyeMark later finds no drawable and leaves the icon as it is.
        if (drawable != null && drawable.getConstantState() != null) {
            Drawable eyeDrawable = drawable.getConstantState().newDrawable().mutate();
            mEyeDrawables.put(id, eyeDrawable);
        }
    }

    /**
     * Set password visibility icon instead check mark.
     *
     * @param textInputLayout TextInputLayout for editing.
     * @param colorStateList  ColorStateList for icon coloring.
     */
    private void setEyeMark(TextInputLayout textInputLayout, ColorStateList colorStateList) {
        Drawable drawable;
        int id = textInputLayout.getId();
        // When the check mark is showing, the saved eye is restored; otherwise the eye already in
        // place is retinted.
        if (mMarkArray.get(id)) {
            drawable = mEyeDrawables.get(id);
        } else {
            drawable = textInputLayout.getPasswordVisibilityToggleDrawable();
        }

        // When either value is null the icon is left untouched, but the layout is still recorded
        // as showing no check mark.
        if (colorStateList != null && drawable != null) {
            DrawableCompat.setTintList(drawable, colorStateList);
            drawable.invalidateSelf();
            textInputLayout.setPasswordVisibilityToggleDrawable(drawable);
        }
        mMarkArray.put(id, false);
    }
}
