/*
 * Binds a section header row in a phone contact list by writing the display name of the header
 * item's contact into a single text view.
 */
package com.solvedor.com.home.adapters.holders;

import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import com.solvedor.com.R;
import com.solvedor.com.home.adapters.PhoneContactItem;
import com.solvedor.com.view.recyclerview.viewholder.BaseViewHolder;

public class PhoneContactHeaderHolder extends BaseViewHolder<PhoneContactItem> {

    protected AppCompatTextView tvHeader;

    public PhoneContactHeaderHolder(View itemView) {
        super(itemView);
        tvHeader = itemView.findViewById(R.id.cell_header_text);
    }

    @Override
    public void onBind(PhoneContactItem item) {
        // Any PhoneContactItem that is not a Header makes this cast throw ClassCastException, so
        // this holder may only be bound to header items.
        PhoneContactItem.Header header = (PhoneContactItem.Header) item;
        tvHeader.setText(header.getItem().getDisplayName());
    }

}
