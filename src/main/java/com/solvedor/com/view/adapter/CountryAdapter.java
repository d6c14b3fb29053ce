/*
 * Supplies the rows of a spinner wheel that lists every country from CountryDao. Each row shows
 * the country's title as text and its flag image, loaded from the country's icon URL. The list is
 * read once at construction. Index i in getItem, getItemText and getItemsCount always refers to
 * the same list entry.
 */
package com.solvedor.com.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import antistatic.spinnerwheel.adapters.AbstractWheelTextAdapter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.solvedor.com.R;
import com.solvedor.com.db.dao.CountryDao;
import com.solvedor.com.models.Country;

import java.util.ArrayList;

public class CountryAdapter extends AbstractWheelTextAdapter {

    private ArrayList<Country> mCountries;
    private DisplayImageOptions mDisplayImageOptions;

    public CountryAdapter(Context context) {
        super(context, R.layout.item_country, 0);

        // The cast needs getAll to return an ArrayList instance; any other List type throws
        // ClassCastException here.
        mCountries = (ArrayList<Country>) new CountryDao(context).getAll();

        // Flags are cached in memory and on disk, and resetViewBeforeLoading clears a reused
        // view's old flag while the new one loads.
        mDisplayImageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .delayBeforeLoading(0)
                .resetViewBeforeLoading(true)
                .build();

        setItemTextResource(R.id.cell_country_tv_name);
    }

    @Override
    public View getItem(int index, View cachedView, ViewGroup parent) {
        View view = super.getItem(index, cachedView, parent);

        ImageView imageView = view.findViewById(R.id.cell_country_iv_flag);
        ImageLoader.getInstance().displayImage(mCountries.get(index).getIconUrl(), imageView, mDisplayImageOptions);

        return view;
    }

    @Override
    public int getItemsCount() {
        return mCountries.size();
    }

    @Override
    protected CharSequence getItemText(int i) {
        return mCountries.get(i).getTitle();
    }
}
