/*
 * Gathers two colour resource ids and an input type through chained setters, each returning the
 * formatter; format() then applies them to a SearchView's inner EditText and to the view itself.
 */
package com.solvedor.com.view;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.SearchView;
import android.widget.EditText;

import com.solvedor.com.R;

/**
 * Collects the text style of a SearchView's input field and applies it in format().
 */
public class SearchViewFormatter {

    private int mSearchTextColorResource;
    private int mSearchHintColorResource;
    private int mInputType;

    public SearchViewFormatter setSearchTextColorResource(int searchTextColorResource) {
        mSearchTextColorResource = searchTextColorResource;
        return this;
    }

    public SearchViewFormatter setSearchHintColorResource(int searchHintColorResource) {
        mSearchHintColorResource = searchHintColorResource;
        return this;
    }

    public SearchViewFormatter setInputType(int inputType) {
        mInputType = inputType;
        return this;
    }

    public void format(SearchView searchView) {
        EditText searchText = searchView.findViewById(R.id.search_src_text);
        // Both colour ids are resolved here, so both setters must run first; an unset id stays 0,
        // which names no colour resource.
        searchText.setTextColor(ContextCompat.getColor(searchView.getContext(), mSearchTextColorResource));
        searchText.setHintTextColor(ContextCompat.getColor(searchView.getContext(), mSearchHintColorResource));
        // An unset input type passes 0.
        searchView.setInputType(mInputType);
    }
}
