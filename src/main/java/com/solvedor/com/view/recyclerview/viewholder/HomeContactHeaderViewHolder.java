/*
 * Binds a group header row, showing the header pair's first string as the group name and its
 * second as the description. When the view sits in a BaseAppCompatActivity, both strings are first
 * passed through getAppString.
 */
package com.solvedor.com.view.recyclerview.viewholder;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.Pair;
import android.view.View;

import com.solvedor.com.R;
import com.solvedor.com.activity.BaseAppCompatActivity;
import com.solvedor.com.view.recyclerview.adapter.item.ContactsListItem;

public class HomeContactHeaderViewHolder extends BaseViewHolder<ContactsListItem> {

    private AppCompatTextView tvGroupName;
    private AppCompatTextView tvGroupDescr;

    public HomeContactHeaderViewHolder(View itemView) {
        super(itemView);
        tvGroupName = itemView.findViewById(R.id.tv_group_name);
        tvGroupDescr = itemView.findViewById(R.id.tv_group_descr);
    }

    @Override
    public void onBind(ContactsListItem item) {
        // The cast allows only Header items here, and the pair must not be null because its fields
        // are read right away.
        Pair<String, String> pair = ((ContactsListItem.Header) item).getItem();
        Context context = tvGroupDescr.getContext();
        String firstValue = pair.first;
        String secondValue = pair.second;
        // Outside a BaseAppCompatActivity the raw pair strings are shown unchanged.
        if (context != null && context instanceof BaseAppCompatActivity) {
            BaseAppCompatActivity baseActivity = (BaseAppCompatActivity) context;
            firstValue = baseActivity.getAppString(firstValue);
            secondValue = baseActivity.getAppString(secondValue);
        }
        tvGroupName.setText(firstValue);
        tvGroupDescr.setText(secondValue);
    }
}
