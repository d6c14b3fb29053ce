/*
 * Shows a non-cancelable dialog with no title bar, an HTML rationale text and a single button.
 * Pressing the button runs the optional Runnable and then dismisses the dialog. The rationale is
 * parsed in the constructor and put into the text view in onCreate().
 */
package com.solvedor.com.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvedor.com.R;
import com.solvedor.com.SftyApplication;

public class PermissionRationaleCustomDialog extends Dialog implements View.OnClickListener {

    /**
     * Null when the one-argument constructor is used.
     */
    public Spanned mRationale;
    public Runnable mRunnable;

    public PermissionRationaleCustomDialog(@NonNull Context context) {
        super(context);
    }

    public PermissionRationaleCustomDialog(@NonNull Context context, String rationale, @Nullable Runnable runnable) {
        this(context);
        mRationale = Html.fromHtml(rationale);
        mRunnable = runnable;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back presses do not close it, so the user closes it only through the button.
        setCancelable(false);
        setContentView(R.layout.dialog_permission_rationale);

        findViewById(R.id.dialog_permission_rationale_button).setOnClickListener(this);

        ((TextView) findViewById(R.id.dialog_permission_rationale_text)).setText(mRationale);

        LinearLayout rootView = findViewById(R.id.dialog_permission_rationale_root_view);
        ViewGroup.LayoutParams params = rootView.getLayoutParams();
        // Sets the width to 80% of the device width; for example, 1080 becomes 864.
        params.width = (int) ((double) SftyApplication.getDeviceWidth() * .8);
    }

    @Override
    public void onClick(View view) {
        // Every click handled here ends in dismiss(); the Runnable runs first, and only for the
        // rationale button.
        switch (view.getId()) {
            case R.id.dialog_permission_rationale_button:
                if (mRunnable != null) {
                    mRunnable.run();
                }
                break;
        }
        dismiss();
    }
}
