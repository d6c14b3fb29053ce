/*
 * Asks for a password before removing an item. The removal itself, the hint, the description and
 * the password check all come from a parcelable RemoveItemHandler. Typing re-checks the password
 * and turns the confirm button on or off. Confirming runs the handler's removal with a progress
 * dialog and, on success, passes the stored result key to the host activity. The handler and key
 * come from the arguments or from saved state. Text and click subscriptions exist only between
 * onResume and onPause.
 */
package com.solvedor.com.home.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.jakewharton.rxbinding2.widget.RxTextView;
import com.solvedor.com.R;
import com.solvedor.com.fragment.BaseAppCompatFragment;
import com.solvedor.com.home.handler.RemoveItemHandler;
import com.solvedor.com.linkup.MduItemStorage;
import com.solvedor.com.linkup.installer.RemoveInstallerSenseHandler;
import com.solvedor.com.view.AppCompatButtonCustom;
import com.solvedor.com.view.TextViewCustom;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

public class RemoveItemFragment extends BaseAppCompatFragment {
    public interface ItemDeleteListener {
        void onItemDeleted(String extraResultKey);
    }

    /**
     * Set in onAttach; a host that does not implement ItemDeleteListener makes attaching throw.
     */
    private ItemDeleteListener deleteListener;
    private RemoveItemHandler removeItemHandler;
    /**
     * Optional: null when the host does not implement MduItemStorage.
     */
    private MduItemStorage storage;

    private Disposable deleteItemDisposable;
    private Disposable passwordChangeDisposable;
    /**
     * Cached so onResume can resubscribe without rebuilding; it is bound to one EditText, so
     * dispose() drops it.
     */
    private Observable<Boolean> passwordChangesObservable;

    private TextInputEditText passwordEditText;
    private AppCompatButtonCustom confirmButton;
    private View rootView;
    private String extraResultKey;

    public static Fragment newInstance(@NonNull RemoveItemHandler handler, String extraResultKey) {
        Bundle args = new Bundle();
        args.putParcelable("extra_remove_item_handler", handler);
        args.putString("extra_result_key", extraResultKey);
        Fragment fragment = new RemoveItemFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (!(context instanceof ItemDeleteListener)) {
            throw new RuntimeException("Activity " + context.getClass().getSimpleName()
                    + " must implements " + ItemDeleteListener.class.getSimpleName());
        }
        deleteListener = (ItemDeleteListener) context;
        // Because onAttach runs before onCreate, the storage is already known when the restored
        // handler is given it.
        if (context instanceof MduItemStorage) {
            storage = (MduItemStorage) context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state wins over the arguments, so a recreated fragment keeps the handler as it was
        // saved.
        restoreRemoveItemHandler(savedInstanceState == null ? getArguments() : savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_remove_item, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Drops any observable left over from an earlier view, so the next onResume builds one on
        // this view's EditText.
        dispose();

        initViews(view);
    }

    @Override
    public void onResume() {
        super.onResume();
        startListenTextChanges(passwordEditText, removeItemHandler);
        confirmButton.setOnClickListener(this::onClick);
        rootView.setOnFocusChangeListener(this::onFocusChange);
    }

    @Override
    public void onPause() {
        super.onPause();
        // This also cancels a removal still in progress; its doOnDispose hides the progress dialog
        // and the host is not told of a result.
        dispose();
        confirmButton.setOnClickListener(null);
        rootView.setOnFocusChangeListener(null);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        if (removeItemHandler != null) {
            outState.putParcelable("extra_remove_item_handler", removeItemHandler);
        }
        outState.putString("extra_result_key", extraResultKey);
        super.onSaveInstanceState(outState);
    }

    private void restoreRemoveItemHandler(@Nullable final Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            removeItemHandler = savedInstanceState.getParcelable("extra_remove_item_handler");
            extraResultKey = savedInstanceState.getString("extra_result_key");
            if (removeItemHandler instanceof RemoveInstallerSenseHandler) {
                ((RemoveInstallerSenseHandler) removeItemHandler).setMduItemStorage(storage);
            }
        }
    }

    private void initViews(@NonNull final View view) {
        rootView = view.findViewById(R.id.root);
        confirmButton = view.findViewById(R.id.button_confirm);
        passwordEditText = view.findViewById(R.id.password);
        final TextInputLayout passwordInput = view.findViewById(R.id.input_layout);
        // The handler must be set by now, since it is used here without a null check.
        passwordInput.setHint(getAppString(removeItemHandler.getPasswordHint()));

        final TextViewCustom description = view.findViewById(R.id.description);
        description.setText(getAppString(removeItemHandler.getDescription()));
    }

    private void onClick(final View view) {
        final int id = view.getId();
        if (R.id.button_confirm == id) {
            hideKeyboard(getView());

            String password = passwordEditText.getText().toString();

            // Only one removal runs at a time: a repeated tap cancels the earlier request before
            // starting a new one.
            if (deleteItemDisposable != null) {
                deleteItemDisposable.dispose();
            }

            deleteItemDisposable = removeItemHandler.remove(password)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(disposable -> showProgressDialog())
                    .doOnEvent(error -> dismissProgressDialog())
                    .doOnDispose(this::dismissProgressDialog)
                    .subscribe(this::onItemDeleted, this::onServerResponseError);
        }
    }

    private void onFocusChange(final View view, boolean hasFocus) {
        final int id = view.getId();
        // Focus moving to the root, for example by tapping outside the field, closes the keyboard.
        if (R.id.root == id && hasFocus) {
            hideKeyboard(view);
        }
    }

    private void onItemDeleted() {
        if (deleteListener != null) {
            deleteListener.onItemDeleted(extraResultKey);
        }
    }

    private void startListenTextChanges(final EditText editText, RemoveItemHandler handler) {
        if (passwordChangesObservable == null) {
            passwordChangesObservable = createPasswordChangesObservable(editText, handler);
        }
        if (passwordChangeDisposable != null) {
            passwordChangeDisposable.dispose();
        }
        // textChanges emits the field's current text on subscribe, so the button state is set
        // right away, not only after the next keystroke.
        passwordChangeDisposable = passwordChangesObservable
                .subscribe(isPasswordValid -> confirmButton.setEnabled(isPasswordValid));
    }

    private void dispose() {
        if (deleteItemDisposable != null) {
            deleteItemDisposable.dispose();
            deleteItemDisposable = null;
        }
        if (passwordChangeDisposable != null) {
            passwordChangeDisposable.dispose();
            passwordChangeDisposable = null;
        }
        passwordChangesObservable = null;
    }

    @NonNull
    private Observable<Boolean> createPasswordChangesObservable(final EditText passwordEditText, RemoveItemHandler handler) {
        // The first distinctUntilChanged skips a repeated string. The second emits only when
        // validity flips; for example, if "ab" and "abc" are both invalid, typing the "c" emits
        // nothing.
        return RxTextView.textChanges(passwordEditText)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(AndroidSchedulers.mainThread())
                .map(CharSequence::toString)
                .distinctUntilChanged()
                .map(handler::validatePassword)
                .distinctUntilChanged();
    }
}
