/*
 * Base holder for these cards, giving each subclass a typed bind method and a lookup for localized
 * strings.
 */
package com.solvedor.com.sftynow.cardholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.solvedor.com.db.dao.LocalizedStringDao;

public abstract class SftyNowCardHolder<T> extends RecyclerView.ViewHolder {

    private final LocalizedStringDao appStrings;

    public SftyNowCardHolder(View itemView) {
        super(itemView);
        this.appStrings = null;
    }

    public SftyNowCardHolder(View itemView, LocalizedStringDao appStrings) {
        super(itemView);
        this.appStrings = appStrings;
    }

    public abstract void onBindToAdapter(T item, int position);

    protected String getAppString(String key) {
        // Without a DAO, which is the case with the one-argument constructor, the key itself is
        // returned as the display text.
        return appStrings == null ? key : appStrings.getMessage(key);
    }
}
