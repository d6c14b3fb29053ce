/*
 * Shows the user-data step of the auth flow: a data-bound form whose send button is enabled only
 * while first name and last name are non-empty and the terms box is checked, plus a terms sentence
 * with a tappable link and a header image chosen per user. It shares one AuthViewModel with the
 * hosting activity and forwards password-menu and terms clicks to it. onCreateView builds the
 * enabling stream, onStart subscribes it to the button and onStop disposes it, so the button is
 * driven only while the fragment is started.
 */
package com.solvedor.com.auth.fragment;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.databinding.BindingAdapter;
import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.jakewharton.rxbinding2.widget.RxCompoundButton;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.solvedor.com.R;
import com.solvedor.com.annotation.NavigationBar;
import com.solvedor.com.auth.AuthUser;
import com.solvedor.com.auth.viewmodel.AuthViewModel;
import com.solvedor.com.databinding.AuthUserDataBinding;
import com.solvedor.com.fragment.BaseAppCompatFragment;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

@NavigationBar(
        title = "auth_user_data_title"
)
public class AuthUserDataFragment extends BaseAppCompatFragment {
    /**
     * Regex for the literal placeholder [[s]] in the accept_terms text; replaceFirst swaps only
     * its first occurrence for the terms-of-use text.
     */
    private static final String STRING_PATTERN = "\\[\\[s]]";

    /**
     * Kept across view recreation: once inflated, later onCreateView calls return the same root
     * and skip re-binding and parseTerms.
     */
    private AuthUserDataBinding binding;

    /**
     * Rebuilt on every onCreateView from the current binding views and consumed by onStart.
     */
    private Observable<Boolean> buttonEnablingObservable;
    /**
     * Subscription to the enabling stream, live only between onStart and onStop.
     */
    private Disposable buttonEnablingDisposable;

    private AuthViewModel authViewModel;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Scoped to the activity, so this fragment and the activity's other users share one
        // AuthViewModel; the context must be an AppCompatActivity or the cast throws.
        authViewModel = ViewModelProviders.of((AppCompatActivity) context).get(AuthViewModel.class);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (binding == null) {
            binding = DataBindingUtil.inflate(inflater, R.layout.fragment_auth_user_data, container, false);
            binding.setLifecycleOwner(this);
            binding.setViewModel(authViewModel);
            parseTerms();
        }

        // combineLatest emits only once each source has emitted; RxBinding emits the current text
        // and checked state on subscribe, so the button state is set right away. Example: names
        // "Ann" and "Lee" with the box unchecked give false, and checking it gives true.
        buttonEnablingObservable = Observable.combineLatest(
                observeTextViewChanges(binding.etFirstName),
                observeTextViewChanges(binding.etLastName),
                observeCheckBoxChanges(binding.cbTerms),
                (userFirstNameFilled, userLastNameFilled, termsChecked) -> userFirstNameFilled && userLastNameFilled && termsChecked
        );

        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Needed for onCreateOptionsMenu to be called for this fragment.
        setHasOptionsMenu(true);
        setMenuVisibility(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Drops items added by the activity or other fragments so only the password action shows.
        menu.clear();
        inflater.inflate(R.menu.menu_auth_password, menu);

        MenuItem menuItem = menu.findItem(R.id.action_auth_password);

        // The item uses a custom action view, whose taps do not reach onOptionsItemSelected, so
        // the listener is set on the view inside it.
        menuItem.getActionView()
                .findViewById(R.id.menu_auth_password)
                .setOnClickListener(v -> authViewModel.onPasswordMenuClick());
    }

    @Override
    public void onStart() {
        super.onStart();

        // Disposes any subscription left from an earlier start so two subscribers never drive the
        // button at once.
        if (buttonEnablingDisposable != null)
            buttonEnablingDisposable.dispose();

        buttonEnablingDisposable = buttonEnablingObservable.subscribe(s -> binding.btnSend.setEnabled(s));
    }

