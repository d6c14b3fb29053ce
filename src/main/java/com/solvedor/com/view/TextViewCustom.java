/*
 * Text view that treats the android:text given in XML as a lookup key: the two- and three-argument
 * constructors read it and show the message LocalizedStringDao returns for that key instead. The
 * one-argument constructor, used from code, does no lookup.
 */
package com.solvedor.com.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.solvedor.com.R;
import com.solvedor.com.db.dao.LocalizedStringDao;

/**
 * TextView with localization string functionality.
 */

public class TextViewCustom extends AppCompatTextView {

    public TextViewCustom(Context context) {
        super(context);
    }

    public TextViewCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context, attrs);
    }

    public TextViewCustom(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context, attrs);
    }

    protected void initialize(Context context, AttributeSet attrs) {
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TextViewCustom);

        final int numStringAttributes = typedArray.getIndexCount();

        for (int i = 0; i < numStringAttributes; ++i) {
            int attr = typedArray.getIndex(i);
            switch (attr) {
                case R.styleable.TextViewCustom_android_text:
                    String localizedId = typedArray.getString(R.styleable.TextViewCustom_android_text);
                    // In the layout editor preview the key itself is shown and no DAO is created.
                    if (isInEditMode()) {
                        setText(localizedId);
                    } else {
                        setText(new LocalizedStringDao(context).getMessage(localizedId));
                    }
            }
        }
        typedArray.recycle();
    }
}
