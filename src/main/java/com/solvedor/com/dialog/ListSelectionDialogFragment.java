/*
 * Shows a fixed-size dialog in which the user picks one country or device replacement reason from
 * a scrolling list. A newInstance() overload loads the full list and stores it, the preselected
 * item and the title in the arguments Bundle. onCreateView() reads these back, resolves the
 * confirm listener and hands everything to a ListSelectionAdapter. The adapter reports each tap
 * through mCountrySelectionChangeListener, which keeps mSelected current. The OK button passes
 * mSelected to the listener, while Cancel only dismisses. Sizing and the initial scroll run in a
 * post() after the view is created.
 */
package com.solvedor.com.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.solvedor.com.R;
import com.solvedor.com.SftyApplication;
import com.solvedor.com.db.dao.CountryDao;
import com.solvedor.com.helper.AppConfigHelper;
import com.solvedor.com.models.Country;
import com.solvedor.com.models.DeviceReplacementReason;

import java.util.ArrayList;
import java.util.List;

public class ListSelectionDialogFragment<T extends ListSelectionAdapter.Item> extends DialogFragment implements View.OnClickListener {

    /**
     * Dialog size in dp, converted to pixels when applied.
     */
    private static final int DIALOG_WIDTH = 280;
    private static final int DIALOG_HEIGHT = 460;
    private static final int DEFAULT_ITEM_HEIGHT = (int) SftyApplication.getResDimension(R.dimen.dialog_select_countries_item_height);
    private static final int DEFAULT_ITEM_VERTICAL_MARGIN = (int) SftyApplication.getResDimension(R.dimen.dialog_select_countries_item_vertical_margin);
    /**
     * Two rows' worth of space, each row being its height plus a margin above and below. Example:
     * a height of 48 and a margin of 4 give (48 + 8) * 2 = 112. Computed once, when the class
     * loads, from SftyApplication's resources.
     */
    private static final int DEFAULT_OFFSET = (DEFAULT_ITEM_HEIGHT + DEFAULT_ITEM_VERTICAL_MARGIN * 2) * 2;

    private List<T> items;
    private View mView;
    /**
     * Starts as the preselected item from the arguments and then follows each tap. Pressing OK
     * without a tap therefore confirms the preselected item, which may be null.
     */
    private T mSelected;
    private AdapterConfirmListener<T> mListener;
    private AdapterSelectionChangeListener<T> mCountrySelectionChangeListener;
    private String mDialogTitle;

    public ListSelectionDialogFragment() {
        // Keeps mSelected in step with the adapter's selection, which the OK button reads.
        mCountrySelectionChangeListener = uCountry -> mSelected = uCountry;
    }

    /**
     * Loads every country from CountryDao. The cast requires getAll() to return an ArrayList,
     * because the list is stored as one Serializable argument. The keys used here are the ones
     * onCreateView() reads.
     */
    public static ListSelectionDialogFragment<Country> newInstance(Country uCountry, String title) {
        final CountryDao countryDao = new CountryDao();
        final List<Country> countries = countryDao.getAll();
        final Bundle args = new Bundle();

        args.putSerializable("extra_selected_adapter_item", uCountry);
        args.putSerializable("extra_adapter_items", (ArrayList<Country>) countries);
        args.putString("extra_list_selection_dialog_title", title);

        final ListSelectionDialogFragment<Country> selectCountryDialogFragment = new ListSelectionDialogFragment<>();
        selectCountryDialogFragment.setArguments(args);
        return selectCountryDialogFragment;
    }

