/*
 * Shows a list of roles, each with an on/off switch, and returns the chosen role ids for one step
 * of a multi-step flow. The ids begin as a copy of the preselected set passed to newInstance,
 * survive recreation through saved state, and change whenever a row or its switch is tapped.
 * Continue, close and detach are reported to the host activity, which must implement
 * ConfirmHomeUserRightsListener. The row holders and the continue button read the outer
 * selectedRights field when they run, so replacing that set during restore is visible to them.
 */
package com.solvedor.com.home.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvedor.com.R;
import com.solvedor.com.fragment.BaseAppCompatFragment;
import com.solvedor.com.home.listeners.ConfirmHomeUserRightsListener;
import com.solvedor.com.models.Role;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;

public class HomeUserAddingRightsFragment extends BaseAppCompatFragment {
    private static final String EXTRA_SELECTED_RIGHTS =
            "com.solvedor.com.activity.home.HomeUserAddingRightsFragment.EXTRA_SELECTED_RIGHTS";

    public int step;
    public LinkedHashSet<Role> rights;
    public HashSet<Integer> selectedRights;
    /**
     * Null when the host does not implement the listener, in which case every callback is skipped.
     */
    public ConfirmHomeUserRightsListener listener;

    public static HomeUserAddingRightsFragment newInstance(final LinkedHashSet<Role> rights,
                                                           final int step,
                                                           final String buttonText,
                                                           final HashSet<Integer> selectedRights) {
        Bundle args = new Bundle();
        args.putInt("extra_home_user_adding_step", step);
        args.putString("extra_button_text", buttonText);
        args.putSerializable("extra_home_user_rights", rights);
        args.putSerializable("extra_home_user_default_rights", selectedRights);

        HomeUserAddingRightsFragment fragment = new HomeUserAddingRightsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host of the wrong type is only logged, so the fragment still works but reports
        // nothing.
        try {
            listener = (ConfirmHomeUserRightsListener) context;
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The step is passed so the host can tell which step's screen went away; the listener is
        // cleared only after that call.
        if (listener != null) {
            listener.onDetach(step);
        }
        listener = null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        step = getArguments().getInt("extra_home_user_adding_step");
        //noinspection unchecked
        rights = (LinkedHashSet<Role>) getArguments().getSerializable("extra_home_user_rights");
        //noinspection unchecked
        HashSet<Integer> defaultRoles = (HashSet<Integer>) getArguments().getSerializable("extra_home_user_default_rights");
        // The preselected set must be non-null; it is copied so that toggles change only this
        // fragment's set and not the one in the arguments.
        selectedRights = new HashSet<>(defaultRoles);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home_user_adding_rights, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view, getArguments().getString("extra_button_text"));
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first leaves the close button as the only item, whatever the host or earlier
        // fragments added.
        menu.clear();
        inflater.inflate(R.menu.menu_close_button, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        if (id == R.id.menu_item_close) {
            if (listener != null) {
                listener.onCloseClick();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putSerializable(EXTRA_SELECTED_RIGHTS, selectedRights);
        super.onSaveInstanceState(outState);
    }

    /**
     * This runs after onCreate, so a saved selection replaces the defaults that were copied from
     * the arguments.
     */
    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            //noinspection unchecked
            final HashSet<Integer> selectedRoles = (HashSet<Integer>) savedInstanceState.getSerializable(EXTRA_SELECTED_RIGHTS);
            if (selectedRoles != null) {
                selectedRights = selectedRoles;
            }
        }
    }

    private void initViews(final View view, String buttonText) {
        AppCompatButton buttonContinue = view.findViewById(R.id.button_continue);
        buttonContinue.setText(buttonText);
        buttonContinue.setOnClickListener(v -> {
            if (listener != null) {
                listener.onConfirm(selectedRights, step);
            }
        });

        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        // Copying the LinkedHashSet into a list keeps its insertion order as the row order.
        recyclerView.setAdapter(new Adapter(new ArrayList<>(rights)));
        recyclerView.setHasFixedSize(true);
    }

    /**
     * Each holder keeps the id of the role it currently shows, which is set again on every bind.
     */
    private class RightsHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView title;
        public SwitchCompat toggle;
        public int rightId;

        public RightsHolder(final View itemView) {
            super(itemView);

            itemView.setOnClickListener(this);

            title = itemView.findViewById(R.id.cell_trustee_role_title);
            toggle = itemView.findViewById(R.id.cell_trustee_role_switch);
            toggle.setOnClickListener(this);
        }

        /**
         * A tap on the switch has already flipped it, so only a tap elsewhere on the row flips it
         * here. For example, tapping the row of an unchecked role with id 3 checks the switch and
         * adds 3; tapping again removes it.
         */
        @Override
        public void onClick(View v) {
            if (v.getId() != R.id.cell_trustee_role_switch) {
                toggle.toggle();
            }
            if (toggle.isChecked()) {
                selectedRights.add(rightId);
            } else {
                selectedRights.remove(rightId);
            }
        }
    }

    private class Adapter extends RecyclerView.Adapter<RightsHolder> {

        private List<Role> rights;

        /**
         * A null list becomes an empty one, so getItemCount returns 0 instead of failing.
         */
        public Adapter(@Nullable List<Role> rights) {
            if (rights == null) {
                this.rights = new ArrayList<>(1);
            } else {
                this.rights = rights;
            }
        }

        @Override
        public RightsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.cell_trustee_role_prime_color, parent, false);
            return new RightsHolder(v);
        }

        @Override
        public void onBindViewHolder(RightsHolder holder, int position) {
            Role right = rights.get(position);
            holder.title.setText(getAppString(right.getTitle()));
            holder.rightId = right.getId();
            // The checked state comes from the shared selection, so recycled rows show the right
            // state for the role they now hold.
            holder.toggle.setChecked(selectedRights.contains(holder.rightId));
        }

        @Override
        public int getItemCount() {
            return rights.size();
        }
    }
}
