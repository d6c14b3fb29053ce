/*
 * Reads android:text and android:hint as keys at inflation and swaps each for the DAO's message,
 * or for the key itself in the layout preview; an absent attribute leaves what the superclass set.
 */
package com.solvedor.com.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

import com.solvedor.com.db.dao.LocalizedStringDao;

/**
 * EditText with localization string functionality: android:text and android:hint hold
 * LocalizedStringDao keys.
 */
public class AppCompatEditTextCustom extends AppCompatEditText {

    public AppCompatEditTextCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Framework attribute ids in ascending order, as obtainStyledAttributes requires.
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text, android.R.attr.hint});
        String textId = typedArray.getString(0);
        String hintId = typedArray.getString(1);
        // Both keys are copied out first, so the array can be recycled before any lookup runs.
        typedArray.recycle();
        if (textId != null) {
            setText(localize(context, textId));
        }
        if (hintId != null) {
            setHint(localize(context, hintId));
        }
    }

    private String localize(Context context, String localizedId) {
        // A new DAO is made for each lookup, so a field with both attributes creates two.
        return isInEditMode() ? localizedId : new LocalizedStringDao(context).getMessage(localizedId);
    }
}