    /**
     * Same argument layout as the country overload, with the list taken from the fetched app
     * config and the same cast requirement.
     */
    public static ListSelectionDialogFragment<DeviceReplacementReason> newInstance(DeviceReplacementReason uDeviceReplacementReason, String title) {
        final List<DeviceReplacementReason> deviceReplacementReasons = AppConfigHelper.fetchAppConfig().getDeviceReplacementReasons();
        final Bundle args = new Bundle();

        args.putSerializable("extra_selected_adapter_item", uDeviceReplacementReason);
        args.putSerializable("extra_adapter_items", (ArrayList<DeviceReplacementReason>) deviceReplacementReasons);
        args.putString("extra_list_selection_dialog_title", title);

        final ListSelectionDialogFragment<DeviceReplacementReason> selectCountryDialogFragment = new ListSelectionDialogFragment<>();
        selectCountryDialogFragment.setArguments(args);
        return selectCountryDialogFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host context that implements AdapterConfirmListener takes precedence; otherwise
        // onCreateView() tries the target fragment.
        if (context instanceof AdapterConfirmListener) {
            mListener = (AdapterConfirmListener) context;
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Drops the dialog window's own title bar; the layout carries its own title view.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        Bundle args = getArguments();
        if (args != null) {
            // Unchecked casts: the arguments must hold a T and a List<T>, as newInstance() writes
            // them. Without arguments, items stays null and the adapter shows no rows.
            mSelected = (T) args.getSerializable("extra_selected_adapter_item");
            items = (List<T>) args.getSerializable("extra_adapter_items");
            mDialogTitle = args.getString("extra_list_selection_dialog_title", "");
        }

        mView = inflater.inflate(R.layout.dialog_fragment_country_list, container, false);

        // Consulted only when onAttach() found no listener. If neither source implements
        // AdapterConfirmListener, OK does nothing and double taps notify nobody.
        if (mListener == null) {
            Fragment targetFragment = getTargetFragment();
            if (targetFragment != null && targetFragment instanceof AdapterConfirmListener) {
                mListener = (AdapterConfirmListener) targetFragment;
            }
        }

        // The adapter receives the listener as resolved at this point.
        final ListSelectionAdapter<T> countryListSelectionAdapter = new ListSelectionAdapter<>(mListener, mSelected, items);
        countryListSelectionAdapter.setAdapterSelectionChangeListener(mCountrySelectionChangeListener);

        RecyclerView recyclerView = mView.findViewById(R.id.dialog_fragment_country_list);
        recyclerView.setAdapter(countryListSelectionAdapter);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mView.getContext());
        recyclerView.setLayoutManager(linearLayoutManager);

        // An empty or missing title leaves the layout's own text in place.
        if (!TextUtils.isEmpty(mDialogTitle)) {
            ((TextView) mView.findViewById(R.id.dialog_fragment_country_title)).setText(mDialogTitle);
        }

        mView.findViewById(R.id.dialog_fragment_country_button_cancel).setOnClickListener(this);
        mView.findViewById(R.id.dialog_fragment_country_button_cancel).setOnClickListener(this);
        mView.findViewById(R.id.dialog_fragment_country_button_ok).setOnClickListener(this);

        // Posted so it runs once the view is attached to the window, when the container can be
        // resized and the list scrolled. The selected row is placed DEFAULT_OFFSET below the top,
        // which leaves about two rows of space above it.
        mView.post(() -> {
            ViewGroup.LayoutParams layoutParams = ListSelectionDialogFragment.this.mView.findViewById(R.id.dialog_fragment_country_root_container).getLayoutParams();
            layoutParams.width = (int) SftyApplication.getPxFromDp(DIALOG_WIDTH);
            layoutParams.height = (int) SftyApplication.getPxFromDp(DIALOG_HEIGHT);
            ListSelectionDialogFragment.this.mView.findViewById(R.id.dialog_fragment_country_root_container).setLayoutParams(layoutParams);

            linearLayoutManager.scrollToPositionWithOffset(countryListSelectionAdapter.getSelectedPosition(), DEFAULT_OFFSET);
        });

        return mView;
    }

    @Override
    public void onClick(View v) {
        // OK leaves dismissing to the listener; Cancel dismisses without notifying anyone.
        switch (v.getId()) {
            case R.id.dialog_fragment_country_button_cancel:
                dismiss();
                break;
            case R.id.dialog_fragment_country_button_ok:
                if (mListener != null) {
                    mListener.onConfirmed(mSelected);
                }
                break;
        }
    }
}
