/*
 * Displays one tutorial image as a pager page. newInstance stores the page index in the fragment
 * arguments. onAttach gets the TutorialViewModel scoped to the host activity, which is the same
 * instance the activity fills with pages. onViewCreated asks that model for the URL at the stored
 * index and shows it through ImageLoader, which can serve it from the cache filled by the download
 * service.
 */
package com.solvedor.com.tutorial;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.solvedor.com.R;
import com.solvedor.com.fragment.BaseAppCompatFragment;

public class TutorialFragment extends BaseAppCompatFragment {

    private final static String ARGUMENTS_KEY_INDEX = "arguments_key_index";

    private TutorialViewModel viewModel;

    public static TutorialFragment newInstance(int position) {
        final Bundle arguments = new Bundle();
        arguments.putInt(ARGUMENTS_KEY_INDEX, position);
        final TutorialFragment fragment = new TutorialFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Scoping to the activity rather than the fragment is what shares the page list; the host
        // must be a FragmentActivity, or this cast fails.
        viewModel = ViewModelProviders.of((FragmentActivity) context).get(TutorialViewModel.class);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reuses a view that already exists instead of inflating a new one.
        final View view = getView();
        return view == null ? inflater.inflate(R.layout.fragment_tutorial, container, false) : view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        if (getArguments() != null) {
            final int index = getArguments().getInt(ARGUMENTS_KEY_INDEX);
            // The URL is null when the model has no list yet. An index beyond the list's size
            // makes the model's lookup throw.
            final String tutorialImageUrl = viewModel.getTutorialImageUrl(index);
            ImageLoader.getInstance().displayImage(tutorialImageUrl, (ImageView) view.findViewById(R.id.image_view));
        }
    }
}
