/*
 * Reads the raw android:text attribute as a key at inflation and replaces the shown text with the
 * DAO's message for it.
 */
package com.solvedor.com.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

import com.solvedor.com.db.dao.LocalizedStringDao;

/**
 * Button with localization string functionality: android:text holds a LocalizedStringDao key.
 */
public class AppCompatButtonCustom extends AppCompatButton {

    public AppCompatButtonCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        String localizedId = typedArray.getString(0);
        if (localizedId != null) {
            // In the layout editor's preview the key itself is shown and no DAO is made; without
            // the attribute the text stays as the superclass set it.
            setText(isInEditMode() ? localizedId : new LocalizedStringDao(context).getMessage(localizedId));
        }
        typedArray.recycle();
    }
}