    @Override
    public void onStop() {
        super.onStop();

        if (buttonEnablingDisposable != null)
            buttonEnablingDisposable.dispose();
    }

    /**
     * Data binding requires this adapter to be static. An empty or null URL picks a local drawable
     * by user type; otherwise the image is loaded and cached in memory and on disk. authUser
     * itself must be non-null, since getImageUrl is called on it directly.
     */
    @BindingAdapter("authHeaderBackground")
    public static void setImage(final AppCompatImageView header, AuthUser authUser) {
        String imageUrl = authUser.getImageUrl();
        if (TextUtils.isEmpty(imageUrl)) {
            final AuthUser.Type type;
            AuthUser.Type notNullType = authUser.getType();

            // A null type is reported to Crashlytics rather than thrown, then treated as NONE,
            // which falls to the default header.
            if (notNullType == null) {
                Crashlytics.logException(new NullPointerException("The AuthUser type is null! " + authUser.toString()));
                type = AuthUser.Type.NONE;
            } else {
                type = notNullType;
            }

            switch (type) {
                case APARTMENT:
                case ADMIN:
                    header.setImageResource(R.drawable.auth_default_mdu_header);
                    break;
                default:
                    header.setImageResource(R.drawable.header_no_sub);
            }
        } else {
            // resetViewBeforeLoading clears the previous image while the new one loads, so the
            // header does not show a stale picture.
            DisplayImageOptions imageDisplayOptions = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .resetViewBeforeLoading(true)
                    .build();

            ImageLoader.getInstance().displayImage(imageUrl, header, imageDisplayOptions);
        }
    }

    private Observable<Boolean> observeTextViewChanges(TextView editText) {
        // Strings, not the raw CharSequence, are compared by distinctUntilChanged, so only real
        // text changes pass; each is then reduced to whether the field is non-empty.
        return RxTextView.textChanges(editText)
                .map(CharSequence::toString)
                .distinctUntilChanged()
                .map(text -> !TextUtils.isEmpty(text));
    }

    private Observable<Boolean> observeCheckBoxChanges(CheckBox checkBox) {
        return RxCompoundButton.checkedChanges(checkBox)
                .distinctUntilChanged();
    }

    /**
     * Adjust terms description with terms link
     */
    protected void parseTerms() {
        String termsString = getAppString("terms_of_use");
        String termsDescrString = getAppString("accept_terms").replaceFirst(STRING_PATTERN, termsString);

        SpannableString clickableSpannableString = new SpannableString(termsDescrString);
        addClickAreaToSpannable(clickableSpannableString, termsString, new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                authViewModel.onTermsClick();
            }
        });

        binding.tvTermsDescr.setText(clickableSpannableString);
        // LinkMovementMethod is what routes taps to the ClickableSpan; the transparent highlight
        // hides the tap background on the link.
        binding.tvTermsDescr.setMovementMethod(LinkMovementMethod.getInstance());
        binding.tvTermsDescr.setHighlightColor(Color.TRANSPARENT);
        binding.tvTermsDescr.setLinkTextColor(getResources().getColor(R.color.new_linkup_color_primary));
    }

    /**
     * Add click feature to spannable text
     *
     * @param spannedText   spanned text where you wont to add ClickableSpan
     * @param spannableText text for ClickableSpan
     * @param clickableSpan ClickableSpan instance which needs to be added
     */
    private void addClickAreaToSpannable(Spannable spannedText, String spannableText, ClickableSpan clickableSpan) {
        // Only the first occurrence is spanned. With the example text, start is 9 and end is 21;
        // if the text is absent indexOf gives -1 and no span is added.
        int termsStartIndex = spannedText.toString().indexOf(spannableText);
        int termsEndIndex = termsStartIndex + spannableText.length();
        if (termsStartIndex >= 0 && termsEndIndex <= spannedText.length()) {
            spannedText.setSpan(clickableSpan, termsStartIndex, termsEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
